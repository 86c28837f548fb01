/*
 * Describes one selectable entry with a label, an id returned as its icon type, and numeric
 * limits; getPriority and matches give fixed answers.
 */
package unnamed;

import multime.MultiME;

public final class Option implements Selectable {
    private int id;
    String label;
    int code;
    int minValue;
    int maxValue;
    int step;
    int extent;
    int mode = 0;
    String hint;
    private boolean plain = false;

    static {
        MultiME.classLoaded("de");
    }

    /**
     * Makes a plain entry whose label is shown as is and whose icon type is -1; of the remaining
     * arguments only code is kept.
     */
    public Option(String label, int id, int code, int width, boolean labelOnly) {
        this.label = label;
        this.id = -1;
        this.code = code;
        plain = true;
    }

    /**
     * Always sets code to 2018, and getLabel appends maxValue, so label "Level" with maxValue 5
     * shows "Level(5)".
     */
    public Option(String label, int id, int code, int width, int minValue, int maxValue, int ch, int step, int extent, int flags) {
        this.label = label;
        this.id = id;
        this.code = 2018;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.extent = extent;
    }

    public final String getLabel() {
        return plain ? label : label + "(" + this.maxValue + ")";
    }

    public final int getPriority() {
        return 0;
    }

    public final int getIconType() {
        return id;
    }

    public final boolean matches(String query) {
        return false;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("de");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
