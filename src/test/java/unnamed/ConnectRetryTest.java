package unnamed;

import static org.junit.Assert.assertEquals;


import javax.microedition.lcdui.Form;

import org.junit.Test;

import server.StandInServer;

/** A sign-in while the server is down shows "Connecting failed"; Retry signs in once it is up. */
public class ConnectRetryTest {
	@Test
	public void retriesOnceTheServerIsUp() throws Exception {
		int port = Emulator.freePort();
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550102", "bob");
		Emulator.waitFor("the failure form", () -> App.display.getCurrent() instanceof Form);
		assertEquals("Connecting failed", App.display.getCurrent().getTitle());
		StandInServer server = new StandInServer("stubs/server/data.txt");
		server.start(port, 0);
		Emulator.command("Retry");
		Emulator.waitFor("the friend list", () -> App.display.getCurrent() == game && Emulator.shown().type == 2);
		assertEquals("Bob", game.userName);
		// the server goes away after the sign-in: the program sees the lost link at once
		Emulator.waitFor("the members of his group", () -> game.groups.size() > 0 && ((Group) game.groups.elementAt(0)).members.size() > 0);
		server.stop();
		Emulator.waitFor("the lost link", () -> "Connection lost".equals(game.statusMessage));
	}
}
