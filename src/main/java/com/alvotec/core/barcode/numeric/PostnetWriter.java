package com.alvotec.core.barcode.numeric;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.render.layout.LayoutState;

/**
 * Postnet.
 */
public class PostnetWriter extends Settings {

  public PostnetWriter() {
    formatId = 37;
  }

  @Override
  public LayoutState[] encodeModules(int[] digits) {
    throw new UnsupportedOperationException();
  }
}
