package com.a.a.a.g.encoding;

/**
 * Encodes a value as codeword 241 followed by one to three value codewords.
 */
class NumberEncoder 
{
/**
 * computes code bounds for integer values
 */
	public static int[] encodeInteger(final int value) 
	{
		//below 127 a single value codeword
		if(value < 127 && Pdf417Symbol.controlFlag == 0) 
		{
			return new int[]{241, value + 1};
		}
		//below 16383 two value codewords, the first is 128+(value/254)
		else if(value < 16_383 && Pdf417Symbol.controlFlag == 0) 
		{
			return new int[]{241, (value - 127) / 254 + 128, 
				(value - 127) % 254 + 1};
		}
		else 
		{	//three value codewords
			return new int[]{241, 
				(value - 16383)/ 64516 + 192, 
				(value - 16383)/254 % 254 + 1, 
				(value - 16383) % 254 + 1};
		}
		
	}	
}
