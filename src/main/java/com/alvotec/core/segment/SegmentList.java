/*
 * Keeps an ordered list of string pairs and flattens a run of them into Integer character codes,
 * first string then second, adding separatorCode after a pair whose first string parses to a
 * number in the table. Static breakOnFirst is shared with StringPair, whose constructor may invert
 * it; while it is true each loop here stops after its first pass, and expand then also inverts
 * Settings.toggle.
 */
package com.alvotec.core.segment;

import com.alvotec.core.barcode.Settings;

import java.util.ArrayList;

public class SegmentList
{

    private static final String errorText;
    private ArrayList segments;
    public static boolean breakOnFirst = false;
    /**
     * Default -1; being public and static, one value serves every instance.
     */
    public static int separatorCode = -1;

    public SegmentList()
    {
        segments = new ArrayList();
    }

    /**
     * Copies the list's references in order; a null list leaves this one empty, and an element
     * that is not a StringPair throws ClassCastException.
     */
    public SegmentList(ArrayList pairs)
    {
        boolean flag = breakOnFirst;
        segments = new ArrayList();
        if(pairs == null)
            return;
        for(int i = 0; i < pairs.size();)
        {
            segments.add((StringPair)pairs.get(i));
            i++;
            if(flag)
                break;
        }

    }

    /**
     * Returns the size after adding, which is the new pair's index plus one.
     */
    public int add(StringPair pair)
    {
        segments.add(pair);
        return segments.size();
    }

    /**
     * Reads pairs start to start + count - 1, and a range past the end throws
     * IndexOutOfBoundsException. Pairs ("10","AB") and ("17","X") give 49, 48, 65, 66,
     * separatorCode, 49, 55, 88; no separator follows the last pair of the range.
     */
    public ArrayList expand(int start, int count, boolean flag)
    {
        boolean flag2 = breakOnFirst;
        ArrayList codes = new ArrayList();
        for(int k = 0; k < count;)
        {
            StringPair pair = (StringPair)segments.get(start + k);
            String ai = pair.getFirst();
            for(int l = 0; l < ai.length();)
            {
                codes.add(new Integer(ai.charAt(l)));
                l++;
                if(flag2)
                {
                    Settings.toggle ^= true;
                    break;
                }
            }

            String value = pair.getSecond();
            for(int i1 = 0; i1 < value.length();)
            {
                codes.add(new Integer(value.charAt(i1)));
                i1++;
                if(flag2)
                    break;
            }

            // A first string that fails to parse prints errorText and gets no separator, while the
            // codes already added for that pair stay.
            try
            {
                if(k < count - 1 && needsFnc1(Integer.parseInt(ai)))
                    codes.add(new Integer(separatorCode));
            }
            catch(Exception exception)
            {
                System.out.println(errorText);
            }
            k++;
            if(flag2)
                break;
        }

        return codes;
    }

    public StringPair get(int index)
    {
        // Indexes at or past the end give null; a negative index still reaches ArrayList.get,
        // which throws.
        if(segments.size() > index)
            return (StringPair)segments.get(index);
        else
            return null;
    }

    public static boolean needsFnc1(int ai)
    {
        boolean flag = breakOnFirst;
        // Linear scan of the table; with breakOnFirst set only its first entry is compared.
        for(int j = 0; j < variableLengthAis.length;)
        {
            if(variableLengthAis[j] == ai)
                return true;
            j++;
            if(flag)
                break;
        }

        return false;
    }

    public int size()
    {
        if(segments == null)
            return 0;
        else
            return segments.size();
    }

    public ArrayList codesFrom(int start)
    {
        // An empty list gives null, not an empty list; otherwise the pairs from start to the end
        // are expanded, and a start beyond size gives a negative count and so an empty result.
        if(size() == 0)
            return null;
        else
            return expand(start, segments.size() - start, true);
    }

    // Decodes the obfuscated string constant
    static 
    {
        char ac[] = "".toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0: // '\0'
                    key = 121;
                    break;

                case 1: // '\001'
                    key = 91;
                    break;

                case 2: // '\002'
                    key = 79;
                    break;

                case 3: // '\003'
                    key = 38;
                    break;

                default:
                    key = 98;
                    break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }
        errorText = new String(ac).intern();
    }

    /**
     * Numbers after which expand inserts separatorCode when another pair follows in the range.
     */
    private static int variableLengthAis[] = {
            10, 21, 22, 240, 241, 242, 243, 250, 251, 253,
            254, 255, 30, 37, 3900, 3901, 3902, 3903, 3904, 3905,
            3906, 3907, 3908, 3909, 3910, 3911, 3912, 3913, 3914, 3915,
            3916, 3917, 3918, 3919, 3920, 3921, 3922, 3923, 3924, 3925,
            3926, 3927, 3928, 3929, 3930, 3931, 3932, 3933, 3934, 3935,
            3936, 3937, 3938, 3939, 400, 401, 402, 403, 420, 421,
            422, 423, 424, 425, 426, 427, 7001, 7002, 7003, 7004,
            7030, 7031, 7032, 7033, 7034, 7035, 7036, 7037, 7038, 7039,
            710, 711, 712, 8001, 8002, 8003, 8004, 8005, 8006, 8007, 8008,
            8017, 8018, 8019, 8020, 8100, 8101, 8102, 8110, 8200, 90, 
            91, 92, 93, 94, 95, 96, 97, 98, 99
    };

}
