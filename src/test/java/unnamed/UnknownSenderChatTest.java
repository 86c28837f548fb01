package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import server.StandInServer;

/** A chat with a sender known by id only offers Write but no command that needs a phone number. */
public class UnknownSenderChatTest {
	@Test
	public void offersNoNumberCommands() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550102", "bob");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 2);
		new SecondUser(port, "5550103", "carol").send(6, -1, 2, "hello stranger");
		Emulator.waitFor("the chat opened", () -> ((Item2) game.screens.lastElement()).type == 4 && "Carol".equals(((Item2) game.screens.lastElement()).text));
		for (int i = 0; i < 10 && Emulator.shown().type != 4; ++i) {
			Emulator.press(Emulator.RIGHT);
		}
		Emulator.waitFor("the chat's keys", () -> Emulator.hasCommand("Write"));
		assertTrue(Emulator.hasCommand("Add to contacts"));
		String[] needNumber = { "SMS", "VOIP call", "Call", "Invite" };
		for (String label : needNumber) {
			assertFalse(label, Emulator.hasCommand(label));
		}
	}
}
