/*
 * An entry that keeps itself in two vectors of its owner: hidden holds every entry, and visible
 * holds those with priority above 0. Both are kept sorted by label, ignoring case. The
 * constructor, setLabel and setPriority keep that membership and order whenever the label or
 * priority changes.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class PageEntry implements Selectable2 {

	String name, label, hint;
	private int priority;
	private Item3 owner;

	static {
		MultiME.classLoaded("c");
	}

	/**
	 * Linear scan for the first element whose upper-cased label sorts after this one, so equal
	 * labels go after existing ones; inserting "b" into ["A","B","c"] stops at index 2.
	 */
	private void insertSorted(Vector v) {
		int i=0;
		while (i<v.size()) {
			PageEntry pe=(PageEntry)v.elementAt(i);
			if (pe.label.toUpperCase().compareTo(label.toUpperCase())>0) break;
			i++;
		}
		if (i<v.size())
			v.insertElementAt(this, i);
		else
			v.addElement(this);
	}

	public PageEntry(Item3 owner, String name, String label, int priority, String hint) {
		this.owner=owner;
		this.name=name;
		this.label=label;
		this.priority=priority;
		this.hint=hint;

		insertSorted(this.owner.hidden);
		if (this.priority>0)
			insertSorted(this.owner.visible);
	}

	public final String getLabel() {
		return label;
	}
	
	public final String getName() {
		return name;
	}
	
	/**
	 * Returns the priority.
	 */
	public final int getType() {
		return priority;
	}

	/**
	 * Removes and reinserts the entry so the vectors follow the new label; it is re-added to
	 * visible only if it was already there.
	 */
	public final void setLabel(String newLabel) {
		if (!label.equals(newLabel)) {
			label=newLabel;

			owner.hidden.removeElement(this);
			insertSorted(owner.hidden);

			if (owner.visible.contains(this)) {
				owner.visible.removeElement(this);
				insertSorted(owner.visible);
			}
		}
	}

	/**
	 * Adds the entry to visible only when missing, so it never appears twice; a priority of 0 or
	 * below takes it out.
	 */
	public final void setPriority(int priority) {
		this.priority=priority;
		if (this.priority>0) {
			if (!owner.visible.contains(this))
				insertSorted(owner.visible);
		} else {
			if (owner.visible.contains(this))
				owner.visible.removeElement(this);
		}
	}

	/**
	 * Case-sensitive substring test on the name or the label.
	 */
	public final boolean matches(String search) {
		if (name.indexOf(search)!=-1) return true;
		if (label.indexOf(search)!=-1) return true;
		return false;
	}

	// icon index for the entry's priority
	public final int getId() {
		if (priority==0) return 17;
		if (priority==1) return 14;
		if (priority==2) return 21;
		return 20;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("c");
	}

	public static void staticSuperCleaningRoutine() {}
}
