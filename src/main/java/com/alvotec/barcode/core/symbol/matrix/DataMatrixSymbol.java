package com.alvotec.barcode.core.symbol.matrix;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.render.layout.LayoutState;

/**
 * QR Code.
 */
public class DataMatrixSymbol extends Settings {
   public int mode;
   public int rowHeight;
   public int errorLevel;
   public int maxRows;

   public DataMatrixSymbol() {
      formatId = 103;
   }

   @Override
   public LayoutState[][] encodeRows(int[] codes) {
      throw new UnsupportedOperationException();
   }
}
