/*
 * Extends Screen with column and row counts and a cursor index, and sets firstShown to -1 at
 * construction.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class ChatScreen extends Screen {

	int columnCount, rowCount;
	int cursorIndex;

	static {
		MultiME.classLoaded("cg");
	}

	public ChatScreen(String title, int type, Vector entries, int icon) {
		super(title, type, entries, icon);
		firstShown=-1;
 }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("cg");
	}

	public static void staticSuperCleaningRoutine() {}
}
