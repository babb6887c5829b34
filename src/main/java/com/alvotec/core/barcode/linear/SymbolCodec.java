/*
 * Turns a sequence of character codes into linear-barcode symbol values, using three code sets: A
 * for control characters, B for printable text and C for digit pairs. compress picks a start code
 * with classify and then walks the input from left to right. It emits values through codeValue and
 * adds switch, shift or FNC1 values whenever a lookahead helper (countDigits, allDigits,
 * hasControlAhead, isControl, isLowerRange) favours another set. The local mode variable in
 * compress is the only state carried from one step to the next.
 */
package com.alvotec.core.barcode.linear;

import com.a.a.a.markup.MarkupParser;

class SymbolCodec {
   /**
    * Internal mode numbers shared by compress and codeValue; they select a mapping and are never
    * written to the output themselves.
    */
   private static final int CODE_SET_A = 1;
   private static final int CODE_SET_B = 2;
   private static final int CODE_SET_C = 3;

   // maps a character to its symbol value in the given code set
   private static int codeValue(int mode, int value, int nextValue) {
      // The FNC1 marker code from the parser becomes the FNC1 symbol value whatever the current
      // mode is, so FNC1 can be written in any code set.
      if (value == MarkupParser.FNC1_CODE) {
         return BaseEncoder.FNC1;
      }
      switch (mode) {
         case CODE_SET_A:
            // Set A: control codes 0 to 31 become values 64 to 95, other characters move down by 32.
            return value < 32 ? value + 64 : value - 32;
         case CODE_SET_B:
            // Set B shifts every character down by 32, so space (32) becomes 0 and 'a' (97)
            // becomes 65.
            return value - 32;
         case CODE_SET_C:
            // Set C packs two digits into one value: for '4' and '7' this gives (52 - 48) * 10 +
            // (55 - 48) = 47. The caller must make sure both value and nextValue are digits.
            return (value - '0') * 10 + (nextValue - '0');
         default:
            // compress only ever passes the three set constants, so -1 is reached only for an
            // unknown mode.
            return -1;
      }
   }

   /**
    * Exactly two digits, or four or more leading digits, start in set C, so "1234" starts in C
    * while "123" starts in B. A control character followed by a lower-range character starts in A.
    * Anything else starts in B, including empty or one-character input.
    */
   private static int classify(int[] codes) {
      if (codes.length == 2 && isDigit(codes[0]) && isDigit(codes[1])) {
         return BaseEncoder.START_C;
      }
      if (codes.length >= 4 && allDigits(codes, 0, 4)) {
         return BaseEncoder.START_C;
      }
      if (codes.length > 1 && isControl(codes[0]) && isLowerRange(codes[1])) {
         return BaseEncoder.START_A;
      }
      return BaseEncoder.START_B;
   }

   private static boolean isDigit(int value) {
      return value >= '0' && value <= '9';
   }

   /**
    * Bounds-checked, so compress can call it with pos equal to the input length right after the
    * last digit pair.
    */
   private static boolean isSeparator(int[] codes, int index) {
      return index < codes.length && codes[index] == MarkupParser.FNC1_CODE;
   }

   /**
    * Stops at the end of the array and then returns true, so a short tail still counts as all
    * digits. For that reason callers check the length first: classify needs at least four codes
    * and compress needs pos + 3 < length.
    */
   private static boolean allDigits(int[] codes, int start, int count) {
      boolean breakEarly = BaseEncoder.loopBreak;
      int length = codes.length;
      int index = start;
      while (index < start + count && (index < length || breakEarly)) {
         if (!isDigit(codes[index])) {
            return false;
         }
         index++;
         if (breakEarly) {
            break;
         }
      }
      return true;
   }

   // splits the input into runs of code sets A, B and C and returns the symbol values
   protected static int[] compress(int[] input, boolean leadingFnc1) {
      boolean breakEarly = BaseEncoder.loopBreak;
      // Scratch output with a fixed capacity of 2000 values; only the used prefix is copied into
      // the result at the end.
      int[] buffer = new int[2000];
      int startCode = classify(input);
      int mode;
      if (startCode == BaseEncoder.START_A && !breakEarly) {
         mode = CODE_SET_A;
      } else if (startCode == BaseEncoder.START_B && !breakEarly) {
         mode = CODE_SET_B;
      } else {
         mode = CODE_SET_C;
      }
      // The start code takes slot 0. With leadingFnc1 an FNC1 value follows it, so output starts
      // at index 2 while input still starts at index 0.
      buffer[0] = startCode;
      int out;
      int pos;
      if (leadingFnc1) {
         buffer[1] = BaseEncoder.FNC1;
         pos = 0;
         out = 2;
      } else {
         pos = 0;
         out = 1;
      }
      while (pos < input.length) {
         // In set C, the whole digit pairs at pos are written first. With 5 digits ahead, 5 / 2 =
         // 2 pairs use 4 digits and leave one digit at pos.
         if (mode == CODE_SET_C) {
            int digitCount = countDigits(input, pos);
            int pair = 0;
            while (pair < digitCount / 2) {
               int next = out + 1;
               buffer[out] = codeValue(CODE_SET_C, input[pos], input[pos + 1]);
               pos += 2;
               pair++;
               if (breakEarly) {
                  out = next;
                  break;
               }
               out = next;
            }
            leaveC: {
               // After an even run, an FNC1 that follows is written and set C continues. Otherwise
               // a control character followed by a lower-range character switches to A, and
               // anything else switches to B.
               if (digitCount % 2 == 0) {
                  int next;
                  if (isSeparator(input, pos)) {
                     next = out + 1;
                     buffer[out] = BaseEncoder.FNC1;
                     pos++;
                     if (!breakEarly) {
                        out = next;
                        mode = CODE_SET_C;
                        break leaveC;
                     }
                  } else {
                     next = out;
                  }
                  if (pos + 2 < input.length && isControl(input[pos]) && isLowerRange(input[pos + 1])) {
                     out = next + 1;
                     buffer[next] = BaseEncoder.SWITCH_A;
                     if (!breakEarly) {
                        mode = CODE_SET_A;
                        break leaveC;
                     }
                     next = out;
                  }
                  out = next + 1;
                  buffer[next] = BaseEncoder.SWITCH_B;
                  if (!breakEarly) {
                     mode = CODE_SET_B;
                     break leaveC;
                  }
               }
               int next;
               // An odd run leaves one digit at pos, so the lookahead skips it and checks pos + 1
               // and pos + 2. The leftover digit is then written as a value of the new set.
               if (pos + 3 < input.length && isControl(input[pos + 1]) && isLowerRange(input[pos + 2])) {
                  next = out + 1;
                  buffer[out] = BaseEncoder.SWITCH_A;
                  if (!breakEarly) {
                     out = next;
                     mode = CODE_SET_A;
                  } else {
                     out = next + 1;
                     buffer[next] = BaseEncoder.SWITCH_B;
                     mode = CODE_SET_B;
                  }
               } else {
                  next = out;
                  out = next + 1;
                  buffer[next] = BaseEncoder.SWITCH_B;
                  mode = CODE_SET_B;
               }
            }
            // Restarts the loop so that the branch for the new mode handles the current position.
            if (!breakEarly) {
               continue;
            }
         }
         int following;
         encoded: {
            int afterSwitch;
            if (mode == CODE_SET_A) {
               int nextOut;
               int nextPos;
               // In set A a run of four or more digits switches to C. For an odd run, the first
               // digit is first written in A so that C gets an even count: "12345" gives '1', then
               // SWITCH_C, then the pairs 23 and 45.
               if (isDigit(input[pos])) {
                  if (pos + 3 < input.length && allDigits(input, pos, 4)) {
                     if (countDigits(input, pos) % 2 == 1) {
                        buffer[out] = codeValue(CODE_SET_A, input[pos], 0);
                        out++;
                        pos++;
                     }
                     afterSwitch = out + 1;
                     buffer[out] = BaseEncoder.SWITCH_C;
                     if (!breakEarly) {
                        out = afterSwitch;
                        mode = CODE_SET_C;
                        continue;
                     }
                     out = afterSwitch;
                     mode = CODE_SET_C;
                  }
                  nextOut = out + 1;
                  nextPos = pos + 1;
                  buffer[out] = codeValue(CODE_SET_A, input[pos], 0);
                  if (!breakEarly) {
                     out = nextOut;
                     pos = nextPos;
                     continue;
                  }
                  out = nextOut;
                  pos = nextPos;
               }
               // For a lower-range character in set A, if another control character comes before
               // the next lower-range one, SHIFT encodes just this character in B and A continues.
               // Otherwise, or when fewer than two codes follow, the encoder switches to B.
               if (isLowerRange(input[pos])) {
                  if (pos + 2 < input.length) {
                     following = pos + 1;
                     if (hasControlAhead(input, following)) {
                        int shifted = out + 1;
                        buffer[out] = BaseEncoder.SHIFT;
                        out = shifted + 1;
                        buffer[shifted] = codeValue(CODE_SET_B, input[pos], 0);
                        if (!breakEarly) {
                           break encoded;
                        }
                        pos = following;
                     }
                  }
                  int switched = out + 1;
                  buffer[out] = BaseEncoder.SWITCH_B;
                  if (!breakEarly) {
                     out = switched;
                     mode = CODE_SET_B;
                     continue;
                  }
                  out = switched;
                  mode = CODE_SET_B;
               }
               nextOut = out + 1;
               nextPos = pos + 1;
               buffer[out] = codeValue(CODE_SET_A, input[pos], 0);
               if (!breakEarly) {
                  out = nextOut;
                  pos = nextPos;
                  continue;
               }
               out = nextOut;
               pos = nextPos;
            }
            if (mode != CODE_SET_B) {
               continue;
            }
            int nextOut;
            textDone: {
               // Same digit rule as in set A, except that the odd leading digit is written as a
               // set B value.
               if (isDigit(input[pos])) {
                  if (pos + 3 < input.length && allDigits(input, pos, 4)) {
                     if (countDigits(input, pos) % 2 == 1) {
                        buffer[out] = codeValue(CODE_SET_B, input[pos], 0);
                        out++;
                        pos++;
                     }
                     afterSwitch = out + 1;
                     buffer[out] = BaseEncoder.SWITCH_C;
                     if (!breakEarly) {
                        out = afterSwitch;
                        mode = CODE_SET_C;
                        continue;
                     }
                     out = afterSwitch;
                     mode = CODE_SET_C;
                  }
                  nextOut = out + 1;
                  following = pos + 1;
                  buffer[out] = codeValue(CODE_SET_B, input[pos], 0);
                  if (!breakEarly) {
                     break textDone;
                  }
                  out = nextOut;
                  pos = following;
               }
               // For a control character in set B, SHIFT encodes it alone when no further control
               // comes before the next lower-range character. If another control does come first,
               // it switches to A so the run of controls is written without repeated shifts.
               if (isControl(input[pos])) {
                  if (pos + 2 < input.length) {
                     int lookahead = pos + 1;
                     if (!hasControlAhead(input, lookahead)) {
                        int shifted = out + 1;
                        buffer[out] = BaseEncoder.SHIFT;
                        out = shifted + 1;
                        buffer[shifted] = codeValue(CODE_SET_A, input[pos], 0);
                        if (!breakEarly) {
                           pos = lookahead;
                           continue;
                        }
                        pos = lookahead;
                     }
                  }
                  int switched = out + 1;
                  buffer[out] = BaseEncoder.SWITCH_A;
                  if (!breakEarly) {
                     out = switched;
                     mode = CODE_SET_A;
                     continue;
                  }
                  out = switched;
                  mode = CODE_SET_A;
               }
               // Ordinary set B character: both the textDone and the encoded exits end at pos =
               // following, which moves on by one.
               nextOut = out + 1;
               following = pos + 1;
               buffer[out] = codeValue(CODE_SET_B, input[pos], 0);
               if (breakEarly) {
                  out = nextOut;
                  break;
               }
            }
            out = nextOut;
         }
         pos = following;
      }
      // a trailing code set switch is dropped
      int last = out - 1;
      // SHIFT is not checked here. A switch is left last when the data ends right after a mode
      // change, for example an even digit run at the very end, which writes SWITCH_B.
      if (buffer[last] == BaseEncoder.SWITCH_A || buffer[last] == BaseEncoder.SWITCH_B || buffer[last] == BaseEncoder.SWITCH_C) {
         out--;
      }
      int[] result = new int[out];
      System.arraycopy(buffer, 0, result, 0, out);
      return result;
   }

   /**
    * Every value of 31 or less counts as a control character; there is no lower bound.
    */
   private static boolean isControl(int value) {
      return value <= 31;
   }

   // true if a control character comes before the next lower-range character
   private static boolean hasControlAhead(int[] codes, int index) {
      boolean breakEarly = BaseEncoder.loopBreak;
      // Characters that are neither control nor lower-range are skipped. Reaching the end without
      // meeting either kind returns false.
      while (index < codes.length) {
         if (isLowerRange(codes[index])) {
            return false;
         }
         if (isControl(codes[index])) {
            return true;
         }
         index++;
         if (breakEarly) {
            break;
         }
      }
      return false;
   }

   /**
    * Length of the digit run starting at index; 0 when index is at or past the end, or is not on a
    * digit.
    */
   private static int countDigits(int[] codes, int index) {
      boolean breakEarly = BaseEncoder.loopBreak;
      int count = 0;
      while (index < codes.length && isDigit(codes[index])) {
         count++;
         index++;
         if (breakEarly) {
            break;
         }
      }
      return count;
   }

   /**
    * Codes 96 to 127 inclusive, which in ASCII run from backquote through the lower-case letters
    * to DEL.
    */
   private static boolean isLowerRange(int value) {
      return value >= 96 && value <= 127;
   }
}
