/*
 * Checks that a chat can send a camera snapshot and then a phone file to Bob, who is online. A
 * temporary home folder holds the emulator's file system with one known file. Bob, a plain socket
 * client, receives a message for each send. The test rebuilds a URL from the link in each message
 * and fetches it, so it checks that the server really serves the content.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.List;

import org.junit.Test;

import server.StandInServer;

/** From a chat: a snapshot of the camera (3032, 3007), then a file of the phone (3034), to a friend who is online. */
public class SendPhotoAndFileTest {
	@Test
	public void theFriendGetsThePictureAndTheFile() throws Exception {
		File home = Files.createTempDirectory("home").toFile(), folder = new File(home, ".microemulator/filesystem/files");
		folder.mkdirs();
		byte[] note = "a small file".getBytes("UTF-8");
		Files.write(new File(folder, "note.txt").toPath(), note);
		// user.home is set before the emulator starts, so the phone's files are looked up under
		// this temporary folder and note.txt is the file offered.
		System.setProperty("user.home", home.getPath());
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550101", "alice");
		// Bob signs in after Alice, so the friend list can show him online before his chat is
		// opened.
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 3);
		Steps.fire("Bob Baker");
		Emulator.waitFor("the chat", () -> Emulator.shown().type == 4 && Emulator.hasCommand("Send photo"));

		Emulator.command("Send photo");
		Emulator.waitFor("the camera", () -> App.display.getCurrent() instanceof VideoCanvas);
		Emulator.command("Send");
		// Bob takes the message whose first element is 3, and its element 2 is link text. The
		// substring drops its first 9 and last 2 characters to leave a URL.
		String link = (String) bob.waitFor(3).elementAt(2);
		// ImageIO.read returns null when the bytes are not a readable image, so a non-null result
		// shows the snapshot arrived as a picture.
		assertNotNull(link, ImageIO.read(new URL(link.substring(9, link.length() - 2))));

		Emulator.waitFor("the chat again", () -> App.display.getCurrent() == Game.instance);
		Emulator.command("Send file");
		Emulator.waitFor("the phone's folders", () -> App.display.getCurrent() instanceof List && ((List) App.display.getCurrent()).size() == 1);
		Emulator.command("Open");
		Emulator.waitFor("the folder", () -> ((List) App.display.getCurrent()).size() == 2);
		((List) App.display.getCurrent()).setSelectedIndex(1, true);
		Emulator.command("Open");
		link = (String) bob.waitFor(3).elementAt(2);
		// The link for a file is cut with a different leading length, 6 characters, and its bytes
		// must equal the ones written to note.txt.
		assertArrayEquals(note, AppUtils.readAll(new URL(link.substring(6, link.length() - 2)).openStream()));
	}
}
