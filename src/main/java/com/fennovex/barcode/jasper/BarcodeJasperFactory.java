/*
 * Static factory overloads that create DataMatrix, EAN/UPC, linear, PDF417 and QR Code symbols and
 * return each one as an IJasperRenderer. Each overload builds a new instance and sets the data
 * first. It then sets only the settings its parameters name, and leaves every other setting as the
 * new instance holds it. Within a family the overloads build on one another: each longer form
 * repeats the shorter one's setters and adds more. EAN/UPC and linear instances come from
 * BarcodeFactory by type code and are then cast, so a type code from another family throws
 * ClassCastException.
 */
package com.fennovex.barcode.jasper;

import com.fennovex.barcode.AbstractEANUPC;
import com.fennovex.barcode.AbstractLinear;
import com.fennovex.barcode.BarcodeFactory;
import com.fennovex.barcode.DataMatrix;
import com.fennovex.barcode.PDF417;
import com.fennovex.barcode.QRCode;

public class BarcodeJasperFactory
{
  /**
   * Sets only the data and the two mode values; resolution, X, tilde handling and margins are not
   * touched.
   */
  public static IJasperRenderer createDataMatrix(String aData, int aDataMode, int aFormatMode)
  {
    DataMatrix dm = new DataMatrix();
    dm.setData(aData);
    dm.setDataMode(aDataMode);
    dm.setFormatMode(aFormatMode);
    return dm;
  }
  
  /**
   * Same as the three-argument form, plus one call to setX.
   */
  public static IJasperRenderer createDataMatrix(String aData, int aDataMode, int aFormatMode, float aX)
  {
    DataMatrix dm = new DataMatrix();
    dm.setData(aData);
    dm.setDataMode(aDataMode);
    dm.setFormatMode(aFormatMode);
    dm.setX(aX);
    return dm;
  }
  
  /**
   * The single aMargin value is copied to all four sides, so this overload cannot give the sides
   * different margins.
   */
  public static IJasperRenderer createDataMatrix(String aData, int aDataMode, int aFormatMode, int aResolution, float aX, boolean aProcessTilde, float aMargin)
  {
    DataMatrix dm = new DataMatrix();
    dm.setData(aData);
    dm.setDataMode(aDataMode);
    dm.setFormatMode(aFormatMode);
    dm.setResolution(aResolution);
    dm.setX(aX);
    dm.setProcessTilde(aProcessTilde);
    dm.setLeftMargin(aMargin);
    dm.setRightMargin(aMargin);
    dm.setTopMargin(aMargin);
    dm.setBottomMargin(aMargin);
    return dm;
  }
  
  /**
   * The cast needs aType to name an EAN/UPC symbology; otherwise it fails before any data is set.
   * aSupData is passed on as given, null included, whereas BarcodeGenerator.draw skips null.
   */
  public static IJasperRenderer createEANUPC(int aType, String aData, String aSupData)
  {
    AbstractEANUPC eanBar = (AbstractEANUPC)BarcodeFactory.createBarcode(aType);
    
    eanBar.setData(aData);
    eanBar.setSupData(aSupData);
    return eanBar;
  }
  
  /**
   * Unlike the DataMatrix and QR Code overloads, this form sets each margin separately. It also
   * sets both X and Y, the resolution, text display and checksum.
   */
  public static IJasperRenderer createEANUPC(int aType, String aData, String aSupData, float aX, float aY, float aLeftMargin, float aRightMargin, float aTopMargin, float aBottomMargin, int aResolution, boolean aShowText, boolean aAddCheckSum)
  {
    AbstractEANUPC eanBar = (AbstractEANUPC)BarcodeFactory.createBarcode(aType);
    
    eanBar.setData(aData);
    eanBar.setSupData(aSupData);
    

    eanBar.setY(aY);
    eanBar.setX(aX);
    
    eanBar.setLeftMargin(aLeftMargin);
    eanBar.setRightMargin(aRightMargin);
    eanBar.setTopMargin(aTopMargin);
    eanBar.setBottomMargin(aBottomMargin);
    

    eanBar.setResolution(aResolution);
    eanBar.setShowText(aShowText);
    
    eanBar.setAddCheckSum(aAddCheckSum);
    return eanBar;
  }
  
  /**
   * The cast needs aType to name a linear symbology; an EAN/UPC code passes only if that class
   * extends AbstractLinear, which is not shown here.
   */
  public static IJasperRenderer createLinear(int aType, String aData)
  {
    AbstractLinear linearBar = (AbstractLinear)BarcodeFactory.createBarcode(aType);
    
    linearBar.setData(aData);
    return linearBar;
  }
  
  /**
   * Uses the same setters as the full EAN/UPC overload, without supplementary data.
   */
  public static IJasperRenderer createLinear(int aType, String aData, float aX, float aY, float aLeftMargin, float aRightMargin, float aTopMargin, float aBottomMargin, int aResolution, boolean aShowText, boolean aAddCheckSum)
  {
    AbstractLinear linearBar = (AbstractLinear)BarcodeFactory.createBarcode(aType);
    
    linearBar.setData(aData);
    

    linearBar.setY(aY);
    linearBar.setX(aX);
    
    linearBar.setLeftMargin(aLeftMargin);
    linearBar.setRightMargin(aRightMargin);
    linearBar.setTopMargin(aTopMargin);
    linearBar.setBottomMargin(aBottomMargin);
    

    linearBar.setResolution(aResolution);
    linearBar.setShowText(aShowText);
    
    linearBar.setAddCheckSum(aAddCheckSum);
    return linearBar;
  }
  
  /**
   * Sets only the data and the checksum flag; size, margins and text display are not touched.
   */
  public static IJasperRenderer createLinear(int aType, String aData, boolean aAddCheckSum)
  {
    AbstractLinear linearBar = (AbstractLinear)BarcodeFactory.createBarcode(aType);
    
    linearBar.setData(aData);
    linearBar.setAddCheckSum(aAddCheckSum);
    return linearBar;
  }
  
  /**
   * Minimal PDF417: sets only the data and the data mode.
   */
  public static IJasperRenderer createPDF417(String aData, int aDataMode)
  {
    PDF417 pdf = new PDF417();
    pdf.setData(aData);
    pdf.setDataMode(aDataMode);
    return pdf;
  }
  
  /**
   * Adds the grid size, X, the X-to-Y ratio and four separate margins. aXtoYRatio is an int, so
   * only whole-number ratios can be given.
   */
  public static IJasperRenderer createPDF417(String aData, int aDataMode, int aRowCount, int aColumnCount, float aX, int aXtoYRatio, float aLeftMargin, float aRightMargin, float aTopMargin, float aBottomMargin)
  {
    PDF417 pdf = new PDF417();
    pdf.setData(aData);
    pdf.setDataMode(aDataMode);
    pdf.setRowCount(aRowCount);
    pdf.setColumnCount(aColumnCount);
    pdf.setX(aX);
    pdf.setXtoYRatio(aXtoYRatio);
    pdf.setLeftMargin(aLeftMargin);
    pdf.setRightMargin(aRightMargin);
    pdf.setTopMargin(aTopMargin);
    pdf.setBottomMargin(aBottomMargin);
    return pdf;
  }
  
  /**
   * Same as the ten-argument form, plus the error correction level and the truncated flag.
   */
  public static IJasperRenderer createPDF417(String aData, int aDataMode, int aRowCount, int aColumnCount, float aX, int aXtoYRatio, float aLeftMargin, float aRightMargin, float aTopMargin, float aBottomMargin, int aEcl, boolean aTruncated)
  {
    PDF417 pdf = new PDF417();
    pdf.setData(aData);
    pdf.setDataMode(aDataMode);
    pdf.setRowCount(aRowCount);
    pdf.setColumnCount(aColumnCount);
    pdf.setX(aX);
    pdf.setXtoYRatio(aXtoYRatio);
    pdf.setLeftMargin(aLeftMargin);
    pdf.setRightMargin(aRightMargin);
    pdf.setTopMargin(aTopMargin);
    pdf.setBottomMargin(aBottomMargin);
    
    pdf.setEcl(aEcl);
    pdf.setTruncated(aTruncated);
    return pdf;
  }
  
  /**
   * Same as the twelve-argument form, plus the macro flag and its file index, segment index and
   * segment count, passed through as given.
   */
  public static IJasperRenderer createPDF417(String aData, int aDataMode, int aRowCount, int aColumnCount, float aX, int aXtoYRatio, float aLeftMargin, float aRightMargin, float aTopMargin, float aBottomMargin, int aEcl, boolean aTruncated, boolean aMacro, int aMacroFileIndex, int aMacroSegmentIndex, int aMacroSegmentCount)
  {
    PDF417 pdf = new PDF417();
    pdf.setData(aData);
    pdf.setDataMode(aDataMode);
    pdf.setRowCount(aRowCount);
    pdf.setColumnCount(aColumnCount);
    pdf.setX(aX);
    pdf.setXtoYRatio(aXtoYRatio);
    pdf.setLeftMargin(aLeftMargin);
    pdf.setRightMargin(aRightMargin);
    pdf.setTopMargin(aTopMargin);
    pdf.setBottomMargin(aBottomMargin);
    pdf.setEcl(aEcl);
    pdf.setTruncated(aTruncated);
    
    pdf.setMacro(aMacro);
    pdf.setMacroFileIndex(aMacroFileIndex);
    pdf.setMacroSegmentIndex(aMacroSegmentIndex);
    pdf.setMacroSegmentCount(aMacroSegmentCount);
    return pdf;
  }
  
  /**
   * Minimal QR Code: sets the data, the data mode and the version.
   */
  public static IJasperRenderer createQRCode(String aData, int aDataMode, int aVersion)
  {
    QRCode qr = new QRCode();
    qr.setData(aData);
    qr.setDataMode(aDataMode);
    qr.setVersion(aVersion);
    return qr;
  }
  
  /**
   * Same as the three-argument form, plus the error correction level.
   */
  public static IJasperRenderer createQRCode(String aData, int aDataMode, int aVersion, int aEcl)
  {
    QRCode qr = new QRCode();
    qr.setData(aData);
    qr.setDataMode(aDataMode);
    qr.setVersion(aVersion);
    qr.setEcl(aEcl);
    qr.setEcl(aEcl);
    return qr;
  }
  
  /**
   * Adds X and one margin value copied to all four sides.
   */
  public static IJasperRenderer createQRCode(String aData, int aDataMode, int aVersion, int aEcl, float aX, float aMargin)
  {
    QRCode qr = new QRCode();
    qr.setData(aData);
    qr.setDataMode(aDataMode);
    qr.setVersion(aVersion);
    qr.setEcl(aEcl);
    
    qr.setX(aX);
    qr.setLeftMargin(aMargin);
    qr.setRightMargin(aMargin);
    qr.setTopMargin(aMargin);
    qr.setBottomMargin(aMargin);
    return qr;
  }
  
  /**
   * Adds the structured-append flag with its symbol count and symbol index, passed through as
   * given; X and margins are not touched.
   */
  public static IJasperRenderer createQRCode(String aData, int aDataMode, int aVersion, int aEcl, boolean aStructuredAppend, int aSymbolCount, int aSymbolIndex)
  {
    QRCode qr = new QRCode();
    qr.setData(aData);
    qr.setDataMode(aDataMode);
    qr.setVersion(aVersion);
    qr.setEcl(aEcl);
    
    qr.setStructuredAppend(aStructuredAppend);
    qr.setSymbolCount(aSymbolCount);
    qr.setSymbolIndex(aSymbolIndex);
    return qr;
  }
  
  /**
   * The most complete QR Code form: it combines the structured-append, FNC1 mode, application
   * indicator, ECI, tilde, X and uniform margin settings. aApplicationIndicator is a byte, so an
   * int value must be cast and must fit in -128..127.
   */
  public static IJasperRenderer createQRCode(String aData, int aDataMode, int aVersion, int aEcl, boolean aStructuredAppend, int aSymbolCount, int aSymbolIndex, int aFnc1Mode, byte aApplicationIndicator, int aEci, boolean aProcessTilde, float aX, float aMargin)
  {
    QRCode qr = new QRCode();
    qr.setData(aData);
    qr.setDataMode(aDataMode);
    qr.setVersion(aVersion);
    qr.setEcl(aEcl);
    
    qr.setStructuredAppend(aStructuredAppend);
    qr.setSymbolCount(aSymbolCount);
    qr.setSymbolIndex(aSymbolIndex);
    qr.setFnc1Mode(aFnc1Mode);
    qr.setApplicationIndicator(aApplicationIndicator);
    qr.setEci(aEci);
    qr.setProcessTilde(aProcessTilde);
    
    qr.setX(aX);
    qr.setLeftMargin(aMargin);
    qr.setRightMargin(aMargin);
    qr.setTopMargin(aMargin);
    qr.setBottomMargin(aMargin);
    return qr;
  }
}
