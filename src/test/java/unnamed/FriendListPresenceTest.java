package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The friend list after sign-in: a friend who signs in, and then hides, shows so on the row. */
public class FriendListPresenceTest {
	static Buddy row(String name) {
		Screen list = Emulator.shown();
		for (int i = 0; i < list.items.size(); ++i) {
			if (((Buddy) list.items.elementAt(i)).getLabel().equals(name)) {
				return (Buddy) list.items.elementAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void showsAFriendComingOnlineAndHiding() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		assertEquals(0, row("Bob Baker").state);

		SecondUser bob = new SecondUser(port, "5550102", "bob");
		Emulator.waitFor("Bob online", () -> row("Bob Baker").state == 1);
		bob.send(24, 72);
		Emulator.waitFor("Bob busy", () -> row("Bob Baker").state == 3);
		assertEquals(0, row("Mum").state);
	}
}
