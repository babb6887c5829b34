package com.a.a.a.g.encoding;

/* package */  class TextEncoder
{
    private static final String[] strings = new String[]{decode(""), decode(""), decode("")};
    
    // the message strings are stored XOR-scrambled
    private static String decode(final String encoded)
    {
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
    	final int[] bytesToTxtConv = new int[length*3];
    	int newLength = 0;
    	
    	for(int count=0; count<length; ++count) 
    	{
    		final int currentByte = dataStream[startPosition + count];
    		bytesToTxtConv[newLength++] = charToValue(currentByte);
    		if(Pdf417Symbol.controlFlag != 0)
				break;
    	}
    	
    	//pack each triplet of values into two codewords
    	final int[] returnData = new int[newLength + 10];
    	int txtGroupCnt = 0;
    	
    	for(int d3=0; d3<newLength/3; ++d3) 
    	{
    		final int txtCode = d3;
    		returnData[++txtGroupCnt] = ((bytesToTxtConv[txtCode*3] * 1600) + (bytesToTxtConv[txtCode*3+1] * 40) + bytesToTxtConv[txtCode*3+2]+1)/256;
    		returnData[++txtGroupCnt] = ((bytesToTxtConv[txtCode*3] * 1600) + (bytesToTxtConv[txtCode*3+1] * 40) + bytesToTxtConv[txtCode*3+2]+1)%256;
    		if(Pdf417Symbol.controlFlag != 0)
				break;
    	}
    	
    	//handle the values left over after the last full triplet
    	int remainder = ((int) newLength%3);
    	
    	if(remainder==1) 
    	{
    		//one value left: 254 followed by the last input byte
    		returnData[++txtGroupCnt] = 254;
    		returnData[++txtGroupCnt] = (dataStream[startPosition+length-1])%128+1;
    		if(Pdf417Symbol.controlFlag == 0)
    		{
    			returnData[0] = txtGroupCnt;
    			return returnData;
    		}
    	}
    	if(remainder==2) 
    	{
    		int priorTxtValue = ((int) newLength%3);
    		//two values left: 254 followed by the last two input bytes
    		returnData[++txtGroupCnt] = 254;
    		returnData[++txtGroupCnt] = (dataStream[startPosition+length-priorTxtValue])%128+1;
    		returnData[++txtGroupCnt] = (dataStream[startPosition+length-priorTxtValue+1])%128+1;
    		
    		if(Pdf417Symbol.controlFlag != 0) 
    		{
    			returnData[++txtGroupCnt] = 254;	
    		}
    	} 
    	else 
    	{
    		returnData[++txtGroupCnt] = 254;
    	}
    	
    	//the first element holds the number of codewords
    	returnData[0] = txtGroupCnt;
    	    
    	return returnData;
    }
      	
}
