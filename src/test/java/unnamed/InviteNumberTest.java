/*
 * Adds a contact and then answers Yes to the invitation question. A number with a country code is
 * sent and the server answers with a status message. A number without one is refused with its own
 * status message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Invite (17) after adding a contact: a "+" number is sent; a number without a country code is refused. */
public class InviteNumberTest {
	/**
	 * Fills the Name and Mobile fields, saves, and says Yes once the canvas asks. It returns when
	 * pendingAction is back at 0.
	 */
	static void addAndInvite(Game game, String name, String mobile) throws Exception {
		Steps.command("New contact");
		Emulator.waitFor("the contact form", () -> App.display.getCurrent() instanceof Form);
		ContactFormTest.set("Name:", name);
		ContactFormTest.set("Mobile:", mobile);
		Emulator.command("Save");
		Emulator.waitFor("the invitation question", () -> App.display.getCurrent() == game && Emulator.hasCommand("Yes"));
		Emulator.command("Yes");
		Emulator.waitFor("the question gone", () -> game.pendingAction == 0);
	}

	@Test
	public void invitesANumberWithCountryCode() throws Exception {
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		addAndInvite(game, "Zed", "+15550172");
		Emulator.waitFor("the server's answer", () -> "Invitation has been sent".equals(game.statusMessage));

		// "0171" has no leading "+", so the refusal is checked right after the question closes,
		// with no wait for the server.
		addAndInvite(game, "Yan", "0171");
		assertEquals("Phone number isn't valid or does't include country code", game.statusMessage);
	}
}
