package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The room directory: the root lists a directory, which opens as a listing; Go back; the create entries. */
public class RoomDirectoryTest {
	@Test
	public void opensADirectoryGoesBackAndCreatesRooms() throws Exception {
		Steps.signedIn("5550101", "alice");
		Steps.menu(2033);
		Steps.fire("Lounge");
		Emulator.waitFor("the listing of Lounge", () -> "Lounge".equals(Emulator.shown().title) && Emulator.row("Cafe") >= 0);
		assertEquals(10, Emulator.shown().type);
		assertTrue(Emulator.row("Go back") == 0 && Emulator.row("Create chat room") == 1 && Emulator.row("Create chat group") == 2 && Emulator.row("Hideaway") > 2);

		// a chat group made with the form appears in the listing
		Steps.fire("Create chat group");
		Emulator.waitFor("the form", () -> App.display.getCurrent() instanceof Form);
		((TextField) ((Form) App.display.getCurrent()).get(0)).setString("Book corner");
		Steps.command("Save");
		Emulator.waitFor("the new row", () -> Emulator.row("Book corner") > 2);

		// a chat room made with its page is in the listing when the directory opens again
		Steps.fire("Create chat room");
		Emulator.waitFor("the page", () -> Emulator.shown() instanceof Link);
		Emulator.fill("http://127.0.0.1:" + Game.instance.host.split(":")[1] + "/p/createchatroom", "name", "Quiet room");
		Emulator.submit("http://127.0.0.1:" + Game.instance.host.split(":")[1] + "/p/createchatroom");
		Emulator.waitFor("the answer", () -> Steps.words().contains("The room Quiet room has been created in Lounge."));
		Steps.command("Close");
		Emulator.waitFor("the listing", () -> "Lounge".equals(Emulator.shown().title));
		Steps.command("Close");
		Emulator.waitFor("the root", () -> "Chat rooms".equals(Emulator.shown().title));

		Steps.fire("Lounge");
		Emulator.waitFor("the listing of Lounge", () -> "Lounge".equals(Emulator.shown().title) && Emulator.row("Quiet room") > 2);
		Steps.fire("Go back");
		Emulator.waitFor("the root", () -> "Chat rooms".equals(Emulator.shown().title));
		assertEquals(-1, ((RoomScreen) Emulator.shown()).id);
	}
}
