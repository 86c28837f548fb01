package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import server.StandInServer;

/** Play now in a lobby seats the user at a table with a free seat. */
public class PlayNowTest {
	@Test
	public void seatsAtAFreeTable() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2);
		Emulator.press(Emulator.LEFT);
		Emulator.highlight("Dice lobby");
		Emulator.press(Emulator.FIRE);
		Emulator.highlight("Play now");
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the table", () -> "First table".equals(Emulator.shown().text) && ((FieldItem) Emulator.shown()).labels.size() == 1);
		assertEquals(null, game.statusMessage);
		assertEquals("Alice", ((Buddy) ((FieldItem) Emulator.shown()).labels.elementAt(0)).getLabel());
	}
}
