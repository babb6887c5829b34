package com.alvotec.core.barcode.symbology;

/**
 * EAN/UPC symbol whose bar height can follow its width; no symbology here draws one yet.
 */
public abstract class ScalableSymbol extends SymbolBase {
	/**
	 * This field is separate from AddOnBase.preserveRatio, because AddOnBase extends SymbolBase
	 * directly.
	 */
	public boolean preserveRatio = true;
}
