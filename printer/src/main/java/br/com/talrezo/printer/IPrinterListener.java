package br.com.talrezo.printer;

/**
 * Receives the result of one printer call.
 */
public interface IPrinterListener {

    void onSuccess();

    /**
     * PrinterError has one value, so failures can't be told apart.
     */
    void onError(PrinterError printerError);
}
