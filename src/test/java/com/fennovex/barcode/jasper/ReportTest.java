/*
 * Compiles barcodes.jrxml from this package's resources, fills it with no parameters over an empty
 * data source, and renders page 0 at double scale. It then decodes one barcode from each fixed
 * rectangle of that image, checking its text and the metadata the decoder reports.
 */
package com.fennovex.barcode.jasper;

import static org.junit.Assert.assertEquals;

import com.alvotec.core.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import org.junit.Test;

/** A report whose image elements draw barcodes, compiled, filled and exported to a page image. */
public class ReportTest {
   private static final int ZOOM = 2;

   /**
    * Report coordinates are offset by 20 on both axes and then scaled by ZOOM; for example x 300,
    * y 260, 250 by 130 becomes the 500 by 260 pixel region at (640, 560).
    */
   private static Result read(BufferedImage page, int x, int y, int width, int height, BarcodeFormat format)
         throws Exception {
      return Reader.read(page.getSubimage((20 + x) * ZOOM, (20 + y) * ZOOM, width * ZOOM, height * ZOOM), format);
   }

   @Test
   public void reportDrawsEachBarcode() throws Exception {
      JasperReport report = JasperCompileManager.compileReport(getClass().getResourceAsStream("barcodes.jrxml"));
      // The no-argument JREmptyDataSource supplies a single empty record.
      JasperPrint print = JasperFillManager.fillReport(report, new HashMap<String, Object>(), new JREmptyDataSource());
      BufferedImage page = (BufferedImage) JasperPrintManager.printPageToImage(print, 0, ZOOM);

      // The last digit 5 is the UPC-A check digit: odd positions 0+2+4+6+8+0 = 20, times 3 is 60,
      // plus even positions 1+3+5+7+9 = 25 gives 85, and 5 brings that to 90.
      Result upc = read(page, 0, 0, 300, 120, BarcodeFormat.UPC_A);
      assertEquals("012345678905", upc.getText());
      assertEquals("12", upc.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
      assertEquals("123456", read(page, 0, 130, 300, 120, BarcodeFormat.ITF).getText());
      assertEquals("12345670", read(page, 0, 260, 300, 120, BarcodeFormat.EAN_8).getText());
      assertEquals("Data Matrix in a report", read(page, 300, 0, 150, 150, BarcodeFormat.DATA_MATRIX).getText());

      Result pdf = read(page, 0, 400, 555, 200, BarcodeFormat.PDF_417);
      assertEquals("PDF417 in a report", pdf.getText());
      PDF417ResultMetadata macro = (PDF417ResultMetadata) pdf.getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA);
      assertEquals(2, macro.getSegmentIndex());
      assertEquals(3, macro.getSegmentCount());

      Result qr = read(page, 300, 260, 250, 130, BarcodeFormat.QR_CODE);
      assertEquals("QR Code in a report", qr.getText());
      assertEquals(0x01, qr.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE));
   }
}
