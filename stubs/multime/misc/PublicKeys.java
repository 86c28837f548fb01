/*
 * Stand-in for the multitasking runtime's key interface: the canvases receive their keys
 * through these methods (see MultiME.globalKey*). It declares no constants, so that the
 * Canvas constants stay unambiguous in the canvases that implement it.
 */
package multime.misc;

public interface PublicKeys {
	void __keyPressed(int keyCode);

	void __keyRepeated(int keyCode);

	void __keyReleased(int keyCode);
}
