/*
 * Round-trip tests for symbology 102. Each test builds a renderer through Reader.renderer with
 * 3-pixel cells and decodes the generated image with ZXing, restricted to Data Matrix. It then
 * compares the text, the raw codewords or the symbology identifier metadata. Two inputs must
 * instead make generate return null. fnc1AndEciReachTheReader reuses one renderer, so its second
 * half relies on setData and setRenderPhase replacing what the first half encoded.
 */
package com.a.a.a.g.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvotec.core.BarcodeRenderer;
import com.alvotec.core.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import java.util.Arrays;
import org.junit.Test;

public class DataMatrixTest {

   /**
    * Three pixels per module by default; a test that needs a bigger symbol can lower the cell
    * width afterwards, as largestSymbolReadsBack does.
    */
   private static BarcodeRenderer renderer(String data) {
      BarcodeRenderer renderer = Reader.renderer(102, data);
      renderer.setCellWidth(3);
      return renderer;
   }

   private static Result read(BarcodeRenderer renderer) throws Exception {
      // The image from generate goes straight to the reader, so tests that expect a rejected input
      // call generate themselves and check for null.
      return Reader.read(renderer.generate(), BarcodeFormat.DATA_MATRIX);
   }

   @Test
   public void asciiReadsBack() throws Exception {
      assertEquals("Hello 123456", read(renderer("Hello 123456")).getText());
   }

   @Test
   public void x12ReadsBack() throws Exception {
      BarcodeRenderer renderer = renderer("ABC 123*");
      renderer.setMode(2);
      assertEquals("ABC 123*", read(renderer).getText());
   }

   @Test
   public void largestSymbolReadsBack() throws Exception {
      StringBuilder text = new StringBuilder();
      // Whole numbered lines are appended until the text reaches 1500 characters, so the final
      // length lands somewhat above 1500.
      for (int i = 0; text.length() < 1500; i++) {
         text.append("Line ").append(i).append(": data matrix; ");
      }
      BarcodeRenderer renderer = renderer(text.toString());
      // Two-pixel cells keep the image of this large symbol smaller while each module still spans
      // whole pixels.
      renderer.setCellWidth(2);
      assertEquals(text.toString(), read(renderer).getText());
   }

   @Test
   public void fixedSizeTooSmallOrCodeAbove255IsRejected() throws Exception {
      BarcodeRenderer renderer = renderer("Hello 123456");
      // With this setting the twelve characters must not fit, so generate is expected to give null
      // rather than a symbol.
      renderer.setStructureCount(1);
      assertNull(renderer.generate());
      renderer = renderer("A~600300");
      // Here the tilde sequence is treated as an escape; the test name ties this null result to
      // its code being above 255.
      renderer.setTextVisible(true);
      assertNull(renderer.generate());
   }

   @Test
   public void fnc1AndEciReachTheReader() throws Exception {
      BarcodeRenderer renderer = renderer("(01)09501101530003(10)AB12(3103)000123");
      renderer.setRenderPhase(1);
      Result result = read(renderer);
      // The parentheses are dropped and the text starts with a group separator; a second one
      // closes the variable-length (10) field, while the fixed-length (01) field needs none.
      assertEquals("\u001d010950110153000310AB12\u001d3103000123", result.getText());
      assertEquals("]d2", result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER));

      // the same renderer, out of GS1 mode
      renderer.setData("ABC");
      renderer.setRenderPhase(2);
      // The argument is 100 + 'A' = 165; the read-back puts 'A' and a group separator before ABC,
      // and the identifier changes from ]d2 to ]d3.
      renderer.setRenderArg(100 + 'A');
      result = read(renderer);
      assertEquals("A\u001dABC", result.getText());
      assertEquals("]d3", result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER));

      // ECI 26 (UTF-8) before the two bytes of an e acute, each sent with the upper shift
      renderer = renderer("AB~7000026~195~169CDE");
      renderer.setTextVisible(true);
      // Mode 2 is the setting x12ReadsBack uses; the ECI and the shifted bytes must still decode
      // to the accented text.
      renderer.setMode(2);
      assertEquals("AB\u00e9CDE", read(renderer).getText());
   }

   @Test
   public void structuredAppendHeaderLeadsTheData() throws Exception {
      BarcodeRenderer renderer = renderer("Part");
      renderer.setStructuredAppend(true);
      renderer.setStructureHigh(3);
      renderer.setStructureIndex(2);
      renderer.setStructureParity(300);
      byte[] raw = read(renderer).getRawBytes();
      // 233, position 2 of 3 as (2 - 1) * 16 + 17 - 3, file id 300 as 300 / 254 + 1, 300 % 254 + 1
      assertArrayEquals(new byte[] {(byte) 233, 30, 2, 47}, Arrays.copyOf(raw, 4));
   }
}
