package com.alvotec.core;

import java.awt.Font;

public class UnitConverter {

    public static final int UNIT_INCH = 2;
    public static final int UNIT_PIXEL = 0;
    public static final int UNIT_CM = 1;

    public UnitConverter() {
    }

    public static float scaleByDpi(int i, int j)
    {
        float f = cmToInch(i);
        return (float)(((double)j * (double)1.0F) / (double)f);
    }

    public static Font scaleFont(Font font, int i, int j)
    {
        if(j == 2 || j == 1)
            if((float)i < 72F)
            {
                font = new Font(font.getName(), font.getStyle(), font.getSize());
            } else
            {
                double d = (double)font.getSize() * ((double)i * 1.0D) / 72D;
                font = new Font(font.getName(), font.getStyle(), (int)(d + 0.5D));
            }
        return font;
    }

    public static float convertUnits(int i, int j, float f, int k, boolean flag)
    {
        if(i == j)
            return f;
        if(i == 1)
        {
            if(j == 2)
                return f / 2.54F;
            else
                return cmToPixels(k, f, flag);
        }
        if(i == 2)
        {
            if(j == 1)
                return f * 2.54F;
            else
                return inchesToPixels(k, f, flag);
        }
        if(j == 1)
        {
            float f1 = cmToInch(k);
            return f / f1;
        } else
        {
            return f / (float)k;
        }
    }

    public static float scaleByDpiToCm(int i, int j)
    {
        return dpiUnscale(i, j) / 2.54F;
    }

    public static int intCmToInch(int i)
    {
        return (int)((double)i / 2.54D);
    }

    public static int intInchToCm(int i)
    {
        return (int)((double)i * 2.54D);
    }

    public static int inchesToPixels(int i, float f, boolean flag)
    {
        return cmToPixels(i, (float)((double)f * 2.54D), flag);
    }

    public static float cmToInch(float f)
    {
        return f / 2.54F;
    }

    public static float lengthCmToInch(float f)
    {
        return f / 2.54F;
    }

    public static int cmToPixels(int i, float f, boolean flag)
    {
        float f1 = cmToInch(i);
        int j = (int)(f * f1);
        if(!flag && j < 1)
            j = 1;
        return j;
    }

    public static int roundToPixels(float f, boolean flag)
    {
        if(!flag)
        {
            if(f < 1.0F)
                return 1;
            else
                return (int)f;
        } else
        {
            return (int)f;
        }
    }

    public static float dpiUnscale(int i, int j)
    {
        return (float)j / cmToInch(i);
    }
}
