/*
 * Checks one-dimensional symbologies either by decoding with ZXing or, for patterns ZXing is not
 * asked to read, by comparing Reader.bars output. image and read build each renderer with 2-pixel
 * cells. The Codabar test calls CodaBarReader directly with RETURN_CODABAR_START_END, so the start
 * and stop characters stay in the text. Null images show which inputs a symbology must reject.
 */
package com.alvotec.core.barcode.linear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvotec.core.BarcodeRenderer;
import com.alvotec.core.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.CodaBarReader;
import java.awt.image.BufferedImage;
import java.util.Collections;
import org.junit.Test;

/** The one-dimensional symbologies other than EAN/UPC and GS1 DataBar. */
public class LinearTest {

   private static BufferedImage image(int symbology, String data) throws Exception {
      BarcodeRenderer renderer = Reader.renderer(symbology, data);
      renderer.setCellWidth(2);
      return renderer.generate();
   }

   private static String read(int symbology, String data, BarcodeFormat format) throws Exception {
      return Reader.read(image(symbology, data), format).getText();
   }

   @Test
   public void interleavedFamilyAddsCheckDigits() throws Exception {
      // Symbology 18 appends one check digit, 1 here, for 14 digits in total.
      assertEquals("12345678901231", read(18, "1234567890123", BarcodeFormat.ITF));
      // Identcode and Leitcode: 4/9 weights from the right
      assertEquals("123456789016", read(20, "12345678901", BarcodeFormat.ITF));
      // Weights 4 and 9 from the right over 1234567890123 sum to 314, so the check digit is 10 - 4
      // = 6; for the Identcode above the sum is 284, also giving 6.
      assertEquals("12345678901236", read(21, "1234567890123", BarcodeFormat.ITF));
   }

   @Test
   public void gs1128StartsWithFnc1() throws Exception {
      Result result = Reader.read(image(26, "(01)09501101530003(3103)000123"), BarcodeFormat.CODE_128);
      // The parentheses are dropped, and no group separator appears because (01) and (3103) are
      // both fixed length.
      assertEquals("01095011015300033103000123", result.getText());
      assertEquals("]C1", result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER));
   }

   @Test
   public void codabarTakesItsStartAndStopCharacters() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(0, "1234");
      renderer.setPrimaryChar('A');
      renderer.setSecondaryChar('B');
      BufferedImage image = renderer.generate();
      // The hint that keeps the start and stop characters is passed here to CodaBarReader alone,
      // not through Reader.read.
      Result result = new CodaBarReader().decode(
            new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))),
            Collections.singletonMap(DecodeHintType.RETURN_CODABAR_START_END, Boolean.TRUE));
      assertEquals("A1234B", result.getText());
   }

   @Test
   public void code39() throws Exception {
      assertEquals("CODE-39", read(3, "CODE-39", BarcodeFormat.CODE_39));
      // Lower-case letters must make image return null for symbology 3.
      assertNull(image(3, "code-39"));
      // an add-on is left out of a symbology that has none
      BarcodeRenderer renderer = Reader.renderer(3, "CODE-39");
      renderer.setAltData("12");
      // The decoded text must equal the data alone, with the 12 add-on nowhere in it.
      assertEquals("CODE-39", Reader.read(renderer.generate(), BarcodeFormat.CODE_39).getText());
   }

   @Test
   public void industrialTwoOfFiveIsBarsOnly() throws Exception {
      // start WWN, 1 WNNNW, 2 NWNNW, 3 WWNNN, stop WNW
      assertEquals("WWNWNNNWNWNNWWWNNNWNW", Reader.bars(image(2, "123"), 2, false));
      // A letter among the digits must give null for symbology 2.
      assertNull(image(2, "12A"));
   }

   /**
    * Digits 1 to 6 sum to 21, so check digit 9 brings the total to 30; heights come from the
    * bottom row, F for runs taller than 30 pixels and S otherwise.
    */
   @Test
   public void postnetAddsItsCheckDigit() throws Exception {
      // frame, 1 to 6, check 9, frame
      assertEquals("F" + "SSSFF" + "SSFSF" + "SSFFS" + "SFSSF" + "SFSFS" + "SFFSS" + "FSFSS" + "F",
            Reader.bars(image(37, "123456"), 2, true));
   }
}
