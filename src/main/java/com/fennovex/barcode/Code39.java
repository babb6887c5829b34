/*
 * Code 39 front end: selects symbology 3 and uses the inherited setters.
 */
package com.fennovex.barcode;

/**
 * Code 39.
 */
public class Code39 extends AbstractLinear
{
  public Code39()
  {
    super(SYMBOLOGY_3);
  }
}
