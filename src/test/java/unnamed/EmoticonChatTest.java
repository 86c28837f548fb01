package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import server.StandInServer;

/** An emoticon picked in the chat input box is sent, and the chat row shows its image. */
public class EmoticonChatTest {
	@Test
	public void sendsAPickedEmoticonAndShowsItsImage() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550101", "alice");
		// The picker's images must be loaded before it opens, because the colour read later comes
		// from smileyImages[1].
		Emulator.waitFor("the emoticons of message 66", () -> EmoticonPicker.smileyImages != null && EmoticonPicker.smileyImages[1] != null);
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 3);
		Steps.fire("Bob Baker");
		Emulator.waitFor("the chat with Bob", () -> Emulator.shown().type == 4);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the chat input box", () -> App.display.getCurrent() instanceof TextBox);

		Emulator.command("Emoticon");
		Emulator.waitFor("the emoticon picker", () -> App.display.getCurrent() instanceof EmoticonPicker);
		EmoticonPicker picker = (EmoticonPicker) App.display.getCurrent();
		// One RIGHT from the first cell selects the emoticon at index 1, whose text the box then
		// holds as ":D".
		picker.keyPressed(picker.getKeyCode(Canvas.RIGHT));
		picker.keyPressed(picker.getKeyCode(Canvas.FIRE));
		Emulator.waitFor("the input box again", () -> App.display.getCurrent() instanceof TextBox);
		assertEquals(":D", ((TextBox) App.display.getCurrent()).getString());
		int[] face = new int[1];
		// The colour at 3, 8 of that emoticon serves as its mark on the canvas.
		EmoticonPicker.smileyImages[1].getRGB(face, 0, 1, 3, 8, 1, 1);
		assertFalse(PictureRowTest.showsColour(face[0] & 0xFFFFFF));
		Emulator.command("OK");

		// Bob's message 3 carries the sent text as its third element.
		assertEquals(":D", bob.waitFor(3).elementAt(2));
		Emulator.waitFor("the chat row", () -> App.display.getCurrent() == game && Emulator.shown().items.size() == 2);
		assertTrue(PictureRowTest.showsColour(face[0] & 0xFFFFFF));
	}
}
