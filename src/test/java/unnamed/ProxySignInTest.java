package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import server.StandInServer;

/** Connection type 4 (HTTP by hand over one kept-alive socket) through a proxy that is a separate server. */
public class ProxySignInTest {
	@Test
	public void signsInThroughTheProxy() throws Exception {
		int proxy = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 4", "Proxy-Host: 127.0.0.1:" + proxy);
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 3);
		Emulator.waitFor("the pushes of the sign-in", () -> game.roomList.size() > 0);
		assertEquals("Alice", game.userName);
	}
}
