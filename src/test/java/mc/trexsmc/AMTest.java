/*
 * Drives the plug-in built in target/classes through the stub server and checks what players and
 * the console receive. Before each test the config file is deleted, the expected defaults are read
 * from the built config.yml, Steve joins with AM.reload and Alex joins with no permission. All
 * output lands in one buffer: output() drains it, tick() advances whole seconds of 20 ticks each,
 * and reply() expects exactly one line per command.
 */
package mc.trexsmc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class AMTest {
	private static final Path CONFIG = Path.of("plugins/AM/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Building the server also makes it the one that Bukkit's static methods return, so the
	 * plug-in reaches this test's instance.
	 */
	private final Server server = new Server(new PrintStream(out, true));
	private Map<String, Object> defaults;
	private String prefix;
	private int interval;

	@BeforeEach
	void start() throws Exception {
		// Deleting the file makes the enable step start from defaults rather than from a file left
		// by an earlier test, such as one with Interval 2.
		Files.deleteIfExists(CONFIG);
		defaults = new Yaml().load(Files.readString(Path.of("target/classes/config.yml")));
		prefix = colored(defaults.get("Prefix"));
		interval = (Integer) defaults.get("Interval");
		server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File("target/classes")));
		server.run("join Steve AM.reload");
		server.run("join Alex");
	}

	private List<String> output() {
		List<String> lines = out.toString().lines().toList();
		// Resetting the buffer makes each call return only the lines printed since the previous
		// call.
		out.reset();
		return lines;
	}

	private List<String> tick(int seconds) {
		for (int i = 0; i < seconds * 20; i++) {
			server.getScheduler().tick();
		}
		return output();
	}

	private static String colored(Object text) {
		return text.toString().replace('&', '\u00A7');
	}

	private String message(String key) {
		return colored(((Map<?, ?>) defaults.get("Message")).get(key));
	}

	private boolean reply(String line, String start, String end) {
		boolean handled = server.run(line);
		List<String> lines = output();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith(start) && lines.get(0).endsWith(end), lines.get(0));
		return handled;
	}

	@Test
	void enableSavesDefaultsAndBroadcastsEachInterval() throws Exception {
		assertEquals(defaults, new Yaml().load(Files.readString(CONFIG)));
		assertEquals(List.of(), tick(interval - 1));
		List<String> lines = tick(1);
		String sent = lines.get(0).substring("[Steve] ".length());
		// Both players get the same text, Steve first, because the stub keeps players in join
		// order.
		assertEquals(List.of("[Steve] " + sent, "[Alex] " + sent), lines);
		assertTrue(((List<?>) defaults.get("Messages")).stream().anyMatch(text -> sent.equals(prefix + "\u00A7f " + colored(text))), sent);
	}

	@Test
	void emptyMessagesBroadcastNothing() throws Exception {
		Files.writeString(CONFIG, "Messages: []");
		server.run("Steve /AM Reload");
		output();
		assertEquals(List.of(), tick(interval));
	}

	@Test
	void reloadWithPermissionTakesTheEditedConfig() throws Exception {
		Files.writeString(CONFIG, "Prefix: '&d[New]'\nInterval: 2\nMessages: ['&eNew']");
		reply("Steve /AM Reload", "[Steve] " + colored("&d[New]"), message("SuccessfulReload"));
		List<String> lines = tick(interval);
		// With Interval 2 there are interval / 2 broadcasts (integer division) of two lines each:
		// interval 10 gives 5 × 2 = 10 lines, and interval 5 gives 2 × 2 = 4.
		assertEquals(interval / 2 * 2, lines.size());
		assertTrue(lines.stream().allMatch(line -> line.endsWith(colored("&d[New]&f &eNew"))), lines.toString());
	}

	@Test
	void wrongUseByAPlayer() {
		reply("Alex /AM Reload", "[Alex] " + prefix, message("NotPermission"));
		reply("Alex /AM", "[Alex] " + prefix, message("CommandHelp"));
		reply("Alex /AM Other", "[Alex] /AM Reload", "");
	}

	@Test
	void consoleCommandIsHandledWithOneReply() {
		// No player is named AM, so the line goes to the console sender, which passes every
		// permission check.
		assertTrue(reply("AM", prefix, ""));
	}
}
