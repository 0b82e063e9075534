package br.com.talrezo.printer.enums;

/**
 * The symbologies a printer draws. Each name is the ZXing BarcodeFormat that encodes it.
 */
public enum PrinterSymbolCode {
    /**
     * A new value needs a BarcodeFormat of the same name, or createSymbolCode throws.
     */
    QR_CODE,
    DATA_MATRIX
}
