package br.com.talrezo.printer.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Renders printer content to bitmaps, saves receipts and keeps the printer's log.
 */
public class Util {

    /**
     * Public so tests can find the log.
     */
    public static final String LOG_FILE = "printer.log";

    private final Context context;

    public Util(Context context) {
        this.context = context;
    }

    /** The text in black on white, wrapped within width less a margin on each side. */
    public Bitmap generatePrintBitmap(String text, int width, int margin, int fontSize) {
        return drawText(text, width, margin, fontSize);
    }

    /** As generatePrintBitmap, with the HTML's styles and line breaks. */
    public Bitmap generateBitmapHtml(String html, int width, int margin, int fontSize) {
        return drawText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), width, margin, fontSize);
    }

    private Bitmap drawText(CharSequence text, int width, int margin, int fontSize) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        // Wraps within width minus both margins, e.g. 384 - 2 * 10 = 364 pixels of text.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width - 2 * margin).build();

        // The height follows the wrapped layout, so more lines give a taller bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent, and PNG would keep that. This fills it white
        // first.
        canvas.drawColor(Color.WHITE);
        // Shifts by the left margin. The right margin comes from the narrower wrap width.
        canvas.translate(margin, 0);
        layout.draw(canvas);
        return bitmap;
    }

    /** Writes the bitmap as name.png in the app's external files directory, replacing the last one. */
    public void saveBitmap(Bitmap bitmap, String name) throws IOException {
        // The stream is closed even if compress throws. PNG is lossless, so quality 100 has no
        // effect.
        try (OutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Appends a dated line to LOG_FILE in the app's files directory. Never throws. */
    public void extractLogToFile(String module, String message) {
        // Locale.US keeps the date digits the same under any device locale.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Opened in append mode, so entries add up across Util instances.
        try (Writer writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
            writer.write(date + " " + module + ": " + message + "\n");
        } catch (IOException e) {
            // Errors go only to logcat, so logging never breaks a print call.
            Log.e(module, "log not written", e);
        }
    }
}
