/*
 * Builds a barcode renderer from a numeric type, the data, optional supplementary data and an
 * ampersand-separated settings string, by asking BarcodeFactory for the instance and then applying
 * the parsed settings before the data.
 */
package com.fennovex.barcode.jasper;

import com.fennovex.barcode.AbstractBarcode;
import com.fennovex.barcode.AbstractEANUPC;
import com.fennovex.barcode.BarcodeFactory;

import java.util.Map;
import java.util.TreeMap;

public class BarcodeGenerator
{
  /**
   * Splits on "&" and then on "="; only the outer string is trimmed. A pair with no value, such as
   * "a" or "a=", is dropped; "a=1=2" keeps only "1"; a repeated key keeps its last value. Null
   * gives an empty map.
   */
  private static Map parseParams(String aParams)
  {
    Map resultMap = new TreeMap();
    if (aParams == null) return resultMap;
    String[] params = aParams.trim().split("&");
    for (int i = 0; i < params.length; i++) {
      String[] attrs = params[i].split("=");
      if (attrs.length >= 2) {
        resultMap.put(attrs[0], attrs[1]);
      }
    }
    return resultMap;
  }
  
  public static IJasperRenderer draw(int aType, String aData, String aSupData, String aParams)
  {
    AbstractBarcode barcode = BarcodeFactory.createBarcode(aType);
    barcode.constructBarcodeSettingFromIReport(parseParams(aParams));
    barcode.setData(aData);
    // Supplementary data applies only to EAN/UPC instances, and only when it is non-null.
    if ((barcode instanceof AbstractEANUPC)) {
      AbstractEANUPC eanBar = (AbstractEANUPC)barcode;
      if (aSupData != null) eanBar.setSupData(aSupData);
    }
    return barcode;
  }
}
