/*
 * An Item3 whose fourth constructor argument becomes the depth and whose position starts at -1;
 * the constructor leaves start, end and level at zero.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class GroupItem extends Item3 {

    int start;

    int end;

    int level;

    static {
        MultiME.classLoaded("z");
    }

    public GroupItem(String name, int key, Vector items, int depth) {
        super(name, key, items, depth);
        this.position = -1;
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("z");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
