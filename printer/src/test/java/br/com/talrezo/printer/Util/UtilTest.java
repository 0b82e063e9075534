/*
 * Checks Util's text rendering and SymbolCodeUtil under Robolectric. Wrapped and HTML text should
 * give taller bitmaps at width 384. A QR code should decode back to its data with ZXing. Empty
 * data should be rejected.
 */
package br.com.talrezo.printer.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import br.com.talrezo.printer.enums.PrinterSymbolCode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Util util = new Util(RuntimeEnvironment.getApplication());

    @Test
    public void longTextAndHtmlBreaksWrapToTallerBitmaps() {
        Bitmap line = util.generatePrintBitmap("Cupom", 384, 10, 15);
        // The layout width is 384 - 2*10 = 364 px. These 120 characters are expected to overflow
        // it and wrap to more lines.
        Bitmap wrapped = util.generatePrintBitmap("Cupom fiscal eletronico ".repeat(5), 384, 10, 15);
        // The <br> forces a second line, so the HTML must be taller than one line.
        Bitmap html = util.generateBitmapHtml("<b>Cupom</b><br><i>fiscal</i>", 384, 10, 15);
        assertEquals(384, wrapped.getWidth());
        assertTrue(wrapped.getHeight() > line.getHeight());
        assertTrue(html.getHeight() > line.getHeight());
    }

    @Test
    public void qrCodeReadsBackItsData() throws Exception {
        Bitmap code = new SymbolCodeUtil().createSymbolCode("NFC-e 123", PrinterSymbolCode.QR_CODE);
        int size = code.getWidth();
        assertEquals(size, code.getHeight());
        int[] pixels = new int[size * size];
        // Pixels are copied row by row with a stride of size, the layout RGBLuminanceSource reads.
        code.getPixels(pixels, 0, size, 0, 0, size, size);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)));
        assertEquals("NFC-e 123", new QRCodeReader().decode(bitmap).getText());
    }

    @Test
    public void emptySymbolCodeDataThrows() {
        // Per createSymbolCode's contract, empty data must surface as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new SymbolCodeUtil().createSymbolCode("", PrinterSymbolCode.DATA_MATRIX));
    }
}
