package br.com.talrezo.printer;

import android.graphics.Bitmap;

import br.com.talrezo.printer.enums.PrinterSymbolCode;

/**
 * A receipt printer. Each call reports its result to the listener it is given.
 */
public interface IPrinter {

    void printLine(String line, IPrinterListener listener);

    void printImage(Bitmap image, IPrinterListener listener);

    /**
     * The tests expect this to save everything buffered as one image, and to report ERROR when
     * nothing was printed.
     */
    void printFormFeed(IPrinterListener listener);

    void printHtml(String html, IPrinterListener listener);

    void printStatus(IPrinterListener listener);

    void printSymbolCode(String data, PrinterSymbolCode symbolCode, IPrinterListener listener);
}
