/*
 * Keeps the image and stream given at construction, and each encode call writes that image to the
 * stream as PNG through ImageIO; the stream is left open.
 */
package com.alvotec.barcode.core.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * Writes an image to a stream as PNG.
 */
public class PngEncoder {
   private final BufferedImage image;
   private final OutputStream stream;

   public PngEncoder(BufferedImage image, OutputStream stream) {
      this.image = image;
      this.stream = stream;
   }

   public void encode() throws IOException {
      ImageIO.write(this.image, "png", this.stream);
   }
}
