package com.fennovex.barcode;

/**
 * A one-dimensional barcode without an add-on.
 */
public abstract class AbstractLinear extends AbstractBarcode
{
  /**
   * BarcodeFactory also falls back to this for symbology numbers it does not list.
   */
  protected AbstractLinear(int symbology)
  {
    super(symbology);
  }
}
