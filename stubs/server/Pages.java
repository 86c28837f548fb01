/*
 * The web pages of the stand-in server, under /p/: plain HTML made from ServerData's state, one
 * case per page the client opens (profiles, credit, message history, photos, mails, friend and
 * group search, groups and their members, room tree and rule, game rules and score boards, sync
 * and recommendations). Forms send GET parameters back to the same page, with the session id
 * (sid) as a hidden input. /p/file?id=N gives back an uploaded file. The Photo page's links
 * (add=photo, add=file, save=N) make the server send the client 60, 63 or [75, the picture].
 */
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ServerData.Group;
import server.ServerData.Room;
import server.ServerData.Table;
import server.ServerData.Upload;
import server.ServerData.User;

class Pages {

	/**
	 * Shared server state; every page below reads or changes it while the caller holds this
	 * object's monitor.
	 */
	final ServerData data;

	Pages(ServerData data) {
		this.data = data;
	}

	/** {status, content type, body} of the page at target ("/p/name?query"). */
	Object[] page(String target, String form, String base) throws UnsupportedEncodingException {
		// The name is what follows the three characters of "/p/", up to any '?': "/p/blog?sid=7"
		// gives "blog", and "/p/file" gives "file".
		int q = target.indexOf('?');
		String name = target.substring(3, q < 0 ? target.length() : q);
		Map<String, String> p = new HashMap<String, String>();
		// Query and form body are joined with "&", so both feed one map; on a duplicate key the
		// later pair (the form's) wins, and pairs without '=' or with an empty key are skipped.
		for (String pair : ((q < 0 ? "" : target.substring(q + 1)) + "&" + form).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		// The whole lookup and page build runs under data's lock, so helpers such as join, scores
		// and roomTree see and change the shared lists under the same lock.
		synchronized (data) {
			// Files need no session: the id parameter is compared as text with each upload's id,
			// and the first match is sent as raw bytes.
			if (name.equals("file")) {
				for (Upload up : data.uploads) {
					if (String.valueOf(up.id).equals(p.get("id"))) {
						// matches needs the whole extension to match: "jpeg" gives image/jpeg,
						// "gif" gives image/gif, and "txt" or "JPG" gives
						// application/octet-stream.
						String type = up.ext.matches("jpg|jpeg") ? "image/jpeg" : up.ext.matches("png|gif") ? "image/" + up.ext : "application/octet-stream";
						return new Object[] { "200 OK", type, up.bytes };
					}
				}
				return new Object[] { "404 Not Found", "text/plain", "no such file".getBytes() };
			}
			// A missing or unknown sid still gives a 200 page, the "Not signed in" one, rather
			// than a 404.
			User u = data.sessions.get(p.get("sid"));
			String[] page = u == null ? new String[] { "Not signed in", "Please sign in first." } : page(name, u, p, base + "/p/", "sid=" + u.sid);
			// Only a name that no branch of the inner page handles reaches here.
			if (page == null) {
				return new Object[] { "404 Not Found", "text/plain", ("no page " + name).getBytes() };
			}
			// Only the title is escaped here; the body is HTML already built by the page helpers,
			// which escape user text themselves.
			String html = "<html><head><title>" + esc(page[0]) + "</title></head><body><b>" + esc(page[0]) + "</b><br/>" + page[1] + "</body></html>";
			return new Object[] { "200 OK", "text/html; charset=utf-8", html.getBytes("UTF-8") };
		}
	}

	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped again: "a<b" gives "a&lt;b", and null gives "null".
	 */
	static String esc(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * A missing key (null) or text that is not a number both fall back to 0, so ids such as gid,
	 * fid and rid default to 0.
	 */
	static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A form that sends its text input (or none when input is null) back to page. */
	static String form(String pages, String page, String sid, String hidden, String input, String submit) {
		// sid arrives as "sid=N" and substring(4) keeps N; hidden is "key=value", split at its
		// first '='.
		String html = "<form action=\"" + pages + page + "\" method=\"get\"><input type=\"hidden\" name=\"sid\" value=\"" + esc(sid.substring(4)) + "\"/>";
		if (hidden != null) {
			html += "<input type=\"hidden\" name=\"" + hidden.substring(0, hidden.indexOf('=')) + "\" value=\"" + esc(hidden.substring(hidden.indexOf('=') + 1)) + "\"/>";
		}
		if (input != null) {
			// The label, lowercased, is the parameter name, so the input "Name" comes back as
			// name, the key the search and create pages read.
			html += esc(input) + ": <input type=\"text\" name=\"" + input.toLowerCase() + "\" value=\"\"/><br/>";
		}
		return html + "<input type=\"submit\" value=\"" + esc(submit) + "\"/></form>";
	}

	static String link(String pages, String page, String sid, String query, String text) {
		// The query is appended after the sid with "&" only when it is not empty; the link text is
		// escaped, the address is not.
		return "<a href=\"" + pages + page + "?" + sid + (query.length() > 0 ? "&" + query : "") + "\">" + esc(text) + "</a><br/>";
	}

	/**
	 * Insertion sort, highest points (element 2) first; the >= places a new row after rows with
	 * equal points, so ties keep their order in data.scores: points 30, 50, 30 list as 50, the
	 * first 30, the second 30.
	 */
	String scores(int game, int limit) {
		List<int[]> list = new ArrayList<int[]>();
		for (int[] score : data.scores) {
			if (score[0] == game) {
				int i = 0;
				while (i < list.size() && list.get(i)[2] >= score[2]) {
					i++;
				}
				list.add(i, score);
			}
		}
		String html = "";
		// At most limit rows, numbered from 1; element 1 of a score is the user id looked up for
		// the nickname.
		for (int i = 0; i < list.size() && i < limit; i++) {
			html += (i + 1) + ". " + esc(data.users.get(list.get(i)[1]).nick) + " " + list.get(i)[2] + "<br/>";
		}
		return html.length() == 0 ? "No scores yet.<br/>" : html;
	}

	/**
	 * Phone and e-mail appear only when phone is true; the user counts as online while client is
	 * set, and the home picture link appears only for a photo id other than 0.
	 */
	String profile(User f, boolean phone) {
		return "Name: " + esc(f.first + " " + f.last) + "<br/>Nickname: " + esc(f.nick) + "<br/>" + (phone ? "Phone: " + esc(f.phone) + "<br/>E-mail: " + esc(f.email) + "<br/>" : "") + "Status: " + esc(f.status) + "<br/>" + (f.client != null ? "Online" : "Offline") + "<br/>"
				+ (f.photo != 0 ? "<a href=\"" + data.server.pagesAddress() + "/p/file?id=" + f.photo + "\">Home picture</a><br/>" : "");
	}

	/** Adds (or with add false, removes) u to g and tells the members. */
	void join(Group g, User u, boolean add) {
		// Adding a member already in the group, or removing one who is not, changes nothing and
		// sends nothing.
		if (add == g.members.contains(u.id)) {
			return;
		}
		if (add) {
			g.members.add(u.id);
			// The joined user gets 313 with the group's row; a removed user gets 314 with the
			// group id and a sentence.
			data.deliver(u, ServerData.v(313, data.groupRow(g)));
		} else {
			// Integer.valueOf makes this remove(Object), which drops the id; a bare int would
			// remove by index.
			g.members.remove(Integer.valueOf(u.id));
			data.deliver(u, ServerData.v(314, g.id, "You have been removed from the group " + g.name));
		}
		// Members get 312 with the updated row, through tell with u as its third argument.
		data.tell(data.membersOf(g), ServerData.v(312, data.groupRow(g)), u);
		data.log("group " + g.name + (add ? ": joined by " : ": left by ") + u.nick);
	}

	/**
	 * Depth first: each room whose parent matches is followed at once by its children, one more "-
	 * " per level; the room with id mark is bold, and each name shows its member count.
	 */
	String roomTree(int parent, String indent, int mark) {
		String html = "";
		for (Room r : data.rooms.values()) {
			if (r.parent == parent) {
				html += indent + (r.id == mark ? "<b>" + esc(r.name) + "</b>" : esc(r.name)) + " (" + r.members.size() + ")<br/>" + roomTree(r.id, indent + "- ", mark);
			}
		}
		return html;
	}

	/** {title, body} of one page, or null when there is no such page. */
	String[] page(String name, User u, Map<String, String> p, String pages, String sid) {
		Group g = data.groups.get(num(p, "gid"));
		String html = "";
		if (name.equals("publicview")) {
			User f = data.users.get(num(p, "fid"));
			// Phone and e-mail are shown on one's own profile and to users that data.friendsOf(f)
			// contains.
			return f == null ? new String[] { "Profile", "No such user." } : new String[] { f.nick, profile(f, f == u || data.friendsOf(f).contains(u)) };
		} else if (name.equals("profile")) {
			return new String[] { "My homepage", profile(u, true) + "Contacts: " + data.friendsOf(u).size() + " on the service<br/>" + link(pages, "myphoto", sid, "", "My photos") + link(pages, "blog", sid, "", "Mini blogs") };
		} else if (name.equals("credit")) {
			// 100 plus 10 for each score row of this user: three rows give 130.
			int credit = 100;
			for (int[] score : data.scores) {
				credit += score[1] == u.id ? 10 : 0;
			}
			return new String[] { "Credit", "Your credit: " + credit + " points (100, and 10 for each game played)." };
		} else if (name.equals("chatlog")) {
			for (String line : u.log) {
				html += esc(line) + "<br/>";
			}
			return new String[] { "Message history", html.length() == 0 ? "No messages yet." : html };
		} else if (name.equals("ads")) {
			int invited = 0;
			for (String key : data.invites.keySet()) {
				// Invite keys start with the inviter's id and a colon; the colon keeps user 4 from
				// counting the keys of user 41.
				invited += key.startsWith(u.id + ":") ? 1 : 0;
			}
			return new String[] { "Free points", "Invite your friends and earn points. You have invited " + invited + " people.<br/>" + link(pages, "findfriend", sid, "", "Search a friend") };
		} else if (name.equals("feedback")) {
			// Any text parameter, even an empty one, is stored and logged; without it the page
			// only shows the count and the form.
			if (p.containsKey("text")) {
				data.feedback.add(u.nick + ": " + p.get("text"));
				data.log("feedback from " + u.nick + ": " + p.get("text"));
				html = "Thank you for your feedback.<br/>";
			}
			return new String[] { "Feedback", html + data.feedback.size() + " messages so far.<br/>" + form(pages, "feedback", sid, null, "Text", "Send") };
		} else if (name.equals("myphoto")) {
			// The address of this page, with the session id, is kept on the user.
			u.photoPage = pages + "myphoto?" + sid;
			if (p.containsKey("add")) { // the client opens the camera (60) or its files (63) and uploads to the album
				// add=photo sends 60; any other add value sends 63.
				data.deliver(u, ServerData.v(p.get("add").equals("photo") ? 60 : 63));
			}
			for (Upload up : data.uploads) {
				if (up.owner == u.id) {
					boolean picture = up.ext.matches("jpg|jpeg|png|gif");
					// Only pictures whose id equals the save parameter are sent with 75; other
					// uploads are just listed.
					if (picture && String.valueOf(up.id).equals(p.get("save"))) { // the client saves it on the phone
						data.deliver(u, ServerData.v(75, up.bytes));
					}
					// A picture row ends with the Save link, whose own <br/> ends the line; other
					// files end with a plain <br/>.
					html += "<a href=\"" + data.url(up) + "\">" + up.kind + " " + up.id + "." + esc(up.ext) + "</a> (" + up.bytes.length + " bytes)" + (up.id == u.photo ? " home picture" : "") + (picture ? " " + link(pages, "myphoto", sid, "save=" + up.id, "Save to phone") : "<br/>");
				}
			}
			html = (html.length() == 0 ? "No photos yet.<br/>" : html) + link(pages, "myphoto", sid, "add=photo", "Take a photo for the album") + link(pages, "myphoto", sid, "add=file", "Upload a file to the album");
			return new String[] { "Photo", html };
		} else if (name.equals("findfriend")) {
			// Without a name parameter no result line is shown; an empty name finds nobody and
			// shows "Nobody found.".
			String text = p.containsKey("name") ? p.get("name").toLowerCase() : null;
			for (User f : data.users.values()) {
				// Case-insensitive substring search over first and last name, nickname and e-mail
				// joined with spaces.
				if (text != null && text.length() > 0 && (f.first + " " + f.last + " " + f.nick + " " + f.email).toLowerCase().indexOf(text) >= 0) {
					html += link(pages, "publicview", sid, "fid=" + f.id, f.nick);
				}
			}
			return new String[] { "Search a friend", (text == null ? "" : html.length() == 0 ? "Nobody found.<br/>" : html) + form(pages, "findfriend", sid, null, "Name", "Search") };
		} else if (name.equals("mails")) {
			for (String mail : u.mails) {
				html += esc(mail) + "<br/>";
			}
			return new String[] { "Mails", html.length() == 0 ? "No mails." : html };
		} else if (name.equals("addreceipts")) {
			if (p.containsKey("to")) {
				// The mail is stored only when a user has that login; the log line is written
				// either way.
				User to = data.userByLogin(p.get("to"));
				if (to != null) {
					to.mails.add("From " + u.nick + ": picture " + p.get("picurl"));
				}
				data.log("e-mail to " + p.get("to") + " from " + u.nick + ": picture " + p.get("picurl"));
				html = "The photo has been sent to " + esc(p.get("to")) + ".<br/>";
			}
			// picurl rides in a hidden input so that the next submit still carries it.
			return new String[] { "Send photo via mail", html + form(pages, "addreceipts", sid, "picurl=" + p.get("picurl"), "To", "Send") };
		} else if (name.equals("createchatroom")) {
			Room parent = data.rooms.get(num(p, "p"));
			// A room is made only under an existing parent given by p and with a name that is not
			// blank; it always gets flags 1, capacity 20, and no password or rule.
			if (parent != null && p.containsKey("name") && p.get("name").trim().length() > 0) {
				Room r = new Room();
				r.id = data.newId();
				r.parent = parent.id;
				r.name = p.get("name").trim();
				r.flags = 1;
				r.capacity = 20;
				r.password = "";
				r.rule = "";
				data.rooms.put(r.id, r);
				data.log(u.nick + " created room " + r.name);
				return new String[] { "Create chat room", "The room " + esc(r.name) + " has been created in " + esc(parent.name) + "." };
			}
			return new String[] { "Create chat room", parent == null ? "No such room." : "In " + esc(parent.name) + ":<br/>" + form(pages, "createchatroom", sid, "p=" + parent.id, "Name", "Create") };
		} else if (name.equals("chatroomtree")) {
			// The tree starts at the rooms whose parent is 0, with the room named by rid in bold.
			return new String[] { "Chat room tree", roomTree(0, "", num(p, "rid")) };
		} else if (name.equals("chatroomrule")) {
			Room r = data.rooms.get(num(p, "rid"));
			return new String[] { "Rule", r == null ? "No such room." : r.rule.length() == 0 ? "This room has no rule." : esc(r.rule) };
		} else if (name.equals("blog")) {
			List<User> list = data.friendsOf(u);
			// The user's own status comes first, then the friends'.
			list.add(0, u);
			for (User f : list) {
				// Users with an empty status are left out; the age is in whole minutes, so 150000
				// ms shows "2 min ago".
				html += f.status.length() == 0 ? "" : esc(f.nick) + ": " + esc(f.status) + " (" + (System.currentTimeMillis() - f.statusTime) / 60000 + " min ago)<br/>";
			}
			return new String[] { "Mini blog", html.length() == 0 ? "No blogs yet." : html };
		} else if (name.equals("rules")) {
			ServerData.Game game = data.games.get(num(p, "gid"));
			return new String[] { game == null ? "Rules" : game.name, game == null ? "No such game." : esc(game.rules) };
		} else if (name.equals("scoreboard") || name.equals("score")) {
			for (ServerData.Game game : data.games.values()) {
				// scoreboard lists every game; score lists only the games whose id equals mul or
				// sin, top five each.
				if (name.equals("scoreboard") || game.id == num(p, "mul") || game.id == num(p, "sin")) {
					html += "<b>" + esc(game.name) + "</b><br/>" + scores(game.id, 5);
				}
			}
			return new String[] { "Score", html };
		} else if (name.equals("singleboard")) {
			return new String[] { "Score", "Your score: " + esc(p.get("score")) + "<br/>" + scores(num(p, "gid"), 10) };
		} else if (name.equals("multipleboard")) {
			Table t = data.tables.get(num(p, "roomid"));
			// With all=0 and a known table for roomid, the current round's points per user are
			// listed, followed by a link with all=1, which lists the top ten of gid instead.
			if (num(p, "all") == 0 && t != null) {
				for (Map.Entry<Integer, Integer> e : t.round.entrySet()) {
					html += esc(data.users.get(e.getKey()).nick) + " " + e.getValue() + "<br/>";
				}
			}
			return new String[] { "Score", "Your score: " + esc(p.get("score")) + "<br/>" + (num(p, "all") == 0 ? html + link(pages, "multipleboard", sid, "gid=" + num(p, "gid") + "&score=" + esc(p.get("score")) + "&all=1", "All scores") : scores(num(p, "gid"), 10)) };
		} else if (name.equals("syncandrecmd")) {
			for (User f : data.friendsOf(u)) {
				html += esc(f.nick) + " is on the service<br/>";
			}
			for (User f : data.watchersOf(u)) {
				// Users in watchersOf(u) who are not already friends are offered as
				// recommendations.
				html += data.friendsOf(u).contains(f) ? "" : "Recommended: " + link(pages, "publicview", sid, "fid=" + f.id, f.nick + " has you in the phonebook");
			}
			return new String[] { "Sync and recommendation", html.length() == 0 ? "Nothing to recommend." : html };
		} else if (name.equals("mycircle")) {
			for (Group group : data.groups.values()) {
				html += group.members.contains(u.id) ? link(pages, "editgroup", sid, "gid=" + group.id, group.name) : "";
			}
			return new String[] { "My circles", html.length() == 0 ? "You are in no group." : html };
		} else if (name.equals("creategroup") || name.equals("createcircle")) {
			// The creator becomes owner and is added through join, so the creator gets 313 at
			// once.
			if (p.containsKey("name") && p.get("name").trim().length() > 0) {
				Group group = new Group();
				group.id = data.newId();
				group.owner = u.id;
				group.name = p.get("name").trim();
				data.groups.put(group.id, group);
				join(group, u, true);
				return new String[] { "Create a group", "The group " + esc(group.name) + " has been created." };
			}
			return new String[] { "Create a group", form(pages, name, sid, null, "Name", "Create") };
		} else if (name.equals("searchgroup") || name.equals("searchcircle")) {
			String text = p.containsKey("name") ? p.get("name").toLowerCase() : null;
			for (Group group : data.groups.values()) {
				if (text != null && group.name.toLowerCase().indexOf(text) >= 0) {
					html += esc(group.name) + " (" + group.members.size() + ") " + (group.members.contains(u.id) ? "<br/>" : link(pages, "joingroup", sid, "gid=" + group.id, "Join"));
				}
			}
			return new String[] { "Search", (text == null ? "" : html.length() == 0 ? "No group found.<br/>" : html) + form(pages, name, sid, null, "Name", "Search") };
		} else if (g == null && name.matches("joingroup|editgroup|invitetogroup|deletegroupmembers")) {
			return new String[] { "Group", "No such group." };
		} else if (name.equals("joingroup")) {
			join(g, u, true);
			return new String[] { g.name, "You have joined the group " + esc(g.name) + "." };
		} else if (name.equals("editgroup")) {
			// Only the owner renames; the new row goes to every member through tell, with null as
			// the third argument.
			if (g.owner == u.id && p.containsKey("name") && p.get("name").trim().length() > 0) {
				g.name = p.get("name").trim();
				data.tell(data.membersOf(g), ServerData.v(312, data.groupRow(g)), null);
			}
			for (User member : data.membersOf(g)) {
				html += link(pages, "publicview", sid, "fid=" + member.id, member.nick + (member.id == g.owner ? " (owner)" : ""));
			}
			return new String[] { g.name, html + (g.owner == u.id ? form(pages, "editgroup", sid, "gid=" + g.id, "Name", "Rename") : "") };
		} else if (name.equals("invitetogroup")) {
			// The invited user is looked up by login from the phone parameter and is added only
			// when the inviter is a member of the group.
			User f = p.containsKey("phone") ? data.userByLogin(p.get("phone")) : null;
			if (f != null && g.members.contains(u.id)) {
				join(g, f, true);
				html = esc(f.nick) + " is now in the group.<br/>";
			} else if (p.containsKey("phone")) {
				html = "Nobody on the service has that number.<br/>";
			}
			return new String[] { "Invite friends", html + form(pages, "invitetogroup", sid, "gid=" + g.id, "Phone", "Invite") };
		} else if (name.equals("deletegroupmembers")) {
			User f = data.users.get(num(p, "fid"));
			// Non-owners get no list at all; the owner cannot remove themselves, since f must
			// differ from u.
			if (g.owner != u.id) {
				return new String[] { "Delete members", "Only the owner can delete members." };
			}
			if (f != null && f != u) {
				join(g, f, false);
			}
			for (User member : data.membersOf(g)) {
				html += member == u ? "" : link(pages, "deletegroupmembers", sid, "gid=" + g.id + "&fid=" + member.id, "Delete " + member.nick);
			}
			return new String[] { "Delete members", html.length() == 0 ? "No other members." : html };
		}
		// Null makes the caller answer 404.
		return null;
	}
}
