/*
 * Builds a QR Code module matrix from parsed codes. encode reads the ECI positions, FNC1 flags and
 * structured-append value from the parser's emitter. The base encode then calls acceptCodes, which
 * filters the tokens and runs dataWords once to check that the data fits. encodeRows runs
 * dataWords again: it picks the smallest fitting version and stores it in the version field, adds
 * Reed-Solomon check words, draws the function patterns, places the data, chooses a mask and
 * returns one LayoutState per module. The bit stream, version and module grids are instance state
 * shared by these steps, so encode must run before encodeRows on the same instance.
 */
package com.alvotec.barcode.core.symbol.matrix;

import com.a.a.a.markup.MarkupEmitter;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.ecc.ReedSolomonEncoder;
import com.alvotec.core.render.layout.LayoutState;

import java.util.Arrays;
import java.util.BitSet;

/**
 * QR Code.
 */
public class DataMatrixSymbol extends Settings {
   /**
    * Character set of the alphanumeric mode; a character's index is its 6-bit value, so 'A' is 10
    * and ' ' is 36.
    */
   private static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";
   // Check words per block for levels L, M, Q, H of versions 1 to 40.
   private static final int[] BLOCK_CHECK_WORDS = {
      7, 10, 13, 17, 10, 16, 22, 28, 15, 26, 18, 22, 20, 18, 26, 16, 26, 24, 18, 22, 18, 16, 24, 28,
      20, 18, 18, 26, 24, 22, 22, 26, 30, 22, 20, 24, 18, 26, 24, 28, 20, 30, 28, 24, 24, 22, 26, 28,
      26, 22, 24, 22, 30, 24, 20, 24, 22, 24, 30, 24, 24, 28, 24, 30, 28, 28, 28, 28, 30, 26, 28, 28,
      28, 26, 26, 26, 28, 26, 30, 28, 28, 26, 28, 30, 28, 28, 30, 24, 30, 28, 30, 30, 30, 28, 30, 30,
      26, 28, 30, 30, 28, 28, 28, 30, 30, 28, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30,
      30, 28, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30,
      30, 28, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30};
   // Number of blocks, in the same order.
   private static final int[] BLOCKS = {
      1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 2, 2, 4, 1, 2, 4, 4, 2, 4, 4, 4, 2, 4, 6, 5, 2, 4, 6, 6,
      2, 5, 8, 8, 4, 5, 8, 8, 4, 5, 8, 11, 4, 8, 10, 11, 4, 9, 12, 16, 4, 9, 16, 16, 6, 10, 12, 18,
      6, 10, 17, 16, 6, 11, 16, 19, 6, 13, 18, 21, 7, 14, 21, 25, 8, 16, 20, 25, 8, 17, 23, 25,
      9, 17, 23, 34, 9, 18, 25, 30, 10, 20, 27, 32, 12, 21, 29, 35, 12, 23, 34, 37, 12, 25, 34, 40,
      13, 26, 35, 42, 14, 28, 38, 45, 15, 29, 40, 48, 16, 31, 43, 51, 17, 33, 45, 54, 18, 35, 48, 57,
      19, 37, 51, 60, 19, 38, 53, 63, 20, 40, 56, 66, 21, 43, 59, 70, 22, 45, 62, 74, 24, 47, 65, 77,
      25, 49, 68, 81};
   // Count field widths of the numeric, alphanumeric and byte modes for versions 1-9, 10-26, 27-40.
   private static final int[][] COUNT_BITS = {{10, 12, 14}, {9, 11, 13}, {8, 16, 16}};
   // Format information bits of levels L, M, Q, H.
   private static final int[] LEVEL_BITS = {1, 0, 3, 2};

   /**
    * Below 2 the data mode is chosen automatically; 2, 3 and 4 force numeric, alphanumeric and
    * byte mode, and anything above 4 makes dataWords reject the data.
    */
   public int mode;
   /**
    * Above 0 this fixes the version; otherwise versions 1 to 40 are tried in turn.
    */
   public int requestedVersion;
   /**
    * Indexes the levels L, M, Q, H as 0 to 3, both in the block tables and in LEVEL_BITS.
    */
   public int errorLevel;
   /**
    * A negative value lets encodeRows pick the mask with the lowest penalty.
    */
   public int maskPattern;

   /**
    * Each entry holds an ECI designator in [0] and its start position in [1]; acceptCodes turns
    * token positions into code positions and sorts the entries by them.
    */
   private int[][] ecis;
   /**
    * 1 for FNC1 in first position, 2 for an application indicator in second position, else 0;
    * writeBits turns it into a mode header.
    */
   private int fnc1;
   private int applicationIndicator;
   /**
    * -1 when absent; otherwise the symbol count sits in the high 16 bits and the 1-based index in
    * the low 16, which dataWords requires to lie in 1 to 16 and 1 to the count.
    */
   private int structure;
   /**
    * Set by dataWords; the symbol size, block layout and alignment positions all derive from it.
    */
   private int version;
   /**
    * Written through put and rebuilt from scratch for each version tried.
    */
   private BitSet bits;
   private int bitCount;
   /**
    * dark holds the module colours indexed [y][x]; reserved marks function modules, which
    * placeData skips and applyMask leaves alone.
    */
   private boolean[][] dark;
   private boolean[][] reserved;

   public DataMatrixSymbol() {
      // quietZoneMode 1 asks for a quiet zone on all sides.
      formatId = 103;
      quietZoneMode = 1;
   }

   @Override
   public int encode(MarkupParser parser) {
      // These fields must be filled before super.encode, because that calls acceptCodes, which
      // remaps ecis and runs dataWords using fnc1 and structure.
      MarkupEmitter emitter = parser.getEmitter();
      ecis = emitter.getAll(MarkupParser.ECI_CODE);
      applicationIndicator = emitter.getValue(MarkupParser.FNC1_SECOND);
      // FNC1 in first position wins over an application indicator; -1 is treated as absent.
      fnc1 = emitter.getValue(MarkupParser.FNC1_FIRST) != -1 ? 1 : applicationIndicator != -1 ? 2 : 0;
      structure = emitter.getValue(MarkupParser.STRUCTURED_APPEND);
      return super.encode(parser);
   }

   /** Drops the control codes and the GS1 length markers, keeps FNC1; null when the data does not fit. */
   @Override
   public int[] acceptCodes(int[] tokens) {
      // position[i] counts the codes kept before token i, so an ECI at token i moves to that code
      // index. The extra slot covers an ECI at the very end. For tokens A, control, B with an ECI
      // at token 2, position[2] = 1.
      int[] codes = new int[tokens.length];
      int[] position = new int[tokens.length + 1];
      int count = 0;
      for (int i = 0; i < tokens.length; i++) {
         position[i] = count;
         int token = tokens[i];
         if (token < MarkupParser.CONTROL_BASE && (token < MarkupParser.AI_LENGTH_2 || token > MarkupParser.FIRST_AI_LENGTH_7)) {
            codes[count++] = token;
         }
      }
      position[tokens.length] = count;
      for (int[] eci : ecis) {
         // Positions beyond the tokens are clamped to the end slot.
         eci[1] = position[Math.min(eci[1], tokens.length)];
      }
      // writeBits walks the ECIs in order, so they must be sorted by start.
      Arrays.sort(ecis, (a, b) -> a[1] - b[1]);
      codes = Arrays.copyOf(codes, count);
      // Here dataWords serves only as a fit check; encodeRows builds the words again.
      return dataWords(codes) == null ? null : codes;
   }

   @Override
   protected boolean isValidChar(int code) {
      // Any byte value passes, since byte mode can carry it, and so does the FNC1 marker.
      return code <= 255 || code == MarkupParser.FNC1_CODE;
   }

   @Override
   public float getRowHeightRatio() {
      return 1.0F;
   }

   @Override
   public LayoutState[][] encodeRows(int[] codes) {
      // dataWords sets version as a side effect, so size must be computed after this call.
      int[] words = codewords(dataWords(codes));
      int size = 17 + 4 * version;
      dark = new boolean[size][size];
      reserved = new boolean[size][size];
      // Function patterns go first so that reserved is complete before placeData skips those
      // modules.
      drawFunctionPatterns(size);
      placeData(words, size);
      // Masking is an XOR, so applying a mask twice restores the data. Each candidate is applied,
      // scored together with its own format bits, then undone. Ties keep the lower mask number
      // because the comparison is strict.
      int mask = maskPattern;
      if (mask < 0) {
         int best = Integer.MAX_VALUE;
         for (int m = 0; m < 8; m++) {
            applyMask(m, size);
            drawFormat(m, size);
            int penalty = penalty(size);
            if (penalty < best) {
               best = penalty;
               mask = m;
            }
            applyMask(m, size);
         }
      }
      applyMask(mask, size);
      drawFormat(mask, size);
      LayoutState[][] rows = new LayoutState[size][size];
      for (int y = 0; y < size; y++) {
         for (int x = 0; x < size; x++) {
            rows[y][x] = new LayoutState();
            // Kind 0 is a dark module and 1 a light one.
            rows[y][x].setKind(dark[y][x] ? 0 : 1);
            rows[y][x].setScale(1.0F);
            rows[y][x].setGapAfter(false);
         }
      }
      return rows;
   }

   // The data codewords of the smallest version that holds the codes (sets version), or null.
   private int[] dataWords(int[] codes) {
      // Auto mode gives 2 numeric, 3 alphanumeric or 4 byte; fits then rejects a forced mode the
      // codes cannot use.
      int dataMode = mode < 2 ? autoMode(codes) : mode;
      if (dataMode > 4 || !fits(codes, dataMode) || errorLevel < 0 || errorLevel > 3 || requestedVersion > 40
            || maskPattern > 7 || structure != -1 && ((structure >> 16) < 1 || (structure >> 16) > 16
            || (structure & 0xffff) < 1 || (structure & 0xffff) > (structure >> 16))) {
         return null;
      }
      int first = requestedVersion > 0 ? requestedVersion : 1;
      int last = requestedVersion > 0 ? requestedVersion : 40;
      for (int v = first; v <= last; v++) {
         // Capacity is the total codewords minus the check words of all blocks: version 1 at level
         // L gives 26 - 7 × 1 = 19 words.
         int capacity = totalWords(v) - BLOCK_CHECK_WORDS[(v - 1) * 4 + errorLevel] * BLOCKS[(v - 1) * 4 + errorLevel];
         // The stream is rewritten for each version because the count field widths grow at
         // versions 10 and 27.
         writeBits(codes, dataMode, v);
         if (bitCount <= capacity * 8) {
            version = v;
            // Adds a terminator of up to four zero bits, shortened when less room is left, then
            // zero bits to the next byte boundary. This cannot pass the capacity, since capacity ×
            // 8 is a multiple of 8.
            put(0, Math.min(4, capacity * 8 - bitCount));
            put(0, (8 - bitCount % 8) % 8);
            int[] words = new int[capacity];
            for (int i = 0; i < capacity; i++) {
               if (i < bitCount / 8) {
                  for (int b = 0; b < 8; b++) {
                     words[i] = words[i] << 1 | (bits.get(i * 8 + b) ? 1 : 0);
                  }
               } else {
                  // The remaining words alternate 0xec and 0x11, starting with 0xec.
                  words[i] = (i - bitCount / 8) % 2 == 0 ? 0xec : 0x11;
               }
            }
            return words;
         }
      }
      return null;
   }

   /**
    * Byte mode is chosen as soon as one code falls outside the alphanumeric set (FNC1 excepted).
    * Numeric is chosen only when every code is a digit, and empty input also gives numeric.
    */
   private int autoMode(int[] codes) {
      int chosen = 2;
      for (int code : codes) {
         if (code > 255 && code != MarkupParser.FNC1_CODE || code <= 255 && ALPHANUMERIC.indexOf(code) < 0) {
            return 4;
         }
         // FNC1 is not a digit, so it forces at least alphanumeric mode.
         if (code < '0' || code > '9') {
            chosen = 3;
         }
      }
      return chosen;
   }

   private boolean fits(int[] codes, int dataMode) {
      for (int code : codes) {
         // Numeric mode allows only digits, so FNC1 rules it out; alphanumeric mode allows FNC1
         // and the 45 set characters.
         if (dataMode == 2 && (code < '0' || code > '9')
               || dataMode == 3 && code != MarkupParser.FNC1_CODE && (code > 255 || ALPHANUMERIC.indexOf(code) < 0)) {
            return false;
         }
      }
      return true;
   }

   // The bit stream: structured append, then each ECI and the data segment that follows it.
   private void writeBits(int[] codes, int dataMode, int v) {
      bits = new BitSet();
      bitCount = 0;
      // The structured-append header is mode 3, then index - 1 and count - 1 in four bits each,
      // then an 8-bit parity that XORs every byte value, with FNC1 counted as 0x1d.
      if (structure != -1) {
         int parity = 0;
         for (int code : codes) {
            parity ^= code == MarkupParser.FNC1_CODE ? 0x1d : code & 0xff;
         }
         put(3, 4);
         put((structure & 0xffff) - 1, 4);
         put((structure >> 16) - 1, 4);
         put(parity, 8);
      }
      boolean fnc1Written = false;
      int start = 0;
      // Segment boundaries are the ECI positions, and e == ecis.length closes the last segment at
      // the end of the codes. With five codes and one ECI at 2, this writes codes 0 to 1, the ECI
      // header, then codes 2 to 4.
      for (int e = 0; e <= ecis.length; e++) {
         int end = e < ecis.length ? Math.min(ecis[e][1], codes.length) : codes.length;
         // The FNC1 header precedes only the first non-empty segment, so input with no codes
         // carries none.
         if (end > start) {
            if (!fnc1Written && fnc1 == 1) {
               put(5, 4);
            } else if (!fnc1Written && fnc1 == 2) {
               put(9, 4);
               put(applicationIndicator & 0xff, 8);
            }
            fnc1Written = true;
            writeSegment(codes, start, end, dataMode, v);
         }
         if (e < ecis.length) {
            int eci = ecis[e][0];
            put(7, 4);
            // Designators below 128 take 8 bits; below 16384 they take 16 bits led by 10, and
            // otherwise 24 bits led by 110. For example, 26 becomes 00011010.
            if (eci < 128) {
               put(eci, 8);
            } else if (eci < 16384) {
               put(0x8000 | eci, 16);
            } else {
               put(0xc00000 | eci, 24);
            }
         }
         // Keeps start from moving back.
         start = Math.max(start, end);
      }
   }

   private void writeSegment(int[] codes, int start, int end, int dataMode, int v) {
      // Twice the code count leaves room for '%' doubling in alphanumeric FNC1 mode.
      int[] values = new int[(end - start) * 2];
      int count = 0;
      for (int i = start; i < end; i++) {
         int code = codes[i];
         if (dataMode == 3) {
            // in FNC1 mode '%' stands for FNC1 and "%%" for '%'
            values[count++] = ALPHANUMERIC.indexOf(code == MarkupParser.FNC1_CODE ? '%' : code);
            if (code == '%' && fnc1 != 0) {
               values[count++] = ALPHANUMERIC.indexOf('%');
            }
         } else {
            // In byte mode FNC1 becomes 0x1d and other codes keep their low eight bits.
            values[count++] = code == MarkupParser.FNC1_CODE ? 0x1d : code & 0xff;
         }
      }
      // The mode indicator is 1, 2 or 4; the count of values that follows has a width chosen by
      // mode and version band.
      put(1 << (dataMode - 2), 4);
      put(count, COUNT_BITS[dataMode - 2][v < 10 ? 0 : v < 27 ? 1 : 2]);
      for (int i = 0; i < count; ) {
         if (dataMode == 2) {
            // Digits go three at a time in 10 bits, with a trailing two in 7 bits and one in 4 (n
            // × 3 + 1), so "12345" becomes 123 in 10 bits, then 45 in 7.
            int n = Math.min(3, count - i);
            int group = 0;
            for (int k = 0; k < n; k++) {
               group = group * 10 + values[i + k] - '0';
            }
            put(group, n * 3 + 1);
            i += n;
         } else if (dataMode == 3 && i + 1 < count) {
            // Pairs pack as first × 45 + second in 11 bits, so "AB" gives 10 × 45 + 11 = 461; an
            // odd last character takes 6 bits.
            put(values[i] * 45 + values[i + 1], 11);
            i += 2;
         } else {
            put(values[i], dataMode == 3 ? 6 : 8);
            i++;
         }
      }
   }

   private void put(int value, int length) {
      // Appends the low length bits of value at bitCount, most significant first.
      for (int i = length - 1; i >= 0; i--) {
         bits.set(bitCount++, (value >> i & 1) != 0);
      }
   }

   // Splits the data into blocks, adds each block's check words and interleaves them.
   private int[] codewords(int[] data) {
      // When the data does not divide evenly, the later blocks get one word more. Version 5 at
      // level Q has 62 data words in 4 blocks: 62 / 4 = 15, and 4 - 2 = 2 short blocks, so the
      // lengths are 15, 15, 16, 16.
      int index = (version - 1) * 4 + errorLevel;
      int checkWords = BLOCK_CHECK_WORDS[index];
      int blocks = BLOCKS[index];
      int shortLength = data.length / blocks;
      int shortBlocks = blocks - data.length % blocks;
      int[][] block = new int[blocks][];
      int[] lengths = new int[blocks];
      ReedSolomonEncoder encoder = new ReedSolomonEncoder();
      for (int b = 0, offset = 0; b < blocks; b++) {
         lengths[b] = shortLength + (b < shortBlocks ? 0 : 1);
         block[b] = new int[lengths[b] + checkWords];
         System.arraycopy(data, offset, block[b], 0, lengths[b]);
         // GF(256) with polynomial 285, whose generator roots start at alpha^0.
         encoder.encode(block[b], lengths[b], checkWords, 256, 285);
         offset += lengths[b];
      }
      // Any remainder bits below a whole word get no data, so placeData leaves those modules
      // light.
      int[] words = new int[totalWords(version)];
      int count = 0;
      // Data words interleave column by column across the blocks. i runs up to shortLength
      // inclusive so that the long blocks' extra word comes last; the check words then interleave
      // the same way.
      for (int i = 0; i <= shortLength; i++) {
         for (int b = 0; b < blocks; b++) {
            if (i < lengths[b]) {
               words[count++] = block[b][i];
            }
         }
      }
      for (int i = 0; i < checkWords; i++) {
         for (int b = 0; b < blocks; b++) {
            words[count++] = block[b][lengths[b] + i];
         }
      }
      return words;
   }

   private static int totalWords(int v) {
      // Counts the modules left for data: the square minus finders, separators, timing and format
      // areas, minus alignment patterns from version 2 on and version blocks from version 7 on.
      // Version 1 gives 208 modules, or 26 words; version 2 gives 384 - 25 = 359 modules, or 44
      // words.
      int modules = (16 * v + 128) * v + 64;
      if (v >= 2) {
         int align = v / 7 + 2;
         modules -= (25 * align - 10) * align - 55;
         if (v >= 7) {
            modules -= 36;
         }
      }
      return modules / 8;
   }

   /**
    * Every module drawn here becomes reserved, so data never overwrites it.
    */
   private void set(int x, int y, boolean isDark) {
      dark[y][x] = isDark;
      reserved[y][x] = true;
   }

   private void drawFunctionPatterns(int size) {
      // Timing modules alternate from dark at index 0; the finders drawn afterwards overwrite the
      // crossings.
      for (int i = 0; i < size; i++) {
         set(6, i, i % 2 == 0);
         set(i, 6, i % 2 == 0);
      }
      // Each finder is centred three modules in. Chebyshev distances 0 to 1 are dark, 2 light, 3
      // dark and 4 light, the last ring being the separator, clipped at the edge.
      int[][] corners = {{3, 3}, {size - 4, 3}, {3, size - 4}};
      for (int[] corner : corners) {
         for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
               int x = corner[0] + dx;
               int y = corner[1] + dy;
               int distance = Math.max(Math.abs(dx), Math.abs(dy));
               if (x >= 0 && x < size && y >= 0 && y < size) {
                  set(x, y, distance != 2 && distance != 4);
               }
            }
         }
      }
      // The first centre is at 6 and the others step apart up to size - 7. Version 7 has 3 centres
      // and a step of (28 + 6 + 1) / 4 × 2 = 16, giving 6, 22, 38; version 32 uses a fixed 26.
      int[] centers = new int[version == 1 ? 0 : version / 7 + 2];
      int step = version == 32 ? 26 : (version * 4 + centers.length * 2 + 1) / (centers.length * 2 - 2) * 2;
      for (int i = 0; i < centers.length; i++) {
         centers[i] = i == 0 ? 6 : size - 7 - (centers.length - 1 - i) * step;
      }
      for (int i = 0; i < centers.length; i++) {
         for (int j = 0; j < centers.length; j++) {
            // Skips the three positions that would overlap the finders.
            if (i == 0 && j == 0 || i == 0 && j == centers.length - 1 || i == centers.length - 1 && j == 0) {
               continue;
            }
            for (int dy = -2; dy <= 2; dy++) {
               for (int dx = -2; dx <= 2; dx++) {
                  set(centers[i] + dx, centers[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
               }
            }
         }
      }
      // Reserves the format areas with mask 0; encodeRows redraws them with the real mask.
      drawFormat(0, size);
      // The version number takes 6 bits plus a 12-bit remainder by 0x1f25, written as two 3 × 6
      // blocks, one beside the top-right finder and one beside the bottom-left.
      if (version >= 7) {
         int rem = version;
         for (int i = 0; i < 12; i++) {
            rem = rem << 1 ^ (rem >> 11) * 0x1f25;
         }
         int info = version << 12 | rem;
         for (int i = 0; i < 18; i++) {
            boolean bit = (info >> i & 1) != 0;
            set(size - 11 + i % 3, i / 3, bit);
            set(i / 3, size - 11 + i % 3, bit);
         }
      }
   }

   // The two copies of the 15 format bits (level and mask) and the dark module.
   private void drawFormat(int mask, int size) {
      // Two level bits and three mask bits get a 10-bit remainder by 0x537 and are XORed with
      // 0x5412. One copy runs around the top-left finder, stepping over the timing row and column
      // at 6; the other splits between the top-right and bottom-left, and (8, size - 8) is always
      // dark.
      int data = LEVEL_BITS[errorLevel] << 3 | mask;
      int rem = data;
      for (int i = 0; i < 10; i++) {
         rem = rem << 1 ^ (rem >> 9) * 0x537;
      }
      int info = (data << 10 | rem) ^ 0x5412;
      for (int i = 0; i < 15; i++) {
         boolean bit = (info >> i & 1) != 0;
         if (i < 6) {
            set(8, i, bit);
         } else if (i < 8) {
            set(8, i + 1, bit);
         } else if (i == 8) {
            set(7, 8, bit);
         } else {
            set(14 - i, 8, bit);
         }
         if (i < 8) {
            set(size - 1 - i, 8, bit);
         } else {
            set(8, size - 15 + i, bit);
         }
      }
      set(8, size - 8, true);
   }

   // Places the codewords in two-module columns, upwards and downwards from the bottom right.
   private void placeData(int[] words, int size) {
      // Bits are read from each word most significant first.
      int bit = 0;
      for (int right = size - 1; right >= 1; right -= 2) {
         // Column 6 holds the vertical timing pattern, so that pair shifts to columns 5 and 4.
         if (right == 6) {
            right = 5;
         }
         // The direction alternates: on a 21-module symbol column 20 runs up and 18 down; after
         // the shift, 8 runs up and 5 down.
         boolean upward = (right + 1 & 2) == 0;
         for (int step = 0; step < size; step++) {
            int y = upward ? size - 1 - step : step;
            for (int j = 0; j < 2; j++) {
               int x = right - j;
               // Skips reserved modules; modules past the last bit stay light.
               if (!reserved[y][x] && bit < words.length * 8) {
                  dark[y][x] = (words[bit >> 3] >> 7 - (bit & 7) & 1) != 0;
                  bit++;
               }
            }
         }
      }
   }

   private void applyMask(int mask, int size) {
      for (int y = 0; y < size; y++) {
         for (int x = 0; x < size; x++) {
            boolean invert;
            // A module flips only where its mask condition on column x and row y holds and it is
            // not reserved.
            switch (mask) {
               case 0: invert = (x + y) % 2 == 0; break;
               case 1: invert = y % 2 == 0; break;
               case 2: invert = x % 3 == 0; break;
               case 3: invert = (x + y) % 3 == 0; break;
               case 4: invert = (y / 2 + x / 3) % 2 == 0; break;
               case 5: invert = x * y % 2 + x * y % 3 == 0; break;
               case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
               default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
            }
            dark[y][x] ^= invert && !reserved[y][x];
         }
      }
   }

   // The penalty rules: runs of five or more, 2x2 blocks, finder-like patterns, dark proportion.
   private int penalty(int size) {
      int result = 0;
      int darkCount = 0;
      // Pass 0 scans rows and pass 1 columns. A run of five equal modules adds 3, and each further
      // module adds 1.
      for (int pass = 0; pass < 2; pass++) {
         for (int i = 0; i < size; i++) {
            int run = 0;
            int window = 0;
            // j runs four past the edge, feeding light modules, and window starts at 0, so borders
            // count as light. 0x5d is four light modules, then dark, light, dark, dark, dark,
            // light, dark; 0x5d0 is its mirror, and each match adds 40.
            for (int j = 0; j < size + 4; j++) {
               boolean module = j < size && (pass == 0 ? dark[i][j] : dark[j][i]);
               if (j < size) {
                  run = j > 0 && module == (pass == 0 ? dark[i][j - 1] : dark[j - 1][i]) ? run + 1 : 1;
                  result += run == 5 ? 3 : run > 5 ? 1 : 0;
                  // Dark modules are counted only in the row pass, so each is counted once.
                  darkCount += module && pass == 0 ? 1 : 0;
               }
               window = (window << 1 | (module ? 1 : 0)) & 0x7ff;
               result += window == 0x5d || window == 0x5d0 ? 40 : 0;
            }
         }
      }
      // Each 2 × 2 square of one colour adds 3, including overlapping squares.
      for (int y = 0; y < size - 1; y++) {
         for (int x = 0; x < size - 1; x++) {
            boolean module = dark[y][x];
            if (module == dark[y][x + 1] && module == dark[y + 1][x] && module == dark[y + 1][x + 1]) {
               result += 3;
            }
         }
      }
      // Adds ten points per full five percent away from half dark: 250 dark of 441 gives |5000 -
      // 4410| / 441 = 1, so 10.
      return result + Math.abs(darkCount * 20 - size * size * 10) / (size * size) * 10;
   }
}
