/*
 * Adapts BarcodeRenderer to a setter-based front end, where most setters forward to a renderer
 * setter. constructBarcodeSettingFromIReport reaches those setters by name through reflection,
 * using a parameter map. drawBarcode writes the image from generate through ImageIO to a file or
 * stream. render lets a JasperReports image element draw the barcode into given bounds. Subclasses
 * pick the symbology by passing it to the constructor.
 */
package com.fennovex.barcode;

import com.alvotec.core.BarcodeRenderer;
import com.fennovex.barcode.jasper.IJasperRenderer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReportsContext;

/**
 * The barcode renderer with the front end's setters, its file and stream output and its
 * JasperReports rendering.
 */
public abstract class AbstractBarcode extends BarcodeRenderer implements IJasperRenderer
{
  /**
   * A random id made once per instance and returned by getId to identify this renderable.
   */
  private final String id = UUID.randomUUID().toString();

  // a module of one pixel and bars 50 pixels high until the user sets x and y
  protected AbstractBarcode(int symbology)
  {
    setSymbology(symbology);
    setCellWidth(1);
    setCellHeight(50);
  }

  public void setX(float x)
  {
    setCellWidth(x);
  }

  public void setY(float y)
  {
    setCellHeight(y);
  }

  public void setLeftMargin(float margin)
  {
    setMarginLeft(margin);
  }

  public void setRightMargin(float margin)
  {
    setMarginRight(margin);
  }

  public void setTopMargin(float margin)
  {
    setMarginTop(margin);
  }

  public void setBottomMargin(float margin)
  {
    setMarginBottom(margin);
  }

  public void setResolution(int resolution)
  {
    setDpi(resolution);
  }

  public void setProcessTilde(boolean processTilde)
  {
    setTextVisible(processTilde);
  }

  public void setShowText(boolean showText)
  {
    setShowBorder(showText);
  }

  public void setAddCheckSum(boolean addCheckSum)
  {
    setInverted(addCheckSum);
  }

  /** Writes the barcode to the file in the format its extension names: png, jpg, jpeg or gif. */
  public void drawBarcode(String path) throws Exception
  {
    // The format is the text after the last dot, lower-cased. With no dot, lastIndexOf gives -1
    // and the whole path becomes the format name, which then fails in write unless a writer has
    // that name.
    String format = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    write(format, new File(path));
  }

  /** Writes the barcode to the stream as PNG. */
  public void drawBarcode(OutputStream out) throws Exception
  {
    write("png", out);
  }

  private void write(String format, Object target) throws Exception
  {
    BufferedImage image = generate();
    // ImageIO.write returns false when no writer handles the format; this surfaces as
    // IllegalArgumentException carrying the format name. target is always a File or an
    // OutputStream, from the two drawBarcode methods.
    boolean written = target instanceof File ? ImageIO.write(image, format, (File) target)
        : ImageIO.write(image, format, (OutputStream) target);
    if (!written) {
      throw new IllegalArgumentException(format);
    }
  }

  /** Applies each report parameter that names a setter, such as x=2 or showText=false. */
  public void constructBarcodeSettingFromIReport(Map params)
  {
    // Keys and values must be Strings, and a null key throws NullPointerException at key.length().
    for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      String key = (String) entry.getKey();
      String value = (String) entry.getValue();
      if (key.length() == 0) {
        continue;
      }
      // For example, key rowCount gives setRowCount.
      String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
      Method[] methods = getClass().getMethods();
      for (int i = 0; i < methods.length; i++) {
        // Public one-argument methods with that name are tried in turn. One whose parameter type
        // parse cannot convert is passed over, and the first successful invoke ends the search. A
        // key with no such setter is ignored.
        if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1) {
          // A non-numeric value throws NumberFormatException for float and int setters; for
          // boolean ones, any string but true (in any case) gives false.
          Object argument = parse(methods[i].getParameterTypes()[0], value);
          if (argument != null) {
            try {
              methods[i].invoke(this, argument);
            }
            catch (ReflectiveOperationException e) {
              // Reflective failures, including an exception thrown inside the setter, are rethrown
              // with the key as the message.
              throw new IllegalArgumentException(key, e);
            }
            break;
          }
        }
      }
    }
  }

  private static Object parse(Class type, String value)
  {
    if (type == float.class) {
      return Float.valueOf(value);
    }
    if (type == int.class) {
      return Integer.valueOf(value);
    }
    // Only float, int and boolean parameters are converted; null marks every other type as
    // unsupported.
    return type == boolean.class ? Boolean.valueOf(value) : null;
  }

  @Override
  public String getId()
  {
    return id;
  }

  @Override
  public void render(JasperReportsContext context, Graphics2D graphics, Rectangle2D bounds) throws JRException
  {
    // Any failure from the renderer is wrapped in JRException, the checked exception this method
    // declares.
    try {
      render(graphics, bounds);
    }
    catch (Exception e) {
      throw new JRException(e);
    }
  }
}
