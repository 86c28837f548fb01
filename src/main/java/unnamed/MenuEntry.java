/*
 * One row of the main menu: a label, an icon and the command id that choosing it queues, with an
 * optional payload (a user id) and server path. Level (the priority) is 1 for a
 * row listed under a heading row (IM accounts, game lobbies), 0 for a top-level row.
 */
package unnamed;

class MenuEntry implements Selectable {
	String text;
	int icon;
	int code;
	Object payload;
	long timeLeft;
	private int level;
	private String path;

	MenuEntry(String text, int icon, int code, int level) {
		this(text, icon, code, level, null);
	}

	MenuEntry(String text, int icon, int code, int level, String path) {
		this.text = text;
		this.icon = icon;
		this.code = code;
		this.level = level;
		this.path = path;
	}

	public String getLabel() {
		return this.text;
	}

	public int getPriority() {
		return this.level;
	}

	public boolean matches(String search) {
		return this.text.toLowerCase().indexOf(search.toLowerCase()) != -1;
	}

	public int getIconType() {
		return this.icon;
	}

	String getPath() {
		return this.path;
	}
}
