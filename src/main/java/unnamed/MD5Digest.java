/*
 * Computes the MD5 hash of bytes passed in through updateFrom and returns it as 32 lowercase hex
 * digits from hexDigest. update gathers input into 64-byte blocks for processBlock, which mixes
 * each block into the four state words. hexDigest pads the message, appends its bit length,
 * serializes the state and caches the result. After the first hexDigest call the cached value is
 * returned unchanged, so all input must come first.
 */
package unnamed;

import multime.MultiME;

final class MD5Digest {
  /**
   * Four 32-bit chaining words, carried from block to block.
   */
  private int[] state = null;
  /**
   * Total input length in bits; (count >> 3) & 0x3F is the number of bytes waiting in buffer.
   */
  private long count = 0L;
  /**
   * Holds the incomplete tail block between update calls.
   */
  private byte[] buffer = null;
  /**
   * Cached 16-byte result; null until hexDigest first finalizes.
   */
  private byte[] digest = null;
  
  /**
   * Bits shifted off the top come back at the bottom, e.g. rotating 0x80000001 left by 1 gives
   * 0x00000003.
   */
  private static int rotateLeft(final int x, final int n) {
    return x << n | x >>> 32 - n;
  }
  
  /**
   * Bitwise choice: each bit of b picks c where it is 1 and d where it is 0.
   */
  private final int ff(final int a, final int b, final int c, final int d, final int x, final int s, final int ac) {
    return rotateLeft(a + ((b & c | ~b & d) + x + ac), s) + b;
  }
  
  /**
   * Bitwise choice driven by d: b where d is 1, c where d is 0.
   */
  private final int gg(final int a, final int b, final int c, final int d, final int x, final int s, final int ac) {
    return rotateLeft(a + ((b & d | c & ~d) + x + ac), s) + b;
  }
  
  /**
   * Parity of the three words.
   */
  private final int hh(final int a, final int b, final int c, final int d, final int x, final int s, final int ac) {
    return rotateLeft(a + ((b ^ c ^ d) + x + ac), s) + b;
  }
  
  /**
   * Mixes c with b OR NOT d; the last of the four round functions.
   */
  private final int ii(final int a, final int b, final int c, final int d, final int x, final int s, final int ac) {
    return rotateLeft(a + ((c ^ (b | ~d)) + x + ac), s) + b;
  }
  
  /**
   * Runs the 64 MD5 steps over one 64-byte block at offset. Each step makes a new local instead of
   * rotating a, b, c and d, and the final locals are added back into state.
   */
  private final void processBlock(final byte[] buffer, final int offset) {
    final int a = this.state[0];
    final int b = this.state[1];
    final int c = this.state[2];
    final int d = this.state[3];
    final int[] x = new int[16];
    int i = 0;
    int k = 0;
    while (i < 64) {
      // Little-endian: bytes 01 02 03 04 become 0x04030201.
      x[k] = (buffer[offset + i] & 0xFF) | ((buffer[offset + i + 1] & 0xFF) << 8) | ((buffer[offset + i + 2] & 0xFF) << 16) | ((buffer[offset + i + 3] & 0xFF) << 24);
      i += 4;
      k++;
    }
    // Round 1 reads the words in order 0..15, with shifts 7, 12, 17 and 22.
    final int a2 = this.ff(a, b, c, d, x[0], 7, -680876936);
    final int d2 = this.ff(d, a2, b, c, x[1], 12, -389564586);
    final int c2 = this.ff(c, d2, a2, b, x[2], 17, 606105819);
    final int b2 = this.ff(b, c2, d2, a2, x[3], 22, -1044525330);
    final int a3 = this.ff(a2, b2, c2, d2, x[4], 7, -176418897);
    final int d3 = this.ff(d2, a3, b2, c2, x[5], 12, 1200080426);
    final int c3 = this.ff(c2, d3, a3, b2, x[6], 17, -1473231341);
    final int b3 = this.ff(b2, c3, d3, a3, x[7], 22, -45705983);
    final int a4 = this.ff(a3, b3, c3, d3, x[8], 7, 1770035416);
    final int d4 = this.ff(d3, a4, b3, c3, x[9], 12, -1958414417);
    final int c4 = this.ff(c3, d4, a4, b3, x[10], 17, -42063);
    final int b4 = this.ff(b3, c4, d4, a4, x[11], 22, -1990404162);
    final int a5 = this.ff(a4, b4, c4, d4, x[12], 7, 1804603682);
    final int d5 = this.ff(d4, a5, b4, c4, x[13], 12, -40341101);
    final int c5 = this.ff(c4, d5, a5, b4, x[14], 17, -1502002290);
    final int b5 = this.ff(b4, c5, d5, a5, x[15], 22, 1236535329);
    // Round 2 reads word (1+5i) mod 16 for step i.
    final int a6 = this.gg(a5, b5, c5, d5, x[1], 5, -165796510);
    final int d6 = this.gg(d5, a6, b5, c5, x[6], 9, -1069501632);
    final int c6 = this.gg(c5, d6, a6, b5, x[11], 14, 643717713);
    final int b6 = this.gg(b5, c6, d6, a6, x[0], 20, -373897302);
    final int a7 = this.gg(a6, b6, c6, d6, x[5], 5, -701558691);
    final int d7 = this.gg(d6, a7, b6, c6, x[10], 9, 38016083);
    final int c7 = this.gg(c6, d7, a7, b6, x[15], 14, -660478335);
    final int b7 = this.gg(b6, c7, d7, a7, x[4], 20, -405537848);
    final int a8 = this.gg(a7, b7, c7, d7, x[9], 5, 568446438);
    final int d8 = this.gg(d7, a8, b7, c7, x[14], 9, -1019803690);
    final int c8 = this.gg(c7, d8, a8, b7, x[3], 14, -187363961);
    final int b8 = this.gg(b7, c8, d8, a8, x[8], 20, 1163531501);
    final int a9 = this.gg(a8, b8, c8, d8, x[13], 5, -1444681467);
    final int d9 = this.gg(d8, a9, b8, c8, x[2], 9, -51403784);
    final int c9 = this.gg(c8, d9, a9, b8, x[7], 14, 1735328473);
    final int b9 = this.gg(b8, c9, d9, a9, x[12], 20, -1926607734);
    // Round 3 reads word (5+3i) mod 16 for step i.
    final int a10 = this.hh(a9, b9, c9, d9, x[5], 4, -378558);
    final int d10 = this.hh(d9, a10, b9, c9, x[8], 11, -2022574463);
    final int c10 = this.hh(c9, d10, a10, b9, x[11], 16, 1839030562);
    final int b10 = this.hh(b9, c10, d10, a10, x[14], 23, -35309556);
    final int a11 = this.hh(a10, b10, c10, d10, x[1], 4, -1530992060);
    final int d11 = this.hh(d10, a11, b10, c10, x[4], 11, 1272893353);
    final int c11 = this.hh(c10, d11, a11, b10, x[7], 16, -155497632);
    final int b11 = this.hh(b10, c11, d11, a11, x[10], 23, -1094730640);
    final int a12 = this.hh(a11, b11, c11, d11, x[13], 4, 681279174);
    final int d12 = this.hh(d11, a12, b11, c11, x[0], 11, -358537222);
    final int c12 = this.hh(c11, d12, a12, b11, x[3], 16, -722521979);
    final int b12 = this.hh(b11, c12, d12, a12, x[6], 23, 76029189);
    final int a13 = this.hh(a12, b12, c12, d12, x[9], 4, -640364487);
    final int d13 = this.hh(d12, a13, b12, c12, x[12], 11, -421815835);
    final int c13 = this.hh(c12, d13, a13, b12, x[15], 16, 530742520);
    final int b13 = this.hh(b12, c13, d13, a13, x[2], 23, -995338651);
    // Round 4 reads word 7i mod 16 for step i.
    final int a14 = this.ii(a13, b13, c13, d13, x[0], 6, -198630844);
    final int d14 = this.ii(d13, a14, b13, c13, x[7], 10, 1126891415);
    final int c14 = this.ii(c13, d14, a14, b13, x[14], 15, -1416354905);
    final int b14 = this.ii(b13, c14, d14, a14, x[5], 21, -57434055);
    final int a15 = this.ii(a14, b14, c14, d14, x[12], 6, 1700485571);
    final int d15 = this.ii(d14, a15, b14, c14, x[3], 10, -1894986606);
    final int c15 = this.ii(c14, d15, a15, b14, x[10], 15, -1051523);
    final int b15 = this.ii(b14, c15, d15, a15, x[1], 21, -2054922799);
    final int a16 = this.ii(a15, b15, c15, d15, x[8], 6, 1873313359);
    final int d16 = this.ii(d15, a16, b15, c15, x[15], 10, -30611744);
    final int c16 = this.ii(c15, d16, a16, b15, x[6], 15, -1560198380);
    final int b16 = this.ii(b15, c16, d16, a16, x[13], 21, 1309151649);
    final int a17 = this.ii(a16, b16, c16, d16, x[4], 6, -145523070);
    final int d17 = this.ii(d16, a17, b16, c16, x[11], 10, -1120210379);
    final int c17 = this.ii(c16, d17, a17, b16, x[2], 15, 718787259);
    final int b17 = this.ii(b16, c17, d17, a17, x[9], 21, -343485551);
    // Adding to the incoming state, rather than replacing it, is what chains the blocks together.
    this.state[0] += a17;
    this.state[1] += b17;
    this.state[2] += c17;
    this.state[3] += d17;
  }
  
  /**
   * Reads inputLength bytes of input. If they fill the pending block, it finishes that block,
   * hashes whole 64-byte blocks straight from input, and buffers the rest. With 10 bytes pending
   * and 100 arriving, 54 complete the block and 46 are buffered at index 0. With 20 arriving, they
   * are simply appended at index 10.
   */
  private final void update(final byte[] input, final int inputLength) {
    int index = (int)(this.count >> 3) & 0x3F;
    // Counted before any block is processed, so index above still reflects the length before this
    // call.
    this.count += inputLength << 3;
    final int partLen = 64 - index;
    int i;
    if (inputLength >= partLen) {
      System.arraycopy(input, 0, this.buffer, index, partLen);
      this.processBlock(this.buffer, 0);
      for (i = partLen; i + 63 < inputLength; i += 64) {
        this.processBlock(input, i);
      }
      index = 0;
    } else {
      i = 0;
    }
    System.arraycopy(input, i, this.buffer, index, inputLength - i);
  }
  
  public final String hexDigest() {
    if (this.digest == null) {
      // Length is captured before padding, because the padding update also raises count.
      final byte[] bits = new byte[8];
      for (int i = 0; i < 8; ++i) {
        bits[i] = (byte)(this.count >>> (i << 3) & 0xFFL);
      }
      int index;
      int padLen;
      // Pads to 56 bytes mod 64, leaving 8 for the length: index 10 needs 46 bytes, and index 60
      // needs 60 to reach 120.
      if ((index = (int)(this.count >> 3) & 0x3F) < 56) {
        padLen = 56 - index;
      } else {
        padLen = 120 - index;
      }
      this.update(MD5Digest.padding, padLen);
      this.update(bits, 8);
      // Each state word is written low byte first, giving 16 bytes.
      final int[] state = this.state;
      final byte[] array = new byte[16];
      int k = 0;
      for (int j = 0; j < 16; j += 4) {
        array[j] = (byte)state[k];
        array[j + 1] = (byte)(state[k] >> 8);
        array[j + 2] = (byte)(state[k] >> 16);
        array[j + 3] = (byte)(state[k] >>> 24);
        ++k;
      }
      this.digest = array;
    }
    final byte[] digest = this.digest;
    // Each byte becomes two characters from '0'-'9' (48) and 'a'-'f' (97): 0xAF gives "af".
    final StringBuffer sb = new StringBuffer(2 * digest.length);
    for (int i = 0; i < digest.length; ++i) {
      final int j = (digest[i] & 0xF0) >> 4;
      final int k = digest[i] & 0xF;
      sb.append(new Character((char)((j > 9) ? (j + 97 - 10) : (j + 48))));
      sb.append(new Character((char)((k > 9) ? (k + 97 - 10) : (k + 48))));
    }
    return sb.toString();
  }
  
  static {
    MultiME.classLoaded("ab");
  }
  
  /**
   * Starts from the four fixed MD5 initial chaining words, with nothing counted yet.
   */
  public MD5Digest() {
    this.state = new int[4];
    this.buffer = new byte[64];
    this.count = 0L;
    this.state[0] = 1732584193;
    this.state[1] = -271733879;
    this.state[2] = -1732584194;
    this.state[3] = 271733878;
  }
  
  /**
   * After this, update and any hexDigest without a cached result hit null arrays, so the instance
   * cannot be reused.
   */
  public final void clear() {
    this.buffer = null;
    this.state = null;
    this.digest = null;
  }
  
  /**
   * Feeds length bytes of input into the given digest.
   */
  static void updateFrom(final MD5Digest md5, final byte[] input, final int length) {
    md5.update(input, length);
  }
  
  /**
   * 0x80 followed by zeros; 64 bytes covers the largest pad, reached when index is 56.
   */
  private static byte[] padding = {Byte.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  
  public static void staticClinitSuperClone() {
    MultiME.classLoaded("ab");
    MD5Digest.padding = new byte[] { Byte.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  }
  
  public static void staticSuperCleaningRoutine() {
    // hexDigest needs padding, so staticClinitSuperClone must run before another hash is
    // finalized.
    MD5Digest.padding = null;
  }
}
