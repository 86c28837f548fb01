/*
 * Runs a compiled script that drives one screen. The constructor reads a function table from the
 * start of the bytecode and then interprets the top-level code after it; callFunction later
 * re-enters the same bytecode at a named function's entry address. The interpreter in execute
 * keeps an operand stack, a vector of locals per call and the screen-wide slots vector of globals.
 * Its built-ins handle lists, byte strings, drawing into offscreen images, text, keys and server
 * requests. The fields pc, result, graphics and font are shared by every run, so a run starts
 * wherever pc was last set. A named function can only be called once some script code has stored
 * its entry address into slots, and the constructor's top-level run is the first chance to do so.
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
 * Screen item whose behavior lives in bytecode. It exposes setState and callFunction so
 * surrounding code can push the game state into the script's globals and invoke script functions by
 * name.
 */
public final class ScriptScreen extends Screen {
	/**
	 * Function names from the bytecode header. callFunction searches them linearly, and they run
	 * parallel to functionSlots.
	 */
	private String[] names = null;
	/**
	 * callFunction uses each entry as an index into slots, where the function's
	 * entry address is expected as a one-element int[].
	 */
	private int[] functionSlots = null;

	/**
	 * Global variables of the script, addressed by non-negative slot operands. The constructor
	 * seeds slot 0 with null, slot 1 with count and slot 2 with -1, and setState keeps slot 2 in
	 * step with state. Store opcodes grow the vector on demand.
	 */
	private Vector slots;
	/**
	 * Bytecode: a header of little-endian function entries followed by instructions. The error
	 * handler also reads zero-terminated text from it.
	 */
	private byte[] code;
	/**
	 * Read position in code, shared by the header parser, readShort, readInt, execute and
	 * callFunction.
	 */
	private int pc;
	/**
	 * Value of the last top-level return (opcode 24 with at most one stack entry), which
	 * callFunction returns after its run ends. callFunction clears it before each run.
	 */
	private Object result;
	/**
	 * Drawing target for the graphics built-ins. Only selectImage (built-in 44) sets it, to the
	 * Graphics of one of the images.
	 */
	private Graphics graphics;
	/**
	 * Text renderer, either a GlyphRenderer or a Font, starting as the app's default font.
	 * drawText and built-in 60 branch on which one it is.
	 */
	private Object font;
	/**
	 * Offscreen images the script draws into or blits. Built-in 45 appends one and returns its
	 * index, and selectImage fills the list up to a requested index.
	 */
	Vector images;

	Vector pendingData = new Vector();
	/**
	 * Sent with the server requests of built-ins 43, 84, 88 and 92, and matched against other
	 * screens in built-in 84.
	 */
	int id;
	/**
	 * Element 8 of message 21 (-2 when absent), set by its handler: the lobby table of the game.
	 */
	int tableId;
	/**
	 * Exposed to the script as global slot 1.
	 */
	private int count;
	/**
	 * Table read by built-in 99, which returns an entry as UTF-8 bytes.
	 */
	String[] strings;
	/**
	 * Read by built-in 86 as a list of byte strings, and by built-in 88, whose Integer argument
	 * picks the entry sent in the request.
	 */
	String[] texts;
	/**
	 * Sent as part of the built-in 84 request.
	 */
	int kind = 0;
	/**
	 * The game state (1 after "start", 3 after "left"), mirrored in global slot 2; update it through
	 * setState so both stay equal.
	 */
	int state = -1;
	/**
	 * Constructor flags. Built-in 84 tests bit 0x10 of this field on other screens to pick the one
	 * whose timeOffset it adjusts.
	 */
	private int flags = 0;
	int groupId;
	int frameCount;
	int scrollX = 0;
	/**
	 * State for built-in 88. NO_VALUE means idle, and NO_VALUE + 1 means a request was sent and
	 * the answer is still awaited. Any other value is taken as the answer and returned once.
	 */
	int pendingCall = NO_VALUE;
	/**
	 * Sentinel for pendingCall. It is not final because staticSuperCleaningRoutine and
	 * staticClinitSuperClone reassign it.
	 */
	private static int NO_VALUE = -1000000;
	/**
	 * Built-in 84 increases this on a matching screen by the first argument of that call.
	 */
	int timeOffset = 0;
	/**
	 * The running game, taken from Game.instance in the constructor. It supplies the screen size,
	 * default font, resources and transport.
	 */
	private Game app;

	/**
	 * Eight independent generators. Built-in 1 draws from the one indexed by its second argument
	 * (default 0) and built-in 81 reseeds one, so scripts can keep reproducible sequences apart.
	 */
	private static Random[] randoms;

	static {
		// Static setup: registers the class with MultiME and creates the eight generators.
		// staticClinitSuperClone repeats these same steps.
		MultiME.classLoaded("bz");
		randoms = new Random[8];
		for (int index = 0; index < 8; index++) {
			randoms[index] = new Random();
		}
	}

	/**
	 * Looks up a display string in Translations.translations and falls back to the key itself, so
	 * a missing translation shows the key instead of null.
	 */
	private static String translate(String key) {
		if (Translations.translations.containsKey(key)) {
			return (String) Translations.translations.get(key);
		} else {
			return key;
		}
	}

	/**
	 * Draws through the current text target. A GlyphRenderer draws the text itself into graphics;
	 * otherwise the Graphics draws it with its own font. anchorIndex selects an entry of anchors,
	 * so it must be 0 to 9.
	 */
	private void drawText(String text, int x, int y, int anchorIndex) {
		if (font instanceof GlyphRenderer) {
			((GlyphRenderer) font).drawString(text, x, y, anchors[anchorIndex], graphics);
		} else {
			graphics.drawString(text, x, y, anchors[anchorIndex]);
		}
	}

	/**
	 * Makes images[index] the drawing target. For an index at or past the end, new screen-sized
	 * images are appended until the list reaches index + 1, and the last one created is selected.
	 * For example, with two images, index 4 appends three images and selects the fifth.
	 */
	private void selectImage(int index) {
		if (index >= 0 && index < images.size()) {
			graphics = ((Image) images.elementAt(index)).getGraphics();
		} else {
			Image image = null;

			while (index >= images.size()) {
				// Every image added here is screen sized, whatever sizes built-in 45 used for
				// earlier ones.
				image = Image.createImage(app.screenWidth, app.screenHeight);
				images.addElement(image);
			}

			graphics = image.getGraphics();
		}
	}

	/**
	 * Keeps the field and global slot 2 equal so the script sees the new state. Slot 2 always
	 * exists, because the constructor creates slots 0 to 2 and the vector only ever grows.
	 */
	protected final void setState(int state) {
		this.state = state;
		slots.setElementAt(new Integer(state), 2);
	}

	/**
	 * Copies the arguments into fields, seeds the three fixed globals, parses the function table
	 * from the start of code and then runs the top-level code after it. Construction therefore
	 * blocks until that code reaches opcode 0, a top-level return or an error.
	 */
	public ScriptScreen(String title, int style, int id, int count, String[] strings, String[] texts, byte[] code, int groupId, int flags) {
		super(title, 9, new Vector(), 42);
		// font is read from app, so app must be set first.
		app = Game.instance;
		font = app.defaultFont;
		this.id = id;
		this.groupId = groupId;
		this.count = count;
		this.strings = strings;
		this.texts = texts;
		this.code = code;
		this.flags = flags;
		// Scripts address these by index, so the order matters: 0 is null, 1 is count and 2 is the
		// game state, starting at -1 like the field.
		slots = new Vector();
		slots.addElement(null);
		slots.addElement(new Integer(this.count));
		slots.addElement(new Integer(-1));

		// Header: function table of (name, slot index) pairs
		pc = 0;
		// Header layout, all 16-bit little-endian: a function count, then per function a name
		// length, that many UTF-8 bytes and a slot index. After the loop pc sits on the first
		// instruction, which is where execute starts.
		int functionCount = readShort();
		names = new String[functionCount];
		functionSlots = new int[functionCount];

		for (int index = 0; index < functionCount; index++) {
			int nameLength = readShort();
			// decodeUtf8 is passed pc by value and cannot move it, so pc is advanced by hand right
			// after.
			names[index] = AppUtils.decodeUtf8(this.code, pc, nameLength);
			pc += nameLength;
			functionSlots[index] = readShort();
		}

		images = new Vector();
		// Top-level runs start with a 20-entry stack, no locals and sp 0; execute grows the stack
		// when needed.
		Object[] initialStack = new Object[20];
		Vector initialLocals = new Vector();
		execute(initialStack, initialLocals, 0);
	}

	private int[] anchors = new int[]{0, Graphics.BOTTOM | Graphics.LEFT, Graphics.BOTTOM | Graphics.HCENTER, Graphics.BOTTOM | Graphics.RIGHT,
			Graphics.VCENTER | Graphics.LEFT, Graphics.VCENTER | Graphics.HCENTER, Graphics.VCENTER | Graphics.RIGHT,
			Graphics.TOP | Graphics.LEFT, Graphics.TOP | Graphics.HCENTER, Graphics.TOP | Graphics.RIGHT};

	// Sine of 0..90 degrees, scaled by 1000
	private static short[] sineTable = new short[]{0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326,
			342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755,
			766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982,
			985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000};

	/**
	 * Integer sine in thousandths, from a 91-entry quarter-wave table. The angle is first brought
	 * into 0..359 and then mirrored: 90..179 reads entry 180 - degrees, 180..269 negates entry
	 * degrees - 180, and 270..359 negates entry 360 - degrees. For example, sin(200) =
	 * -sineTable[20] = -342, sin(-30) = sin(330) = -500 and sin(90) reads entry 90, giving 1000.
	 */
	private static int sin(int degrees) {
		// Repeated subtraction and addition rather than %, which keeps the result non-negative;
		// together the two loops always leave 0 <= degrees < 360.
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
	 * Reads two bytes, low byte first, and sign-extends them through the short cast. Bytes 0x10
	 * 0x00 give 16 and bytes 0xFE 0xFF give -2. This sign extension is what lets jump offsets and
	 * slot operands be negative.
	 */
	private final int readShort() {
		return (short) (code[pc++] & 255 | (code[pc++] & 255) << 8);
	}

	/**
	 * Reads four bytes, low byte first, into the full 32-bit value. No cast is needed because the
	 * top byte lands in the sign bit.
	 */
	private final int readInt() {
		return code[pc++] & 255 | (code[pc++] & 255) << 8 | (code[pc++] & 255) << 16 | (code[pc++] & 255) << 24;
	}

	/**
	 * Finds name in the header table, sets pc to the entry address stored in the function's slot,
	 * and runs it on a fresh stack with the arguments as locals 0, 1 and so on. Returns null for
	 * an unknown name; otherwise it returns result, which the function's top-level return sets.
	 */
	protected final Object callFunction(String name, Object[] arguments) {
		int found = -1;

		int index;
		for (index = 0; index < names.length; index++) {
			if (names[index].equals(name)) {
				found = index;
				break;
			}
		}

		if (found == -1) {
			return null;
		} else {
			// The slot must hold a one-element int[] address, as pushed by opcodes 52 and 53 and
			// stored by the script; any other content makes this cast fail.
			pc = ((int[]) slots.elementAt(functionSlots[found]))[0];
			Vector callLocals = new Vector();
			if (arguments != null) {
				for (index = 0; index < arguments.length; index++) {
					callLocals.addElement(arguments[index]);
				}
			}

			Object[] callStack = new Object[20];
			// With sp 0 there is no caller frame on the stack, so the function's return finds sp
			// <= 1, stores result and ends the run.
			result = null;
			execute(callStack, callLocals, 0);
			return result;
		}
	}

	/**
	 * Truthiness used by every conditional opcode. Null, Integer 0 and an empty Vector, byte[] or
	 * int[] are false; anything else, including Strings and images, is true.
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
	 * Ordering used by the comparison, membership, search and sort operations, where only the sign
	 * matters. Integers compare by difference. Vectors and byte strings compare element by
	 * element, with the length difference breaking ties. Other non-null pairs compare by hashCode
	 * difference, and null sorts before anything non-null.
	 */
	private final int compareValues(Object first, Object second) {
		if (first == second) {
			return 0;
		} else if (first instanceof Integer && second instanceof Integer) {
			return ((Integer) first).intValue() - ((Integer) second).intValue();
		} else if (first instanceof Vector && second instanceof Vector) {
			Vector firstList = (Vector) first;
			Vector secondList = (Vector) second;

			// Walks the first list only; a longer second list is settled by the size difference
			// below. For example, [1,2] vs [1,3] returns 2 - 3 = -1, and [1,2] vs [1,2,5] returns
			// -1 from the sizes.
			for (int index = 0; index < firstList.size(); index++) {
				if (index < secondList.size()) {
					int difference = compareValues(firstList.elementAt(index), secondList.elementAt(index));
					if (difference != 0) {
						return difference;
					}
				}
			}

			return firstList.size() - secondList.size();
		} else if (first instanceof byte[] && second instanceof byte[]) {
			byte[] firstBytes = (byte[]) first;
			byte[] secondBytes = (byte[]) second;

			for (int index = 0; index < firstBytes.length; index++) {
				if (index < secondBytes.length) {
					// Bytes compare signed, so values 0x80 and above sort below 0x00.
					if (firstBytes[index] > secondBytes[index]) {
						return 1;
					}

					if (firstBytes[index] < secondBytes[index]) {
						return -1;
					}
				}
			}

			return firstBytes.length - secondBytes.length;
		} else if (first != null && second != null) {
			// Pairs of other or mixed types, such as an Integer against a byte[], are ordered by
			// hash code difference.
			return first.hashCode() - second.hashCode();
		} else {
			return first == null ? -1 : 1;
		}
	}

	/**
	 * Deep copy for nested Vectors only. byte[], int[] and other values are returned as the same
	 * object, so a copied list still shares its byte strings with the source.
	 */
	private final Object copyValue(Object value) {
		if (value == null) {
			return value;
		} else if (value instanceof Vector) {
			Vector source = (Vector) value;
			Vector copy = new Vector();

			for (int index = 0; index < source.size(); index++) {
				copy.addElement(copyValue(source.elementAt(index)));
			}

			return copy;
		} else {
			return value;
		}
	}

	// Stack-based bytecode interpreter; runs until opcode 0 or a top-level return.
	private final void execute(Object[] values, Vector locals, int sp) {
		// values holds the operand stack and sp is the next free index, so values[sp - 1] is the
		// top; pops decrement first, and pushes write and then increment. locals is the current
		// frame's variables. Both local references are replaced when the stack grows or a call or
		// return switches frames.
		boolean running = true;

		while (running) {
			try {
				// Each instruction is one opcode byte followed by its inline operands. Jump
				// offsets are added to pc after the operands have been read, so they are relative
				// to the next instruction.
				switch (code[pc++]) {
					// Ends this run without touching result.
					case 0:
						running = false;
						continue;
					// Discards the top value.
					case 1:
						--sp;
						continue;
					// Branches on a true top with a signed one-byte offset. Unlike opcodes 49 and
					// 50, the tested value stays on the stack and can serve as the expression's
					// result.
					case 2: {
						byte offset = code[pc++];
						if (isTrue(values[sp - 1])) {
							pc += offset;
						}
						continue;
					}
					// Same as 2, but jumps when the top is false; the value also stays on the
					// stack.
					case 3: {
						byte offset = code[pc++];
						if (!isTrue(values[sp - 1])) {
							pc += offset;
						}
						continue;
					}
					// Pops the container, then the item, and pushes 1 when the item is not found.
					// List membership uses compareValues, and a byte string container tests for a
					// substring after UTF-8 decoding. Any other container counts as not containing
					// the item.
					case 4: {
						--sp;
						Object container = values[sp];
						--sp;
						Object item = values[sp];
						int missing = 1;
						if (container instanceof Vector) {
							Vector list = (Vector) container;
							for (int index = 0; index < list.size(); index++) {
								if (compareValues(list.elementAt(index), item) == 0) {
									missing = 0;
									break;
								}
							}
						} else if (container instanceof byte[] && AppUtils.decodeUtf8Object(container).indexOf(AppUtils.decodeUtf8Object(item)) != -1) {
							missing = 0;
						}

						values[sp++] = new Integer(missing);
						continue;
					}
					// Mirror of opcode 4, pushing 1 when the item is found.
					case 5: {
						--sp;
						Object container = values[sp];
						--sp;
						Object item = values[sp];
						int found = 0;
						if (container instanceof Vector) {
							Vector list = (Vector) container;
							for (int index = 0; index < list.size(); index++) {
								if (compareValues(list.elementAt(index), item) == 0) {
									found = 1;
									break;
								}
							}
						} else if (container instanceof byte[] && AppUtils.decodeUtf8Object(container).indexOf(AppUtils.decodeUtf8Object(item)) != -1) {
							found = 1;
						}

						values[sp++] = new Integer(found);
						continue;
					}
					// Integer negation.
					case 6: {
						--sp;
						int negated = -((Integer) values[sp]).intValue();
						values[sp++] = new Integer(negated);
						continue;
					}
					// Logical not by truthiness, pushing 1 or 0.
					case 7: {
						--sp;
						int inverted = isTrue(values[sp]) ? 0 : 1;
						values[sp++] = new Integer(inverted);
						continue;
					}
					// Multiplication, or repetition when one side is a list or byte string. If the
					// right operand is not an Integer the operands are swapped, so 3 * [1,2] and
					// [1,2] * 3 both give [1,2,1,2,1,2], and "ab" * 2 gives "abab". Repetition
					// copies element references, so repeated sublists are shared.
					case 8: {
						--sp;
						Object right = values[sp];
						--sp;
						Object left = values[sp];
						if (!(right instanceof Integer)) {
							Object swap = right;
							right = left;
							left = swap;
						}

						int times = (Integer) right;
						Object product;
						if (left instanceof Integer) {
							product = new Integer(((Integer) left).intValue() * times);
						} else if (left instanceof Vector) {
							Vector source = (Vector) left;
							Vector repeated = new Vector();

							for (int round = 0; round < times; round++) {
								for (int index = 0; index < source.size(); index++) {
									repeated.addElement(source.elementAt(index));
								}
							}
							product = repeated;
						} else if (left instanceof byte[]) {
							byte[] source = (byte[]) left;
							byte[] repeated = new byte[source.length * times];

							for (int round = 0; round < times; round++) {
								System.arraycopy(source, 0, repeated, round * source.length, source.length);
							}
							product = repeated;
						} else {
							product = null;
						}

						values[sp++] = product;
						continue;
					}
					// Integer division truncating toward zero. A zero divisor throws and ends the
					// run through the error handler at the bottom.
					case 9: {
						--sp;
						int divisor = (Integer) values[sp];
						--sp;
						int dividend = (Integer) values[sp];
						values[sp++] = new Integer(dividend / divisor);
						continue;
					}
					// Pops operand then subject. Integers give the remainder, and a byte-string
					// subject is treated as a format string.
					case 10: {
						--sp;
						Object operand = values[sp];
						--sp;
						Object subject = values[sp];
						Object remainder;
						if (subject instanceof Integer) {
							remainder = new Integer(((Integer) subject).intValue() % ((Integer) operand).intValue());
						} else if (subject instanceof byte[]) {
							// printf-like formatting with %%, %d and %s
							byte[] format = (byte[]) subject;
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							Object[] formatArgs;
							// A non-list operand becomes a one-element argument array, so a single
							// value need not be wrapped in a list.
							if (!(operand instanceof Vector)) {
								formatArgs = new Object[]{operand};
							} else {
								Vector list = (Vector) operand;
								formatArgs = new Object[list.size()];

								for (int index = 0; index < list.size(); index++) {
									formatArgs[index] = list.elementAt(index);
								}
							}

							// Arguments are consumed left to right: "%d-%s" with [7, "ab"] gives
							// "7-ab", and "100%%" gives "100%". Upper-case D and S work too. A %
							// followed by any other character drops both characters.
							int argIndex = 0;

							for (int index = 0; index < format.length; index++) {
								if (format[index] == 37) {
									++index;
									if (format[index] == 37) {
										stream.write(37);
									} else if (format[index] != 68 && format[index] != 100) {
										if (format[index] == 83 || format[index] == 115) {
											try {
												stream.write((byte[]) formatArgs[argIndex++]);
											} catch (IOException ignored) {
											}
										}
									} else {
										byte[] digits = String.valueOf(((Integer) formatArgs[argIndex++]).intValue()).getBytes();

										try {
											stream.write(digits);
										} catch (IOException ignored) {
										}
									}
								} else {
									stream.write(format[index]);
								}
							}

							// Closing a ByteArrayOutputStream leaves its buffer intact, so
							// toByteArray still returns the written bytes.
							stream.close();
							remainder = stream.toByteArray();
						} else {
							remainder = null;
						}

						values[sp++] = remainder;
						continue;
					}
					// Addition or concatenation, chosen by the right operand's type, with the left
					// operand expected to be the same kind. Lists join into a new Vector and byte
					// strings into a new array, left operand first, so "ab" + "cd" gives "abcd".
					case 11: {
						--sp;
						Object right = values[sp];
						--sp;
						Object left = values[sp];
						Object sum;

						if (right instanceof Integer) {
							sum = new Integer(((Integer) right).intValue() + ((Integer) left).intValue());
						} else if (right instanceof Vector) {
							Vector rightList = (Vector) right;
							Vector leftList = (Vector) left;
							Vector joined = new Vector();

							for (int index = 0; index < leftList.size(); index++) {
								joined.addElement(leftList.elementAt(index));
							}

							for (int index = 0; index < rightList.size(); index++) {
								joined.addElement(rightList.elementAt(index));
							}

							sum = joined;
						} else if (right instanceof byte[]) {
							byte[] rightBytes = (byte[]) right;
							byte[] leftBytes = (byte[]) left;
							byte[] joined = new byte[rightBytes.length + leftBytes.length];
							System.arraycopy(leftBytes, 0, joined, 0, leftBytes.length);
							System.arraycopy(rightBytes, 0, joined, leftBytes.length, rightBytes.length);
							sum = joined;
						} else {
							sum = null;
						}

						values[sp++] = sum;
						continue;
					}
					// Integer subtraction left - right, where right is the value that was on top.
					case 12: {
						--sp;
						int right = (Integer) values[sp];
						--sp;
						int left = (Integer) values[sp];
						values[sp++] = new Integer(left - right);
						continue;
					}
					// Indexing: pops the index, then the container. Lists and byte strings accept
					// negative indexes counted from the end, so index -1 on "abc" gives the
					// one-byte string "c". int[] and String[] take the index as is, and any other
					// container yields null.
					case 13: {
						--sp;
						Object indexValue = values[sp];
						--sp;
						Object container = values[sp];
						Object element;

						if (container instanceof Vector) {
							Vector list = (Vector) container;
							int index = (Integer) indexValue;
							if (index < 0) {
								index += list.size();
							}

							element = list.elementAt(index);
						} else if (container instanceof byte[]) {
							byte[] bytes = (byte[]) container;
							int index = (Integer) indexValue;
							if (index < 0) {
								index += bytes.length;
							}

							element = new byte[]{bytes[index]};
						} else if (container instanceof int[]) {
							int[] numbers = (int[]) container;
							element = new Integer(numbers[((Integer) indexValue).intValue()]);
						} else if (container instanceof String[]) {
							element = ((String[]) container)[((Integer) indexValue).intValue()];
						} else {
							element = null;
						}

						values[sp++] = element;
						continue;
					}
					// Opcodes 14 to 18 (shift left, shift right, and, or, xor) all pop the right
					// operand first and push left op right.
					case 14: {
						--sp;
						int right = (Integer) values[sp];
						--sp;
						int left = (Integer) values[sp];
						values[sp++] = new Integer(left << right);
						continue;
					}
					// Arithmetic shift that keeps the sign: -8 >> 1 gives -4.
					case 15: {
						--sp;
						int right = (Integer) values[sp];
						--sp;
						int left = (Integer) values[sp];
						values[sp++] = new Integer(left >> right);
						continue;
					}
					case 16: {
						--sp;
						int right = (Integer) values[sp];
						--sp;
						int left = (Integer) values[sp];
						values[sp++] = new Integer(left & right);
						continue;
					}
					case 17: {
						--sp;
						int right = (Integer) values[sp];
						--sp;
						int left = (Integer) values[sp];
						values[sp++] = new Integer(left | right);
						continue;
					}
					case 18: {
						--sp;
						int right = (Integer) values[sp];
						--sp;
						int left = (Integer) values[sp];
						values[sp++] = new Integer(left ^ right);
						continue;
					}
					// Shallow copy of a list or byte string. For any other value nothing is pushed
					// back, so the stack ends one entry shorter.
					case 19: {
						--sp;
						Object source = values[sp];
						if (source instanceof Vector) {
							Vector list = (Vector) source;
							Vector copy = new Vector();

							for (int index = 0; index < list.size(); index++) {
								copy.addElement(list.elementAt(index));
							}

							values[sp++] = copy;
							continue;
						}
						if (source instanceof byte[]) {
							byte[] bytes = (byte[]) source;
							byte[] copy = new byte[bytes.length];
							System.arraycopy(bytes, 0, copy, 0, bytes.length);
							values[sp++] = copy;
						}
						continue;
					}
					// Slice from start to the end, as in s[start:]. A negative start counts from
					// the end, so "hello" with -2 gives "lo".
					case 20: {
						--sp;
						int start = (Integer) values[sp];
						--sp;
						Object source = values[sp];
						Object slice;
						if (source instanceof Vector) {
							Vector list = (Vector) source;
							if (start < 0) {
								start += list.size();
							}

							Vector part = new Vector();

							for (int index = start; index < list.size(); index++) {
								part.addElement(list.elementAt(index));
							}

							slice = part;
						} else if (source instanceof byte[]) {
							byte[] bytes = (byte[]) source;
							if (start < 0) {
								start += bytes.length;
							}

							byte[] part = new byte[bytes.length - start];
							System.arraycopy(bytes, start, part, 0, part.length);
							slice = part;
						} else {
							slice = null;
						}

						values[sp++] = slice;
						continue;
					}
					// Slice from the beginning up to but not including end, as in s[:end]; "hello"
					// with -1 gives "hell".
					case 21: {
						--sp;
						int end = (Integer) values[sp];
						--sp;
						Object source = values[sp];
						Object slice;
						if (source instanceof Vector) {
							Vector list = (Vector) source;
							if (end < 0) {
								end += list.size();
							}

							Vector part = new Vector();

							for (int index = 0; index < end; index++) {
								part.addElement(list.elementAt(index));
							}

							slice = part;
						} else if (source instanceof byte[]) {
							byte[] bytes = (byte[]) source;
							if (end < 0) {
								end += bytes.length;
							}

							byte[] part = new byte[end];
							System.arraycopy(bytes, 0, part, 0, end);
							slice = part;
						} else {
							slice = null;
						}

						values[sp++] = slice;
						continue;
					}
					// Slice from start to end, where both bounds may be negative; pops end, then
					// start, then the source. "hello" with 1 and -1 gives "ell".
					case 22: {
						--sp;
						int end = (Integer) values[sp];
						--sp;
						int start = (Integer) values[sp];
						--sp;
						Object source = values[sp];
						Object slice;
						if (source instanceof Vector) {
							Vector list = (Vector) source;
							if (start < 0) {
								start += list.size();
							}

							if (end < 0) {
								end += list.size();
							}

							Vector part = new Vector();

							for (int index = start; index < end; index++) {
								part.addElement(list.elementAt(index));
							}

							slice = part;
						} else if (source instanceof byte[]) {
							byte[] bytes = (byte[]) source;
							if (start < 0) {
								start += bytes.length;
							}

							if (end < 0) {
								end += bytes.length;
							}

							byte[] part = new byte[end - start];
							System.arraycopy(bytes, start, part, 0, end - start);
							slice = part;
						} else {
							slice = null;
						}

						values[sp++] = slice;
						continue;
					}
					// Drops as many values as the signed byte operand says.
					case 23:
						sp -= code[pc++];
						continue;
					// Return. With at most one entry on the stack, this ends a run started by the
					// constructor or callFunction: the top value becomes result and the loop
					// stops. Otherwise it unwinds the frame pushed by opcode 47. The returned
					// value sits above the caller's locals and the return address, and it replaces
					// all three.
					case 24: {
						if (sp <= 1) {
							result = values[sp - 1];
							running = false;
							continue;
						}

						--sp;
						Object returned = values[sp];
						--sp;
						int[] returnAddress = (int[]) values[sp];
						--sp;
						Vector callerLocals = (Vector) values[sp];
						values[sp++] = returned;
						// Restores the caller's position and locals. The returned value now
						// occupies the stack entry where the call's target address was.
						pc = returnAddress[0];
						locals = callerLocals;
						continue;
					}
					// Branches with 16-bit offsets. 25 and 26 keep the tested value, 36 and 37 pop
					// it, and 35 always jumps.
					case 25: {
						int offset = readShort();
						if (isTrue(values[sp - 1])) {
							pc += offset;
						}
						continue;
					}
					case 26: {
						int offset = readShort();
						if (!isTrue(values[sp - 1])) {
							pc += offset;
						}
						continue;
					}
					// Store: pops the top into a variable. A negative operand names local -operand
					// - 1, so -1 is local 0 and -3 is local 2; a non-negative operand names a
					// global slot. Either vector is first grown with nulls when the index is past
					// its end.
					case 27: {
						int slot = readShort();
						if (slot < 0) {
							int localIndex = -slot - 1;
							if (localIndex > locals.size() - 1) {
								locals.setSize(localIndex + 1);
							}

							--sp;
							locals.setElementAt(values[sp], localIndex);
							continue;
						}
						if (slot > slots.size() - 1) {
							slots.setSize(slot + 1);
						}

						--sp;
						slots.setElementAt(values[sp], slot);
						continue;
					}
					// Deletes a variable by setting it to null, with the same operand encoding as
					// 27. Indexes past the end are ignored rather than growing the vector.
					case 28: {
						int slot = readShort();
						if (slot < 0) {
							int localIndex = -slot - 1;
							if (localIndex < locals.size()) {
								locals.setElementAt(null, localIndex);
							}
							continue;
						}
						if (slot < slots.size()) {
							slots.setElementAt(null, slot);
						}
						continue;
					}
					// Unpacks the first n elements of a popped list or int[] onto the stack in
					// order, growing the stack first if needed. For example, the int[] from
					// built-in 46 unpacks to width, then height. Any other value is popped and
					// nothing is pushed.
					case 29: {
						--sp;
						Object packed = values[sp];
						int unpackCount = readShort();

						if (packed instanceof Vector) {
							Vector list = (Vector) packed;

							if (sp - 1 + unpackCount >= values.length) {
								Object[] grown = new Object[sp + unpackCount + 20];
								System.arraycopy(values, 0, grown, 0, sp);
								values = grown;
							}

							for (int index = 0; index < unpackCount; index++) {
								values[sp++] = list.elementAt(index);
							}
							continue;
						}
						if (packed instanceof int[]) {
							int[] numbers = (int[]) packed;

							if (sp - 1 + unpackCount >= values.length) {
								Object[] grown = new Object[sp + unpackCount + 20];
								System.arraycopy(values, 0, grown, 0, sp);
								values = grown;
							}

							for (int index = 0; index < unpackCount; index++) {
								values[sp++] = new Integer(numbers[index]);
							}
						}
						continue;
					}
					// Pushes a 32-bit literal. Every push site checks sp + 1 against the array
					// length and grows the array by 20, copying only the live entries below sp.
					case 31:
						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = new Integer(readInt());
						continue;
					// Load: pushes a local or global using the same negative/non-negative encoding
					// as 27. A variable that was never stored reads as null instead of failing.
					case 32: {
						int slot = readShort();
						Object loaded;
						if (slot < 0) {
							int localIndex = -slot - 1;
							if (localIndex < locals.size()) {
								loaded = locals.elementAt(localIndex);
							} else {
								loaded = null;
							}
						} else if (slot < slots.size()) {
							loaded = slots.elementAt(slot);
						} else {
							loaded = null;
						}

						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = loaded;
						continue;
					}
					// Builds a list from the top n values, keeping their push order: with a, b, c
					// on top and n = 3 the result is [a, b, c].
					case 33: {
						int itemCount = readShort();
						Vector list = new Vector();

						for (int index = sp - itemCount; index < sp; index++) {
							list.addElement(values[index]);
						}

						sp -= itemCount;
						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = list;
						continue;
					}
					// Pushes a byte-string literal stored inline as a 16-bit length followed by
					// the bytes. A fresh copy is made each time, so opcode 51 can modify it
					// without changing code.
					case 34: {
						int length = readShort();
						byte[] bytes = new byte[length];
						System.arraycopy(code, pc, bytes, 0, length);
						pc += length;
						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = bytes;
						continue;
					}
					case 35: {
						int offset = readShort();
						pc += offset;
						continue;
					}
					case 36: {
						int offset = readShort();
						--sp;
						if (isTrue(values[sp])) {
							pc += offset;
						}
						continue;
					}
					case 37: {
						int offset = readShort();
						--sp;
						if (!isTrue(values[sp])) {
							pc += offset;
						}
						continue;
					}
					// Unconditional jump with a signed one-byte offset.
					case 38: {
						byte offset = code[pc++];
						pc += offset;
						continue;
					}
					// Pushes a signed 16-bit literal, a shorter form of 31.
					case 39:
						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = new Integer(readShort());
						continue;
					// Opcodes 40 to 45 compare the second value against the top one through
					// compareValues (for 40, second < top) and replace both with 1 or 0.
					case 40: {
						int difference = compareValues(values[sp - 2], values[sp - 1]);
						sp -= 2;
						values[sp++] = new Integer(difference < 0 ? 1 : 0);
						continue;
					}
					case 41: {
						int difference = compareValues(values[sp - 2], values[sp - 1]);
						sp -= 2;
						values[sp++] = new Integer(difference > 0 ? 1 : 0);
						continue;
					}
					case 42: {
						int difference = compareValues(values[sp - 2], values[sp - 1]);
						sp -= 2;
						values[sp++] = new Integer(difference <= 0 ? 1 : 0);
						continue;
					}
					case 43: {
						int difference = compareValues(values[sp - 2], values[sp - 1]);
						sp -= 2;
						values[sp++] = new Integer(difference >= 0 ? 1 : 0);
						continue;
					}
					case 44: {
						int difference = compareValues(values[sp - 2], values[sp - 1]);
						sp -= 2;
						values[sp++] = new Integer(difference == 0 ? 1 : 0);
						continue;
					}
					case 45: {
						int difference = compareValues(values[sp - 2], values[sp - 1]);
						sp -= 2;
						values[sp++] = new Integer(difference != 0 ? 1 : 0);
						continue;
					}
					case 46: {
						// Built-in function call: function id, then argument count (negative spreads a list)
						byte function = code[pc++];
						// A negative count means the last argument is a list to spread. With -2
						// and a three-element list on top, one fixed argument plus three spread
						// ones gives 4 arguments.
						int argCount = code[pc++];
						if (argCount < 0) {
							--sp;
							Object spread = values[sp];
							if (spread instanceof Vector) {
								Vector list = (Vector) spread;
								if (sp - 1 + list.size() >= values.length) {
									Object[] grown = new Object[sp + list.size() + 20];
									System.arraycopy(values, 0, grown, 0, sp);
									values = grown;
								}

								for (int index = 0; index < list.size(); index++) {
									values[sp++] = list.elementAt(index);
								}

								argCount = -argCount - 1 + list.size();
							}
						}

						// Arguments are copied off the stack in push order, so args[0] is the
						// first one pushed.
						Object[] args = new Object[argCount];
						System.arraycopy(values, sp - argCount, args, 0, argCount);
						sp -= argCount;
						Object returnValue = null;
						// Built-ins that produce nothing leave returnValue null. That null is
						// still pushed after the switch, so every call leaves exactly one value.
						switch (function) {
							// Waits the given number of milliseconds by yielding in a loop. This
							// blocks the run, and so the constructor or callFunction, until the
							// time has passed.
							case 0: {
								long until = ((Integer) args[0]).intValue() + System.currentTimeMillis();
								Thread.yield();

								while (until > System.currentTimeMillis()) {
									Thread.yield();
								}
								break;
							}
							// Random number: the absolute value of the next int from generator
							// args[1] when given, else generator 0, reduced modulo args[0] when
							// given. With args [6] the result is 0 to 5.
							case 1: {
								int random = Math.abs(argCount <= 1 ? randoms[0].nextInt() : randoms[((Integer) args[1]).intValue()].nextInt());
								if (argCount > 0) {
									random %= ((Integer) args[0]).intValue();
								}

								returnValue = new Integer(random);
								break;
							}
							case 2:
								returnValue = new Integer(Math.abs(((Integer) args[0]).intValue()));
								break;
							case 3:
								returnValue = new byte[]{(byte) ((Integer) args[0]).intValue()};
								break;
							case 4:
								returnValue = Integer.toHexString((Integer) args[0]).getBytes();
								break;
							// Range like Python's. One argument counts from 0 up to end - 1; two
							// or three give start, end and step, stopping before end in the step's
							// direction. range(10, 0, -3) gives [10, 7, 4, 1], and a step of 0
							// gives an empty list.
							case 5: {
								if (argCount == 1) {
									int end = (Integer) args[0];
									Vector range = new Vector();

									for (int number = 0; number < end; number++) {
										range.addElement(new Integer(number));
									}

									returnValue = range;
									break;
								}
								int step = 1;
								if (argCount >= 3) {
									step = (Integer) args[2];
								}

								int start = (Integer) args[0];
								int end = (Integer) args[1];
								Vector range = new Vector();

								for (int number = start; step > 0 && number < end || step < 0 && number > end; number += step) {
									range.addElement(new Integer(number));
								}

								returnValue = range;
								break;
							}
							// Current time in milliseconds cast to int, optionally divided by
							// args[0]. The cast keeps only the low 32 bits, so the value can be
							// negative.
							case 6: {
								int now = (int) System.currentTimeMillis();
								returnValue = new Integer(argCount == 0 ? now : now / ((Integer) args[0]).intValue());
								break;
							}
							// Decimal text of an Integer as bytes; built-in 4 gives hexadecimal
							// text.
							case 7:
								returnValue = String.valueOf(((Integer) args[0]).intValue()).getBytes();
								break;
							// Sine of an angle in degrees, in thousandths; built-in 9 gives the
							// cosine through sin(90 - x).
							case 8:
								returnValue = new Integer(sin(((Integer) args[0]).intValue()));
								break;
							case 9:
								returnValue = new Integer(sin(90 - ((Integer) args[0]).intValue()));
								break;
							// Length of a list, byte string or int[]; any other value gives null.
							case 10:
								if (args[0] instanceof Vector) {
									returnValue = new Integer(((Vector) args[0]).size());
									break;
								}
								if (args[0] instanceof byte[]) {
									returnValue = new Integer(((byte[]) args[0]).length);
									break;
								}
								if (args[0] instanceof int[]) {
									returnValue = new Integer(((int[]) args[0]).length);
								}
								break;
							// Shallow copy of a list. Built-in 12 instead deep-copies nested lists
							// through copyValue.
							case 11:
								if (args[0] instanceof Vector) {
									Vector source = (Vector) args[0];
									Vector copy = new Vector();

									for (int index = 0; index < source.size(); index++) {
										copy.addElement(source.elementAt(index));
									}

									returnValue = copy;
								}
								break;
							case 12:
								returnValue = copyValue(args[0]);
								break;
							// Minimum, maximum and sum (13 to 15) take either several Integer
							// arguments or one list of Integers; a single non-list argument gives
							// 0. The index == 0 test seeds the running value with the first
							// element, so all-negative inputs work, and an empty list gives 0.
							case 13: {
								int minimum;
								if (argCount > 1) {
									minimum = 0;

									for (int index = 0; index < argCount; index++) {
										if (index == 0 || ((Integer) args[index]).intValue() < minimum) {
											minimum = (Integer) args[index];
										}
									}
								} else if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];
									minimum = 0;

									for (int index = 0; index < list.size(); index++) {
										if (index == 0 || ((Integer) list.elementAt(index)).intValue() < minimum) {
											minimum = (Integer) list.elementAt(index);
										}
									}
								} else {
									minimum = 0;
								}

								returnValue = new Integer(minimum);
								break;
							}
							case 14: {
								int maximum;
								if (argCount > 1) {
									maximum = 0;

									for (int index = 0; index < argCount; index++) {
										if (index == 0 || ((Integer) args[index]).intValue() > maximum) {
											maximum = (Integer) args[index];
										}
									}
								} else if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];
									maximum = 0;

									for (int index = 0; index < list.size(); index++) {
										if (index == 0 || ((Integer) list.elementAt(index)).intValue() > maximum) {
											maximum = (Integer) list.elementAt(index);
										}
									}
								} else {
									maximum = 0;
								}

								returnValue = new Integer(maximum);
								break;
							}
							case 15: {
								int total;
								if (argCount > 1) {
									total = 0;

									for (int index = 0; index < argCount; index++) {
										total += ((Integer) args[index]).intValue();
									}
								} else if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];
									total = 0;

									for (int index = 0; index < list.size(); index++) {
										total += ((Integer) list.elementAt(index)).intValue();
									}
								} else {
									total = 0;
								}

								returnValue = new Integer(total);
								break;
							}
							// Appends args[1] to a list in place.
							case 16:
								if (args[0] instanceof Vector) {
									((Vector) args[0]).addElement(args[1]);
								}
								break;
							// Removes and returns an element, the last one unless an index is
							// given; negative indexes count from the end.
							case 17:
								if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];
									int index;
									if (argCount == 2) {
										index = (Integer) args[1];
									} else {
										index = -1;
									}

									if (index < 0) {
										index += list.size();
									}

									returnValue = list.elementAt(index);
									list.removeElementAt(index);
								}
								break;
							// Inserts args[2] before position args[1], with a negative position
							// counting from the end.
							case 18:
								if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];
									int index = (Integer) args[1];
									if (index < 0) {
										index += list.size();
									}

									list.insertElementAt(args[2], index);
								}
								break;
							case 19:
								if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];

									// Vector.removeElement matches with equals(), so Integers
									// match by value but byte strings only by identity. The loop
									// removes every such match.
									while (list.removeElement(args[1])) {
									}
								}
								break;
							// Index of args[1] in the list between optional start and end
							// positions (negatives count from the end), compared with
							// compareValues, or -1 when absent.
							case 20:
								if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];
									int start;
									if (argCount > 2) {
										start = (Integer) args[2];
									} else {
										start = 0;
									}

									if (start < 0) {
										start += list.size();
									}

									int end;
									if (argCount > 3) {
										end = (Integer) args[3];
									} else {
										end = list.size();
									}

									if (end < 0) {
										end += list.size();
									}

									int found = -1;

									for (; start < end; start++) {
										if (compareValues(args[1], list.elementAt(start)) == 0) {
											found = start;
											break;
										}
									}

									returnValue = new Integer(found);
								}
								break;
							case 21:
								if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];
									Vector reversed = new Vector();

									for (int index = 0; index < list.size(); index++) {
										reversed.addElement(list.elementAt(list.size() - 1 - index));
									}
									returnValue = reversed;
									break;
								}
								// A byte string is reversed in place, reading from a copy so no
								// byte is overwritten before it is read; the call returns null.
								if (args[0] instanceof byte[]) {
									byte[] bytes = (byte[]) args[0];
									byte[] original = new byte[bytes.length];
									System.arraycopy(bytes, 0, original, 0, bytes.length);

									for (int index = 0; index < bytes.length; index++) {
										bytes[index] = original[original.length - 1 - index];
									}
								}
								break;
							// Counts matches: list elements equal to args[1] by compareValues, or,
							// in a byte string, bytes equal to the first byte of args[1].
							case 22:
								if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];
									int occurrences = 0;

									for (int index = 0; index < list.size(); index++) {
										if (compareValues(args[1], list.elementAt(index)) == 0) {
											++occurrences;
										}
									}

									returnValue = new Integer(occurrences);
									break;
								}
								if (args[0] instanceof byte[]) {
									byte[] bytes = (byte[]) args[0];
									byte[] wanted = (byte[]) args[1];
									int occurrences = 0;

									for (int index = 0; index < bytes.length; index++) {
										if (bytes[index] == wanted[0]) {
											++occurrences;
										}
									}

									returnValue = new Integer(occurrences);
								}
								break;
							// Sorts a list in place with an exchange sort: each position is
							// compared with every later one and swapped when out of order, for
							// O(n²) comparisons. The XOR with descending flips the swap test, so a
							// true second argument sorts high to low. Equal elements never swap.
							case 23: {
								boolean descending = false;
								if (argCount > 1) {
									descending = isTrue(args[1]);
								}

								if (args[0] instanceof Vector) {
									Vector list = (Vector) args[0];

									for (int outer = 0; outer < list.size(); outer++) {
										for (int inner = outer + 1; inner < list.size(); inner++) {
											int difference = compareValues(list.elementAt(outer), list.elementAt(inner));
											if (difference != 0 && difference > 0 ^ descending) {
												Object swap = list.elementAt(outer);
												list.setElementAt(list.elementAt(inner), outer);
												list.setElementAt(swap, inner);
											}
										}
									}
								}
								break;
							}
							// Parses decimal text; text that is not a number throws and ends the
							// run through the error handler.
							case 24:
								returnValue = new Integer(Integer.parseInt(AppUtils.decodeUtf8Object(args[0])));
								break;
							// First byte as an unsigned value from 0 to 255.
							case 25:
								returnValue = new Integer(((byte[]) args[0])[0] & 255);
								break;
							case 26: {
								// Split by separator, or by whitespace with a single argument
								int limit = 0;
								// With one argument the split is on space, tab, CR and LF, and
								// empty pieces are dropped; the one-byte separator array then only
								// sets how many bytes to skip after each match. With a separator
								// every piece is kept, so "a,,b" gives ["a", "", "b"].
								byte[] source = (byte[]) args[0];
								byte[] separator;
								if (argCount > 1) {
									separator = (byte[]) args[1];
									if (argCount > 2) {
										limit = (Integer) args[2];
									}
								} else {
									separator = new byte[1];
								}

								Vector parts = new Vector();

								// limit counts pieces, not cuts: with limit 2, "a,b,c" stops after
								// the first cut and yields ["a", "b,c"]. A limit of 0 or less, or
								// the one-argument form, keeps splitting until no match remains.
								while (argCount <= 1 || limit <= 0 || parts.size() + 1 < limit) {
									int found = -1;

									for (int position = 0; position <= source.length - separator.length; position++) {
										if (argCount == 1) {
											if (source[position] == 32 || source[position] == '\r' || source[position] == '\n' || source[position] == '\t') {
												found = position;
												break;
											}
										} else {
											boolean matches = true;

											for (int offset = 0; offset < separator.length; offset++) {
												matches = matches && source[position + offset] == separator[offset];
											}

											if (matches) {
												found = position;
												break;
											}
										}
									}

									if (found != -1) {
										if (argCount > 1 || found > 0) {
											byte[] part = new byte[found];
											System.arraycopy(source, 0, part, 0, found);
											parts.addElement(part);
										}

										byte[] rest = new byte[source.length - found - separator.length];
										System.arraycopy(source, found + separator.length, rest, 0, source.length - found - separator.length);
										source = rest;
									}

									if (found == -1) {
										break;
									}
								}

								// The remainder becomes the last piece. In whitespace mode it is
								// dropped when empty, so "a b " gives ["a", "b"].
								if (argCount > 1 || source.length > 0) {
									parts.addElement(source);
								}

								returnValue = parts;
								break;
							}
							// Joins a list of byte strings with the separator between items; an
							// empty list gives an empty string.
							case 27: {
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								byte[] separator = (byte[]) args[0];
								Vector parts = (Vector) args[1];

								for (int index = 0; index < parts.size(); index++) {
									if (index > 0) {
										stream.write(separator);
									}

									stream.write((byte[]) parts.elementAt(index));
								}

								stream.close();
								returnValue = stream.toByteArray();
								break;
							}
							// Strips space, tab, CR and LF from both ends. The end > start guard
							// makes an all-blank input give an empty string.
							case 28: {
								byte[] bytes = (byte[]) args[0];
								int start = 0;
								int end = bytes.length;

								while (start < bytes.length && (bytes[start] == 32 || bytes[start] == '\n' || bytes[start] == '\r'
										|| bytes[start] == '\t')) {
									++start;
								}

								while (end > start && (bytes[end - 1] == 32 || bytes[end - 1] == '\n' || bytes[end - 1] == '\r'
										|| bytes[end - 1] == '\t')) {
									--end;
								}

								byte[] trimmed = new byte[end - start];
								System.arraycopy(bytes, start, trimmed, 0, end - start);
								returnValue = trimmed;
								break;
							}
							// Searches for the byte string args[1] inside args[0], with optional
							// start and end positions where negatives count from the end. 29 and
							// 30 share this code. A match must start before end and fit within the
							// string, and the result is -1 when there is none.
							case 29:
							case 30: {
								byte[] bytes = (byte[]) args[0];
								byte[] wanted = (byte[]) args[1];
								int start;
								if (argCount > 2) {
									start = (Integer) args[2];
								} else {
									start = 0;
								}

								if (start < 0) {
									start += bytes.length;
								}

								int end;
								if (argCount > 3) {
									end = (Integer) args[3];
								} else {
									end = bytes.length;
								}

								if (end < 0) {
									end += bytes.length;
								}

								int found = -1;

								for (int position = start; position < end && position <= bytes.length - wanted.length; position++) {
									boolean matches = true;

									int offset;
									for (offset = 0; offset < wanted.length; offset++) {
										matches = matches && bytes[position + offset] == wanted[offset];
									}

									if (matches) {
										found = position;
										break;
									}
								}

								returnValue = new Integer(found);
								break;
							}
							// Replaces every non-overlapping occurrence, building a new array for
							// each match. After a replacement the scan resumes just past the
							// inserted text, so replacing "a" with "aa" in "aa" gives "aaaa" and
							// does not loop.
							case 31: {
								byte[] bytes = (byte[]) args[0];
								byte[] wanted = (byte[]) args[1];
								byte[] replacement = (byte[]) args[2];

								for (int position = 0; position <= bytes.length - wanted.length; position++) {
									boolean matches = true;

									for (int offset = 0; offset < wanted.length; offset++) {
										matches = matches && bytes[position + offset] == wanted[offset];
									}

									if (matches) {
										byte[] replaced = new byte[bytes.length - wanted.length + replacement.length];
										System.arraycopy(bytes, 0, replaced, 0, position);
										System.arraycopy(replacement, 0, replaced, position, replacement.length);
										System.arraycopy(bytes, position + wanted.length, replaced, position + replacement.length, bytes.length - position - wanted.length);
										bytes = replaced;
										position += replacement.length - 1;
									}
								}

								returnValue = bytes;
								break;
							}
							case 32: {
								// Pack values by format: b=byte, h=short, i=int, s=string, o=object
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// Multi-byte fields are little-endian, matching readShort and
								// readInt. 'h' with 258 writes 02 01, and 's' writes a 16-bit
								// length, then the bytes. Format letters outside the five codes
								// are skipped without consuming an item.
								byte[] format = (byte[]) args[0];
								Vector items = (Vector) args[1];
								int itemIndex = 0;

								for (int index = 0; index < format.length; index++) {
									if (format[index] == 98) {
										// 'b' keeps only the low 8 bits, because write(int) writes
										// one byte.
										stream.write(((Integer) items.elementAt(itemIndex++)).intValue());
									} else if (format[index] == 104) {
										int number = (Integer) items.elementAt(itemIndex++);
										stream.write(number & 255);
										stream.write(number >> 8 & 255);
									} else if (format[index] == 105) {
										int number = (Integer) items.elementAt(itemIndex++);
										stream.write(number & 255);
										stream.write(number >> 8 & 255);
										stream.write(number >> 16 & 255);
										stream.write(number >>> 24);
									} else if (format[index] == 115) {
										byte[] text = (byte[]) items.elementAt(itemIndex++);
										int length = text.length;
										stream.write(length & 255);
										stream.write(length >> 8 & 255);
										stream.write(text);
									} else if (format[index] == 111) {
										stream.write(AppUtils.serialize(items.elementAt(itemIndex++)));
									}
								}

								stream.close();
								returnValue = stream.toByteArray();
								break;
							}
							// Reverses built-in 32 over a byte string. 'h' values are not
							// sign-extended, so they come back as 0 to 65535, while 'i' restores
							// the full signed int. Past the end of the data, read() returns -1,
							// and that -1 flows into the values.
							case 33: {
								byte[] format = (byte[]) args[0];
								ByteArrayInputStream stream = new ByteArrayInputStream((byte[]) args[1]);
								Vector items = new Vector();

								for (int index = 0; index < format.length; index++) {
									if (format[index] == 98) {
										items.addElement(new Integer(stream.read()));
									} else if (format[index] == 104) {
										items.addElement(new Integer(stream.read() | stream.read() << 8));
									} else if (format[index] == 105) {
										items.addElement(new Integer(stream.read() | stream.read() << 8 | stream.read() << 16 | stream.read() << 24));
									} else if (format[index] == 115) {
										byte[] text = new byte[stream.read() | stream.read() << 8];
										stream.read(text);
										items.addElement(text);
									} else if (format[index] == 111) {
										items.addElement(AppUtils.readObject(stream));
									}
								}

								returnValue = items;
								break;
							}
							// Serializes a whole value with AppUtils.serialize, as 'o' in 32 does;
							// 35 reverses it.
							case 34:
								returnValue = AppUtils.serialize(args[0]);
								break;
							case 35:
								returnValue = AppUtils.deserialize((byte[]) args[0]);
								break;
							// Substring by characters of the decoded text rather than by bytes,
							// re-encoded to UTF-8; 37 likewise counts characters.
							case 36:
								if (argCount == 2) {
									returnValue = AppUtils.encodeUtf8(AppUtils.decodeUtf8Object(args[0]).substring(((Integer) args[1]).intValue()));
									break;
								}
								returnValue = AppUtils.encodeUtf8(
										AppUtils.decodeUtf8Object(args[0]).substring(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue()));
								break;
							case 37:
								returnValue = new Integer(AppUtils.decodeUtf8Object(args[0]).length());
								break;
							// Case conversion on the decoded text, re-encoded to UTF-8; 39
							// converts to upper case.
							case 38:
								returnValue = AppUtils.encodeUtf8(AppUtils.decodeUtf8Object(args[0]).toLowerCase());
								break;
							case 39:
								returnValue = AppUtils.encodeUtf8(AppUtils.decodeUtf8Object(args[0]).toUpperCase());
								break;
							// List of args[0] zeros; for example, 3 gives [0, 0, 0].
							case 40: {
								Vector zeros = new Vector();

								for (int index = 0; index < ((Integer) args[0]).intValue(); index++) {
									zeros.addElement(new Integer(0));
								}

								returnValue = zeros;
								break;
							}
							case 41: {
								// Request the resources that are not loaded yet
								Vector request = new Vector();
								// Request code 16 followed by each named resource not yet in
								// app.resources. Names already loaded are left out, and the
								// request is sent even when none remain.
								request.addElement(new Integer(16));

								for (int index = 0; index < args.length; index++) {
									if (app.resources.get(AppUtils.decodeUtf8Object(args[index])) == null) {
										request.addElement(AppUtils.decodeUtf8Object(args[index]));
									}
								}

								app.transport.send(request);
								break;
							}
							// Fetches a loaded resource, or null if it has not arrived.
							case 42:
								returnValue = app.resources.get(AppUtils.decodeUtf8Object(args[0]));
								break;
							// Sends code 15, id and all arguments unchanged.
							case 43: {
								Vector request = new Vector();
								request.addElement(new Integer(15));
								request.addElement(new Integer(id));

								for (int index = 0; index < args.length; index++) {
									request.addElement(args[index]);
								}

								app.transport.send(request);
								break;
							}
							// Selects the drawing target; with no argument, image 0.
							case 44:
								selectImage(argCount == 0 ? 0 : ((Integer) args[0]).intValue());
								break;
							// Creates a blank image of the given width and height and returns its
							// index for use with 44 and 66.
							case 45: {
								Image image = Image.createImage(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
								images.addElement(image);
								returnValue = new Integer(images.size() - 1);
								break;
							}
							// Screen size as an int[] of width and height, which opcode 29 can
							// unpack and opcode 13 can index.
							case 46:
								returnValue = new int[]{app.screenWidth, app.screenHeight};
								break;
							// One argument sets a packed RGB color; three set red, green and blue.
							case 48:
								if (argCount == 1) {
									graphics.setColor(((Integer) args[0]).intValue());
									break;
								}
								graphics.setColor(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
								break;
							case 50:
								graphics.drawLine((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
								break;
							case 52:
								graphics.drawRect((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
								break;
							case 56:
								graphics.fillRect((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
								break;
							// Sets the text target used by drawText and 60; with no argument it
							// restores the app's default font.
							case 59:
								font = argCount == 0 ? app.defaultFont : args[0];
								break;
							case 60:
								if (font instanceof GlyphRenderer) {
									returnValue = new Integer(((GlyphRenderer) font).lineHeight);
									break;
								}
								returnValue = new Integer(((Font) font).getHeight());
								break;
							// Draws text at x, y with an optional anchor index, default 0.
							case 62:
								drawText(AppUtils.decodeUtf8Object(args[0]), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(),
										argCount == 3 ? 0 : ((Integer) args[3]).intValue());
								break;
							case 64:
								graphics.setClip((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
								break;
							// Draws a sprite frame or an image. For a SpriteSheet, seven or more
							// arguments draw a region, passing args 4 and 5 before args 3, with
							// anchor index args[6]; five or six draw a whole frame with an
							// optional anchor index. A plain Image uses anchors[args[3]] when
							// given, else TOP | LEFT.
							case 65:
								if (args[0] instanceof SpriteSheet) {
									if (argCount > 6) {
										((SpriteSheet) args[0]).drawFrameRegion(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(),
												((Integer) args[4]).intValue(), ((Integer) args[5]).intValue(), ((Integer) args[3]).intValue(),
												anchors[((Integer) args[6]).intValue()], graphics);
										break;
									}
									((SpriteSheet) args[0]).drawFrame(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(),
											((Integer) args[3]).intValue(), ((Integer) args[4]).intValue(),
											anchors[argCount == 6 ? ((Integer) args[5]).intValue() : 0], graphics);
									break;
								}
								if (args[0] instanceof Image) {
									graphics.drawImage((Image) args[0], (Integer) args[1], (Integer) args[2],
											argCount >= 4 ? anchors[((Integer) args[3]).intValue()] : Graphics.TOP | Graphics.LEFT);
								}
								break;
							// Draws one of this screen's own images by index, with an optional
							// anchor index.
							case 66:
								graphics.drawImage((Image) images.elementAt((Integer) args[0]), (Integer) args[1], (Integer) args[2],
										anchors[argCount == 3 ? 0 : ((Integer) args[3]).intValue()]);
								break;
							// Key state queries 67 to 69 return 1 or 0; 70 resets key state in
							// Game.
							case 67:
								returnValue = new Integer(Game.isKeyDown(((Integer) args[0]).intValue()) ? 1 : 0);
								break;
							case 68:
								returnValue = new Integer(app.isKeyPressed(((Integer) args[0]).intValue()) ? 1 : 0);
								break;
							case 69:
								returnValue = new Integer(Game.isKeyReleased(((Integer) args[0]).intValue()) ? 1 : 0);
								break;
							case 70:
								Game.resetKeys();
								break;
							// Builds a sprite sheet from bytes. Frames are loaded immediately
							// unless the second argument is 0.
							case 72: {
								SpriteSheet sheet = new SpriteSheet((byte[]) args[0]);
								if (argCount == 1 || ((Integer) args[1]).intValue() != 0) {
									sheet.cacheFrames(-1, -1);
								}

								returnValue = sheet;
								break;
							}
							case 73:
								graphics.translate((Integer) args[0], (Integer) args[1]);
								break;
							// Overloaded on argument types. A SpriteSheet loads a frame range
							// (four arguments) or frames. Otherwise args[0] must be a
							// GlyphRenderer, which loads the glyphs of a byte string or a column.
							case 74:
								if (args[0] instanceof SpriteSheet) {
									if (argCount == 4) {
										((SpriteSheet) args[0]).cacheFrameRange(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(),
												((Integer) args[3]).intValue());
										break;
									}
									((SpriteSheet) args[0]).cacheFrames(((Integer) args[1]).intValue(), argCount == 3 ? ((Integer) args[2]).intValue() : 0);
									break;
								}
								if (args[1] instanceof byte[]) {
									((GlyphRenderer) args[0]).cacheGlyphs(AppUtils.decodeUtf8Object(args[1]),
											argCount == 3 ? ((Integer) args[2]).intValue() : 0);
									break;
								}
								((GlyphRenderer) args[0]).cacheFrames(((Integer) args[1]).intValue(), argCount == 3 ? ((Integer) args[2]).intValue() : 0);
								break;
							// No arguments give the default font, one gives a GlyphRenderer built
							// from bytes, and three give a platform Font from face, style and
							// size.
							case 76:
								if (argCount == 0) {
									returnValue = app.defaultFont;
									break;
								}
								if (argCount == 1) {
									returnValue = new GlyphRenderer((byte[]) args[0]);
									break;
								}
								returnValue = Font.getFont((Integer) args[0], (Integer) args[1], (Integer) args[2]);
								break;
							case 78:
								returnValue = new Integer(((GlyphRenderer) args[0]).addColorVariant(((Integer) args[2]).intValue(), (byte) ((Integer) args[1]).intValue()));
								break;
							case 79:
								((GlyphRenderer) args[0]).setColor(((Integer) args[1]).intValue());
								break;
							case 80:
								graphics.clipRect((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
								break;
							// Seeds generator args[1] with args[0], making later built-in 1 calls
							// on that generator repeatable.
							case 81:
								randoms[((Integer) args[1]).intValue()].setSeed(((Integer) args[0]).intValue());
								break;
							case 82:
								returnValue = new Integer(Game.instance.secondaryValue);
								break;
							case 83:
								returnValue = new Integer(Game.instance.primaryValue);
								break;
							// Sends code 58 with id, groupId, kind and the arguments. It then
							// adds args[0] to the timeOffset of the first type-9 screen with the
							// same id and flag bit 0x10, which may be this screen.
							case 84: {
								Vector request = new Vector();
								request.addElement(new Integer(58));
								request.addElement(new Integer(id));
								request.addElement(new Integer(groupId));
								request.addElement(new Integer(kind));

								for (int index = 0; index < args.length; index++) {
									request.addElement(args[index]);
								}

								app.transport.send(request);

								for (int index = 0; index < Game.instance.screens.size(); index++) {
									ScriptScreen other;
									if (((Screen) Game.instance.screens.elementAt(index)).type == 9
											&& (other = (ScriptScreen) Game.instance.screens.elementAt(index)).id == id
											&& (other.flags & 0x10) > 0) {
										other.timeOffset += ((Integer) args[0]).intValue();
										break;
									}
								}
								break;
							}
							case 85:
								if (args[0] instanceof byte[]) {
									returnValue = Image.createImage((byte[]) args[0], 0, ((byte[]) args[0]).length);
								}
								break;
							// Each text is converted with String.getBytes, which uses the platform
							// default encoding rather than AppUtils.encodeUtf8.
							case 86:
								returnValue = new Vector();

								for (int index = 0; index < texts.length; index++) {
									((Vector) returnValue).addElement(texts[index].getBytes());
								}
								break;
							// Polling request. The first call sends code 72 with the chosen text
							// and moves pendingCall to NO_VALUE + 1; while it stays there, every
							// call returns NO_VALUE so the script can keep polling. Once
							// pendingCall holds any other value, that value is returned once and
							// the state goes back to idle. A non-Integer argument gives null.
							case 88:
								if (args[0] instanceof Integer) {
									if (pendingCall == NO_VALUE) {
										++pendingCall;
										Vector request = new Vector();
										request.addElement(new Integer(72));
										request.addElement(texts[((Integer) args[0]).intValue()]);
										request.addElement(new Integer(groupId));
										request.addElement(new Integer(id));

										for (int index = 0; index < args.length; index++) {
											request.addElement(args[index]);
										}

										app.transport.send(request);
									}

									if (pendingCall == NO_VALUE + 1) {
										returnValue = new Integer(NO_VALUE);
										break;
									}
									returnValue = new Integer(pendingCall);
									pendingCall = NO_VALUE;
								}
								break;
							// Sends code 73, id and the arguments.
							case 92: {
								Vector request = new Vector();
								request.addElement(new Integer(73));
								request.addElement(new Integer(id));

								for (int index = 0; index < args.length; index++) {
									request.addElement(args[index]);
								}

								app.transport.send(request);
								break;
							}
							case 97:
								// Replace this screen with a browser pointing at the given page
								if (args[0] instanceof byte[]) {
									// Closes this screen and removes the entry at currentIndex. It
									// then appends a web link screen built from the game's host,
									// base path, the page and the session id, and makes it
									// current.
									String page = AppUtils.decodeUtf8Object(args[0]);
									ScriptScreen self = (ScriptScreen) Game.instance.screens.elementAt(Game.instance.screens.indexOf(this));
									Game.instance.leaveScript(self);
									Game.instance.screens.removeElementAt(Game.instance.currentIndex);
									--Game.instance.currentIndex;
									Game.instance.screens
											.addElement(new Link(ScriptScreen.translate("Web browser"), 19, "http://" + Game.instance.host + Game.instance.path + page + "?sid="
													+ Game.instance.sessionId));
									Game.instance.currentIndex = Game.instance.screens.size() - 1;
								}
								break;
							// Entry of strings as UTF-8 bytes; an index at or past the end, or a
							// non-Integer argument, gives null.
							case 99: {
								int index;
								if (args[0] instanceof Integer && (index = (Integer) args[0]) < strings.length) {
									returnValue = AppUtils.encodeUtf8(strings[index]);
								}
								break;
							}
							default:
								break;
						}

						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = returnValue;
						continue;
					}
					// Expects the callee's address (an int[] from 52 or 53) below the arguments.
					// The arguments become the callee's new locals, the address entry is
					// overwritten with the caller's locals, and the return address is pushed on
					// top, giving the frame that opcode 24 unwinds. For example, with address A
					// and args x, y on top, the stack ends as callerLocals, {returnPc}, and the
					// callee runs with locals [x, y].
					case 47: {
						// Script function call: saves caller locals and return address on the stack
						int argCount = code[pc++];
						// A negative count spreads a trailing list, as in opcode 46.
						if (argCount < 0) {
							--sp;
							Object spread = values[sp];
							if (spread instanceof Vector) {
								Vector list = (Vector) spread;
								if (sp - 1 + list.size() >= values.length) {
									Object[] grown = new Object[sp + list.size() + 20];
									System.arraycopy(values, 0, grown, 0, sp);
									values = grown;
								}

								for (int index = 0; index < list.size(); index++) {
									values[sp++] = list.elementAt(index);
								}

								argCount = -argCount - 1 + list.size();
							}
						}

						int[] address = (int[]) values[sp - argCount - 1];
						Vector callerLocals = locals;
						locals = new Vector();

						for (int index = sp - argCount; index < sp; index++) {
							locals.addElement(values[index]);
						}

						sp -= argCount + 1;
						values[sp++] = callerLocals;
						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = new int[]{pc};
						pc = address[0];
						continue;
					}
					// Pushes a signed one-byte literal.
					case 48:
						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = new Integer(code[pc++]);
						continue;
					// Branches with one-byte offsets that pop the condition: 49 jumps on true, 50
					// on false.
					case 49: {
						byte offset = code[pc++];
						--sp;
						if (isTrue(values[sp])) {
							pc += offset;
						}
						continue;
					}
					case 50: {
						byte offset = code[pc++];
						--sp;
						if (!isTrue(values[sp])) {
							pc += offset;
						}
						continue;
					}
					// Indexed store: pops the index, the container and then the value, so the
					// value is pushed first. Lists and byte strings take negative indexes from the
					// end. A byte string stores an Integer's low 8 bits or the first byte of a
					// byte string. Nothing is pushed back.
					case 51: {
						--sp;
						Object indexValue = values[sp];
						--sp;
						Object container = values[sp];
						--sp;
						Object element = values[sp];

						if (container instanceof Vector) {
							Vector list = (Vector) container;
							int index = (Integer) indexValue;
							if (index < 0) {
								index += list.size();
							}

							list.setElementAt(element, index);
							continue;
						}
						if (container instanceof byte[]) {
							byte[] bytes = (byte[]) container;
							int index = (Integer) indexValue;
							if (index < 0) {
								index += bytes.length;
							}

							if (element instanceof Integer) {
								bytes[index] = (byte) ((Integer) element).intValue();
								continue;
							}
							bytes[index] = ((byte[]) element)[0];
							continue;
						}
						if (container instanceof int[]) {
							((int[]) container)[((Integer) indexValue).intValue()] = (Integer) element;
							continue;
						}
						if (container instanceof String[]) {
							((String[]) container)[((Integer) indexValue).intValue()] = (String) element;
						}
						continue;
					}
					// Pushes a code address wrapped in a one-element int[], which keeps it apart
					// from Integers; 52 takes a 16-bit offset and 53 a signed byte. readShort runs
					// before pc is read, so the offset is relative to the position after the
					// operand.
					case 52:
						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = new int[]{readShort() + pc};
						continue;
					case 53:
						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						// Java evaluates code[pc++] before reading pc, so this offset is also
						// added to the position after the operand, matching 52.
						values[sp++] = new int[]{code[pc++] + pc};
						continue;
					// Opcodes 54, 55 and 56 are short forms of 32, 27 and 28 with a signed
					// one-byte operand, using the same local/global encoding.
					case 54: {
						byte slot = code[pc++];
						Object loaded;
						if (slot < 0) {
							int localIndex = -slot - 1;
							if (localIndex < locals.size()) {
								loaded = locals.elementAt(localIndex);
							} else {
								loaded = null;
							}
						} else if (slot < slots.size()) {
							loaded = slots.elementAt(slot);
						} else {
							loaded = null;
						}

						if (sp + 1 >= values.length) {
							Object[] grown = new Object[values.length + 20];
							System.arraycopy(values, 0, grown, 0, sp);
							values = grown;
						}

						values[sp++] = loaded;
						continue;
					}
					case 55: {
						byte slot = code[pc++];
						if (slot < 0) {
							int localIndex = -slot - 1;
							if (localIndex > locals.size() - 1) {
								locals.setSize(localIndex + 1);
							}

							--sp;
							locals.setElementAt(values[sp], localIndex);
							continue;
						}
						if (slot > slots.size() - 1) {
							slots.setSize(slot + 1);
						}

						--sp;
						slots.setElementAt(values[sp], slot);
						continue;
					}
					case 56: {
						byte slot = code[pc++];
						if (slot < 0) {
							int localIndex = -slot - 1;
							if (localIndex < locals.size()) {
								locals.setElementAt(null, localIndex);
							}
							continue;
						}
						if (slot < slots.size()) {
							slots.setElementAt(null, slot);
						}
						continue;
					}
					// Skips inline bytes up to and including the next zero byte.
					case 57:
						while (code[pc++] != 0) {
						}
						continue;
					// Increments a local Integer in place. The operand is stored negative like
					// other local operands, so -1 means local 0. Locals past the end are left
					// alone.
					case 58: {
						int localIndex = -code[pc++] - 1;
						if (localIndex < locals.size()) {
							locals.setElementAt(new Integer(((Integer) locals.elementAt(localIndex)).intValue() + 1), localIndex);
						}
						continue;
					}
					// Unknown opcodes, including 30, are ignored, and the next byte is read as an
					// opcode.
					default:
						continue;
				}
			} catch (Throwable error) {
				// Any error, such as a class cast from a wrongly typed operand, an index error or
				// an arithmetic exception, ends this run. A diagnostic with the failing pc and
				// code length is printed to MultiME.out along with the stack trace, and execute
				// returns. result is not set, so callFunction then returns null.
				StringBuffer message = new StringBuffer();
				message.append(error.toString());
				message.append("position:" + pc + " total:" + (code == null ? "null" : "" + code.length));
				message.append('\n');
				if (code != null) {
					// Text after the last zero byte of the code
					int index;
					// Scans back to the last zero byte in code and appends everything after it as
					// characters.
					for (index = code.length - 1; code[index] != 0; index--) {
					}

					while (++index < code.length) {
						message.append((char) code[index]);
					}

					message.append('\n');
				}

				// Append the text following the nearest preceding marker, if any
				while (pc >= 3 && (code[pc] != 103 || code[pc - 1] != 68 || code[pc - 2] != 57)) {
					// Walks pc back to the nearest three-byte marker before the failing position
					// and appends the zero-terminated text after it. pc is moved here, so
					// afterwards it no longer points at the failing instruction.
					--pc;
				}

				if (pc >= 3 && code[pc] == 103 && code[pc - 1] == 68 && code[pc - 2] == 57) {
					++pc;

					while (code[pc] != 0) {
						message.append((char) code[pc++]);
					}
				}

				error.printStackTrace();
				MultiME.out.println(message.toString());
				return;
			}
		}
	}

	/**
	 * Repeats the static initialization. It registers the class, resets NO_VALUE, recreates all
	 * eight generators (discarding any seeds from built-in 81) and rebuilds the sine table.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bz");
		NO_VALUE = -1000000;
		randoms = new Random[8];
		for (int index = 0; index < 8; index++) {
			randoms[index] = new Random();
		}
		sineTable = new short[]{0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326,
				342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755,
				766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982,
				985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000};
	}

	/**
	 * Sets NO_VALUE to 0, so the pendingCall checks in built-in 88 compare against 0 until
	 * staticClinitSuperClone restores the sentinel.
	 */
	public static void staticSuperCleaningRoutine() {
		NO_VALUE = 0;
	}
}
