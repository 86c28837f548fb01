/*
 * Runs a compiled script as a game screen: a byte-code interpreter whose built-in functions draw,
 * read keys and send requests through the application's transport. The constructor fills three
 * preset globals, reads a function table from the head of the code and then runs the top-level
 * code once. callFunction jumps to the address that the top-level code left in a named function's
 * global slot and runs it with fresh locals. Every entry point shares one program counter, the
 * globals vector, the current drawing target and the current font, so nested or repeated runs see
 * each other's changes. callFunction only works after construction has stored the function
 * addresses.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * A script screen registers with Screen2 under type 9, and built-in function 84 relies on that
 * value when it scans the application's screens and casts matching entries back to this class.
 */
public final class ScriptScreen2 extends Screen2 {
    // Graphics anchor values indexed by the script's alignment codes
    private int[] anchors = {0, Graphics.BOTTOM | Graphics.LEFT, Graphics.BOTTOM | Graphics.HCENTER, Graphics.BOTTOM | Graphics.RIGHT,
        Graphics.VCENTER | Graphics.LEFT, Graphics.VCENTER | Graphics.HCENTER, Graphics.VCENTER | Graphics.RIGHT,
        Graphics.TOP | Graphics.LEFT, Graphics.TOP | Graphics.HCENTER, Graphics.TOP | Graphics.RIGHT};
    /**
     * Identifies this screen in the requests built by functions 43, 84, 88 and 92, and function 84
     * matches other screens on it.
     */
    int screenId;
    /**
     * Exposed to scripts as global slot 1 from the moment of construction.
     */
    private int argument;
    int state = 0;
    /**
     * Sent as the fourth element of the request built by function 84; nothing in this class
     * changes it.
     */
    int sequence = 0;
    /**
     * Sent inside the requests built by functions 84 and 88.
     */
    int ownerId;
    int mode;
    /**
     * Sentinel meaning "no answer" for requestResult; the static initializer sets it to -1000000,
     * and noResult + 1 means a request is pending.
     */
    private static int noResult;
    /**
     * State of the polling request run by built-in function 88; it starts at noResult, so
     * instances created after staticSuperCleaningRoutine start at 0 instead.
     */
    int requestResult = noResult;
    /**
     * Running total that function 84 raises by its first argument, on the first screen that shares
     * this screenId and has flag 16 set.
     */
    int accumulated = 0;
    /**
     * Texts that function 99 hands to scripts by index, re-encoded as UTF-8 bytes.
     */
    String[] texts;
    /**
     * Names that function 86 returns as a list and that function 88 picks from with its first
     * argument.
     */
    String[] names;
    /**
     * Mirrors global slot 2; both start at -1 and setSelected keeps them equal.
     */
    int selected = -1;
    /**
     * Only bit 16 is read in this class, by function 84 when it picks the screen whose total
     * grows.
     */
    private int flags = 0;
    /**
     * Target of every drawing built-in; only selectImage assigns it, so drawing before the script
     * calls function 44 fails on a null target and ends the run through the error handler.
     */
    private Graphics graphics;
    /**
     * Off-screen images that the script draws into or copies from; function 45 returns indices
     * into this vector, and functions 44 and 66 take them.
     */
    Vector images;
    /**
     * Either a GlyphRenderer or a platform Font; drawText and function 60 branch on which one it
     * is, and function 59 can replace it with any value.
     */
    private Object font;
    Vector items = new Vector();
    /**
     * Captured from Game.instance at construction and used for screen size, fonts, resources and
     * the transport.
     */
    private Game app;
    /**
     * Program counter into code, shared by execute, readShort, readInt, callFunction and the
     * constructor; a nested run moves it and nothing restores it afterwards.
     */
    private int position;
    /**
     * Set by opcode 24 when the outermost frame returns, and cleared by callFunction before each
     * run so a script that ends with opcode 0 yields null.
     */
    private Object returnValue;
    /**
     * Names from the function table at the head of the code, parallel to functionSlots.
     */
    private String[] functionNames = null;
    /**
     * For each entry of functionNames, the global slot that callFunction reads to find the
     * function's start address.
     */
    private int[] functionSlots = null;
    /**
     * Script globals, indexed by non-negative slot numbers: slot 0 starts null, slot 1 holds the
     * argument, slot 2 the selection; store opcodes extend it on demand.
     */
    private Vector globals;
    /**
     * Compiled script: a function table followed by byte-code whose multi-byte operands are
     * little-endian.
     */
    private byte[] code;
    /**
     * Eight independent generators; function 1 draws from the one named by its second argument,
     * and function 81 seeds one.
     */
    private static Random[] randoms;
    // sin(0..90 degrees) scaled by 1000
    private static short[] sineTable;

    static {
        // Runs once on class load; noResult must hold its value before any instance is built,
        // because the requestResult initializer copies it.
        MultiME.classLoaded("dg");
        noResult = -1000000;
        // Function 1 defaults to generator 0, and any index outside 0..7 passed to function 1 or
        // 81 throws inside execute.
        randoms = new Random[8];
        for (int i = 0; i < 8; i++) {
            randoms[i] = new Random();
        }
        // Holds 91 entries, for whole degrees 0 through 90 inclusive, which sin folds every other
        // angle onto.
        sineTable = new short[]{0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000
        };
    }

    /**
     * Looks up a display text in the shared translation table and falls back to the key itself, so
     * an untranslated title still shows.
     */
    private static String translate(String key) {
        return Strings.translations.containsKey(key) ? (String) Strings.translations.get(key) : key;
    }

    /**
     * The anchor argument indexes the anchors table, so index 0 passes anchor value 0; a
     * GlyphRenderer font draws the text itself, otherwise the platform Graphics does.
     */
    private void drawText(String text, int x, int y, int anchor) {
        if (this.font instanceof GlyphRenderer) {
            ((GlyphRenderer) this.font).drawString(text, x, y, this.anchors[anchor], this.graphics);
        } else {
            this.graphics.drawString(text, x, y, this.anchors[anchor]);
        }
    }

    /**
     * Points graphics at an off-screen image; an index past the end appends full-screen images
     * until it exists and uses the last one made, so with one image and index 3 it creates images
     * 1, 2 and 3 and draws into image 3.
     */
    private void selectImage(int index) {
        Image image = null;
        if (index < 0 || index >= this.images.size()) {
            while (index >= this.images.size()) {
                image = Image.createImage(this.app.screenWidth, this.app.screenHeight);
                this.images.addElement(image);
            }

            this.graphics = image.getGraphics();
        } else {
            this.graphics = ((Image) this.images.elementAt(index)).getGraphics();
        }
    }

    /**
     * Keeps the field and global slot 2 equal, so script code reading slot 2 sees the same
     * selection as Java callers.
     */
    protected final void setSelected(int idx) {
        this.selected = idx;
        this.globals.setElementAt(new Integer(idx), 2);
    }


    /**
     * Builds the screen and runs the top-level script code at once; the three preset globals must
     * be in place before that run, because the script can read them and its stores can extend the
     * vector beyond them.
     */
    public ScriptScreen2(String title, int kind, int screenId, int argument, String[] texts, String[] names, byte[] code, int ownerId, int flags) {
        super(title, 9, new Vector(), 42);
        this.app = Game.instance;
        this.font = this.app.defaultFont;
        this.screenId = screenId;
        this.ownerId = ownerId;
        this.argument = argument;
        this.texts = texts;
        this.names = names;
        this.code = code;
        this.flags = flags;
        // Globals are built before the header is parsed so the slot layout is 0 null, 1 argument,
        // 2 selection before any script store.
        this.globals = new Vector();
        this.globals.addElement(null);
        this.globals.addElement(new Integer(this.argument));
        this.globals.addElement(new Integer(-1));
        // The function table sits at offset 0; after the loop position points at the first opcode
        // of the top-level code.
        this.position = 0;
        // Header layout: a 16-bit count, then per function a 16-bit name length, that many UTF-8
        // bytes, and a 16-bit global slot number.
        int count = this.readShort();
        this.functionNames = new String[count];
        this.functionSlots = new int[count];

        for (int index = 0; index < count; ++index) {
            int length = this.readShort();
            // decodeUtf8 does not advance position, so the next line skips the name bytes by hand.
            this.functionNames[index] = AppUtils.decodeUtf8(this.code, this.position, length);
            this.position += length;
            this.functionSlots[index] = this.readShort();
        }

        // Created before the top-level run, because built-ins 44, 45 and 66 use this vector during
        // it.
        this.images = new Vector();
        // Starts with room for 20 stack values, no locals and an empty stack; execute replaces the
        // array with a larger one when it fills.
        this.execute(new Object[20], new Vector(), 0);
    }

    /**
     * Sine in thousandths for whole degrees: the angle is brought into 0..359, then folded onto
     * the table, for example 150 reads entry 30 and gives 500, and 200 reads entry 20 and gives
     * -342.
     */
    private static int sin(int degrees) {
        while (degrees >= 360) {
            degrees -= 360;
        }

        while (degrees < 0) {
            degrees += 360;
        }

        if (degrees < 90) {
            return sineTable[degrees];
        } else if (degrees < 180) {
            return sineTable[180 - degrees];
        } else {
            return degrees < 270 ? -sineTable[degrees - 180] : -sineTable[360 - degrees];
        }
    }

    /**
     * Reads a 16-bit little-endian value and sign-extends it through the short cast, so bytes FE
     * FF give -2; jump offsets use this to jump backwards.
     */
    private final int readShort() {
        return (short) (this.code[this.position++] & 255 | (this.code[this.position++] & 255) << 8);
    }

    /**
     * Reads a 32-bit little-endian value, low byte first; the top byte's shift fills the sign bit,
     * so no extension is needed.
     */
    private final int readInt() {
        return this.code[this.position++] & 255 | (this.code[this.position++] & 255) << 8 | (this.code[this.position++] & 255) << 16 | (this.code[this.position++] & 255) << 24;
    }

    /**
     * Runs a named script function and returns what it returned, or null when no name matches; a
     * missing function and a function returning null look the same to the caller.
     */
    protected final Object callFunction(String name, Object[] arguments) {
        int found = -1;

        for (int index = 0; index < this.functionNames.length; ++index) {
            if (this.functionNames[index].equals(name)) {
                found = index;
                break;
            }
        }

        if (found == -1) {
            return null;
        } else {
            // The function's global slot must already hold an int array made by opcode 52 or 53,
            // whose element 0 is the start address; anything else throws here, outside execute's
            // error handler.
            this.position = ((int[]) this.globals.elementAt(this.functionSlots[found]))[0];
            // Arguments become locals 0, 1, 2 and so on, which the script reads with slots -1, -2,
            // -3.
            Vector locals = new Vector();
            if (arguments != null) {
                for (int index = 0; index < arguments.length; ++index) {
                    locals.addElement(arguments[index]);
                }
            }

            // Cleared first so that a run ending in opcode 0, or one stopped by the error handler,
            // returns null and not an older value.
            this.returnValue = null;
            this.execute(new Object[20], locals, 0);
            return this.returnValue;
        }
    }

    /**
     * Truthiness used by every conditional opcode: null, integer zero and empty vectors or arrays
     * are false; every other object, including images and fonts, is true.
     */
    private static boolean isTrue(Object value) {
        if (value == null) {
            return false;
        } else if (value instanceof Integer) {
            return ((Integer) value).intValue() != 0;
        } else if (value instanceof Vector) {
            return ((Vector) value).size() != 0;
        } else if (value instanceof byte[]) {
            return ((byte[]) value).length != 0;
        } else {
            return value instanceof int[] ? ((int[]) value).length != 0 : true;
        }
    }

    /**
     * Ordering used by the comparison opcodes, membership tests, index, count and sort: integers
     * by subtraction, vectors and byte strings element by element then by length, other pairs by
     * hash code, and null before any non-null value.
     */
    private final int compare(Object left, Object right) {
        if (left == right) {
            return 0;
        } else if (left instanceof Integer && right instanceof Integer) {
            return ((Integer) left).intValue() - ((Integer) right).intValue();
        } else if (left instanceof Vector && right instanceof Vector) {
            Vector leftVector = (Vector) left;
            Vector rightVector = (Vector) right;

            for (int index = 0; index < leftVector.size(); ++index) {
                int difference;
                if (index < rightVector.size() && (difference = this.compare(leftVector.elementAt(index), rightVector.elementAt(index))) != 0) {
                    return difference;
                }
            }

            return leftVector.size() - rightVector.size();
        } else if (left instanceof byte[] && right instanceof byte[]) {
            byte[] leftBytes = (byte[]) left;
            byte[] rightBytes = (byte[]) right;

            for (int index = 0; index < leftBytes.length; ++index) {
                if (index < rightBytes.length) {
                    if (leftBytes[index] > rightBytes[index]) {
                        return 1;
                    }

                    if (leftBytes[index] < rightBytes[index]) {
                        return -1;
                    }
                }
            }

            return leftBytes.length - rightBytes.length;
        } else if (left != null && right != null) {
            return left.hashCode() - right.hashCode();
        } else {
            return left == null ? -1 : 1;
        }
    }

    /**
     * Copies nested vectors level by level; byte strings, integers and every other value are
     * shared between the copy and the source.
     */
    private final Object deepCopy(Object value) {
        if (value == null) {
            return value;
        } else if (value instanceof Vector) {
            Vector source = (Vector) value;
            Vector copy = new Vector();

            for (int index = 0; index < source.size(); ++index) {
                copy.addElement(this.deepCopy(source.elementAt(index)));
            }

            return copy;
        } else {
            return value;
        }
    }

    /**
     * Interprets byte-code from position until opcode 0 or an outermost return; each step reads
     * one opcode and its operands, stack holds sp values and is swapped for a larger array when it
     * fills, and locals changes on script calls and returns.
     */
    private final void execute(Object[] stack, Vector locals, int sp) {
        boolean running = true;

        while (running) {
            try {
                // The opcode byte is consumed first, so every operand read and every jump offset
                // is relative to the byte after it.
                switch (this.code[this.position++]) {
                    case 0:
                        // Opcode 0 ends the run without touching returnValue.
                        running = false;
                        break;
                    case 1:
                        --sp;
                        break;
                    case 2: {
                        // Opcodes 2 and 3 test the top value but leave it on the stack, and jump
                        // by a signed byte counted from the byte after the offset.
                        byte offset = this.code[this.position++];
                        if (isTrue(stack[sp - 1])) {
                            this.position += offset;
                        }
                        break;
                    }
                    case 3: {
                        byte offset = this.code[this.position++];
                        if (!isTrue(stack[sp - 1])) {
                            this.position += offset;
                        }
                        break;
                    }
                    // Opcode 4 pops the container, then the item, and pushes 0 when the item is
                    // found and 1 otherwise, the reverse of opcode 5; byte strings are searched as
                    // decoded text, and other containers give 1.
                    case 4: {
                        --sp;
                        Object container = stack[sp];
                        --sp;
                        Object item = stack[sp];
                        int result = 1;
                        if (container instanceof Vector) {
                            Vector vector = (Vector) container;

                            for (int index = 0; index < vector.size(); ++index) {
                                if (this.compare(vector.elementAt(index), item) == 0) {
                                    result = 0;
                                    break;
                                }
                            }
                        } else if (container instanceof byte[] && AppUtils.decodeUtf8Object(container).indexOf(AppUtils.decodeUtf8Object(item)) != -1) {
                            result = 0;
                        }

                        stack[sp++] = new Integer(result);
                        break;
                    }
                    // Opcode 5 pushes 1 when the container holds the item, using compare for list
                    // elements and a text search for byte strings.
                    case 5: {
                        --sp;
                        Object container = stack[sp];
                        --sp;
                        Object item = stack[sp];
                        int result = 0;
                        if (container instanceof Vector) {
                            Vector vector = (Vector) container;

                            for (int index = 0; index < vector.size(); ++index) {
                                if (this.compare(vector.elementAt(index), item) == 0) {
                                    result = 1;
                                    break;
                                }
                            }
                        } else if (container instanceof byte[] && AppUtils.decodeUtf8Object(container).indexOf(AppUtils.decodeUtf8Object(item)) != -1) {
                            result = 1;
                        }

                        stack[sp++] = new Integer(result);
                        break;
                    }
                    // Opcode 6 negates an integer.
                    case 6: {
                        --sp;
                        int result = -((Integer) stack[sp]).intValue();
                        stack[sp++] = new Integer(result);
                        break;
                    }
                    // Opcode 7 pushes the logical inverse of the popped value's truthiness as 1 or
                    // 0.
                    case 7: {
                        --sp;
                        int result = isTrue(stack[sp]) ? 0 : 1;
                        stack[sp++] = new Integer(result);
                        break;
                    }
                    // Opcode 8 repeats or multiplies, with the count on either side: two integers
                    // multiply, and a list or byte string is repeated, so [1,2] with 3 gives
                    // [1,2,1,2,1,2].
                    case 8: {
                        --sp;
                        Object first = stack[sp];
                        --sp;
                        Object second = stack[sp];
                        if (!(first instanceof Integer)) {
                            Object swap = first;
                            first = second;
                            second = swap;
                        }

                        int times = ((Integer) first).intValue();
                        Object result;
                        if (second instanceof Integer) {
                            result = new Integer(((Integer) second).intValue() * times);
                        } else if (second instanceof Vector) {
                            Vector source = (Vector) second;
                            Vector repeated = new Vector();

                            for (int count = 0; count < times; ++count) {
                                for (int index = 0; index < source.size(); ++index) {
                                    repeated.addElement(source.elementAt(index));
                                }
                            }

                            result = repeated;
                        } else if (second instanceof byte[]) {
                            byte[] source = (byte[]) second;
                            byte[] repeated = new byte[source.length * times];

                            for (int count = 0; count < times; ++count) {
                                System.arraycopy(source, 0, repeated, count * source.length, source.length);
                            }

                            result = repeated;
                        } else {
                            result = null;
                        }

                        stack[sp++] = result;
                        break;
                    }
                    // Opcode 9 divides, truncating toward zero as Java does; dividing by zero
                    // throws and ends the run through the error handler.
                    case 9: {
                        --sp;
                        int right = ((Integer) stack[sp]).intValue();
                        --sp;
                        int left = ((Integer) stack[sp]).intValue();
                        stack[sp++] = new Integer(left / right);
                        break;
                    }
                    // Opcode 10 is integer remainder, or text formatting when the left value is a
                    // byte string: the right value, or each element of a right-hand list, fills
                    // the placeholders in order.
                    case 10: {
                        --sp;
                        Object operand = stack[sp];
                        --sp;
                        Object target = stack[sp];
                        Object result;
                        if (target instanceof Integer) {
                            result = new Integer(((Integer) target).intValue() % ((Integer) operand).intValue());
                        } else if (target instanceof byte[]) {
                            byte[] format = (byte[]) target;
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            Object[] values;
                            if (!(operand instanceof Vector)) {
                                values = new Object[]{operand};
                            } else {
                                Vector vector = (Vector) operand;
                                values = new Object[vector.size()];

                                for (int index = 0; index < vector.size(); ++index) {
                                    values[index] = vector.elementAt(index);
                                }
                            }

                            int valueIndex = 0;

                            // Byte 37 is the percent sign: a doubled percent writes one, d or D
                            // writes the next value as decimal, s or S copies the next value's
                            // bytes, and any other letter is dropped; "%d of %d" with [3,5] gives
                            // "3 of 5".
                            for (int index = 0; index < format.length; ++index) {
                                if (format[index] == 37) {
                                    ++index;
                                    if (format[index] == 37) {
                                        out.write(37);
                                    } else if (format[index] == 68 || format[index] == 100) {
                                        byte[] digits = String.valueOf(((Integer) values[valueIndex++]).intValue()).getBytes();

                                        try {
                                            out.write(digits);
                                        } catch (IOException e) {
                                        }
                                    } else if (format[index] == 83 || format[index] == 115) {
                                        try {
                                            out.write((byte[]) values[valueIndex++]);
                                        } catch (IOException e) {
                                        }
                                    }
                                } else {
                                    out.write(format[index]);
                                }
                            }

                            out.close();
                            result = out.toByteArray();
                        } else {
                            result = null;
                        }

                        stack[sp++] = result;
                        break;
                    }
                    // Opcode 11 adds, choosing the operation from the right operand's type:
                    // integers sum, lists and byte strings concatenate left then right into a new
                    // value.
                    case 11: {
                        --sp;
                        Object right = stack[sp];
                        --sp;
                        Object left = stack[sp];
                        Object result;
                        if (right instanceof Integer) {
                            result = new Integer(((Integer) right).intValue() + ((Integer) left).intValue());
                        } else if (right instanceof Vector) {
                            Vector rightVector = (Vector) right;
                            Vector leftVector = (Vector) left;
                            Vector joined = new Vector();

                            for (int index = 0; index < leftVector.size(); ++index) {
                                joined.addElement(leftVector.elementAt(index));
                            }

                            for (int index = 0; index < rightVector.size(); ++index) {
                                joined.addElement(rightVector.elementAt(index));
                            }

                            result = joined;
                        } else if (right instanceof byte[]) {
                            byte[] rightBytes = (byte[]) right;
                            byte[] leftBytes = (byte[]) left;
                            byte[] joined = new byte[rightBytes.length + leftBytes.length];
                            System.arraycopy(leftBytes, 0, joined, 0, leftBytes.length);
                            System.arraycopy(rightBytes, 0, joined, leftBytes.length, rightBytes.length);
                            result = joined;
                        } else {
                            result = null;
                        }

                        stack[sp++] = result;
                        break;
                    }
                    // Opcode 12 subtracts the top integer from the one below it.
                    case 12: {
                        --sp;
                        int right = ((Integer) stack[sp]).intValue();
                        --sp;
                        int left = ((Integer) stack[sp]).intValue();
                        stack[sp++] = new Integer(left - right);
                        break;
                    }
                    // Opcode 13 indexes; lists and byte strings count a negative index from the
                    // end, so -1 is the last element, and a byte string yields a one-byte string
                    // rather than a number; int and String arrays take the index as it is.
                    case 13: {
                        --sp;
                        Object key = stack[sp];
                        --sp;
                        Object target = stack[sp];
                        Object result;
                        if (target instanceof Vector) {
                            Vector vector = (Vector) target;
                            int index = ((Integer) key).intValue();
                            if (index < 0) {
                                index += vector.size();
                            }

                            result = vector.elementAt(index);
                        } else if (target instanceof byte[]) {
                            byte[] bytes = (byte[]) target;
                            int index = ((Integer) key).intValue();
                            if (index < 0) {
                                index += bytes.length;
                            }

                            result = new byte[]{bytes[index]};
                        } else if (target instanceof int[]) {
                            int[] ints = (int[]) target;
                            result = new Integer(ints[((Integer) key).intValue()]);
                        } else if (target instanceof String[]) {
                            String[] strings = (String[]) target;
                            result = strings[((Integer) key).intValue()];
                        } else {
                            result = null;
                        }

                        stack[sp++] = result;
                        break;
                    }
                    case 14: {
                        --sp;
                        int right = ((Integer) stack[sp]).intValue();
                        --sp;
                        int left = ((Integer) stack[sp]).intValue();
                        // Opcodes 14 through 18 take two integers, the lower one as the left
                        // operand: shift left, arithmetic shift right, and, or, exclusive or.
                        stack[sp++] = new Integer(left << right);
                        break;
                    }
                    case 15: {
                        --sp;
                        int right = ((Integer) stack[sp]).intValue();
                        --sp;
                        int left = ((Integer) stack[sp]).intValue();
                        stack[sp++] = new Integer(left >> right);
                        break;
                    }
                    case 16: {
                        --sp;
                        int right = ((Integer) stack[sp]).intValue();
                        --sp;
                        int left = ((Integer) stack[sp]).intValue();
                        stack[sp++] = new Integer(left & right);
                        break;
                    }
                    case 17: {
                        --sp;
                        int right = ((Integer) stack[sp]).intValue();
                        --sp;
                        int left = ((Integer) stack[sp]).intValue();
                        stack[sp++] = new Integer(left | right);
                        break;
                    }
                    case 18: {
                        --sp;
                        int right = ((Integer) stack[sp]).intValue();
                        --sp;
                        int left = ((Integer) stack[sp]).intValue();
                        stack[sp++] = new Integer(left ^ right);
                        break;
                    }
                    // Opcode 19 makes a one-level copy of a list or byte string; for any other
                    // type nothing is pushed back, so the operand is consumed.
                    case 19: {
                        --sp;
                        Object value = stack[sp];
                        if (value instanceof Vector) {
                            Vector source = (Vector) value;
                            Vector copy = new Vector();

                            for (int index = 0; index < source.size(); ++index) {
                                copy.addElement(source.elementAt(index));
                            }

                            stack[sp++] = copy;
                        } else if (value instanceof byte[]) {
                            byte[] source = (byte[]) value;
                            byte[] copy = new byte[source.length];
                            System.arraycopy(source, 0, copy, 0, source.length);
                            stack[sp++] = copy;
                        }
                        break;
                    }
                    // Opcode 20 keeps everything from start onward, with a negative start counted
                    // from the end, so "hello" from -2 starts at 3 and gives "lo".
                    case 20: {
                        --sp;
                        int start = ((Integer) stack[sp]).intValue();
                        --sp;
                        Object value = stack[sp];
                        Object result;
                        if (value instanceof Vector) {
                            Vector source = (Vector) value;
                            if (start < 0) {
                                start += source.size();
                            }

                            Vector slice = new Vector();

                            for (int index = start; index < source.size(); ++index) {
                                slice.addElement(source.elementAt(index));
                            }

                            result = slice;
                        } else if (value instanceof byte[]) {
                            byte[] source = (byte[]) value;
                            if (start < 0) {
                                start += source.length;
                            }

                            byte[] slice = new byte[source.length - start];
                            System.arraycopy(source, start, slice, 0, slice.length);
                            result = slice;
                        } else {
                            result = null;
                        }

                        stack[sp++] = result;
                        break;
                    }
                    // Opcode 21 keeps everything before end, with a negative end counted from the
                    // end, so [a,b,c,d] up to -1 gives [a,b,c].
                    case 21: {
                        --sp;
                        int end = ((Integer) stack[sp]).intValue();
                        --sp;
                        Object value = stack[sp];
                        Object result;
                        if (value instanceof Vector) {
                            Vector source = (Vector) value;
                            if (end < 0) {
                                end += source.size();
                            }

                            Vector slice = new Vector();

                            for (int index = 0; index < end; ++index) {
                                slice.addElement(source.elementAt(index));
                            }

                            result = slice;
                        } else if (value instanceof byte[]) {
                            byte[] source = (byte[]) value;
                            if (end < 0) {
                                end += source.length;
                            }

                            byte[] slice = new byte[end];
                            System.arraycopy(source, 0, slice, 0, end);
                            result = slice;
                        } else {
                            result = null;
                        }

                        stack[sp++] = result;
                        break;
                    }
                    // Opcode 22 pops end, then start, then the value and keeps the elements from
                    // start up to but not including end, each bound counted from the end when
                    // negative.
                    case 22: {
                        --sp;
                        int end = ((Integer) stack[sp]).intValue();
                        --sp;
                        int start = ((Integer) stack[sp]).intValue();
                        --sp;
                        Object value = stack[sp];
                        Object result;
                        if (value instanceof Vector) {
                            Vector source = (Vector) value;
                            if (start < 0) {
                                start += source.size();
                            }

                            if (end < 0) {
                                end += source.size();
                            }

                            Vector slice = new Vector();

                            for (int index = start; index < end; ++index) {
                                slice.addElement(source.elementAt(index));
                            }

                            result = slice;
                        } else if (value instanceof byte[]) {
                            byte[] source = (byte[]) value;
                            if (start < 0) {
                                start += source.length;
                            }

                            if (end < 0) {
                                end += source.length;
                            }

                            byte[] slice = new byte[end - start];
                            System.arraycopy(source, start, slice, 0, end - start);
                            result = slice;
                        } else {
                            result = null;
                        }

                        stack[sp++] = result;
                        break;
                    }
                    case 23:
                        // Opcode 23 drops as many values as its signed byte operand says.
                        sp -= this.code[this.position++];
                        break;
                    // Opcode 24 returns; with one value or fewer on the stack the outermost frame
                    // ends and its top becomes returnValue, so the top-level stack must hold only
                    // the result at that point.
                    case 24: {
                        if (sp <= 1) {
                            this.returnValue = stack[sp - 1];
                            running = false;
                        } else {
                            // A nested return finds the frame opcode 47 built: the result on top,
                            // the return address below it, the caller's locals below that; all
                            // three are replaced by the result.
                            --sp;
                            Object value = stack[sp];
                            --sp;
                            int[] returnAddress = (int[]) stack[sp];
                            --sp;
                            Vector callerLocals = (Vector) stack[sp];
                            stack[sp++] = value;
                            this.position = returnAddress[0];
                            locals = callerLocals;
                        }
                        break;
                    }
                    // Opcodes 25 and 26 are the 16-bit offset forms of 2 and 3 and likewise leave
                    // the tested value on the stack.
                    case 25: {
                        int offset = this.readShort();
                        if (isTrue(stack[sp - 1])) {
                            this.position += offset;
                        }
                        break;
                    }
                    case 26: {
                        int offset = this.readShort();
                        if (!isTrue(stack[sp - 1])) {
                            this.position += offset;
                        }
                        break;
                    }
                    // Opcode 27 pops into a 16-bit slot: negative slots are locals, with -1
                    // meaning local 0, non-negative ones are globals, and either vector grows with
                    // null entries to reach the slot.
                    case 27: {
                        int slot = this.readShort();
                        if (slot < 0) {
                            int local = -slot - 1;
                            if (local > locals.size() - 1) {
                                locals.setSize(local + 1);
                            }

                            --sp;
                            locals.setElementAt(stack[sp], local);
                        } else {
                            if (slot > this.globals.size() - 1) {
                                this.globals.setSize(slot + 1);
                            }

                            --sp;
                            this.globals.setElementAt(stack[sp], slot);
                        }
                        break;
                    }
                    // Opcode 28 sets a slot to null; a slot past the end of its vector is ignored
                    // rather than created.
                    case 28: {
                        int slot = this.readShort();
                        if (slot < 0) {
                            int local = -slot - 1;
                            if (local < locals.size()) {
                                locals.setElementAt(null, local);
                            }
                        } else if (slot < this.globals.size()) {
                            this.globals.setElementAt(null, slot);
                        }
                        break;
                    }
                    // Opcode 29 pops a list or int array and pushes its first count elements in
                    // order, growing the stack to fit; other values push nothing.
                    case 29: {
                        --sp;
                        Object value = stack[sp];
                        int count = this.readShort();
                        if (value instanceof Vector) {
                            Vector vector = (Vector) value;
                            if (sp - 1 + count >= stack.length) {
                                Object[] grown = new Object[sp + count + 20];
                                System.arraycopy(stack, 0, grown, 0, sp);
                                stack = grown;
                            }

                            for (int index = 0; index < count; ++index) {
                                stack[sp++] = vector.elementAt(index);
                            }
                        } else if (value instanceof int[]) {
                            int[] ints = (int[]) value;
                            if (sp - 1 + count >= stack.length) {
                                Object[] grown = new Object[sp + count + 20];
                                System.arraycopy(stack, 0, grown, 0, sp);
                                stack = grown;
                            }

                            for (int index = 0; index < count; ++index) {
                                stack[sp++] = new Integer(ints[index]);
                            }
                        }
                        break;
                    }
                    // Opcode 31 pushes a 32-bit constant; the capacity check before each push
                    // keeps at least one free cell and grows the array by 20.
                    case 31:
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = new Integer(this.readInt());
                        break;
                    // Opcode 32 loads a local or global by 16-bit slot; a slot that was never
                    // stored reads as null.
                    case 32: {
                        int slot = this.readShort();
                        Object value;
                        if (slot < 0) {
                            int local = -slot - 1;
                            if (local < locals.size()) {
                                value = locals.elementAt(local);
                            } else {
                                value = null;
                            }
                        } else if (slot < this.globals.size()) {
                            value = this.globals.elementAt(slot);
                        } else {
                            value = null;
                        }

                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = value;
                        break;
                    }
                    // Opcode 33 gathers the top count values into a new list, deepest first, so
                    // stack 1, 2, 3 with count 3 becomes [1,2,3].
                    case 33: {
                        int count = this.readShort();
                        Vector list = new Vector();

                        for (int index = sp - count; index < sp; ++index) {
                            list.addElement(stack[index]);
                        }

                        sp -= count;
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = list;
                        break;
                    }
                    // Opcode 34 pushes an inline byte string; the bytes are copied out of the code
                    // each time, so later writes by opcode 51 never alter the script itself.
                    case 34: {
                        int length = this.readShort();
                        byte[] bytes = new byte[length];
                        System.arraycopy(this.code, this.position, bytes, 0, length);
                        this.position += length;
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = bytes;
                        break;
                    }
                    // Opcode 35 jumps by a signed 16-bit offset counted from the byte after the
                    // offset.
                    case 35: {
                        int offset = this.readShort();
                        this.position += offset;
                        break;
                    }
                    // Opcodes 36 and 37 pop the tested value and jump by a 16-bit offset when it
                    // is true, or false for 37.
                    case 36: {
                        int offset = this.readShort();
                        --sp;
                        if (isTrue(stack[sp])) {
                            this.position += offset;
                        }
                        break;
                    }
                    case 37: {
                        int offset = this.readShort();
                        --sp;
                        if (!isTrue(stack[sp])) {
                            this.position += offset;
                        }
                        break;
                    }
                    // Opcode 38 jumps unconditionally by a signed byte.
                    case 38: {
                        byte offset = this.code[this.position++];
                        this.position += offset;
                        break;
                    }
                    // Opcode 39 pushes a sign-extended 16-bit constant.
                    case 39:
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = new Integer(this.readShort());
                        break;
                    // Opcodes 40 to 45 compare the second value from the top with the top and push
                    // 1 or 0 for less, greater, at most, at least, equal and not equal; with 3
                    // under 5, compare gives -2 and less-than pushes 1.
                    case 40: {
                        int difference = this.compare(stack[sp - 2], stack[sp - 1]);
                        sp -= 2;
                        stack[sp++] = new Integer(difference < 0 ? 1 : 0);
                        break;
                    }
                    case 41: {
                        int difference = this.compare(stack[sp - 2], stack[sp - 1]);
                        sp -= 2;
                        stack[sp++] = new Integer(difference > 0 ? 1 : 0);
                        break;
                    }
                    case 42: {
                        int difference = this.compare(stack[sp - 2], stack[sp - 1]);
                        sp -= 2;
                        stack[sp++] = new Integer(difference <= 0 ? 1 : 0);
                        break;
                    }
                    case 43: {
                        int difference = this.compare(stack[sp - 2], stack[sp - 1]);
                        sp -= 2;
                        stack[sp++] = new Integer(difference >= 0 ? 1 : 0);
                        break;
                    }
                    case 44: {
                        int difference = this.compare(stack[sp - 2], stack[sp - 1]);
                        sp -= 2;
                        stack[sp++] = new Integer(difference == 0 ? 1 : 0);
                        break;
                    }
                    case 45: {
                        int difference = this.compare(stack[sp - 2], stack[sp - 1]);
                        sp -= 2;
                        stack[sp++] = new Integer(difference != 0 ? 1 : 0);
                        break;
                    }
                    case 46: {
                        // built-in function call: function id, then argument count (negative spreads a trailing list)
                        byte function = this.code[this.position++];
                        int argCount = this.code[this.position++];
                        if (argCount < 0) {
                            --sp;
                            Object last = stack[sp];
                            if (last instanceof Vector) {
                                Vector spread = (Vector) last;
                                if (sp - 1 + spread.size() >= stack.length) {
                                    Object[] grown = new Object[sp + spread.size() + 20];
                                    System.arraycopy(stack, 0, grown, 0, sp);
                                    stack = grown;
                                }

                                for (int index = 0; index < spread.size(); ++index) {
                                    stack[sp++] = spread.elementAt(index);
                                }

                                // A negative count means the last argument is a list to spread: -2
                                // with a three-element list gives 2 - 1 + 3 = 4 arguments, one
                                // fixed plus three spread.
                                argCount = -argCount - 1 + spread.size();
                            }
                        }

                        // Arguments are copied off the stack in push order, so args[0] is the
                        // first one pushed.
                        Object[] args = new Object[argCount];
                        System.arraycopy(stack, sp - argCount, args, 0, argCount);
                        sp -= argCount;
                        Object result = null;
                        switch (function) {
                            case 0: {
                                // Function 0 waits the given number of milliseconds by yielding in
                                // a loop, which holds the thread running the script for the whole
                                // wait.
                                long until = ((Integer) args[0]).intValue() + System.currentTimeMillis();
                                Thread.yield();

                                while (until > System.currentTimeMillis()) {
                                    Thread.yield();
                                }
                                break;
                            }
                            case 1: {
                                // Function 1 returns a non-negative random number from generator
                                // 0, or from the generator named by a second argument, reduced
                                // modulo the first argument when one is given, so 6 gives 0 to 5.
                                int value = Math.abs(argCount <= 1 ? randoms[0].nextInt() : randoms[((Integer) args[1]).intValue()].nextInt());
                                if (argCount > 0) {
                                    value %= ((Integer) args[0]).intValue();
                                }

                                result = new Integer(value);
                                break;
                            }
                            case 2:
                                // Function 2 is absolute value, function 3 makes a one-byte string
                                // from a number's low 8 bits, and function 4 writes a number in
                                // hexadecimal, 255 as "ff".
                                result = new Integer(Math.abs(((Integer) args[0]).intValue()));
                                break;
                            case 3:
                                result = new byte[]{(byte) ((Integer) args[0]).intValue()};
                                break;
                            case 4:
                                result = Integer.toHexString(((Integer) args[0]).intValue()).getBytes();
                                break;
                            // Function 5 builds a list of numbers: one argument gives 0 up to but
                            // not including it, and two or three give from, to and an optional
                            // step.
                            case 5: {
                                if (argCount == 1) {
                                    int count = ((Integer) args[0]).intValue();
                                    Vector range = new Vector();

                                    for (int index = 0; index < count; ++index) {
                                        range.addElement(new Integer(index));
                                    }

                                    result = range;
                                    break;
                                }

                                int step = 1;
                                if (argCount >= 3) {
                                    step = ((Integer) args[2]).intValue();
                                }

                                int from = ((Integer) args[0]).intValue();
                                int to = ((Integer) args[1]).intValue();
                                Vector range = new Vector();

                                // The loop runs only while moving toward the limit, so range(10,
                                // 0, -3) gives 10, 7, 4, 1 and a step of 0 gives an empty list.
                                for (int value = from; step > 0 && value < to || step < 0 && value > to; value += step) {
                                    range.addElement(new Integer(value));
                                }

                                result = range;
                                break;
                            }
                            case 6: {
                                // Function 6 returns the clock in milliseconds cut to 32 bits,
                                // divided by the argument when one is given.
                                int now = (int) System.currentTimeMillis();
                                result = new Integer(argCount == 0 ? now : now / ((Integer) args[0]).intValue());
                                break;
                            }
                            case 7:
                                // Function 7 writes a number as decimal text, function 8 is sine
                                // and function 9 is cosine as sine of 90 minus the angle, so
                                // cosine of 60 reads sine of 30, 500.
                                result = String.valueOf(((Integer) args[0]).intValue()).getBytes();
                                break;
                            case 8:
                                result = new Integer(sin(((Integer) args[0]).intValue()));
                                break;
                            case 9:
                                result = new Integer(sin(90 - ((Integer) args[0]).intValue()));
                                break;
                            case 10:
                                // Function 10 counts the elements of a list or array, with byte
                                // strings counted in bytes; other values give null.
                                if (args[0] instanceof Vector) {
                                    result = new Integer(((Vector) args[0]).size());
                                } else if (args[0] instanceof byte[]) {
                                    result = new Integer(((byte[]) args[0]).length);
                                } else if (args[0] instanceof int[]) {
                                    result = new Integer(((int[]) args[0]).length);
                                }
                                break;
                            case 11:
                                // Function 11 copies one level of a list, and function 12 copies
                                // all nested lists through deepCopy.
                                if (args[0] instanceof Vector) {
                                    Vector source = (Vector) args[0];
                                    Vector copy = new Vector();

                                    for (int index = 0; index < source.size(); ++index) {
                                        copy.addElement(source.elementAt(index));
                                    }

                                    result = copy;
                                }
                                break;
                            case 12:
                                result = this.deepCopy(args[0]);
                                break;
                            case 13: {
                                // Functions 13, 14 and 15 give the minimum, maximum and sum either
                                // of several integer arguments or of one list, so min of 4, 2, 7
                                // gives 2; an empty list or a single non-list argument gives 0.
                                int minimum;
                                if (argCount > 1) {
                                    minimum = 0;

                                    for (int index = 0; index < argCount; ++index) {
                                        // The first element seeds the running value, so the 0
                                        // start never wins against all-positive or all-negative
                                        // inputs.
                                        if (index == 0 || ((Integer) args[index]).intValue() < minimum) {
                                            minimum = (Integer) args[index];
                                        }
                                    }
                                } else if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];
                                    minimum = 0;

                                    for (int index = 0; index < vector.size(); ++index) {
                                        if (index == 0 || ((Integer) vector.elementAt(index)).intValue() < minimum) {
                                            minimum = (Integer) vector.elementAt(index);
                                        }
                                    }
                                } else {
                                    minimum = 0;
                                }

                                result = new Integer(minimum);
                                break;
                            }
                            case 14: {
                                int maximum;
                                if (argCount > 1) {
                                    maximum = 0;

                                    for (int index = 0; index < argCount; ++index) {
                                        if (index == 0 || ((Integer) args[index]).intValue() > maximum) {
                                            maximum = (Integer) args[index];
                                        }
                                    }
                                } else if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];
                                    maximum = 0;

                                    for (int index = 0; index < vector.size(); ++index) {
                                        if (index == 0 || ((Integer) vector.elementAt(index)).intValue() > maximum) {
                                            maximum = (Integer) vector.elementAt(index);
                                        }
                                    }
                                } else {
                                    maximum = 0;
                                }

                                result = new Integer(maximum);
                                break;
                            }
                            case 15: {
                                int sum;
                                if (argCount > 1) {
                                    sum = 0;

                                    for (int index = 0; index < argCount; ++index) {
                                        sum += ((Integer) args[index]).intValue();
                                    }
                                } else if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];
                                    sum = 0;

                                    for (int index = 0; index < vector.size(); ++index) {
                                        sum += ((Integer) vector.elementAt(index)).intValue();
                                    }
                                } else {
                                    sum = 0;
                                }

                                result = new Integer(sum);
                                break;
                            }
                            case 16:
                                // Function 16 appends to a list in place and returns null.
                                if (args[0] instanceof Vector) {
                                    ((Vector) args[0]).addElement(args[1]);
                                }
                                break;
                            case 17:
                                // Function 17 removes and returns the element at the index, the
                                // last one by default, with negative indices counted from the end.
                                if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];
                                    int index;
                                    if (argCount == 2) {
                                        index = ((Integer) args[1]).intValue();
                                    } else {
                                        index = -1;
                                    }

                                    if (index < 0) {
                                        index += vector.size();
                                    }

                                    result = vector.elementAt(index);
                                    vector.removeElementAt(index);
                                }
                                break;
                            case 18:
                                // Function 18 inserts before the index, counting a negative one
                                // from the end, so inserting x at -1 into [a,b,c] gives [a,b,x,c].
                                if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];
                                    int index = ((Integer) args[1]).intValue();
                                    if (index < 0) {
                                        index += vector.size();
                                    }

                                    vector.insertElementAt(args[2], index);
                                }
                                break;
                            case 19:
                                // Function 19 removes every element equal to the second argument
                                // by the elements' equals method, not by compare, so a byte string
                                // only matches the very same array.
                                if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];

                                    while (vector.removeElement(args[1])) {
                                    }
                                }
                                break;
                            case 20:
                                // Function 20 returns the first index in the optional start-to-end
                                // range whose element compares equal to the value, or -1.
                                if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];
                                    int start;
                                    if (argCount > 2) {
                                        start = ((Integer) args[2]).intValue();
                                    } else {
                                        start = 0;
                                    }

                                    if (start < 0) {
                                        start += vector.size();
                                    }

                                    int end;
                                    if (argCount > 3) {
                                        end = ((Integer) args[3]).intValue();
                                    } else {
                                        end = vector.size();
                                    }

                                    if (end < 0) {
                                        end += vector.size();
                                    }

                                    int found = -1;

                                    for (; start < end; ++start) {
                                        if (this.compare(args[1], vector.elementAt(start)) == 0) {
                                            found = start;
                                            break;
                                        }
                                    }

                                    result = new Integer(found);
                                }
                                break;
                            case 21:
                                // Function 21 returns a reversed copy of a list; a byte string is
                                // reversed in place and the result is null.
                                if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];
                                    Vector reversed = new Vector();

                                    for (int index = 0; index < vector.size(); ++index) {
                                        reversed.addElement(vector.elementAt(vector.size() - 1 - index));
                                    }
                                    result = reversed;
                                } else if (args[0] instanceof byte[]) {
                                    byte[] bytes = (byte[]) args[0];
                                    byte[] copy = new byte[bytes.length];
                                    System.arraycopy(bytes, 0, copy, 0, bytes.length);

                                    for (int index = 0; index < bytes.length; ++index) {
                                        bytes[index] = copy[copy.length - 1 - index];
                                    }
                                }
                                break;
                            case 22:
                                // Function 22 counts matching list elements by compare; for byte
                                // strings it counts occurrences of the first byte of the second
                                // argument.
                                if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];
                                    int count = 0;

                                    for (int index = 0; index < vector.size(); ++index) {
                                        if (this.compare(args[1], vector.elementAt(index)) == 0) {
                                            ++count;
                                        }
                                    }

                                    result = new Integer(count);
                                } else if (args[0] instanceof byte[]) {
                                    byte[] bytes = (byte[]) args[0];
                                    byte[] wanted = (byte[]) args[1];
                                    int count = 0;

                                    for (int index = 0; index < bytes.length; ++index) {
                                        if (bytes[index] == wanted[0]) {
                                            ++count;
                                        }
                                    }

                                    result = new Integer(count);
                                }
                                break;
                            case 23: {
                                // Function 23 sorts a list in place by exchanging every
                                // out-of-order pair under compare, O(n²) comparisons, so [3,1,2]
                                // becomes [1,2,3]; a true second argument sorts descending.
                                boolean descending = false;
                                if (argCount > 1) {
                                    descending = isTrue(args[1]);
                                }

                                if (args[0] instanceof Vector) {
                                    Vector vector = (Vector) args[0];

                                    for (int first = 0; first < vector.size(); ++first) {
                                        for (int second = first + 1; second < vector.size(); ++second) {
                                            int difference = this.compare(vector.elementAt(first), vector.elementAt(second));
                                            if (difference != 0 && difference > 0 ^ descending) {
                                                Object swap = vector.elementAt(first);
                                                vector.setElementAt(vector.elementAt(second), first);
                                                vector.setElementAt(swap, second);
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 24:
                                // Function 24 parses decimal text; bad text throws and ends the
                                // run through the error handler.
                                result = new Integer(Integer.parseInt(AppUtils.decodeUtf8Object(args[0])));
                                break;
                            case 25:
                                // Function 25 returns the first byte as an unsigned value from 0
                                // to 255.
                                result = new Integer(((byte[]) args[0])[0] & 255);
                                break;
                            case 26: {
                                // Function 26 splits text: with a separator, empty parts are kept
                                // and a positive limit caps the part count, so "a,b,c" on "," with
                                // limit 2 gives ["a","b,c"]; with one argument it splits on
                                // whitespace.
                                int limit = 0;
                                byte[] text = (byte[]) args[0];
                                byte[] separator;
                                if (argCount > 1) {
                                    separator = (byte[]) args[1];
                                    if (argCount > 2) {
                                        limit = ((Integer) args[2]).intValue();
                                    }
                                } else {
                                    // In whitespace mode this one-byte array serves only for its
                                    // length, so each split consumes exactly one whitespace byte.
                                    separator = new byte[1];
                                }

                                Vector parts = new Vector();

                                while (argCount <= 1 || limit <= 0 || parts.size() + 1 < limit) {
                                    int found = -1;

                                    for (int pos = 0; pos <= text.length - separator.length; ++pos) {
                                        if (argCount == 1) {
                                            // without a separator, split on whitespace
                                            if (text[pos] == 32 || text[pos] == 13 || text[pos] == 10 || text[pos] == 9) {
                                                found = pos;
                                                break;
                                            }
                                        } else {
                                            boolean match = true;

                                            for (int offset = 0; offset < separator.length; ++offset) {
                                                match = match && text[pos + offset] == separator[offset];
                                            }

                                            if (match) {
                                                found = pos;
                                                break;
                                            }
                                        }
                                    }

                                    if (found == -1) {
                                        break;
                                    }

                                    // In whitespace mode a part of length zero, from runs of
                                    // whitespace or whitespace at the start, is skipped.
                                    if (argCount > 1 || found > 0) {
                                        byte[] part = new byte[found];
                                        System.arraycopy(text, 0, part, 0, found);
                                        parts.addElement(part);
                                    }

                                    byte[] rest = new byte[text.length - found - separator.length];
                                    System.arraycopy(text, found + separator.length, rest, 0, text.length - found - separator.length);
                                    text = rest;
                                }

                                // The remainder after the last separator becomes the final part,
                                // except that in whitespace mode an empty remainder is dropped.
                                if (argCount > 1 || text.length > 0) {
                                    parts.addElement(text);
                                }

                                result = parts;
                                break;
                            }
                            case 27: {
                                // Function 27 joins a list of byte strings with the separator
                                // between them.
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                byte[] separator = (byte[]) args[0];
                                Vector parts = (Vector) args[1];

                                for (int index = 0; index < parts.size(); ++index) {
                                    if (index > 0) {
                                        out.write(separator);
                                    }

                                    out.write((byte[]) parts.elementAt(index));
                                }

                                out.close();
                                result = out.toByteArray();
                                break;
                            }
                            case 28: {
                                // Function 28 trims spaces, tabs, carriage returns and line feeds
                                // from both ends; all-whitespace input gives an empty string.
                                byte[] bytes = (byte[]) args[0];
                                int start = 0;
                                int end = bytes.length;

                                while (start < bytes.length && (bytes[start] == 32 || bytes[start] == 10 || bytes[start] == 13 || bytes[start] == 9)) {
                                    ++start;
                                }

                                while (end > start && (bytes[end - 1] == 32 || bytes[end - 1] == 10 || bytes[end - 1] == 13 || bytes[end - 1] == 9)) {
                                    --end;
                                }

                                byte[] trimmed = new byte[end - start];
                                System.arraycopy(bytes, start, trimmed, 0, end - start);
                                result = trimmed;
                                break;
                            }
                            case 29:
                            case 30: {
                                // Functions 29 and 30 both return the first position of the second
                                // string in the first at or after start, or -1, so "banana" and
                                // "na" give 2; end limits only where a match may begin.
                                byte[] text = (byte[]) args[0];
                                byte[] needle = (byte[]) args[1];
                                int start;
                                if (argCount > 2) {
                                    start = ((Integer) args[2]).intValue();
                                } else {
                                    start = 0;
                                }

                                if (start < 0) {
                                    start += text.length;
                                }

                                int end;
                                if (argCount > 3) {
                                    end = ((Integer) args[3]).intValue();
                                } else {
                                    end = text.length;
                                }

                                if (end < 0) {
                                    end += text.length;
                                }

                                int found = -1;

                                for (int pos = start; pos < end && pos <= text.length - needle.length; ++pos) {
                                    boolean match = true;
                                    int offset;

                                    for (offset = 0; offset < needle.length; ++offset) {
                                        match = match && text[pos + offset] == needle[offset];
                                    }

                                    if (match) {
                                        found = pos;
                                        break;
                                    }
                                }

                                result = new Integer(found);
                                break;
                            }
                            case 31: {
                                // Function 31 replaces every occurrence left to right; the scan
                                // resumes after the inserted text, so "aaa" with "a" to "ba" gives
                                // "bababa" without rescanning replacements.
                                byte[] text = (byte[]) args[0];
                                byte[] target = (byte[]) args[1];
                                byte[] replacement = (byte[]) args[2];

                                for (int pos = 0; pos <= text.length - target.length; ++pos) {
                                    boolean match = true;

                                    for (int offset = 0; offset < target.length; ++offset) {
                                        match = match && text[pos + offset] == target[offset];
                                    }

                                    if (match) {
                                        byte[] replaced = new byte[text.length - target.length + replacement.length];
                                        System.arraycopy(text, 0, replaced, 0, pos);
                                        System.arraycopy(replacement, 0, replaced, pos, replacement.length);
                                        System.arraycopy(text, pos + target.length, replaced, pos + replacement.length, text.length - pos - target.length);
                                        text = replaced;
                                        pos += replacement.length - 1;
                                    }
                                }

                                result = text;
                                break;
                            }
                            case 32: {
                                // pack values by format: b=byte, h=short, i=int, s=string, o=object
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // Values are written little-endian, a string gets a 16-bit length
                                // prefix, and format letters not listed are skipped without using
                                // a value, so "hb" with [258,7] gives bytes 2, 1, 7.
                                byte[] format = (byte[]) args[0];
                                Vector values = (Vector) args[1];
                                int valueIndex = 0;

                                for (int index = 0; index < format.length; ++index) {
                                    if (format[index] == 98) {
                                        out.write(((Integer) values.elementAt(valueIndex++)).intValue());
                                    } else if (format[index] == 104) {
                                        int value = (Integer) values.elementAt(valueIndex++);
                                        out.write(value & 255);
                                        out.write(value >> 8 & 255);
                                    } else if (format[index] == 105) {
                                        int value = (Integer) values.elementAt(valueIndex++);
                                        out.write(value & 255);
                                        out.write(value >> 8 & 255);
                                        out.write(value >> 16 & 255);
                                        out.write(value >>> 24);
                                    } else if (format[index] == 115) {
                                        byte[] bytes = (byte[]) values.elementAt(valueIndex++);
                                        int length = bytes.length;
                                        out.write(length & 255);
                                        out.write(length >> 8 & 255);
                                        out.write(bytes);
                                    } else if (format[index] == 111) {
                                        out.write(AppUtils.serialize(values.elementAt(valueIndex++)));
                                    }
                                }

                                out.close();
                                result = out.toByteArray();
                                break;
                            }
                            case 33: {
                                // Function 33 reverses function 32 on the same format letters;
                                // read returns -1 past the end of input, so a short input yields
                                // -1 fields rather than an error.
                                byte[] format = (byte[]) args[0];
                                ByteArrayInputStream in = new ByteArrayInputStream((byte[]) args[1]);
                                Vector values = new Vector();

                                for (int index = 0; index < format.length; ++index) {
                                    if (format[index] == 98) {
                                        values.addElement(new Integer(in.read()));
                                    } else if (format[index] == 104) {
                                        values.addElement(new Integer(in.read() | in.read() << 8));
                                    } else if (format[index] == 105) {
                                        values.addElement(new Integer(in.read() | in.read() << 8 | in.read() << 16 | in.read() << 24));
                                    } else if (format[index] == 115) {
                                        byte[] bytes = new byte[in.read() | in.read() << 8];
                                        in.read(bytes);
                                        values.addElement(bytes);
                                    } else if (format[index] == 111) {
                                        values.addElement(AppUtils.readObject(in));
                                    }
                                }

                                result = values;
                                break;
                            }
                            case 34:
                                // Functions 34 and 35 convert any value to and from bytes through
                                // the shared serializer.
                                result = AppUtils.serialize(args[0]);
                                break;
                            case 35:
                                result = AppUtils.deserialize((byte[]) args[0]);
                                break;
                            case 36:
                                if (argCount == 2) {
                                    // Function 36 takes a substring counted in decoded characters,
                                    // not bytes, from a start and an optional end.
                                    result = AppUtils.encodeUtf8(AppUtils.decodeUtf8Object(args[0]).substring(((Integer) args[1]).intValue()));
                                    break;
                                }

                                result = AppUtils.encodeUtf8(AppUtils.decodeUtf8Object(args[0]).substring(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue()));
                                break;
                            case 37:
                                // Function 37 counts decoded characters, which differs from
                                // function 10 for text with multi-byte characters.
                                result = new Integer(AppUtils.decodeUtf8Object(args[0]).length());
                                break;
                            case 38:
                                // Functions 38 and 39 change case on the decoded text and
                                // re-encode it as UTF-8.
                                result = AppUtils.encodeUtf8(AppUtils.decodeUtf8Object(args[0]).toLowerCase());
                                break;
                            case 39:
                                result = AppUtils.encodeUtf8(AppUtils.decodeUtf8Object(args[0]).toUpperCase());
                                break;
                            case 40: {
                                // Function 40 returns a list of n zeros.
                                Vector zeros = new Vector();

                                for (int index = 0; index < ((Integer) args[0]).intValue(); ++index) {
                                    zeros.addElement(new Integer(0));
                                }

                                result = zeros;
                                break;
                            }
                            case 41: {
                                // Function 41 sends a request tagged 16 naming each resource not
                                // already held; it is sent even when every name is already
                                // present.
                                Vector request = new Vector();
                                request.addElement(new Integer(16));

                                for (int index = 0; index < args.length; ++index) {
                                    if (this.app.resources.get(AppUtils.decodeUtf8Object(args[index])) == null) {
                                        request.addElement(AppUtils.decodeUtf8Object(args[index]));
                                    }
                                }

                                this.app.transport.send(request);
                                break;
                            }
                            case 42:
                                // Function 42 returns the held resource for a name, as application
                                // resources hold it.
                                result = this.app.resources.get(AppUtils.decodeUtf8Object(args[0]));
                                break;
                            case 43: {
                                // Function 43 sends a request tagged 15 with this screen's id
                                // followed by all arguments.
                                Vector request = new Vector();
                                request.addElement(new Integer(15));
                                request.addElement(new Integer(this.screenId));

                                for (int index = 0; index < args.length; ++index) {
                                    request.addElement(args[index]);
                                }

                                this.app.transport.send(request);
                                break;
                            }
                            case 44:
                                // Function 44 makes drawing go to the given off-screen image,
                                // image 0 by default, creating images as selectImage does.
                                this.selectImage(argCount == 0 ? 0 : ((Integer) args[0]).intValue());
                                break;
                            case 45: {
                                // Function 45 creates an off-screen image of the given width and
                                // height and returns its index.
                                Image image = Image.createImage(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
                                this.images.addElement(image);
                                result = new Integer(this.images.size() - 1);
                                break;
                            }
                            case 46:
                                // Function 46 returns width and height as an int array, readable
                                // with opcode 13 or unpacked with opcode 29.
                                result = new int[]{this.app.screenWidth, this.app.screenHeight};
                                break;
                            case 48:
                                if (argCount == 1) {
                                    // Function 48 sets the colour either from one packed RGB value
                                    // or from separate red, green and blue.
                                    this.graphics.setColor(((Integer) args[0]).intValue());
                                } else {
                                    this.graphics.setColor(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
                                }
                                break;
                            case 50:
                                // Functions 50, 52 and 56 draw a line, outline a rectangle and
                                // fill a rectangle on the current target.
                                this.graphics.drawLine((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                                break;
                            case 52:
                                this.graphics.drawRect((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                                break;
                            case 56:
                                this.graphics.fillRect((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                                break;
                            case 59:
                                // Function 59 replaces the font with the argument as given, or
                                // restores the default when called without one.
                                this.font = argCount == 0 ? this.app.defaultFont : args[0];
                                break;
                            case 60:
                                if (this.font instanceof GlyphRenderer) {
                                    // Function 60 returns the current font's line height.
                                    result = new Integer(((GlyphRenderer) this.font).lineHeight);
                                } else {
                                    result = new Integer(((Font) this.font).getHeight());
                                }
                                break;
                            case 62:
                                // Function 62 draws text at a point, anchor index 0 unless a
                                // fourth argument is given.
                                this.drawText(AppUtils.decodeUtf8Object(args[0]), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), argCount == 3 ? 0 : ((Integer) args[3]).intValue());
                                break;
                            case 64:
                                // Function 64 replaces the clip, while function 80 narrows it to
                                // its intersection with the given rectangle.
                                this.graphics.setClip((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                                break;
                            case 65:
                                // Function 65 draws a sprite frame, taking a region with seven or
                                // more arguments, or a plain image at the top-left anchor unless a
                                // fourth argument names one.
                                if (args[0] instanceof SpriteSheet2) {
                                    if (argCount > 6) {
                                        ((SpriteSheet2) args[0]).drawFrameRegion(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), ((Integer) args[4]).intValue(), ((Integer) args[5]).intValue(), ((Integer) args[3]).intValue(), this.anchors[((Integer) args[6]).intValue()], this.graphics);
                                    } else {
                                        ((SpriteSheet2) args[0]).drawFrame(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), ((Integer) args[3]).intValue(), ((Integer) args[4]).intValue(), this.anchors[argCount == 6 ? ((Integer) args[5]).intValue() : 0], this.graphics);
                                    }
                                } else if (args[0] instanceof Image) {
                                    this.graphics.drawImage((Image) args[0], (Integer) args[1], (Integer) args[2], argCount >= 4 ? this.anchors[((Integer) args[3]).intValue()] : Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            case 66:
                                // Function 66 copies an off-screen image by index onto the current
                                // target.
                                this.graphics.drawImage((Image) this.images.elementAt((Integer) args[0]), (Integer) args[1], (Integer) args[2], this.anchors[argCount == 3 ? 0 : ((Integer) args[3]).intValue()]);
                                break;
                            case 67:
                                // Functions 67, 68 and 69 return 1 or 0 for the key states
                                // reported by the game, and function 70 resets them.
                                result = new Integer(Game.isKeyDown(((Integer) args[0]).intValue()) ? 1 : 0);
                                break;
                            case 68:
                                result = new Integer(this.app.isKeyPressed(((Integer) args[0]).intValue()) ? 1 : 0);
                                break;
                            case 69:
                                result = new Integer(Game.isKeyReleased(((Integer) args[0]).intValue()) ? 1 : 0);
                                break;
                            case 70:
                                Game.resetKeys();
                                break;
                            case 72: {
                                // Function 72 builds a sprite sheet from bytes and caches every
                                // frame unless a second argument of 0 says not to.
                                SpriteSheet2 sprite = new SpriteSheet2((byte[]) args[0]);
                                if (argCount == 1 || ((Integer) args[1]).intValue() != 0) {
                                    sprite.cacheFrames(-1, -1);
                                }

                                result = sprite;
                                break;
                            }
                            case 73:
                                // Function 73 moves the drawing origin; translations add up until
                                // the origin is moved back.
                                this.graphics.translate((Integer) args[0], (Integer) args[1]);
                                break;
                            case 74:
                                // Function 74 asks a sprite sheet or glyph renderer to cache
                                // frames, a frame range or the glyphs of given text, choosing by
                                // argument type and count.
                                if (args[0] instanceof SpriteSheet2) {
                                    if (argCount == 4) {
                                        ((SpriteSheet2) args[0]).cacheFrameRange(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), ((Integer) args[3]).intValue());
                                    } else {
                                        ((SpriteSheet2) args[0]).cacheFrames(((Integer) args[1]).intValue(), argCount == 3 ? ((Integer) args[2]).intValue() : 0);
                                    }
                                } else if (args[1] instanceof byte[]) {
                                    ((GlyphRenderer) args[0]).cacheGlyphs(AppUtils.decodeUtf8Object(args[1]), argCount == 3 ? ((Integer) args[2]).intValue() : 0);
                                } else {
                                    ((GlyphRenderer) args[0]).cacheFrames(((Integer) args[1]).intValue(), argCount == 3 ? ((Integer) args[2]).intValue() : 0);
                                }
                                break;
                            case 76:
                                // Function 76 returns the default font with no arguments, a glyph
                                // renderer built from bytes with one, and a platform font from
                                // face, style and size with three.
                                if (argCount == 0) {
                                    result = this.app.defaultFont;
                                } else if (argCount == 1) {
                                    result = new GlyphRenderer((byte[]) args[0]);
                                } else {
                                    result = Font.getFont((Integer) args[0], (Integer) args[1], (Integer) args[2]);
                                }
                                break;
                            case 78:
                                // Function 78 passes its arguments to addColorVariant in swapped
                                // order, the third before the second cut to a byte.
                                result = new Integer(((GlyphRenderer) args[0]).addColorVariant(((Integer) args[2]).intValue(), (byte) ((Integer) args[1]).intValue()));
                                break;
                            case 79:
                                ((GlyphRenderer) args[0]).setColor(((Integer) args[1]).intValue());
                                break;
                            case 80:
                                this.graphics.clipRect((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                                break;
                            case 81:
                                // Function 81 seeds the generator named by the second argument,
                                // making its later sequence repeatable.
                                randoms[((Integer) args[1]).intValue()].setSeed(((Integer) args[0]).intValue());
                                break;
                            case 82:
                                // Functions 82 and 83 expose two values held by the game instance.
                                result = new Integer(Game.instance.secondaryValue);
                                break;
                            case 83:
                                result = new Integer(Game.instance.primaryValue);
                                break;
                            case 84: {
                                // Function 84 sends a request tagged 58 with ids, sequence and
                                // arguments, then adds the first argument to the total of the
                                // first matching screen, which can be this one.
                                Vector request = new Vector();
                                request.addElement(new Integer(58));
                                request.addElement(new Integer(this.screenId));
                                request.addElement(new Integer(this.ownerId));
                                request.addElement(new Integer(this.sequence));

                                for (int index = 0; index < args.length; ++index) {
                                    request.addElement(args[index]);
                                }

                                this.app.transport.send(request);

                                for (int index = 0; index < Game.instance.screens.size(); ++index) {
                                    ScriptScreen2 screen;
                                    if (((Screen2) Game.instance.screens.elementAt(index)).type == 9
                                            && (screen = (ScriptScreen2) Game.instance.screens.elementAt(index)).screenId == this.screenId
                                            && (screen.flags & 16) > 0) {
                                        screen.accumulated += ((Integer) args[0]).intValue();
                                        break;
                                    }
                                }
                                break;
                            }
                            case 85:
                                if (args[0] instanceof byte[]) {
                                    // Function 85 decodes an image from encoded bytes.
                                    result = Image.createImage((byte[]) args[0], 0, ((byte[]) args[0]).length);
                                }
                                break;
                            case 86:
                                // Function 86 returns the names using the platform default
                                // encoding, not the UTF-8 encoder used elsewhere.
                                result = new Vector();

                                for (int index = 0; index < this.names.length; ++index) {
                                    ((Vector) result).addElement(this.names[index].getBytes());
                                }
                                break;
                            case 88:
                                // Function 88 is polled: the first call sends a request tagged 72
                                // and returns noResult, calls return noResult while pending, and
                                // once another value arrives it is returned once and the state
                                // resets; with the default sentinel, -1000000 becomes -999999 and
                                // an answer of 5 returns 5.
                                if (args[0] instanceof Integer) {
                                    if (this.requestResult == noResult) {
                                        ++this.requestResult;
                                        Vector request = new Vector();
                                        request.addElement(new Integer(72));
                                        request.addElement(this.names[((Integer) args[0]).intValue()]);
                                        request.addElement(new Integer(this.ownerId));
                                        request.addElement(new Integer(this.screenId));

                                        for (int index = 0; index < args.length; ++index) {
                                            request.addElement(args[index]);
                                        }

                                        this.app.transport.send(request);
                                    }

                                    // still waiting for the answer to the request
                                    if (this.requestResult == noResult + 1) {
                                        result = new Integer(noResult);
                                    } else {
                                        result = new Integer(this.requestResult);
                                        this.requestResult = noResult;
                                    }
                                }
                                break;
                            case 92: {
                                // Function 92 sends a request tagged 73 with this screen's id and
                                // the arguments.
                                Vector request = new Vector();
                                request.addElement(new Integer(73));
                                request.addElement(new Integer(this.screenId));

                                for (int index = 0; index < args.length; ++index) {
                                    request.addElement(args[index]);
                                }

                                this.app.transport.send(request);
                                break;
                            }
                            case 97:
                                // Function 97 leaves the script, drops the current screen entry
                                // and appends a translated browser link screen whose address joins
                                // the game's host, path, the page text and the session id, then
                                // makes that link current.
                                if (args[0] instanceof byte[]) {
                                    String page = AppUtils.decodeUtf8Object(args[0]);
                                    ScriptScreen2 screen = (ScriptScreen2) Game.instance.screens.elementAt(Game.instance.screens.indexOf(this));
                                    Game.instance.leaveScript(screen);
                                    Game.instance.screens.removeElementAt(Game.instance.currentIndex);
                                    --Game.instance.currentIndex;
                                    Game.instance.screens.addElement(new Link(translate("Web browser"), 19, "http://" + Game.instance.host + Game.instance.path + page + "?sid=" + Game.instance.sessionId));
                                    Game.instance.currentIndex = Game.instance.screens.size() - 1;
                                }
                                break;
                            case 99: {
                                int index;
                                // Function 99 returns the indexed text as UTF-8, or null when the
                                // index is not below the text count.
                                if (args[0] instanceof Integer && (index = ((Integer) args[0]).intValue()) < this.texts.length) {
                                    result = AppUtils.encodeUtf8(this.texts[index]);
                                }
                                break;
                            }
                            default:
                                break;
                        }

                        // Every built-in pushes one result, null when it produces none, so scripts
                        // must drop it with opcode 1 when unused.
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = result;
                        break;
                    }
                    // Opcode 47 expects the callee's address array beneath its arguments; with f,
                    // 1, 2 and a count of 2, the callee gets locals [1,2] and the stack ends with
                    // the caller's locals and the return address.
                    case 47: {
                        // script function call: the callee address lies below the arguments
                        int argCount = this.code[this.position++];
                        if (argCount < 0) {
                            --sp;
                            Object last = stack[sp];
                            if (last instanceof Vector) {
                                Vector spread = (Vector) last;
                                if (sp - 1 + spread.size() >= stack.length) {
                                    Object[] grown = new Object[sp + spread.size() + 20];
                                    System.arraycopy(stack, 0, grown, 0, sp);
                                    stack = grown;
                                }

                                for (int index = 0; index < spread.size(); ++index) {
                                    stack[sp++] = spread.elementAt(index);
                                }

                                argCount = -argCount - 1 + spread.size();
                            }
                        }

                        // The address array is read before the pops, at the cell just below the
                        // arguments.
                        int[] target = (int[]) stack[sp - argCount - 1];
                        Vector callerLocals = locals;
                        locals = new Vector();

                        for (int index = sp - argCount; index < sp; ++index) {
                            locals.addElement(stack[index]);
                        }

                        sp -= argCount + 1;
                        stack[sp++] = callerLocals;
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        // The return address is the byte after the count operand, so opcode 24
                        // resumes right after the call.
                        stack[sp++] = new int[]{this.position};
                        this.position = target[0];
                        break;
                    }
                    // Opcode 48 pushes a signed byte constant, -128 to 127.
                    case 48:
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = new Integer(this.code[this.position++]);
                        break;
                    // Opcodes 49 and 50 pop the tested value and jump by a signed byte when it is
                    // true, or false for 50.
                    case 49: {
                        byte offset = this.code[this.position++];
                        --sp;
                        if (isTrue(stack[sp])) {
                            this.position += offset;
                        }
                        break;
                    }
                    case 50: {
                        byte offset = this.code[this.position++];
                        --sp;
                        if (!isTrue(stack[sp])) {
                            this.position += offset;
                        }
                        break;
                    }
                    // Opcode 51 stores into a container: it pops the key, the container, then the
                    // value, counting negative list and byte indices from the end; a byte takes an
                    // integer's low 8 bits or a string's first byte.
                    case 51: {
                        --sp;
                        Object key = stack[sp];
                        --sp;
                        Object target = stack[sp];
                        --sp;
                        Object value = stack[sp];
                        if (target instanceof Vector) {
                            Vector vector = (Vector) target;
                            int index = ((Integer) key).intValue();
                            if (index < 0) {
                                index += vector.size();
                            }

                            vector.setElementAt(value, index);
                        } else if (target instanceof byte[]) {
                            byte[] bytes = (byte[]) target;
                            int index = ((Integer) key).intValue();
                            if (index < 0) {
                                index += bytes.length;
                            }

                            if (value instanceof Integer) {
                                bytes[index] = (byte) ((Integer) value).intValue();
                            } else {
                                bytes[index] = ((byte[]) value)[0];
                            }
                        } else if (target instanceof int[]) {
                            ((int[]) target)[((Integer) key).intValue()] = (Integer) value;
                        } else if (target instanceof String[]) {
                            ((String[]) target)[((Integer) key).intValue()] = (String) value;
                        }
                        break;
                    }
                    // Opcode 52 pushes a code address; the offset is read first, so the address
                    // counts from the byte after it, and an opcode at 100 with offset 10 gives
                    // 113.
                    case 52:
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = new int[]{this.readShort() + this.position};
                        break;
                    // Opcode 53 is the one-byte form: an opcode at 100 with offset 5 gives 102 + 5
                    // = 107.
                    case 53:
                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = new int[]{this.code[this.position++] + this.position};
                        break;
                    // Opcodes 54, 55 and 56 are the byte-slot forms of load, store and clear,
                    // reaching locals 0 to 127 and globals 0 to 127.
                    case 54: {
                        byte slot = this.code[this.position++];
                        Object value;
                        if (slot < 0) {
                            int local = -slot - 1;
                            if (local < locals.size()) {
                                value = locals.elementAt(local);
                            } else {
                                value = null;
                            }
                        } else if (slot < this.globals.size()) {
                            value = this.globals.elementAt(slot);
                        } else {
                            value = null;
                        }

                        if (sp + 1 >= stack.length) {
                            Object[] grown = new Object[stack.length + 20];
                            System.arraycopy(stack, 0, grown, 0, sp);
                            stack = grown;
                        }

                        stack[sp++] = value;
                        break;
                    }
                    case 55: {
                        byte slot = this.code[this.position++];
                        if (slot < 0) {
                            int local = -slot - 1;
                            if (local > locals.size() - 1) {
                                locals.setSize(local + 1);
                            }

                            --sp;
                            locals.setElementAt(stack[sp], local);
                        } else {
                            if (slot > this.globals.size() - 1) {
                                this.globals.setSize(slot + 1);
                            }

                            --sp;
                            this.globals.setElementAt(stack[sp], slot);
                        }
                        break;
                    }
                    case 56: {
                        byte slot = this.code[this.position++];
                        if (slot < 0) {
                            int local = -slot - 1;
                            if (local < locals.size()) {
                                locals.setElementAt(null, local);
                            }
                        } else if (slot < this.globals.size()) {
                            this.globals.setElementAt(null, slot);
                        }
                        break;
                    }
                    // Opcode 57 skips inline data up to and including the next zero byte.
                    case 57:
                        while (this.code[this.position++] != 0) {
                        }
                        break;
                    // Opcode 58 adds one to an integer local in place; the slot is always read as
                    // a local.
                    case 58: {
                        byte slot = this.code[this.position++];
                        int local = -slot - 1;
                        if (local < locals.size()) {
                            locals.setElementAt(new Integer(((Integer) locals.elementAt(local)).intValue() + 1), local);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Throwable e) {
                // Any error ends this run after logging the exception, the failing position and
                // the code length; the stack is abandoned, while globals and position keep their
                // state.
                StringBuffer message = new StringBuffer();
                message.append(e.toString());
                message.append("position:" + this.position + " total:" + (this.code == null ? "null" : "" + this.code.length));
                message.append('\n');
                int index;
                if (this.code != null) {
                    // the script's trailing text follows its last zero byte
                    for (index = this.code.length - 1; this.code[index] != 0; --index) {
                    }

                    // Appends each byte after the last zero byte as one character.
                    for (index = index + 1; index < this.code.length; ++index) {
                        message.append((char) this.code[index]);
                    }

                    message.append('\n');
                }

                // look back for the "9Dg" marker that precedes debug text
                for (; this.position >= 3 && (this.code[this.position] != 103 || this.code[this.position - 1] != 68 || this.code[this.position - 2] != 57); --this.position) {
                }

                // Moves past the marker and appends its text up to the next zero byte, naming the
                // script region where the failure happened.
                if (this.position >= 3 && this.code[this.position] == 103 && this.code[this.position - 1] == 68 && this.code[this.position - 2] == 57) {
                    ++this.position;

                    while (this.code[this.position] != 0) {
                        message.append((char) this.code[this.position++]);
                    }
                }

                e.printStackTrace();
                MultiME.out.println(message.toString());
                return;
            }
        }
    }

    /**
     * Repeats the static initializer, giving fresh unseeded generators, the -1000000 sentinel and
     * a new sine table.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dg");
        noResult = -1000000;
        randoms = new Random[8];
        for (int i = 0; i < 8; i++) {
            randoms[i] = new Random();
        }
        sineTable = new short[]{0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000
        };
    }

    /**
     * Sets the sentinel to 0, so screens built afterwards start requestResult at 0 and function 88
     * treats 1 as the pending state.
     */
    public static void staticSuperCleaningRoutine() {
        noResult = 0;
    }

}
