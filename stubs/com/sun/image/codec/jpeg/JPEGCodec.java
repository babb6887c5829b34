// Stand-in for the old JDK-internal JPEG codec, which no registry serves: the members
// BarcodeRenderer calls, writing through javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
   public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
      return new JPEGImageEncoder(out);
   }
}
