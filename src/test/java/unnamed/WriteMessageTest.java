/*
 * Signs in as alice with bob connected beside her, then sends twice through the Write a Message
 * form that menu 2010 opens: the empty text must leave the refusal in the status message, and the
 * full text must reach bob as message 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Write a Message: empty fields are refused, then the message reaches the user of that number. */
public class WriteMessageTest {
	private static void write(String to, String text) throws Exception {
		Steps.menu(2010);
		Emulator.waitFor("the form", () -> App.display.getCurrent() instanceof Form);
		Form form = (Form) App.display.getCurrent();
		((TextField) form.get(0)).setString(to);
		((TextField) form.get(1)).setString(text);
		Steps.command("Send");
		// Each write returns only once the game canvas is current again, so the status message can
		// be read right after it and the second write starts from the canvas.
		Emulator.waitFor("the canvas", () -> App.display.getCurrent() == Game.instance);
	}

	@Test
	public void refusesEmptyFieldsThenSends() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		write("5550102", "");
		assertEquals("Phone and content can't be empty.", game.statusMessage);
		write("5550102", "See you at eight");
		Vector message = bob.waitFor(3);
		assertEquals("See you at eight", message.elementAt(2));
	}
}
