/*
 * Enters a password-protected room twice. The first time it comes from the room directory of menu
 * 2033, the second from a search for "hide". An empty password and a wrong one each leave the form
 * with a refusal line. The right one shows the room with its one member.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** A room with a password, from its directory and from a search: an empty and a wrong one are refused, the right one enters. */
public class PasswordRoomTest {
	/**
	 * The password field is taken as the form's last item. This still holds once a refusal line
	 * has been put in front of it.
	 */
	private static void submit(String password) throws Exception {
		Form form = (Form) App.display.getCurrent();
		((TextField) form.get(form.size() - 1)).setString(password);
		Steps.command("Submit");
	}

	@Test
	public void asksForThePassword() throws Exception {
		Steps.signedIn("5550101", "alice");
		Steps.menu(2033);
		Steps.fire("Lounge");
		Steps.fire("Hideaway");
		Emulator.waitFor("the password form", () -> App.display.getCurrent() instanceof Form);
		Form form = (Form) App.display.getCurrent();
		submit("");
		// A size of 2 means the refusal text was added, and it sits at index 0.
		Emulator.waitFor("the refusal", () -> form.size() == 2);
		assertEquals("Incorrect password.", ((StringItem) form.get(0)).getText());
		Steps.command("Cancel");

		Steps.command("Search chat room");
		Emulator.waitFor("the search form", () -> App.display.getCurrent() instanceof Form);
		((TextField) ((Form) App.display.getCurrent()).get(0)).setString("hide");
		Steps.command("Submit");
		Emulator.waitFor("the search results", () -> "Search".equals(Emulator.shown().title));
		Steps.fire("Hideaway");
		// The wait excludes the first form so that the stale one can't satisfy it.
		Emulator.waitFor("the password form", () -> App.display.getCurrent() instanceof Form && App.display.getCurrent() != form);
		Form again = (Form) App.display.getCurrent();
		submit("guess");
		Emulator.waitFor("the refusal", () -> again.size() == 2);
		submit("secret");
		Emulator.waitFor("the room", () -> App.display.getCurrent() == Game.instance && "Hideaway".equals(Emulator.shown().title));
		RoomScreen room = (RoomScreen) Emulator.shown();
		// The member count is only read once the room is no longer loading.
		Emulator.waitFor("the members", () -> !room.loading && room.members.size() == 1);
		assertEquals(0, room.category);
	}
}
