/*
 * Contract for list entries: a label, a priority, a search match and an icon type.
 */
package unnamed;

public interface Selectable {

	String getLabel();

	int getPriority();

	boolean matches(String search);

	int getIconType();
}
