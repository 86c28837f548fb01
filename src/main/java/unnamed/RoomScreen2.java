/*
 * Holds a chat room's id, paging and display fields on top of Screen2. Its only code is two
 * constructors, which store the given vectors and set count to -1.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class RoomScreen2 extends Screen2 {
	static {
		MultiME.classLoaded("cy");
	}
	public RoomScreen2(int id,String name,int type,Vector posts,Vector subItems,int icon) {
		// The superclass list starts empty; posts and subItems stay in this class's own fields.
		super(name,type,new Vector(),icon);
		this.posts=posts;
		this.subItems=subItems;
		roomId=id;
		count=-1;
	}
	public RoomScreen2(int id,String name,int type,Vector entries,int icon) {
		// type and icon are not passed on; the superclass gets 10, 46 and the entries.
		super(name,10,entries,46);
		roomId=id;
		count=-1;
		pageCount=1;
	}
	int roomId;
	int replyCount=0;
	int pageCount=0;
	int pageNumber;
	int lastPage=-1;
	int firstPost;
	int postCount;
	boolean locked=false;
	boolean sticky=false;
	Vector posts;
	Vector subItems;
	boolean expanded=false;
	boolean hidden=false;
	int selectedIndex2=-1;
	int focusIndex=-1;
	int width;
	int height;
	int depth;
	int scrollOffset=0;
	int color=0xFFFFFF;
	
	int flags=0;
//MIDLET_BODY
	public static void staticSuperCleaningRoutine() {
	}
//ENDBODY
public static void staticClinitSuperClone() {
	MultiME.classLoaded("cy");
}
}
