/*
 * Tests symbologies 48 to 53, decoding them as GS1 DataBar with ZXing where possible and otherwise
 * comparing drawn modules against fixed rows. AIS is the element string shared by the expanded and
 * stacked cases, and SEPARATOR is a whole row expected between the stacked rows. assertRows scans
 * the generated image from top to bottom and turns each pixel row into a 0/1 string from its blue
 * channel. It drops rows that repeat the row just above or have no dark pixel, then compares the
 * rest in order. stacked builds symbology 53 and passes its segment count through setChecksumType.
 */
package com.a.a.a.g.linear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvotec.core.BarcodeRenderer;
import com.alvotec.core.Reader;
import com.google.zxing.BarcodeFormat;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class DataBarTest {

   /**
    * Expanded symbols read back with the parentheses kept, so this one string is both the input
    * and the expected text.
    */
   private static final String AIS = "(01)09501101530003(3103)000123";
   /**
    * Appears three times in the expected rows for stacked(2).
    */
   private static final String SEPARATOR = "00000101010101010101010101010101010101010101010100000";

   @Test
   public void omnidirectionalAndExpandedReadBack() throws Exception {
      // linkage flag 0 and the 13 digits 9501101530003; ZXing adds their check digit
      assertEquals("95011015300038", read(Reader.renderer(48, "09501101530003"), BarcodeFormat.RSS_14));
      // GTIN with indicator 9 and (3103): method 0100; letters, signs, lower case, FNC1 after (10)
      // in numeric and in alphanumeric mode
      for (String data : new String[] { AIS, "(01)99501101530006(3103)000123", "(10)ABC123(21)xyz-1",
            "(10)AB(21)12" }) {
         // Symbology 52 read as RSS_EXPANDED must return each input unchanged, parentheses
         // included.
         assertEquals(data, read(Reader.renderer(52, data), BarcodeFormat.RSS_EXPANDED));
      }
      // Symbology 53 with two and with four segments per row must both decode to the same element
      // string.
      assertEquals(AIS, read(stacked(2), BarcodeFormat.RSS_EXPANDED));
      assertEquals(AIS, read(stacked(4), BarcodeFormat.RSS_EXPANDED));
   }

   // Module rows (1 = dark, separator rows included) as two independent encoders that follow the
   // GS1 DataBar standard (ISO/IEC 24724) draw the same data; they agree with each other.
   @Test
   public void stackedLimitedAndExpandedStackedModules() throws Exception {
      // Each expected string stands for a band of identical pixel rows, because assertRows keeps
      // only the first row of a run of equal rows.
      assertRows(Reader.renderer(49, "09501101530003"),
            "01010000111011001100010000000001010111110100100010",
            "00001010001101101010101010111100101010101010110000",
            "10110101110000010101111111100011001000001101001101");
      // Symbology 50 on the same data must give five distinct bands, in this order.
      assertRows(Reader.renderer(50, "09501101530003"),
            "01010000111011001100010000000001010111110100100010",
            "00001111000100110010101010101010101000001011010000",
            "00000101010101010101010101010101010101010101010000",
            "00001010001111101010000000010100110111110010110000",
            "10110101110000010101111111100011001000001101001101");
      BarcodeRenderer limited = Reader.renderer(51, "0950110153000");
      assertRows(limited, "01011000011001111011010100010010101011101001010010001011011001001110011101");
      limited.setAddChecksum(true); // the linkage flag
      // The flag must change the drawn modules, so this row must differ from the one expected just
      // before it.
      assertRows(limited, "01000001011001011101010000110101010101110001010010001011011001001110011101");
      assertRows(stacked(2),
            "01001100010111000010111111110000101110010000101100010",
            "00000011101000111101000000001010010001101111010010000", SEPARATOR,
            "00001111100100101110100000010100001100101111110110000",
            "10100000011011010001011111100001110011010000001001101",
            "00001111100100101110100000010100001100101111110110000", SEPARATOR,
            "00001000101110111001010000001010010110100111000110000",
            "01000111010001000110001111110000101001011000111000010",
            "00001000101110111001010000001010010110100111000110000", SEPARATOR,
            "00001110111001110010100000000100001100101100011110000",
            "10100001000110001101011111111001110011010011100001101");
   }

   @Test
   public void letterWhereDigitsBelongGivesNull() throws Exception {
      // Each entry has the length the matching symbology 48 + i accepts elsewhere in this class,
      // with a letter in place of a digit; data[i] is the assertion message, so a failure names
      // its input.
      String[] data = { "0950110153000A", "0950110153000A", "0950110153000A", "095011015300A",
            "(01)0950110153000A(3103)000123", "(01)0950110153000A(3103)000123" };
      for (int i = 0; i < data.length; i++) {
         assertNull(data[i], Reader.renderer(48 + i, data[i]).generate());
      }
   }

   private static BarcodeRenderer stacked(int segmentsPerRow) {
      BarcodeRenderer renderer = Reader.renderer(53, AIS);
      renderer.setChecksumType(segmentsPerRow);
      return renderer;
   }

   private static String read(BarcodeRenderer renderer, BarcodeFormat format) throws Exception {
      return Reader.read(renderer.generate(), format).getText();
   }

   // the image's distinct, not blank pixel rows (one pixel per module)
   private static void assertRows(BarcodeRenderer renderer, String... expected) throws Exception {
      // No cell width is set, and each expected string matches one pixel per module, so the row
      // length equals the image width.
      BufferedImage image = renderer.generate();
      List<String> rows = new ArrayList<String>();
      String last = "";
      for (int y = 0; y < image.getHeight(); y++) {
         StringBuilder row = new StringBuilder();
         for (int x = 0; x < image.getWidth(); x++) {
            // Only the low byte, blue, is tested; a value under 128 counts as a dark module.
            row.append((image.getRGB(x, y) & 0xff) < 128 ? '1' : '0');
         }
         // last is updated even after a blank row, so a band repeated after a blank gap is listed
         // again, as the repeated rows around each SEPARATOR require.
         if (!row.toString().equals(last) && row.indexOf("1") >= 0) {
            rows.add(row.toString());
         }
         last = row.toString();
      }
      assertEquals(Arrays.asList(expected), rows);
   }
}
