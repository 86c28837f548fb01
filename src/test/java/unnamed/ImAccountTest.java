/*
 * Walks one IM account through its life. It is first refused with an empty password and then
 * added. Its online contacts are widened with Show all, and a chat message is sent that the server
 * log must record. The account is signed out and in again and finally removed. The log is captured
 * before sign-in so that the server's line for the IM message can be searched later.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** An IM account: added (not with an empty field), its contacts, a chat, sign out and in again, removed. */
public class ImAccountTest {
	/**
	 * Opens menu entry 2012's form, whose fields 1 and 2 take the user and the password.
	 */
	private static void add(String user, String password) throws Exception {
		Steps.menu(2012);
		Emulator.waitFor("the form", () -> App.display.getCurrent() instanceof Form);
		Form form = (Form) App.display.getCurrent();
		((TextField) form.get(1)).setString(user);
		((TextField) form.get(2)).setString(password);
		Steps.command("Add");
	}

	/**
	 * Waits for the account screen (type 3) listing White Rabbit, which shows the account is
	 * signed in.
	 */
	private static Screen account() throws Exception {
		return Steps.show(() -> Emulator.shown().type == 3 && Emulator.row("White Rabbit") >= 0);
	}

	@Test
	public void addsSignsOutAndInAndRemoves() throws Exception {
		StringBuffer log = Steps.log();
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		// An empty password is refused with a status message, and the next add is tried on a fresh
		// form.
		add("alice@chatnet", "");
		Emulator.waitFor("the refusal", () -> "Username/password can't be empty.".equals(game.statusMessage));
		add("alice@chatnet", "wonder");
		account();
		// online contacts first; Show all adds the others
		Steps.command("Show all");
		Emulator.waitFor("all contacts", () -> Emulator.row("Hatter") >= 0);

		Steps.fire("White Rabbit");
		Emulator.waitFor("the IM chat", () -> Emulator.shown().type == 5);
		Steps.command("Write");
		Steps.type("Hello rabbit");
		Emulator.waitFor("the message at the server", () -> log.indexOf("IM ChatNet alice@chatnet to rabbit@chatnet: Hello rabbit") >= 0);

		account();
		Steps.command("Sign out");
		Emulator.waitFor("the account screen closed", () -> Emulator.shown().type != 3);
		// The account's first entry in imAccounts turns to 0 only once the sign-out is answered.
		// Menu 2013 then signs it in again.
		Emulator.waitFor("the sign-out answered", () -> game.imAccounts.elementAt(0).equals(0));
		Steps.menu(2013);
		account();

		// Removing needs the 2013 entry highlighted, and it empties imAccounts.
		Steps.highlight(2013);
		Steps.command("Remove");
		Emulator.waitFor("the entry removed", () -> Emulator.row("ChatNet") < 0);
		assertEquals(0, game.imAccounts.size());
	}
}
