/*
 * Turns a run of input characters into codewords. Each character becomes a value from 0 to 39,
 * each three values are packed into two byte codewords, and one or two leftover characters follow
 * a 254 as raw bytes. The result holds its own length in element 0. A check routine reports bad
 * bounds and characters outside the set.
 */
package com.a.a.a.g.encoding;

/* package */  class TextEncoder
{
    private static final String[] strings = new String[]{decode(""), decode(""), decode("")};
    
    // the message strings are stored XOR-scrambled
    private static String decode(final String encoded)
    {
        // Each character is XORed with a key picked by its position modulo 5, so decoding twice
        // gives back the input; the result is interned.
        final char[] chars = encoded.toCharArray();
        for(int pos = 0; pos < chars.length; ++pos)
        {
            int key;
            switch(pos % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Maps carriage return, '*', '>' and space to 0-3, digits to 4-13 and letters A-Z to 14-39, so
     * '5' (53) gives 9; any other character collapses to 0, the same as carriage return.
     */
    private static int charToValue(final int c) 
    {
    	if(c=='\r') 
    	{
    		return 0;
    	}	

    	else if(c=='*') 
    	{
    		return 1;
    	}	
    	else if(c=='>') 			
    	{
    		return 2;
    	}	
    	else if(c==' ') 
    	{
    		return 3;
    	}	
    	else if(c>='0' && c<='9') 
    	{
    		return c - 44;
    	}	
    	else if(c>='A' && c<='Z') 
    	{
    		return c - 51;
    	}		
    	else 
    	{
    		return 0; // any other character maps to 0
    	}
    }
    
/**
 * check if the byte array is all printable data.  Prints a message if not.
 */
    private static void checkPrintable(final int[] dataBlob, final int dataStart, final int dataLength)
	{
		// Bounds failures only print a message and do not stop the scan below.
		if(dataStart<0 || dataStart>=dataBlob.length) 
		{
			System.out.println(strings[0]);
		}
		if(dataLength<0 || dataStart+dataLength>dataBlob.length) 
		{
			System.out.println(strings[0]);
		}
		for(int pos = dataStart; pos<dataStart + dataLength; ++pos) 
		{
			int chr = dataBlob[pos];		
			if(
					(
							(chr<'0' || chr>'9')
							&& (chr<'A' || chr>'Z')
					) 
					&& chr!='\r' && chr!=' ' && chr!='*' && chr!='>'
					) 
			{
				System.out.println(new StringBuffer().append(strings[2]).append(chr).append(strings[1]).append(pos).toString());
			}
			if(Pdf417Symbol.controlFlag != 0)
				break;
		}
	} 	
	
    
    /**
     * method that converts the data to text.
     */
    public static int[] encodeText(final int[] dataStream, final int startPosition, 
    		final int length) 
    {
    	final int[] values = new int[length*3];
    	int valueCount = 0;
    	
    	for(int count=0; count<length; ++count) 
    	{
    		values[valueCount++] = charToValue(dataStream[startPosition + count]);
    		if(Pdf417Symbol.controlFlag != 0)
				break;
    	}
    	
    	//pack each triplet of values into two codewords
    	final int[] codewords = new int[valueCount + 10];
    	// Pre-increment writes start at index 1, leaving index 0 for the codeword count.
    	int codewordCount = 0;
    	
    	for(int triplet=0; triplet<valueCount/3; ++triplet) 
    	{
    		// The triplet is read as a base-40 number plus one and split into high and low bytes,
    		// so A,B,C = 14,15,16 gives 23017, written as 89 and 233.
    		codewords[++codewordCount] = ((values[triplet*3] * 1600) + (values[triplet*3+1] * 40) + values[triplet*3+2]+1)/256;
    		codewords[++codewordCount] = ((values[triplet*3] * 1600) + (values[triplet*3+1] * 40) + values[triplet*3+2]+1)%256;
    		if(Pdf417Symbol.controlFlag != 0)
				break;
    	}
    	
    	//handle the values left over after the last full triplet
    	int remainder = valueCount%3;
    	
    	if(remainder==1) 
    	{
    		//one value left: 254 followed by the last input byte
    		codewords[++codewordCount] = 254;
    		// The leftover comes from the raw input byte, reduced mod 128 and shifted by one, not
    		// from its 0-39 value.
    		codewords[++codewordCount] = (dataStream[startPosition+length-1])%128+1;
    		if(Pdf417Symbol.controlFlag == 0)
    		{
    			codewords[0] = codewordCount;
    			return codewords;
    		}
    	}
    	if(remainder==2) 
    	{
    		//two values left: 254 followed by the last two input bytes
    		codewords[++codewordCount] = 254;
    		codewords[++codewordCount] = (dataStream[startPosition+length-remainder])%128+1;
    		codewords[++codewordCount] = (dataStream[startPosition+length-remainder+1])%128+1;
    		
    		if(Pdf417Symbol.controlFlag != 0) 
    		{
    			codewords[++codewordCount] = 254;	
    		}
    	} 
    	else 
    	{
    		// With no leftover, the list ends with a lone 254.
    		codewords[++codewordCount] = 254;
    	}
    	
    	//the first element holds the number of codewords
    	codewords[0] = codewordCount;
    	    
    	return codewords;
    }
      	
}
