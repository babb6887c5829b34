/*
 * Holds what the Code 128 subclasses share: the symbol-value constants, the bar and space widths
 * of each value, the stop pattern, and writePattern, which copies a width list into LayoutState
 * units at a running offset. The constructor makes the check character mandatory while keeping it
 * out of the labels, and puts quiet zones on the left and right only.
 */
package com.alvotec.core.barcode.linear;

import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.render.layout.LayoutState;

/**
 * Base of the Code 128 symbols: the symbol values of the code set switches, FNC1 and the start
 * codes, the bar and space widths of the 106 symbol values and the stop pattern.
 */
public abstract class BaseEncoder extends Settings {
   public static boolean loopBreak;

   protected static final int DEFAULT_UNIT = 1;
   // elements in the pattern of one symbol value
   protected static final int SYMBOL_LENGTH = 6;

   /**
    * Each of these values also indexes CODE_PATTERNS, so its widths come from the row of that
    * number.
    */
   protected static final int SHIFT = 98;
   protected static final int SWITCH_C = 99;
   protected static final int SWITCH_B = 100;
   protected static final int SWITCH_A = 101;
   protected static final int FNC1 = 102;
   protected static final int START_A = 103;
   protected static final int START_B = 104;
   protected static final int START_C = 105;

   // bar, space, bar, space, bar, space widths of each symbol value
   protected static final int[][] CODE_PATTERNS = new int[][] {
      {2, 1, 2, 2, 2, 2}, {2, 2, 2, 1, 2, 2}, {2, 2, 2, 2, 2, 1}, {1, 2, 1, 2, 2, 3},
      {1, 2, 1, 3, 2, 2}, {1, 3, 1, 2, 2, 2}, {1, 2, 2, 2, 1, 3}, {1, 2, 2, 3, 1, 2},
      {1, 3, 2, 2, 1, 2}, {2, 2, 1, 2, 1, 3}, {2, 2, 1, 3, 1, 2}, {2, 3, 1, 2, 1, 2},
      {1, 1, 2, 2, 3, 2}, {1, 2, 2, 1, 3, 2}, {1, 2, 2, 2, 3, 1}, {1, 1, 3, 2, 2, 2},
      {1, 2, 3, 1, 2, 2}, {1, 2, 3, 2, 2, 1}, {2, 2, 3, 2, 1, 1}, {2, 2, 1, 1, 3, 2},
      {2, 2, 1, 2, 3, 1}, {2, 1, 3, 2, 1, 2}, {2, 2, 3, 1, 1, 2}, {3, 1, 2, 1, 3, 1},
      {3, 1, 1, 2, 2, 2}, {3, 2, 1, 1, 2, 2}, {3, 2, 1, 2, 2, 1}, {3, 1, 2, 2, 1, 2},
      {3, 2, 2, 1, 1, 2}, {3, 2, 2, 2, 1, 1}, {2, 1, 2, 1, 2, 3}, {2, 1, 2, 3, 2, 1},
      {2, 3, 2, 1, 2, 1}, {1, 1, 1, 3, 2, 3}, {1, 3, 1, 1, 2, 3}, {1, 3, 1, 3, 2, 1},
      {1, 1, 2, 3, 1, 3}, {1, 3, 2, 1, 1, 3}, {1, 3, 2, 3, 1, 1}, {2, 1, 1, 3, 1, 3},
      {2, 3, 1, 1, 1, 3}, {2, 3, 1, 3, 1, 1}, {1, 1, 2, 1, 3, 3}, {1, 1, 2, 3, 3, 1},
      {1, 3, 2, 1, 3, 1}, {1, 1, 3, 1, 2, 3}, {1, 1, 3, 3, 2, 1}, {1, 3, 3, 1, 2, 1},
      {3, 1, 3, 1, 2, 1}, {2, 1, 1, 3, 3, 1}, {2, 3, 1, 1, 3, 1}, {2, 1, 3, 1, 1, 3},
      {2, 1, 3, 3, 1, 1}, {2, 1, 3, 1, 3, 1}, {3, 1, 1, 1, 2, 3}, {3, 1, 1, 3, 2, 1},
      {3, 3, 1, 1, 2, 1}, {3, 1, 2, 1, 1, 3}, {3, 1, 2, 3, 1, 1}, {3, 3, 2, 1, 1, 1},
      {3, 1, 4, 1, 1, 1}, {2, 2, 1, 4, 1, 1}, {4, 3, 1, 1, 1, 1}, {1, 1, 1, 2, 2, 4},
      {1, 1, 1, 4, 2, 2}, {1, 2, 1, 1, 2, 4}, {1, 2, 1, 4, 2, 1}, {1, 4, 1, 1, 2, 2},
      {1, 4, 1, 2, 2, 1}, {1, 1, 2, 2, 1, 4}, {1, 1, 2, 4, 1, 2}, {1, 2, 2, 1, 1, 4},
      {1, 2, 2, 4, 1, 1}, {1, 4, 2, 1, 1, 2}, {1, 4, 2, 2, 1, 1}, {2, 4, 1, 2, 1, 1},
      {2, 2, 1, 1, 1, 4}, {4, 1, 3, 1, 1, 1}, {2, 4, 1, 1, 1, 2}, {1, 3, 4, 1, 1, 1},
      {1, 1, 1, 2, 4, 2}, {1, 2, 1, 1, 4, 2}, {1, 2, 1, 2, 4, 1}, {1, 1, 4, 2, 1, 2},
      {1, 2, 4, 1, 1, 2}, {1, 2, 4, 2, 1, 1}, {4, 1, 1, 2, 1, 2}, {4, 2, 1, 1, 1, 2},
      {4, 2, 1, 2, 1, 1}, {2, 1, 2, 1, 4, 1}, {2, 1, 4, 1, 2, 1}, {4, 1, 2, 1, 2, 1},
      {1, 1, 1, 1, 4, 3}, {1, 1, 1, 3, 4, 1}, {1, 3, 1, 1, 4, 1}, {1, 1, 4, 1, 1, 3},
      {1, 1, 4, 3, 1, 1}, {4, 1, 1, 1, 1, 3}, {4, 1, 1, 3, 1, 1}, {1, 1, 3, 1, 4, 1},
      {1, 1, 4, 1, 3, 1}, {3, 1, 1, 1, 4, 1}, {4, 1, 1, 1, 3, 1}, {2, 1, 1, 4, 1, 2},
      {2, 1, 1, 2, 1, 4}, {2, 1, 1, 2, 3, 2}
   };
   /**
    * CODE_PATTERNS has 106 rows, for values 0 to 105, so the start values 103 to 105 take its last
    * three rows. Value 0's widths 2, 1, 2, 2, 2, 2 total 11 narrow units.
    */
   protected static final int[] START_A_PATTERN = CODE_PATTERNS[START_A];
   protected static final int[] START_B_PATTERN = CODE_PATTERNS[START_B];
   protected static final int[] START_C_PATTERN = CODE_PATTERNS[START_C];
   /**
    * Seven elements, ending with a bar, totalling 13 narrow units.
    */
   protected static final int[] STOP_PATTERN = new int[] {2, 3, 3, 1, 1, 1, 2};

   protected int unitWidth;

   public BaseEncoder() {
      // HAS_CHECKSUM_LABEL makes resolveChecksum return true whatever is requested, while
      // CHECKSUM_NONE leaves checksumEnabled false; quietZoneMode 2 means quiet zones at left and
      // right only.
      checksumMode = HAS_CHECKSUM_LABEL;
      checksumLabelMode = CHECKSUM_NONE;
      quietZoneMode = 2;
   }

   // ASCII, and the GS1 markers MarkupParser writes
   @Override
   protected boolean isValidChar(int code) {
      // Codes above 127 pass only inside the GS1_BASE to GS1_MAX range; build fails on the first
      // code that does not.
      return (code >= 0 && code <= 127) || (code >= MarkupParser.GS1_BASE && code <= MarkupParser.GS1_MAX);
   }

   /**
    * Writes the widths as alternating bars and spaces from offset on and returns the offset after
    * them.
    */
   protected int writePattern(LayoutState[] units, int offset, int[] widths, boolean last) {
      // Kinds alternate from 0 for a bar to 1 for a space, so every width list must start with a
      // bar. The units must already hold LayoutState objects from offset on, since this only sets
      // them. A start pattern written at 0 returns 6, and the stop pattern after it returns 13.
      for (int i = 0; i < widths.length; i++) {
         units[offset].setKind(i % 2);
         units[offset].setScale(widths[i]);
         units[offset].setGapAfter(false);
         offset++;
      }
      return offset;
   }
}
