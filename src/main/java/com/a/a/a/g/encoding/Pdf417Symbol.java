package com.a.a.a.g.encoding;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.render.layout.LayoutState;

/**
 * Data Matrix ECC200.
 */
public class Pdf417Symbol extends Settings
{
	public static int controlFlag;

	public int mode;
	public int structureCount;

	public Pdf417Symbol()
	{
		formatId = 102;
	}

	@Override
	public LayoutState[][] encodeRows(final int[] codes)
	{
		throw new UnsupportedOperationException();
	}
}
