/*
 * Broadcasts one randomly chosen line from the configured Messages list to every online player on
 * a fixed repeating interval, and answers a command whose subcommand re-reads the config and
 * restarts the plugin. Command labels, permission nodes, config keys and fixed reply parts are
 * stored as byte arrays and turned into text at run time by decode. decode builds a 128-bit key
 * once from a fixed 64-bit seed, unpacks the bytes into big-endian ints, runs the TEA decipher
 * over each two-int block and trims the result to the length held in the first int. key is static
 * state that is filled on the first decode call.
 */
package mc.trexsmc;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class AM extends JavaPlugin implements Listener {
	private static final int teaDelta = -1640531527; //0x9E3779B9
	/**
	 * 0x9E3779B9 times 32 is 0x13C6EF3720, and keeping the low 32 bits gives this value, where
	 * deciphering starts so the sum returns to zero after all rounds.
	 */
	private static final int decipherSum = 0xC6EF3720; //teaDelta * rounds
	private static final int rounds = 32;
	/**
	 * Four 32-bit key words, null until decode first calls initKey, then shared by every later
	 * call.
	 */
	private static int[] key;
	
    @Override
	public void onEnable() {
		// Copies keys from the bundled defaults into the loaded config, so that saveConfig below
		// writes them to disk and the interval read in between can come from them.
		getConfig().options().copyDefaults(true);
        // The broadcast interval is read only here, so a new interval takes effect only when the
        // plugin is enabled again.
        automessages();
        saveConfig();
	}
	@Override
	public void onDisable() {
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		getCommand(decode(new byte[] { 0, 0, 0, 2, 8, -100, 107, 82, -41, 102, 95, 110 })).setExecutor(this);
			// A non-player sender never enters this branch and always gets the fixed text at the
			// end, while a player using any other label gets false.
			if (label.equalsIgnoreCase(decode(new byte[] { 0, 0, 0, 2, 8, -100, 107, 82, -41, 102, 95, 110 })) && sender instanceof Player) {
		        if (args.length >= 1) {
		        	if (args[0].equalsIgnoreCase(decode(new byte[] { 0, 0, 0, 6, -76, 43, -46, 52, 97, -60, 19, 95 }))) {
		        		// A sender without the permission gets a reply built from a different
		        		// config key, and true is still returned so the usage is not shown.
		        		if (sender.hasPermission(decode(new byte[] { 0, 0, 0, 9, -22, -16, 117, 14, -3, -42, -24, -52, 86, 61, -55, 22, -69, 40, 75, -73 }))) {
		        			final PluginManager pluginManager = Bukkit.getServer().getPluginManager();
		        			final Plugin plugin = pluginManager.getPlugin(decode(new byte[] { 0, 0, 0, 2, 8, -100, 107, 82, -41, 102, 95, 110 }));  
		        			// The file is read before it is saved, so the saved copy keeps the
		        			// edits made on disk rather than writing the old in-memory values back
		        			// over them.
		        			plugin.reloadConfig();  
		        			plugin.saveConfig();
		        			pluginManager.disablePlugin(plugin);  
		        			// Enabling runs onEnable again, which schedules the broadcast with the
		        			// freshly read interval.
		        			pluginManager.enablePlugin(plugin);
		        			// Each reply joins a configured prefix, a decoded separator and a
		        			// configured message, then turns & colour codes into section-sign
		        			// codes.
		        			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(decode(new byte[] { 0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94 })) + decode(new byte[] { 0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7 }) + getConfig().getString(decode(new byte[] { 0, 0, 0, 24, -67, -54, -84, -101, -20, 61, 10, 88, 117, -65, 98, 85, -41, 81, 118, -101, 61, -79, 77, -9, -47, 59, 31, 95 }))));
		        		} else {
		        			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(decode(new byte[] { 0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94 })) + decode(new byte[] { 0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7 }) + getConfig().getString(decode(new byte[] { 0, 0, 0, 21, -67, -54, -84, -101, -20, 61, 10, 88, -93, 112, -9, -15, -109, -106, 28, 83, -96, -13, -3, 60, 95, -109, -8, 93 }))));
		        		}
		        		return true;
		        	}
		        } else {
		        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(decode(new byte[] { 0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94 })) + decode(new byte[] { 0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7 }) + getConfig().getString(decode(new byte[] { 0, 0, 0, 19, -67, -54, -84, -101, -20, 61, 10, 88, -83, 9, -100, 71, 44, -65, -85, -127, 29, -114, -9, -36, -71, 46, -16, 80 }))));
		        	return true;
		        }
			}
		// A player reaches return false, and the usage, only with an unknown argument.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(decode(new byte[] { 0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94 })) + decode(new byte[] { 0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7 }) + decode(new byte[] { 0, 0, 0, 48, 109, 126, -37, 125, 57, 99, 122, 58, -75, -66, 23, -9, 91, -71, -91, 44, -29, 18, 22, -127, -13, -58, 48, -65, 31, -46, -4, 118, 24, -46, 124, -80, 3, -125, -45, 21, -19, -50, 50, -99, 108, 83, 101, -7, 15, -45, -37, -72 })));
			return true;
		}
		return false;
	}
	
	public void automessages() {
	    BukkitScheduler scheduler = Bukkit.getScheduler();
	    // The delay and the period use the same config value in seconds times 20 ticks, so 60
	    // gives a first run after 1200 ticks and then one every 1200 ticks.
	    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				// The list is read on every run, so reloaded messages apply without rescheduling.
				List<String> messages = getConfig().getStringList("Messages");
				if (messages.isEmpty()) {
					return;
				}
				Random rand = new Random();
				// One index is drawn per run, so every player sees the same line; with 3 messages
				// it is 0 to 2.
				int i = rand.nextInt(messages.size());
				for (Player player : Bukkit.getOnlinePlayers()) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + "&f " + messages.get(i)));
				}
			}
	    }, getConfig().getInt(decode(new byte[] { 0, 0, 0, 8, -91, 41, -12, -111, -82, -81, 89, 13 })) * 20L, getConfig().getInt(decode(new byte[] { 0, 0, 0, 8, -91, 41, -12, -111, -82, -81, 89, 13 })) * 20L);
	}
	
	/**
	 * Works in place on each pair data[i], data[i+1], so data.length minus one must be even and
	 * key must already be set.
	 */
	static void teaDecrypt(int[] data) {
		// data[0] holds the plain length; the cipher blocks of two ints follow it.
		for (int i = 1; i < data.length; i += 2) {
			int y = data[i];
			int z = data[i + 1];
			int sum = decipherSum;
			// Each round undoes z before y, the reverse of the enciphering order.
			for (int round = rounds; round-- > 0; sum -= teaDelta) {
				z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
				y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
			}
			data[i] = y;
			data[i + 1] = z;
		}
	}
	
	public static String decode(byte[] encrypted) {
        if (key == null) {
        	initKey();
        }
	    // Every array passed here is a 4-byte length word followed by whole 8-byte blocks, so 12
	    // bytes give 3 ints: the length and one block.
	    int[] data = new int[(encrypted.length / 4)];
	    bytesToInts(encrypted, data, 0);
	    teaDecrypt(data);
	    // Keeps only data[0] bytes after the length word, so a header of 0,0,0,2 keeps two bytes
	    // of the first block and drops the padding.
	    byte[] result = intsToBytes(data, 1, data[0]);
	    return new String(result);
	}
	
	/**
	 * Byte i goes to shift 24 - 8*(i mod 4) of the current int, and the next int is cleared only
	 * after each fourth byte and only while it lies inside data.
	 */
	static void bytesToInts(byte[] b, int[] data, int n) {
	    int p, i;

	    for (data[p = n] = 0, i = 0; i < b.length; i++) {
	        data[p] |= (b[i] & 0x000000FF) << (24 - 8 * (i & 3));
	        if ((i & 3) == 3) {
	            p++;
	            if (p < data.length) {
	                data[p] = 0;
	            }
	        }
	    }
	}
	
	/**
	 * Returns 16 bytes: the eight bytes of value from high to low, then eight more taken at 4-bit
	 * offsets from 60 down to 4.
	 */
	public static byte[] longToBytes(long value) {
	    return new byte[] { 
	            (byte) ((value >> 56) & 0xFF),
	            (byte) ((value >> 48) & 0xFF),
	            (byte) ((value >> 40) & 0xFF),
	            (byte) ((value >> 32) & 0xFF),
	            (byte) ((value >> 24) & 0xFF),
	            (byte) ((value >> 16) & 0xFF),
	            (byte) ((value >> 8) & 0xFF),
	            (byte) (value & 0xFF),
	            (byte) ((value >> 60) & 0xFF),
	            (byte) ((value >> 52) & 0xFF),
	            (byte) ((value >> 44) & 0xFF),
	            (byte) ((value >> 36) & 0xFF),
	            (byte) ((value >> 28) & 0xFF),
	            (byte) ((value >> 20) & 0xFF),
	            (byte) ((value >> 12) & 0xFF),
	            (byte) ((value >> 4) & 0xFF),
	    };
	}
	
	private static long keySeed() {
	    return 3224252174298243567L;
	}
	
	/**
	 * q counts the byte within the current int and resets after the fourth byte, moving n on, so
	 * b_length must not exceed the bytes left from data[n].
	 */
	static byte[] intsToBytes(int[] data, int n, int b_length) {
	    byte[] b = new byte[b_length];
	    int i, q;

	    for (i = q = 0; i < b_length; q++, i++) {
	        b[i] = (byte) ((data[n] >> (24 - 8 * (q & 3))) & 0xff);
	        if ((q & 3) == 3) {
	            n++;
	            q = -1;
	        }
	    }

	    return b;
	}
	
	/**
	 * Uses all 16 seed bytes, four for each of the four key words.
	 */
	public static void initKey() {
	    byte[] seedBytes = seedBytes();
	    key = new int[4];
	    // Packs the seed bytes little-endian into the four key words.
	    for (int i = 0, q = 0; i < key.length; key[i++] = seedBytes[q++] & 0xFF | (seedBytes[q++] & 0xFF) << 8 | (seedBytes[q++] & 0xFF) << 16 | (seedBytes[q++] & 0xFF) << 24) {
	        
	    }
	}
	
	private static byte[] seedBytes() {
	    return longToBytes(keySeed());
	}
}
