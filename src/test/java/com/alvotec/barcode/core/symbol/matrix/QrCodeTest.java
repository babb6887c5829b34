/*
 * Round-trip tests for symbology 103, read as QR Code by ZXing; qr builds each renderer with
 * 3-pixel cells. The tests change renderer settings, decode the image and compare the text or
 * metadata: structured append sequence and parity, or the symbology identifier.
 * dataTheSymbolCannotHoldIsRejected reuses one renderer and expects null for three inputs in turn.
 * Several tests set row height 0 before long or multi-byte data.
 */
package com.alvotec.barcode.core.symbol.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvotec.core.BarcodeRenderer;
import com.alvotec.core.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class QrCodeTest {

   private static BarcodeRenderer qr(String data) {
      BarcodeRenderer renderer = Reader.renderer(103, data);
      renderer.setCellWidth(3);
      return renderer;
   }

   private static String read(BarcodeRenderer renderer) throws Exception {
      return Reader.read(renderer.generate(), BarcodeFormat.QR_CODE).getText();
   }

   @Test
   public void numericAtLevelHReadsBack() throws Exception {
      BarcodeRenderer renderer = qr("01234567");
      // The test name calls setting 3 level H.
      renderer.setErrorLevel(3);
      assertEquals("01234567", read(renderer));
   }

   @Test
   public void alphanumericReadsBack() throws Exception {
      assertEquals("HELLO WORLD", read(qr("HELLO WORLD")));
   }

   @Test
   public void longTextTakesLargeVersion() throws Exception {
      StringBuilder text = new StringBuilder();
      // The loop overshoots 300 characters; substring then cuts the data to exactly 300.
      while (text.length() < 300) {
         text.append("quick brown fox ").append(text.length()).append(';');
      }
      BarcodeRenderer renderer = qr(text.substring(0, 300));
      renderer.setRowHeight(0);
      BufferedImage image = renderer.generate();
      // 17 + 4 * 11 = 61 modules is the side of a version 11 symbol; adding 20 and multiplying by
      // the 3-pixel cell gives a minimum width of 243 pixels.
      assertTrue(image.getWidth() >= 3 * (17 + 4 * 11 + 20));
      assertEquals(text.substring(0, 300), Reader.read(image, BarcodeFormat.QR_CODE).getText());
   }

   @Test
   public void structuredAppendSymbolCarriesSequenceAndParity() throws Exception {
      BarcodeRenderer renderer = qr("AB");
      renderer.setStructuredAppend(true);
      renderer.setStructureHigh(2);
      renderer.setStructureIndex(2);
      Result result = Reader.read(renderer.generate(), BarcodeFormat.QR_CODE);
      assertEquals("AB", result.getText());
      // ZXing puts the zero-based position in the high nibble and the total minus one in the low
      // one, so symbol 2 of 2 reads as 0x11.
      assertEquals(0x11, result.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE));
      // The parity is the XOR of the data bytes: 'A' ^ 'B' = 65 ^ 66 = 3.
      assertEquals('A' ^ 'B', result.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_PARITY));
   }

   @Test
   public void dataTheSymbolCannotHoldIsRejected() throws Exception {
      // 3000 copies of 'a' must exceed what the symbol can hold even with row height 0.
      BarcodeRenderer renderer = qr(new String(new char[3000]).replace('\0', 'a'));
      renderer.setRowHeight(0);
      assertNull(renderer.generate());
      renderer.setData("HELLO WORLD, HELLO QR");
      // The same renderer at row height 1 must reject these 21 characters.
      renderer.setRowHeight(1);
      assertNull(renderer.generate());
      renderer.setData("12A4");
      // With mode 2, digits mixed with a letter also give null.
      renderer.setMode(2);
      assertNull(renderer.generate());
   }

   @Test
   public void everyFixedMaskReadsBack() throws Exception {
      for (int mask = 0; mask < 8; mask++) {
         BarcodeRenderer renderer = qr("Mask " + mask);
         // setMaxRows carries the fixed mask number 0 to 7 here, and each mask must still decode.
         renderer.setMaxRows(mask);
         assertEquals("Mask " + mask, read(renderer));
      }
   }

   @Test
   public void eciFromRendererAndFromEscapeSwitchCharacterSets() throws Exception {
      BarcodeRenderer renderer = qr("~195~188 ~7000003~252");
      renderer.setTextVisible(true);
      renderer.setEcMode(26);
      renderer.setRowHeight(0);
      // The first pair follows the renderer's ECI 26 setting; the ~7000003 escape switches to ECI
      // 3, where the single byte 252 is ü.
      assertEquals("\u00fc \u00fc", read(renderer));
      // the escape's ECI belongs to that data alone
      renderer.setData("~195~188 ~195~188");
      // Both pairs now decode under the renderer's ECI, so the escape from the previous data did
      // not carry over.
      assertEquals("\u00fc \u00fc", read(renderer));
   }

   @Test
   public void gs1DataStartsWithFnc1AndSeparatesVariableFields() throws Exception {
      BarcodeRenderer renderer = qr("(01)09501101530003(10)AB%1(21)123");
      renderer.setRenderPhase(1);
      renderer.setRowHeight(0);
      Result result = Reader.read(renderer.generate(), BarcodeFormat.QR_CODE);
      assertEquals("0109501101530003" + "10AB%1\u001d21123", result.getText());
      assertEquals("]Q3", result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER));
   }
}
