/*
 * Maps a symbology number to the front-end class that exposes its setters; unlisted numbers get a
 * plain anonymous AbstractLinear.
 */
package com.fennovex.barcode;

/**
 * Makes the barcode class that draws a symbology number.
 */
public class BarcodeFactory
{
  public static AbstractBarcode createBarcode(int type)
  {
    switch (type) {
      case 3: return new Code39();
      case 37: return new Postnet();
      case 101: return new PDF417();
      case 102: return new DataMatrix();
      case 103: return new QRCode();
      // These numbers get an anonymous AbstractEANUPC, so setSupData can switch between the add-on
      // variants.
      case 7: case 8: case 9: case 16: case 40: case 41: case 42: case 43: case 47:
        return new AbstractEANUPC(type) {};
      default:
        return new AbstractLinear(type) {};
    }
  }
}
