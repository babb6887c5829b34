/*
 * Exposes PDF417 options under front-end names, each setter forwarding to an inherited renderer
 * setter, so report parameters can reach them by name.
 */
package com.fennovex.barcode;

/**
 * PDF417, truncated PDF417 and Macro PDF417.
 */
public class PDF417 extends AbstractBarcode
{
  public PDF417()
  {
    super(SYMBOLOGY_101);
  }

  /** The compaction mode. */
  @Override
  public void setDataMode(int dataMode)
  {
    setMode(dataMode);
  }

  public void setRowCount(int rowCount)
  {
    setRows(rowCount);
  }

  public void setColumnCount(int columnCount)
  {
    super.setDataMode(columnCount);
  }

  /** Row height as a multiple of the module width x. */
  public void setXtoYRatio(int ratio)
  {
    // Uses the module width current at call time, so setX must come first. For example, x = 2 and
    // ratio 3 give a row height of 6, and a later setX leaves that height unchanged.
    setCellHeight(getCellWidth() * ratio);
  }

  public void setEcl(int ecl)
  {
    setErrorLevel(ecl);
  }

  public void setTruncated(boolean truncated)
  {
    setCompact(truncated);
  }

  public void setMacro(boolean macro)
  {
    setExtendedMode(macro);
  }

  public void setMacroSegmentIndex(int index)
  {
    setEciHigh(index);
  }

  public void setMacroFileIndex(int index)
  {
    setEciLow(index);
  }

  public void setMacroSegmentCount(int count)
  {
    setMaskPattern(count);
  }
}
