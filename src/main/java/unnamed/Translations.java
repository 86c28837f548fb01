/*
 * Holds the global translation table that FileChooser.translate reads; it starts empty at class
 * load and is created again, empty, by staticClinitSuperClone.
 */
package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public final class Translations {

	public static Hashtable translations;

	static {
		MultiME.classLoaded("cc");
		translations=new Hashtable();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("cc");
		translations=new Hashtable();
	}

	public static void staticSuperCleaningRoutine() {}
}
