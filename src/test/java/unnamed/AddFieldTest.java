/*
 * Checks through the emulator that Add field returns to the contact form with a labelled field
 * appended, and that a birthday entered there is saved with the new contact and shown in its
 * details.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** Add field (112) returns to the contact form; the birthday it adds is saved and shown. */
public class AddFieldTest {
	/**
	 * Selects each list row whose text equals type, sends SELECT, then waits until the same form
	 * is current and its last item is labelled type plus a colon, which shows the field was
	 * appended.
	 */
	static void addField(Form form, String type) throws Exception {
		Emulator.command("Add field");
		Emulator.waitFor("the list of fields", () -> App.display.getCurrent() instanceof List);
		List list = (List) App.display.getCurrent();
		for (int i = 0; i < list.size(); ++i) {
			if (list.getString(i).equals(type)) {
				list.setSelectedIndex(i, true);
			}
		}
		App.midlet.commandAction(List.SELECT_COMMAND, list);
		Emulator.waitFor("the form again with " + type, () -> App.display.getCurrent() == form && (type + ":").equals(form.get(form.size() - 1).getLabel()));
	}

	@Test
	public void addsABirthdayAndAnotherField() throws Exception {
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		Steps.command("New contact");
		Emulator.waitFor("the contact form", () -> App.display.getCurrent() instanceof Form);
		Form form = (Form) App.display.getCurrent();
		addField(form, "Birthday");
		DateField date = (DateField) form.get(form.size() - 1);
		// Thirty 365-day years after the epoch; day is read back from the field, so the later
		// check uses whatever the DateField kept.
		date.setDate(new Date(86400000L * 365 * 30));
		long day = date.getDate().getTime();
		addField(form, "City");
		ContactFormTest.set("Name:", "Eve");
		ContactFormTest.set("Mobile:", "5550143");
		Emulator.command("Save");
		Emulator.waitFor("the invitation question", () -> App.display.getCurrent() == game && Emulator.hasCommand("No"));
		Emulator.command("No");

		ContactFormTest.highlight(game, "Eve");
		Emulator.command("Details");
		Emulator.waitFor("the details", () -> App.display.getCurrent() instanceof Form);
		Form details = (Form) App.display.getCurrent();
		boolean birthday = false;
		for (int i = 0; i < details.size(); ++i) {
			birthday |= "Birthday:".equals(details.get(i).getLabel());
		}
		assertTrue(birthday);
		// The saved birthday is expected as a Long under attribute key 19 of the selected buddy.
		assertEquals(new Long(day), game.selectedBuddy.attrs.get(new Integer(19)));
	}
}
