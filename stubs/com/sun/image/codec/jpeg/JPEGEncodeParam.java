// Stand-in for the old JDK-internal JPEG codec, which no registry serves: quality and density
// of the JPEG that JPEGImageEncoder writes.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
   float quality = 0.75F;
   int xDensity = 1;
   int yDensity = 1;
   int densityUnit = 0;

   /**
    * forceBaseline is ignored, unlike the JDK codec.
    */
   public void setQuality(float quality, boolean forceBaseline) {
      this.quality = quality;
   }

   public void setXDensity(int xDensity) {
      this.xDensity = xDensity;
   }

   public void setYDensity(int yDensity) {
      this.yDensity = yDensity;
   }

   public void setDensityUnit(int densityUnit) {
      this.densityUnit = densityUnit;
   }
}
