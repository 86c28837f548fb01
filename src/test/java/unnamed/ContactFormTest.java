/*
 * Walks a contact through its life on the emulator: saving without a name is refused on the same
 * form, a named contact is saved and listed, Edit replaces its name, and Delete removes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** New contact: an empty name is refused, then it is saved and listed; Edit renames it; Delete removes it. */
public class ContactFormTest {
	/**
	 * Fills the first item on the current form whose label equals label exactly, casting it to
	 * TextField; if none matches it throws AssertionError so the test fails at once.
	 */
	static void set(String label, String value) {
		Form form = (Form) App.display.getCurrent();
		for (int i = 0; i < form.size(); ++i) {
			Item item = form.get(i);
			if (label.equals(item.getLabel())) {
				((TextField) item).setString(value);
				return;
			}
		}
		throw new AssertionError("no field " + label);
	}

	/**
	 * Scans the shown screen's items, casting each to Buddy, so any other kind of item there would
	 * throw ClassCastException.
	 */
	static boolean listed(String name) {
		for (int i = 0; i < Emulator.shown().items.size(); ++i) {
			if (((Buddy) Emulator.shown().items.elementAt(i)).getLabel().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Presses DOWN at most ten times until the highlighted item is a Buddy named name, then waits
	 * for the Edit command before returning.
	 */
	static void highlight(Game game, String name) throws Exception {
		for (int i = 0; i < 10 && !(game.highlighted(Emulator.shown()) instanceof Buddy && name.equals(game.highlighted(Emulator.shown()).getLabel())); ++i) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.waitFor("the commands of " + name, () -> Emulator.hasCommand("Edit"));
	}

	@Test
	public void addsEditsAndDeletesAContact() throws Exception {
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		Steps.command("New contact");
		Emulator.waitFor("the contact form", () -> App.display.getCurrent() instanceof Form);
		Form form = (Form) App.display.getCurrent();
		set("Mobile:", "5550142");
		Emulator.command("Save");
		// The refusal appears as a StringItem at index 0 while the form stays current.
		Emulator.waitFor("the refusal", () -> form.get(0) instanceof StringItem && "Name field is required".equals(((StringItem) form.get(0)).getText()));
		assertTrue(App.display.getCurrent() == form);

		set("Name:", "Dan Dean");
		Emulator.command("Save");
		Emulator.waitFor("the new contact listed", () -> App.display.getCurrent() == game && listed("Dan Dean"));
		// the server gave it an id, and it is not on the service: the program offers an invitation
		Steps.command("No");

		highlight(game, "Dan Dean");
		Emulator.command("Edit");
		Emulator.waitFor("the contact form", () -> App.display.getCurrent() instanceof Form);
		set("Name:", "Dan Drew");
		Emulator.command("Save");
		Emulator.waitFor("the new name listed", () -> App.display.getCurrent() == game && listed("Dan Drew") && !listed("Dan Dean"));

		highlight(game, "Dan Drew");
		Emulator.command("Delete");
		Emulator.waitFor("the contact gone", () -> !listed("Dan Drew"));
		// After the delete, exactly three items are expected on the shown screen.
		assertEquals(3, Emulator.shown().items.size());
	}
}
