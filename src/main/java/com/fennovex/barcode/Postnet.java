/*
 * Postnet front end: selects symbology 37 and uses the inherited setters.
 */
package com.fennovex.barcode;

/**
 * Postnet.
 */
public class Postnet extends AbstractLinear
{
  public Postnet()
  {
    super(SYMBOLOGY_37);
  }
}
