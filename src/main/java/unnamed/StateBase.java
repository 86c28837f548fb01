/*
 * Plain holder of identity and layout fields used by subclasses such as Url; it has no behaviour
 * of its own.
 */
package unnamed;

public class StateBase {
    
    byte type = 0;
    String name;
    String label;
    int x;
    int y;
    int width;
    int index = -1;
    int height;
    int priority;
    int layout;
    int flags = 0;
    int style = 0;
    
}
