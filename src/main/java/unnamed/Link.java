/*
 * A screen of type 6 that shows a small HTML page: from http:// (HttpConnection), from
 * local:///NAME.htm (a resource of the jar) or from inline bytes. It shows text, line breaks,
 * links and forms (text, password and hidden inputs, submit buttons), or the image that an
 * http:// reply of an image type holds, keeps a history for
 * navigate, and loads on its own thread so that the caller never waits. A form or link whose
 * address is send:N is handed to Game.sendForm instead of being fetched.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

class Link extends Screen implements Runnable {
	/**
	 * One element of a page. type "a" is a link (name = href), "form" a form (name = action,
	 * value = method), anything else a form input of that type; label is the text written before
	 * an input, form the form it belongs to.
	 */
	static class Input {
		String name, type;
		String value;
		String label;
		Input form;

		Input(String type, String name, String value) {
			this.type = type;
			this.name = name;
			this.value = value;
		}
	}

	// Markers between the words of a page: line break, new block, new paragraph, end of a link.
	private static final Integer BREAK = new Integer(1), BLOCK = new Integer(2), PARAGRAPH = new Integer(3), END = new Integer(4);

	String url;
	Object key;
	private byte[] html;
	private Url page, target;
	private Vector history = new Vector();
	// The page: words (a leading space means "space before"), markers and Inputs, in order.
	private Vector parts = new Vector(), focusable = new Vector(), laidOut = new Vector();
	private Input focus;
	private boolean follow;
	private int[] xs = new int[0], lines = new int[0];
	private int laidWidth, lineCount, top, rows = 1;

	Link(String title, int icon, String url) {
		super(title, 6, new Vector(), icon);
		this.url = url;
		this.key = url;
		this.load(new Url(url, null));
	}

	Link(String title, int icon, String user, byte[] html) {
		super(title, 6, new Vector(), icon);
		this.url = user;
		this.key = user;
		this.html = html;
		this.load(null);
	}

	/** 3 goes back to the previous page of the history; other values do nothing. */
	void navigate(int how) {
		if (how == 3 && this.history.size() > 0) {
			Url previous = (Url) this.history.lastElement();
			this.history.removeElementAt(this.history.size() - 1);
			this.load(previous);
		}
	}

	void reload() {
		this.load(this.page);
	}

	private void open(Url address) {
		this.history.addElement(this.page);
		this.load(address);
	}

	/** Shows "Loading..." and fetches the address (null: the inline bytes) on a new thread. */
	private void load(Url address) {
		this.page = address;
		this.target = address;
		this.show(this.parse("Loading..."));
		new Thread(this).start();
	}

	public void run() {
		Url address = this.target;
		Vector page;
		try {
			Object data = address == null ? this.html : this.fetch(address);
			if (data == null) {
				throw new IOException("Cannot open " + address.buildUrl());
			}
			if (data instanceof Image) {
				page = new Vector();
				page.addElement(data);
			} else {
				page = this.parse(AppUtils.decodeUtf8Object(data));
			}
		} catch (Exception e) {
			page = this.parse("Error: " + e.getMessage());
		}
		if (address == this.target) {
			this.show(page);
			Game.instance.repaint();
		}
	}

	/** The reply's bytes, or the image when the reply is one. */
	private Object fetch(Url address) throws IOException {
		if (address.scheme.equals("local")) {
			return AppUtils.readAll(this.getClass().getResourceAsStream(address.buildUrl().substring(8)));
		}
		HttpConnection c = (HttpConnection) Connector.open(address.buildUrl());
		try {
			if (address.isPost) {
				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.openOutputStream();
				out.write(AppUtils.encodeUtf8(address.body));
				out.close();
			}
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			byte[] data = AppUtils.readAll(c.openInputStream());
			return c.getType() != null && c.getType().startsWith("image/") ? Image.createImage(data, 0, data.length) : data;
		} finally {
			c.close();
		}
	}

	private void show(Vector page) {
		Vector focusable = new Vector();
		for (int i = 0; i < page.size(); i++) {
			Object part = page.elementAt(i);
			if (part instanceof Input && !((Input) part).type.equals("hidden")) {
				focusable.addElement(part);
			}
		}
		this.focus = null;
		this.top = 0;
		this.focusable = focusable;
		this.parts = page;
	}

	/** Splits the page into words, markers and Inputs. */
	private Vector parse(String text) {
		Vector page = new Vector();
		Input form = null;
		String label = "";
		boolean space = false;
		int i = 0;
		while (i < text.length()) {
			if (text.charAt(i) <= ' ') {
				space = true;
				i++;
			} else if (text.charAt(i) != '<') {
				int end = i;
				while (end < text.length() && text.charAt(end) > ' ' && text.charAt(end) != '<') {
					end++;
				}
				String word = AppUtils.decodeHtmlEntities(text.substring(i, end));
				page.addElement(space ? " " + word : word);
				label = label.length() == 0 ? word : label + " " + word;
				space = false;
				i = end;
			} else if (text.startsWith("<!--", i)) {
				i = text.indexOf("-->", i);
				i = i < 0 ? text.length() : i + 3;
			} else {
				int end = text.indexOf('>', i);
				if (end < 0) {
					end = text.length();
				}
				String tag = text.substring(i + 1, end).trim();
				i = end + 1;
				if (tag.endsWith("/")) {
					tag = tag.substring(0, tag.length() - 1);
				}
				int n = 0;
				while (n < tag.length() && tag.charAt(n) > ' ') {
					n++;
				}
				String name = tag.substring(0, n).toLowerCase();
				if (name.equals("title") || name.equals("script") || name.equals("style")) {
					i = text.indexOf("</", i);
					i = i < 0 ? text.length() : i;
				} else if (name.equals("br")) {
					page.addElement(BREAK);
				} else if (name.equals("p") || name.equals("/p") || name.length() == 2 && name.charAt(0) == 'h' || name.length() == 3 && name.startsWith("/h")) {
					page.addElement(PARAGRAPH);
					label = "";
				} else if (name.equals("div") || name.equals("/div") || name.equals("/form") || name.equals("li") || name.equals("tr")) {
					page.addElement(BLOCK);
					label = "";
				} else if (name.equals("form")) {
					String method = attribute(tag, "method");
					form = new Input("form", attribute(tag, "action"), method == null ? "get" : method.toLowerCase());
					page.addElement(BLOCK);
					label = "";
				} else if (name.equals("a") && attribute(tag, "href") != null) {
					page.addElement(new Input("a", attribute(tag, "href"), null));
				} else if (name.equals("/a")) {
					page.addElement(END);
				} else if (name.equals("input")) {
					String type = attribute(tag, "type");
					String value = attribute(tag, "value");
					type = type == null ? "text" : type.toLowerCase();
					// Input types other than these are shown as text inputs.
					if (!type.equals("hidden") && !type.equals("password") && !type.equals("submit")) {
						type = "text";
					}
					Input input = new Input(type, attribute(tag, "name"), value);
					if (value == null) {
						input.value = input.type.equals("submit") ? "Submit" : "";
					}
					input.form = form;
					input.label = label.endsWith(":") ? label.substring(0, label.length() - 1) : label;
					if (input.label.length() == 0) {
						input.label = input.name == null ? "" : input.name;
					}
					prefill(input);
					page.addElement(input);
					label = "";
				}
			}
		}
		return page;
	}

	/** Inputs named like a Game field that the code sets for a page start with its value. */
	private static void prefill(Input input) {
		Game game = Game.instance;
		String value = null;
		switch (input.name == null ? "" : input.name) {
		case "voipAddress":
			value = game.voipAddress;
			break;
		case "voipSource":
			value = game.voipSource;
			break;
		case "inviteNumber":
			// inviteNumber is kept without "+"; the invite request takes "+" and the number.
			value = game.inviteNumber == null ? null : "+" + game.inviteNumber;
			break;
		case "pendingPhone":
			value = game.pendingPhone;
			break;
		case "pendingLogin":
			// Server message 62 fills the phone input of the sign-in form through this field.
			value = game.pendingLogin == null ? null : game.pendingLogin.value;
			game.pendingLogin = input;
			break;
		}
		if (value != null) {
			input.value = value;
		}
	}

	/** The value of a name=value, name="value" or name='value' attribute of a tag, or null. */
	private static String attribute(String tag, String key) {
		int i = 0, length = tag.length();
		while (i < length && tag.charAt(i) > ' ') {
			i++;
		}
		while (i < length) {
			while (i < length && tag.charAt(i) <= ' ') {
				i++;
			}
			int end = i;
			while (end < length && tag.charAt(end) > ' ' && tag.charAt(end) != '=') {
				end++;
			}
			String name = tag.substring(i, end).toLowerCase();
			String value = "";
			i = end;
			while (i < length && tag.charAt(i) <= ' ') {
				i++;
			}
			if (i < length && tag.charAt(i) == '=') {
				i++;
				while (i < length && tag.charAt(i) <= ' ') {
					i++;
				}
				char quote = i < length ? tag.charAt(i) : ' ';
				if (quote == '"' || quote == '\'') {
					end = tag.indexOf(quote, i + 1);
					end = end < 0 ? length : end;
					value = tag.substring(i + 1, end);
					i = end + 1;
				} else {
					end = i;
					while (end < length && tag.charAt(end) > ' ') {
						end++;
					}
					value = tag.substring(i, end);
					i = end;
				}
			} else if (end == i) {
				i++;
			}
			if (name.equals(key)) {
				return AppUtils.decodeHtmlEntities(value);
			}
		}
		return null;
	}

	/** Places every part: xs[i] and lines[i]; text and password inputs take a whole line. */
	private void layout(Vector page, int w, Font font) {
		int[] xs = new int[page.size()], lines = new int[page.size()];
		int x = 0, line = 0, lastLine = -2;
		for (int i = 0; i < page.size(); i++) {
			Object part = page.elementAt(i);
			int width = 0;
			boolean space = false;
			if (part == BREAK) {
				line++;
				x = 0;
			} else if (part == BLOCK || part == PARAGRAPH) {
				if (x > 0) {
					line++;
					x = 0;
				}
				if (part == PARAGRAPH && line < lastLine + 2) {
					line = lastLine + 2;
				}
			} else if (part instanceof String) {
				String word = (String) part;
				space = word.startsWith(" ");
				width = font.stringWidth(space ? word.substring(1) : word);
			} else if (part instanceof Image) {
				width = ((Image) part).getWidth();
			} else if (part instanceof Input) {
				Input input = (Input) part;
				if (input.type.equals("text") || input.type.equals("password")) {
					if (x > 0) {
						line++;
						x = 0;
					}
					width = w;
				} else if (input.type.equals("submit")) {
					width = font.stringWidth(input.value) + 8;
					space = true;
				}
			}
			if (width > 0) {
				int gap = space && x > 0 ? font.charWidth(' ') : 0;
				if (x > 0 && x + gap + width > w) {
					line++;
					x = 0;
					gap = 0;
				}
				x += gap;
				// A link starts on the line of its first word.
				if (i > 0 && page.elementAt(i - 1) instanceof Input && ((Input) page.elementAt(i - 1)).type.equals("a")) {
					xs[i - 1] = x;
					lines[i - 1] = line;
				}
				// a picture takes the lines of its height
				lastLine = part instanceof Image ? line + (((Image) part).getHeight() - 1) / (font.getHeight() + 2) : line;
			}
			xs[i] = x;
			lines[i] = line;
			x += width;
		}
		this.xs = xs;
		this.lines = lines;
		this.lineCount = lastLine + 1;
		this.laidWidth = w;
		this.laidOut = page;
	}

	private int lineOf(Input input) {
		int i = this.laidOut.indexOf(input);
		return i < 0 ? 0 : this.lines[i];
	}

	/** Draws the page in the rectangle, scrolled so that the focused element is visible. */
	void paint(Graphics g, int x, int y, int w, int h) {
		Font font = Game.instance.defaultFont;
		Vector page = this.parts;
		if (page != this.laidOut || w != this.laidWidth) {
			this.layout(page, w, font);
		}
		int lineHeight = font.getHeight() + 2;
		this.rows = Math.max(1, h / lineHeight);
		if (this.follow && this.focus != null) {
			int line = this.lineOf(this.focus);
			if (line < this.top) {
				this.top = line;
			} else if (line >= this.top + this.rows) {
				this.top = line - this.rows + 1;
			}
			this.follow = false;
		}
		this.top = Math.max(0, Math.min(this.top, this.lineCount - this.rows));
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, y, w, h);
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
		g.setFont(font);
		Input link = null;
		for (int i = 0; i < page.size(); i++) {
			Object part = page.elementAt(i);
			Input input = part instanceof Input ? (Input) part : null;
			if (input != null && input.type.equals("a")) {
				link = input;
			} else if (part == END) {
				link = null;
			}
			int line = this.lines[i] - this.top;
			if (line < 0 && !(part instanceof Image) || line >= this.rows) {
				continue;
			}
			int left = x + this.xs[i], base = y + line * lineHeight + 1;
			if (part instanceof String) {
				String word = (String) part;
				word = word.startsWith(" ") ? word.substring(1) : word;
				int width = font.stringWidth(word);
				if (link != null && link == this.focus) {
					g.setColor(0x0000C0);
					g.fillRect(left - 1, base - 1, width + 2, lineHeight);
					g.setColor(0xFFFFFF);
				} else if (link != null) {
					g.setColor(0x0000C0);
					g.drawLine(left, base + font.getBaselinePosition() + 1, left + width - 1, base + font.getBaselinePosition() + 1);
				} else {
					g.setColor(0x000000);
				}
				g.drawString(word, left, base, Graphics.TOP | Graphics.LEFT);
			} else if (part instanceof Image) {
				g.drawImage((Image) part, left, base, Graphics.TOP | Graphics.LEFT);
			} else if (input != null && !input.type.equals("a") && !input.type.equals("hidden")) {
				boolean button = input.type.equals("submit");
				String value = input.value;
				if (input.type.equals("password")) {
					value = "";
					for (int k = 0; k < input.value.length(); k++) {
						value += "*";
					}
				}
				int width = button ? font.stringWidth(value) + 8 : w - 1;
				g.setColor(input == this.focus ? 0x0000C0 : button ? 0xE0E0E0 : 0xFFFFFF);
				g.fillRect(left, base - 1, width, lineHeight - 1);
				g.setColor(input == this.focus ? 0x0000C0 : 0x808080);
				g.drawRect(left, base - 1, width - 1, lineHeight - 2);
				g.setColor(input == this.focus ? 0xFFFFFF : 0x000000);
				g.drawString(value, left + (button ? 4 : 2), base, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Moves the focus to the next (dir 1) or previous (dir -1) link, input or button when it is
	 * less than a screen away; otherwise, and on pages without any, scrolls by a screen.
	 */
	void moveFocus(int dir) {
		if (this.parts != this.laidOut) {
			this.layout(this.parts, this.laidWidth, Game.instance.defaultFont);
		}
		Vector focusable = this.focusable;
		int next = focusable.indexOf(this.focus);
		if (next < 0) {
			next = dir > 0 ? focusable.size() : -1;
			for (int i = 0; i < focusable.size(); i++) {
				int line = this.lineOf((Input) focusable.elementAt(i));
				if (dir > 0 ? line >= this.top && next == focusable.size() : line < this.top + this.rows) {
					next = i;
				}
			}
		} else {
			next += dir;
		}
		int line = next >= 0 && next < focusable.size() ? this.lineOf((Input) focusable.elementAt(next)) : -1;
		if (line >= 0 && line > this.top - this.rows && line < this.top + 2 * this.rows - 1) {
			this.focus = (Input) focusable.elementAt(next);
			this.follow = true;
		} else {
			this.top = Math.max(0, Math.min(this.top + dir * Math.max(1, this.rows - 1), this.lineCount - this.rows));
			if (this.focus != null && (this.lineOf(this.focus) < this.top || this.lineOf(this.focus) >= this.top + this.rows)) {
				this.focus = null;
			}
		}
	}

	/**
	 * FIRE on the focused element: follows a link, asks for the text of an input, or submits the
	 * form of a button. Runs on the canvas's worker thread, as it waits for the input box.
	 */
	void activate() {
		Input input = this.focus;
		if (input == null) {
			return;
		}
		if (input.type.equals("a")) {
			if (input.name.startsWith("send:")) {
				Game.instance.sendForm(Integer.parseInt(input.name.substring(5)), new Vector());
			} else {
				this.open(new Url(input.name, this.page));
			}
		} else if (input.type.equals("submit")) {
			if (input.form != null) {
				this.submit(input.form, input);
			}
		} else {
			App.midlet.showInput(input.label, input.value, 100, input.type.equals("password") ? TextField.PASSWORD : TextField.ANY);
			String answer = App.midlet.waitForInput(true);
			if (answer != null) {
				input.value = answer;
			}
		}
	}

	/** Sends the form's values in order: to Game for send:N, otherwise as a GET or POST request. */
	private void submit(Input form, Input button) {
		Vector page = this.parts, values = new Vector();
		String action = form.name == null ? "" : form.name;
		boolean send = action.startsWith("send:");
		Url address = send ? null : new Url(action, this.page);
		if (address != null) {
			address.isPost = form.value.equals("post");
		}
		for (int i = 0; i < page.size(); i++) {
			Object part = page.elementAt(i);
			if (!(part instanceof Input) || ((Input) part).form != form) {
				continue;
			}
			Input input = (Input) part;
			if (send && !input.type.equals("submit")) {
				values.addElement(input.value);
			} else if (!send && input.name != null && (input == button || !input.type.equals("submit"))) {
				address.addParameter(input.name, input.value);
			}
		}
		if (send) {
			Game.instance.sendForm(Integer.parseInt(action.substring(5)), values);
		} else {
			this.open(address);
		}
	}
}
