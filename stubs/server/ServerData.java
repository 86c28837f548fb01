/*
 * The stand-in server's state and the work on it: users, their contacts, IM networks and
 * accounts, chat rooms, game lobbies, tables and games, groups, uploads and scores, read from the
 * data file (format in data.txt), and one handler for every request the client sends. Each answer
 * is computed from the request and this state. Acts of the real service that reach outside (SMS,
 * e-mail, IM networks, phone calls) are only written to the log (System.out).
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

class ServerData {

	static final class User {
		int id, state = 1, photo;
		String phone, password, first, last, nick, email, home, status = "", sid, noticeUrl, notice;
		long statusTime = System.currentTimeMillis();
		StandInServer.Client client;
		String photoPage; // the address of the user's Photo page: the key of that page in the client
		final Vector<Vector> outbox = new Vector<Vector>(); // messages kept for the next sign-in
		final Set<Integer> rules = new HashSet<Integer>(), blocked = new HashSet<Integer>();
		final List<String> log = new ArrayList<String>(), mails = new ArrayList<String>();

		int handle() {
			return 1000 + id;
		}
	}

	static final class Contact {
		int id, owner;
		Hashtable attrs;
	}

	static final class Room {
		int id, parent, kind, flags, capacity, background = 0xFFFFFF, color; // kind: 1 a directory of rooms, 0 a room
		String name, password, rule;
		final List<User> members = new ArrayList<User>();
		final Map<Integer, Set<Integer>> votes = new HashMap<Integer, Set<Integer>>(); // target -> voters
	}

	static final class Lobby {
		int id, parent, flags, capacity, icon, single, multi;
		String name;
	}

	static final class Table {
		int id, lobby, seats, game;
		String name;
		boolean running; // from the game's start until every player sent a score
		final List<User> members = new ArrayList<User>(), ready = new ArrayList<User>();
		final Map<Integer, Integer> round = new HashMap<Integer, Integer>(); // user -> score of this round
	}

	static final class Game {
		int id;
		String name, rules;
		byte[] code;
		String[] strings, texts;
	}

	static final class Group {
		int id, owner;
		String name;
		final List<Integer> members = new ArrayList<Integer>();
	}

	static final class Upload {
		int id, owner;
		byte[] bytes;
		String ext, kind;
	}

	final StandInServer server;
	final Pages pages;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final List<Contact> contacts = new ArrayList<Contact>();
	final List<String> networks = new ArrayList<String>();
	final List<String[]> imAccounts = new ArrayList<String[]>(); // network, user, password
	final List<String[]> imContacts = new ArrayList<String[]>(); // network, account user, key, label, priority, description
	final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	final Map<Integer, Lobby> lobbies = new LinkedHashMap<Integer, Lobby>();
	final Map<Integer, Table> tables = new LinkedHashMap<Integer, Table>();
	final Map<Integer, Game> games = new LinkedHashMap<Integer, Game>();
	final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	final List<String[]> menuLinks = new ArrayList<String[]>(); // label, icon, path
	final Map<String, byte[]> resources = new HashMap<String, byte[]>();
	final List<Upload> uploads = new ArrayList<Upload>();
	final List<int[]> scores = new ArrayList<int[]>(); // game, user, score
	final Map<String, User> sessions = new HashMap<String, User>();
	final Map<String, String> codes = new HashMap<String, String>(); // phone -> activation code
	final Map<String, Integer> codeCounts = new HashMap<String, Integer>(), invites = new HashMap<String, Integer>();
	final Map<Integer, int[]> gameInvites = new HashMap<Integer, int[]>(); // request id -> inviter, invitee, game
	final Map<Integer, Integer> singles = new HashMap<Integer, Integer>(); // single game screen id -> game
	final List<String> feedback = new ArrayList<String>();
	final Random random = new Random();
	int emoticons, nextId = 100, accountCodes;

	ServerData(String file, StandInServer server) throws IOException {
		this.server = server;
		this.pages = new Pages(this);
		File dir = new File(file).getAbsoluteFile().getParentFile();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			String kind = f[0];
			if (kind.equals("user")) {
				User u = new User();
				u.id = Integer.parseInt(f[1]);
				u.phone = f[2];
				u.password = f[3];
				u.first = f[4];
				u.last = f[5];
				u.nick = f[6];
				u.email = f[7];
				u.status = f[8];
				u.home = f[9];
				if (f.length > 11) { // a notice with an address, sent at sign-in (message 97)
					u.noticeUrl = f[10];
					u.notice = f[11];
				}
				users.put(u.id, u);
			} else if (kind.equals("contact")) {
				Contact c = new Contact();
				c.id = Integer.parseInt(f[1]);
				c.owner = Integer.parseInt(f[2]);
				c.attrs = new Hashtable();
				for (int i = 3; i + 1 < f.length; i += 2) {
					c.attrs.put(Integer.valueOf(f[i]), f[i + 1]);
				}
				c.attrs.put(Integer.valueOf(200), Long.valueOf(System.currentTimeMillis()));
				contacts.add(c);
			} else if (kind.equals("network")) {
				networks.add(f[1]);
			} else if (kind.equals("imaccount")) {
				imAccounts.add(new String[] { f[1], f[2], f[3] });
			} else if (kind.equals("imcontact")) {
				imContacts.add(new String[] { f[1], f[2], f[3], f[4], f[5], f[6] });
			} else if (kind.equals("room")) {
				Room r = new Room();
				r.id = Integer.parseInt(f[1]);
				r.parent = Integer.parseInt(f[2]);
				r.name = f[3];
				r.flags = Integer.parseInt(f[4]);
				r.password = f[5];
				r.capacity = Integer.parseInt(f[6]);
				r.rule = f[7];
				r.kind = Integer.parseInt(f[8]);
				rooms.put(r.id, r);
			} else if (kind.equals("game")) {
				Game g = new Game();
				g.id = Integer.parseInt(f[1]);
				g.name = f[2];
				g.code = script(new File(dir, f[3]));
				g.strings = f[4].split(",");
				g.texts = f[5].split(",");
				g.rules = f[6];
				games.put(g.id, g);
			} else if (kind.equals("lobby")) {
				Lobby l = new Lobby();
				l.id = Integer.parseInt(f[1]);
				l.parent = Integer.parseInt(f[2]);
				l.name = f[3];
				l.flags = Integer.parseInt(f[4]);
				l.capacity = Integer.parseInt(f[5]);
				l.icon = Integer.parseInt(f[6]);
				l.single = Integer.parseInt(f[7]);
				l.multi = Integer.parseInt(f[8]);
				lobbies.put(l.id, l);
			} else if (kind.equals("table")) {
				Table t = new Table();
				t.id = Integer.parseInt(f[1]);
				t.lobby = Integer.parseInt(f[2]);
				t.name = f[3];
				t.seats = Integer.parseInt(f[4]);
				t.game = Integer.parseInt(f[5]);
				tables.put(t.id, t);
			} else if (kind.equals("group")) {
				Group g = new Group();
				g.id = Integer.parseInt(f[1]);
				g.owner = Integer.parseInt(f[2]);
				g.name = f[3];
				for (String member : f[4].split(",")) {
					g.members.add(Integer.parseInt(member.trim()));
				}
				groups.put(g.id, g);
			} else if (kind.equals("link")) {
				menuLinks.add(new String[] { f[1], f[2], f[3] });
			} else if (kind.equals("resource")) {
				resources.put(f[1], f[2].getBytes("UTF-8"));
			} else if (kind.equals("sprites")) {
				resources.put(f[1], Sprites.make(f[2]));
			} else if (kind.equals("emoticons")) {
				emoticons = Integer.parseInt(f[1]);
			}
		}
		in.close();
	}

	/** A script file: hex bytes, with # comments to the end of the line. */
	static byte[] script(File file) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String line; (line = in.readLine()) != null;) {
			String hex = line.replaceAll("#.*", "").replaceAll("\\s", "");
			for (int i = 0; i + 1 < hex.length(); i += 2) {
				out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
			}
		}
		in.close();
		return out.toByteArray();
	}

	// ---- small helpers

	static Vector v(Object... items) {
		Vector v = new Vector();
		for (Object item : items) {
			v.addElement(item);
		}
		return v;
	}

	static int n(Vector m, int k) {
		return ((Integer) m.elementAt(k)).intValue();
	}

	static String s(Vector m, int k) {
		return m.size() > k && m.elementAt(k) != null ? m.elementAt(k).toString() : "";
	}

	void log(String text) {
		server.log(text);
	}

	int newId() {
		return nextId++;
	}

	static String digits(String phone) {
		return phone == null ? "" : phone.replaceAll("[^0-9]", "");
	}

	/** The user with this phone number (digits compared; a country code in front is allowed). */
	User userByPhone(String phone) {
		String d = digits(phone);
		for (User u : users.values()) {
			String p = digits(u.phone);
			if (d.length() >= 5 && p.length() >= 5 && (d.endsWith(p) || p.endsWith(d))) {
				return u;
			}
		}
		return null;
	}

	User userByLogin(String login) {
		for (User u : users.values()) {
			if (login.equalsIgnoreCase(u.email) && u.email.length() > 0) {
				return u;
			}
		}
		return userByPhone(login);
	}

	User userByHandle(int handle) {
		return users.get(handle - 1000);
	}

	/** User id of the contact's mobile number, or 0. */
	int uidOf(Contact c) {
		User u = c.attrs.get(Integer.valueOf(7)) instanceof String ? userByPhone((String) c.attrs.get(Integer.valueOf(7))) : null;
		return u == null ? 0 : u.id;
	}

	/** Users among u's contacts. */
	List<User> friendsOf(User u) {
		List<User> list = new ArrayList<User>();
		for (Contact c : contacts) {
			if (c.owner == u.id && uidOf(c) != 0 && !list.contains(users.get(uidOf(c)))) {
				list.add(users.get(uidOf(c)));
			}
		}
		return list;
	}

	/** Users that have u among their contacts: the ones told of u's presence and status. */
	List<User> watchersOf(User u) {
		List<User> list = new ArrayList<User>();
		for (Contact c : contacts) {
			if (uidOf(c) == u.id && !list.contains(users.get(c.owner))) {
				list.add(users.get(c.owner));
			}
		}
		return list;
	}

	Contact contactOf(User owner, int id) {
		for (Contact c : contacts) {
			if (c.owner == owner.id && c.id == id) {
				return c;
			}
		}
		return null;
	}

	void tell(Collection<User> to, Vector msg, User except) {
		for (User u : new ArrayList<User>(to)) {
			if (u != except && u.client != null) {
				u.client.send(msg);
			}
		}
	}

	/** To u now, or at u's next sign-in. */
	void deliver(User u, Vector msg) {
		if (u.client != null) {
			u.client.send(msg);
		} else {
			u.outbox.addElement(msg);
		}
	}

	static Vector memberRec(User u) {
		return v(u.id, u.nick, u.nick, 0, u.handle(), 0);
	}

	static Vector memberInfo(String action, User u) {
		return v(action, u.id, u.nick, u.nick, u.handle());
	}

	Vector roomRow(Room r) {
		return v(r.id, r.name, r.members.size(), 0, r.kind, 0, r.flags, 0, r.password);
	}

	int usersIn(Lobby l) {
		int count = 0;
		for (Table t : tables.values()) {
			count += t.lobby == l.id ? t.members.size() : 0;
		}
		for (Lobby sub : lobbies.values()) {
			count += sub.parent == l.id ? usersIn(sub) : 0;
		}
		return count;
	}

	Vector lobbyRow(Lobby l) {
		return v(l.id, l.name, usersIn(l), 1, 0, l.capacity, l.parent, l.single, l.icon);
	}

	static Vector tableRow(Table t) {
		// r2 and r6 are what the row's label shows: (members/seats)
		return v(t.id, t.name, t.members.size(), t.members.size() < t.seats ? 1 : 0, 1, t.seats, t.seats, t.game, 0);
	}

	/** Header and rows of a lobby (id -1: the top lobbies); tables only when tablesOnly. */
	Vector lobbyPage(int id, boolean tablesOnly) {
		Lobby l = lobbies.get(id);
		Vector page = v(l == null ? v(0, "Game lobby", 0, 0, 0, 0, -1, 0, 0) : v(0, l.name, 0, l.capacity, 0, l.flags, l.parent, l.single, l.multi));
		for (Lobby sub : lobbies.values()) {
			if (!tablesOnly && sub.parent == (l == null ? 0 : id)) {
				page.addElement(lobbyRow(sub));
			}
		}
		for (Table t : tables.values()) {
			if (t.lobby == id) {
				page.addElement(tableRow(t));
			}
		}
		if (l != null && !tablesOnly && games.containsKey(l.multi)) {
			page.addElement(v(-2, "Rules", l.icon, "/p/rules?gid=" + l.multi + "&sid="));
		}
		return page;
	}

	Table tableOf(User u) {
		for (Table t : tables.values()) {
			if (t.members.contains(u)) {
				return t;
			}
		}
		return null;
	}

	int online(Group g) {
		int count = 0;
		for (int member : g.members) {
			count += users.get(member).client != null ? 1 : 0;
		}
		return count;
	}

	Vector groupRow(Group g) {
		return v(g.id, g.id, g.owner, g.name, online(g), g.members.size(), "", 0);
	}

	List<User> membersOf(Group g) {
		List<User> list = new ArrayList<User>();
		for (int member : g.members) {
			list.add(users.get(member));
		}
		return list;
	}

	Upload store(User u, byte[] bytes, String ext, String kind) {
		Upload up = new Upload();
		up.id = newId();
		up.owner = u.id;
		up.bytes = bytes;
		up.ext = ext;
		up.kind = kind;
		uploads.add(up);
		log("upload " + up.id + " (" + kind + ", " + bytes.length + " bytes, " + ext + ") from " + u.nick);
		return up;
	}

	String url(Upload up) {
		return server.pagesAddress() + "/p/file?id=" + up.id;
	}

	/** A small PNG made in code: a coloured square (game icon) or a face (emoticon). */
	static byte[] png(int index, boolean face) {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 16, 16);
		g.setColor(Color.getHSBColor(index * 0.17f, 0.8f, 0.9f));
		if (face) {
			g.fillOval(1, 1, 14, 14);
			g.setColor(Color.BLACK);
			g.fillRect(5, 5, 2, 2);
			g.fillRect(10, 5, 2, 2);
			g.drawArc(4, 6, 8, 6 - index % 3 * 2, 200, 140);
		} else {
			g.fillRect(1, 1, 14, 14);
			g.setColor(Color.WHITE);
			g.fillRect(4 + index % 3 * 3, 4, 3, 8);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
		}
		return out.toByteArray();
	}

	int iconCount() {
		int count = 0;
		for (Lobby l : lobbies.values()) {
			count = Math.max(count, l.icon);
		}
		return count;
	}

	void record(int game, User u, int score) {
		scores.add(new int[] { game, u.id, score });
		log("score " + score + " in game " + game + " for " + u.nick);
	}

	// ---- sign-in and sign-out

	void signIn(StandInServer.Client c, User u) {
		if (u.client != null && u.client != c) {
			u.client.send(v(98, "You have signed in on another phone. This session ends here."));
			u.client.user = null; // the older link of the same user is dropped
		}
		c.user = u;
		u.client = c;
		u.state = 1;
		u.sid = "s" + u.id + "x" + Integer.toHexString(random.nextInt(0x7fffffff));
		sessions.put(u.sid, u);
		log("signed in: " + u.nick + " (" + u.phone + "), session " + u.sid);
		c.send(v(0, u.sid, networks.toArray(new String[0]), u.nick, u.status, 0, 1, 1, 1));
		Vector batch = new Vector();
		int count = 0;
		for (Contact contact : contacts) {
			if (contact.owner == u.id) {
				batch.addElement(contact.id);
				batch.addElement(uidOf(contact));
				batch.addElement(contact.attrs);
				count++;
			}
		}
		c.send(v(2, count, new int[0], batch));
		Vector lobbyMenu = new Vector();
		for (Lobby l : lobbies.values()) {
			if (l.parent == 0) {
				lobbyMenu.addElement(lobbyRow(l));
			}
		}
		for (String[] link : menuLinks) {
			lobbyMenu.addElement(v(-2, link[0], Integer.parseInt(link[1]), link[2]));
		}
		c.send(v(50, lobbyMenu));
		Vector gameNames = new Vector(), gameIds = new Vector();
		for (Game g : games.values()) {
			gameNames.addElement(g.name);
			gameIds.addElement(g.id);
		}
		c.send(v(20, v(new Vector(), new Vector(), gameNames, new Vector(), gameIds))); // the games of Invite to game
		Vector groupList = v(300);
		for (Group g : groups.values()) {
			if (g.members.contains(u.id)) {
				groupList.addElement(groupRow(g));
			}
		}
		c.send(groupList);
		Vector statusList = new Vector();
		for (User f : friendsOf(u)) {
			if (f.status.length() > 0) {
				statusList.addElement(f.id);
				statusList.addElement(f.nick);
				statusList.addElement(f.status);
				statusList.addElement(Long.valueOf((f.statusTime - System.currentTimeMillis()) / 1000));
			}
		}
		c.send(v(16, statusList));
		c.send(v(66, emoticons));
		c.send(v(49, new Vector(Collections.nCopies(iconCount(), 0))));
		Vector roomList = new Vector();
		for (Room r : rooms.values()) {
			if (r.parent == 0) { // the root: its directories
				roomList.addElement(v(r.id, r.name, r.members.size(), r.flags, r.kind));
			}
		}
		c.send(v(90, roomList));
		Vector online = v(13);
		for (User f : friendsOf(u)) {
			if (f.client != null) {
				online.addElement(f.id);
			}
		}
		if (online.size() > 1) {
			c.send(online);
		}
		tell(watchersOf(u), v(13, u.id), u);
		for (Group g : groups.values()) {
			if (g.members.contains(u.id)) {
				tell(membersOf(g), v(319, g.id, u.id, online(g), g.members.size()), u);
			}
		}
		for (Vector msg : u.outbox) {
			c.send(msg);
		}
		u.outbox.removeAllElements();
		if (u.notice != null) { // a notice of the data file, with the address that Yes opens
			c.send(v(97, u.noticeUrl, u.notice));
		}
	}

	synchronized void signOut(StandInServer.Client c) {
		User u = c.user;
		c.user = null;
		if (u == null || u.client != c) {
			return;
		}
		u.client = null;
		sessions.remove(u.sid);
		for (Room r : rooms.values()) {
			if (r.members.remove(u)) {
				tell(r.members, v(25, r.id, memberInfo("logout", u)), null);
			}
		}
		Table t = tableOf(u);
		if (t != null) {
			leaveTable(u, t);
		}
		tell(watchersOf(u), v(14, u.id), null);
		for (Group g : groups.values()) {
			if (g.members.contains(u.id)) {
				tell(membersOf(g), v(320, g.id, u.id, online(g), g.members.size()), null);
			}
		}
		log("signed out: " + u.nick);
	}

	void leaveTable(User u, Table t) {
		t.members.remove(u);
		t.ready.remove(u);
		tell(t.members, v(39, t.id, memberInfo("logout", u)), null);
		tellSeat(t, 81, u);
		t.running = t.running && t.members.size() > 0;
		if (t.members.isEmpty()) { // the last one out: the table goes from every lobby's list
			tables.remove(t.id);
			tell(users.values(), v(44, t.id, "del"), null);
		}
	}

	/** [78|81, tableId, name, strings, texts] to the players of a running game: u took (78) or left (81) a seat. */
	void tellSeat(Table t, int code, User u) {
		Game g = games.get(t.game);
		if (t.running) {
			tell(t.members, v(code, t.id, u.nick.getBytes(StandardCharsets.UTF_8), g.strings, g.texts), u);
		}
	}

	void startGame(Table t) {
		Game g = games.get(t.game);
		t.ready.clear();
		t.round.clear();
		t.running = true;
		log("game " + g.name + " starts at table " + t.name);
		tell(t.members, v(21, g.name, t.id, t.members.size(), g.strings, g.texts, g.code, g.id, t.id, 0), null);
	}

	// ---- requests

	synchronized void handle(StandInServer.Client c, Object request) {
		if (!(request instanceof Vector) || ((Vector) request).size() == 0 || !(((Vector) request).elementAt(0) instanceof Integer)) {
			log("not a request: " + request);
			return;
		}
		Vector m = (Vector) request;
		int code = n(m, 0);
		User u = c.user;
		if (u == null && !(code == 0 || code == 85 || (code >= 100 && code <= 104) || code >= 9998)) {
			log("request " + code + " before sign-in, ignored");
			return;
		}
		try {
			if (!request(c, u, code, m)) {
				log("request " + code + " not known: " + m);
			}
		} catch (RuntimeException e) {
			log("bad request " + m + ": " + e);
		}
	}

	/** Handles one request; false when the code is not one the client sends. */
	private boolean request(StandInServer.Client c, User u, int code, Vector m) {
		switch (code) {
		case 0: { // sign in [0, phone, password]
			User user = userByLogin(s(m, 1));
			if (user != null && user.home.length() > 0 && !server.isLocal(user.home)) {
				log(user.nick + " is served by " + user.home + ": redirect");
				c.send(v(201, user.home));
			} else if (user == null || !user.password.equals(s(m, 2))) {
				log("sign-in failed for " + s(m, 1));
				c.send(v(0, -1));
			} else {
				signIn(c, user);
			}
			return true;
		}
		case 9998: // [9998, error text] queued by the client after a lost connection
			log("client reports: " + s(m, 1));
			return true;
		case 9999: // keep-alive
			return true;

		// ---- registration and account
		case 100: { // [100, phone]: activation code by SMS
			String phone = s(m, 1);
			int count = codeCounts.containsKey(phone) ? codeCounts.get(phone) : 0;
			codeCounts.put(phone, count + 1);
			if (count >= 3) {
				c.send(v(100, 1));
				return true;
			}
			String activation = String.valueOf(1000 + random.nextInt(9000));
			codes.put(phone, activation);
			log("SMS: activation code for " + phone + ": " + activation);
			c.send(v(100, 0));
			return true;
		}
		case 101: { // [101, phone, activationCode, fullName]: register or reset; the code becomes the password
			String phone = s(m, 1), name = s(m, 3).trim();
			int result = !s(m, 2).equals(codes.get(phone)) ? 1 : name.length() >= 20 ? 3 : !name.matches("[A-Za-z ]+") ? 4 : 0;
			if (result == 0) {
				User user = userByPhone(phone);
				if (user == null) {
					user = new User();
					user.id = newId();
					user.phone = phone;
					user.first = name.indexOf(' ') < 0 ? name : name.substring(0, name.indexOf(' '));
					user.last = name.substring(user.first.length()).trim();
					user.nick = user.first;
					user.email = "";
					user.home = "";
					users.put(user.id, user);
				}
				user.password = s(m, 2);
				codes.remove(phone);
				log("registered " + phone + " as " + user.nick + " (user " + user.id + "); password: " + user.password);
			}
			c.send(v(101, result));
			return true;
		}
		case 102: { // [102, oldPhone, password, newPhone, activationCode]
			User user = userByLogin(s(m, 1));
			int result = user == null || !user.password.equals(s(m, 2)) ? 2 : userByPhone(s(m, 3)) != null ? 3 : !s(m, 4).equals(codes.get(s(m, 3))) ? 1 : 0;
			if (result == 0) {
				log("phone of " + user.nick + " changed from " + user.phone + " to " + s(m, 3));
				user.phone = s(m, 3);
				codes.remove(user.phone);
			}
			c.send(v(102, result));
			return true;
		}
		case 104: { // [104, email, firstName, lastName, password]
			String first = s(m, 2).trim(), last = s(m, 3).trim();
			boolean nameTaken = false;
			for (User other : users.values()) {
				nameTaken |= other.nick.equalsIgnoreCase(first + " " + last) || (other.first + " " + other.last).equalsIgnoreCase(first + " " + last);
			}
			int result = userByLogin(s(m, 1)) != null ? 1 : nameTaken ? 2 : first.length() >= 10 || last.length() >= 10 ? 3 : !(first + last).matches("[A-Za-z]+") ? 4 : s(m, 4).length() == 0 ? 5 : 0;
			if (result == 0) {
				User user = new User();
				user.id = newId();
				user.phone = "";
				user.email = s(m, 1);
				user.password = s(m, 4);
				user.first = first;
				user.last = last;
				user.nick = first + " " + last;
				user.home = "";
				users.put(user.id, user);
				log("registered " + user.email + " as " + user.nick + " (user " + user.id + ")");
			}
			c.send(v(104, result));
			return true;
		}
		case 85: { // [85, phone]: forgotten password, sent by e-mail
			User user = userByLogin(s(m, 1));
			log(user == null ? "password asked for unknown " + s(m, 1) : "e-mail to " + user.email + ": your password is " + user.password);
			c.send(v(85));
			return true;
		}

		// ---- contacts, presence, status
		case 17: { // [17, attrs]: new contact
			Contact contact = new Contact();
			contact.id = newId();
			contact.owner = u.id;
			contact.attrs = (Hashtable) m.elementAt(1);
			Object uid = contact.attrs.get(Integer.valueOf(100));
			if (uid instanceof Integer && users.containsKey(uid)) {
				contact.attrs.put(Integer.valueOf(7), users.get(uid).phone); // a trusted friend shows the phone number
			}
			contacts.add(contact);
			int friend = uidOf(contact);
			c.send(v(1, contact.id, friend));
			if (friend != 0 && users.get(friend).client != null) {
				c.send(v(13, friend));
			}
			return true;
		}
		case 18: { // [18, id, attrs]: changed contact
			Contact contact = contactOf(u, n(m, 1));
			if (contact != null) {
				contact.attrs = (Hashtable) m.elementAt(2);
				c.send(v(1, contact.id, uidOf(contact)));
			}
			return true;
		}
		case 19: // [19, id]: deleted contact
			contacts.remove(contactOf(u, n(m, 1)));
			return true;
		case 12: // [12, text]: mini blog / status
			u.status = s(m, 1);
			u.statusTime = System.currentTimeMillis();
			tell(watchersOf(u), v(15, u.id, u.nick, u.status), u);
			return true;
		case 24: // [24, 72|29]: hidden (state 3) or visible (state 1) to the friends
			u.state = n(m, 1) == 72 ? 3 : 1;
			tell(watchersOf(u), v(n(m, 1), u.id), u);
			return true;
		case 50: { // [50, userId]: nickname
			User user = users.get(n(m, 1));
			if (user != null) {
				c.send(v(57, user.id, user.nick));
			}
			return true;
		}
		case 13: { // [13, "+number"]: invitation by SMS
			String key = u.id + ":" + digits(s(m, 1));
			int count = invites.containsKey(key) ? invites.get(key) : 0;
			if (userByPhone(s(m, 1)) != null) {
				c.send(v(18, -1));
			} else if (count >= 2) {
				c.send(v(18, -2));
			} else {
				invites.put(key, count + 1);
				log("SMS to " + s(m, 1) + ": " + u.nick + " invites you to join");
				c.send(v(18, 0));
			}
			return true;
		}
		case 25: // [25, handle]: trusted-friend invitation (by room handle)
		case 51: { // [51, userId]: the same from a chat
			User target = code == 25 ? userByHandle(n(m, 1)) : users.get(n(m, 1));
			if (target != null) {
				log(u.nick + " invites " + target.nick + " to be trusted friends");
				deliver(target, v(83, v(u.id, u.nick, u.nick, u.handle()))); // the invited user is asked (client case 83)
				c.send(v(19, "The invitation has been sent to " + target.nick));
			}
			return true;
		}
		case 26: { // [26, handle, isNew, attrs]: trusted-friend invitation accepted
			User requester = userByHandle(n(m, 1));
			if (requester == null) {
				return true;
			}
			if (n(m, 2) == 1) {
				Contact contact = new Contact();
				contact.id = newId();
				contact.owner = u.id;
				contact.attrs = (Hashtable) m.elementAt(3);
				contact.attrs.put(Integer.valueOf(7), requester.phone);
				contacts.add(contact);
				c.send(v(1, contact.id, requester.id));
				if (requester.client != null) {
					c.send(v(13, requester.id)); // presence, as for a new contact
				}
			}
			deliver(requester, v(31, v(u.id, u.nick, u.nick, u.handle())));
			return true;
		}
		case 28: { // [28, handle]: invitation declined
			User requester = userByHandle(n(m, 1));
			if (requester != null) {
				deliver(requester, v(47, v(0, 0, u.nick, 0, 0)));
			}
			return true;
		}

		// ---- messages, SMS, files, calls
		case 3: { // [3, number, text]: SMS; a user of the service gets it in the program
			User target = userByPhone(s(m, 1));
			log("SMS from " + u.phone + " to " + s(m, 1) + ": " + s(m, 2));
			u.log.add("SMS to " + s(m, 1) + ": " + s(m, 2));
			if (target != null) {
				Object from = u.id; // the number as the receiver's contact stores it, else the user id
				for (Contact contact : contacts) {
					if (contact.owner == target.id && uidOf(contact) == u.id) {
						from = contact.attrs.get(Integer.valueOf(7));
					}
				}
				target.log.add("SMS from " + u.nick + ": " + s(m, 2));
				deliver(target, v(3, from, s(m, 2)));
			}
			return true;
		}
		case 6: { // [6, -1, userId, text] to a user; [6, account, contactKey, text] to an IM contact
			if (n(m, 1) >= 0) {
				String[] account = c.accounts.get(n(m, 1));
				log("IM " + (account == null ? "?" : networks.get(Integer.parseInt(account[0])) + " " + account[1]) + " to " + s(m, 2) + ": " + s(m, 3));
				return true;
			}
			User target = m.elementAt(2) instanceof Integer ? users.get(m.elementAt(2)) : userByPhone(s(m, 2));
			if (target != null) {
				u.log.add("to " + target.nick + ": " + s(m, 3));
				target.log.add("from " + u.nick + ": " + s(m, 3));
				deliver(target, v(3, u.id, s(m, 3)));
			}
			return true;
		}
		case 7: { // [7, target, key, bytes, ext]: a file to a user (-1), a group (-2) or an IM contact
			byte[] bytes = (byte[]) m.elementAt(3);
			Upload up = store(u, bytes, s(m, 4), "file");
			String body = (s(m, 4).matches("jpg|jpeg|png|gif") ? "[Picture " : "[File ") + url(up) + " ]";
			if (n(m, 1) == -1) {
				User target = m.elementAt(2) instanceof Integer ? users.get(m.elementAt(2)) : userByPhone(s(m, 2));
				if (target == null) {
					return true;
				}
				deliver(target, v(3, u.id, body));
				c.send(v(11, -1, target.id, body, bytes.length));
			} else if (n(m, 1) == -2) {
				Group g = groups.get(n(m, 2));
				for (User member : membersOf(g)) {
					if (member != u && member.client != null && !member.blocked.contains(g.id)) {
						member.client.send(v(309, g.id, v(0, u.nick, body)));
					}
				}
				c.send(v(11, -2, g.id, body, bytes.length));
			} else {
				log("IM file to " + s(m, 2) + ": " + url(up));
				c.send(v(11, n(m, 1), m.elementAt(2), body, bytes.length));
			}
			return true;
		}
		case 8: // [8, target, key]: no visible meaning in the client; recorded
			log(u.nick + " sent request 8 to " + s(m, 1) + "/" + s(m, 2));
			return true;
		case 10: // [10, fromNumber, toNumber]: call
			log("call from " + s(m, 1) + " to " + s(m, 2));
			c.send(v(19, "Calling " + s(m, 2) + " from " + s(m, 1) + "..."));
			return true;
		case 57: // [57, bytes, ext, albumId]: photo to the album
		case 78: { // [78, bytes, ext, size]: photo upload
			Upload up = store(u, (byte[]) m.elementAt(1), s(m, 2), code == 57 ? "album " + s(m, 3) : "photo");
			c.send(v(19, "Uploaded " + up.bytes.length + " bytes"));
			if (u.photoPage != null) { // the Photo page, where open, is shown again with the upload
				c.send(v(71, 1, u.photoPage.hashCode(), "Uploaded " + up.bytes.length + " bytes"));
			}
			return true;
		}
		case 63: // [63, bytes, ext]: photo to send to friends by mail
			c.send(v(73, url(store(u, (byte[]) m.elementAt(1), s(m, 2), "mail"))));
			return true;
		case 64: // [64, bytes, ext, albumId]: home picture
			u.photo = store(u, (byte[]) m.elementAt(1), s(m, 2), "home picture").id;
			c.send(v(19, "Your home picture has been changed"));
			return true;

		// ---- IM accounts (the networks themselves are not reached)
		case 4: { // [4, network, user, password]
			String[] account = null;
			for (String[] a : imAccounts) {
				if (a[0].equals(s(m, 1)) && a[1].equals(s(m, 2)) && a[2].equals(s(m, 3))) {
					account = a;
				}
			}
			int accountCode = ++accountCodes;
			log("IM sign-in " + s(m, 2) + " on network " + s(m, 1) + (account == null ? " failed" : ": account " + accountCode));
			if (account == null) {
				c.send(v(5, -accountCode, n(m, 1), s(m, 2), s(m, 3)));
				return true;
			}
			c.accounts.put(accountCode, account);
			c.send(v(5, accountCode, n(m, 1), s(m, 2), s(m, 3)));
			for (String[] contact : imContacts) {
				if (contact[0].equals(account[0]) && contact[1].equals(account[1])) {
					c.send(v(6, accountCode, contact[2], contact[3], Integer.parseInt(contact[4]), contact[5]));
				}
			}
			return true;
		}
		case 5: { // [5, account]: IM sign-out, answered with [5, -account, network, user, password]
			log("IM sign-out of account " + s(m, 1));
			String[] account = c.accounts.remove(n(m, 1));
			if (account != null) {
				c.send(v(5, -n(m, 1), Integer.parseInt(account[0]), account[1], account[2]));
			}
			return true;
		}

		// ---- chat rooms
		case 80: { // [80, roomId...]: user counts
			Vector counts = v(91);
			for (int i = 1; i < m.size(); i++) {
				Room r = rooms.get(n(m, i));
				if (r != null) {
					counts.addElement(r.id);
					counts.addElement(r.members.size());
				}
			}
			c.send(counts);
			return true;
		}
		case 20: { // [20, roomId]: enter a room
			Room r = rooms.get(n(m, 1));
			if (r == null || (r.flags & 1) == 0) {
				c.send(v(34, n(m, 1), 1, "Not allowed to enter this room."));
			} else if (r.kind == 1) { // a directory: its listing, header [0, name, 0, capacity, 0, flags, parent] and its rooms
				Vector listing = v(v(0, r.name, 0, r.capacity, 0, r.flags, r.parent == 0 ? -1 : r.parent));
				for (Room child : rooms.values()) {
					if (child.parent == r.id) {
						listing.addElement(roomRow(child));
					}
				}
				c.send(v(33, r.id, listing));
			} else if (!r.members.contains(u) && r.members.size() >= r.capacity) {
				c.send(v(34, r.id, 1, "The room is full."));
			} else {
				if (!r.members.contains(u)) {
					tell(r.members, v(25, r.id, memberInfo("login", u)), null);
					r.members.add(u);
				}
				Vector members = new Vector();
				for (User member : r.members) {
					members.addElement(memberRec(member));
				}
				c.send(v(27, r.id, members, r.background, r.color));
				if (r.rule.length() > 0 && !u.rules.contains(r.id)) {
					c.send(v(92, r.id, r.rule));
				}
			}
			return true;
		}
		case 21: // [21, roomId]: room rule accepted
			u.rules.add(n(m, 1));
			return true;
		case 22: { // [22, roomId, text]
			Room r = rooms.get(n(m, 1));
			if (r != null && r.members.contains(u)) {
				tell(r.members, v(26, r.id, 1, u.nick, s(m, 2)), u);
			}
			return true;
		}
		case 23: { // [23, roomId]: leave
			Room r = rooms.get(n(m, 1));
			if (r != null && r.members.remove(u)) {
				tell(r.members, v(25, r.id, memberInfo("logout", u)), null);
			}
			return true;
		}
		case 27: { // [27, name, parentId, 9|3, kind, itemIndex]: new room
			Room parent = rooms.get(n(m, 2));
			int children = 0;
			for (Room r : rooms.values()) {
				children += parent != null && r.parent == parent.id ? 1 : 0;
			}
			if (parent == null || children >= parent.capacity || s(m, 1).trim().length() == 0) {
				c.send(v(82));
				c.send(v(19, "The room can't be created."));
				return true;
			}
			Room r = new Room();
			r.id = newId();
			r.parent = parent.id;
			r.name = s(m, 1).trim();
			r.kind = n(m, 4);
			r.flags = 1;
			r.capacity = 20;
			r.password = "";
			r.rule = "";
			rooms.put(r.id, r);
			log(u.nick + " created room " + r.name + " in " + parent.name);
			c.send(v(32, n(m, 5), roomRow(r)));
			return true;
		}
		case 31: { // [31, keyword]: room search
			Vector found = new Vector();
			for (Room r : rooms.values()) {
				if (r.name.toLowerCase().indexOf(s(m, 1).toLowerCase()) >= 0) {
					found.addElement(roomRow(r));
				}
			}
			c.send(v(35, 0, found));
			return true;
		}
		case 32: { // [32, handle, text, userId, name]: private message in a room
			User target = userByHandle(n(m, 1));
			if (target != null && target.client != null) {
				target.client.send(v(37, u.handle(), u.id, u.nick, v(1, s(m, 2))));
			}
			return true;
		}
		case 62: { // [62, handle, userId, name]: the receiver did not take a private message
			User sender = users.get(n(m, 2));
			if (sender != null && sender.client != null) {
				sender.client.send(v(19, u.nick + " did not accept your private message."));
			}
			return true;
		}
		case 48: { // [48, roomId, userId]: vote to kick a member out
			Room r = rooms.get(n(m, 1));
			User target = users.get(n(m, 2));
			if (r == null || target == null || !r.members.contains(target)) {
				return true;
			}
			if (!r.votes.containsKey(target.id)) {
				r.votes.put(target.id, new HashSet<Integer>());
			}
			Set<Integer> voters = r.votes.get(target.id);
			voters.add(u.id);
			if (voters.size() * 2 > r.members.size() - 1) {
				r.votes.remove(target.id);
				r.members.remove(target);
				tell(r.members, v(56, v(r.id, target.nick, 1)), null);
				tell(r.members, v(25, r.id, memberInfo("logout", target)), null);
				target.client.send(v(59, r.id));
				log(target.nick + " was kicked out of " + r.name);
			} else {
				tell(r.members, v(54, v(r.id, u.nick, 0, 0, target.nick, 60)), null);
			}
			return true;
		}
		case 60: { // [60, roomId, colour]: the colour picked for a room or group
			Room r = rooms.get(n(m, 1));
			if (r != null) {
				r.color = n(m, 2);
			}
			log(u.nick + " picked colour " + Integer.toHexString(n(m, 2)) + " for " + s(m, 1));
			return true;
		}

		// ---- game lobbies, tables and games
		case 65: { // [65, id]: a lobby's page, or sitting down at a table
			int id = n(m, 1);
			Table t = tables.get(id);
			if (t == null) {
				c.send(v(38, id, lobbyPage(id, false)));
			} else if (t.members.contains(u)) {
				c.send(v(40, t.id, members(t), 1));
			} else if (tableOf(u) != null) {
				c.send(v(44, t.id, "more"));
			} else if (t.members.size() >= t.seats) {
				c.send(v(44, t.id, "full"));
			} else {
				tell(t.members, v(39, t.id, memberInfo("login", u)), null);
				tellSeat(t, 78, u);
				t.members.add(u);
				c.send(v(40, t.id, members(t), 1));
			}
			return true;
		}
		case 69: // [69, lobbyId]: table list
			c.send(v(77, -n(m, 1), lobbyPage(n(m, 1), true)));
			return true;
		case 66: { // [66, lobbyId]: play now, at the fullest table with a free seat
			Table best = null;
			for (Table t : tables.values()) {
				if (t.lobby == n(m, 1) && t.members.size() < t.seats && (best == null || t.members.size() > best.members.size())) {
					best = t;
				}
			}
			c.send(best == null ? v(52) : v(51, 0, v(best.id, best.name, 0, best.lobby, 1, 1)));
			return true;
		}
		case 41: { // [41, name, lobbyId, 9, 1, itemIndex]: new table
			Lobby l = lobbies.get(n(m, 2));
			if (l == null || s(m, 1).trim().length() == 0) {
				c.send(v(82));
				return true;
			}
			Table t = new Table();
			t.id = newId();
			t.lobby = l.id;
			t.name = s(m, 1).trim();
			t.seats = 2;
			t.game = l.multi;
			tables.put(t.id, t);
			log(u.nick + " created table " + t.name);
			c.send(v(43, n(m, 5), tableRow(t)));
			return true;
		}
		case 39: { // [39, keyword]: table search
			Vector found = new Vector();
			for (Table t : tables.values()) {
				if (t.name.toLowerCase().indexOf(s(m, 1).toLowerCase()) >= 0) {
					found.addElement(tableRow(t));
				}
			}
			c.send(v(42, 0, found));
			return true;
		}
		case 42: { // [42, keyword]: player search
			Vector found = new Vector();
			for (Table t : tables.values()) {
				for (User player : t.members) {
					if (player.nick.toLowerCase().indexOf(s(m, 1).toLowerCase()) >= 0) {
						Vector row = tableRow(t);
						row.insertElementAt(player.nick, 0);
						found.addElement(row);
					}
				}
			}
			c.send(v(45, found));
			return true;
		}
		case 34: { // [34, tableId, text]
			Table t = tables.get(n(m, 1));
			if (t != null) {
				tell(t.members, v(41, t.id, v(1, u.nick + ": " + s(m, 2))), u);
			}
			return true;
		}
		case 35: { // [35, id]: leave a table (or a lobby, which needs nothing)
			Table t = tables.get(n(m, 1));
			if (t != null && t.members.contains(u)) {
				leaveTable(u, t);
			}
			return true;
		}
		case 36: // [36, tableId]: ready to play
		case 37: { // [37, tableId]: not ready
			Table t = tables.get(n(m, 1));
			if (t == null || !t.members.contains(u)) {
				return true;
			}
			t.ready.remove(u);
			if (code == 36) {
				t.ready.add(u);
			}
			for (User member : t.members) {
				member.client.send(v(39, t.id, memberInfo((member == u ? "my" : "") + (code == 36 ? "ready" : "notready"), u)));
			}
			if (t.ready.size() == t.members.size() && t.members.size() >= t.seats) {
				startGame(t);
			}
			return true;
		}
		case 43: { // [43, userId, gameId or name]: invite a user to a game
			User target = users.get(m.elementAt(1));
			Game g = games.get(m.elementAt(2));
			for (Game game : games.values()) {
				g = g == null && game.name.equals(s(m, 2)) ? game : g;
			}
			if (target == null || g == null || target.client == null) {
				c.send(v(19, (target == null ? "The user" : target.nick) + " can't be invited now."));
				return true;
			}
			int requestId = newId();
			gameInvites.put(requestId, new int[] { u.id, target.id, g.id });
			target.client.send(v(46, v(0, 0, u.nick, requestId, g.id, g.name)));
			return true;
		}
		case 44: { // [44, requestId, 0]: game invitation declined
			int[] invite = gameInvites.remove(m.elementAt(1));
			if (invite != null) {
				deliver(users.get(invite[0]), v(47, v(0, 0, u.nick, m.elementAt(1), 0)));
			}
			return true;
		}
		case 56: { // [56, null, gameId]: a single game; [56, requestId, gameId]: invitation accepted
			int[] invite = m.elementAt(1) == null ? null : gameInvites.remove(m.elementAt(1));
			Game g = games.get(m.elementAt(2));
			if (g == null) {
				c.send(v(19, "This game is not available."));
			} else if (invite == null) {
				int screen = newId();
				singles.put(screen, g.id);
				c.send(v(21, g.name, screen, 1, g.strings, g.texts, g.code, g.id));
			} else {
				Table t = new Table();
				t.id = newId();
				t.name = users.get(invite[0]).nick + "'s table";
				t.seats = 2;
				t.game = g.id;
				for (Lobby l : lobbies.values()) {
					t.lobby = l.multi == g.id ? l.id : t.lobby;
				}
				tables.put(t.id, t);
				Vector assign = v(51, 0, v(t.id, t.name, 0, t.lobby, 1, 1));
				deliver(users.get(invite[0]), assign);
				c.send(assign);
			}
			return true;
		}
		case 15: // [15, screenId, values...]: a script's move, to the others at the table
		case 58: { // [58, screenId, gameId, sequence, time, values...]: a timed move
			Table t = tables.get(n(m, 1));
			if (t == null || !t.members.contains(u)) {
				return true;
			}
			Vector relay = v(22, t.id);
			for (int i = code == 15 ? 2 : 5; i < m.size(); i++) {
				relay.addElement(m.elementAt(i));
			}
			tell(t.members, relay, u);
			if (code == 58) {
				tell(t.members, v(55, t.id, n(m, 3) + 1), null);
			}
			return true;
		}
		case 72: { // [72, name, gameId, screenId, index, args...]: a value the script polls for
			Table t = tables.get(n(m, 3));
			String name = s(m, 1);
			int value = 0;
			if (name.equals("players")) {
				value = t == null ? 1 : t.members.size();
			} else if (name.equals("best")) {
				for (int[] score : scores) {
					value = score[0] == n(m, 2) ? Math.max(value, score[2]) : value;
				}
			} else if (name.equals("random")) {
				value = random.nextInt(100);
			}
			c.send(v(79, n(m, 3), value));
			return true;
		}
		case 73: { // [73, screenId, score]: the end of a game
			int screen = n(m, 1), score = n(m, 2);
			Table t = tables.get(screen);
			if (singles.containsKey(screen)) {
				int game = singles.remove(screen);
				record(game, u, score);
				c.send(v(65, screen, score, game));
			} else if (t != null && t.members.contains(u)) {
				record(t.game, u, score);
				t.round.put(u.id, score);
				c.send(v(53, t.id, score));
				if (t.round.size() >= t.members.size()) {
					t.running = false;
					tell(t.members, v(39, t.id, memberInfo("finish", u)), null);
				}
			}
			return true;
		}
		case 16: { // [16, name...]: script resources, one [23, name, bytes] each
			for (int i = 1; i < m.size(); i++) {
				if (resources.containsKey(s(m, i))) {
					c.send(v(23, s(m, i), resources.get(s(m, i))));
				} else {
					log("no resource " + s(m, i));
				}
			}
			return true;
		}
		case 45: // [45, need...]: game icons (k > 0 asks for icon k-1)
		case 59: { // [59, need...]: emoticons (k >= 0 asks for emoticon k)
			Vector images = new Vector();
			for (int i = 1; i < m.size(); i++) {
				int need = n(m, i) - (code == 45 ? 1 : 0);
				images.addElement(need >= 0 ? png(need, code == 59) : null);
			}
			c.send(v(code == 45 ? 48 : 67, images));
			return true;
		}

		// ---- groups
		case 305: { // [305, groupId, 0]: members
			Group g = groups.get(n(m, 1));
			if (g != null) {
				Vector reply = v(305, g.id);
				for (User member : membersOf(g)) {
					reply.addElement(v(member.id, member.nick, member.client != null ? 1 : 0, 0));
				}
				c.send(reply);
			}
			return true;
		}
		case 303: { // [303, groupId]: leave
			Group g = groups.get(n(m, 1));
			if (g != null && g.members.remove(Integer.valueOf(u.id))) {
				c.send(v(307, g.id, "You have left the group " + g.name));
				tell(membersOf(g), v(312, groupRow(g)), null);
			}
			return true;
		}
		case 306: { // [306, groupId]: disband
			Group g = groups.get(n(m, 1));
			if (g != null && g.owner == u.id) {
				groups.remove(g.id);
				tell(membersOf(g), v(314, g.id, "The group " + g.name + " has been disbanded."), null);
			} else if (g != null) {
				c.send(v(19, "Only the owner can disband the group."));
			}
			return true;
		}
		case 308: { // [308, groupId, text]
			Group g = groups.get(n(m, 1));
			if (g != null && g.members.contains(u.id)) {
				for (User member : membersOf(g)) {
					if (member != u && member.client != null && !member.blocked.contains(g.id)) {
						member.client.send(v(309, g.id, v(0, u.nick, s(m, 2))));
					}
				}
			}
			return true;
		}
		case 315: // [315, groupId, 0|1]: block (1) or unblock the group's messages
			if (n(m, 2) == 1) {
				u.blocked.add(n(m, 1));
			} else {
				u.blocked.remove(n(m, 1));
			}
			return true;
		}
		return false;
	}

	Vector members(Table t) {
		Vector members = new Vector();
		for (User member : t.members) {
			members.addElement(memberRec(member));
		}
		return members;
	}
}
