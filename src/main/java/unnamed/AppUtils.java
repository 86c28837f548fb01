/*
 * Static helpers: phone number normalizing, relative-time and date text, hand-written UTF-8 and
 * percent encoding, CRC-32, a tagged little-endian binary serializer with a matching size counter,
 * single-record RMS persistence, HTML entity decoding, emoticon and tag tokenizing, and sorted
 * insertion of Buddy entries. serialize drives the recursive writeObject, and deserialize drives
 * readObject; serializedSize must count exactly the bytes writeObject emits. saveRecord recreates
 * a store holding one record, which loadRecord reads back as record 1. The only shared state is
 * two static fields, the country code list and the lazily built CRC table. staticClinitSuperClone
 * rebuilds both fields and staticSuperCleaningRoutine drops them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class AppUtils {

  static {
    // Reports this class to MultiME under "bf", the same identifier that every record store and
    // resource call below passes.
    MultiME.classLoaded("bf");
  }
  
  /**
   * Falls back to the key itself, so an untranslated phrase still shows its built-in text.
   */
  private static String translate(String text)
  {
    return Translations.translations.containsKey(text) ? (String) Translations.translations.get(text) : text;
  }
  
  /**
   * Shallow copy: keys and values are shared with the source, so only the table structure is
   * independent.
   */
  public final static Hashtable copyHashtable(Hashtable ht) {
    Hashtable ht_copy = new Hashtable();
    for (Enumeration e = ht.keys(); e.hasMoreElements();) {
      Object key = e.nextElement();
      ht_copy.put(key, ht.get(key));
    }
    return ht_copy;
  }
  
  /**
   * Country codes whose national numbers carry a leading trunk zero. toInternationalNumber and
   * normalizeNumber drop that zero. It is rebuilt by staticClinitSuperClone and nulled by
   * staticSuperCleaningRoutine.
   */
  private static String[] countryCodes = { "91", "62", "254", "92" };
  
  /**
   * Produces a number without "+": E.164 input loses the "+" and any trunk zero after a listed
   * code, and local input is prefixed with the country code taken from the user's own configured
   * number.
   */
  public final static String toInternationalNumber(String str) {
    String internationalNumber;
    if (str.startsWith("+")) {
      // Example: "+9109876" becomes "9109876", which starts with "910", so the loop below turns it
      // into "919876".
      internationalNumber = str.substring(1); //// remove + in e164 format
      for(int i = 0; i < countryCodes.length; i++) {
        if (internationalNumber.startsWith(countryCodes[i] + "0"))
          internationalNumber = countryCodes[i] + internationalNumber.substring(countryCodes[i].length()+1);
      }
    }
    else {
      // classifyNumber gives the length of the own number's country code, e.g. 2 for a number
      // starting "91".
      int codeLength = classifyNumber(Game.instance.ownNumber);
      String countryCode = Game.instance.ownNumber.substring(0, codeLength);
      for(int i = 0; i < countryCodes.length; i++) {
        // The trunk zero is dropped only when the own country code is in countryCodes; the codes
        // are distinct, so at most one zero is removed.
        if (countryCodes[i].equals(countryCode) && str.startsWith("0"))
          str = str.substring(1);
      }
      // If the own number is invalid, codeLength is 0, countryCode is empty and str comes back as given.
      // Example: own "919876543210" and "09876" give "919876".
      internationalNumber = countryCode + str;
    }
    return internationalNumber;
  }
  
  /**
   * timeDiff is in seconds and is shown in the largest whole unit, using integer division.
   * Example: 3700 gives 1 plus the "h ago" text, and 90000 gives 1 plus "day ago".
   */
  public final static String formatTimeAgo(long timeDiff) {

    if (timeDiff == 0)
      return translate("currently");
    else if (timeDiff < 60)
      return translate("a moment ago");
    else if (timeDiff < 60 * 60)
      return timeDiff/60 + translate("min ago");
    else if (timeDiff < 24 * 60 * 60)
      return timeDiff/60/60 + translate("h ago");
    else if (timeDiff < 30l * 24l * 60l * 60l) {
      // The long literals keep the month bound, 2592000 seconds, out of int overflow; values below
      // it are shown in days.
      return timeDiff / 60 / 60 / 24 + translate("day ago");
    }
    else {
      // Months are counted as 30 days: 5184000 seconds give 2.
      return timeDiff / 60 / 60 / 24 / 30 + translate("mon ago");
    }
  }
  
  /**
   * Returns how many leading digits form the country code (1, 2 or 3), or 0 when the number is
   * shorter than 8 characters, has a non-digit, starts with 0 or has a code in the invalid list.
   */
  public final static int classifyNumber(String num) {
    if (num.length() < 8)
      return 0;
    for(int i = 0; i < num.length(); i++)
      if (num.charAt(i) < '0' || num.charAt(i) > '9')
        return 0;

    // The invalid list is checked before the valid list, and any two-digit prefix in neither list
    // is taken as the start of a three-digit code.
    int[] invalidCountryCodes = { 28, 83, 89 };
    int[] validCountryCodes = { 20, 27, 30, 31, 32, 33, 34, 36, 39, 40, 41, 43, 44, 45, 46, 47, 48, 49, 51, 52, 53, 54, 55, 56, 57, 58, 60, 61, 62, 63, 64, 65, 66, 81, 82, 84, 86, 90, 91, 92, 93, 94, 95, 98 };

    // The first digit alone decides the codes 1 and 7; every other leading digit needs the first
    // two digits.
    switch(num.charAt(0) - '0') {
      case 0: 
        return 0;
        
      case 1: // Canada/US
      case 7: // Russia
        return 1; // first digit
        
      default:
        // Example: "4412345678" gives code 44, which is in the valid list, so the result is 2.
        int code = Integer.parseInt(num.substring(0,2));
        for(int i = 0; i < invalidCountryCodes.length; i++)
          if (invalidCountryCodes[i] == code)
            return 0; // invalid

        for(int i = 0; i < validCountryCodes.length; i++)
          if (validCountryCodes[i] == code)
            return 2; // first 2 digits

        // Example: "254712345678" gives 25, which is in neither list, so the result is 3 and its
        // code is "254".
        return 3; // first 3 digits
    }
  } 
  
  
  
  /**
   * The argument must be a byte[]; anything else makes the cast throw ClassCastException.
   */
  public final static String decodeUtf8Object(Object obj) {
    return decodeUtf8((byte[]) obj, 0, ((byte[]) obj).length);
  }
  
  /**
   * Decodes one-, two- and three-byte UTF-8 sequences into chars. Bytes that match no branch, such
   * as stray continuation bytes or four-byte lead bytes, are skipped without output.
   */
  public final static String decodeUtf8(byte[] in, int offset, int length) {
    if (in == null)
      return null;
    int lim = offset + length;
    // Each output char uses at least one input byte, so length chars always suffice; outLen trims
    // the result.
    char[] out = new char[length];
    int outLen = 0;
    for (int i = offset; i < lim; i++) {
      byte b = in[i];
      // A non-negative byte is ASCII and maps straight to a char.
      if ((b >> 7) == 0)
        out[outLen++] = (char) b;
      else if ((b >> 5) == -2) {
        // b >> 5 equals -2 only for lead bytes 110xxxxx, because the shift sign-extends. The loop
        // index is advanced to fold in the continuation byte.
        out[outLen] = (char) (((b & 31) << 6)); i++;
        out[outLen++] += (char) (in[i] & 63);  // 2 bytes
      }
      else if ((b >> 4)== -2) {
        // b >> 4 equals -2 only for 1110xxxx; the 4 + 6 + 6 payload bits are assembled across the
        // two following bytes.
        out[outLen] = (char) (((b & 15) << 12)); i++;
        out[outLen] += (char) (((char) (in[i] & 63)) << 6); i++;
        out[outLen++] += (char) (in[i] & 63);  // 3 bytes
      }
    }
    // Only the filled part of out becomes the string.
    return new String(out, 0, outLen);
  }

  /**
   * Encodes each char separately. Chars below 0x80 take one byte, below 0x800 two bytes and the
   * rest three bytes, so each half of a surrogate pair yields its own three-byte sequence.
   */
  public final static byte[] encodeUtf8(String str) {
    if (str == null)
      return null;
    int len = str.length();
    char[] in = str.toCharArray();
    // Three bytes per char is the largest this encoder writes, so the buffer can never overflow.
    byte[] out = new byte[len * 3];  /// asume non-ascii = 3 bytes
    int outLen = 0;
    for(int i = 0; i < len; i++) {
      char c = in[i];
      if (c < 0x80)
        out[outLen++] = (byte) c; // 1 byte
      else if (c > 0x7f && c < 0x800) { // 2 bytes
        out[outLen++] = (byte) ((c >> 6) | 0xc0);
        out[outLen++] = (byte) ((c & 0x3f) | 0x80);
      }
      else { // 3 bytes
        // The top four bits go into the 1110xxxx lead byte, and the remaining twelve bits are
        // split into two 10xxxxxx continuation bytes.
        out[outLen++] = (byte) ((c >> 12) | 0xe0);
        out[outLen++] = (byte) (((c >> 6) & 0x3f) | 0x80);
        out[outLen++] = (byte) ((c & 0x3f) | 0x80);
      }
    }
    // The result is copied into an array of exactly outLen bytes, so callers can use its length
    // directly.
    byte[] new_out = new byte[outLen];    // resize
    System.arraycopy(out, 0, new_out, 0, outLen);
    return new_out;
  }
  
  /**
   * Writes c as "%" and two lowercase hex digits. c must be below 256, which holds for every byte
   * value urlEncode passes; space becomes "%20".
   */
  private final static String toPercentHex(char c) {
    char[] hexLetters = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    return "%" + hexLetters[c / 16] + hexLetters[c % 16];
  }
  
  /**
   * Letters, digits, the listed marks and '%' pass through, so escapes already in the text survive
   * unchanged. Other ASCII becomes one escape, and larger chars become the percent-escaped bytes
   * of their UTF-8 form, using the same bit layout as encodeUtf8.
   */
  public final static String urlEncode(String str) {
    int strLen = str.length();
    char[] in = str.toCharArray();
    StringBuffer out = new StringBuffer();
    for(int i = 0; i < strLen; i++) {
      char c = in[i];
      if ((c >= 'a' && c <= 'z') || ( c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.!~*'()%".indexOf(c) != -1)
        out.append(c);
      else if (c < 0x80)
        out.append(toPercentHex(c));
      else if (c > 0x7f && c < 0x800) { // 2 bytes
        out.append(toPercentHex((char) ((c >> 6) | 0xc0)));
        out.append(toPercentHex((char) ((c & 0x3f) | 0x80)));
      }
      else { // 3 bytes
        out.append(toPercentHex((char) ((c >> 12) | 0xe0)));
        out.append(toPercentHex((char) (((c >> 6) & 0x3f) | 0x80)));
        out.append(toPercentHex((char) ((c & 0x3f) | 0x80)));
      }
    }
    return out.toString();
  }
  
  /**
   * Reads the stream to its end in 1024-byte chunks and returns all the bytes, or null if any read
   * fails. The caller's stream is always closed.
   */
  public final static byte[] readAll(InputStream in) {
    ByteArrayOutputStream result_stream = new ByteArrayOutputStream();
    byte[] result;
    try {
      byte[] buf = new byte[1024];
      int read;
      while((read = in.read(buf)) != -1)
        result_stream.write(buf, 0, read);
      result_stream.flush();
      result = result_stream.toByteArray();
    } catch(Exception e) {
      result = null;
    }
    finally {
      try { result_stream.close(); } catch(Exception ee) {}
      // Closing happens in finally, so the input stream is closed on success and on failure alike.
      try { in.close(); } catch(Exception ee) {}
    }
    return result;
  }
  
  /**
   * Returns a new array of new_len: it is truncated when shorter and zero-padded when longer. The
   * source is left untouched.
   */
  public final static int[] resizeIntArray(int[] src, int new_len) {
    int[] dst = new int[new_len];
    System.arraycopy(src, 0, dst, 0, Math.min(new_len, src.length));
    return dst;
  }
  
  /**
   * Same as resizeIntArray, for bytes.
   */
  public final static byte[] resizeByteArray(byte[] src, int new_len) {
    byte[] dst = new byte[new_len];
    System.arraycopy(src, 0, dst, 0, Math.min(new_len, src.length));
    return dst;
  }
  
  /**
   * Lookup table for crc32, built on first use and shared by all calls; staticClinitSuperClone and
   * staticSuperCleaningRoutine reset it to null.
   */
  private static long[] crcTable = null;
  /**
   * Computes the standard reflected CRC-32 (polynomial 0xEDB88320, initial value and final XOR all
   * ones) over buf[offset, offset+size). The four result bytes are big-endian.
   */
  public final static byte[] crc32(byte[] buf, int offset, int size) {
    long crc = 0xFFFFFFFFL;

    if (crcTable == null) {
      crcTable = new long[256];

      // Each entry is its index run through eight shift-and-conditional-XOR steps, the per-byte
      // work that the main loop then does with one lookup.
      for (int i = 0; i < 256; i++) {
        long crc2 = i;

        for (int j = 0; j < 8; j++) {
          if ((crc2 & 1) != 0) {
            crc2 = 0xEDB88320L ^ (crc2 >> 1);
          } else {
            crc2 = crc2 >> 1;
          }
        }
        crcTable[i] = crc2;
      }
    }

    int limit = offset + size;
    for(int p = offset; p < limit; p++) {
      // Sign extension of a negative byte only affects the upper bits, which the 0xFF mask
      // removes, so the table index is always 0..255.
      // crc always stays below 2^32 in a positive long, so >> acts as an unsigned shift.
      crc = crcTable[(int) ((crc ^ buf[p]) & 0xFF)] ^ (crc >> 8);
    }

    // The final inversion gives the standard check value.
    long crc2 = crc ^ 0xFFFFFFFFL;
    
    byte[] result = new byte[4];
    for(int i = 0; i < 4; i++) {
      // The shifts go 24, 16, 8, 0, so result[0] holds the most significant byte.
      int shift = 8 * 3 - i * 8;
      result[i] = (byte) ((crc2 >> shift) & 0x0ff);
    }
    return result;
  }
  
  /**
   * The UTF-8 bytes of the hex digest string that Md5Digest2 produces for the whole array.
   */
  public static byte[] md5Hex(byte[] data) {
	  Md5Digest2 md = new Md5Digest2();
	  try {
      Md5Digest2.updateFrom(md, data, data.length);
      return encodeUtf8(md.hexDigest());
	  } finally {
	    // md.clear() runs in finally, so the digest is cleared even if hashing throws.
	    md.clear();
	  }
  }
  
  /**
   * Besides the usual blanks, NUL counts as whitespace, so NUL-padded strings test as empty.
   */
  private final static boolean isWhitespace(char c) {
    if (c == ' ' || c == '\0' || c == '\n' || c == '\r' || c == '\t')
      return true;
    else
      return false;
  }
  
  /**
   * Empty means null, a zero-length array, a String of only whitespace, or a Vector or String[]
   * whose elements are all empty in turn. Integer, Long, Hashtable and any other non-null object
   * are never empty.
   */
  public final static boolean isEmpty(Object obj) {
    if (obj == null)
      return true;
    if (obj  instanceof Vector) {
      Vector list = (Vector) obj;
      if (list.size() == 0)
        return true;
      else {
        for(int i = 0; i < list.size(); i++)
          if (!isEmpty(list.elementAt(i)))
            return false;
        return true;
      }
    }
    else if (obj instanceof byte[]) {
      if (((byte[]) obj).length == 0)
        return true;
      else
        return false;
    }
    else if (obj instanceof int[]) {
      if (((int[]) obj).length == 0)
        return true;
      else
        return false;
    }
    else if (obj instanceof String) {
      String str = (String) obj;
      for (int i = 0; i < str.length(); i++) {
        if (!isWhitespace(str.charAt(i)))
          return false;
      }
      return true;
    }
    else if (obj instanceof String[]) {
      if (((String[]) obj).length == 0)
        return true;
      else {
        String[] strArray = (String[]) obj;
        for(int i = 0; i < strArray.length; i++)
          if (!isEmpty(strArray[i]))
            return false;
        return true;
      }
    }
    // Types not handled above, including Hashtable and numbers, are never empty.
    return false;
  }
  
  /**
   * Loose equality for stored values: all empty values are equal to each other, and Vectors ignore
   * trailing empty elements. With trim set, strings are compared with whitespace ignored
   * everywhere.
   */
  public final static boolean isEqual(Object obj1, Object obj2, boolean trim) {
    if (obj1 == obj2)
      return true;
    // Because of this check, null, "", "  " and an empty Vector all equal each other.
    if (isEmpty(obj1) && isEmpty(obj2))
      return true;
    if (obj1 instanceof Integer && obj2 instanceof Integer && ((Integer) obj1).intValue() == ((Integer) obj2).intValue())
      return true;
    // Elements are compared pairwise and recursively. Elements beyond the shorter Vector must be
    // empty, so [ "a" ] equals [ "a", "" ].
    if (obj1 instanceof Vector && obj2 instanceof Vector) {
      Vector v1 = (Vector) obj1;
      Vector v2 = (Vector) obj2;
      for(int j = 0; j < v1.size(); j++)
        if ((j >= v2.size() && !isEmpty(v1.elementAt(j))) ||
          (j < v2.size() && !isEqual(v1.elementAt(j), v2.elementAt(j), trim)))
          return false;
      for(int j = v1.size(); j < v2.size(); j++)
        if (!isEmpty(v2.elementAt(j)))
          return false;
      return true;
    }
    if (obj1 instanceof Long && obj2 instanceof Long) {
      // The values are treated as seconds and reduced to whole days. Two Longs less than 800 days
      // apart count as equal; a larger gap falls through to the final false.
      if (Math.abs(((Long) obj1).longValue() / 60 / 60 / 24 - ((Long) obj2).longValue() / 60 / 60 / 24) < 800) // 2 yr difference
        return true;
    }
    if (obj1 instanceof byte[] && obj2 instanceof byte[]) {
      byte[] v1 = (byte[]) obj1;
      byte[] v2 = (byte[]) obj2;
      if (v1.length != v2.length)
        return false;
      for(int i = 0; i < v1.length; i++)
        if (v1[i] != v2[i])
          return false;
      return true;
    }
    else if (obj1 instanceof int[] && obj2 instanceof int[]) {
      int[] v1 = (int[]) obj1;
      int[] v2 = (int[]) obj2;
      if (v1.length != v2.length)
        return false;
      for(int i = 0; i < v1.length; i++)
        if (v1[i] != v2[i])
          return false;
      return true;
    }
    else if (obj1 instanceof String && obj2 instanceof String && !trim && obj1.equals(obj2)) {
      return true;
    }
    else if (obj1 instanceof String && obj2 instanceof String && trim) {
      String s1 = (String) obj1;
      String s2 = (String) obj2;
      int i = 0, k = 0;
      while(i < s1.length()) {
        while(i < s1.length() && isWhitespace(s1.charAt(i)))
          i++;
        while(k < s2.length() && isWhitespace(s2.charAt(k)))
          k++;
        if (i < s1.length()) {
          if (k < s2.length() && s1.charAt(i) == s2.charAt(k)) {
            i++; k++;
          }
          else
            return false; // unequal
        }
      }
      // After s1 is used up, s2 may only have whitespace left.
      while(k < s2.length() && isWhitespace(s2.charAt(k)))
        k++;
      if (k >= s2.length())
        return true;
    }
    else if (obj1 instanceof String[] && obj2 instanceof String[]) {
      // Each element of v1 must equal its partner; elements of either without a partner must be empty.
      String[] v1 = (String[]) obj1;
      String[] v2 = (String[]) obj2;
      for(int j = 0; j < v1.length; j++)
        if ((j >= v2.length && !isEmpty(v1[j])) ||
            (j < v2.length && !isEqual(v1[j], v2[j], trim)))
          return false;
      for(int j = v1.length; j < v2.length; j++)
        if (!isEmpty(v2[j]))
          return false;
      return true;
    }
    return false;
  }
  
  /**
   * Returns the exact byte count writeObject emits for obj, including tag and length bytes. The
   * two methods must change together.
   */
  public final static int serializedSize(Object obj) {
    if (obj == null)
      return 1;
    else if (obj instanceof Integer) {
      int val = ((Integer) obj).intValue();
      if (val >= -128 && val <= 127)
        return 2;
      else if (val >= -32768 && val <= 32767)
        return 3;
      else
        return 5;
    }
    else if (obj instanceof Vector) {
      Vector v = (Vector) obj;
      // A Vector header is 2 bytes (tag and count) up to 255 elements, else 3 bytes. Each element
      // adds its own serialized size.
      int size = v.size() <= 255 ? 2 : 3; // size + marker
      for(int i = 0; i < v.size(); i++)
        size += serializedSize(v.elementAt(i));
      return size;
    }
    else if (obj instanceof byte[]) {
      byte[] v = (byte[]) obj;
      // Example: 300 bytes take tag plus two length bytes, so 3 + 300 = 303.
      int size = v.length <= 255 ? 2 : v.length <= 65535 ? 3 : 5; // size + marker
      return size + v.length;
    }
    else if (obj instanceof int[]) {
      int[] v = (int[]) obj;
      // Tag and 2-byte count, then 4 bytes per int.
      return 3 + (v.length << 2);
    }
    else if (obj instanceof String && obj != null) {
      String str = (String) obj;
      // Tag and 2-byte length, then 2 bytes per UTF-16 char.
      return 3 + (str.length()<<1);
    }
    else if (obj instanceof String[]) {
      String[] v = (String[]) obj;
      // Tag plus a 2-byte count, then for each element a 2-byte length and 2 bytes per char. A
      // null element costs only its zero length.
      int size = 3; // size + markers
      for(int i = 0; i < v.length; i++) {
        if (v[i] != null)
          size += 2 + (v[i].length()<<1);
        else
          size += 2;
      }
      return size;
    } else if (obj instanceof Long)
      return 1 + 8;
    else if (obj instanceof Hashtable) {
      Hashtable ht = (Hashtable) obj;
      int size = ht.size() <= 255 ? 2 : 3; // size + marker
      for(Enumeration e = ht.keys(); e.hasMoreElements();) {
        Object key = e.nextElement();
        size += serializedSize(key) + serializedSize(ht.get(key));
      }
      return size;
    }
    // Unknown types count 0 because writeObject writes nothing for them.
    return 0; // unknown object type
  }
  
  /**
   * Writes a tag byte (0-14) followed by little-endian length and payload bytes. Vectors and
   * Hashtables recurse, so nested structures of the supported types round-trip through readObject.
   */
  public final static void writeObject(OutputStream out, Object obj) throws IOException
  {
    if (obj == null)
      out.write((byte) 0); // NULL
    else if (obj instanceof Integer) {
      int val = ((Integer) obj).intValue();
      if (val >= -128 && val <= 127) {
        // Example: 200 does not fit a signed byte, so it is written as tag 2 with 0xC8 0x00, while
        // -1 is written as tag 1 with 0xFF.
        out.write((byte) 1); // 1 byte
        out.write(val&0x0ff);
      }
      else if (val >= -32768 && val <= 32767) {
        out.write((byte) 2); // 2 bytes
        out.write(val&0x0ff);
        out.write((val >> 8)&0x0ff);
      }
      else {
        out.write((byte) 3); // 4 bytes
        out.write(val&0x0ff);
        out.write((val >> 8)&0x0ff);
        out.write((val >> 16)&0x0ff);
        // Unsigned shift leaves just the top byte.
        out.write((val >>> 24));  
      }
    }
    else if (obj instanceof Vector) {
      Vector v = (Vector) obj;
      if (v.size() <= 255) {
        out.write((byte) 4); // small vector
        // This count byte is read back as 0..255.
        out.write(v.size());
      }
      else {
        out.write((byte) 5); // big vector
        // The count is two little-endian bytes.
        out.write(v.size()&0x0ff);
        out.write((v.size() >> 8)&0x0ff);
      }
      for(int i = 0; i < v.size(); i++)
        writeObject(out, v.elementAt(i));
    }
    else if (obj instanceof byte[]) {
      byte[] v = (byte[]) obj;
      if (v.length <= 255) {
        out.write((byte) 6); // small byte array
        out.write(v.length);
      }
      else if (v.length <= 65535) {
        out.write((byte) 7); // big byte array
        out.write(v.length&0x0ff);
        out.write((v.length >> 8)&0x0ff);
      }
      else {
        out.write((byte) 8); // huge byte array
        out.write(v.length&0x0ff);
        out.write((v.length >> 8)&0x0ff);
        out.write((v.length >> 16)&0x0ff);
        out.write((v.length >>> 24));    
      }
      // The payload is written in one call; the return skips the remaining type checks.
      out.write(v);
      return;
    }
    else if (obj instanceof int[]) {
      int[] v = (int[]) obj;
      out.write((byte) 9); // int array
      out.write(v.length&0x0ff);
      out.write((v.length >> 8)&0x0ff);
      for(int i = 0; i < v.length; i++) {
        // Each int is written as 4 little-endian bytes; the write keeps only the low 8 bits of its
        // argument.
        out.write((byte) v[i]);
        out.write((byte) (v[i] >> 8));
        out.write((byte) (v[i] >> 16));
        out.write((byte) (v[i] >> 24)); 
      }
    }
    else if (obj instanceof String) {
      String str = (String) obj;
      out.write((byte) 10); // UTF-16 string
      out.write(str.length()&0x0ff);
      out.write((str.length() >> 8)&0x0ff);
      for(int i = 0; i < str.length(); i++) {
        // Each UTF-16 code unit is written low byte first, so any char survives without UTF-8
        // conversion.
        out.write((byte) str.charAt(i));
        out.write((byte) (str.charAt(i) >> 8));
      }
    }
    else if (obj instanceof String[]) {
      String[] v = (String[]) obj;
      out.write((byte) 11); // string array
      out.write(v.length&0x0ff);
      out.write((v.length >> 8)&0x0ff);
      for(int i = 0; i < v.length; i++) {
        if (v[i] != null) {
          String str = v[i];
          out.write(str.length()&0x0ff);
          out.write((str.length() >> 8)&0x0ff);
          for(int j = 0; j < str.length(); j++) {
            out.write((byte) str.charAt(j));
            out.write((byte) (str.charAt(j) >> 8));
          }
        }
        else {
          // A null element is written as length 0, so readObject gives it back as "", not null.
          out.write(0);
          out.write(0);
        }
      }
    }
    else if (obj instanceof Long) {
      long val = ((Long) obj).longValue();
      out.write((byte) 12); // 8 bytes
      out.write((int)(val&0x0ff));
      out.write((int)((val >> 8)&0x0ff));
      out.write((int)((val >> 16)&0x0ff));
      out.write((int)((val >> 24)&0x0ff));  
      out.write((int)((val >> 32)&0x0ff));
      out.write((int)((val >> 40)&0x0ff));
      out.write((int)((val >> 48)&0x0ff));
      // The top byte needs no mask because the write keeps only the low 8 bits.
      out.write((int)(val >> 56));  
    }
    else if (obj instanceof Hashtable) {
      Hashtable ht = (Hashtable) obj;
      if (ht.size() <= 255) {
        out.write((byte) 13); // small hashtable
        out.write(ht.size());
      }
      else {
        out.write((byte) 14); // big hashtable
        out.write(ht.size()&0x0ff);
        out.write((ht.size() >> 8)&0x0ff);
      }
      // Entries follow the Hashtable's enumeration order, each as a key object then a value
      // object.
      for(Enumeration e = ht.keys(); e.hasMoreElements();) {
        Object key = e.nextElement();
        writeObject(out, key);
        writeObject(out, ht.get(key));
      }
    }
    return;
  }
  
  /**
   * Errors from the in-memory stream are ignored, so whatever bytes were written before the error
   * are returned.
   */
  public final static byte[] serialize(Object obj) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      writeObject(out, obj);
      out.close();
    } catch(IOException e) {}
    return out.toByteArray();
  }
  
  /**
   * Reads one top-level object; bytes after it are ignored.
   */
  public final static Object deserialize(byte[] data) {
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    Object obj = readObject(in);
    try {
      in.close();
    } catch(IOException e) {}
    return obj;
  }
  
  /**
   * Reads one tagged value as written by writeObject, consuming exactly its bytes so that callers
   * can read the next value. An unknown tag, or -1 at the end of data, matches no case and yields
   * null.
   */
  public final static Object readObject(ByteArrayInputStream in) {
    Object obj = null;
    int tag = in.read();
    switch(tag) {
      case 0:
        return null;
      case 1: // 1 byte
        // The cast to byte restores the sign: 0xFF reads back as -1.
        obj = new Integer((byte) in.read());
        break;
      case 2: // 2 bytes
        // Java evaluates operands left to right, so the first read is the low byte, matching the
        // write order; the short cast restores the sign.
        obj = new Integer((short) (in.read()|(in.read() << 8)));
        break;
      case 3: // 4 bytes
        // The << 24 puts the last byte into the sign bit, so negative values need no extra cast.
        obj = new Integer(
            in.read() | (in.read() << 8) |
          (in.read() << 16) | (in.read() << 24));
        break;
      case 4: // small vector
      case 5: // big vector
        // Tag 4 has a single count byte; tag 5 adds the high byte.
        int vectorSize = in.read();
        if (tag == 5) 
          vectorSize |= in.read() << 8;
        Vector v = new Vector(vectorSize);
        for(int i = 0; i < vectorSize; i++)
          v.addElement(readObject(in));
        obj = v;
        break;
      case 6: // small byte array
      case 7: // big byte array
      case 8: // bigger byte array
        int size = in.read();
        if (tag == 7) 
          size |= in.read() << 8;
        else if (tag == 8)
          size |= (in.read() << 8) | (in.read() << 16) | (in.read() << 24);
        // Tags 6, 7 and 8 use 1, 2 and 4 length bytes respectively.
        byte[] bytes = new byte[size];
        // If the data ends early, the array's unfilled tail stays zero. The try block exists only
        // because the inherited read(byte[]) declares IOException.
        try { in.read(bytes); }
        catch(IOException e) {}
        obj = bytes;
        break;
      case 9: // int array
        int size2 = in.read() | (in.read()<<8);
        int[] ints = new int[size2];
        for(int i = 0; i < ints.length; i++) {
          // Bytes are ORed in low first, mirroring writeObject's int order.
          ints[i] = in.read();
          ints[i] |= in.read() << 8;
          ints[i] |= in.read() << 16;
          ints[i] |= in.read() << 24;
        }
        obj = ints;
        break;
      case 10: // UTF-16 string
        int strSize = in.read() | (in.read()<<8);
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < strSize; i++) {
          // Two bytes rebuild one UTF-16 char, low byte first.
          char ch = (char) in.read();
          ch |= ((char) in.read()) << 8;
          buf.append(ch);
        }
        obj = new String(buf);
        break;
      case 11: // string array
        int arSize = in.read() | (in.read()<<8);
        String[] strings = new String[arSize];
        for(int i = 0; i < strings.length; i++) {
          buf = new StringBuffer();
          // Each element has its own 2-byte length; a zero length gives "".
          int stSize = in.read() | (in.read()<<8);
          for(int j = 0; j < stSize; j++) {
            char ch = (char) in.read();
            ch |= ((char) in.read()) << 8;
            buf.append(ch);
          }
          strings[i] = new String(buf);
        }
        obj = strings;
        break;
      case 12: // 8 bytes
        // Each byte is widened to long before shifting, because an int shift by 32 or more would
        // wrap.
        long val = 
            in.read() | (((long) in.read()) << 8) |
          (((long) in.read()) << 16) | (((long) in.read()) << 24) |
          (((long) in.read()) << 32) | (((long) in.read()) << 40) |
          (((long) in.read()) << 48) | (((long) in.read()) << 56);
        obj = new Long(val);
        break;
      case 13: // small hashtable
      case 14: // big hashtable
        int hashtableSize = in.read();
        if (tag == 14) 
          hashtableSize |= in.read() << 8;
        // Entries are read back as key, then value, in written order.
        Hashtable ht = new Hashtable(hashtableSize);
        for(int i = 0; i < hashtableSize; i++) {
          Object key = readObject(in);
          Object value = readObject(in);
          ht.put(key, value);
        }
        obj = ht;
    }
    return obj;
  }
 
  
  /**
   * Trims the string and removes all CR and LF characters. Then it replaces each "&name;" whose
   * ';' is at most 10 chars after '&' with the decoded text. Unknown names are removed, and a '&'
   * with no close-enough ';' is left as is.
   */
  public final static String decodeHtmlEntities(String str) {
    str = str.trim();
    int pos;
    // Line breaks are removed outright, not turned into spaces.
    while((pos = str.indexOf('\n')) != -1)
      str = str.substring(0, pos) + str.substring(pos + 1);
    while((pos = str.indexOf('\r')) != -1)
      str = str.substring(0, pos) + str.substring(pos + 1);
    int p = 0;
    while((p = str.indexOf('&', p)) != -1) {
      int k = str.indexOf(';', p);
      // Skips a bare '&', or one whose ';' is more than 10 chars away, and keeps searching after
      // it.
      if (k == -1 || k > p + 10) {
        p++;
        continue;
      }
      String entity = str.substring(p + 1, k);
      // "&;" and "&#;" are removed entirely.
      if (entity.length() == 0)
        entity = "";
      else if (entity.charAt(0) == '#') {
        // Numeric forms "&#NN;" (decimal) and "&#xHH;" (hex) become one char; a non-numeric body
        // makes Integer.parseInt throw to the caller.
        if (entity.length() == 1)
          entity = "";
        else if (entity.charAt(1) == 'x')
          entity = new String(new char[] { (char) Integer.parseInt(entity.substring(2), 16) });
        else
          entity = new String(new char[] { (char) Integer.parseInt(entity.substring(1)) });
      }
      else if (entity.equals("nbsp"))
        entity = " ";
      else if (entity.equals("amp"))
        entity = "&";
      else if (entity.equals("apos"))
        entity = "'";
      else if (entity.equals("gt"))
        entity = ">";
      else if (entity.equals("lt"))
        entity = "<";
      else if (entity.equals("quot"))
        entity = "\"";
      else if (entity.equals("shy"))
        entity = "-";
      else
        entity = "";
      // The entity is replaced in place.
      str = str.substring(0, p) + entity + str.substring(k + 1);
      // Scanning resumes after the inserted text, so an '&' produced by "&amp;" is not decoded
      // again: "a&amp;lt;" becomes "a&lt;".
      p = p + entity.length();
    }
    return str;
  }

  /**
   * Returns the index of the first space or tab outside double quotes, or the length if there is
   * none. Example: "\"a b\" c" gives 5.
   */
  public final static int findTokenEnd(String str) {
    boolean inQuote = false;
    int i = 0;
    for(i = 0; i < str.length(); i++) {
      if (inQuote) {
        if (str.charAt(i) == '"')
          inQuote = false;
        continue;
      }
      if (str.charAt(i) == '"') {
        inQuote = true;
        continue;
      }
      if (str.charAt(i) == ' ' || str.charAt(i) == '\t')
        break;
    }
    return i;
  }

  
  /**
   * A null store throws NullPointerException inside the try and is ignored, so callers can pass a
   * store that never opened.
   */
  private final static void closeStoreQuietly(RecordStore store) {
    try {
      store.closeRecordStore();
    } catch (Exception e) {}
  }
  
  /**
   * Replaces any earlier content of the store id with data as its only record.
   */
  public final static boolean saveRecord(String id, byte[] data) {
    return replaceRecordStore(id, null, data);
  }
  
  private static boolean replaceRecordStore(String id, byte[] indexData, byte[] data)
  {
    // Deleting first gives a fresh store, so the record added below gets ID 1, the ID loadRecord
    // reads.
    AppUtils.deleteRecordStore(id);
    RecordStore recordStore = null;
    try {
      recordStore = MultiME.openRecordStore(id, true, "bf");
      // With null data the old store is still deleted and an empty one is left behind, and the
      // method reports false.
      if (data == null)
        return false;
      recordStore.addRecord(data, 0, data.length);
    } catch (Exception e) {
      return false;
    } finally
    {
      closeStoreQuietly(recordStore);
    }
    return true;
  }
  
  /**
   * Returns record 1 of the store, or null if the store does not exist or cannot be read. The
   * store is never created here.
   */
  public final static byte[] loadRecord(String id) {
    RecordStore recordStore = null;
    try {
      recordStore = MultiME.openRecordStore(id, false, "bf"); 
      return recordStore.getRecord(1); 
    } catch(Exception e) {
      return null;
    } finally {
      closeStoreQuietly(recordStore);
    }
  }
  
  /**
   * Opening without create fails when the store is missing, which is reported as false.
   */
  public final static boolean recordStoreExists(String id) {
    RecordStore recordStore = null;
    try {
      recordStore = MultiME.openRecordStore(id, false, "bf");
      return true;
    } catch(Exception e) {
      return false;
    } finally {
      closeStoreQuietly(recordStore);
    }
  }
  
  /**
   * Errors such as a missing store are ignored, so deleting twice does no harm.
   */
  public final static void deleteRecordStore(String id) {
      try {
        MultiME.deleteRecordStore(id, "bf"); 
      } catch(Exception e) {
      }
  }
  
  /**
   * Looks up "/g" + res + ".png" and reports true whenever the lookup does not throw.
   */
  public final static boolean resourceExists(String res) {
    try {
      MultiME.getResourceAsStream(App.midlet.getClass(), "/g" + res + ".png", "bf").close();
    } catch(Exception e) {
      return false;
    }
    return true;
  }
  
  /**
   * Formats as dd/mm/yyyy in the default time zone. The parameter goes straight to Date, which
   * reads it as milliseconds.
   */
  public final static String formatDate(long secs) {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date(secs));
    String str = "";
    // Days below 10 get a leading zero.
    str += c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : "" + c.get(Calendar.DAY_OF_MONTH);
    str += "/";
    // Calendar.MONTH counts from 0, hence the +1 before padding.
    str += (c.get(Calendar.MONTH)+1) < 10 ? "0" + (c.get(Calendar.MONTH)+1) : "" + (c.get(Calendar.MONTH)+1);
    str += "/" + c.get(Calendar.YEAR);
    return str;
  }
  
  /**
   * Linear search of list.members for a Buddy whose Integer attribute under key 100 matches item's.
   * Returns the first index, or -1. Entries without the key are skipped, but item itself must have
   * it.
   */
  public final static int indexInChatRoom(Buddy item, RoomScreen list) {
    for(int i = 0; i < list.members.size(); i++) {
      Buddy item2 = (Buddy) list.members.elementAt(i);
      if (item2.attrs.containsKey(new Integer(100)) && 
          ((Integer) item2.attrs.get(new Integer(100))).intValue() == 
          ((Integer) item.attrs.get(new Integer(100))).intValue())
        return i;
    }
    return -1;
  }
   
  /**
   * Same match as indexInChatRoom, over a plain Vector of Buddy.
   */
  public final static int indexInVector(Buddy item, Vector list) {
    for(int i = 0; i < list.size(); i++) {
      Buddy item2 = (Buddy) list.elementAt(i);
      if (item2.attrs.containsKey(new Integer(100)) && 
          ((Integer) item2.attrs.get(new Integer(100))).intValue() == 
          ((Integer) item.attrs.get(new Integer(100))).intValue())
        return i;
    }
    return -1;
  }
  
  /**
   * Same match as indexInChatRoom, over a LobbyScreen's members.
   */
  public final static int indexInGameTable(Buddy item, LobbyScreen list) {
    for(int i = 0; i < list.members.size(); i++) {
      Buddy item2 = (Buddy) list.members.elementAt(i);
      if (item2.attrs.containsKey(new Integer(100)) && 
          ((Integer) item2.attrs.get(new Integer(100))).intValue() == 
          ((Integer) item.attrs.get(new Integer(100))).intValue())
        return i;
    }
    return -1;
  }
 
  /**
   * Splits unparsed into tokens and appends them to list. Each token is a two-element Vector: a
   * text run with -1, or a tag index as a String with -2. Tags are built from colorTagParts around
   * an index below Game.palette.length.
   */
  private static Vector appendTagTokens(Vector list, String unparsed) {
    while(unparsed.length() > 0) {
      int p = unparsed.length();
      int dictIndex = -1;
      for(int i = 0; i < Game.palette.length; i++) {
        // Finds the earliest tag in the text; on a tie the lower index wins because the comparison
        // is strict.
        if (unparsed.indexOf(Game.colorTagParts[0] + i + Game.colorTagParts[1]) > -1 && 
            unparsed.indexOf(Game.colorTagParts[0] + i + Game.colorTagParts[1]) < p) {
          p = unparsed.indexOf(Game.colorTagParts[0] + i + Game.colorTagParts[1]);
          dictIndex = i;
        }
      }
      if (dictIndex >= 0) {
        Vector tokenToAdd = new Vector();
        // Text before the tag becomes its own plain token, and only when non-empty.
        if (p > 0) {
          tokenToAdd.addElement(unparsed.substring(0, p));
          tokenToAdd.addElement(new Integer(-1));
          list.addElement(tokenToAdd);
          tokenToAdd = new Vector();
        }
        tokenToAdd.addElement(dictIndex + "");
        tokenToAdd.addElement(new Integer(-2));
        list.addElement(tokenToAdd);
        String tag = Game.colorTagParts[0] + dictIndex + Game.colorTagParts[1];
        // The tag string is rebuilt here to learn its length so it can be cut off the front.
        unparsed = unparsed.substring(p + tag.length());
      }
      else {
        // With no tag left, the rest of the text is one final plain token.
        Vector lastTokenToAdd = new Vector();
        lastTokenToAdd.addElement(unparsed);
        lastTokenToAdd.addElement(new Integer(-1));
        list.addElement(lastTokenToAdd);
        break;
      }
    }
    return list;
  }
  
  /**
   * Splits text from startPos into [string, index] tokens. Index -1 is plain text; otherwise it is
   * the position of the matched code in the token table, or -2 for a tag from appendTagTokens. The
   * text before startPos is joined back onto the first token.
   */
  public final static Vector tokenize(String text, int startPos, int dict) {
    Vector scannedText = new Vector();
    // For dict 1, a table the length of smileyImages is built; any other dict uses smileyCodes
    // itself, which is only read.
    String[] tokens = dict == 1 ? new String[EmoticonPicker.smileyImages.length] : EmoticonPicker.smileyCodes;
    if (dict == 1) {
      for(int i = 0; i < EmoticonPicker.smileyImages.length; i++) {
        // The first 15 entries are smiley codes, and the rest are emoticon tag strings numbered
        // from 0.
        if (i < 15)
          tokens[i] = EmoticonPicker.smileyCodes[i];
        else
          tokens[i] = Game.emoticonTagDelimiters[0] + (i - 15) + Game.emoticonTagDelimiters[1];
      }
    }
    // The part before startPos is not scanned; it is held back and restored at the end.
    String prefix = text.substring(0, startPos);
    text = text.substring(startPos);

    while(text.length() > 0) {
      int p = text.length();
      int dictIndex = -1;
      for(int i = 0; i < tokens.length; i++) {
        // Picks the earliest match; on equal positions the lower table index wins.
        if (text.indexOf(tokens[i]) > -1 && text.indexOf(tokens[i]) < p) {
          p = text.indexOf(tokens[i]);
          dictIndex = i;
        }
      }
      if (dictIndex >= 0) {
        Vector tokenToAdd = new Vector();
        if (p > 0) {
          if (dict == 1) // plain text is split further into tag tokens
            scannedText = appendTagTokens(scannedText, text.substring(0, p));
          else {
            tokenToAdd.addElement(text.substring(0, p));
            tokenToAdd.addElement(new Integer(-1));
            scannedText.addElement(tokenToAdd);
            tokenToAdd = new Vector();
          }
        }
        // The matched token stores its own text along with its table index.
        tokenToAdd.addElement(tokens[dictIndex]);
        tokenToAdd.addElement(new Integer(dictIndex));
        scannedText.addElement(tokenToAdd);
        // Scanning continues right after the matched token.
        text = text.substring(p + tokens[dictIndex].length());
      }
      else {
        // The remaining text has no table token; for dict 1 it is still scanned for tags.
        if (dict == 1)
          scannedText = appendTagTokens(scannedText, text);
        else {
          Vector lastTokenToAdd = new Vector();
          lastTokenToAdd.addElement(text);
          lastTokenToAdd.addElement(new Integer(-1));
          scannedText.addElement(lastTokenToAdd);
        }
        break;
      }
    }
    // A leading plain token absorbs the held-back prefix, and a leading emoticon or tag gets a new
    // plain token in front of it.
    if (startPos > 0) {
      int posFirst = ((Integer) ((Vector) scannedText.elementAt(0)).elementAt(1)).intValue();
      if (posFirst == -1)
        ((Vector) scannedText.elementAt(0)).setElementAt(prefix + 
            (String) ((Vector) scannedText.elementAt(0)).elementAt(0), 0);
      else {
        Vector prefixToken = new Vector();
        prefixToken.addElement(prefix);
        prefixToken.addElement(new Integer(-1));
        scannedText.insertElementAt(prefixToken, 0);
      }
    }
    return scannedText;
  }

  
  public final static int wordStart(String text, int cursorPos) {
    /*
     * If the cursor is on a letter or digit inside the text and the word
     * around it does not begin the text, returns the index of the start
     * of that word. Otherwise returns the cursor position.
     */
    if (cursorPos < text.length()) {
      if (cursorPos > 0) {
        char c = text.charAt(cursorPos);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
          // We're in a word
          int start = cursorPos;
          // Walks left while the previous char is a letter or digit; start stops at the word's first
          // index.
          while (start > 0) {
            c = text.charAt(start - 1);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
              start--;
            else
              break;
          }
          // Example: in "ab cd", cursor 4 gives 3, while cursor 1 returns 1 because its word
          // starts at 0.
          if (start > 0) {
            return start;
          }
        }
      }
    }
    return cursorPos;
  }
  
  /**
   * If countryCode starts with a listed country code, every leading zero of number is removed before
   * joining. Example: "91" and "009876" give "919876"; other codes keep number as is.
   */
  public final static String normalizeNumber(String countryCode, String number) {
    for(int i = 0; i < countryCodes.length; i++) {
      if (countryCode.startsWith(countryCodes[i])) {
        while(number.startsWith("0"))
          number = number.substring(1);
      }
    }
    return countryCode + number;
  }
  
  /**
   * Returns true when item1 sorts after item2. Different statuses where exactly one is 0 are
   * decided by status alone (lower status sorts after). Otherwise the order field decides: 0 by
   * name, 1 nickname, 2 group name, 3 rank, 4 phone. Any other order returns false.
   */
  public final static boolean compareItems(Buddy item1, Buddy item2, int order) {
    // Equal statuses, or two non-zero ones, fall through to the field comparison.
    if (item1.state == item2.state || (item1.state != 0 && item2.state != 0)) {
      if (item1.state == 0 && item2.state ==0) {
        // Between two status-0 items, one without attribute 100 sorts after one that has it.
        if (!item1.attrs.containsKey(new Integer(100)) &&
            item2.attrs.containsKey(new Integer(100)))
          return true;
        if (item1.attrs.containsKey(new Integer(100)) &&
            !item2.attrs.containsKey(new Integer(100)))
          return false;
      }
      if (order == 0) {
        if (item1.getName().compareTo(item2.getName()) > 0)
          return true;
        else
          return false;
      }
      else if (order == 1) {
        if (item1.getEmail().compareTo(item2.getEmail()) > 0)
          return true;
        else
          return false;
      }
      else if (order == 2) {
        if (item1.getCompany().compareTo(item2.getCompany()) > 0)
          return true;
        else
          return false;
      }
      else if (order == 3) {
        if (item1.getCreationTime() > item2.getCreationTime())
          return true;
        else
          return false;
      }
      else if (order == 4) {
        if (item1.getPhone().compareTo(item2.getPhone()) > 0)
          return true;
        else
          return false;
      }
    }
    else if (item1.state < item2.state)
      return true;
    // Reached for unknown order values and when item1 has the higher status.
    return false;
  }
  
  /**
   * Binary search that inserts item between from and to. It relies on list[from] not sorting after
   * item, and on item not sorting after list[to]. The range shrinks until to == from + 1, and item
   * is inserted at to.
   */
  public final static void insertSortedRange(int from, int to, Buddy item, int order, Vector list) {
    while(from < to - 1) {
      int mid = (from + to) / 2;
      Buddy item2 = (Buddy) list.elementAt(mid);
      if (compareItems(item2, item, order))
        to = mid;
      else
        from = mid;
    }
    // Example: [A, B, C], from 0, to 2. If B sorts after item, to becomes 1 and item lands at 1;
    // otherwise from becomes 1 and item lands at 2, before C.
    list.insertElementAt(item, to);
  }
  
  /**
   * Keeps list ordered by compareItems. The ends are checked first, which also sets up the bounds
   * insertSortedRange relies on.
   */
  public final static void insertSorted(Vector list, Buddy item, int order) {
    if (list.size() == 0) {
      list.addElement(item);
      return;
    }
    Buddy first = (Buddy) list.elementAt(0);
    // An item that sorts before the first element goes in at the front.
    if (compareItems(first, item, order)) {
      list.insertElementAt(item, 0);
      return;
    }
    Buddy last = (Buddy) list.elementAt(list.size() - 1);
    // An item that sorts after the last element is appended.
    if (compareItems(item, last, order)) {
      list.addElement(item);
      return;
    }
    // Here item is not before list[0] and not after the last element, which meets
    // insertSortedRange's preconditions.
    insertSortedRange(0, list.size() - 1, item, order, list);
  }

    /**
     * Repeats the static setup: reports the class to MultiME, restores the four country codes and
     * clears the CRC table so crc32 rebuilds it on next use.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bf");
        AppUtils.countryCodes = new String[4];
        AppUtils.countryCodes[0] = "91";
        AppUtils.countryCodes[1] = "62";
        AppUtils.countryCodes[2] = "254";
        AppUtils.countryCodes[3] = "92";
        AppUtils.crcTable = null;
    }

    /**
     * Nulls both static fields; staticClinitSuperClone must run before toInternationalNumber or
     * normalizeNumber is called again.
     */
    public static void staticSuperCleaningRoutine() {
        AppUtils.countryCodes = null;
        AppUtils.crcTable = null;
    }
}
