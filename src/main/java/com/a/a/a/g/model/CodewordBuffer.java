/*
 * Holds a codeword array together with a position and a marker, all set and read through plain
 * accessors; the marker starts at UNSET_VALUE (-1) until setMarker is called.
 */
package com.a.a.a.g.model;

import com.alvotec.core.barcode.Settings;

/**
 * Holder for the codewords.
 */
public class CodewordBuffer
{
	public static final int NO_VALUE   = 0;
	public static final int ONE_VALUE  = 1;
	public static final int UNSET_VALUE  = -1;
	public static final int MAX_LIMIT  = 999999;

	private int[] codewords;
	private int position;
	private int marker;
	
	public static boolean pendingToggle;
	

	/**
	 * Constructor - starts with no codewords, position 0 and an unset marker.
	 */ 
	public CodewordBuffer()
	{
		codewords = null;
		position = 0;
		marker = UNSET_VALUE;
		// While the shared pendingToggle is true, every new buffer flips the global
		// Settings.toggled, so its value after n constructions depends on whether n is odd.
		if(pendingToggle)
			Settings.toggled = !Settings.toggled;
	}

    public void setPosition(final int position)
    {
        this.position = position;
    }
    
    public void setCodewords(final int[] codewords)
    {
        this.codewords = codewords;
    }
    
    public int[] getCodewords()
    {
        return this.codewords;
    }
    
    public int getPosition()
    {
        return this.position;
    }    
    
    public void setMarker(final int marker)
    {
    	this.marker = marker;
    }
    
    public int getMarker()
    {
    	return this.marker;
    }    
}
