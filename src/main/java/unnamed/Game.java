/*
 * The main canvas: the open screens, the session state that the message handlers share, the
 * drawing of every screen type, the keys and soft-key commands, and the worker thread that runs
 * incoming messages and queued commands. MessengerScreen supplies processIncoming and
 * handleCommand.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import multime.MultiME;
import multime.misc.PublicKeys;

public abstract class Game extends Canvas implements CommandListener, ItemCommandListener, PublicKeys, Runnable {
	static Game instance;
	static int[] palette = { 0xFFFFFF, 0xFF0000, 0x00A000, 0x0000FF, 0xFF8000, 0x800080, 0x008080, 0x808080, 0x000000 };
	static String[] colorTagParts = { "[c", "]" };
	static String[] emoticonTagDelimiters = { "[e", "]" };

	Form accountForm, composeForm, editForm, photoForm;
	Vector activeBuddies = new Vector(), friends = new Vector(), idleBuddies = new Vector(), pinnedBuddies = new Vector();
	Vector newBuddies = new Vector(), pendingBuddies = new Vector(), searchResults;
	int albumId, commandId = -1, currentIndex, dirtyCount, nextAction, pendingAction, photoSize, primaryValue, sortOrder;
	int screenHeight, screenWidth, secondaryValue, viewMode = 1;
	boolean blogEnabled, busy, closing, connected, groupedView, groupsVisible, listExpanded, groupsLoaded;
	Font defaultFont = Font.getDefaultFont();
	Image[] defaultIcons, gameIcons;
	Vector emoticonData = new Vector(), gameIconData = new Vector();
	MenuEntry feedbackEntry, menuAnchor, menuAnchorEnd, papayaEntry;
	FileChooser fileChooser;
	String[] networkNames = new String[0], mediaUrls = { "capture://video", "capture://image" };
	String[] snapshotEncodings = { "encoding=jpeg", "encoding=jpeg&width=160&height=120", "encoding=png" };
	Vector groups = new Vector(), lobbyItems = new Vector(), menu = new Vector(), menuFlags = new Vector();
	Vector imAccounts = new Vector(), onlineTimes = new Vector(), pendingBatches = new Vector();
	Vector pendingRequest = new Vector(), roomList = new Vector(), ruleQueue = new Vector(), ruleValues = new Vector();
	Vector screens = new Vector(), selectedIds = new Vector(), serverData = new Vector();
	String host, inviteNumber, miniBlog, ownNumber, path = "", pendingPhone, savedText, searchText, serverText;
	String sessionId, sessionUrl, statusMessage, userName, voipAddress, voipSource;
	Command itemCommand;
	long lastSyncTime;
	Hashtable nicknames = new Hashtable(), resources = new Hashtable();
	Link.Input pendingLogin;
	byte[] photoBytes;
	Player player;
	Buddy selectedBuddy;
	Object stateKey, stateLabel, stateSize, stateImage, stateAnchor, stateText;
	Object[] stateKeys, stateLabels, stateSizes, stateImages, stateAnchors, stateTexts;
	TextField toField;
	NetworkConnection transport;
	VideoControl videoControl;

	// the record store that keeps the signed-in account: [phone, password]
	private static final String ACCOUNT = "account";
	// key state that scripts poll, one bit per game action
	private static int keysDown, keysPressed, keysReleased;
	private final Command yes = new Command("Yes", Command.OK, 0), no = new Command("No", Command.CANCEL, 0);
	private Command[] shownCommands = new Command[0];
	private volatile String shownCommandKey = "";
	// FIRE on a page, run by the worker thread because following a link or editing may block
	private volatile boolean pageFire;

	Game() {
		instance = this;
		setCommandListener(this);
		itemCommand = new Command("Remove field", Command.ITEM, 113);
		screenWidth = getWidth();
		screenHeight = getHeight() - 2 * lineHeight();
		defaultIcons = new Image[80];
		for (int i = 0; i < defaultIcons.length; ++i) {
			defaultIcons[i] = Image.createImage(12, 12);
		}
		gameIcons = new Image[0];
		host = App.serverHost + ":" + App.serverPort;
		path = App.serverPath;
		if (AppUtils.recordStoreExists("papayachatroomrule")) {
			ruleValues = (Vector) AppUtils.deserialize(AppUtils.loadRecord("papayachatroomrule"));
		}
		String[] labels = { "Write a Message", "Message history", "Search a friend", "Chat rooms", "Game lobby", "My circles", "Create a circle", "Search circles", "Create a group", "Search groups", "Photo", "Mails", "Score", "VOIP call", "Invite", "Credit", "My homepage", "Add IM", "Exit" };
		int[] codes = { 2010, 2011, 2022, 2033, 4010, 2050, 2051, 2052, 6020, 6022, 2021, 2028, 2150, 2016, 2003, 2004, 2005, 2012, 2001 };
		int[] icons = { 34, 34, 59, 27, 50, 43, 43, 43, 45, 45, 58, 51, 50, 48, 27, 40, 25, 4, 41 };
		for (int i = 0; i < codes.length; ++i) {
			menu.addElement(new MenuEntry(labels[i], icons[i], codes[i], 0));
		}
		menuAnchorEnd = (MenuEntry) menu.elementAt(4);
		screens.addElement(new Screen("Menu", 1, menu, 22));
		// with an account kept, run signs in by itself
		if (!AppUtils.recordStoreExists(ACCOUNT)) {
			screens.addElement(new Link("Welcome", 22, "local:///first.htm"));
			currentIndex = 1;
		}
	}

	abstract void handleCommand(Screen screen, Vector list, Selectable selection);

	abstract void processIncoming();

	// ---- the worker thread ----

	public void run() {
		if (screens.size() == 1) {
			finishSignIn();
		}
		while (!closing) {
			try {
				for (int i = 0; i < 10 && transport != null; ++i) {
					processIncoming();
				}
				if (pageFire) {
					pageFire = false;
					((Link) shown()).activate();
				}
				if (commandId != -1) {
					Screen screen = shown();
					handleCommand(screen, shownList(screen), highlighted(screen));
				}
				Screen screen = shown();
				if (screen instanceof ScriptScreen && screen.started) {
					// each Vector that message 22 queued goes to the script's function "data"
					for (Vector pending = ((ScriptScreen) screen).pendingData; pending.size() > 0; pending.removeElementAt(0)) {
						((ScriptScreen) screen).callFunction("data", new Object[] { pending.elementAt(0) });
					}
					((ScriptScreen) screen).callFunction("draw", null);
				}
				if (pendingAction == 0 && nextAction == 0) {
					savedText = statusMessage;
				}
				updateCommands();
				repaint();
				Thread.sleep(50);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/** The shown screen; the index is kept in range after a screen was closed. */
	Screen shown() {
		if (currentIndex >= screens.size()) {
			currentIndex = screens.size() - 1;
		}
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		Screen screen = (Screen) screens.elementAt(currentIndex);
		screen.unread = false;
		return screen;
	}

	private static boolean isRoom(Screen s) {
		return s.type == 14 || s.type == 10 && ((RoomScreen) s).category == 0 || s.type == 12 && ((LobbyScreen) s).category == 0;
	}

	private static Vector members(Screen s) {
		return s.type == 12 ? ((LobbyScreen) s).members : ((RoomScreen) s).members;
	}

	private static Vector messages(Screen s) {
		return s.type == 12 ? ((LobbyScreen) s).messages : ((RoomScreen) s).messages;
	}

	private static boolean membersShown(Screen s) {
		return s.type == 14 || (s.type == 12 ? ((LobbyScreen) s).showingMembers : ((RoomScreen) s).showingMembers);
	}

	private static int focusArea(Screen s) {
		return s.type == 12 ? ((LobbyScreen) s).focusArea : ((RoomScreen) s).focusArea;
	}

	private static void setFocusArea(Screen s, int area) {
		if (s.type == 12) {
			((LobbyScreen) s).focusArea = area;
		} else {
			((RoomScreen) s).focusArea = area;
		}
	}

	/** The rows a screen shows, which its highlight indexes. */
	Vector shownList(Screen s) {
		if (isRoom(s)) {
			if (!membersShown(s)) {
				setFocusArea(s, 0);
			}
			return focusArea(s) == 1 ? members(s) : messages(s);
		}
		if (s.type == 2 && searchResults != null) {
			return searchResults;
		}
		if (s.type == 2 && s.onlineOnly) {
			// the filter (cmd 1013) keeps the contacts who are online
			Vector online = new Vector();
			for (int i = 0; i < s.items.size(); ++i) {
				if (!(s.items.elementAt(i) instanceof Buddy) || ((Buddy) s.items.elementAt(i)).state > 0) {
					online.addElement(s.items.elementAt(i));
				}
			}
			return online;
		}
		return s.items;
	}

	Selectable highlighted(Screen s) {
		Vector list = shownList(s);
		return list != null && s.index >= 0 && s.index < list.size() ? (Selectable) list.elementAt(s.index) : null;
	}

	// ---- commands ----

	public void commandAction(Command c, Displayable d) {
		if (c == yes || c == no) {
			answerPrompt(c == yes);
		} else {
			commandId = c.getPriority();
		}
	}

	public void commandAction(Command c, Item item) {
		if (item instanceof TextField) {
			toField = (TextField) item;
		}
		commandId = c.getPriority();
	}

	/** Yes runs the pending action; No runs 2, or the decline case where the code has one. */
	private void answerPrompt(boolean accept) {
		int action = pendingAction != 0 ? pendingAction : nextAction;
		if (pendingAction == 0) {
			nextAction = 0;
		}
		if (accept) {
			commandId = action;
		} else {
			commandId = action == 1021 ? 1022 : action == 6030 ? 6031 : action == 1018 ? 1019 : action == 2025 ? 2026 : 2;
		}
	}

	/** The command ids of the soft keys for a screen, by its type and state. */
	private int[] commandIds(Screen s) {
		Selectable sel = highlighted(s);
		Vector v = new Vector();
		switch (s.type) {
			case 1:
				if (sel instanceof MenuEntry && ((MenuEntry) sel).code == 2013) {
					v.addElement(new Integer(2038));
				}
				add(v, new int[] { 9910 });
				break;
			case 2:
				if (sel instanceof Buddy) {
					Buddy b = (Buddy) sel;
					if (b.attrs.get(new Integer(100)) != null) {
						add(v, new int[] { 6, 7 });
					}
					if (phoneOf(b) != null) {
						add(v, new int[] { 9, 10 });
					}
					add(v, new int[] { 12, 14, 15, 25 });
				}
				add(v, new int[] { 20, 70 });
				if (searchResults != null) {
					v.addElement(new Integer(3));
				}
				add(v, new int[] { 80, 4, 8, 2062, 13, 1013, 1090, 1092, 9920, 9502 });
				break;
			case 3:
				add(v, new int[] { 1002, 1003, 9930, 9503 });
				break;
			case 4: {
				Object contact = s.params.elementAt(0);
				if (contact instanceof Buddy) {
					add(v, new int[] { 3004, 3032, 3035 });
				} else if (s.params.size() > 4) {
					v.addElement(new Integer(3003));
				}
				// a chat known by id only (params[4]) has a nickname, not a number, in params[1]
				if (contact instanceof Buddy ? phoneOf((Buddy) contact) != null : s.params.size() <= 4 && s.params.elementAt(1) != null) {
					add(v, new int[] { 3033, 3022, 3023, 3030 });
				}
				if (s.params.size() > 4 && s.params.elementAt(4) != null) {
					v.addElement(new Integer(3011));
				}
				if (contact == null) {
					v.addElement(new Integer(3020));
				}
				v.addElement(new Integer(3034));
				addMedia(v, sel);
				add(v, new int[] { 9950, 9513 });
				break;
			}
			case 5:
				add(v, new int[] { 1004, 1005, 1009, 1010 });
				addMedia(v, sel);
				add(v, new int[] { 9930, 9531 });
				break;
			case 6:
				add(v, new int[] { 1011, 1012, 4052, 4059, 9990, 9706 });
				break;
			case 9:
				add(v, new int[] { s.started || ((ScriptScreen) s).state == 1 ? 3014 : 3013, 9970, 9515 });
				break;
			case 11:
				add(v, new int[] { 3005, 3009, 3010 });
				addMedia(v, sel);
				add(v, new int[] { 9950, 9701 });
				break;
			case 10:
			case 12:
			case 14:
				if (!isRoom(s)) {
					add(v, s.type == 10 ? new int[] { 2035, 1030, 9960, 1206 } : sel instanceof GameItem && ((GameItem) sel).code == 4018 ? new int[] { 4035, 4036, 2142, 9970, 9520 } : new int[] { 4035, 4036, 9970, 9520 });
					break;
				}
				v.addElement(new Integer(s.type == 12 ? 1014 : 1015));
				if (focusArea(s) == 1 && sel != null) {
					add(v, s.type == 10 ? new int[] { 1016, 1024, 1017, 1027, 1031 } : s.type == 12 ? new int[] { 1024, 1017 } : new int[] { 1016, 1024 });
				}
				if (s.type == 10) {
					add(v, new int[] { 1032, 1040, 1023, 6040 });
				} else if (s.type == 12) {
					add(v, new int[] { 1006, 4016 });
				} else {
					add(v, new int[] { 1040, 6002, 6005, 6006, 6007, 6008, 6010, 6015 });
				}
				if (s.type != 14) {
					v.addElement(new Integer(membersShown(s) ? 5016 : 5017));
				}
				addMedia(v, sel);
				add(v, s.type == 10 ? new int[] { 9960, 9516 } : s.type == 12 ? new int[] { 9970, 9520 } : new int[] { 9980, 1206 });
				break;
		}
		int[] ids = new int[v.size()];
		for (int i = 0; i < ids.length; ++i) {
			ids[i] = ((Integer) v.elementAt(i)).intValue();
		}
		return ids;
	}

	private static void add(Vector v, int[] ids) {
		for (int i = 0; i < ids.length; ++i) {
			v.addElement(new Integer(ids[i]));
		}
	}

	private static void addMedia(Vector v, Selectable sel) {
		if (sel instanceof ChatMessage && ((ChatMessage) sel).isMedia()) {
			v.addElement(new Integer(925));
		}
	}

	private static final int[] LABEL_IDS = { 2038, 6, 7, 9, 10, 12, 14, 15, 20, 25, 70, 3, 80, 4, 8, 2062, 13, 1013, 1090, 1092, 1002, 1003, 3004, 3003, 3033, 3011, 3020, 3022, 3023, 3030, 3032, 3034, 3035, 1004, 1005, 1009, 1010, 1011, 1012, 4052, 4059, 3013, 3014, 3005, 3009, 3010, 2035, 1030, 4035, 4036, 2142, 1015, 1014, 1016, 1024, 1017, 1027, 1031, 1032, 1040, 1023, 6040, 1006, 4016, 6002, 6005, 6006, 6007, 6008, 6010, 6015, 5016, 5017, 925 };
	private static final String[] LABELS = { "Remove", "Profile", "Invite to game", "VOIP call", "Call", "Invite", "Details", "Edit", "New contact", "Delete", "Search", "Show all", "Sort", "Expand/Collapse", "Grouped view", "Show groups/Hide groups", "Busy/Online", "Online only/Show all", "Erase all contacts", "Erase phone contacts", "Online only/Show all", "Sign out", "Write", "Write", "SMS", "Add as trusted friend", "Add to contacts", "VOIP call", "Call", "Invite", "Send photo", "Send file", "Nudge", "Write", "Send photo", "Send file", "Nudge", "Back", "Reload", "Upload photo", "Upload file", "Start", "Pause/Resume", "Write", "Profile", "Add as trusted friend", "Search chat room", "Tree of chat room", "Search game table", "Search player", "Rules", "Write", "Write", "Chat", "Profile", "Add as trusted friend", "Kick", "Allow private chat", "Allow all/Allow none", "Colour", "Chat room tree", "Rule", "Ready", "Cancel ready", "Send photo", "Block/Unblock", "Leave group", "Invite friends", "Delete members", "Disband", "View a group", "Hide members", "Show members", "Open in phone browser" };

	/** The command of an id; a toggle's label names what it will do now. */
	private Command command(int id, Screen s) {
		if (id >= 9910 && id <= 9990) {
			return new Command("Help", Command.HELP, id);
		}
		if (id >= 9500 && id < 9800 || id == 1206) {
			return new Command(id == 9502 ? "Back" : id == 9516 || id == 9520 ? "Leave" : "Close", Command.BACK, id);
		}
		for (int i = 0; i < LABEL_IDS.length; ++i) {
			if (LABEL_IDS[i] == id) {
				String label = LABELS[i];
				int slash = label.indexOf('/');
				if (slash > 0) {
					boolean on = id == 4 ? listExpanded : id == 2062 ? groupsVisible : id == 13 ? viewMode == 3 : id == 1002 ? s.items == s.onlineRows
							: id == 1013 ? s.onlineOnly : id == 3014 ? !s.started : id == 1032 ? ((RoomScreen) s).allowAll : (((RoomScreen) s).flags & 1) > 0;
					label = on ? label.substring(slash + 1) : label.substring(0, slash);
				}
				return new Command(label, Command.SCREEN, id);
			}
		}
		return new Command(String.valueOf(id), Command.SCREEN, id);
	}

	/** Puts the shown screen's commands, or Yes and No while a prompt waits, on the soft keys. */
	private void updateCommands() {
		boolean prompt = pendingAction != 0 || nextAction != 0;
		Screen s = shown();
		int[] ids = prompt ? new int[0] : commandIds(s);
		Command[] commands = prompt ? new Command[] { yes, no } : new Command[ids.length];
		StringBuffer key = new StringBuffer(prompt ? "prompt" : "");
		for (int i = 0; i < ids.length; ++i) {
			commands[i] = command(ids[i], s);
			key.append(',').append(commands[i].getLabel());
		}
		if (key.toString().equals(shownCommandKey)) {
			return;
		}
		final Command[] next = commands;
		final String nextKey = key.toString();
		// the event thread walks the commands: change them there, and record the set once it shows
		App.display.callSerially(new Runnable() {
			public void run() {
				for (int i = 0; i < shownCommands.length; ++i) {
					removeCommand(shownCommands[i]);
				}
				shownCommands = next;
				for (int i = 0; i < shownCommands.length; ++i) {
					addCommand(shownCommands[i]);
				}
				shownCommandKey = nextKey;
			}
		});
	}

	// ---- keys ----

	protected void keyPressed(int keyCode) {
		MultiME.globalKeyPressed(this, keyCode);
	}

	protected void keyRepeated(int keyCode) {
		MultiME.globalKeyRepeated(this, keyCode);
	}

	protected void keyReleased(int keyCode) {
		MultiME.globalKeyReleased(this, keyCode);
	}

	private int action(int keyCode) {
		try {
			return getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public void __keyPressed(int keyCode) {
		int action = action(keyCode);
		keysDown |= 1 << action;
		keysPressed |= 1 << action;
		Screen s = shown();
		if ((pendingAction != 0 || nextAction != 0) && action == FIRE) {
			answerPrompt(true);
		} else if (s.type == 9 && s.started) {
			// a running game takes every key
		} else if (action == LEFT || action == RIGHT) {
			currentIndex = (currentIndex + (action == LEFT ? screens.size() - 1 : 1)) % screens.size();
		} else if (action == UP || action == DOWN) {
			if (s.type == 6) {
				((Link) s).moveFocus(action == UP ? -1 : 1);
			} else {
				move(s, action == UP ? -1 : 1);
			}
		} else if (action == FIRE) {
			fire(s);
		}
		repaint();
	}

	public void __keyRepeated(int keyCode) {
		int action = action(keyCode);
		if (action == UP || action == DOWN) {
			__keyPressed(keyCode);
		}
	}

	public void __keyReleased(int keyCode) {
		int action = action(keyCode);
		keysDown &= ~(1 << action);
		keysReleased |= 1 << action;
	}

	static boolean isKeyDown(int key) {
		return (keysDown & 1 << key) != 0;
	}

	boolean isKeyPressed(int key) {
		boolean pressed = (keysPressed & 1 << key) != 0;
		keysPressed &= ~(1 << key);
		return pressed;
	}

	static boolean isKeyReleased(int key) {
		boolean released = (keysReleased & 1 << key) != 0;
		keysReleased &= ~(1 << key);
		return released;
	}

	static void resetKeys() {
		keysDown = 0;
		keysPressed = 0;
		keysReleased = 0;
	}

	/** Moves the highlight; in a room it passes between the messages and the member panel. */
	private void move(Screen s, int step) {
		int size = shownList(s).size();
		int index = s.index + step;
		if (isRoom(s) && membersShown(s)) {
			if (focusArea(s) == 0 && index >= size && members(s).size() > 0) {
				setFocusArea(s, 1);
				index = 0;
			} else if (focusArea(s) == 1 && index < 0) {
				setFocusArea(s, 0);
				index = messages(s).size() - 1;
			}
			size = shownList(s).size();
		}
		s.index = Math.max(-1, Math.min(size - 1, index));
	}

	/** FIRE: the command of the highlighted row; with none, row 0. */
	private void fire(Screen s) {
		Selectable sel = highlighted(s);
		if (s.type == 6) {
			pageFire = true;
			return;
		}
		if (sel == null) {
			move(s, 1);
			return;
		}
		boolean media = sel instanceof ChatMessage && ((ChatMessage) sel).isMedia();
		switch (s.type) {
			case 1:
				commandId = 2030;
				break;
			case 2:
				commandId = sel instanceof Group ? ((Group) sel).commandId : 5;
				break;
			case 3:
				commandId = 1001;
				break;
			case 4:
				commandId = media ? 924 : s.params.elementAt(0) instanceof Buddy ? 3004 : s.params.size() > 4 ? 3003 : 3033;
				break;
			case 5:
				commandId = media ? 924 : 1004;
				break;
			case 11:
				commandId = media ? 924 : 3005;
				break;
			case 10:
			case 12:
			case 14:
				if (!isRoom(s)) {
					commandId = s.type == 10 ? 2031 : 2032;
				} else if (focusArea(s) == 1) {
					commandId = s.type == 10 ? 1025 : s.type == 12 ? 1026 : 1016;
				} else {
					commandId = media ? 924 : s.type == 12 ? 1014 : 1015;
				}
				break;
		}
	}

	// ---- drawing ----

	private int lineHeight() {
		return defaultFont.getHeight() + 2;
	}

	protected void paint(Graphics g) {
		int w = getWidth(), h = getHeight(), lh = lineHeight();
		Screen s = shown();
		g.setFont(defaultFont);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);
		g.setColor(0x204080);
		g.fillRect(0, 0, w, lh);
		g.setColor(0xFFFFFF);
		StringBuffer title = new StringBuffer(s.title == null ? "" : s.title);
		for (int i = 0; i < screens.size(); ++i) {
			if (((Screen) screens.elementAt(i)).unread) {
				title.append(" *");
				break;
			}
		}
		g.drawString(title.toString(), 2, 1, Graphics.TOP | Graphics.LEFT);
		String position = "<" + (currentIndex + 1) + "/" + screens.size() + ">";
		g.drawString(position, w - 2, 1, Graphics.TOP | Graphics.RIGHT);
		// the status or the prompt, on up to three lines at the bottom
		String text = statusMessage;
		if (pendingAction != 0 || nextAction != 0) {
			text = (text == null ? "" : text) + " (Yes/No)";
		} else if (busy && text == null) {
			text = "Please wait...";
		}
		Vector status = wrap(text == null ? "" : text, w - 4, false);
		while (status.size() > 3) {
			status.removeElementAt(0);
		}
		int top = lh, bottom = h - lh * status.size();
		g.setClip(0, top, w, bottom - top);
		if (s.type == 6) {
			((Link) s).paint(g, 0, top, w, bottom - top);
		} else if (s.type == 9) {
			Vector images = ((ScriptScreen) s).images;
			if (images != null && images.size() > 0) {
				g.drawImage((Image) images.elementAt(0), 0, top, Graphics.TOP | Graphics.LEFT);
			}
		} else if (isRoom(s)) {
			int split = membersShown(s) ? top + (bottom - top) * 3 / 5 : bottom;
			int fg = s.type == 12 ? 0 : ((RoomScreen) s).color, bg = s.type == 12 ? 0xFFFFFF : ((RoomScreen) s).background;
			if (s.type != 12 && fg == bg) {
				fg = 0;
				bg = 0xFFFFFF;
			}
			drawRows(g, s, messages(s), focusArea(s) == 0, top, split, fg, bg);
			if (split < bottom) {
				drawRows(g, s, members(s), focusArea(s) == 1, split, bottom, 0, 0xE0E0E0);
			}
		} else {
			drawRows(g, s, shownList(s), true, top, bottom, 0, 0xFFFFFF);
		}
		g.setClip(0, 0, w, h);
		g.setColor(0xE0E0E0);
		g.fillRect(0, bottom, w, h - bottom);
		g.setColor(0);
		for (int i = 0; i < status.size(); ++i) {
			g.drawString((String) status.elementAt(i), 2, bottom + 1 + i * lh, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** The text a row shows: chat lines get their sender, contacts their state. */
	private String rowText(Screen s, Object row) {
		if (row instanceof ChatMessage) {
			ChatMessage m = (ChatMessage) row;
			if (m.kind > 0 && s.params != null && s.params.size() > 3 && s.params.elementAt(3) != null) {
				return s.params.elementAt(3) + ": " + m.text;
			}
			return m.kind == 0 || m.kind == -1 ? m.getLabel() : m.text;
		}
		if (row instanceof Buddy && listExpanded && ((Buddy) row).statusText != null) {
			return ((Buddy) row).getLabel() + " - " + ((Buddy) row).statusText;
		}
		return row == null ? "" : ((Selectable) row).getLabel();
	}

	private Image icon(int type) {
		if (type >= 1000 && type - 1000 < gameIcons.length) {
			return gameIcons[type - 1000];
		}
		return type >= 0 && type < defaultIcons.length ? defaultIcons[type] : null;
	}

	/** Draws rows between top and bottom, wrapped to the width, keeping the highlight in view. */
	private void drawRows(Graphics g, Screen s, Vector rows, boolean focused, int top, int bottom, int fg, int bg) {
		int w = getWidth(), lh = lineHeight();
		g.setColor(bg);
		g.fillRect(0, top, w, bottom - top);
		if (rows == null) {
			return;
		}
		int index = focused ? s.index : -1;
		Vector[] lines = new Vector[rows.size()];
		for (int i = 0; i < lines.length; ++i) {
			lines[i] = wrap(rowText(s, rows.elementAt(i)), w - 18, rows.elementAt(i) instanceof ChatMessage);
		}
		int first = focused ? Math.max(0, Math.min(s.firstShown, lines.length - 1)) : 0;
		if (index >= 0 && index < first) {
			first = index;
		}
		// with nothing highlighted the newest rows are shown; else the highlight stays in view
		int last = index >= 0 ? index : lines.length - 1;
		boolean chat = rows.size() > 0 && rows.elementAt(0) instanceof ChatMessage;
		if (index < 0 && chat || index >= 0) {
			if (index < 0) {
				first = 0;
			}
			int height = 0;
			for (int i = last; i >= first; --i) {
				height += lines[i].size() * lh;
				if (height > bottom - top) {
					first = i + 1;
					break;
				}
			}
		}
		if (focused) {
			s.firstShown = first;
		}
		int y = top;
		for (int i = first; i < lines.length && y < bottom; ++i) {
			int height = lines[i].size() * lh;
			if (i == index) {
				g.setColor(0x99CCFF);
				g.fillRect(0, y, w, height);
			}
			Object row = rows.elementAt(i);
			Image image = row instanceof Selectable && !(row instanceof ChatMessage) ? icon(((Selectable) row).getIconType()) : null;
			if (image != null) {
				g.drawImage(image, 2, y + 1, Graphics.TOP | Graphics.LEFT);
			}
			g.setColor(i == index ? 0 : fg);
			for (int j = 0; j < lines[i].size(); ++j) {
				if (row instanceof ChatMessage) {
					drawChatLine(g, (String) lines[i].elementAt(j), 16, y + j * lh);
				} else {
					g.drawString((String) lines[i].elementAt(j), 16, y + j * lh, Graphics.TOP | Graphics.LEFT);
				}
			}
			y += height;
		}
	}

	/**
	 * A chat line through AppUtils.tokenize: text, and the emoticon images of message 66 (blank
	 * where none came). Returns where the line ends; with no Graphics it only measures.
	 */
	private int drawChatLine(Graphics g, String line, int x, int y) {
		Vector tokens = AppUtils.tokenize(line, 0, 0);
		for (int k = 0; k < tokens.size(); ++k) {
			String text = (String) ((Vector) tokens.elementAt(k)).elementAt(0);
			int n = ((Integer) ((Vector) tokens.elementAt(k)).elementAt(1)).intValue();
			Image image = n >= 0 && EmoticonPicker.smileyImages != null && n < EmoticonPicker.smileyImages.length ? EmoticonPicker.smileyImages[n] : null;
			if (n < 0) {
				if (g != null) {
					g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
				}
				x += defaultFont.stringWidth(text);
			} else if (image != null) {
				if (g != null) {
					g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
				}
				x += image.getWidth();
			} else {
				x += defaultFont.getHeight();
			}
		}
		return x;
	}

	/** Splits text into lines that fit the width; a chat line is measured with its emoticons. */
	private Vector wrap(String text, int width, boolean chat) {
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = start + 1;
			while (end < text.length() && (chat ? drawChatLine(null, text.substring(start, end + 1), 0, 0) : defaultFont.substringWidth(text, start, end + 1 - start)) <= width) {
				++end;
			}
			if (end < text.length()) {
				int space = text.lastIndexOf(' ', end);
				if (space > start) {
					end = space + 1;
				}
			}
			lines.addElement(text.substring(start, end));
			start = end;
		}
		if (lines.size() == 0) {
			lines.addElement("");
		}
		return lines;
	}

	// ---- sign-in and the session ----

	/** Opens the transport from the settings (host may carry a port) and signs in with the kept account. */
	void finishSignIn() {
		Vector account = (Vector) AppUtils.deserialize(AppUtils.loadRecord(ACCOUNT));
		statusMessage = null;
		connect();
		ownNumber = (String) account.elementAt(0);
		busy = true;
		Vector request = new Vector();
		request.addElement(new Integer(0));
		request.addElement(account.elementAt(0));
		request.addElement(account.elementAt(1));
		transport.send(request);
	}

	/** A link that is not up gets a new transport: the threads of a closed one may still be ending. */
	private void connect() {
		if (transport != null && transport.getState() == 2) {
			return;
		}
		transport = NetworkConnection.create(App.connectionType);
		transport.retryOnError = true;
		int colon = host.indexOf(':');
		transport.open(colon < 0 ? host : host.substring(0, colon), colon < 0 ? App.serverPort : Integer.parseInt(host.substring(colon + 1)));
		connected = true;
	}

	/**
	 * A page's form with the action send:N: sends [N, values...]. The forms that sign in, or
	 * register and then sign in, keep the account first; 0 signs in at once.
	 */
	void sendForm(int request, Vector values) {
		if (request == 0 || request == 101 || request == 104) {
			// after registering by phone, the activation code is the first password
			keepAccount((String) values.elementAt(0), (String) values.elementAt(request == 104 ? 3 : 1));
		} else if (request == 102) {
			keepAccount((String) values.elementAt(2), (String) values.elementAt(1));
		} else if (request == 100) {
			pendingPhone = (String) values.elementAt(0);
		}
		if (request == 0) {
			finishSignIn();
			return;
		}
		if (transport == null) {
			connect();
		}
		values.insertElementAt(new Integer(request), 0);
		// only the replies of 100-104 clear busy (10, 13 and 85 are answered by 19, 18 and 85)
		busy |= request >= 100;
		transport.send(values);
	}

	private static void keepAccount(String id, String password) {
		Vector account = new Vector();
		account.addElement(id);
		account.addElement(password);
		AppUtils.saveRecord(ACCOUNT, AppUtils.serialize(account));
	}

	/** Drops what the old session showed, before signing in again elsewhere (msg 201). */
	void clearSession() {
		sessionId = null;
		busy = false;
		Vector[] lists = { friends, activeBuddies, idleBuddies, pinnedBuddies, pendingBuddies, newBuddies, groups, roomList, imAccounts, pendingRequest, ruleQueue };
		for (int i = 0; i < lists.length; ++i) {
			lists[i].removeAllElements();
		}
		while (screens.size() > 2) {
			screens.removeElementAt(2);
		}
		// the entries the server's messages added: accounts, blogs, notices, games and links
		for (int i = menu.size() - 1; i >= 0; --i) {
			int code = ((MenuEntry) menu.elementAt(i)).code;
			if (code == 2013 || code == 2019 || code == 2020 || code == 2100 || code == 2101 || code == 2102 || code == 4011 || code == 4012) {
				menu.removeElementAt(i);
			}
		}
		miniBlog = null;
	}

	/** Sign out: the link is closed and the Welcome page comes back; the account stays kept. */
	void leaveSession() {
		closing = true;
		if (transport != null) {
			transport.close();
		}
		transport = null;
		closing = false;
		statusMessage = null;
		clearSession();
		if (screens.size() > 1) {
			screens.removeElementAt(1);
		}
		screens.insertElementAt(new Link("Welcome", 22, "local:///first.htm"), 1);
		currentIndex = 1;
		reloadMenu();
	}

	/** Log out: signs out and forgets the account, so that another one can sign in. */
	void logOut() {
		leaveSession();
		AppUtils.deleteRecordStore(ACCOUNT);
		ownNumber = null;
	}

	/** The link was lost: the session is gone and nobody is online any more. */
	void reset() {
		sessionId = null;
		busy = false;
		for (int i = 0; i < friends.size(); ++i) {
			((Buddy) friends.elementAt(i)).setState(0);
		}
		statusMessage = "Connection lost";
	}

	void openHome() {
		screens.addElement(new Link("My homepage", 25, "http://" + host + path + "/p/profile?sid=" + sessionId));
		currentIndex = screens.size() - 1;
	}

	/** Before the sync page: the server page takes over the local changes not yet synchronized. */
	void prepareSync() {
		dirtyCount = 0;
		newBuddies.removeAllElements();
	}

	/** The main menu shows the session entries while signed in, and screen 1 is then the friend list. */
	void reloadMenu() {
		boolean signedIn = sessionId != null;
		for (int i = menu.size() - 1; i >= 0; --i) {
			int code = ((MenuEntry) menu.elementAt(i)).code;
			if (code == 2002 || code == 2201) {
				menu.removeElementAt(i);
			}
		}
		if (signedIn) {
			int exit = 0;
			while (((MenuEntry) menu.elementAt(exit)).code != 2001) {
				++exit;
			}
			menu.insertElementAt(new MenuEntry("Log out", 17, 2201, 0), exit);
			menu.insertElementAt(new MenuEntry("Sign out", 17, 2002, 0), exit);
			if (screens.size() < 2 || ((Screen) screens.elementAt(1)).type != 2) {
				if (screens.size() > 1 && "Welcome".equals(((Screen) screens.elementAt(1)).title)) {
					screens.removeElementAt(1);
				}
				screens.insertElementAt(new Screen("Friends", 2, friends, 14), 1);
				currentIndex = 1;
			}
			refresh();
		}
		Screen main = (Screen) screens.elementAt(0);
		main.index = Math.min(main.index, menu.size() - 1);
	}

	// ---- contacts ----

	private static Buddy byId(Vector list, int id) {
		for (int i = 0; i < list.size(); ++i) {
			if (((Buddy) list.elementAt(i)).id == id) {
				return (Buddy) list.elementAt(i);
			}
		}
		return null;
	}

	Buddy buddyById(int id) {
		return byId(friends, id);
	}

	Buddy buddyByNumber(String phone) {
		for (int i = 0; i < friends.size(); ++i) {
			if (((Buddy) friends.elementAt(i)).hasNumber(phone)) {
				return (Buddy) friends.elementAt(i);
			}
		}
		return null;
	}

	Buddy friendById(int uid) {
		for (int i = 0; i < friends.size(); ++i) {
			if (new Integer(uid).equals(((Buddy) friends.elementAt(i)).attrs.get(new Integer(100)))) {
				return (Buddy) friends.elementAt(i);
			}
		}
		return null;
	}

	/** The kept original of a contact changed or removed since the last roster, else null. */
	Buddy findBuddyInRoster(int id) {
		return byId(newBuddies, id);
	}

	String phoneOf(Buddy b) {
		return b == null || b.getPhone().length() == 0 ? null : b.getPhone();
	}

	/** Sorted insert into list after its first from rows (the pinned ones). */
	private static void placeSorted(Vector list, int from, Buddy b, int order) {
		if (list.size() <= from || AppUtils.compareItems((Buddy) list.elementAt(from), b, order)) {
			list.insertElementAt(b, from);
		} else if (AppUtils.compareItems(b, (Buddy) list.elementAt(list.size() - 1), order)) {
			list.addElement(b);
		} else {
			AppUtils.insertSortedRange(from, list.size() - 1, b, order, list);
		}
	}

	void placeFriend(Buddy b, int order) {
		placeSorted(friends, pinnedBuddies.size(), b, order);
	}

	void placeActive(Buddy b, int order) {
		placeSorted(activeBuddies, pinnedBuddies.size(), b, order);
	}

	void placeIdle(Buddy b, int order) {
		placeSorted(idleBuddies, 0, b, order);
	}

	void insertBuddy(Buddy b, int from, int to, Vector list) {
		if (to > from) {
			AppUtils.insertSortedRange(from, to, b, sortOrder, list);
		} else {
			AppUtils.insertSorted(list, b, sortOrder);
		}
	}

	/** Sorts the three contact lists again by order (cmd 80); the pinned heads stay. */
	void sortFriends(int order) {
		Vector[] lists = { friends, activeBuddies, idleBuddies };
		for (int l = 0; l < lists.length; ++l) {
			int from = l == 2 ? 0 : pinnedBuddies.size();
			Vector rest = new Vector();
			while (lists[l].size() > from) {
				rest.addElement(lists[l].elementAt(from));
				lists[l].removeElementAt(from);
			}
			for (int i = 0; i < rest.size(); ++i) {
				placeSorted(lists[l], from, (Buddy) rest.elementAt(i), order);
			}
		}
		refresh();
	}

	/** Rebuilds the friend list screen: groups first while they are shown, service users first in the grouped view. */
	void refresh() {
		Vector rows = friends;
		if (groupsVisible || groupedView) {
			rows = new Vector();
			Vector[] parts = groupsVisible ? new Vector[] { groups, friends } : new Vector[] { activeBuddies, idleBuddies };
			for (int p = 0; p < parts.length; ++p) {
				for (int i = 0; i < parts[p].size(); ++i) {
					rows.addElement(parts[p].elementAt(i));
				}
			}
		}
		for (int i = 0; i < screens.size(); ++i) {
			Screen s = (Screen) screens.elementAt(i);
			if (s.type == 2) {
				s.items = rows;
				s.index = Math.min(s.index, rows.size() - 1);
			}
		}
		repaint();
	}

	private Buddy pickFriend(String title, boolean withUid) {
		Vector found = new Vector();
		for (int i = 0; i < friends.size(); ++i) {
			Buddy b = (Buddy) friends.elementAt(i);
			if (withUid ? b.attrs.get(new Integer(100)) != null : phoneOf(b) != null) {
				found.addElement(b);
			}
		}
		String[] names = new String[found.size()];
		for (int i = 0; i < names.length; ++i) {
			names[i] = ((Buddy) found.elementAt(i)).getLabel();
		}
		int choice = App.midlet.choose(title, names);
		return choice < 0 ? null : (Buddy) found.elementAt(choice);
	}

	/** Picks a friend with a phone number and returns the number, or null. */
	String pickFriendNumber() {
		return phoneOf(pickFriend("Select a friend", false));
	}

	/** Picks a friend who uses the service and returns the user id, or -1. */
	int pickFriendUid() {
		Buddy b = pickFriend("Select a friend", true);
		return b == null ? -1 : ((Integer) b.attrs.get(new Integer(100))).intValue();
	}

	/** The contact form for selectedBuddy: a field for each of its fields, Save, Add field and Back. */
	void showContactForm() {
		editForm = new Form(selectedBuddy.getLabel().length() > 0 ? selectedBuddy.getLabel() : "New contact");
		for (int f = 0; f < Buddy.fieldLabels.length; ++f) {
			Object value = selectedBuddy.attrs.get(new Integer(f));
			Item field;
			if (value == null) {
				continue;
			} else if (f == 19) {
				// MicroEmulator's DateField gives its label to its inner list, not to the Item
				DateField date = new DateField(null, DateField.DATE);
				date.setLabel(Buddy.fieldLabels[f] + ":");
				date.setDate(value instanceof Long ? new Date(((Long) value).longValue()) : null);
				field = date;
			} else {
				field = new TextField(Buddy.fieldLabels[f] + ":", value.toString(), 100, Buddy.fieldSpecs[f][3]);
			}
			field.addCommand(itemCommand);
			field.setItemCommandListener(this);
			editForm.append(field);
		}
		editForm.addCommand(new Command("Save", Command.OK, 110));
		editForm.addCommand(new Command("Add field", Command.SCREEN, 112));
		editForm.addCommand(new Command("Back", Command.BACK, 151));
		editForm.setCommandListener(this);
		App.display.setCurrent(editForm);
	}

	/** The details of selectedBuddy, with Edit, Chat and VOIP call. */
	void showContactDetails() {
		editForm = new Form(selectedBuddy.getLabel());
		for (int f = 0; f < Buddy.fieldLabels.length; ++f) {
			Object value = selectedBuddy.attrs.get(new Integer(f));
			if (value != null) {
				editForm.append(new StringItem(Buddy.fieldLabels[f] + ":", f == 19 && value instanceof Long ? AppUtils.formatDate(((Long) value).longValue()) : value.toString()));
			}
		}
		editForm.addCommand(new Command("Edit", Command.SCREEN, 102));
		editForm.addCommand(new Command("Chat", Command.SCREEN, 5));
		if (phoneOf(selectedBuddy) != null) {
			editForm.addCommand(new Command("VOIP call", Command.SCREEN, 9));
		}
		editForm.addCommand(new Command("Back", Command.BACK, 151));
		editForm.setCommandListener(this);
		App.display.setCurrent(editForm);
	}

	/** Applies editForm to selectedBuddy; false when a required field is empty. */
	boolean applyEditForm() {
		for (int f = 0; f < Buddy.fieldLabels.length; ++f) {
			selectedBuddy.attrs.remove(new Integer(f));
		}
		for (int i = 0; i < editForm.size(); ++i) {
			Item item = editForm.get(i);
			String label = item.getLabel();
			int f = label == null || label.length() == 0 ? -1 : Buddy.fieldIndex(label.substring(0, label.length() - 1));
			if (f >= 0 && item instanceof TextField && ((TextField) item).getString().length() > 0) {
				selectedBuddy.attrs.put(new Integer(f), ((TextField) item).getString());
			} else if (f >= 0 && item instanceof DateField && ((DateField) item).getDate() != null) {
				selectedBuddy.attrs.put(new Integer(f), new Long(((DateField) item).getDate().getTime()));
			}
		}
		return selectedBuddy.requiredField() == 0;
	}

	/** Removes every contact on the server (request 19 for each), then the lists. */
	void eraseServerContacts() {
		eraseContacts(friends);
	}

	/** Removes the phonebook contacts, the ones that do not use the service. */
	void erasePhoneContacts() {
		eraseContacts(idleBuddies);
	}

	private void eraseContacts(Vector list) {
		Vector erased = new Vector();
		for (int i = 0; i < list.size(); ++i) {
			erased.addElement(list.elementAt(i));
		}
		for (int i = 0; i < erased.size(); ++i) {
			Buddy b = (Buddy) erased.elementAt(i);
			Vector request = new Vector();
			request.addElement(new Integer(19));
			request.addElement(new Integer(b.id));
			transport.send(request);
			friends.removeElement(b);
			activeBuddies.removeElement(b);
			idleBuddies.removeElement(b);
			pinnedBuddies.removeElement(b);
		}
		++dirtyCount;
		refresh();
	}

	// ---- open screens ----

	boolean hasEntry(String title) {
		for (int i = 0; i < screens.size(); ++i) {
			if (title.equals(((Screen) screens.elementAt(i)).title)) {
				return true;
			}
		}
		return false;
	}

	/** The open screen of a type whose params[slot] equals key, else null. */
	private Screen openScreen(int type, int slot, Object key) {
		for (int i = 0; i < screens.size(); ++i) {
			Screen s = (Screen) screens.elementAt(i);
			if (s.type == type && s.params != null && s.params.size() > slot && (key == null ? s.params.elementAt(slot) == null : key.equals(s.params.elementAt(slot)))) {
				return s;
			}
		}
		return null;
	}

	Screen findItemFor(Selectable contact) {
		for (int i = 0; i < screens.size(); ++i) {
			Screen s = (Screen) screens.elementAt(i);
			if (s.type == 4 && s.params != null && s.params.size() > 0 && s.params.elementAt(0) == contact) {
				return s;
			}
		}
		return null;
	}

	Screen chatByNumber(String phone) {
		return openScreen(4, 1, phone);
	}

	Screen chatByUid(int uid) {
		return openScreen(4, 4, new Integer(uid));
	}

	Screen accountByCode(int code) {
		return openScreen(3, 0, new Integer(code));
	}

	Screen privateChatByHandle(int handle) {
		return openScreen(11, 0, new Integer(handle));
	}

	Screen imChat(int account, String key) {
		for (int i = 0; i < screens.size(); ++i) {
			Screen s = (Screen) screens.elementAt(i);
			if (s.type == 5 && new Integer(account).equals(s.params.elementAt(0)) && key.equals(s.params.elementAt(2))) {
				return s;
			}
		}
		return null;
	}

	ListItem findListItem(Screen account, String key) {
		for (int i = 0; i < account.allRows.size(); ++i) {
			if (((ListItem) account.allRows.elementAt(i)).key.equals(key)) {
				return (ListItem) account.allRows.elementAt(i);
			}
		}
		return null;
	}

	Group groupById(int id) {
		for (int i = 0; i < groups.size(); ++i) {
			if (((Group) groups.elementAt(i)).id == id) {
				return (Group) groups.elementAt(i);
			}
		}
		return null;
	}

	/** The name of a game, from the lobby rows [id, name, ...]. */
	String gameName(int gameId) {
		for (int i = 0; i < lobbyItems.size(); ++i) {
			Vector row = (Vector) lobbyItems.elementAt(i);
			if (row.elementAt(0).equals(new Integer(gameId))) {
				return (String) row.elementAt(1);
			}
		}
		return "";
	}

	/**
	 * Joins a chat room: asks the server for it (it answers with the members) and opens its screen.
	 * A directory (x 1: every row of the root, and the rows of kind 1 of a listing) opens as a
	 * listing instead, which the server fills with message 33.
	 */
	void enterRoom(RoomEntry room) {
		Vector request = new Vector();
		request.addElement(new Integer(20));
		request.addElement(new Integer(room.roomId));
		transport.send(request);
		RoomScreen chat = room.kind == 1 ? new RoomScreen(room.roomId, room.label, 10, new Vector(), 46) : new RoomScreen(room.roomId, room.label, 10, new Vector(), new Vector(), 46);
		chat.loading = true;
		screens.addElement(chat);
		currentIndex = screens.size() - 1;
	}

	/** Stops a game before its screen is closed: it gets no keys or ticks any more. */
	void leaveScript(Object script) {
		((Screen) script).started = false;
		resetKeys();
	}

	// ---- files and the camera ----

	/** The bytes to send, copied from what the camera or the file chooser gave. */
	static byte[] readAll(byte[] data) {
		byte[] copy = new byte[data.length];
		System.arraycopy(data, 0, copy, 0, data.length);
		return copy;
	}

	/** A file from the server (msg 9): the user picks where to keep it on the phone. */
	void saveReceivedFile(String name, byte[] data, String sender, String text) {
		statusMessage = sender + ": " + text;
		fileChooser = new FileChooser(3);
		fileChooser.chooseFile(data, name);
	}

	/** Opens the camera with a Send and a Back command of the given ids (as command 3032 does). */
	void pushUploadHandler(int sendCmd, int backCmd) {
		for (int i = 0; i < mediaUrls.length; ++i) {
			try {
				player = Manager.createPlayer(mediaUrls[i]);
				player.realize();
				videoControl = (VideoControl) player.getControl("VideoControl");
				VideoCanvas canvas = new VideoCanvas(videoControl, sendCmd);
				canvas.addCommand(new Command("Send", Command.OK, sendCmd));
				canvas.addCommand(new Command("Back", Command.BACK, backCmd));
				canvas.setCommandListener(this);
				App.display.setCurrent(canvas);
				player.start();
				return;
			} catch (SecurityException e) {
				return;
			} catch (Exception e) {
			}
		}
	}
}
