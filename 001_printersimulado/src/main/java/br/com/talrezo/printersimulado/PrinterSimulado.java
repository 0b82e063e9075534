/*
 * Simulates a receipt printer by rendering each printed item (text line, HTML, image or symbol
 * code) to a bitmap and buffering it in memory rather than sending it to a device. printFormFeed
 * then stacks the buffered bitmaps top to bottom into one 384-pixel-wide image, saves it through
 * Util and empties the buffer, so print calls must come before the form feed that emits them. Each
 * call reports its outcome to the given listener and writes a log entry; the class is also a
 * listener itself, logging any result it receives.
 */
package br.com.talrezo.printersimulado;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import androidx.annotation.NonNull;

import br.com.talrezo.printer.IPrinter;
import br.com.talrezo.printer.IPrinterListener;
import br.com.talrezo.printer.PrinterError;
import br.com.talrezo.printer.Util.SymbolCodeUtil;
import br.com.talrezo.printer.Util.Util;
import br.com.talrezo.printer.enums.PrinterSymbolCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrinterSimulado implements IPrinter, IPrinterListener {
    private final String MODULE_NAME = "PrinterSimulado";
    private static final int RECEIPT_WIDTH = 384;
    private static final int MARGIN = 10;
    private static final int FONT_SIZE = 15;
    private Util util;
    /**
     * Must equal the sum of the heights in listbmp, because it sizes the stitched image; each
     * method that adds to the list also adds that bitmap's height.
     */
    private int fullBitmapHeight;
    private List<Bitmap> listbmp;

    public PrinterSimulado(Context context) {
        util = new Util(context);
        listbmp = new ArrayList<>();
        fullBitmapHeight = 0;
        util.extractLogToFile(MODULE_NAME, "----INIT PRINTER----");
    }

    public void printLine(String line, @NonNull IPrinterListener printerListener) {
        try {
            Bitmap bitmap = util.generatePrintBitmap(line, RECEIPT_WIDTH, MARGIN, FONT_SIZE);
            listbmp.add(bitmap);
            // The height is added only after the bitmap has been created and listed, so a failed
            // render leaves the buffer and the total consistent.
            fullBitmapHeight += bitmap.getHeight();
            printerListener.onSuccess();
            util.extractLogToFile(MODULE_NAME, "PrintLine: OK");
        } catch (Exception e) {
            e.printStackTrace();
            printerListener.onError(PrinterError.ERROR);
            util.extractLogToFile(MODULE_NAME, "PrintLine: ERROR - " + Arrays.toString(e.getStackTrace()));
        }
    }

    public void printImage(Bitmap image, @NonNull IPrinterListener printerListener) {
        try {
            // A null image throws here before anything is added, so the buffer is untouched and
            // the listener gets onError.
            fullBitmapHeight += image.getHeight();
            listbmp.add(image);
            printerListener.onSuccess();
            util.extractLogToFile(MODULE_NAME, "PrintImage: OK");
        } catch (Exception e) {
            e.printStackTrace();
            printerListener.onError(PrinterError.ERROR);
            util.extractLogToFile(MODULE_NAME, "PrintImage: ERROR - " + Arrays.toString(e.getStackTrace()));
        }
    }

    public void printFormFeed(@NonNull IPrinterListener printerListener) {
        try {
            // Stitch the buffered bitmaps into one receipt image and save it
            Bitmap fullbmp = Bitmap.createBitmap(RECEIPT_WIDTH, fullBitmapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(fullbmp);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            int currHeight = 0;
            for(Bitmap bmp : listbmp) {
                // Each bitmap is drawn at x 0 directly below the previous one, at y 0, 20 and 40
                // in that example; anything wider than the receipt is clipped.
                canvas.drawBitmap(bmp, 0, currHeight, paint);
                currHeight += bmp.getHeight();
            }
            // The buffer and its height are reset only after every bitmap has been drawn and before
            // saving, so a failed save still discards the page.
            listbmp.clear();
            fullBitmapHeight = 0;
            util.saveBitmap(fullbmp, "comprovante");
            printerListener.onSuccess();
            util.extractLogToFile(MODULE_NAME, "PrintFormFeed: OK");
        } catch (Exception e) {
            e.printStackTrace();
            printerListener.onError(PrinterError.ERROR);
            util.extractLogToFile(MODULE_NAME, "PrintFormFeed: ERROR - " + Arrays.toString(e.getStackTrace()));
        }
    }

    public void printHtml(String html, @NonNull IPrinterListener printerListener) {
        try {
            Bitmap bitmap = util.generateBitmapHtml(html, RECEIPT_WIDTH, MARGIN, FONT_SIZE);
            listbmp.add(bitmap);
            fullBitmapHeight += bitmap.getHeight();
            printerListener.onSuccess();
            util.extractLogToFile(MODULE_NAME, "PrintHtml: OK");
        } catch (Exception e) {
            e.printStackTrace();
            printerListener.onError(PrinterError.ERROR);
            util.extractLogToFile(MODULE_NAME, "PrintHtml: ERROR - " + Arrays.toString(e.getStackTrace()));
        }
    }

    public void printStatus(@NonNull IPrinterListener printerListener) {
        // Reports success without checking anything, since no device exists.
        printerListener.onSuccess();
        util.extractLogToFile(MODULE_NAME, "PrintStatus: OK");
    }

    public void printSymbolCode(String data, PrinterSymbolCode symbolCode, @NonNull IPrinterListener printerListener) {
        SymbolCodeUtil codeUtil = new SymbolCodeUtil();
        // This method has no try/catch, so an exception here reaches the caller and the listener
        // is not notified.
        Bitmap bitmap = codeUtil.createSymbolCode(data, symbolCode);
        listbmp.add(bitmap);
        fullBitmapHeight += bitmap.getHeight();
        printerListener.onSuccess();
        util.extractLogToFile(MODULE_NAME, "PrintSymbolCode: OK - SymbolCode: " + symbolCode);
    }

    @Override
    public void onSuccess() {
        Log.d("Printer Simulado", "OK");
        util.extractLogToFile(MODULE_NAME, "onSuccess - OK");
    }

    @Override
    public void onError(PrinterError printerError) {
        Log.d("Printer Simulado", printerError.toString());
        util.extractLogToFile(MODULE_NAME, "onError - " + printerError.toString());
    }


}
