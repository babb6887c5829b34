/*
 * Exposes QR Code options under front-end names, each setter forwarding to an inherited renderer
 * setter, so report parameters can reach most of them by name.
 */
package com.fennovex.barcode;

/**
 * QR Code.
 */
public class QRCode extends AbstractBarcode
{
  public QRCode()
  {
    super(SYMBOLOGY_103);
  }

  @Override
  public void setDataMode(int dataMode)
  {
    setMode(dataMode);
  }

  /** The version, 1 to 40; 0 or less takes the smallest that holds the data. */
  public void setVersion(int version)
  {
    setRowHeight(version);
  }

  public void setEcl(int ecl)
  {
    setErrorLevel(ecl);
  }

  public void setSymbolCount(int count)
  {
    setStructureHigh(count);
  }

  public void setSymbolIndex(int index)
  {
    setStructureIndex(index);
  }

  public void setFnc1Mode(int fnc1Mode)
  {
    setRenderPhase(fnc1Mode);
  }

  /**
   * byte is not a type parse converts, so this is set only by a direct call, never from a report
   * parameter.
   */
  public void setApplicationIndicator(byte indicator)
  {
    setRenderArg(indicator);
  }

  public void setEci(int eci)
  {
    setEcMode(eci);
  }
}
