/*
 * Holds one shared table from original UI text to translated text, empty at first and replaced by
 * a new empty table in staticClinitSuperClone.
 */
package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public final class Translations2 {

    public static Hashtable table;

    static {
        MultiME.classLoaded("v");
        table = new Hashtable();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("v");
        table = new Hashtable();
	}

	public static void staticSuperCleaningRoutine() {
	}
}
