/*
 * Stand-in for the multitasking runtime (multime) that the classes were patched for.
 * Only the members the program calls; it runs the MIDlet alone, so each hook does the
 * plain MIDP thing. staticSuperCleaningRoutine is never called from here.
 */
package multime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.misc.PublicKeys;

public final class MultiME {
	public static PrintStream out = System.out;

	private MultiME() {
	}

	public static void classLoaded(String tag) {
	}

	/** The runtime takes no command for itself: the listener handles every one. */
	public static boolean previewCommandAction(Object listener, Command command, Displayable displayable) {
		return false;
	}

	public static void globalKeyPressed(Canvas canvas, int keyCode) {
		((PublicKeys) canvas).__keyPressed(keyCode);
	}

	public static void globalKeyRepeated(Canvas canvas, int keyCode) {
		((PublicKeys) canvas).__keyRepeated(keyCode);
	}

	public static void globalKeyReleased(Canvas canvas, int keyCode) {
		((PublicKeys) canvas).__keyReleased(keyCode);
	}

	public static RecordStore openRecordStore(String name, boolean create, String tag) throws RecordStoreException {
		return RecordStore.openRecordStore(name, create);
	}

	public static void deleteRecordStore(String name, String tag) throws RecordStoreException {
		RecordStore.deleteRecordStore(name);
	}

	public static InputStream getResourceAsStream(Class owner, String name, String tag) throws IOException {
		InputStream in = owner.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		return in;
	}

	public static Image createImage(String name, String tag) throws IOException {
		return Image.createImage(name);
	}
}
