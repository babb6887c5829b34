package com.fennovex.barcode;

/**
 * Data Matrix ECC200.
 */
public class DataMatrix extends AbstractBarcode
{
  public DataMatrix()
  {
    super(SYMBOLOGY_102);
  }

  @Override
  public void setDataMode(int dataMode)
  {
    // The data mode is routed to setMode, as in PDF417 and QRCode.
    setMode(dataMode);
  }

  /** The symbol size; 0 or less takes the smallest that holds the data. */
  public void setFormatMode(int formatMode)
  {
    setStructureCount(formatMode);
  }
}
