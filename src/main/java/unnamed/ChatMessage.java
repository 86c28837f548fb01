/*
 * Holds one chat line for a list, and kind decides how it is shown. Kind -1 keeps "sender:
 * message" in text, kind 0 gets a translated "Me: " prefix, and other non-negative kinds take
 * entry 3 of the Screen2's params as the sender. The methods read text in these forms and check
 * it for shared-file links.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class ChatMessage implements Selectable {
	static {
		MultiME.classLoaded("ct");
	}
	public ChatMessage(int kind,String text) {
		this.kind=kind;
		this.text=text;
		System.currentTimeMillis();
	}
	public ChatMessage(int type,String sender,String msg) {
		kind=-1;
		text=sender+": "+msg;
		body=msg;
		System.currentTimeMillis();
	}
	public String describe(Screen2 chat) {
		if (kind<0) return text;
		if (kind==0) return translate("Me: ")+text;
		return (String)chat.params.elementAt(3)+": "+text;
	}
	public String getSender(Screen2 chat) {
		if (kind<-1) return null;
		if (kind==-1) {
			// The sender is everything before the first colon, so "Bob: hi" gives "Bob"; a text
			// with no colon has no sender.
			int p=text.indexOf(":");
			if (p!=-1) return text.substring(0,p);
			else return null;
		} else if (kind==0) return translate("Me: ");
		return (String)chat.params.elementAt(3);
	}
	public String getBody() {
		// Only the three-argument constructor sets body, so other messages fall back to the full
		// text.
		if (body!=null && body.length()>0) return body;
		else return text;
	}
	public String getLabel() {
		if (kind==-1) return text;
		if (kind==0) return translate("Me: ")+text;
		return "Name: "+text;
	}
	public int getPriority() {return 0;}
	public boolean matches(String query) {
		// The test is case-sensitive, and an empty query matches every message.
		if (text.indexOf(query)!=-1) return true;
		else return false;
	}
	public int getIconType() {
		return -1;
	}
	public boolean isMedia() {
		if ((text.startsWith("[File http://") || text.startsWith("[Picture http://")) && text.endsWith(" ]")) return true;
		int p;
		if (kind==-1 && (p=text.indexOf(": "))!=-1) {
			String message=text.substring(p+2);
			if ((message.startsWith("[File http://") || message.startsWith("[Picture http://")) && message.endsWith(" ]")) return true;
		}
		return false;
	}
	private static String translate(String in) {
		if (Strings.translations.containsKey(in)) return (String)Strings.translations.get(in);
		else return in;
	}
	private String body;
	Vector messages=null;
	int[] ids;
	int kind;
	String text;
//MIDLET_BODY
	public static void staticSuperCleaningRoutine() {
	}
//ENDBODY
public static void staticClinitSuperClone() {
	MultiME.classLoaded("ct");
}
}
