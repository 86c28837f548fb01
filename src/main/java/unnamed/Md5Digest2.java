/*
 * Computes an MD5 digest incrementally and returns it as lowercase hex. update buffers input into
 * 64-byte blocks and hands each full block to transform, which mixes it into the four-word state
 * through the four step helpers, while m_Count tracks the total length in bits. hexDigest pads the
 * message, appends that bit length and caches the resulting 16 bytes, so padding happens only once
 * per instance. Other classes feed data through updateFrom, since update is private.
 */
package unnamed;

import multime.MultiME;

final class Md5Digest2
{
    /**
     * The four 32-bit chaining words, starting at the standard MD5 initial values set in the
     * constructor.
     */
    private int[] m_State = null;
    /**
     * Total input length in bits, not bytes, so (m_Count >> 3) & 63 gives the number of bytes
     * waiting in m_Buffer.
     */
    private long m_Count = 0L;
    /**
     * Holds the partial block between update calls.
     */
    private byte[] m_Buffer = null;
    /**
     * Final 16 bytes, null until the first hexDigest call.
     */
    private byte[] m_Digest = null;
    /**
     * MD5 padding bytes, of which hexDigest uses between 1 and 64.
     */
    private static byte[] PADDING;

    static
    {
        MultiME.classLoaded("bc");
        PADDING = new byte[] {-128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * The >>> brings the high bits back in as low bits without sign extension; the shift amounts
     * used here all lie between 4 and 23.
     */
    private static int rotateLeft(int x, int n)
    {
        return x << n | x >>> 32 - n;
    }

    /**
     * Each helper is one MD5 step: it adds a nonlinear mix of b, c and d, the message word x and
     * the constant t to a, rotates by s, then adds b. This one takes c or d bit by bit according
     * to b.
     */
    private final int roundF(int a, int b, int c, int d, int x, int s, int t)
    {
        a += b & c | ~b & d;
        a += x;
        a += t;
        a = rotateLeft(a, s);
        a += b;
        return a;
    }

    /**
     * Takes b or c bit by bit according to d.
     */
    private final int roundG(int a, int b, int c, int d, int x, int s, int t)
    {
        a += b & d | c & ~d;
        a += x;
        a += t;
        a = rotateLeft(a, s);
        a += b;
        return a;
    }

    /**
     * Uses the bitwise parity of b, c and d.
     */
    private final int roundH(int a, int b, int c, int d, int x, int s, int t)
    {
        a += b ^ c ^ d;
        a += x;
        a += t;
        a = rotateLeft(a, s);
        a += b;
        return a;
    }

    /**
     * Mixes c with b OR NOT d.
     */
    private final int roundI(int a, int b, int c, int d, int x, int s, int t)
    {
        a += c ^ (b | ~d);
        a += x;
        a += t;
        a = rotateLeft(a, s);
        a += b;
        return a;
    }

    /**
     * Processes one 64-byte block starting at offset: four rounds of sixteen steps over copies of
     * the state, whose results are added back into m_State. Each step rotates which of a, b, c and
     * d it updates, and the word order and shift amounts follow the MD5 schedule.
     */
    private final void transform(byte[] block, int offset)
    {
        int a = this.m_State[0];
        int b = this.m_State[1];
        int c = this.m_State[2];
        int d = this.m_State[3];
        int[] x = new int[16];
        int index = 0;

        // decode 64 bytes into 16 little-endian words
        for (int i = 0; i < 64; i += 4)
        {
            // For example, bytes 01 02 03 04 become the word 0x04030201.
            x[index] = block[offset + i] & 255 | (block[offset + i + 1] & 255) << 8 | (block[offset + i + 2] & 255) << 16 | (block[offset + i + 3] & 255) << 24;
            ++index;
        }

        a = this.roundF(a, b, c, d, x[0], 7, -680876936);
        d = this.roundF(d, a, b, c, x[1], 12, -389564586);
        c = this.roundF(c, d, a, b, x[2], 17, 606105819);
        b = this.roundF(b, c, d, a, x[3], 22, -1044525330);
        a = this.roundF(a, b, c, d, x[4], 7, -176418897);
        d = this.roundF(d, a, b, c, x[5], 12, 1200080426);
        c = this.roundF(c, d, a, b, x[6], 17, -1473231341);
        b = this.roundF(b, c, d, a, x[7], 22, -45705983);
        a = this.roundF(a, b, c, d, x[8], 7, 1770035416);
        d = this.roundF(d, a, b, c, x[9], 12, -1958414417);
        c = this.roundF(c, d, a, b, x[10], 17, -42063);
        b = this.roundF(b, c, d, a, x[11], 22, -1990404162);
        a = this.roundF(a, b, c, d, x[12], 7, 1804603682);
        d = this.roundF(d, a, b, c, x[13], 12, -40341101);
        c = this.roundF(c, d, a, b, x[14], 17, -1502002290);
        b = this.roundF(b, c, d, a, x[15], 22, 1236535329);
        a = this.roundG(a, b, c, d, x[1], 5, -165796510);
        d = this.roundG(d, a, b, c, x[6], 9, -1069501632);
        c = this.roundG(c, d, a, b, x[11], 14, 643717713);
        b = this.roundG(b, c, d, a, x[0], 20, -373897302);
        a = this.roundG(a, b, c, d, x[5], 5, -701558691);
        d = this.roundG(d, a, b, c, x[10], 9, 38016083);
        c = this.roundG(c, d, a, b, x[15], 14, -660478335);
        b = this.roundG(b, c, d, a, x[4], 20, -405537848);
        a = this.roundG(a, b, c, d, x[9], 5, 568446438);
        d = this.roundG(d, a, b, c, x[14], 9, -1019803690);
        c = this.roundG(c, d, a, b, x[3], 14, -187363961);
        b = this.roundG(b, c, d, a, x[8], 20, 1163531501);
        a = this.roundG(a, b, c, d, x[13], 5, -1444681467);
        d = this.roundG(d, a, b, c, x[2], 9, -51403784);
        c = this.roundG(c, d, a, b, x[7], 14, 1735328473);
        b = this.roundG(b, c, d, a, x[12], 20, -1926607734);
        a = this.roundH(a, b, c, d, x[5], 4, -378558);
        d = this.roundH(d, a, b, c, x[8], 11, -2022574463);
        c = this.roundH(c, d, a, b, x[11], 16, 1839030562);
        b = this.roundH(b, c, d, a, x[14], 23, -35309556);
        a = this.roundH(a, b, c, d, x[1], 4, -1530992060);
        d = this.roundH(d, a, b, c, x[4], 11, 1272893353);
        c = this.roundH(c, d, a, b, x[7], 16, -155497632);
        b = this.roundH(b, c, d, a, x[10], 23, -1094730640);
        a = this.roundH(a, b, c, d, x[13], 4, 681279174);
        d = this.roundH(d, a, b, c, x[0], 11, -358537222);
        c = this.roundH(c, d, a, b, x[3], 16, -722521979);
        b = this.roundH(b, c, d, a, x[6], 23, 76029189);
        a = this.roundH(a, b, c, d, x[9], 4, -640364487);
        d = this.roundH(d, a, b, c, x[12], 11, -421815835);
        c = this.roundH(c, d, a, b, x[15], 16, 530742520);
        b = this.roundH(b, c, d, a, x[2], 23, -995338651);
        a = this.roundI(a, b, c, d, x[0], 6, -198630844);
        d = this.roundI(d, a, b, c, x[7], 10, 1126891415);
        c = this.roundI(c, d, a, b, x[14], 15, -1416354905);
        b = this.roundI(b, c, d, a, x[5], 21, -57434055);
        a = this.roundI(a, b, c, d, x[12], 6, 1700485571);
        d = this.roundI(d, a, b, c, x[3], 10, -1894986606);
        c = this.roundI(c, d, a, b, x[10], 15, -1051523);
        b = this.roundI(b, c, d, a, x[1], 21, -2054922799);
        a = this.roundI(a, b, c, d, x[8], 6, 1873313359);
        d = this.roundI(d, a, b, c, x[15], 10, -30611744);
        c = this.roundI(c, d, a, b, x[6], 15, -1560198380);
        b = this.roundI(b, c, d, a, x[13], 21, 1309151649);
        a = this.roundI(a, b, c, d, x[4], 6, -145523070);
        d = this.roundI(d, a, b, c, x[11], 10, -1120210379);
        c = this.roundI(c, d, a, b, x[2], 15, 718787259);
        b = this.roundI(b, c, d, a, x[9], 21, -343485551);
        // Adding rather than replacing chains this block onto everything hashed before.
        this.m_State[0] += a;
        this.m_State[1] += b;
        this.m_State[2] += c;
        this.m_State[3] += d;
    }

    /**
     * Appends length bytes from the start of input. If the input completes the buffered block,
     * that block is transformed, whole 64-byte blocks are transformed straight from input, and the
     * rest is buffered. For example, with 60 bytes buffered and length 10, 4 bytes complete and
     * transform the block and the other 6 go to m_Buffer at offset 0.
     */
    private final void update(byte[] input, int length)
    {
        int index = (int) (this.m_Count >> 3) & 63;
        this.m_Count += length << 3;
        int partLen = 64 - index;
        int i = 0;
        if (length >= partLen)
        {
            System.arraycopy(input, 0, this.m_Buffer, index, partLen);
            this.transform(this.m_Buffer, 0);

            for (i = partLen; i + 63 < length; i += 64)
            {
                this.transform(input, i);
            }

            index = 0;
        }

        System.arraycopy(input, i, this.m_Buffer, index, length - i);
    }

    /**
     * On the first call, pads until the buffered length reaches 56 mod 64, appends the 8-byte bit
     * count and encodes the state as the digest; later calls reuse those cached bytes. For
     * example, 10 hashed bytes need 46 padding bytes, while 60 need 60, so the count lands in a
     * second block.
     */
    final public String hexDigest()
    {
        if (this.m_Digest == null)
        {
            // The bit count is captured before padding because update keeps increasing m_Count; it
            // is written least significant byte first.
            byte[] countBuf = new byte[8];

            for (int i = 0; i < 8; ++i)
            {
                countBuf[i] = (byte) (this.m_Count >>> (i << 3) & 255L);
            }

            int index = (int) (this.m_Count >> 3) & 63;
            int padLen;
            if (index < 56)
            {
                padLen = 56 - index;
            }
            else
            {
                padLen = 120 - index;
            }

            this.update(PADDING, padLen);
            this.update(countBuf, 8);
            int[] state = this.m_State;
            byte[] digest = new byte[16];
            int word = 0;

            // encode the state as little-endian bytes
            for (int i = 0; i < 16; i += 4)
            {
                digest[i] = (byte) state[word];
                digest[i + 1] = (byte) (state[word] >> 8);
                digest[i + 2] = (byte) (state[word] >> 16);
                digest[i + 3] = (byte) (state[word] >>> 24);
                ++word;
            }

            this.m_Digest = digest;
        }

        byte[] digest = this.m_Digest;
        StringBuffer hex = new StringBuffer(2 * digest.length);

        for (int i = 0; i < digest.length; ++i)
        {
            // Each byte becomes two lowercase hex digits, high nibble first: 0x3F gives '3' from
            // 48 + 3 and 'f' from 97 + 15 - 10.
            int high = (digest[i] & 240) >> 4;
            int low = digest[i] & 15;
            hex.append(new Character((char) (high > 9 ? 97 + high - 10 : 48 + high)));
            hex.append(new Character((char) (low > 9 ? 97 + low - 10 : 48 + low)));
        }

        return hex.toString();
    }

    /**
     * Starts with an empty buffer, a zero count and the standard MD5 initial state words.
     */
    public Md5Digest2()
    {
        this.m_State = new int[4];
        this.m_Buffer = new byte[64];
        this.m_Count = 0L;
        this.m_State[0] = 1732584193;
        this.m_State[1] = -271733879;
        this.m_State[2] = -1732584194;
        this.m_State[3] = 271733878;
    }

    /**
     * Drops the state, the buffer and the cached digest, so no update or hexDigest call may follow
     * on this instance.
     */
    final public void clear()
    {
        this.m_Buffer = null;
        this.m_State = null;
        this.m_Digest = null;
    }

    /**
     * Lets other classes feed bytes into the private update.
     */
    static void updateFrom(Md5Digest2 md5, byte[] input, int length)
    {
        md5.update(input, length);
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("bc");
        PADDING = new byte[] {-128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Releases the shared padding; staticClinitSuperClone must recreate it before any digest is
     * finished.
     */
    public static void staticSuperCleaningRoutine()
    {
        PADDING = null;
    }
}
