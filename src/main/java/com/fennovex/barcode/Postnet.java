package com.fennovex.barcode;

/**
 * Postnet.
 */
public class Postnet extends AbstractLinear
{
  public Postnet()
  {
    super(37);
  }
}
