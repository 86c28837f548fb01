package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Lobby, its table list, a new table: an empty name is refused, a named one is created and entered; left empty, it is deleted. */
public class TableCreateTest {
	@Test
	public void createsATableAndEntersIt() throws Exception {
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		Emulator.press(Emulator.LEFT);
		Steps.fire("Dice lobby");
		Steps.fire("Table list");
		Steps.fire("Create new table");
		Emulator.waitFor("the new table form", () -> App.display.getCurrent() instanceof Form);
		Form form = (Form) App.display.getCurrent();
		Emulator.command("Save");
		Emulator.waitFor("the refusal", () -> form.size() == 2);
		assertEquals("Name field is required", ((StringItem) form.get(0)).getText());

		((TextField) form.get(1)).setString("Tea table");
		Emulator.command("Save");
		Emulator.waitFor("the new table", () -> "Tea table".equals(Emulator.shown().title) && ((LobbyScreen) Emulator.shown()).members.size() == 1);
		assertTrue(App.display.getCurrent() == game);
		assertEquals(null, game.statusMessage);

		// leaving the empty table deletes it: the table list drops its row, the highlight steps back one
		LobbyScreen list = (LobbyScreen) game.screens.elementAt(game.currentIndex - 1);
		int rows = list.items.size();
		Steps.command("Leave");
		Emulator.waitFor("the row gone", () -> list.items.size() == rows - 1);
		assertEquals(rows - 2, list.index);
	}
}
