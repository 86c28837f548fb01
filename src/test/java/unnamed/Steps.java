package unnamed;

import javax.microedition.lcdui.TextBox;

import server.StandInServer;

/** Steps that many tests take: a signed-in program, a main-menu entry, a row, a text box. */
final class Steps {
	private Steps() {
	}

	/** What the server writes to its log (System.out), kept from now on. */
	static StringBuffer log() {
		StringBuffer log = new StringBuffer();
		java.io.PrintStream console = System.out;
		System.setOut(new java.io.PrintStream(console, true) {
			public void println(String line) {
				super.println(line);
				synchronized (log) {
					log.append(line).append('\n');
				}
			}
		});
		return log;
	}

	/** Starts the server and the program, and signs in; returns the server's port. */
	static int signedIn(String phone, String password) throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn(phone, password);
		// the room list comes last of the sign-in pushes
		Emulator.waitFor("the pushes of the sign-in", () -> Emulator.shown().type == 2 && Game.instance.roomList.size() > 0);
		return port;
	}

	/** Runs the main-menu entry with this command id, as the user does with the keys. */
	static void menu(int code) throws Exception {
		highlight(code);
		fire();
	}

	/** Shows the main menu with the entry of this command id highlighted. */
	static void highlight(int code) throws Exception {
		Game game = Game.instance;
		while (game.currentIndex != 0) {
			Emulator.press(Emulator.LEFT);
		}
		Screen menu = Emulator.shown();
		while (menu.index > 0) {
			Emulator.press(Emulator.UP);
		}
		for (int i = 0; i < 60 && (menu.index < 0 || ((MenuEntry) menu.items.elementAt(menu.index)).code != code); ++i) {
			Emulator.press(Emulator.DOWN);
		}
	}

	/** FIRE, and waits until the program has taken the command (it acts on the screen shown then). */
	static void fire() throws Exception {
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the command taken", () -> Game.instance.commandId == -1);
	}

	/** Switches with RIGHT to the open screen that the condition picks. */
	static Screen show(Emulator.Condition which) throws Exception {
		Emulator.waitFor("the screen", () -> {
			Emulator.press(Emulator.RIGHT);
			return which.holds();
		});
		return Emulator.shown();
	}

	/** Moves the highlight of the shown screen to the row whose label starts so, then FIRE. */
	static void fire(String label) throws Exception {
		Emulator.highlight(label);
		fire();
	}

	/** Runs the command with this label once the shown screen has it. */
	static void command(String label) throws Exception {
		Emulator.waitFor("the command " + label, () -> Emulator.hasCommand(label));
		Emulator.command(label);
	}

	/** Types into the text box that the program shows, and OK. */
	static void type(String text) throws Exception {
		Emulator.waitFor("a text box", () -> App.display.getCurrent() instanceof TextBox);
		((TextBox) App.display.getCurrent()).setString(text);
		Emulator.command("OK");
		Emulator.waitFor("the canvas", () -> App.display.getCurrent() == Game.instance);
	}

	/** The words of the shown page, as the user reads them. */
	static String words() throws Exception {
		java.lang.reflect.Field parts = Link.class.getDeclaredField("parts");
		parts.setAccessible(true);
		StringBuffer text = new StringBuffer();
		java.util.Vector list = (java.util.Vector) parts.get(Emulator.shown());
		for (int i = 0; i < list.size(); ++i) {
			text.append(list.elementAt(i) instanceof String ? (String) list.elementAt(i) : " ");
		}
		return text.toString();
	}
}
