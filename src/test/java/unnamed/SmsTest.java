/*
 * Checks SMS in both directions. Alice sends a text from Mum's chat, and the server's captured log
 * must show it. Carol, a plain socket client, sends a message to Alice's number, and it must open
 * Carol's chat with that one line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;


import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** SMS (3033) from the chat of a phone-only contact; an SMS from a saved contact opens that contact's chat. */
public class SmsTest {
	@Test
	public void sendsAndReceivesSms() throws Exception {
		// The log is captured before the server starts, so the lines it prints about the SMS land
		// in the buffer.
		StringBuffer log = Steps.log();
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		// Presses DOWN at most 10 times until the highlighted friend is Mum, so the loop cannot
		// run forever if she is missing.
		for (int i = 0; i < 10 && !(game.highlighted(Emulator.shown()) != null && "Mum".equals(game.highlighted(Emulator.shown()).getLabel())); ++i) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the chat with Mum", () -> Emulator.shown().type == 4 && Emulator.hasCommand("SMS"));
		Emulator.command("SMS");
		Emulator.waitFor("the text box", () -> App.display.getCurrent() instanceof TextBox);
		((TextBox) App.display.getCurrent()).setString("call me");
		Emulator.command("OK");
		// The SMS counts as sent once the server's log shows Alice's number as sender, Mum's
		// number 5550199 as target, and the typed text.
		Emulator.waitFor("the SMS at the server", () -> log.toString().contains("SMS from 5550101 to 5550199: call me"));
		assertEquals("call me", ((ChatMessage) Emulator.shown().items.lastElement()).getBody());

		// Carol is saved as "+1 555 0103"
		new SecondUser(port, "5550103", "carol").send(3, "5550101", "on my way");
		// The newest screen must be titled with Carol's saved name, which shows the sender number
		// 5550103 was matched to her contact.
		Emulator.waitFor("Carol's chat", () -> ((Screen) game.screens.lastElement()).title.equals("Carol Clark") && ((Screen) game.screens.lastElement()).items.size() == 1);
		assertEquals("on my way", ((ChatMessage) ((Screen) game.screens.lastElement()).items.elementAt(0)).getBody());
	}
}
