/*
 * Bob sends message 6 to Alice, which opens a new chat screen (type 4) at the end of game.screens.
 * The test moves RIGHT to that screen and checks its title and text. Alice then writes back with
 * Write and OK, and Bob receives message 3 with the reply, which also becomes the chat's second
 * row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** A message from a friend opens a chat; Write (3004) there reaches the friend. */
public class PersonChatTest {
	@Test
	public void receivesAndAnswers() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		bob.send(6, -1, 1, "hi alice");
		Emulator.waitFor("the chat opened", () -> game.screens.size() > 2 && ((Screen) game.screens.lastElement()).type == 4);
		// RIGHT steps through the open screens, at most 10 presses, until the chat is shown.
		for (int i = 0; i < 10 && Emulator.shown().type != 4; ++i) {
			Emulator.press(Emulator.RIGHT);
		}
		Screen chat = Emulator.shown();
		assertEquals("Bob Baker", chat.title);
		Emulator.waitFor("the message", () -> chat.items.size() == 1);
		assertEquals("hi alice", ((ChatMessage) chat.items.elementAt(0)).getBody());

		Steps.command("Write");
		Emulator.waitFor("the text box", () -> App.display.getCurrent() instanceof TextBox);
		((TextBox) App.display.getCurrent()).setString("hello bob");
		Emulator.command("OK");
		Vector got = bob.waitFor(3);
		// Element 1 of message 3 is 1, and element 2 is the text.
		assertEquals(1, got.elementAt(1));
		assertEquals("hello bob", got.elementAt(2));
		// The sent reply is added locally as the chat's second row.
		assertEquals(2, chat.items.size());
	}
}
