/*
 * Converts between text and QR code images using ZXing. The two encode methods build a bit matrix
 * at error correction level H. They paint set modules in one color and unset modules in another
 * into an ARGB_8888 bitmap. decodeQrCode reads an image through a content URI, converts its pixels
 * to luminance and returns the decoded text or null.
 */
package net.calbevex.shinchven.sharemoments.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QrCodeUtil {

    @Nullable
    public static final Bitmap encodeQrCode(@NotNull String content, int width, int height) throws WriterException {
        BitMatrix matrix;
        try {
            Map hints = new Hashtable();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // The writer may return a matrix larger than width x height when the code needs more
            // room, so the bitmap below is sized from the matrix, not from the arguments.
            matrix = (new MultiFormatWriter()).encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (IllegalArgumentException e) {
            // Empty content or a negative size gives null here. A WriterException, such as content
            // too long for a QR code, propagates to the caller.
            return null;
        }

        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];

        for (int y = 0; y < matrixHeight; ++y) {
            // Row-major order that matches stride matrixWidth in setPixels. Example: with matrixWidth 100,
            // pixel (3, 2) sits at index 203.
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; ++x) {
                boolean set = matrix.get(x, y);
                pixels[offset + x] = set ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    @Nullable
    public static final Bitmap encodeColoredQrCode(@NotNull String content, int width, int height, int black, int white) throws WriterException {
        BitMatrix matrix;
        try {
            Map hints = new Hashtable();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            matrix = (new MultiFormatWriter()).encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (IllegalArgumentException e) {
            return null;
        }

        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];

        for (int y = 0; y < matrixHeight; ++y) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; ++x) {
                boolean set = matrix.get(x, y);
                pixels[offset + x] = set ? black : white;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    @Nullable
    public static final String decodeQrCode(@NotNull Context context, @NotNull Uri uri) {
        try {
            Bitmap bitmap;
            // try-with-resources closes the stream as soon as the image is decoded, before the
            // pixel work.
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            String text = null;
            // Image data that BitmapFactory cannot decode leaves bitmap null, and the method
            // returns null.
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // The pixels are already copied into the array, so the bitmap is recycled here to
                // free its memory before the scan.
                bitmap.recycle();
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();

                try {
                    // With no hints, MultiFormatReader tries every format it supports, not only
                    // QR.
                    Result result = reader.decode(bBitmap);
                    text = result.getText();
                } catch (NotFoundException e) {
                    text = null;
                }
            }

            return text;
        } catch (Throwable t) {
            // ChecksumException or FormatException from the reader, or an IOException from the
            // stream, reach the caller unchanged and undeclared.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions (such as a missing file) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked at run time, so the original throwable escapes as
        // it is. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
