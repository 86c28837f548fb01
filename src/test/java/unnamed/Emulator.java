package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;

/** Starts the MIDlet once per JVM in MicroEmulator's headless host, from a JAD with the given settings. */
final class Emulator {
	private Emulator() {
	}

	static Game start(String... settings) throws Exception {
		File jad = File.createTempFile("messenger", ".jad");
		jad.deleteOnExit();
		try (FileWriter out = new FileWriter(jad)) {
			out.write("MIDlet-1: Messenger, , unnamed.App\nMIDlet-Name: Messenger\nMIDlet-Vendor: unnamed\nMIDlet-Version: 1.0\n");
			for (String setting : settings) {
				out.write(setting + "\n");
			}
		}
		Thread host = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem", "unnamed.App", "--propertiesjad", jad.getPath() }));
		host.setDaemon(true);
		host.start();
		waitFor("the main canvas", () -> Game.instance != null && App.display != null && App.display.getCurrent() == Game.instance);
		return Game.instance;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to 20 s for the condition, checking it every 20 ms. */
	static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Presses and releases the key of a game action on the canvas. */
	static void press(int gameAction) {
		Game game = Game.instance;
		int key = game.getKeyCode(gameAction);
		game.keyPressed(key);
		game.keyReleased(key);
	}

	private static Vector commands() throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Vector) commands.invoke(App.display.getCurrent());
	}

	static boolean hasCommand(String label) throws Exception {
		Vector list = commands();
		for (int i = 0; i < list.size(); ++i) {
			if (((Command) list.elementAt(i)).getLabel().equals(label)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the command with this label on the shown displayable, as its soft key does. */
	static void command(String label) throws Exception {
		Displayable shown = App.display.getCurrent();
		Vector list = commands();
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		for (int i = 0; i < list.size(); ++i) {
			Command c = (Command) list.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) listener.invoke(shown)).commandAction(c, shown);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + shown);
	}

	private static Link.Input focus(Link page) throws Exception {
		Field focus = Link.class.getDeclaredField("focus");
		focus.setAccessible(true);
		return (Link.Input) focus.get(page);
	}

	/** Moves down, then up, the page to the input of a form, as the user does with the keys. */
	private static void focusOn(Link page, String type, String name, String action) throws Exception {
		for (int i = 0; i < 400; ++i) {
			Link.Input at = focus(page);
			if (at != null && at.type.equals(type) && (name == null || name.equals(at.name)) && (action == null || at.form != null && action.equals(at.form.name))) {
				return;
			}
			press(i < 200 ? DOWN : UP);
		}
		throw new AssertionError("no " + type + " " + name + " " + action);
	}

	/** Types a value into an input of a form on the shown page: FIRE opens the text box, OK keeps it. */
	static void fill(String action, String name, String value) throws Exception {
		waitForForm(action);
		Link page = (Link) shown();
		focusOn(page, name.equals("password") ? "password" : "text", name, action);
		press(FIRE);
		waitFor("the text box of " + name, () -> App.display.getCurrent() instanceof TextBox);
		((TextBox) App.display.getCurrent()).setString(value);
		command("OK");
		waitFor("the page again", () -> App.display.getCurrent() == Game.instance && value.equals(focus(page).value));
	}

	/** FIRE on the submit button of the form with this action. */
	static void submit(String action) throws Exception {
		focusOn((Link) shown(), "submit", null, action);
		press(FIRE);
	}

	/** Waits until the shown page has a form with this action. */
	static void waitForForm(String action) throws Exception {
		Field focusable = Link.class.getDeclaredField("focusable");
		focusable.setAccessible(true);
		waitFor("a form " + action, () -> {
			Vector inputs = (Vector) focusable.get(shown());
			for (int i = 0; i < inputs.size(); ++i) {
				Link.Input input = (Link.Input) inputs.elementAt(i);
				if (input.form != null && action.equals(input.form.name)) {
					return true;
				}
			}
			return false;
		});
	}

	/** FIRE on the link to this address. */
	static void follow(String href) throws Exception {
		focusOn((Link) shown(), "a", href, null);
		press(FIRE);
	}

	/** Fills the sign-in form of the Welcome page and sends it. */
	static void signIn(String phone, String password) throws Exception {
		fill("send:0", "pendingLogin", phone);
		fill("send:0", "password", password);
		submit("send:0");
	}

	/** Moves the highlight of the shown list to the row whose label starts with this text. */
	static void highlight(String label) throws Exception {
		waitFor("a row " + label, () -> row(label) >= 0);
		Screen s = shown();
		int row = row(label);
		while (s.index != row) {
			press(s.index < row ? DOWN : UP);
		}
	}

	static int row(String label) {
		Vector list = Game.instance.shownList(shown());
		for (int i = 0; list != null && i < list.size(); ++i) {
			if (((Selectable) list.elementAt(i)).getLabel().startsWith(label)) {
				return i;
			}
		}
		return -1;
	}

	/** Picks this option in the List that App.choose shows. */
	static void choose(String option) throws Exception {
		waitFor("a list", () -> App.display.getCurrent() instanceof List);
		List list = (List) App.display.getCurrent();
		for (int i = 0; i < list.size(); ++i) {
			if (list.getString(i).equals(option)) {
				list.setSelectedIndex(i, true);
				App.midlet.commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	/** A port that nothing listens on now. */
	static int freePort() throws IOException {
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		return port;
	}

	static Screen shown() {
		Game game = Game.instance;
		return (Screen) game.screens.elementAt(game.currentIndex);
	}

	static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
}
