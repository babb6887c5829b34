/*
 * Bridges the encoders' int character-code arrays and strings: toText casts each code to a char,
 * with null giving an empty string, and append returns a new array one longer with the value last.
 */
package com.alvotec.core.barcode.text;

/**
 * Turns code arrays into label text and appends check characters.
 */
public class DigitText {

   public static String toText(int[] codes) {
      StringBuilder text = new StringBuilder();
      for (int i = 0; codes != null && i < codes.length; i++) {
         text.append((char) codes[i]);
      }
      return text.toString();
   }

   public static int[] append(int[] codes, int value) {
      int[] result = new int[codes.length + 1];
      System.arraycopy(codes, 0, result, 0, codes.length);
      result[codes.length] = value;
      return result;
   }
}
