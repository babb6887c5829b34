package com.alvotec.core.barcode.ecc;

/**
 * Reed-Solomon check words over GF(size) built from a primitive polynomial. The generator's first
 * root is alpha^1 for the Data Matrix field (301) and alpha^0 for the others (QR Code's 285).
 */
public class ReedSolomonEncoder {

   /** Writes eccLen check words into data after its first dataLen words. */
   public void encode(int[] data, int dataLen, int eccLen, int size, int poly) {
      // Builds log and antilog tables over the size - 1 non-zero elements, the polynomial reducing
      // each overflow. log[0] is never set, so multiply tests for zero first.
      int[] exp = new int[size];
      int[] log = new int[size];
      int value = 1;
      for (int i = 0; i < size - 1; i++) {
         exp[i] = value;
         log[value] = i;
         value <<= 1;
         if (value >= size) {
            value ^= poly;
         }
      }
      int firstRoot = poly == 301 ? 1 : 0;
      // generator coefficients, highest degree first, leading 1 left out
      int[] gen = new int[eccLen + 1];
      gen[0] = 1;
      for (int i = 0; i < eccLen; i++) {
         int root = exp[(i + firstRoot) % (size - 1)];
         // Multiplies the generator by (x - root) from the top, so gen[j - 1] still holds its
         // previous value.
         for (int j = i + 1; j > 0; j--) {
            gen[j] ^= multiply(gen[j - 1], root, exp, log, size);
         }
      }
      int[] rem = new int[eccLen];
      // Long division with rem as the running remainder. eccLen must be at least 1, and data needs
      // room for dataLen + eccLen words.
      for (int i = 0; i < dataLen; i++) {
         int factor = data[i] ^ rem[0];
         System.arraycopy(rem, 1, rem, 0, eccLen - 1);
         rem[eccLen - 1] = 0;
         for (int j = 0; j < eccLen; j++) {
            rem[j] ^= multiply(gen[j + 1], factor, exp, log, size);
         }
      }
      System.arraycopy(rem, 0, data, dataLen, eccLen);
   }

   private static int multiply(int a, int b, int[] exp, int[] log, int size) {
      if (a == 0 || b == 0) {
         return 0;
      }
      return exp[(log[a] + log[b]) % (size - 1)];
   }
}
