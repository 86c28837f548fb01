/*
 * Holds a named selectable entry with a child list: the progress constructor sets position,
 * counter, id and command id, while the other constructor marks the entry simple so that only its
 * name is shown.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class Group implements Selectable
{
	private boolean simple;
	Vector members;
	private int icon;
	String name;
	int level;
	int left;
	int top;
	int current;
	int max;
	int id;
	int background;
	int flags;
	int commandId;

	/**
	 * Non-simple groups append the counter, so name "Load" with current 3 and max 10 gives
	 * "Load(3/10)".
	 */
	public final String getLabel()
	{
		if ( this.simple )
		{
			return this.name;
		}
		return this.name + "(" + this.current + "/" + this.max + ")";
	}

	public final int getPriority()
	{
		return 0;
	}

	/**
	 * The icon type is 45 from the progress constructor, -1 from the simple one. getPriority always
	 * reports 0.
	 */
	public final int getIconType()
	{
		return this.icon;
	}

	Group( int icon , String name , int level , int left , int top , int current , int max , int id , int command )
	{
		this.simple = false;
		this.members = new Vector();
		this.icon = 45;
		this.left = 0;
		this.name = name;
		this.level = 1;
		this.left = left;
		this.top = top;
		this.current = current;
		this.max = max;
		this.id = id;
		this.commandId = 2070;
	}

	public final boolean matches( String text )
	{
		return false;
	}

	Group( int id , String name , int parentId , int type )
	{
		this.simple = false;
		this.members = new Vector();
		this.icon = -1;
		this.name = name;
		this.level = 1;
		this.commandId = -1;
		this.simple = true;
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded( "bd" );
	}


	static
	{
		MultiME.classLoaded( "bd" );
	}

}
