package br.com.talrezo.printer.Util;

import android.graphics.Bitmap;
import android.graphics.Color;

import br.com.talrezo.printer.enums.PrinterSymbolCode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws symbol codes as bitmaps.
 */
public class SymbolCodeUtil {

    /**
     * 384 pixels, the same width the tests use for text lines.
     */
    private static final int SIZE = 384;

    /**
     * Encodes data as a square bitmap of black modules on white, SIZE pixels wide. Data the
     * symbology can't encode, such as an empty string, throws IllegalArgumentException.
     */
    public Bitmap createSymbolCode(String data, PrinterSymbolCode symbolCode) {
        BitMatrix matrix;
        try {
            // The enum name must match a BarcodeFormat, or valueOf throws
            // IllegalArgumentException.
            matrix = new MultiFormatWriter().encode(data, BarcodeFormat.valueOf(symbolCode.name()), SIZE, SIZE);
        } catch (WriterException e) {
            // Callers see one unchecked exception type for data that can't be encoded.
            throw new IllegalArgumentException(e);
        }
        // Width and height come from the matrix, not SIZE.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index with stride width, as createBitmap reads it.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
