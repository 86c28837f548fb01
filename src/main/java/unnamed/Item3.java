/*
 * Holds a named, keyed node with a vector of children and a depth. The constructor stores these,
 * starts with no selection (selection -1) and clears the dirty, locked and enabled flags, leaving
 * the other vectors and counters unset.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public class Item3 {

    protected String name;

    protected int key;

    protected Vector children;

    protected Vector pending;

    protected Vector visible;

    protected Vector hidden;

    protected int selection;

    protected int position;

    protected int depth;

    protected boolean dirty;

    protected boolean locked;

    protected boolean enabled;

    static {
        MultiME.classLoaded("p");
    }

    public Item3(String name, int key, Vector children, int depth) {
        this.selection = -1;
        this.dirty = false;
        this.locked = false;
        this.enabled = false;
        this.name = name;
        this.key = key;
        this.children = children;
        this.depth = depth;
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("p");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
