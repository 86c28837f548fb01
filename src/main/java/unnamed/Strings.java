/*
 * Holds the shared table of translated texts keyed by their original text, which
 * FileBrowser.translate reads; staticClinitSuperClone replaces it with an empty table.
 */
package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public final class Strings {
    public static Hashtable translations;

    static {
        MultiME.classLoaded("dj");
        translations = new Hashtable();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dj");
        translations = new Hashtable();
    }

    public static void staticSuperCleaningRoutine() {
    }
}
