/*
 * Builds a linear barcode from parser codes, on top of BaseEncoder. readCodes drops the
 * application-identifier length markers and passes the rest to SymbolCodec.compress with a leading
 * FNC1. addChecksum appends a position-weighted sum taken modulo 103. encodeModules turns symbol
 * values into layout units from the start, code and stop patterns, and toLabels builds the
 * human-readable line with identifiers in parentheses. readCodes, addChecksum and encodeModules
 * filter length markers with the same range test, so each accepts codes that still contain them.
 */
package com.alvotec.core.barcode.linear;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

public class SymbolEncoder extends BaseEncoder {
   public SymbolEncoder() {
      formatId = 26;
      unitWidth = DEFAULT_UNIT;
   }

   private int measureLength(int[] codes) {
      // One fixed-width slot for each value, the start code included, plus the length of the stop
      // pattern; encodeModules sizes its unit array from this.
      return codes.length * SYMBOL_LENGTH + STOP_PATTERN.length;
   }

   @Override
   public int[] acceptCodes(int[] codes) {
      // What counts as a control code is decided by MarkupParser.removeControlCodes; this encoder
      // only delegates.
      return MarkupParser.removeControlCodes(codes);
   }

   @Override
   public TextLabel[] toLabels(int[] codes, boolean withChecksum) {
      boolean breakEarly = BaseEncoder.loopBreak;
      // FNC1 markers do not appear in the human-readable text
      int index = 0;
      int fnc1Count = 0;
      // The first pass counts FNC1 markers so that visible can be sized exactly. The second pass
      // copies every other code in order.
      while (index < codes.length) {
         if (codes[index] == MarkupParser.FNC1_CODE) {
            fnc1Count++;
         }
         index++;
         if (breakEarly) {
            Settings.enabled ^= true;
            break;
         }
      }
      int[] visible = new int[codes.length - fnc1Count];
      int source = 0;
      int target = 0;
      while (source < codes.length) {
         if (codes[source] != MarkupParser.FNC1_CODE) {
            visible[target] = codes[source];
            target++;
         }
         source++;
         if (breakEarly) {
            break;
         }
      }
      TextLabel[] labels = new TextLabel[1];
      int scan = 0;
      int markerCount = 0;
      // Each length marker is itself dropped but adds '(' and ')', so it costs one extra slot: a
      // marker plus two digits takes three slots in visible and four ("(01)") in text.
      while (scan < visible.length) {
         if (visible[scan] >= MarkupParser.AI_LENGTH_2 && visible[scan] <= MarkupParser.AI_LENGTH_7 || visible[scan] >= MarkupParser.FIRST_AI_LENGTH_2 && visible[scan] <= MarkupParser.FIRST_AI_LENGTH_7) {
            markerCount++;
         }
         scan++;
         if (breakEarly) {
            break;
         }
      }
      // every length marker is replaced by parentheses around the digits that follow it
      int[] text = new int[visible.length + markerCount];
      int inPos = 0;
      int out = 0;
      while (inPos < visible.length) {
         int next;
         if (visible[inPos] >= MarkupParser.AI_LENGTH_2 && visible[inPos] <= MarkupParser.AI_LENGTH_7 || visible[inPos] >= MarkupParser.FIRST_AI_LENGTH_2 && visible[inPos] <= MarkupParser.FIRST_AI_LENGTH_7) {
            int pos = out + 1;
            text[out] = '(';
            int marker = visible[inPos];
            // The labelled blocks map a marker to the number of identifier digits: AI_LENGTH_n and
            // FIRST_AI_LENGTH_n both give n, for n from 2 to 7. Both seven cases leave the blocks
            // without assigning, so length starts at 7, and a marker matching no case gets 2.
            int length = 7;
            lengthSet: {
               lengthTwo: {
                  sixB: {
                     fiveB: {
                        fourB: {
                           threeB: {
                              twoB: {
                                 sevenA: {
                                    sixA: {
                                       fiveA: {
                                          fourA: {
                                             switch (marker) {
                                                case MarkupParser.AI_LENGTH_2:
                                                   if (breakEarly) {
                                                      break;
                                                   }
                                                   break lengthTwo;
                                                case MarkupParser.AI_LENGTH_3:
                                                   break;
                                                case MarkupParser.AI_LENGTH_4:
                                                   break fourA;
                                                case MarkupParser.AI_LENGTH_5:
                                                   break fiveA;
                                                case MarkupParser.AI_LENGTH_6:
                                                   break sixA;
                                                case MarkupParser.AI_LENGTH_7:
                                                   break sevenA;
                                                default:
                                                   switch (marker) {
                                                      case MarkupParser.FIRST_AI_LENGTH_2:
                                                         break twoB;
                                                      case MarkupParser.FIRST_AI_LENGTH_3:
                                                         break threeB;
                                                      case MarkupParser.FIRST_AI_LENGTH_4:
                                                         break fourB;
                                                      case MarkupParser.FIRST_AI_LENGTH_5:
                                                         break fiveB;
                                                      case MarkupParser.FIRST_AI_LENGTH_6:
                                                         break sixB;
                                                      case MarkupParser.FIRST_AI_LENGTH_7:
                                                         break lengthSet;
                                                      default:
                                                         break lengthTwo;
                                                   }
                                             }
                                             if (!breakEarly) {
                                                length = 3;
                                                break lengthSet;
                                             }
                                          }
                                          if (!breakEarly) {
                                             length = 4;
                                             break lengthSet;
                                          }
                                       }
                                       if (!breakEarly) {
                                          length = 5;
                                          break lengthSet;
                                       }
                                    }
                                    if (!breakEarly) {
                                       length = 6;
                                       break lengthSet;
                                    }
                                 }
                                 if (!breakEarly) {
                                    break lengthSet;
                                 }
                              }
                              if (!breakEarly) {
                                 break lengthTwo;
                              }
                           }
                           if (!breakEarly) {
                              length = 3;
                              break lengthSet;
                           }
                        }
                        if (!breakEarly) {
                           length = 4;
                           break lengthSet;
                        }
                     }
                     if (!breakEarly) {
                        length = 5;
                        break lengthSet;
                     }
                  }
                  if (breakEarly) {
                     break lengthSet;
                  }
                  length = 6;
                  break lengthSet;
               }
               length = 2;
            }
            // Copies the length codes after the marker and then closes with ')', so at least
            // length codes must follow the marker. For a two-digit marker followed by '0', '1',
            // '2' the text becomes "(01)" and '2' is copied on the next pass. inPos += length
            // together with the inPos++ below skips the marker and the copied digits.
            int copied = 0;
            int end;
            while (true) {
               if (copied >= length) {
                  end = pos;
                  break;
               }
               end = pos + 1;
               text[pos] = visible[inPos + copied + 1];
               copied++;
               if (breakEarly) {
                  break;
               }
               pos = end;
            }
            out = end + 1;
            text[end] = ')';
            inPos += length;
            if (breakEarly) {
               next = out + 1;
               text[out] = visible[inPos];
               out = next;
            }
         } else {
            next = out + 1;
            text[out] = visible[inPos];
            out = next;
         }
         inPos++;
         if (breakEarly) {
            break;
         }
      }
      // Only one label is produced, placed at the inherited labelOffset.
      labels[0] = new TextLabel();
      labels[0].text = DigitText.toText(text);
      labels[0].offsetY = labelOffset;
      return labels;
   }

   @Override
   public final int[] addChecksum(int[] codes) {
      boolean breakEarly = BaseEncoder.loopBreak;
      // length markers are skipped, FNC1 is weighted as value 102
      int[] values = new int[codes.length];
      int index = 0;
      int count = 0;
      // Markers are skipped so they take no weighted position; count ends as the number of kept
      // values.
      while (index < codes.length) {
         if ((codes[index] < MarkupParser.AI_LENGTH_2 || codes[index] > MarkupParser.AI_LENGTH_7) && (codes[index] < MarkupParser.FIRST_AI_LENGTH_2 || codes[index] > MarkupParser.FIRST_AI_LENGTH_7 || breakEarly)) {
            int next;
            if (codes[index] == MarkupParser.FNC1_CODE) {
               next = count + 1;
               // FNC1 takes part in the checksum as its symbol value, not as its marker code.
               values[count] = FNC1;
               if (breakEarly) {
                  count = next;
                  next = count + 1;
                  values[count] = codes[index];
               }
            } else {
               next = count + 1;
               values[count] = codes[index];
            }
            count = next;
         }
         index++;
         if (breakEarly) {
            break;
         }
      }
      // The start code gets weight 1 and each later value its own position as weight. Start 104
      // with values 33 and 34 gives 104 + 33 * 1 + 34 * 2 = 205, and 205 % 103 = 102.
      int sum = codes[0];
      int position = 1;
      while (position < count) {
         sum += values[position] * position;
         position++;
         if (breakEarly) {
            break;
         }
      }
      // The remainder, from 0 to 102, goes to DigitText.append together with the original codes,
      // markers included.
      return DigitText.append(codes, sum % 103);
   }

   @Override
   public int[] readCodes(MarkupParser parser) {
      boolean breakEarly = BaseEncoder.loopBreak;
      int[] codes = parser.getCodes(true);
      int[] values = new int[codes.length];
      int index = 0;
      int count = 0;
      // Strips length markers and keeps FNC1 as the marker code so that compress can recognise it.
      // values is sized to the input and trimmed to count afterwards.
      while (index < codes.length) {
         if ((codes[index] < MarkupParser.AI_LENGTH_2 || codes[index] > MarkupParser.AI_LENGTH_7) && (codes[index] < MarkupParser.FIRST_AI_LENGTH_2 || codes[index] > MarkupParser.FIRST_AI_LENGTH_7 || breakEarly)) {
            int next;
            if (codes[index] == MarkupParser.FNC1_CODE) {
               next = count + 1;
               values[count] = MarkupParser.FNC1_CODE;
               if (breakEarly) {
                  count = next;
                  next = count + 1;
                  values[count] = codes[index];
               }
            } else {
               next = count + 1;
               values[count] = codes[index];
            }
            count = next;
         }
         index++;
         if (breakEarly) {
            break;
         }
      }
      int[] trimmed = new int[count];
      System.arraycopy(values, 0, trimmed, 0, count);
      // The result begins with the start code chosen by compress, followed by an FNC1 value,
      // because leadingFnc1 is true.
      return SymbolCodec.compress(trimmed, true);
   }

   @Override
   public LayoutState[] encodeModules(int[] codes) {
      boolean breakEarly = BaseEncoder.loopBreak;
      int[] values = new int[codes.length];
      int index = 0;
      int count = 0;
      while (index < codes.length) {
         // Length markers are skipped; every other value is used directly as an index into
         // CODE_PATTERNS below.
         if ((codes[index] < MarkupParser.AI_LENGTH_2 || codes[index] > MarkupParser.AI_LENGTH_7) && (codes[index] < MarkupParser.FIRST_AI_LENGTH_2 || codes[index] > MarkupParser.FIRST_AI_LENGTH_7 || breakEarly)) {
            values[count] = codes[index];
            count++;
         }
         index++;
         if (breakEarly) {
            break;
         }
      }
      // Every unit gets its own LayoutState before any pattern is written into it.
      LayoutState[] units = new LayoutState[measureLength(values)];
      int unit = 0;
      while (unit < units.length) {
         units[unit] = new LayoutState();
         unit++;
         if (breakEarly) {
            break;
         }
      }
      int position;
      // Only values[0] selects the start pattern. A first value that is none of the three start
      // codes writes no start pattern, so the codes begin at unit 0.
      startWritten: {
         if (values[0] == START_A) {
            position = writePattern(units, 0, START_A_PATTERN, false);
            if (!breakEarly) {
               break startWritten;
            }
         } else {
            position = 0;
         }
         if (values[0] == START_B) {
            position = writePattern(units, position, START_B_PATTERN, false);
            if (!breakEarly) {
               break startWritten;
            }
         }
         if (values[0] == START_C) {
            position = writePattern(units, position, START_C_PATTERN, false);
         }
      }
      // Values from index 1 onward must be valid indexes into CODE_PATTERNS. Each writePattern
      // call returns the position where the next pattern starts.
      int symbol = 1;
      while (symbol < count) {
         position = writePattern(units, position, CODE_PATTERNS[values[symbol]], false);
         symbol++;
         if (breakEarly) {
            break;
         }
      }
      // The stop pattern closes the symbol, and its returned position is not used because nothing
      // follows it.
      writePattern(units, position, STOP_PATTERN, true);
      if (Settings.enabled) {
         BaseEncoder.loopBreak = !breakEarly;
      }
      return units;
   }
}
