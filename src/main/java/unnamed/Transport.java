/*
 * A factory maps type 0 to DirectTransport, 4 to SocketTransport, and every other value to an
 * HttpTransport that uses that value as its mode.
 */
package unnamed;

import multime.MultiME;

public abstract class Transport {
	static {
		MultiME.classLoaded("cv");
	}
	public abstract void open(String host,int port);
	public abstract boolean send(Object data);
	public abstract byte[] getData();
	public abstract int getStatus();
	public abstract void close();
	public static Transport create(int type) {
		if (0==type) {
			return new DirectTransport();
		} else if (4==type) {
			return new SocketTransport();
		} else {
			return new HttpTransport(type);
		}
	}
	protected boolean retry=false;
//MIDLET_BODY
	public static void staticSuperCleaningRoutine() {
	}
//ENDBODY
public static void staticClinitSuperClone() {
	MultiME.classLoaded("cv");
}
}
