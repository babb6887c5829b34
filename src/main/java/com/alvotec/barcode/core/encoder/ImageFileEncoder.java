package com.alvotec.barcode.core.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * Writes an image to a stream as GIF, the third output format after PNG and JPEG.
 */
public class ImageFileEncoder {
   private final OutputStream stream;

   public ImageFileEncoder(OutputStream stream) {
      this.stream = stream;
   }

   public void encode(BufferedImage image) throws IOException {
      // ImageIO.write does not close the stream; that is the caller's.
      ImageIO.write(image, "gif", this.stream);
   }
}
