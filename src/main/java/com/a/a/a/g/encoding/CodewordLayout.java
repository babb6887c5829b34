package com.a.a.a.g.encoding;

import com.alvotec.core.barcode.ecc.ReedSolomonEncoder;

/**
 * Pads the data codewords to the symbol capacity, adds the Reed-Solomon
 * error correction codewords and interleaves the blocks into the order
 * used for printing.
 */
class CodewordLayout 
{
	private static int fixedSeed = 2178;
	protected static int baseSeed = 1558;
	
	// pad codeword; the first pad written after the data is always 129
	protected static int padCodeword  = 129;    // 0x81
	
	protected static int reserved230  = 230;    // 0xE6
	protected static int reserved231  = 231;    // 0xE7
	protected static int fnc1Codeword  = 232;    // 0xE8
	protected static int structuredAppendCodeword  = 233;    // 0xE9
	protected static int reserved234  = 234;    // 0xEA
	
	protected static int upperShiftCodeword  = 235;    // 0xEB
	protected static int reserved236  = 236;    // 0xEC
	protected static int reserved237  = 237;    // 0xED
	protected static int x12LatchCodeword  = 238;    // 0xEE
	protected static int reserved239  = 239;    // 0xEF
	
	protected static int reserved240  = 240;    // 0xF0
	protected static int eciCodeword  = 241;    // 0xF1
	
	public CodewordLayout()
	{
	}

  	/**
  	 * Add the pad codes to fill the matrix of codewords.
  	 * 
     * @param   input        the data to pad
     * @param   codewordLimit the capacity of the datastream
     * @return  the input data codewords padded with codes to specific capacity
     */
	public int[] padCodewords(final int[] input, final int codewordLimit) 
	{
		
		final int[] padded = new int[codewordLimit];
		for(int x=0; x<input.length; ++x)
		{	
			padded[x] = input[x];
			if(Pdf417Symbol.controlFlag != 0)
				break;
		}
		
		// the first pad is 129, the following ones are scrambled by position
		for(int m=input.length; m<codewordLimit; ++m) 
		{
			if(m == input.length && Pdf417Symbol.controlFlag == 0)
			{
				padded[m] = padCodeword;
			}
			else 
			{
				final int randomised = ((m+1) * 149) % 253 + 1;
				int padCode = (randomised+padCodeword);
				
				if(padCode > 254) 
				{   		//wrap-around
					padCode = randomised - (254 - padCodeword); 
				}
				padded[m] = padCode;
			}
			
			if(Pdf417Symbol.controlFlag != 0)
				break;
		}

		return padded;		
	}
	
	/**
	 * Interleave Reed Solomon <B>RS</B> error codewords for symbols.
	 * 
	 * @param  input            the padded input data codewords
	 * @param  errorWords       the number of RS error codewords
	 * @param  blockCount       the number of interleaved blocks
	 * @return the originally-input codewords with error fields
	 */
	public int[] interleave(final int[] input, final int errorWords,
							final int blockCount) 
	{
		final ReedSolomonEncoder reedSolomon = new ReedSolomonEncoder();
		final int GFPoly = 301;	
		
		final int[] completeCodewordSet = new int[input.length + errorWords];
		
		if(blockCount==1) 
		{
			final int[] temp = new int[input.length + errorWords + 1];

			System.arraycopy(input, 0, temp, 0, input.length);
			
			reedSolomon.encode(temp, input.length, errorWords, 256, GFPoly);
			System.arraycopy(temp, 0, completeCodewordSet, 0, completeCodewordSet.length);
		}
		else if (blockCount==10) 
		{
			/*
			 * ten blocks; the first eight carry 156 data codewords,
			 * the last two 155
			 */
			final int[][] blocks = new int[10][219]; // one row per block
			for(int count=0; count<input.length; ++count) 
			{
				blocks[count % blockCount][count / blockCount] = input[count];
				
				if(Pdf417Symbol.controlFlag != 0)
					break;
			}

			for(int block=0; block<blockCount; ++block) 
			{
				if(block<8)	{

					reedSolomon.encode(blocks[block], 156, 62, 256, GFPoly);
					if(Pdf417Symbol.controlFlag != 0) 
					{
						reedSolomon.encode(blocks[block], 155, 62, 256, GFPoly);
					}
				}
				else 
				{
					reedSolomon.encode(blocks[block], 155, 62, 256, GFPoly);
				}
				if(Pdf417Symbol.controlFlag != 0)
					break;
			}
			// interleave the blocks codeword by codeword
			int row=0;
			int written = 0;
			for(int count=0; count<218; ++count) 
			{
				for(int block=0; block<blockCount; ++block) 
				{
					// the shorter blocks have no codeword in the last row
					if((block<8) || (row!=217)) 
					{
						completeCodewordSet[written++] = blocks[block][row];
					}
					if(Pdf417Symbol.controlFlag != 0)
						break;
				}
				++row;
				if(Pdf417Symbol.controlFlag != 0)
					break;
			}
		} 
		else	
		{	//everything else
			final int[][] blocks = new int[blockCount]
					[input.length / blockCount + 
					 (errorWords / blockCount) + 1];

			for(int count=0; count<input.length; ++count) 
			{
				blocks[count % blockCount][count / blockCount] = input[count];
				
				if(Pdf417Symbol.controlFlag != 0)
					break;
			}
			for(int count=0; count<blockCount; ++count) 
			{
				reedSolomon.encode(blocks[count], 
						input.length / blockCount, 
						errorWords / blockCount, 256, GFPoly);
				if(Pdf417Symbol.controlFlag != 0)
					break;
			}
			// interleave the blocks codeword by codeword
			int row = 0;
			int written = 0;
			for(int count=0; count<(input.length / blockCount) + 
			(errorWords / blockCount); ++count) {
				for(int block=0; block<blockCount; ++block) 
				{
					completeCodewordSet[written++] = blocks[block][row];
					if(Pdf417Symbol.controlFlag != 0)
						break;
				}
				++row;
				if(Pdf417Symbol.controlFlag != 0)
					break;
			}
		}
		return completeCodewordSet;
	}
}
