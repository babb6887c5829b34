/*
 * Runs a demo that sets fixed barcode data and draws it to a file path.
 */
package demo;

import com.fennovex.barcode.Postnet;

public class Demo {

	public static void main(String[] args) throws Exception {

		Postnet barcode = new Postnet();
		barcode.setData("123456");
		barcode.drawBarcode("C://postnet.jpg");
	}
}
