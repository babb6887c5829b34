/*
 * Tests symbology 19, read as ITF, and renderer behaviour that these checks show across
 * symbologies: reuse after a different symbol, foreground colour under a layout direction, and the
 * onError setting. The reuse test needs generate to size its image from the current symbology,
 * data and cell width, not from the QR symbol drawn before.
 */
package com.alvotec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class InterleavedTest {

   @Test
   public void interleavedTwoOfFiveReadsBack() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(19, "123456");
      assertEquals("123456", Reader.read(renderer.generate(), BarcodeFormat.ITF).getText());
   }

   @Test
   public void reusedRendererDrawsTheNewSymbolAtItsNewSize() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(103, "HELLO");
      renderer.setCellWidth(3);
      renderer.generate();
      renderer.setSymbology(19);
      renderer.setData("123456");
      renderer.setCellWidth(1);
      BufferedImage image = renderer.generate();
      // The width must equal that of a fresh renderer, so no size or cell width may carry over
      // from the earlier QR image.
      assertEquals(Reader.renderer(19, "123456").generate().getWidth(), image.getWidth());
      assertEquals("123456", Reader.read(image, BarcodeFormat.ITF).getText());
   }

   @Test
   public void rotationKeepsTheColours() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(19, "123456");
      renderer.setForeground(new Color(0x123456));
      renderer.setLayoutDirection(1);
      // After the layout change, pixel (20, 12) must fall on a bar; masking with 0xffffff drops
      // alpha before the RGB comparison.
      assertEquals(0x123456, renderer.generate().getRGB(20, 12) & 0xffffff);
   }

   @Test
   public void letterIsRejected() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(19, "12A4");
      // With the default onError the bad input gives null; after setOnError(1) the same input must
      // throw MessageException.
      assertNull(renderer.generate());
      renderer.setOnError(1);
      try {
         renderer.generate();
         fail();
      } catch (MessageException expected) {
      }
   }
}
