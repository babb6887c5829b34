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
      renderer.setCellHeight(60);
      return renderer;
   }
}
