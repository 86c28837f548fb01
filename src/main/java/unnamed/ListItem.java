/*
 * An entry registered in two label-sorted lists of its owner: allRows holds every item, and onlineRows
 * holds only items with priority above 0. Changing the label re-sorts the item, and changing the
 * priority adds it to or removes it from onlineRows. matches tests for a case-sensitive substring of
 * the key or the label.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class ListItem implements Selectable
{
	String key;
	String label;
	String description;
	private int priority;
	private Screen owner;

	public final String getLabel()
	{
		return this.label;
	}

	public final String getKey()
	{
		return this.key;
	}

	public final int getPriority()
	{
		return this.priority;
	}

	public final void setLabel( String label )
	{
		if ( !this.label.equals( label ) )
		{
			this.label = label;
			// Removing and reinserting keeps both lists ordered after a rename. onlineRows is touched
			// only if the item was already in it.
			this.owner.allRows.removeElement( this );
			this.insertSorted( this.owner.allRows );
			if ( this.owner.onlineRows.contains( this ) )
			{
				this.owner.onlineRows.removeElement( this );
				this.insertSorted( this.owner.onlineRows );
			}

		}
	}

	public final void setPriority( int priority )
	{
		this.priority = priority;
		// Membership in onlineRows follows the priority, so setting 0 or below removes the item, and a
		// positive value adds it once without duplicating it.
		if ( this.priority > 0 )
		{
			if ( !this.owner.onlineRows.contains( this ) )
			{
				this.insertSorted( this.owner.onlineRows );
			}

		}
		else if ( this.owner.onlineRows.contains( this ) )
		{
			this.owner.onlineRows.removeElement( this );
		}

	}

	public final boolean matches( String text )
	{
		if ( this.key.indexOf( text ) != -1 )
		{
			return true;
		}
		if ( this.label.indexOf( text ) != -1 )
		{
			return true;
		}
		return false;
	}

	public final int getIconType()
	{
		if ( this.priority == 0 )
		{
			return 17;
		}
		if ( this.priority == 1 )
		{
			return 14;
		}
		if ( this.priority == 2 )
		{
			return 21;
		}
		return 20;
	}

	public ListItem( Screen owner , String key , String label , int priority , String description )
	{
		this.owner = owner;
		this.key = key;
		this.label = label;
		this.description = description;
		this.priority = priority;
		this.insertSorted( this.owner.allRows );
		if ( this.priority > 0 )
		{
			this.insertSorted( this.owner.onlineRows );
		}

	}

	public static void staticSuperCleaningRoutine()
	{
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded( "bi" );
	}

	// inserts this item keeping the list ordered by label, case-insensitive
	private void insertSorted( Vector list )
	{
		int i = 0;

		for ( ; i < list.size() ; )
		{
			// Compares upper-cased labels and passes over equal ones, so ties go after existing
			// items. For example, inserting "banana" into "apple", "Cherry" places it at index 1.
			if ( ( (ListItem)list.elementAt( i ) ).label.toUpperCase().compareTo( this.label.toUpperCase() ) <= 0 )
			{
				i++;
				continue;
			}
			break;
		}

		if ( i < list.size() )
		{
			list.insertElementAt( this , i );
		}
		else
		{
			list.addElement( this );
		}

	}

	static
	{
		MultiME.classLoaded( "bi" );
	}

}
