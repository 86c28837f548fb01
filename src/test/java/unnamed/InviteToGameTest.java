package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import server.StandInServer;

/** Invite to game on the friend list: the games the server named at sign-in, and the request reaching the friend. */
public class InviteToGameTest {
	@Test
	public void invitesAFriendToAGame() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2);
		Emulator.highlight("Bob Baker");
		Steps.command("Invite to game");
		Emulator.choose("Dice");
		Vector request = (Vector) bob.waitFor(46).elementAt(1);
		assertEquals("Alice", request.elementAt(2));
		assertEquals(1, request.elementAt(4));
		assertEquals("Dice", request.elementAt(5));
	}
}
