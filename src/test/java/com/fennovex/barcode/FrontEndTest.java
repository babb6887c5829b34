/*
 * Runs the demo program and the barcode servlet end to end and decodes what they produce with
 * Reader.bars: the demo in a separate headless JVM, whose JPEG reads as F and S bars, and the
 * servlet inside an embedded Jetty server, whose PNG reply reads as N and W bars.
 */
package com.fennovex.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alvotec.core.Reader;
import com.fennovex.barcode.servlet.BarcodeServlet;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

public class FrontEndTest {

   @Test
   public void demoWritesPostnetJpeg() throws Exception {
      File dir = Files.createTempDirectory("demo").toFile();
      // The image is read back from a folder named C: inside the working directory, so that folder
      // is made before the run.
      new File(dir, "C:").mkdir();
      // Reusing this JVM's java binary and class path lets demo.Demo load, and directory(dir) puts
      // relative output paths in the temporary folder.
      Process demo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), "demo.Demo").directory(dir).inheritIO().start();
      assertEquals(0, demo.waitFor());
      // frame, 1 to 6, check digit 9, frame
      assertEquals("F" + "SSSFF" + "SSFSF" + "SSFFS" + "SFSSF" + "SFSFS" + "SFFSS" + "FSFSS" + "F",
            Reader.bars(ImageIO.read(new File(dir, "C:/postnet.jpg")), 1, true));
   }

   @Test
   public void servletAnswersWithCode39Png() throws Exception {
      // Port 0 takes any free port; the real one is read from the connector once the server has
      // started.
      Server server = new Server(0);
      ServletContextHandler context = new ServletContextHandler();
      context.addServlet(BarcodeServlet.class, "/barcode");
      server.setHandler(context);
      server.start();
      try (InputStream in = new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
            + "/barcode").openStream()) {
         byte[] png = in.readAllBytes();
         assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
         // the empty data leaves the start and stop characters, bars NNWWN each
         assertEquals("NNWWNNNWWN", Reader.bars(ImageIO.read(new ByteArrayInputStream(png)), 1, false));
      } finally {
         // Stopping in finally frees the port even when an assertion fails.
         server.stop();
      }
   }
}
