package com.alvotec.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/** Reads a barcode back from an image with ZXing. */
public class Reader {

   public static Result read(BufferedImage image, BarcodeFormat format) throws Exception {
      Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
      // Decoding is limited to the expected format, so a symbol read as some other type fails the
      // test instead of passing.
      hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(format));
      hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
      return new MultiFormatReader().decode(
            new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))), hints);
   }

   /** A renderer for the symbology and data, with bars 60 pixels high. */
   public static BarcodeRenderer renderer(int symbology, String data) {
      BarcodeRenderer renderer = new BarcodeRenderer();
      renderer.setSymbology(symbology);
      renderer.setData(data);
      // A bar taller than 30 pixels, half of this height, counts as F in bars.
      renderer.setCellHeight(60);
      return renderer;
   }

   /**
    * Along a row through the bars (the bottom row for heights): each dark run as N(arrow) or
    * W(ide) for a module of the given pixels, or as F(ull) or S(hort: 30 pixels or less).
    */
   public static String bars(BufferedImage image, int module, boolean heights) {
      StringBuilder runs = new StringBuilder();
      // Moves up one row at a time until a row holds a dark run; the loop has no other exit, so an
      // image without dark pixels runs y below zero.
      for (int y = heights ? image.getHeight() - 1 : image.getHeight() / 2; runs.length() == 0; y--) {
         for (int x = 0; x < image.getWidth(); x++) {
            int start = x;
            while (x < image.getWidth() && dark(image, x, y)) {
               x++;
            }
            int height = 0;
            // Counts dark pixels upward from the run's first column, stopping at the top edge
            // through height <= y.
            while (heights && x > start && height <= y && dark(image, start, y - height)) {
               height++;
            }
            if (x > start) {
               // Widths are rounded to whole modules and anything other than one is W: with module
               // 2, a 2-pixel run (1.0) is N and a 3-pixel run (1.5, rounded to 2) is W.
               runs.append(heights ? (height > 30 ? "F" : "S") : Math.round((x - start) / (float) module) == 1 ? "N" : "W");
            }
         }
      }
      return runs.toString();
   }

   private static boolean dark(BufferedImage image, int x, int y) {
      // Only the blue channel is read; below 128 counts as dark.
      return (image.getRGB(x, y) & 0xff) < 128;
   }
}
