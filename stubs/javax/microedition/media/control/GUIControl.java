/*
 * Stand-in for the JSR-135 interface, which MicroEmulator's midp jar does not have:
 * only the members the program calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int mode, Object arg);
}
