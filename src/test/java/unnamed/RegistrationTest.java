package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import server.StandInServer;

/** A new number registers: the code that the server's log shows activates it and signs in. */
public class RegistrationTest {
	@Test
	public void registersANewNumberWithTheActivationCode() throws Exception {
		StringBuffer log = Steps.log();
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.fill("send:100", "pendingPhone", "5550188");
		Emulator.submit("send:100");
		Emulator.waitFor("the code sent", () -> game.statusMessage != null && game.statusMessage.startsWith("Activation code has been sent"));
		Matcher code = Pattern.compile("activation code for 5550188: (\\d+)").matcher(log.toString());
		assertTrue(log.toString(), code.find());

		Emulator.follow("actcode.htm");
		Emulator.fill("send:101", "pendingPhone", "5550188");
		Emulator.fill("send:101", "activationCode", code.group(1));
		Emulator.fill("send:101", "fullName", "New Friend");
		Emulator.submit("send:101");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2);
		assertEquals("5550188", game.ownNumber);

		// Log out asks first: No keeps the session, Yes forgets the account. The menu is used once
		// the pushes that add entries to it are in (the room list comes last).
		Emulator.waitFor("the pushes of the sign-in", () -> game.roomList.size() > 0);
		Emulator.press(Emulator.LEFT);
		Screen menu = Emulator.shown();
		for (int i = 0; i < 40 && (menu.index < 0 || ((MenuEntry) menu.items.elementAt(menu.index)).code != 2201); ++i) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the question", () -> Emulator.hasCommand("Yes"));
		assertTrue(game.statusMessage.startsWith("Signing in with two accounts"));
		Emulator.command("No");
		Emulator.waitFor("the question gone", () -> !Emulator.hasCommand("Yes") && game.pendingAction == 0);
		assertEquals(null, game.statusMessage);
		assertTrue(game.sessionId != null);
		Emulator.press(Emulator.FIRE);
		Steps.command("Yes");
		Emulator.waitFor("the Welcome page", () -> "Welcome".equals(Emulator.shown().title));
		assertTrue(game.sessionId == null && !AppUtils.recordStoreExists("account"));
	}
}
