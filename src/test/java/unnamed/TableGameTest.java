package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import server.StandInServer;

/** The Dice game at a table: the other player's number reaches the script (message 22), and players who leave or sit down are told to it (81, 78). */
public class TableGameTest {
	static int pixel(ScriptScreen script, int x, int y) {
		return DiceGameTest.pixel((Image) script.images.elementAt(0), x, y);
	}

	@Test
	public void theScriptHearsTheOtherPlayers() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		bob.send(65, 11);
		bob.send(36, 11);
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2);
		Emulator.press(Emulator.LEFT);
		Steps.fire("Dice lobby");
		Emulator.waitFor("the lobby", () -> Emulator.shown().type == 12 && Emulator.shown().items.size() > 0);
		Steps.fire("First table");
		Steps.command("Ready");
		Emulator.waitFor("the game", () -> Emulator.shown() instanceof ScriptScreen);
		ScriptScreen dice = (ScriptScreen) Emulator.shown();
		Steps.command("Start");
		Vector mine = bob.waitFor(22, 11);

		// Bob's number, 5, reaches the script: it draws his die, golden, at 10, 70 (5 has the middle dot)
		bob.send(15, 11, 5);
		Emulator.waitFor("Bob's die", () -> dice.images.size() > 0 && pixel(dice, 12, 72) == 0xFFD040 && pixel(dice, 21, 81) == 0);

		// Bob leaves: "leave" shows "Bob left" (at 10, 100) and takes his die away
		bob.send(35, 11);
		Emulator.waitFor("Bob's die gone", () -> DiceGameTest.found(dice, 10, 100, 0xFFFFFF) && pixel(dice, 12, 72) == 0x000080);

		// Carol sits down in the running game: on "join" the script sends its number again, which reaches her
		SecondUser carol = new SecondUser(port, "5550103", "carol");
		carol.send(65, 11);
		assertTrue(carol.waitFor(22, 11).equals(mine));
	}
}
