/*
 * Each test takes a renderer from Reader.renderer(101, data) with cells two wide and six high and
 * changes some settings. It then either decodes the generated image as PDF417 and compares text
 * and metadata, or expects generate to return null.
 */
package com.symbol.layout.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvotec.core.BarcodeRenderer;
import com.alvotec.core.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import org.junit.Test;

public class Pdf417Test {

   private static BarcodeRenderer renderer(String data) {
      BarcodeRenderer renderer = Reader.renderer(101, data);
      renderer.setCellWidth(2);
      renderer.setCellHeight(6);
      return renderer;
   }

   private static Result read(BarcodeRenderer renderer) throws Exception {
      return Reader.read(renderer.generate(), BarcodeFormat.PDF_417);
   }

   @Test
   public void textAtLevelTwoWithFourColumnsReadsBack() throws Exception {
      BarcodeRenderer renderer = renderer("PDF417 TEST 12345");
      renderer.setErrorLevel(2);
      renderer.setDataMode(4);
      Result result = read(renderer);
      assertEquals("PDF417 TEST 12345", result.getText());
      // The decoder reports the error correction level as a string, hence "2" rather than 2.
      assertEquals("2", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
   }

   @Test
   public void fiftyDigitsReadBack() throws Exception {
      String digits = "12345678901234567890123456789012345678901234567890";
      assertEquals(digits, read(renderer(digits)).getText());
   }

   @Test
   public void truncatedSymbolReadsBack() throws Exception {
      BarcodeRenderer renderer = renderer("Truncated pdf417, 8 rows!");
      renderer.setCompact(true);
      renderer.setRows(8);
      assertEquals("Truncated pdf417, 8 rows!", read(renderer).getText());
   }

   @Test
   public void macroSegmentReadsBack() throws Exception {
      BarcodeRenderer renderer = renderer("MACRO");
      // The metadata asserted below matches the values set here: 2 as the segment index, 12345 as
      // the file id "012345" and 4 as the segment count.
      renderer.setExtendedMode(true);
      renderer.setEciHigh(2);
      renderer.setEciLow(12345);
      renderer.setMaskPattern(4);
      Result result = read(renderer);
      PDF417ResultMetadata macro = (PDF417ResultMetadata) result.getResultMetadata()
            .get(ResultMetadataType.PDF417_EXTRA_METADATA);
      assertEquals("MACRO", result.getText());
      assertEquals(2, macro.getSegmentIndex());
      assertEquals("012345", macro.getFileId());
      assertEquals(4, macro.getSegmentCount());
   }

   @Test
   public void bytesInBothByteLatchesReadBack() throws Exception {
      // In a one-byte-per-character encoding these are 6 and 7 bytes. PDF417 byte compaction uses
      // one latch codeword when the byte count is a multiple of six and another otherwise, so the
      // pair covers both, as the test name says.
      assertEquals("\u00e9t\u00e9 12", read(renderer("\u00e9t\u00e9 12")).getText());
      assertEquals("\u00e9t\u00e9 123", read(renderer("\u00e9t\u00e9 123")).getText());
   }

   @Test
   public void forcedModeTheDataCannotUseIsRejected() throws Exception {
      BarcodeRenderer numeric = renderer("12A4");
      numeric.setMode(4);
      BarcodeRenderer text = renderer("\u00e9t\u00e9");
      text.setMode(2);
      // A forced mode that cannot hold the data makes generate return null instead of throwing.
      assertNull(numeric.generate());
      assertNull(text.generate());
   }

   @Test
   public void moreThanNinetyRowsOfThirtyIsRejected() throws Exception {
      // Builds 2000 copies of 'A' by replacing the NUL characters of a fresh char array.
      BarcodeRenderer renderer = renderer(new String(new char[2000]).replace('\0', 'A'));
      renderer.setDataMode(30);
      assertNull(renderer.generate());
   }
}
