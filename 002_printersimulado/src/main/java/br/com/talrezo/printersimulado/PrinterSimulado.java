/*
 * Simulates a receipt printer by turning each print call into a bitmap and queuing it.
 * printFormFeed stacks the queued bitmaps top to bottom on a white 384-pixel-wide canvas, saves
 * the result through Util under the name "comprovante", and empties the queue. The bitmap list and
 * the running height total are shared state: the total must always equal the sum of the listed
 * bitmaps' heights. Each call reports to the listener passed in and logs through Util, and the
 * class can also serve as its own listener, which only logs. Content calls come first, then a form
 * feed.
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

    private static final int RECEIPT_WIDTH  = 384;
    private static final int MARGIN         = 10;
    private static final int FONT_SIZE      = 15;

    /**
     * Sizes the composite bitmap in printFormFeed, so every add to listbmp must also add that
     * bitmap's height here.
     */
    private int fullBitmapHeight;

    private List<Bitmap> listbmp;
    private Util         util;

    public PrinterSimulado(Context context) {
        util  = new Util(context);
        listbmp = new ArrayList<>();
        fullBitmapHeight = 0;

        util.extractLogToFile(MODULE_NAME, "----INIT PRINTER----");
    }

    @Override
    public void printLine(String origString, @NonNull IPrinterListener listener) {
        try {
            // Text is rendered at the receipt width with a 10-pixel margin and font size 15; if
            // rendering throws, the list and height stay unchanged because they are updated only
            // afterwards.
            Bitmap bitmap = util.generatePrintBitmap(origString, RECEIPT_WIDTH, MARGIN, FONT_SIZE);
            listbmp.add(bitmap);
            fullBitmapHeight += bitmap.getHeight();

            listener.onSuccess();

            util.extractLogToFile(MODULE_NAME, "PrintLine: " + origString);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(PrinterError.ERROR);

            util.extractLogToFile(MODULE_NAME, "PrintLine: ERROR - " + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void printImage(Bitmap bitmap, @NonNull IPrinterListener listener) {
        try{
            // If bitmap is null, getHeight throws before anything is added, so the list and height
            // stay consistent and the listener gets ERROR.
            fullBitmapHeight += bitmap.getHeight();
            listbmp.add(bitmap);
            listener.onSuccess();

            util.extractLogToFile(MODULE_NAME, "PrintImage");
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(PrinterError.ERROR);

            util.extractLogToFile(MODULE_NAME, "PrintImage: ERROR - " + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void printFormFeed(@NonNull IPrinterListener listener) {
        try {
            // With nothing queued the height is 0, and createBitmap rejects a zero height, so the
            // listener gets ERROR and nothing is saved.
            Bitmap fullBitmap = Bitmap.createBitmap(RECEIPT_WIDTH, fullBitmapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(fullBitmap);
            // Fills any area the queued bitmaps leave transparent or uncovered, for example where
            // one is narrower than 384 pixels.
            canvas.drawColor(Color.WHITE);

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            int currHeight = 0;

            for (Bitmap bmp : listbmp) {
                // Each bitmap starts where the previous one ended: heights 40 and 60 give tops at
                // 0 and 40 in a 100-pixel-high composite.
                canvas.drawBitmap(bmp, 0, currHeight, paint);
                currHeight += bmp.getHeight();
            }

            // The queue is reset before saving, so if saveBitmap throws, the queued content is
            // lost even though the listener gets ERROR.
            listbmp.clear();
            fullBitmapHeight = 0;

            util.saveBitmap(fullBitmap, "comprovante");

            listener.onSuccess();

            util.extractLogToFile(MODULE_NAME, "PrintFormFeed");
        } catch (Exception e) {
            e.printStackTrace();

            listener.onError(PrinterError.ERROR);

            util.extractLogToFile(MODULE_NAME, "PrintFormFeed: ERROR - " + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void printHtml(String html, @NonNull IPrinterListener listener) {
        try {
            Bitmap bitmap = util.generateBitmapHtml(html, RECEIPT_WIDTH, MARGIN, FONT_SIZE);
            listbmp.add(bitmap);
            fullBitmapHeight += bitmap.getHeight();

            listener.onSuccess();

            util.extractLogToFile(MODULE_NAME, "PrintHtml: " + html);

        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(PrinterError.ERROR);

            util.extractLogToFile(MODULE_NAME, "PrintHtml: ERROR - " + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void printStatus(@NonNull IPrinterListener listener) {
        // Always reports success without checking any state.
        listener.onSuccess();
        util.extractLogToFile(MODULE_NAME, "PrintStatus: OK");
    }

    @Override
    public void printSymbolCode(String data, PrinterSymbolCode symbolCode, @NonNull IPrinterListener listener) {

        // Unlike the other print methods, this has no try/catch, so an exception here reaches the
        // caller and the listener is not called.
        SymbolCodeUtil symbolCodeUtil = new SymbolCodeUtil();
        Bitmap bitmap = symbolCodeUtil.createSymbolCode(data, symbolCode);

        listbmp.add(bitmap);
        fullBitmapHeight += bitmap.getHeight();

        listener.onSuccess();

        util.extractLogToFile(MODULE_NAME, "PrintSymbolCode: " + data + " - SymbolCode: " + symbolCode);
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
