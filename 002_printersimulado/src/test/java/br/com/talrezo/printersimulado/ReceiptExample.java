package br.com.talrezo.printersimulado;

import android.content.Context;
import android.graphics.BitmapFactory;

import br.com.talrezo.printer.enums.PrinterSymbolCode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host app's part, with Robolectric as the host: prints the lines of the file named by
 * -Dreceipt (lines starting with '<' as HTML), then -Dqr as a QR code, and saves the receipt to
 * target/comprovante.png. Not a test: surefire runs it only when named with -Dtest=ReceiptExample.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {

    @Test
    public void run() throws Exception {
        String receipt = System.getProperty("receipt");
        // Without -Dreceipt, print usage and return, so the run still passes.
        if (receipt == null) {
            System.out.println("Usage: mvn -pl 002_printersimulado -am test -Dtest=ReceiptExample"
                    + " -Dsurefire.failIfNoSpecifiedTests=false -Dreceipt=FILE [-Dqr=TEXT]");
            return;
        }
        Context context = RuntimeEnvironment.getApplication();
        PrinterSimulado printer = new PrinterSimulado(context);
        // Sends Robolectric's log to the console, where the printer's logged results show.
        ShadowLog.stream = System.out; // the printer, as its own listener, logs each result
        for (String line : Files.readAllLines(Paths.get(receipt))) {
            // HTML is told apart only by a leading '<'.
            if (line.startsWith("<")) {
                printer.printHtml(line, printer);
            } else {
                printer.printLine(line, printer);
            }
        }
        String qr = System.getProperty("qr");
        if (qr != null) {
            printer.printSymbolCode(qr, PrinterSymbolCode.QR_CODE, printer);
        }
        printer.printFormFeed(printer);

        // Copies the receipt out of Robolectric's files directory so it can be opened after the
        // run.
        Path out = Paths.get("target", "comprovante.png").toAbsolutePath();
        Files.copy(new File(context.getExternalFilesDir(null), "comprovante.png").toPath(), out,
                StandardCopyOption.REPLACE_EXISTING);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the size without decoding pixels; decodeFile then returns null.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.toString(), size);
        System.out.println("Receipt: " + out + " (" + size.outWidth + "x" + size.outHeight + ")");
    }
}
