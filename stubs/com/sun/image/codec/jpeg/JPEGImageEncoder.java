// Stand-in for the old JDK-internal JPEG codec, which no registry serves: writes the image with
// the javax.imageio JPEG writer, the quality and the JFIF density of its parameters.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {
   private static final String FORMAT = "javax_imageio_jpeg_image_1.0";
   private final OutputStream out;
   private JPEGEncodeParam param = new JPEGEncodeParam();

   JPEGImageEncoder(OutputStream out) {
      this.out = out;
   }

   /**
    * Ignores the image and returns fixed defaults, unlike the JDK-internal encoder, which derives
    * its parameters from the image's colour model.
    */
   public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
      return new JPEGEncodeParam();
   }

   public void setJPEGEncodeParam(JPEGEncodeParam param) {
      this.param = param;
   }

   public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
      ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
      ImageWriteParam writeParam = writer.getDefaultWriteParam();
      writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      writeParam.setCompressionQuality(param.quality);
      IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), writeParam);
      IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(FORMAT);
      IIOMetadataNode jfif = (IIOMetadataNode) root.getElementsByTagName("app0JFIF").item(0);
      jfif.setAttribute("resUnits", String.valueOf(param.densityUnit));
      jfif.setAttribute("Xdensity", String.valueOf(param.xDensity));
      jfif.setAttribute("Ydensity", String.valueOf(param.yDensity));
      metadata.setFromTree(FORMAT, root);
      ImageOutputStream stream = ImageIO.createImageOutputStream(out);
      writer.setOutput(stream);
      writer.write(null, new IIOImage(image, null, metadata), writeParam);
      stream.flush();
      writer.dispose();
   }
}
