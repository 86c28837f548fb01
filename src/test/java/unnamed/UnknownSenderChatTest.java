package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A chat with a sender known by id only offers Write but no command that needs a phone number. */
public class UnknownSenderChatTest {
	@Test
	public void offersNoNumberCommands() throws Exception {
		int port = Steps.signedIn("5550102", "bob");
		Game game = Game.instance;
		new SecondUser(port, "5550103", "carol").send(6, -1, 2, "hello stranger");
		Emulator.waitFor("the chat opened", () -> ((Screen) game.screens.lastElement()).type == 4 && "Carol".equals(((Screen) game.screens.lastElement()).title));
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
