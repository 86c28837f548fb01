/*
 * Checks contact search and Show all on the signed-in friend list. Typing "clark" into the search
 * box cuts the three friends down to Carol alone, and the Show all key brings all three back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Search (70) keeps the matching contacts; Show all (3) brings the whole list back. */
public class SearchContactsTest {
	@Test
	public void searchesAndShowsAllAgain() throws Exception {
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		Steps.command("Search");
		Emulator.waitFor("the search box", () -> App.display.getCurrent() instanceof TextBox);
		((TextBox) App.display.getCurrent()).setString("clark");
		Emulator.command("OK");
		Emulator.waitFor("the Show all key", () -> App.display.getCurrent() == game && Emulator.hasCommand("Show all"));
		// shownList of the shown screen holds the filtered rows, so one entry is left out of
		// three.
		assertEquals(1, game.shownList(Emulator.shown()).size());
		assertEquals("Carol Clark", ((Buddy) game.shownList(Emulator.shown()).elementAt(0)).getLabel());

		Emulator.command("Show all");
		Emulator.waitFor("the whole list", () -> game.shownList(Emulator.shown()).size() == 3 && !Emulator.hasCommand("Show all"));
	}
}
