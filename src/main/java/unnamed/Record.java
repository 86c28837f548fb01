/*
 * A data holder with no behavior: a kind, title, description, a parent id starting at -1,
 * counters, geometry and flags.
 */
package unnamed;

import multime.MultiME;

public class Record {
	static {
		MultiME.classLoaded("cx");
	}
	byte kind=0;
	String title;
	String description;
	int parentId=-1;
	int count;
	int order;
	int total;
	int width;
	int height;
	int x;
	int flags=0;
	int level=0;
//MIDLET_BODY
	public static void staticSuperCleaningRoutine() {
	}
//ENDBODY
public static void staticClinitSuperClone() {
	MultiME.classLoaded("cx");
}
}
