package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import server.StandInServer;

/** Invite (17) after adding a contact: a "+" number is sent; a number without a country code is refused. */
public class InviteNumberTest {
	static void addAndInvite(Game game, String name, String mobile) throws Exception {
		Emulator.waitFor("the New contact key", () -> Emulator.hasCommand("New contact"));
		Emulator.command("New contact");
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
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 3);
		addAndInvite(game, "Zed", "+15550172");
		Emulator.waitFor("the server's answer", () -> "Invitation has been sent".equals(game.statusMessage));

		addAndInvite(game, "Yan", "0171");
		assertEquals("Phone number isn't valid or does't include country code", game.statusMessage);
	}
}
