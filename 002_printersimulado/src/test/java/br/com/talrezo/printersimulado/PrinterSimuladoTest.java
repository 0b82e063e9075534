/*
 * Tests the simulated printer through one shared listener that records each callback as "OK" or
 * the error's name, so every test compares the order of outcomes. Content calls are expected to
 * stay buffered until printFormFeed, which should write comprovante.png to the external files
 * directory. feed() reads that file back. Expected heights come from Util rendering the same
 * content at width 384, margin 10 and font size 15. This shows the receipt stacking its parts top
 * to bottom in call order.
 */
package br.com.talrezo.printersimulado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import br.com.talrezo.printer.IPrinterListener;
import br.com.talrezo.printer.PrinterError;
import br.com.talrezo.printer.Util.Util;
import br.com.talrezo.printer.enums.PrinterSymbolCode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs against the PrinterSimulado of both parts: 001's pom compiles these sources too. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSimuladoTest {

    /**
     * The listener appends in callback order, so this list matches the order of the printer calls.
     */
    private final List<String> results = new ArrayList<>();
    private final IPrinterListener listener = new IPrinterListener() {
        @Override
        public void onSuccess() {
            results.add("OK");
        }

        @Override
        public void onError(PrinterError printerError) {
            results.add(printerError.name());
        }
    };
    private Context context;
    private PrinterSimulado printer;
    private File receipt;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        printer = new PrinterSimulado(context);
        receipt = new File(context.getExternalFilesDir(null), "comprovante.png");
    }

    /**
     * Assumes the printer renders each line with these same width, margin and font values, so the
     * heights can be compared exactly.
     */
    private int lineHeight(String line) {
        return new Util(context).generatePrintBitmap(line, 384, 10, 15).getHeight();
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or can't be decoded.
     */
    private Bitmap feed() {
        printer.printFormFeed(listener);
        return BitmapFactory.decodeFile(receipt.getPath());
    }

    @Test
    public void printsReceiptOfAllParts() throws Exception {
        Bitmap image = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        printer.printLine("TOTAL R$ 10,00", listener);
        printer.printLine("Obrigado pela preferencia", listener);
        printer.printHtml("<b>Loja</b><br>Centro", listener);
        printer.printImage(image, listener);
        printer.printSymbolCode("pedido 42", PrinterSymbolCode.QR_CODE, listener);
        Bitmap saved = feed();

        assertEquals(List.of("OK", "OK", "OK", "OK", "OK", "OK"), results);
        // Text parts come first, so the 40-pixel image starts at textHeight and the QR code starts
        // at textHeight + 40.
        int textHeight = lineHeight("TOTAL R$ 10,00") + lineHeight("Obrigado pela preferencia")
                + new Util(context).generateBitmapHtml("<b>Loja</b><br>Centro", 384, 10, 15).getHeight();
        assertEquals(384, saved.getWidth());
        // Stacked height is the text, plus the 40-pixel image, plus a 384-square QR code.
        assertEquals(textHeight + 40 + 384, saved.getHeight());
        // Point (50, textHeight + 20) lies in the middle of the 100x40 black image.
        assertEquals(Color.BLACK, saved.getPixel(50, textHeight + 20));
        int[] code = new int[384 * 384];
        // Copies only the 384x384 region below the image, so the decode proves the QR code sits
        // there.
        saved.getPixels(code, 0, 384, 0, textHeight + 40, 384, 384);
        BinaryBitmap qr = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(384, 384, code)));
        assertEquals("pedido 42", new QRCodeReader().decode(qr).getText());
    }

    @Test
    public void feedWithNothingPrintedReportsError() {
        // A feed with an empty buffer must fail rather than save a blank receipt.
        printer.printFormFeed(listener);
        assertEquals(List.of("ERROR"), results);
    }

    @Test
    public void feedAfterFailedSaveHoldsOnlyNewLines() {
        // A directory at the PNG's path makes the next save fail.
        assertTrue(receipt.mkdirs());
        printer.printLine("perdido", listener);
        printer.printFormFeed(listener);
        // Removes the directory so the second feed can write the file.
        assertTrue(receipt.delete());
        printer.printLine("novo", listener);
        Bitmap saved = feed();
        assertEquals(List.of("OK", "ERROR", "OK", "OK"), results);
        // Only "novo" is in the saved image, so the failed feed must have dropped "perdido".
        assertEquals(lineHeight("novo"), saved.getHeight());
    }

    @Test
    public void nullImageIsNotBuffered() {
        // A null image should report ERROR and add nothing to the buffer.
        printer.printImage(null, listener);
        printer.printLine("depois", listener);
        Bitmap saved = feed();
        assertEquals(List.of("ERROR", "OK", "OK"), results);
        assertEquals(lineHeight("depois"), saved.getHeight());
    }

    @Test
    public void statusAsOwnListenerIsLogged() throws Exception {
        // The printer is passed as its own listener, so its callbacks write to the log file read
        // below.
        printer.printStatus(printer);
        String log = Files.readString(new File(context.getFilesDir(), Util.LOG_FILE).toPath());
        assertTrue(log, log.contains("PrinterSimulado: onSuccess - OK"));
        assertTrue(log, log.contains("PrinterSimulado: PrintStatus: OK"));
    }
}
