package com.alvotec.core.segment;

import com.alvotec.core.barcode.Settings;

import java.util.ArrayList;

public class StringPair {

    public StringPair(String s, String s1)
    {
        boolean flag = SegmentList.breakOnFirst;
        first = s;
        second = s1;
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
        int i;
        try
        {
            i = Integer.parseInt(first);
        }
        catch(Exception exception)
        {
            return 0;
        }
        return i;
    }

    public ArrayList getSecondChars()
    {
        boolean flag = SegmentList.breakOnFirst;
        if(second == null)
            return null;
        if(second.length() == 0)
            return null;
        ArrayList arraylist = new ArrayList();
        for(int i = 0; i < second.length();)
        {
            arraylist.add(new Integer(second.charAt(i)));
            i++;
            if(flag)
                break;
        }

        return arraylist;
    }

    private String first;
    private String second;
}
