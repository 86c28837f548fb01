package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import server.StandInServer;

/** Search (70) keeps the matching contacts; Show all (3) brings the whole list back. */
public class SearchContactsTest {
	@Test
	public void searchesAndShowsAllAgain() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 3);
		Emulator.waitFor("the Search key", () -> Emulator.hasCommand("Search"));
		Emulator.command("Search");
		Emulator.waitFor("the search box", () -> App.display.getCurrent() instanceof TextBox);
		((TextBox) App.display.getCurrent()).setString("clark");
		Emulator.command("OK");
		Emulator.waitFor("the Show all key", () -> App.display.getCurrent() == game && Emulator.hasCommand("Show all"));
		assertEquals(1, game.shownList(Emulator.shown()).size());
		assertEquals("Carol Clark", ((Buddy) game.shownList(Emulator.shown()).elementAt(0)).getLabel());

		Emulator.command("Show all");
		Emulator.waitFor("the whole list", () -> game.shownList(Emulator.shown()).size() == 3 && !Emulator.hasCommand("Show all"));
	}
}
