/*
 * Answers GET requests with a Code39 barcode drawn straight onto the response stream. Its content
 * type, headers and data come from six strings built once when the class loads.
 */
package com.fennovex.barcode.servlet;

import com.alvotec.core.barcode.Settings;
import com.fennovex.barcode.Code39;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BarcodeServlet extends HttpServlet
{
  /**
   * Read once at the start of each request; when it is non-zero, a request that finishes without
   * error flips Settings.guardSwitch.
   */
  public static int guardFlag;
  /**
   * Filled by the static initializer; doGet uses index 0 as the content type, 1 and 3 as header
   * names, 5 as their value, 2 as the date header name and 4 as the barcode data.
   */
  private static final String[] constants;

  static {
    String[] values = new String[6];
    values[0] = decode("");
    values[1] = decode("");
    values[2] = decode("");
    values[3] = decode("");
    values[4] = decode("");
    values[5] = decode("");
    constants = values;
  }

  // XOR-decodes each character with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 17;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded results share one String instance.
    return new String(chars).intern();
  }
  
  public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException
  {
int i = guardFlag;
    Code39 barcode = null;
    try {
      barcode = new Code39();
      barcode.setData(constants[4]);
      

      // Content type and headers must be set before drawBarcode writes the first byte, or the
      // container may ignore them.
      ServletOutputStream out = res.getOutputStream();
      res.setContentType(constants[0]);
      res.setHeader(constants[1], constants[5]);
      
      res.setHeader(constants[3], constants[5]);
      
      // Time 0 is the start of the epoch, so this date header always lies in the past.
      res.setDateHeader(constants[2], 0L);
      
      barcode.drawBarcode(out);
    }
    catch (Exception e) {
      // Any failure, including one while drawing, is wrapped in a ServletException, so the flip
      // below does not happen.
      throw new ServletException(e);
    }
    if (i != 0) {
      // XOR with true flips the boolean on every request where the copied flag was non-zero.
      Settings.guardSwitch ^= true;
    }
  }
}
