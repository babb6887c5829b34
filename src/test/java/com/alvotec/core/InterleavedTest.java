package com.alvotec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import org.junit.Test;

public class InterleavedTest {

   @Test
   public void interleavedTwoOfFiveReadsBack() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(19, "123456");
      assertEquals("123456", Reader.read(renderer.generate(), BarcodeFormat.ITF).getText());
   }

   @Test
   public void letterIsRejected() throws Exception {
      BarcodeRenderer renderer = Reader.renderer(19, "12A4");
      assertNull(renderer.generate());
      renderer.setOnError(1);
      try {
         renderer.generate();
         fail();
      } catch (MessageException expected) {
      }
   }
}
