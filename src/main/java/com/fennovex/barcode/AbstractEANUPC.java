package com.fennovex.barcode;

/**
 * An EAN/UPC barcode with its optional 2- or 5-digit add-on.
 */
public abstract class AbstractEANUPC extends AbstractBarcode
{
  // each symbology without add-on, with a 2-digit and with a 5-digit add-on
  private static final int[][] FAMILIES = { { SYMBOLOGY_7, SYMBOLOGY_8, SYMBOLOGY_9 }, { SYMBOLOGY_40, SYMBOLOGY_41, SYMBOLOGY_42 },
      { SYMBOLOGY_16, SYMBOLOGY_16, SYMBOLOGY_47 } };

  protected AbstractEANUPC(int symbology)
  {
    super(symbology);
  }

  /** Sets the add-on; its length picks the symbology of the family that draws it. */
  public void setSupData(String supData)
  {
    setAltData(supData);
    // A null add-on counts as length 0, and any length other than 2 or 5 also selects the plain
    // symbology.
    int length = supData == null ? 0 : supData.length();
    for (int i = 0; i < FAMILIES.length; i++) {
      for (int j = 0; j < 3; j++) {
        // Any member of the family matches, so an add-on can be changed or removed later.
        if (FAMILIES[i][j] == getSymbology()) {
          setSymbology(FAMILIES[i][length == 2 ? 1 : length == 5 ? 2 : 0]);
          return;
        }
      }
    }
  }
}
