/*
 * Converts lengths between pixels, centimetres and inches for a given resolution, and scales fonts
 * to that resolution. Throughout, cmToInch(dpi) serves as dots per centimetre (dpi / 2.54), which
 * the pixel conversions multiply or divide by.
 */
package com.alvotec.core;

import java.awt.Font;

public class UnitConverter {

    public static final int UNIT_INCH = 2;
    public static final int UNIT_PIXEL = 0;
    public static final int UNIT_CM = 1;

    public UnitConverter() {
    }

    /**
     * Returns the length in centimetres: at 254 dpi there are 100 dots per cm, so 500 pixels gives
     * 5.0.
     */
    public static float scaleByDpi(int dpi, int pixels)
    {
        float dotsPerCm = cmToInch(dpi);
        return (float)((double)pixels / dotsPerCm);
    }

    public static Font scaleFont(Font font, int dpi, int unit)
    {
        // Pixel units return the font unchanged; below 72 dpi a same-size copy is made. Otherwise
        // 12-point at 144 dpi gives 12 * 144 / 72 = 24, rounded half up.
        if(unit == UNIT_INCH || unit == UNIT_CM)
            if(dpi < 72)
            {
                font = new Font(font.getName(), font.getStyle(), font.getSize());
            } else
            {
                double size = (double)font.getSize() * dpi / 72D;
                font = new Font(font.getName(), font.getStyle(), (int)(size + 0.5D));
            }
        return font;
    }

    public static float convertUnits(int fromUnit, int toUnit, float value, int dpi, boolean allowZero)
    {
        // Any unit other than CM or INCH is treated as pixels, and from pixels any target other
        // than CM is treated as inches (value / dpi).
        if(fromUnit == toUnit)
            return value;
        if(fromUnit == UNIT_CM)
        {
            if(toUnit == UNIT_INCH)
                return value / 2.54F;
            else
                return cmToPixels(dpi, value, allowZero);
        }
        if(fromUnit == UNIT_INCH)
        {
            if(toUnit == UNIT_CM)
                return value * 2.54F;
            else
                return inchesToPixels(dpi, value, allowZero);
        }
        if(toUnit == UNIT_CM)
        {
            return value / cmToInch(dpi);
        } else
        {
            return value / dpi;
        }
    }

    public static float pixelsToInches(int dpi, int pixels)
    {
        return pixelsToCm(dpi, pixels) / 2.54F;
    }

    /**
     * Truncates: 5 cm is 1.97 inches and returns 1.
     */
    public static int intCmToInch(int cm)
    {
        return (int)(cm / 2.54D);
    }

    public static int intInchToCm(int inches)
    {
        return (int)(inches * 2.54D);
    }

    public static int inchesToPixels(int dpi, float inches, boolean allowZero)
    {
        return cmToPixels(dpi, (float)(inches * 2.54D), allowZero);
    }

    public static float cmToInch(float cm)
    {
        return cm / 2.54F;
    }

    public static float lengthCmToInch(float cm)
    {
        return cm / 2.54F;
    }

    /**
     * Truncates toward zero and, unless allowZero, raises results below 1 to 1: 0.001 cm at 300
     * dpi is about 0.118 pixels, truncated to 0, then returned as 1.
     */
    public static int cmToPixels(int dpi, float cm, boolean allowZero)
    {
        int pixels = (int)(cm * cmToInch(dpi));
        if(!allowZero && pixels < 1)
            pixels = 1;
        return pixels;
    }

    /**
     * Truncates toward zero; without allowZero any value under 1, negatives included, returns 1.
     */
    public static int roundToPixels(float value, boolean allowZero)
    {
        if(!allowZero)
        {
            if(value < 1.0F)
                return 1;
            else
                return (int)value;
        } else
        {
            return (int)value;
        }
    }

    public static float pixelsToCm(int dpi, int pixels)
    {
        return pixels / cmToInch(dpi);
    }
}
