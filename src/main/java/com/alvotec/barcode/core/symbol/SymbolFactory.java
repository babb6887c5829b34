/*
 * Maps an integer symbology number to a new instance of the Settings subclass that draws it. Each
 * call builds a fresh object, so symbols made by separate calls share no instance state. Numbers
 * without a case give null, and the set of numbers is sparse rather than a contiguous range.
 */
package com.alvotec.barcode.core.symbol;

import com.a.a.a.g.encoding.Pdf417Symbol;
import com.a.a.a.g.linear.Code128Writer;
import com.a.a.a.g.linear.FiveRowWriter;
import com.a.a.a.g.linear.Itf14Writer;
import com.a.a.a.g.linear.Pdf417Writer;
import com.a.a.a.g.linear.ThreeRowWriter;
import com.alvotec.barcode.core.symbol.character.CharSymbol;
import com.alvotec.barcode.core.symbol.matrix.DataMatrixSymbol;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.linear.Code39Writer;
import com.alvotec.core.barcode.linear.SymbolEncoder;
import com.alvotec.core.barcode.numeric.Code11Writer;
import com.alvotec.core.barcode.numeric.DateCodeWriter;
import com.alvotec.core.barcode.numeric.ItfWriter;
import com.alvotec.core.barcode.numeric.PostnetWriter;
import com.alvotec.core.barcode.numeric.ShortItfWriter;
import com.alvotec.core.barcode.symbology.Ean13;
import com.alvotec.core.barcode.symbology.Ean8;
import com.alvotec.core.barcode.symbology.Ean8AddOn2;
import com.alvotec.core.barcode.symbology.Ean8AddOn5;
import com.alvotec.core.barcode.symbology.UpcA;
import com.alvotec.core.barcode.symbology.UpcaAddOn2;
import com.alvotec.core.barcode.symbology.UpcaAddOn2Full;
import com.alvotec.core.barcode.symbology.UpcaAddOn5;
import com.alvotec.core.barcode.symbology.UpcaAddOn5Full;
import com.symbol.layout.grid.GridEncoder;

/**
 * Makes the symbol that draws a symbology number, or null for a number no symbol draws.
 */
public class SymbolFactory {

   public static Settings create(int symbology) {
      switch (symbology) {
         case 0: return new CharSymbol();
         case 2: return new ShortItfWriter();
         case 3: return new Code39Writer();
         case 7: return new Ean8();
         case 8: return new Ean8AddOn2();
         case 9: return new Ean8AddOn5();
         case 16: return new UpcaAddOn2();
         // Two classes named Ean13Writer from different packages are used, so both are written
         // with their package: 18 takes the numeric one and 51 the linear one.
         case 18: return new com.alvotec.core.barcode.numeric.Ean13Writer();
         case 19: return new ItfWriter();
         case 20: return new Code11Writer();
         case 21: return new DateCodeWriter();
         case 26: return new SymbolEncoder();
         case 37: return new PostnetWriter();
         case 40: return new UpcA();
         case 41: return new UpcaAddOn2Full();
         case 42: return new UpcaAddOn5Full();
         case 43: return new Ean13();
         case 47: return new UpcaAddOn5();
         case 48: return new Itf14Writer();
         case 49: return new ThreeRowWriter();
         case 50: return new FiveRowWriter();
         case 51: return new com.a.a.a.g.linear.Ean13Writer();
         case 52: return new Code128Writer();
         case 53: return new Pdf417Writer();
         case 101: return new GridEncoder();
         // 102 yields the Data Matrix ECC200 encoder, whose constructor also sets formatId to 102,
         // just as CharSymbol sets 0 for case 0.
         case 102: return new Pdf417Symbol();
         case 103: return new DataMatrixSymbol();
         // Any number without a case, including negatives and gaps such as 1 or 17, gives null, so
         // callers must check the result before using it.
         default: return null;
      }
   }
}
