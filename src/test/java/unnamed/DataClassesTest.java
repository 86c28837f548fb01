/*
 * Unit checks for data classes: Md5Digest2 against known digests, ListItem keeping its owner's row
 * lists ordered and filtered by priority, and ChatMessage media detection and label parts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class DataClassesTest {
	/**
	 * getBytes uses the platform charset, and the inputs here are plain ASCII text.
	 */
	private static String md5(String text) {
		Md5Digest2 md = new Md5Digest2();
		byte[] data = text.getBytes();
		Md5Digest2.updateFrom(md, data, data.length);
		return md.hexDigest();
	}

	/**
	 * The 80-character input fills one block in update and buffers 16 bytes, so hexDigest adds 40
	 * padding bytes and the count to close a second block.
	 */
	@Test
	public void md5DigestOfKnownInputs() {
		// With no input, hexDigest pads 56 bytes, then the 8-byte count fills a single block.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5(""));
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", md5("The quick brown fox jumps over the lazy dog"));
		// longer than one 64-byte block
		assertEquals("57edf4a22be3c955ac49da2e2107b67a",
				md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
	}

	@Test
	public void listItemKeepsOwnerListsSorted() {
		Screen owner = new Screen("account", 3, new Vector(), 0);
		owner.allRows = new Vector();
		owner.onlineRows = new Vector();
		ListItem cherry = new ListItem(owner, "c", "Cherry", 0, null);
		ListItem apple = new ListItem(owner, "a", "apple", 1, null);
		ListItem banana = new ListItem(owner, "b", "banana", 2, null);
		// Cherry sorts last although C comes before a in character codes, so the expected order
		// ignores case.
		assertEquals(apple, owner.allRows.elementAt(0));
		assertEquals(banana, owner.allRows.elementAt(1));
		assertEquals(cherry, owner.allRows.elementAt(2));
		// Two online rows: apple and banana, with priorities 1 and 2, while cherry at 0 is left
		// out.
		assertEquals(2, owner.onlineRows.size());
		// renaming re-sorts both lists
		apple.setLabel("zebra");
		assertEquals(apple, owner.allRows.elementAt(2));
		assertEquals(apple, owner.onlineRows.elementAt(1));
		// priority decides membership of the online list
		apple.setPriority(0);
		assertFalse(owner.onlineRows.contains(apple));
		cherry.setPriority(1);
		assertEquals(cherry, owner.onlineRows.elementAt(1));
	}

	@Test
	public void chatMessageFindsSharedMedia() {
		assertTrue(new ChatMessage(0, "[File http://h/f.txt ]").isMedia());
		assertTrue(new ChatMessage(1, "bob", "[Picture http://h/p.jpg ]").isMedia());
		assertFalse(new ChatMessage(1, "bob", "hello").isMedia());
		ChatMessage said = new ChatMessage(1, "bob", "hi there");
		assertEquals("bob: hi there", said.getLabel());
		assertEquals("hi there", said.getBody());
		assertEquals("bob", said.getSender(null));
	}
}
