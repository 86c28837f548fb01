package unnamed;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

import server.StandInServer;

/** Rules on a lobby's table row shows the rules of the row's game; with no row highlighted it is not offered. */
public class RulesTest {
	@Test
	public void showsTheRulesOfTheHighlightedGame() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2);
		Emulator.press(Emulator.LEFT);
		Emulator.highlight("Dice lobby");
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the lobby's commands", () -> Emulator.shown().items.size() > 0 && Emulator.hasCommand("Search game table"));
		assertFalse(Emulator.hasCommand("Rules"));

		Emulator.highlight("First table");
		Emulator.waitFor("the command", () -> Emulator.hasCommand("Rules"));
		Emulator.command("Rules");
		Emulator.waitFor("the rules page", () -> Emulator.shown() instanceof Link);
		Field parts = Link.class.getDeclaredField("parts");
		parts.setAccessible(true);
		Emulator.waitFor("the rules", () -> parts.get(Emulator.shown()).toString().contains("highest"));
	}
}
