/*
 * Takes a photo for the album on the Photo page and then saves it back to the emulated phone. A
 * temporary user.home holds an empty files folder for the file chooser. The test follows the
 * page's add=photo link, sends and posts the camera picture, and reads the uploaded bytes from the
 * server. It then follows the save link, opens the folder and presses Ok. The single saved .jpg
 * must match the uploaded bytes exactly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** The Photo page: a photo taken for the album (60, 3052, 3057, 3053), then saved back to the phone (75). */
public class PhotoAlbumTest {
	/** The address of the shown page's link whose address holds part. */
	static String link(String part) throws Exception {
		// The page's inputs are read from the private focusable list. A non-Link screen gives an
		// empty list, and null means no matching link yet, so waits can poll this.
		Field focusable = Link.class.getDeclaredField("focusable");
		focusable.setAccessible(true);
		Vector inputs = Emulator.shown() instanceof Link ? (Vector) focusable.get(Emulator.shown()) : new Vector();
		for (int i = 0; i < inputs.size(); ++i) {
			Link.Input input = (Link.Input) inputs.elementAt(i);
			if (input.type.equals("a") && input.name.indexOf(part) >= 0) {
				return input.name;
			}
		}
		return null;
	}

	@Test
	public void takesAPhotoForTheAlbumAndSavesItOnThePhone() throws Exception {
		// user.home is set before sign-in so the emulator's file system comes up on this temporary
		// folder. An empty folder makes the file count a clear sign of the save.
		File home = Files.createTempDirectory("home").toFile(), folder = new File(home, ".microemulator/filesystem/files");
		folder.mkdirs();
		System.setProperty("user.home", home.getPath());
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		Emulator.press(Emulator.LEFT);
		Screen menu = Emulator.shown();
		// Moves down the menu, at most 40 presses, until the highlighted row is Photo. An index
		// below 0 means no row is highlighted yet.
		for (int i = 0; i < 40 && (menu.index < 0 || !((Selectable) menu.items.elementAt(menu.index)).getLabel().equals("Photo")); ++i) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the Photo page", () -> link("add=photo") != null);

		Emulator.follow(link("add=photo"));
		Emulator.waitFor("the camera", () -> App.display.getCurrent() instanceof VideoCanvas);
		Emulator.command("Send");
		Emulator.waitFor("the photo", () -> App.display.getCurrent() instanceof Form);
		Emulator.command("Post");
		Emulator.waitFor("the upload", () -> game.statusMessage != null && game.statusMessage.startsWith("Uploaded"));
		Emulator.waitFor("the photo on the page again", () -> link("save=") != null);
		// These are the bytes the server holds for the uploaded photo, read through the page's
		// file link.
		byte[] photo = AppUtils.readAll(new URL(link("/p/file?id=")).openStream());

		Emulator.follow(link("save="));
		// The chooser first lists a single root, which Open enters.
		Emulator.waitFor("the phone's folders", () -> App.display.getCurrent() instanceof List && ((List) App.display.getCurrent()).size() == 1);
		Emulator.command("Open");
		FileChooser chooser = (FileChooser) App.display.getCurrent();
		Emulator.waitFor("the folder", () -> chooser.getTitle().equals("files/") && chooser.size() == 1);
		// the chooser drops a command given before its list is ready: Ok again until the file is there
		Emulator.waitFor("the saved photo", () -> {
			// Ok is resent only while the folder is empty, so a file that is already saved is not
			// written twice.
			if (folder.list().length == 0) {
				chooser.commandAction(new Command("Ok", Command.HELP, 3), chooser);
			}
			return folder.list().length == 1 && "Saved successfully!".equals(game.statusMessage);
		});
		assertEquals(true, folder.list()[0].endsWith(".jpg"));
		// The file on the phone must equal the server's copy byte for byte.
		assertArrayEquals(photo, Files.readAllBytes(new File(folder, folder.list()[0]).toPath()));
	}
}
