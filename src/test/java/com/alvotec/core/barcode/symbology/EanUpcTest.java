/*
 * Tests EAN and UPC symbologies through ZXing; read sets the add-on with setAltData and uses
 * 2-pixel cells. ZXing reports an add-on as UPC_EAN_EXTENSION metadata, and
 * addOnClearedOnTheSameRenderer checks that an emptied add-on leaves none after a switch of
 * symbology. One test calls Ean13.toLabels directly, and the last follows a wrong-length input
 * through the three onError settings.
 */
package com.alvotec.core.barcode.symbology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alvotec.core.BarcodeRenderer;
import com.alvotec.core.MessageException;
import com.alvotec.core.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class EanUpcTest {

   private static Result read(int symbology, String data, String addOn, BarcodeFormat format) throws Exception {
      BarcodeRenderer renderer = Reader.renderer(symbology, data);
      renderer.setAltData(addOn);
      renderer.setCellWidth(2);
      return Reader.read(renderer.generate(), format);
   }

   @Test
   public void ean8AddsItsCheckDigit() throws Exception {
      // Weights 3, 1 from the right over 1234567 sum to 60, so the check digit is 0.
      assertEquals("12345670", read(7, "1234567", "", BarcodeFormat.EAN_8).getText());
   }

   @Test
   public void upcAWithTwoDigitAddOn() throws Exception {
      Result result = read(41, "01234567890", "12", BarcodeFormat.UPC_A);
      // Odd-position digits 0+2+4+6+8+0 = 20, times 3 gives 60; adding the even positions' 25
      // gives 85, so the check digit is 5.
      assertEquals("012345678905", result.getText());
      assertEquals("12", result.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
   }

   @Test
   public void addOnClearedOnTheSameRenderer() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(41, "01234567890");
      renderer.setAltData("12");
      renderer.generate();
      renderer.setSymbology(40);
      renderer.setAltData("");
      renderer.setCellWidth(2);
      Result result = Reader.read(renderer.generate(), BarcodeFormat.UPC_A);
      assertEquals("012345678905", result.getText());
      assertNull(result.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
   }

   @Test
   public void upcEInNumberSystemZero() throws Exception {
      // ZXing returns UPC-E as eight digits: number system 0, the six data digits and check digit
      // 5.
      assertEquals("01234565", read(43, "123456", "", BarcodeFormat.UPC_E).getText());
      // any other number draws number system 1, and the label says so
      Ean13 symbol = new Ean13();
      symbol.setNumberSystem(90);
      // Element 1 of the labels holds the number-system text, which must read 1 for the value 90.
      assertEquals("1", symbol.toLabels(new int[] {'1', '2', '3', '4', '5', '6'}, true)[1].text);
   }

   @Test
   public void issnWithFiveDigitAddOn() throws Exception {
      Result result = read(47, "123456789", "12345", BarcodeFormat.EAN_13);
      // The result is 977 followed by the data digits and EAN check digit 8; the weighted sum of
      // the first twelve digits is 132.
      assertEquals("9771234567898", result.getText());
      assertEquals("12345", result.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
   }

   @Test
   public void wrongLengthFollowsOnError() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(7, "12345");
      // Default onError gives null, 1 throws MessageException, and 2 draws the text set with
      // setLabel in place of the symbol.
      assertNull(renderer.generate());
      renderer.setOnError(1);
      try {
         renderer.generate();
         fail();
      } catch (MessageException expected) {
      }
      renderer.setOnError(2);
      renderer.setLabel("no barcode");
      BufferedImage label = renderer.generate();
      assertNotNull(label);
      // getPixelWidth must track the last image drawn, both for the label and, after valid data,
      // for the symbol.
      assertEquals(label.getWidth(), renderer.getPixelWidth());
      renderer.setData("1234567");
      assertEquals(renderer.generate().getWidth(), renderer.getPixelWidth());
   }
}
