package com.alvotec.core.barcode;

import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

/**
 * Base class of every symbol. BarcodeRenderer hands it the parsed data through encode and build;
 * ImageBox asks it for the bars, the rows of a stacked or matrix symbol, the add-on and the labels.
 */
public abstract class Settings {

   // Checksum modes: never, when the renderer asks for it, always.
   public static final int CHECKSUM_NONE = 0;
   /**
    * Adds the checksum only when the renderer asks for it.
    */
   public static final int CHECKSUM_OPTIONAL = 1;
   /**
    * resolveChecksum treats this value as always adding the checksum.
    */
   public static final int HAS_CHECKSUM_LABEL = 2;

   public static boolean guardFlag;
   public static boolean flowFlag;
   public static boolean toggleEnabled;
   public static boolean enabled;
   public static boolean toggleFlag;
   public static boolean toggled;
   public static boolean guardSwitch;
   public static boolean toggle;

   /**
    * Stays -1 unless a subclass sets its type; getType returns it.
    */
   protected int formatId = -1;
   protected int checksumMode = CHECKSUM_OPTIONAL;
   protected int checksumLabelMode = CHECKSUM_OPTIONAL;
   protected int altChecksumMode = CHECKSUM_NONE;
   protected int altChecksumLabelMode = CHECKSUM_NONE;
   // Default quiet zones (ImageBox.configureMargins): 0 none, 1 all sides, 2 left and right.
   protected int quietZoneMode = 0;
   // Default bearer bars: 0 none, 1 a box, 2 top and bottom.
   protected int bearerBarMode = 0;
   protected int labelOffset = 5;
   protected boolean checksumEnabled = false;
   protected boolean textBelow = true;
   protected float ratio = 0.0F;
   protected float barHeightRatio = 1.0F;
   protected boolean hasAddOn = false;
   protected float supplementHeight = 0.8F;
   protected float scale = 1.0F;
   protected boolean fillSpace = true;
   protected boolean printable = true;
   protected float barWidth = 2.0F;

   /** Accepts the parsed codes, or gives null when the data does not fit the symbol. */
   public int[] acceptCodes(int[] codes) {
      // Never null here, so a symbol without its own check accepts any data.
      return MarkupParser.removeControlCodes(codes);
   }

   /** The human-readable labels, with the check character when withChecksum is set. */
   public TextLabel[] toLabels(int[] codes, boolean withChecksum) {
      return null;
   }

   public int[] addChecksum(int[] codes) {
      return codes;
   }

   /** The codes to draw. */
   public int[] readCodes(MarkupParser parser) {
      return parser.getCodes(true);
   }

   public LayoutState[] encodeModules(int[] codes) {
      return null;
   }

   public LayoutState[][] encodeRows(int[] codes) {
      return null;
   }

   public LayoutState[] encodeAddOnModules(int[] codes, int parity) {
      return null;
   }

   public TextLabel[] toAddOnLabels(int[] codes, boolean withChecksum, int parity) {
      return null;
   }

   protected boolean isValidChar(int code) {
      return true;
   }

   /**
    * Start, codes and stop as characters of bars and spaces, bar first, a space of gap narrow
    * widths between characters. A pattern has a bit for each of its elements, the first element's
    * highest; a set bit makes the element three narrow widths wide.
    */
   protected LayoutState[] encodeCharacters(int start, int[] codes, int stop, String characters,
         int[] patterns, int elements, float gap) {
      // Start, stop and every code must appear in characters. Otherwise indexOf gives -1 and the
      // pattern lookup throws.
      int[] framed = new int[codes.length + 2];
      framed[0] = start;
      System.arraycopy(codes, 0, framed, 1, codes.length);
      framed[framed.length - 1] = stop;
      // Each character takes elements units plus one gap, less the trailing gap. Two codes in Code
      // 39 give 4 * 10 - 1 = 39.
      LayoutState[] units = new LayoutState[framed.length * (elements + 1) - 1];
      for (int i = 0; i < units.length; i++) {
         units[i] = new LayoutState();
         // With an odd elements count every character starts at an even index, a bar, and each gap
         // falls on a space.
         units[i].setKind(i % 2);
         // Gap units keep this scale; the loop below overwrites the element scales.
         units[i].setScale(gap);
      }
      for (int c = 0; c < framed.length; c++) {
         int pattern = patterns[characters.indexOf(framed[c])];
         for (int e = 0; e < elements; e++) {
            units[c * (elements + 1) + e].setScale((pattern >> (elements - 1 - e) & 1) == 1 ? 3 : 1);
         }
      }
      return units;
   }

   /** Hands the accepted codes to the parser, which splits off the add-on; 0 on success. */
   public int encode(MarkupParser parser) {
      int[] tokens = parser.getTokens();
      if (!hasSupplement() && parser.getConfig().getAddOnLength() > 0) {
         // a symbol without an add-on leaves the add-on data out
         parser.setCodes(tokens);
         tokens = parser.getCodes(true);
         parser.getConfig().setAddOnLength(0);
      }
      int[] codes = acceptCodes(tokens);
      if (codes == null) {
         // When acceptCodes gives null, this returns 1 and leaves the parser's codes as they were.
         return 1;
      }
      parser.setCodes(codes);
      return 0;
   }

   /** Checks every code of the symbol and of its add-on; 0 when all are valid. */
   public int build(MarkupParser parser) {
      for (int part = 0; part < 2; part++) {
         // Part 0 is the symbol's codes and part 1 the add-on's; a null part is skipped.
         int[] codes = parser.getCodes(part == 0);
         for (int i = 0; codes != null && i < codes.length; i++) {
            if (!isValidChar(codes[i])) {
               return 1;
            }
         }
      }
      return 0;
   }

   public boolean resolveChecksum(boolean requested) {
      // Also sets checksumEnabled from the label mode, which toLabels checks.
      checksumEnabled = checksumLabelMode != CHECKSUM_NONE;
      // CHECKSUM_NONE never adds the checksum, whatever was requested.
      return checksumMode == HAS_CHECKSUM_LABEL || (checksumMode == CHECKSUM_OPTIONAL && requested);
   }

   public int resolveQuietZones(int option) {
      // Only a negative option takes the default, so 0 explicitly asks for none.
      return option < 0 ? quietZoneMode : option;
   }

   public int resolveBearerBars(int option) {
      // Only a positive option overrides, so 0 keeps the symbol's default.
      return option > 0 ? option : bearerBarMode;
   }

   public boolean resolveShowLabels(boolean requested) {
      // With textBelow off, labels stay hidden even when requested.
      return requested && textBelow;
   }

   public float getRowHeightRatio() {
      return 0.0F;
   }

   // A set ratio draws every wide element at ratio narrow widths.
   public boolean hasWideRatio() {
      return ratio > 0.0F;
   }

   public float getWideRatio() {
      return ratio;
   }

   public float getSpacingFactor() {
      return 1.0F;
   }

   public float getAddOnHeightRatio() {
      return supplementHeight;
   }

   public int getType() {
      return formatId;
   }

   public boolean hasSupplement() {
      return hasAddOn;
   }

   public void setSupplementHeight(float supplementHeight) {
      this.supplementHeight = supplementHeight;
   }

   public float getHeightFactor() {
      return barHeightRatio;
   }

   public void setBaseline(int baseline) {
      this.labelOffset = baseline;
   }

   public void setPrintable(boolean printable) {
      this.printable = printable;
   }

   public void setBarWidth(float barWidth) {
      this.barWidth = barWidth;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   public void setFillSpace(boolean fillSpace) {
      this.fillSpace = fillSpace;
   }

   public void setRatio(float ratio) {
      this.ratio = ratio;
   }
}
