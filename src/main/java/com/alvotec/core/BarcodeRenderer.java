/*
 * Turns a data string into a barcode picture. Settings live in this class's fields; prepare()
 * loads the data into a MarkupParser, asks SymbolFactory for a symbol matching the numeric
 * symbology, pushes per-symbology options into that symbol and into the parser's emitter, then
 * encodes the symbol, lays it out in an ImageBox and paints it into a BufferedImage. generate()
 * returns that image, writeTo() and saveTo() encode it as PNG, JPEG or a third format chosen by
 * outputFormat, and render() skips the image and paints the layout straight onto a caller's
 * Graphics. Lengths given in centimetres, inches or pixels are turned into pixels through dpi and
 * fontMode by updateLayout before the box is measured and drawn. onError decides whether a failed
 * build throws, yields null or false, or falls back to an image that holds only the label.
 */
package com.alvotec.core;

import com.alvotec.barcode.core.encoder.ImageFileEncoder;
import com.alvotec.barcode.core.encoder.PngEncoder;
import com.alvotec.core.render.layout.ImageBox;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.barcode.Settings;
import com.alvotec.barcode.core.symbol.SymbolFactory;
import com.alvotec.barcode.core.symbol.character.CharSymbol;
import com.a.a.a.g.encoding.Pdf417Symbol;
import com.symbol.layout.grid.GridEncoder;
import com.a.a.a.g.linear.Ean13Writer;
import com.a.a.a.g.linear.Pdf417Writer;
import com.alvotec.barcode.core.symbol.matrix.DataMatrixSymbol;
import com.alvotec.core.barcode.symbology.AddOnBase;
import com.alvotec.core.barcode.symbology.Ean13;
import com.alvotec.core.barcode.symbology.ScalableSymbol;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * One instance holds both the settings and the last built image. Each output call rebuilds the
 * parser input, the symbol and the box layout from the current fields, so a setter takes effect on
 * the next generate, writeTo, saveTo or render and not before.
 */
public class BarcodeRenderer implements Serializable, BarcodeSettings {
   /**
    * Numeric symbology ids handed unchanged to SymbolFactory.create. applySymbolParams compares
    * the created symbol's getType against them to decide which casts and options apply, and
    * prepare and render accept renderPhase 1 only with 26, 102 or 103.
    */
   public static final int SYMBOLOGY_49 = 49;
   public static final int SYMBOLOGY_50 = 50;
   public static final int SYMBOLOGY_51 = 51;
   public static final int SYMBOLOGY_52 = 52;
   public static final int SYMBOLOGY_53 = 53;
   public static final int SYMBOLOGY_101 = 101;
   public static final int SYMBOLOGY_102 = 102;
   public static final int SYMBOLOGY_103 = 103;
   public static final int SYMBOLOGY_0 = 0;
   public static final int SYMBOLOGY_1 = 1;
   public static final int SYMBOLOGY_2 = 2;
   public static final int SYMBOLOGY_3 = 3;
   public static final int SYMBOLOGY_4 = 4;
   public static final int SYMBOLOGY_5 = 5;
   public static final int SYMBOLOGY_7 = 7;
   public static final int SYMBOLOGY_8 = 8;
   public static final int SYMBOLOGY_9 = 9;
   public static final int SYMBOLOGY_10 = 10;
   public static final int SYMBOLOGY_11 = 11;
   public static final int SYMBOLOGY_12 = 12;
   public static final int SYMBOLOGY_13 = 13;
   public static final int SYMBOLOGY_14 = 14;
   public static final int SYMBOLOGY_15 = 15;
   public static final int SYMBOLOGY_16 = 16;
   public static final int SYMBOLOGY_18 = 18;
   public static final int SYMBOLOGY_19 = 19;
   public static final int SYMBOLOGY_20 = 20;
   public static final int SYMBOLOGY_21 = 21;
   public static final int SYMBOLOGY_22 = 22;
   public static final int SYMBOLOGY_23 = 23;
   public static final int SYMBOLOGY_24 = 24;
   public static final int SYMBOLOGY_25 = 25;
   public static final int SYMBOLOGY_26 = 26;
   public static final int SYMBOLOGY_31 = 31;
   public static final int SYMBOLOGY_32 = 32;
   public static final int SYMBOLOGY_33 = 33;
   public static final int SYMBOLOGY_34 = 34;
   public static final int SYMBOLOGY_35 = 35;
   public static final int SYMBOLOGY_36 = 36;
   public static final int SYMBOLOGY_37 = 37;
   public static final int SYMBOLOGY_38 = 38;
   public static final int SYMBOLOGY_39 = 39;
   public static final int SYMBOLOGY_40 = 40;
   public static final int SYMBOLOGY_41 = 41;
   public static final int SYMBOLOGY_42 = 42;
   public static final int SYMBOLOGY_43 = 43;
   public static final int SYMBOLOGY_44 = 44;
   public static final int SYMBOLOGY_45 = 45;
   public static final int SYMBOLOGY_46 = 46;
   public static final int SYMBOLOGY_47 = 47;
   public static final int SYMBOLOGY_48 = 48;
   private boolean inverted;
   /**
    * Starts at -1 and is passed to SymbolFactory.create as given, so it must be set before any
    * output call.
    */
   private int symbology;
   /**
    * Loaded into the parser together with altData on every build; it is checked with isValidCode
    * only while renderPhase is 1.
    */
   private String data;
   private String altData;
   private ImageBox box;
   private MarkupParser parser;
   /**
    * Replaced by a new symbol on each prepare or render and null until the first one; updateLayout
    * forces one-pixel cells only once it is non-null.
    */
   private Settings symbol;
   /**
    * Written by renderImage or renderLabel and read by every encoder, so the encoders need a build
    * to have run first.
    */
   private BufferedImage image;
   private boolean printable;
   private float ratio;
   /**
    * Start and stop characters, applied only when the symbol type is SYMBOLOGY_0.
    */
   private char primaryChar;
   private char secondaryChar;
   private float scale;
   private boolean fillSpace;
   private float barWidth;
   private float spacingX;
   private float spacingY;
   /**
    * Passed as the number system to the Ean13 cast for types 43, 44 and 45; no other code in this
    * class reads it.
    */
   private int rotation;
   private float heightRatio;
   private float quietZone;
   private boolean addChecksum;
   /**
    * Passed to setColumns of the Pdf417Writer cast for type 53.
    */
   private int checksumType;
   private boolean textVisible;
   /**
    * mode and errorLevel are copied into symbols 101, 102 and 103; for 101, dataMode becomes the
    * column count and rows the minimum row count.
    */
   private int mode;
   private int errorLevel;
   private int dataMode;
   private int rows;
   private boolean compact;
   private boolean extendedMode;
   private int eciHigh;
   private int eciLow;
   /**
    * Emitted as STRUCTURED_APPEND_ID for type 101 when extendedMode is on.
    */
   private int maskPattern;
   private int structureCount;
   private boolean structuredAppend;
   private int structureIndex;
   private int structureHigh;
   private int structureParity;
   private int fileIndex;
   /**
    * Becomes the requested version of a type 103 symbol.
    */
   private int rowHeight;
   private int ecMode;
   /**
    * 0 means no extra step; 1 turns on GS1 data checking and emits FNC1_FIRST for 102 and 103; 2
    * emits FNC1_SECOND with renderArg as its value.
    */
   private int renderPhase;
   private int renderArg;
   /**
    * Becomes the mask pattern of a type 103 symbol; the constructor sets it to -1.
    */
   private int maxRows;
   /**
    * Unit for every length field: centimetres and inches scale through dpi, and any other value is
    * treated as pixels by toPixels.
    */
   private int fontMode;
   /**
    * Lengths below are in fontMode units and only become pixels in updateLayout.
    */
   private float totalWidth;
   private float totalHeight;
   private float cellWidth;
   private float cellHeight;
   private float gapX;
   private float marginBottom;
   private float marginTop;
   private float marginRight;
   private float marginLeft;
   /**
    * 1 rethrows build errors, 2 builds a label-only image instead, and any other value makes the
    * output calls return null or false.
    */
   private int onError;
   private String label;
   private Font labelFont;
   private Color labelColor;
   private int textPosition;
   /**
    * Set only by renderLabel and cleared by prepare; when positive, the pixel and unit
    * measurements report these sizes instead of the box size.
    */
   private int cachedWidth;
   private int cachedHeight;
   private int dpi;
   private int layoutDirection;
   /**
    * Passed with inverted, textAlign and showBorder to the box's configure and configureMargins
    * calls.
    */
   private int quietZoneOption;
   private int textAlign;
   private boolean showBorder;
   private Font font;
   private boolean showText;
   /**
    * Sampling interval for the caption; see shouldShowText.
    */
   private int randomInterval;
   private String textOverlay;
   private Font textFont;
   private Color textForeground;
   private int textPlacement;
   /**
    * 0 writes PNG, 1 JPEG and 2 goes through ImageFileEncoder; saveFile rejects any other value
    * with 65536.
    */
   private int outputFormat;
   /**
    * The constructor sets -10000 as an unset marker: applySymbolParams converts it only when it is
    * above -1000 and otherwise uses a 5-pixel baseline.
    */
   private float baselineOffset;
   private boolean fixedSingleCell;
   private int orientation;
   private Color foreground;
   private Color background;
   private Color borderColor;
   private Font secondaryFont;
   private Color secondaryColor;
   private boolean preserveRatio;
   /**
    * Decoded once when the class loads. Entry 0 names the default fonts, entry 1 is the default
    * caption text, entries 2 and 3 feed the system property test in the output methods, and entry
    * 4 names the class for loadClass.
    */
   private static final String[] strings = new String[]{decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString("")};
   /**
    * Cached class object for the isInstance test in applySymbolParams; loadClass runs only while
    * it is null.
    */
   static Class settingsClass = Settings.class;
   /**
    * Static and shared by all instances. Most methods copy it on entry and take different branches
    * when it is non-zero, and render can raise it.
    */
   public static int flag;

   // XOR-decodes a string with a repeating five-character key.
   private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      if (length > index) {
         do {
            char current = chars[index];
            char key;
            // The key is picked by position modulo 5, so characters at positions 0, 5, 10 and so
            // on share the same key.
            switch(index % 5) {
            case 0:
               key = '\\';
               break;
            case 1:
               key = '9';
               break;
            case 2:
               key = '~';
               break;
            case 3:
               key = '*';
               break;
            default:
               key = 'Z';
            }

            chars[index] = (char)(current ^ key);
            ++index;
         } while(length > index);
      }

      // Interning makes equal decoded results share one String instance.
      return (new String(chars)).intern();
   }

   /**
    * Sets every default, then calls updateLayout so the box already has pixel margins, spacing and
    * quiet zone before the first build.
    */
   public BarcodeRenderer() {
      int flagCopy = flag;
      this.symbology = -1;
      this.data = "";
      this.altData = "";
      this.box = new ImageBox();
      this.parser = new MarkupParser();
      this.symbol = null;
      this.image = null;
      this.printable = true;
      this.ratio = 0.4F;
      this.primaryChar = 'A';
      this.secondaryChar = 'A';
      this.scale = 1.0F;
      this.fillSpace = true;
      this.barWidth = 2.0F;
      this.spacingX = 1.0F;
      this.spacingY = 1.0F;
      this.rotation = 0;
      this.heightRatio = 0.8F;
      this.quietZone = 15.0F;
      this.addChecksum = false;
      this.checksumType = 2;
      this.textVisible = false;
      this.mode = 1;
      this.errorLevel = 2;
      this.dataMode = 3;
      this.rows = 5;
      this.compact = false;
      this.extendedMode = false;
      this.eciHigh = 0;
      this.eciLow = 0;
      this.maskPattern = 0;
      this.structureCount = 0;
      this.structuredAppend = false;
      this.structureIndex = 1;
      this.structureHigh = 1;
      this.structureParity = 0;
      this.fileIndex = 0;
      this.rowHeight = 1;
      this.ecMode = 3;
      this.renderPhase = 0;
      this.renderArg = 0;
      this.maxRows = -1;
      this.fontMode = 0;
      this.totalWidth = 0.0F;
      this.totalHeight = 0.0F;
      this.cellWidth = 0.0F;
      this.cellHeight = 0.0F;
      this.gapX = 0.0F;
      this.marginBottom = 0.0F;
      this.marginTop = 0.0F;
      this.marginRight = 0.0F;
      this.marginLeft = 0.0F;
      this.baselineOffset = -10000.0F;
      this.fixedSingleCell = false;
      this.orientation = 1;
      this.foreground = Color.BLACK;
      this.background = Color.WHITE;
      this.borderColor = Color.BLACK;
      // The three default fonts below all use the family named by strings[0], in 12 or 24 point.
      this.secondaryFont = new Font(strings[0], Font.PLAIN, 12);
      this.secondaryColor = Color.BLACK;
      this.preserveRatio = true;
      this.onError = 0;
      this.label = "";
      this.labelFont = new Font(strings[0], Font.PLAIN, 12);
      this.labelColor = Color.BLACK;
      this.textPosition = 1;
      this.cachedWidth = 0;
      this.cachedHeight = 0;
      this.dpi = 72;
      this.layoutDirection = 0;
      this.quietZoneOption = -1;
      this.textAlign = 0;
      this.showBorder = true;
      this.font = new Font(strings[0], Font.PLAIN, 24);
      this.showText = true;
      this.randomInterval = 3;
      this.textOverlay = strings[1];
      this.textFont = new Font(strings[0], Font.PLAIN, 12);
      this.textForeground = Color.RED;
      this.textPlacement = 0;
      this.outputFormat = 0;
      this.updateLayout();
      if(flagCopy != 0) {
         Settings.guardFlag ^= true;
      }

   }

   /**
    * Converts a length in the current fontMode unit to whole pixels. Centimetres and inches scale
    * by dpi through UnitConverter, and any other mode only rounds the value; allowZero is passed
    * unchanged to each converter.
    */
   private int toPixels(float value, boolean allowZero) {
      if(this.fontMode == UnitConverter.UNIT_CM) {
         return UnitConverter.cmToPixels(this.dpi, value, allowZero);
      } else {
         return this.fontMode == UnitConverter.UNIT_INCH?UnitConverter.inchesToPixels(this.dpi, value, allowZero):UnitConverter.roundToPixels(value, allowZero);
      }
   }

   /**
    * Paints an already built layout onto a caller's Graphics for render(). It first clears the
    * outer area (box plus the four extra margins) to white at the target's corner, then hands
    * caption settings to the box and lets renderRotated draw it. Returns 0, or 65537 when anything
    * throws.
    */
   private int paintLayout(Graphics ctx, Rectangle2D targetBounds) {
      try {
         int outerWidth = this.box.width + this.box.extraLeft + this.box.extraRight;
         int outerHeight = this.box.height + this.box.extraTop + this.box.extraBottom;
         ctx.setColor(Color.WHITE);
         // Directions other than 0 and 2 swap width and height, so for a 220 by 100 layout the
         // cleared area is 100 wide and 220 high, matching a layout turned on its side.
         if(this.layoutDirection != 0 && this.layoutDirection != 2) {
            ctx.fillRect((int)targetBounds.getX(), (int)targetBounds.getY(), outerHeight, outerWidth);
         } else {
            ctx.fillRect((int)targetBounds.getX(), (int)targetBounds.getY(), outerWidth, outerHeight);
            if(flag != 0) {
               ctx.fillRect((int)targetBounds.getX(), (int)targetBounds.getY(), outerHeight, outerWidth);
            }
         }

         this.box.setCaptionVisible(this.showText);
         this.box.setCaption(this.textOverlay);
         this.box.setCaptionFont(UnitConverter.scaleFont(this.textFont, this.dpi, this.fontMode));
         this.box.setCaptionColor(this.textForeground);
         this.box.setSampleRate(this.randomInterval);
         this.box.setCaptionAlign(this.textPlacement);
         this.box.renderRotated(ctx, this.layoutDirection, targetBounds);
         return 0;
      } catch (Exception e) {
         return 65537;
      }
   }

   private int writePng(OutputStream stream) {
      if(System.getProperty(strings[3]).indexOf(strings[2]) == 0) {
         return 1073741823;
      } else {
         try {
            new PngEncoder(this.image, stream).encode();
            return 0;
         } catch (Exception e) {
            return 1073741823;
         }
      }
   }

   /**
    * Writes the image to a file in the format chosen by outputFormat. Returns 0 on success, 65536
    * for an unsupported format and 1073741823 when the system property test matches or any write
    * step throws.
    */
   private int saveFile(String destPath) {
      int flagCopy = flag;
      if(this.outputFormat != 0 && this.outputFormat != 1 && this.outputFormat != 2) {
         return 65536;
      } else if(System.getProperty(strings[3]).indexOf(strings[2]) == 0) {
         return 1073741823;
      } else {
         FileOutputStream out = null;
         try {
            File file = new File(destPath);
            // Any existing file is removed first so the new stream does not write into an older
            // file.
            if(file.exists()) {
               file.delete();
            }

            out = new FileOutputStream(file);
            if(this.outputFormat == 1) {
               JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(out);
               JPEGEncodeParam param = jpegEncoder.getDefaultJPEGEncodeParam(this.image);
               // Full quality, and the JFIF density is stored as dpi dots per inch (density unit
               // 1), so viewers see the same resolution that the sizes were converted with.
               param.setQuality(1.0F, true);
               param.setXDensity(this.dpi);
               param.setYDensity(this.dpi);
               param.setDensityUnit(1);
               jpegEncoder.setJPEGEncodeParam(param);
               jpegEncoder.encode(this.image, param);
               if(flagCopy == 0) {
                  out.close();
                  return 0;
               }
            }

            if(this.outputFormat == 0) {
               new PngEncoder(this.image, out).encode();
               if(flagCopy == 0) {
                  out.close();
                  return 0;
               }
            }

            if(this.outputFormat == 2) {
               new ImageFileEncoder(out).encode(this.image);
            }

            // Format 2 reaches this point; formats 0 and 1 close and return inside their own
            // branches.
            out.close();
            return 0;
         } catch (Exception e) {
            try {
               if(out != null) {
                  out.close();
               }
            } catch (Exception ignored) {
            }
            return 1073741823;
         }
      }
   }

   /**
    * Copies the unit-based sizes into the box as pixels. The inner size is the total minus both
    * margins, for example a total width of 6 with margins of 1 and 1 gives 4 units; the box width
    * is replaced only when that result is positive, so a zero total keeps whatever width the box
    * already has.
    */
   private void updateLayout() {
      float innerWidth = this.totalWidth - this.marginLeft - this.marginRight;
      float innerHeight = this.totalHeight - this.marginTop - this.marginBottom;
      if(innerWidth > 0.0F) {
         this.box.width = this.toPixels(innerWidth, true);
      }

      if(innerHeight > 0.0F) {
         this.box.height = this.toPixels(innerHeight, true);
      }

      // Cell sizes use allowZero false, while margins, spacing and quiet zone allow zero.
      this.box.scale = this.toPixels(this.cellWidth, false);
      this.box.baseHeight = this.toPixels(this.cellHeight, false);
      // With fixedSingleCell set and a symbol present, the converted cell sizes are dropped and
      // each module becomes exactly one pixel.
      if(this.symbol != null && this.fixedSingleCell) {
         this.box.scale = 1;
         this.box.baseHeight = 1;
      }

      this.box.extraLeft = this.toPixels(this.marginLeft, true);
      this.box.extraRight = this.toPixels(this.marginRight, true);
      this.box.extraTop = this.toPixels(this.marginTop, true);
      this.box.extraBottom = this.toPixels(this.marginBottom, true);
      this.box.offsetX = this.toPixels(this.spacingX, true);
      this.box.offsetY = this.toPixels(this.spacingY, true);
      this.box.addOnGap = this.toPixels(this.quietZone, true);
   }

   /**
    * Same format switch as saveFile, but writing to a caller's stream that is never closed here,
    * so the caller keeps ownership. An outputFormat other than 0, 1 or 2 writes nothing and still
    * returns 0.
    */
   private int encodeToStream(OutputStream stream) {
      int flagCopy = flag;
      if(System.getProperty(strings[3]).indexOf(strings[2]) == 0) {
         return 1073741823;
      } else {
         try {
            if(this.outputFormat == 1) {
               JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(stream);
               JPEGEncodeParam param = jpegEncoder.getDefaultJPEGEncodeParam(this.image);
               param.setQuality(1.0F, true);
               param.setXDensity(this.dpi);
               param.setYDensity(this.dpi);
               param.setDensityUnit(1);
               jpegEncoder.setJPEGEncodeParam(param);
               jpegEncoder.encode(this.image, param);
               if(flagCopy == 0) {
                  return 0;
               }
            }

            if(this.outputFormat == 0) {
               new PngEncoder(this.image, stream).encode();
               if(flagCopy == 0) {
                  return 0;
               }
            }

            if(this.outputFormat == 2) {
               new ImageFileEncoder(stream).encode(this.image);
            }

            return 0;
         } catch (Exception e) {
            return 1073741823;
         }
      }
   }

   /**
    * Looks up a class by name and turns a missing class into NoClassDefFoundError with the
    * original exception as its cause.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

   /**
    * Runs one full build: parser setup, symbol creation, options, layout, then the image. Returns
    * false without throwing when renderPhase is 1 with an unsupported symbology or the data fails
    * the GS1 check. Returns true once image is set, and otherwise throws MessageException with
    * secondText for data or option errors and firstText for layout or painting errors.
    */
   private boolean prepare() throws MessageException {
      // Clearing these makes the measurements report the new box size instead of an earlier
      // fallback label's size.
      this.cachedWidth = 0;
      this.cachedHeight = 0;
      this.parser.getConfig().setProcessTilde(this.textVisible);
      this.parser.getConfig().setGs1Data(false);
      // Type 26 forces phase 1, and the field stays 1 afterwards, so switching to another
      // symbology without calling setRenderPhase makes later builds stop at the check below.
      if(this.symbology == SYMBOLOGY_26) {
         this.renderPhase = 1;
      }

      if(this.renderPhase == 1) {
         if(this.symbology != SYMBOLOGY_26 && this.symbology != SYMBOLOGY_102 && this.symbology != SYMBOLOGY_103) {
            return false;
         }

         this.parser.getConfig().setGs1Data(true);
         if(flag != 0) {
            return false;
         }

         if(!this.parser.isValidCode(this.data)) {
            return false;
         }
      }

      // The data must be loaded before the symbol is configured, because applySymbolParams emits
      // control codes into this parser and buildLayout encodes from it.
      try {
         this.parser.load(this.data, this.altData);
      } catch (Exception e) {
         throw new MessageException(MessageException.secondText);
      }

      this.symbol = SymbolFactory.create(this.symbology);

      try {
         if(this.applySymbolParams() != 0) {
            throw new MessageException(MessageException.secondText);
         }
      } catch (Exception e) {
         throw new MessageException(MessageException.secondText);
      }

      try {
         if(this.buildLayout() != 0) {
            throw new MessageException(MessageException.firstText);
         }

         if(this.box == null) {
            throw new MessageException(MessageException.firstText);
         }
      } catch (Exception e) {
         throw new MessageException(MessageException.firstText);
      }

      // A zero return with no image still counts as a failure, so callers that get true can rely
      // on image being set.
      if(this.renderImage() != 0) {
         throw new MessageException(MessageException.firstText);
      } else if(this.image == null) {
         throw new MessageException(MessageException.firstText);
      } else {
         return true;
      }
   }

   /**
    * Copies the renderer's settings into the freshly created symbol. It first works out a baseline
    * from the font's descent, then casts the symbol to the class that matches its type to set
    * type-only options, and for 101, 102 and 103 emits structured append, FNC1 or ECI codes into
    * the parser. Always returns 0; failures arrive as exceptions.
    */
   private int applySymbolParams() throws Exception {
      int flagCopy = flag;
      this.symbol.setPrintable(this.printable);
      this.symbol.setBarWidth(this.barWidth);
      // A throwaway 100 by 100 image supplies a FontRenderContext, because line metrics need one
      // even though nothing is drawn.
      Graphics2D scratchGraphics = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
      Font scaledFont = UnitConverter.scaleFont(this.font, this.dpi, this.fontMode);
      LineMetrics metrics = scaledFont.getLineMetrics("", scratchGraphics.getFontRenderContext());
      int baseline = 5;
      if(this.baselineOffset > -1000.0F) {
         baseline = this.toPixels(this.baselineOffset, true);
      }

      Class symbolType = settingsClass;
      if(settingsClass == null) {
         symbolType = loadClass(strings[4]);
         settingsClass = symbolType;
      }

      if(!symbolType.isInstance(this.symbol)) {
         baseline -= (int)(metrics.getDescent() + 0.5D);
         this.symbol.setBaseline(baseline);
      }

      // The baseline is lowered by the unused part of the cell and by the font descent. Example:
      // baseline 5, height factor 0.8, cell height 10 px and descent 3.2 give (0.2 × 10 + 0.9) → 2
      // and (3.2 + 0.5) → 3, so the symbol gets 5 − 2 − 3 = 0.
      if(symbolType.isInstance(this.symbol) || flagCopy != 0) {
         double heightFactor = this.symbol.getHeightFactor();
         double cellPixels = this.toPixels(this.cellHeight, true);
         double descent = metrics.getDescent();
         this.symbol.setBaseline(baseline - (int)((1.0D - heightFactor) * cellPixels + 0.9D) - (int)(descent + 0.5D));
      }

      if(this.symbol.getType() == SYMBOLOGY_43 || this.symbol.getType() == SYMBOLOGY_44 || this.symbol.getType() == SYMBOLOGY_45) {
         ((Ean13)this.symbol).setNumberSystem(this.rotation);
      }

      if(this.symbol.hasSupplement()) {
         this.symbol.setSupplementHeight(this.heightRatio);
      }

      if(this.symbol.getType() == SYMBOLOGY_13 || this.symbol.getType() == SYMBOLOGY_46 || this.symbol.getType() == SYMBOLOGY_14) {
         ((ScalableSymbol)this.symbol).preserveRatio = this.preserveRatio;
      }

      if(this.symbol.getType() == SYMBOLOGY_15 || this.symbol.getType() == SYMBOLOGY_16 || this.symbol.getType() == SYMBOLOGY_47) {
         ((AddOnBase)this.symbol).preserveRatio = this.preserveRatio;
      }

      if(this.symbol.getType() == SYMBOLOGY_3 || this.symbol.getType() == SYMBOLOGY_4) {
         this.symbol.setScale(this.scale);
         this.symbol.setFillSpace(this.fillSpace);
      }

      if(this.symbol.getType() == SYMBOLOGY_0) {
         ((CharSymbol)this.symbol).setStartChar(this.primaryChar);
         ((CharSymbol)this.symbol).setStopChar(this.secondaryChar);
      }

      if(this.symbol.getType() == SYMBOLOGY_51) {
         ((Ean13Writer)this.symbol).setLinkage(this.addChecksum);
      }

      if(this.symbol.getType() == SYMBOLOGY_53) {
         ((Pdf417Writer)this.symbol).setColumns(this.checksumType);
      }

      // Types 37 and 38 take the ratio setting.
      if(this.symbol.getType() == SYMBOLOGY_38 || this.symbol.getType() == SYMBOLOGY_37) {
         this.symbol.setRatio(this.ratio);
      }

      int option;
      // The type 101 options end here unless extendedMode is on. Then eciHigh and eciLow are
      // packed as eciHigh × 100000 + eciLow, so 2 and 5 give 200005, and this value and
      // maskPattern are emitted as structured append codes.
      if(this.symbol.getType() == SYMBOLOGY_101) {
         ((GridEncoder)this.symbol).mode = this.mode;
         ((GridEncoder)this.symbol).errorLevel = this.errorLevel;
         ((GridEncoder)this.symbol).columns = this.dataMode;
         ((GridEncoder)this.symbol).minRows = this.rows;
         ((GridEncoder)this.symbol).compact = this.compact;
         if(!this.extendedMode) {
            return 0;
         }

         option = this.eciHigh * 100000 + this.eciLow;
         this.parser.getEmitter().emit(MarkupParser.STRUCTURED_APPEND, option, 0);
         this.parser.getEmitter().emit(MarkupParser.STRUCTURED_APPEND_ID, this.maskPattern, 0);
         if(flagCopy == 0) {
            return 0;
         }
      }

      // For type 102, structureCount becomes the symbol size. Structured append packs
      // structureHigh into the upper 16 bits and structureIndex into the lower ones, so 3 and 2
      // give 196610, and structureParity is emitted as the id.
      if(this.symbol.getType() == SYMBOLOGY_102) {
         ((Pdf417Symbol)this.symbol).mode = this.mode;
         ((Pdf417Symbol)this.symbol).symbolSize = this.structureCount;
         if(this.renderPhase == 1) {
            this.parser.getEmitter().emit(MarkupParser.FNC1_FIRST, 0, 0);
         }

         if(this.renderPhase == 2) {
            this.parser.getEmitter().emit(MarkupParser.FNC1_SECOND, this.renderArg, 0);
         }

         if(!this.structuredAppend) {
            return 0;
         }

         option = (this.structureHigh << 16) + this.structureIndex;
         this.parser.getEmitter().emit(MarkupParser.STRUCTURED_APPEND, option, 0);
         this.parser.getEmitter().emit(MarkupParser.STRUCTURED_APPEND_ID, this.structureParity, 0);
         if(flagCopy == 0) {
            return 0;
         }
      }

      // Type 103 emits an ECI code only when ecMode differs from the default 3, and its structured
      // append sends the same packed value as 102 but no id.
      if(this.symbol.getType() == SYMBOLOGY_103) {
         ((DataMatrixSymbol)this.symbol).mode = this.mode;
         ((DataMatrixSymbol)this.symbol).requestedVersion = this.rowHeight;
         ((DataMatrixSymbol)this.symbol).errorLevel = this.errorLevel;
         ((DataMatrixSymbol)this.symbol).maskPattern = this.maxRows;
         if(this.ecMode != 3) {
            this.parser.getEmitter().emit(MarkupParser.ECI_CODE, this.ecMode, 0);
         }

         if(this.renderPhase == 1) {
            this.parser.getEmitter().emit(MarkupParser.FNC1_FIRST, 0, 0);
         }

         if(this.renderPhase == 2) {
            this.parser.getEmitter().emit(MarkupParser.FNC1_SECOND, this.renderArg, 0);
         }

         if(this.structuredAppend) {
            option = (this.structureHigh << 16) + this.structureIndex;
            this.parser.getEmitter().emit(MarkupParser.STRUCTURED_APPEND, option, 0);
         }
      }

      return 0;
   }

   /**
    * Encodes and builds the symbol from the parser, loads it and any supplement into the box,
    * applies fonts, labels and colours, then measures and fits the layout. Any step that reports a
    * non-zero status throws firstText; cells that round below one pixel throw secondText.
    */
   private int buildLayout() throws Exception {
      this.box.setSource(this.symbol);
      if(this.symbol.encode(this.parser) != 0) {
         throw new MessageException(MessageException.firstText);
      } else if(this.symbol.build(this.parser) != 0) {
         throw new MessageException(MessageException.firstText);
      } else {
         this.box.labelFont = UnitConverter.scaleFont(this.font, this.dpi, this.fontMode);
         this.box.valueFont = UnitConverter.scaleFont(this.secondaryFont, this.dpi, this.fontMode);
         this.box.configure(this.inverted, this.quietZoneOption, this.textAlign, this.showBorder);
         if(this.box.loadImage(this.parser) != 0) {
            throw new MessageException(MessageException.firstText);
         } else {
            // A supplement is loaded only when the symbol has one and the parser found a non-empty
            // suffix.
            if(this.symbol.hasSupplement() && this.parser.getSuffix().length() > 0 && this.box.loadAddOn(this.parser.getCodes(false)) != 0) {
               throw new MessageException(MessageException.firstText);
            } else {
               this.box.applyLabels(this.parser.getCodes(true), this.parser.getCodes(false));
               this.box.setFillColor(this.foreground);
               this.box.setBackColor(this.background);
               this.box.labelColor = this.borderColor;
               this.box.valueColor = this.secondaryColor;
               // updateLayout runs before measure so margins and cell sizes are in pixels while
               // measuring, and again after so that a positive total width or height set by the
               // user replaces the measured size.
               this.updateLayout();
               this.box.configureMargins(this.inverted, this.quietZoneOption, this.textAlign, this.showBorder);
               this.box.measure();
               this.updateLayout();
               this.box.applyColors();
               // Checked after the second update, so a cell size that converts to 0 pixels, such
               // as 0.001 cm, fails here before fit runs.
               if(this.box.scale < 1 || this.box.baseHeight < 1) {
                  throw new MessageException(MessageException.secondText);
               } else {
                  this.box.fit(this.fixedSingleCell, this.orientation);
                  return 0;
               }
            }
         }
      }
   }

   // Returns true on roughly one call in randomInterval; always true when the interval is below 2.
   private boolean shouldShowText() {
      // The sample lies in 0..999; with randomInterval 3, the 334 multiples of 3 in that range
      // pass. Each call draws a new sample, so the two calls in renderImage decide independently.
      int sample = (int)(Math.random() * 1000.0D);
      return this.randomInterval < 2 || sample % this.randomInterval == 0;
   }

   /**
    * Creates the image at the box's outer size, plus a caption band when the caption is shown
    * below the symbol, lets the box paint into it and then draws the caption text. Returns 0, or
    * 65537 when anything throws.
    */
   private int renderImage() {
      int flagCopy = flag;

      try {
         int outerWidth = this.box.width + this.box.extraLeft + this.box.extraRight;
         int outerHeight = this.box.height + this.box.extraTop + this.box.extraBottom;
         int captionHeight;
         // Example: a 200 by 80 box with 10-pixel extras on each side is 220 by 100; a 15-pixel
         // caption makes it 220 by 115 for direction 0, and for direction 1 the width grows to 235
         // and the image is created as 100 by 235.
         if(this.showText && this.shouldShowText() && this.textPlacement == 1) {
            Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
            measure.setFont(UnitConverter.scaleFont(this.textFont, this.dpi, this.fontMode));
            captionHeight = measure.getFontMetrics().getHeight();
            if(this.layoutDirection != 0 && this.layoutDirection != 2) {
               outerWidth += captionHeight;
            } else {
               outerHeight += captionHeight;
               if(flagCopy != 0) {
                  outerWidth += captionHeight;
               }
            }
         } else {
            captionHeight = 0;
         }

         if(this.layoutDirection == 0 || this.layoutDirection == 2) {
            this.image = new BufferedImage(outerWidth, outerHeight, BufferedImage.TYPE_INT_RGB);
         }

         if((this.layoutDirection != 0 && this.layoutDirection != 2) || flagCopy != 0) {
            this.image = new BufferedImage(outerHeight, outerWidth, BufferedImage.TYPE_INT_RGB);
         }

         this.box.setCaptionVisible(this.showText);
         this.box.setCaption(this.textOverlay);
         this.box.setCaptionFont(UnitConverter.scaleFont(this.textFont, this.dpi, this.fontMode));
         this.box.setCaptionColor(this.textForeground);
         this.box.setSampleRate(this.randomInterval);
         this.box.setCaptionAlign(this.textPlacement);
         Graphics2D graphics = this.image.createGraphics();
         this.box.paint(graphics, this.layoutDirection);
         // With textPlacement other than 1, captionHeight is 0, so the fill below covers nothing
         // and no text is drawn here.
         if(this.showText && this.shouldShowText()) {
            graphics.setColor(this.background);
            if(this.layoutDirection == 0 || this.layoutDirection == 2) {
               graphics.fillRect(0, outerHeight - captionHeight, outerWidth, captionHeight);
               if(flagCopy != 0) {
                  graphics.fillRect(0, outerWidth - captionHeight, outerHeight, captionHeight);
               }
            } else {
               graphics.fillRect(0, outerWidth - captionHeight, outerHeight, captionHeight);
            }

            graphics.setColor(this.textForeground);
            graphics.setFont(UnitConverter.scaleFont(this.textFont, this.dpi, this.fontMode));
            if(this.textPlacement == 1) {
               Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
               measure.setFont(UnitConverter.scaleFont(this.textFont, this.dpi, this.fontMode));
               int textWidth = measure.getFontMetrics().stringWidth(this.textOverlay);
               int textX;
               int textY;
               if(this.layoutDirection == 0 || this.layoutDirection == 2) {
                  // The text is centred across the width and sits on the bottom edge raised by its
                  // descent; a 220-pixel width and 60-pixel text give x = 110 − 30 = 80.
                  textX = outerWidth / 2 - textWidth / 2;
                  textY = outerHeight - measure.getFontMetrics().getDescent();
                  if(flagCopy != 0) {
                     textX = outerHeight / 2 - textWidth / 2;
                     textY = outerWidth - measure.getFontMetrics().getDescent();
                  }
               } else {
                  textX = outerHeight / 2 - textWidth / 2;
                  textY = outerWidth - measure.getFontMetrics().getDescent();
               }

               graphics.drawString(this.textOverlay, textX, textY);
            }
         }

         return 0;
      } catch (Exception e) {
         return 65537;
      }
   }

   // Builds a fallback image that shows only the label text.
   private void renderLabel() {
      // Image size: each layout starts from 100 by 40, then the label's text width and height are
      // added.
      int flagCopy = flag;
      if(this.image != null) {
         this.image = null;
      }

      int baseWidth = 100;
      int textX = 50;
      int textY = 20;
      int baseHeight;
      // textPosition 0 puts the text at the top-left corner and textPosition 2 puts it 20 pixels
      // down at the left edge; these two apply only while flag is zero, and every other case
      // places it 50 pixels in and 20 down.
      if(this.textPosition == 0 && flagCopy == 0) {
         baseHeight = 40;
         textX = 0;
         textY = 0;
      } else if(this.textPosition == 2 && flagCopy == 0) {
         baseHeight = 20;
         textX = 0;
      } else {
         baseHeight = 20;
         baseWidth = 50;
      }

      int width = baseWidth + textX;
      int height = baseHeight + textY;
      int descent;
      int textHeight;
      if(this.label.length() > 0) {
         Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
         measure.setFont(UnitConverter.scaleFont(this.labelFont, this.dpi, this.fontMode));
         measure.setColor(this.labelColor);
         int textWidth = measure.getFontMetrics().stringWidth(this.label);
         textHeight = measure.getFontMetrics().getHeight();
         descent = measure.getFontMetrics().getDescent();
         width += textWidth;
         height += textHeight;
      } else {
         descent = 0;
         textHeight = 0;
      }

      this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D graphics = this.image.createGraphics();
      graphics.setColor(Color.WHITE);
      graphics.fillRect(0, 0, width, height);
      if(this.label.length() > 0) {
         Graphics2D labelGraphics = this.image.createGraphics();
         labelGraphics.setFont(UnitConverter.scaleFont(this.labelFont, this.dpi, this.fontMode));
         labelGraphics.setColor(this.labelColor);
         // The y position adds the font height and removes the descent, so the given offset is the
         // top of the text rather than its baseline.
         labelGraphics.drawString(this.label, textX, textY + textHeight - descent);
      }

      // Recording the fallback size makes the measure methods report the label image instead of
      // the box.
      this.cachedWidth = width;
      this.cachedHeight = height;
   }

   @Override
   public float getTotalWidth() {
      return this.totalWidth;
   }

   public int getRotation() {
      return this.rotation;
   }

   public void setMaxRows(int maxRows) {
      this.maxRows = maxRows;
   }

   @Override
   public float getTotalHeight() {
      return this.totalHeight;
   }

   public void setOutputFormat(int format) {
      this.outputFormat = format;
   }

   @Override
   public float getCellWidth() {
      return this.cellWidth;
   }

   @Override
   public float getCellHeight() {
      return this.cellHeight;
   }

   @Override
   public float getGapX() {
      return this.gapX;
   }

   @Override
   public float getMarginLeft() {
      return this.marginLeft;
   }

   @Override
   public float getMarginRight() {
      return this.marginRight;
   }

   @Override
   public float getMarginTop() {
      return this.marginTop;
   }

   @Override
   public float getMarginBottom() {
      return this.marginBottom;
   }

   @Override
   public float getBaselineOffset() {
      return this.baselineOffset;
   }

   public float getHeightRatio() {
      return this.heightRatio;
   }

   @Override
   public boolean isFixedSingleCell() {
      return this.fixedSingleCell;
   }

   public float getQuietZone() {
      return this.quietZone;
   }

   @Override
   public int getOrientation() {
      return this.orientation;
   }

   @Override
   public Color getForeground() {
      return this.foreground;
   }

   public boolean isAddChecksum() {
      return this.addChecksum;
   }

   public int getChecksumType() {
      return this.checksumType;
   }

   @Override
   public Color getBackground() {
      return this.background;
   }

   public int getMaxRows() {
      return this.maxRows;
   }

   @Override
   public Color getBorderColor() {
      return this.borderColor;
   }

   @Override
   public Font getSecondaryFont() {
      return this.secondaryFont;
   }

   public boolean isPreserveRatio() {
      return this.preserveRatio;
   }

   public int getOutputFormat() {
      return this.outputFormat;
   }

   @Override
   public Color getSecondaryColor() {
      return this.secondaryColor;
   }

   @Override
   public int getOnError() {
      return this.onError;
   }

   @Override
   public String getLabel() {
      return this.label;
   }

   @Override
   public Font getLabelFont() {
      return this.labelFont;
   }

   @Override
   public Color getLabelColor() {
      return this.labelColor;
   }

   @Override
   public int getTextPosition() {
      return this.textPosition;
   }

   @Override
   public int getDpi() {
      return this.dpi;
   }

   @Override
   public int getLayoutDirection() {
      return this.layoutDirection;
   }

   @Override
   public int getTextAlign() {
      return this.textAlign;
   }

   @Override
   public boolean isShowBorder() {
      return this.showBorder;
   }

   /**
    * Returns the built image, or null when prepare declines the input. On a build error, onError 1
    * rethrows the detail, onError 2 returns the label-only image from renderLabel, and any other
    * value returns null.
    */
   @Override
   public BufferedImage generate() throws MessageException {
      try {
         if(!this.prepare()) {
            return null;
         }
      } catch (MessageException e) {
         if(this.onError == 1) {
            throw new MessageException(e.getDetail());
         }

         if(this.onError != 2) {
            return null;
         }

         this.renderLabel();
         if(flag != 0) {
            return null;
         }
      }

      return this.image;
   }

   public void setPrimaryChar(char primaryChar) {
      this.primaryChar = primaryChar;
   }

   @Override
   public void setTotalWidth(float totalWidth) {
      this.totalWidth = totalWidth;
   }

   @Override
   public void setSymbology(int symbology) {
      this.symbology = symbology;
   }

   @Override
   public void setForeground(Color foreground) {
      this.foreground = foreground;
   }

   @Override
   public void setSecondaryFont(Font secondaryFont) {
      this.secondaryFont = secondaryFont;
   }

   /**
    * Paints the layout straight onto the caller's Graphics inside bounds, without creating an
    * image. Unlike prepare, it skips the GS1 isValidCode check and the cached size reset.
    * Exceptions from loading, options and layout propagate as thrown whatever onError is, and a
    * paint failure becomes MessageException firstText. In renderPhase 1 with an unsupported
    * symbology it returns without drawing.
    */
   @Override
   public void render(Graphics2D graphics, Rectangle2D bounds) throws Exception {
      int flagCopy = flag;
      this.parser.getConfig().setProcessTilde(this.textVisible);
      this.parser.getConfig().setGs1Data(false);
      if(this.symbology == SYMBOLOGY_26) {
         this.renderPhase = 1;
      }

      if(this.renderPhase == 1) {
         if(this.symbology != SYMBOLOGY_26 && this.symbology != SYMBOLOGY_102 && this.symbology != SYMBOLOGY_103) {
            return;
         }

         this.parser.getConfig().setGs1Data(true);
         if(flagCopy != 0) {
            return;
         }
      }

      this.parser.load(this.data, this.altData);
      this.symbol = SymbolFactory.create(this.symbology);
      this.applySymbolParams();
      this.buildLayout();
      if(this.paintLayout(graphics, bounds) != 0) {
         throw new MessageException(MessageException.firstText);
      }
      if(Settings.guardFlag) {
         flag = flagCopy + 1;
      }

   }

   @Override
   public void setInverted(boolean inverted) {
      this.inverted = inverted;
   }

   /**
    * Builds and writes the image to out, leaving the stream open. Returns false when prepare
    * declines; a label-only fallback is still written but returns false. An encoding failure
    * throws secondText under onError 1 and otherwise returns false.
    */
   @Override
   public boolean writeTo(OutputStream out) throws MessageException {
      boolean success = true;

      try {
         if(!this.prepare()) {
            return false;
         }
      } catch (MessageException e) {
         if(this.onError == 1) {
            throw new MessageException(e.getDetail());
         }

         if(this.onError != 2) {
            return false;
         }

         this.renderLabel();
         if(flag != 0) {
            return false;
         }

         success = false;
      }

      if(this.encodeToStream(out) != 0) {
         if(this.onError == 1) {
            throw new MessageException(MessageException.secondText);
         }

         success = false;
      }

      return success;
   }

   /**
    * Same flow as writeTo but writes to a file path through saveFile, which also rejects
    * unsupported formats.
    */
   @Override
   public boolean saveTo(String path) throws MessageException {
      boolean success = true;

      try {
         if(!this.prepare()) {
            return false;
         }
      } catch (MessageException e) {
         if(this.onError == 1) {
            throw new MessageException(e.getDetail());
         }

         if(this.onError != 2) {
            return false;
         }

         this.renderLabel();
         if(flag != 0) {
            return false;
         }

         success = false;
      }

      if(this.saveFile(path) != 0) {
         if(this.onError == 1) {
            throw new MessageException(MessageException.secondText);
         }

         success = false;
      }

      return success;
   }

   @Override
   public Font getFont() {
      return this.font;
   }

   @Override
   public String getData() {
      return this.data;
   }

   @Override
   public void setTotalHeight(float totalHeight) {
      this.totalHeight = totalHeight;
   }

   @Override
   public void setMode(int mode) {
      this.mode = mode;
   }

   @Override
   public void setBackground(Color background) {
      this.background = background;
   }

   @Override
   public void setLabelFont(Font labelFont) {
      this.labelFont = labelFont;
   }

   @Override
   public void setData(String data) {
      this.data = data;
   }

   @Override
   public void setTextVisible(boolean textVisible) {
      this.textVisible = textVisible;
   }

   public void setSecondaryChar(char secondaryChar) {
      this.secondaryChar = secondaryChar;
   }

   /**
    * Reports the last build's width in the fontMode unit, taking the fallback label width when one
    * was made. A mode other than pixel, centimetre or inch returns 0 here, even though toPixels
    * treats such modes as pixels.
    */
   @Override
   public float measureWidth() {
      int width = this.box.width + this.box.extraLeft + this.box.extraRight;
      if(this.cachedWidth > 0) {
         width = this.cachedWidth;
      }

      switch(this.fontMode) {
      case UnitConverter.UNIT_PIXEL:
         return this.getPixelWidth();
      case UnitConverter.UNIT_CM:
         return UnitConverter.pixelsToCm(this.dpi, width);
      case UnitConverter.UNIT_INCH:
         return UnitConverter.pixelsToInches(this.dpi, width);
      default:
         return 0.0F;
      }
   }

   @Override
   public String getAltData() {
      return this.altData;
   }

   @Override
   public void setCellWidth(float cellWidth) {
      this.cellWidth = cellWidth;
   }

   @Override
   public void setErrorLevel(int errorLevel) {
      this.errorLevel = errorLevel;
   }

   @Override
   public void setBorderColor(Color borderColor) {
      this.borderColor = borderColor;
   }

   @Override
   public void setFont(Font font) {
      this.font = font;
   }

   @Override
   public void setAltData(String altData) {
      this.altData = altData;
   }

   @Override
   public void setCompact(boolean compact) {
      this.compact = compact;
   }

   /**
    * Height counterpart of measureWidth, with the same fallback and unit rules.
    */
   @Override
   public float measureHeight() {
      int height = this.box.height + this.box.extraTop + this.box.extraBottom;
      if(this.cachedHeight > 0) {
         height = this.cachedHeight;
      }

      switch(this.fontMode) {
      case UnitConverter.UNIT_PIXEL:
         return this.getPixelHeight();
      case UnitConverter.UNIT_CM:
         return UnitConverter.pixelsToCm(this.dpi, height);
      case UnitConverter.UNIT_INCH:
         return UnitConverter.pixelsToInches(this.dpi, height);
      default:
         return 0.0F;
      }
   }

   @Override
   public int getSymbology() {
      return this.symbology;
   }

   @Override
   public void setCellHeight(float cellHeight) {
      this.cellHeight = cellHeight;
   }

   @Override
   public void setDataMode(int dataMode) {
      this.dataMode = dataMode;
   }

   @Override
   public void setSecondaryColor(Color secondaryColor) {
      this.secondaryColor = secondaryColor;
   }

   @Override
   public void setLabel(String label) {
      // A null label is ignored, so the previous label stays and the label paths can call length()
      // safely.
      if(label == null) {
         return;
      }

      this.label = label;
   }

   @Override
   public void setExtendedMode(boolean extendedMode) {
      this.extendedMode = extendedMode;
   }

   /**
    * Pixel size of the last build: a fallback label image if one was made, otherwise the box plus
    * its left and right extras.
    */
   @Override
   public int getPixelWidth() {
      return this.cachedWidth > 0?this.cachedWidth:this.box.width + this.box.extraLeft + this.box.extraRight;
   }

   @Override
   public void setGapX(float gapX) {
      this.gapX = gapX;
   }

   @Override
   public void setRows(int rows) {
      this.rows = rows;
   }

   @Override
   public void setLabelColor(Color labelColor) {
      this.labelColor = labelColor;
   }

   @Override
   public void setStructuredAppend(boolean structuredAppend) {
      this.structuredAppend = structuredAppend;
   }

   @Override
   public boolean isInverted() {
      return this.inverted;
   }

   @Override
   public int getPixelHeight() {
      return this.cachedHeight > 0?this.cachedHeight:this.box.height + this.box.extraTop + this.box.extraBottom;
   }

   @Override
   public void setMarginLeft(float marginLeft) {
      this.marginLeft = marginLeft;
   }

   @Override
   public void setEciHigh(int eciHigh) {
      this.eciHigh = eciHigh;
   }

   @Override
   public void setFixedSingleCell(boolean fixedSingleCell) {
      this.fixedSingleCell = fixedSingleCell;
   }

   @Override
   public boolean isTextVisible() {
      return this.textVisible;
   }

   @Override
   public int getMode() {
      return this.mode;
   }

   @Override
   public void setMarginRight(float marginRight) {
      this.marginRight = marginRight;
   }

   @Override
   public void setEciLow(int eciLow) {
      this.eciLow = eciLow;
   }

   @Override
   public void setShowBorder(boolean showBorder) {
      this.showBorder = showBorder;
   }

   @Override
   public int getErrorLevel() {
      return this.errorLevel;
   }

   @Override
   public void setMarginTop(float marginTop) {
      this.marginTop = marginTop;
   }

   @Override
   public void setMaskPattern(int maskPattern) {
      this.maskPattern = maskPattern;
   }

   public void setPrintable(boolean printable) {
      this.printable = printable;
   }

   @Override
   public int getDataMode() {
      return this.dataMode;
   }

   @Override
   public void setMarginBottom(float marginBottom) {
      this.marginBottom = marginBottom;
   }

   @Override
   public void setStructureCount(int structureCount) {
      this.structureCount = structureCount;
   }

   public void setFillSpace(boolean fillSpace) {
      this.fillSpace = fillSpace;
   }

   @Override
   public int getRows() {
      return this.rows;
   }

   /**
    * Values at or below -1000 are treated as unset, so the 5-pixel default baseline is used.
    */
   @Override
   public void setBaselineOffset(float baselineOffset) {
      this.baselineOffset = baselineOffset;
   }

   @Override
   public void setStructureIndex(int structureIndex) {
      this.structureIndex = structureIndex;
   }

   public void setAddChecksum(boolean addChecksum) {
      this.addChecksum = addChecksum;
   }

   public void setRatio(float ratio) {
      this.ratio = ratio;
   }

   @Override
   public void setStructureHigh(int structureHigh) {
      this.structureHigh = structureHigh;
   }

   public void setPreserveRatio(boolean preserveRatio) {
      this.preserveRatio = preserveRatio;
   }

   @Override
   public boolean isCompact() {
      return this.compact;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   @Override
   public void setStructureParity(int structureParity) {
      this.structureParity = structureParity;
   }

   @Override
   public boolean isExtendedMode() {
      return this.extendedMode;
   }

   @Override
   public int getEciHigh() {
      return this.eciHigh;
   }

   public void setBarWidth(float barWidth) {
      this.barWidth = barWidth;
   }

   @Override
   public void setFileIndex(int fileIndex) {
      this.fileIndex = fileIndex;
   }

   public boolean isPrintable() {
      return this.printable;
   }

   public float getRatio() {
      return this.ratio;
   }

   @Override
   public int getEciLow() {
      return this.eciLow;
   }

   public void setSpacingX(float spacingX) {
      this.spacingX = spacingX;
   }

   /**
    * Used as the requested version of a type 103 symbol.
    */
   @Override
   public void setRowHeight(int rowHeight) {
      this.rowHeight = rowHeight;
   }

   public char getPrimaryChar() {
      return this.primaryChar;
   }

   @Override
   public int getMaskPattern() {
      return this.maskPattern;
   }

   public void setSpacingY(float spacingY) {
      this.spacingY = spacingY;
   }

   @Override
   public void setEcMode(int ecMode) {
      this.ecMode = ecMode;
   }

   public char getSecondaryChar() {
      return this.secondaryChar;
   }

   @Override
   public int getStructureCount() {
      return this.structureCount;
   }

   public void setHeightRatio(float heightRatio) {
      this.heightRatio = heightRatio;
   }

   /**
    * Type 26 builds set this back to 1 on their own; other symbologies keep whatever value is set
    * here.
    */
   @Override
   public void setRenderPhase(int renderPhase) {
      this.renderPhase = renderPhase;
   }

   public float getScale() {
      return this.scale;
   }

   public void setQuietZone(float quietZone) {
      this.quietZone = quietZone;
   }

   @Override
   public void setRenderArg(int renderArg) {
      this.renderArg = renderArg;
   }

   @Override
   public boolean isStructuredAppend() {
      return this.structuredAppend;
   }

   @Override
   public int getStructureIndex() {
      return this.structureIndex;
   }

   /**
    * Affects every later size conversion and measurement, including the font scaling done through
    * UnitConverter.
    */
   @Override
   public void setFontMode(int fontMode) {
      this.fontMode = fontMode;
   }

   public boolean isFillSpace() {
      return this.fillSpace;
   }

   public float getBarWidth() {
      return this.barWidth;
   }

   @Override
   public int getStructureHigh() {
      return this.structureHigh;
   }

   @Override
   public void setOrientation(int orientation) {
      this.orientation = orientation;
   }

   public float getSpacingX() {
      return this.spacingX;
   }

   @Override
   public int getStructureParity() {
      return this.structureParity;
   }

   @Override
   public void setOnError(int onError) {
      this.onError = onError;
   }

   public float getSpacingY() {
      return this.spacingY;
   }

   @Override
   public int getFileIndex() {
      return this.fileIndex;
   }

   @Override
   public void setTextPosition(int textPosition) {
      this.textPosition = textPosition;
   }

   @Override
   public int getRowHeight() {
      return this.rowHeight;
   }

   @Override
   public void setDpi(int dpi) {
      this.dpi = dpi;
   }

   @Override
   public int getEcMode() {
      return this.ecMode;
   }

   @Override
   public void setLayoutDirection(int layoutDirection) {
      this.layoutDirection = layoutDirection;
   }

   @Override
   public int getRenderPhase() {
      return this.renderPhase;
   }

   @Override
   public void setTextAlign(int textAlign) {
      this.textAlign = textAlign;
   }

   @Override
   public int getRenderArg() {
      return this.renderArg;
   }

   /**
    * Feeds the number system of types 43, 44 and 45.
    */
   public void setRotation(int rotation) {
      this.rotation = rotation;
   }

   @Override
   public int getFontMode() {
      return this.fontMode;
   }

   /**
    * Feeds the column count of type 53.
    */
   public void setChecksumType(int checksumType) {
      this.checksumType = checksumType;
   }
}
