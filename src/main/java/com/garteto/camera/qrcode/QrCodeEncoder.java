package com.garteto.camera.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes the QR code images the album screens show: the text encoded with zxing, drawn in one
 * colour on white, and a logo put on its centre.
 */
public class QrCodeEncoder {

    /** Returns null when the text cannot be encoded. */
    public static Bitmap encode(String text, int color, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The high level keeps the code readable with the logo covering its centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Draws the logo, scaled to a fifth of the code's width, on the code's centre. */
    public static Bitmap addLogo(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        int width = qrCode.getWidth();
        int height = qrCode.getHeight();
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            return qrCode;
        }
        float scale = width / 5f / logo.getWidth();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qrCode, 0, 0, null);
        canvas.scale(scale, scale, width / 2f, height / 2f);
        canvas.drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
        return result;
    }
}
