/*
 * Holds two strings, with helpers returning the first as an int and the second as Integer
 * character codes. Constructing one inverts SegmentList.breakOnFirst whenever Settings.toggle is
 * true.
 */
package com.alvotec.core.segment;

import com.alvotec.core.barcode.Settings;

import java.util.ArrayList;

public class StringPair {

    public StringPair(String ai, String value)
    {
        boolean flag = SegmentList.breakOnFirst;
        first = ai;
        second = value;
        if(Settings.toggle) {
            SegmentList.breakOnFirst = !flag;
        }
    }

    public String getFirst()
    {
        return first;
    }

    public String getSecond()
    {
        return second;
    }

    public int getFirstAsInt()
    {
        try
        {
            // A non-numeric or null first string ends up here as 0, so 0 also stands for a parse
            // failure.
            return Integer.parseInt(first);
        }
        catch(Exception exception)
        {
            return 0;
        }
    }

    public ArrayList getSecondChars()
    {
        boolean flag = SegmentList.breakOnFirst;
        // Null and empty both give null rather than an empty list; otherwise each char becomes its
        // code, so "AB" gives 65, 66.
        if(second == null)
            return null;
        if(second.length() == 0)
            return null;
        ArrayList chars = new ArrayList();
        for(int i = 0; i < second.length();)
        {
            chars.add(new Integer(second.charAt(i)));
            i++;
            if(flag)
                break;
        }

        return chars;
    }

    private String first;
    private String second;
}
