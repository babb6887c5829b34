/*
 * Holds four side thicknesses on top of Component's size and background; ImageBox uses one
 * instance for its quiet zone and one for its bearer bars, placing the inner box by left and top
 * and sizing each box by adding all four sides. scale multiplies the horizontal sides by one
 * factor and the vertical sides by another. describe joins the size, the background and the sides
 * with seven strings that the static block prepares once.
 */
package com.alvotec.core.render.layout;

import java.awt.Color;

class Margin extends Component {
	/**
	 * Filled once by the static block; describe uses them out of index order: 5 before width, 6
	 * before height, 0 before the background, then 1, 3, 4 and 2 before left, right, top and
	 * bottom.
	 */
	private static final String[] labels;

	public int left = 0;
	public int right = 0;
	public int top = 0;
	public int bottom = 0;

	/**
	 * ImageBox.applyColors later assigns background directly.
	 */
	public Margin(){  super(Color.BLACK); }

	protected String describe() {
		return labels[5] + this.width + labels[6] + this.height + labels[0]
				+ this.background.toString() + labels[1] + this.left + labels[3]
				+ this.right + labels[4] + this.top + labels[2] + this.bottom;
	}

	/**
	 * scale(2, 1) on sides of 10 gives left and right of 20 while top and bottom stay 10, which is
	 * how fitWithin widens the quiet zone only horizontally.
	 */
	public void scale(int hMul, int vMul) {
		this.left *= hMul;
		this.right *= hMul;
		this.top *= vMul;
		this.bottom *= vMul;
	}

	// Decodes the XOR-obfuscated description labels
	static {

		// Seven blocks follow, each running the same per-character transform with a five-key cycle
		// over a fresh array and interning the result into the next slot.
		String[] tokens = new String[7];

		char[] chars = "".toCharArray();
		int len = chars.length;
		int start = 0;

		if (len > start) {
			do {
				int j = start;
				while (true) {
					char ch = chars[start];

					int key;
					// The key is chosen by character position modulo 5.
					switch (j % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 5;
					}

					chars[start] = (char) (ch ^ key);

					j++;

					// len is positive inside the loop, so each pass handles one character and
					// start then advances via j.
					if (len != 0) {
						break;
					}
					start = len;
				}
				start = j;
			} while (len > start);
		}

		tokens[0] = new String(chars).intern();

		// Each block resets chars, len and start before repeating the transform, so no state
		// carries over from the previous string.
		chars = "".toCharArray();
		len = chars.length;
		start = 0;

		if (len > start) {
			do {
				int j = start;
				while (true) {
					char ch = chars[start];

					int key;
					switch (j % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 5;
					}

					chars[start] = (char) (ch ^ key);

					j++;

					if (len != 0) {
						break;
					}
					start = len;
				}
				start = j;
			} while (len > start);
		}

		tokens[1] = new String(chars).intern();

		chars = "".toCharArray();
		len = chars.length;
		start = 0;

		if (len > start) {
			do {
				int j = start;
				while (true) {
					char ch = chars[start];

					int key;
					switch (j % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 5;
					}

					chars[start] = (char) (ch ^ key);

					j++;

					if (len != 0) {
						break;
					}
					start = len;
				}
				start = j;
			} while (len > start);
		}

		tokens[2] = new String(chars).intern();

		chars = "".toCharArray();
		len = chars.length;
		start = 0;

		if (len > start) {
			do {
				int j = start;
				while (true) {
					char ch = chars[start];

					int key;
					switch (j % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 5;
					}

					chars[start] = (char) (ch ^ key);

					j++;

					if (len != 0) {
						break;
					}
					start = len;
				}
				start = j;
			} while (len > start);
		}

		tokens[3] = new String(chars).intern();

		chars = "".toCharArray();
		len = chars.length;
		start = 0;

		if (len > start) {
			do {
				int j = start;
				while (true) {
					char ch = chars[start];

					int key;
					switch (j % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 5;
					}

					chars[start] = (char) (ch ^ key);

					j++;

					if (len != 0) {
						break;
					}
					start = len;
				}
				start = j;
			} while (len > start);
		}

		tokens[4] = new String(chars).intern();

		chars = "".toCharArray();
		len = chars.length;
		start = 0;

		if (len > start) {
			do {
				int j = start;
				while (true) {
					char ch = chars[start];

					int key;
					switch (j % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 5;
					}

					chars[start] = (char) (ch ^ key);

					j++;

					if (len != 0) {
						break;
					}
					start = len;
				}
				start = j;
			} while (len > start);
		}

		tokens[5] = new String(chars).intern();

		chars = "".toCharArray();
		len = chars.length;
		start = 0;

		if (len > start) {
			do {
				int j = start;
				while (true) {
					char ch = chars[start];

					int key;
					switch (j % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 5;
					}

					chars[start] = (char) (ch ^ key);

					j++;

					if (len != 0) {
						break;
					}
					start = len;
				}
				start = j;
			} while (len > start);
		}

		tokens[6] = new String(chars).intern();

		// Assigned last, after every slot holds its string.
		labels = tokens;
	}
}
