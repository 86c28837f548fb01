/*
 * Declares the label, type, id and text matching of a selectable entry.
 */
package unnamed;

public interface Selectable2 {

    String getLabel();

    int getType();

    boolean matches(String text);

    int getId();
}
