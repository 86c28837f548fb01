/*
 * Holds a game lobby's id, paging, counts and display fields on top of Screen2. Both
 * constructors pass 12 to the superclass instead of type and set count to -1.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class LobbyScreen2 extends Screen2 {
	static {
		MultiME.classLoaded("cz");
	}
	public LobbyScreen2(int id,String name,int type,Vector children,Vector entries,int icon) {
		// Children and entries stay in this class's fields, while the superclass gets an empty
		// list.
		super(name,12,new Vector(),icon);
		this.children=children;
		this.entries=entries;
		forumId=id;
		count=-1;
	}
	public LobbyScreen2(int id,String name,int type,Vector entries,int icon) {
		// Here the entries go to the superclass itself, and pageCount starts at 1.
		super(name,12,entries,icon);
		forumId=id;
		count=-1;
		pageCount=1;
	}
	int forumId;
	int replyCount=0;
	int pageCount=0;
	int pageNumber;
	int unreadCount=0;
	boolean locked=false;
	boolean sticky=false;
	int lastPage=-1;
	int firstPost;
	int postCount=0;
	int threadCount=0;
	int lastPostId;
	int selected=0;
	boolean expanded=false;
	Vector children;
	Vector entries;
	int focusIndex=-1;
	int selectedIndex3=-1;
	int width;
	int height;
	int depth;
//MIDLET_BODY
	public static void staticSuperCleaningRoutine() {
	}
//ENDBODY
public static void staticClinitSuperClone() {
	MultiME.classLoaded("cz");
}
}
