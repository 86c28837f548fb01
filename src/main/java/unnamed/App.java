/*
 * The MIDlet: reads the settings from the JAD, creates the main canvas and starts its thread.
 * It also holds the display and the blocking dialogs (a choice list and a text box) that the
 * canvas's worker thread uses.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class App extends MIDlet implements CommandListener {
	static Display display;
	static App midlet;
	static Displayable previous;
	// the settings from the JAD: where the server is and how to reach it
	static String serverHost, serverPath;
	static int serverPort, connectionType;

	private TextBox input;
	private List list;
	private String answer;
	private int chosen;
	private volatile boolean waiting;
	private final Command ok = new Command("OK", Command.OK, 1);
	private final Command cancel = new Command("Cancel", Command.CANCEL, 2);
	private final Command emoticon = new Command("Emoticon", Command.SCREEN, 3);

	protected void startApp() {
		if (midlet != null) {
			return;
		}
		midlet = this;
		display = Display.getDisplay(this);
		serverHost = setting("Server-Host", "127.0.0.1");
		serverPath = setting("Server-Path", "");
		serverPort = Integer.parseInt(setting("Server-Port", "8080"));
		connectionType = Integer.parseInt(setting("Connection-Type", "0"));
		String proxy = getAppProperty("Proxy-Host");
		if (proxy != null) {
			HttpTunnel.proxyHost = proxy;
		}
		MessengerScreen screen = new MessengerScreen();
		display.setCurrent(screen);
		new Thread(screen).start();
	}

	private String setting(String name, String fallback) {
		String value = getAppProperty(name);
		return value == null || value.length() == 0 ? fallback : value.trim();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		Game.instance.closing = true;
	}

	static void exit() {
		Game.instance.closing = true;
		midlet.notifyDestroyed();
	}

	/** Shows a list of options and blocks until one is chosen; the index, or -1 on cancel. */
	int choose(String title, String[] options) {
		Displayable before = display.getCurrent();
		list = new List(title, List.IMPLICIT, options, null);
		list.addCommand(cancel);
		list.setCommandListener(this);
		chosen = -1;
		waiting = true;
		display.setCurrent(list);
		block();
		list = null;
		display.setCurrent(before);
		return chosen;
	}

	void showInput(String title, String text, int maxSize, int constraints) {
		showInput(title, text, maxSize, constraints, -1);
	}

	/** The chat form: a text box that also offers emoticons; waitForInput blocks for the answer. */
	void showInput(String title, String text, int maxSize, int constraints, int mode) {
		input = new TextBox(title, null, maxSize, constraints);
		if (text != null && text.length() <= maxSize) {
			input.setString(text);
		}
		input.addCommand(ok);
		input.addCommand(cancel);
		if (mode >= 0) {
			input.addCommand(emoticon);
		}
		input.setCommandListener(this);
		answer = null;
		// set before the box shows, so that an answer given at once is not missed
		waiting = true;
		display.setCurrent(input);
	}

	/** The text of the input box, or null when it was cancelled; then the canvas is shown again. */
	String waitForInput(boolean showCanvas) {
		block();
		input = null;
		if (showCanvas) {
			display.setCurrent(Game.instance);
		}
		return answer;
	}

	/** Adds text to the input being edited, at its caret. */
	void addText(String text) {
		if (input != null) {
			input.insert(text, input.getCaretPosition());
			display.setCurrent(input);
		}
	}

	private synchronized void block() {
		while (waiting) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private synchronized void release() {
		waiting = false;
		notifyAll();
	}

	public void commandAction(Command c, Displayable d) {
		if (d == list) {
			if (c == List.SELECT_COMMAND) {
				chosen = list.getSelectedIndex();
			}
			release();
		} else if (c == emoticon) {
			previous = input;
			display.setCurrent(new EmoticonPicker());
		} else if (d == input) {
			answer = c == ok ? input.getString() : null;
			release();
		}
	}
}
