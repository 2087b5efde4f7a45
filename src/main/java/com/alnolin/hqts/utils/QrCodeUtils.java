/*
 * Encodes text with ZXing into a bit matrix, crops it to the symbol, and copies it pixel by pixel
 * into a black-and-white bitmap. The cropping helper could also add a border, but the only call
 * passes zero.
 */
package com.alnolin.hqts.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * QR code bitmaps for the share posters.
 */
public class QrCodeUtils {

    /**
     * 生成二维码
     */
    public static Bitmap createQrCode(String content, int widthPix, int heightPix) {
        // Null or empty content yields null and no bitmap. An encoding failure also returns null.
        try {
            if (content == null || "".equals(content)) {
                return null;
            }

            // UTF-8 allows non-ASCII content. Level L is the lowest error correction and gives the
            // least dense code. Margin 0 leaves the border to the surrounding layout.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hints);

            // The crop makes the bitmap's final size the symbol's own extent, not widthPix x
            // heightPix, so it can be smaller than requested. Callers size the view, not the
            // bitmap.
            bitMatrix = addQuietZone(bitMatrix, 0);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Pixels are row-major, so (x, y) lands at y * width + x, and setPixels reads them
            // back with stride width.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // RGB_565 has no alpha channel, so the two ARGB values above reduce to plain black and
            // white.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // The failure is only logged to the stack trace output before the null below.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Crops the QR matrix to its enclosing rectangle and then pads each side by quietZone.
     */
    private static BitMatrix addQuietZone(BitMatrix matrix, int quietZone) {
        // The border is added on both sides, so each dimension grows by twice quietZone.
        int padding = quietZone * 2;
        // ZXing gives the rectangle as the left, top, width and height of the set modules.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + padding;
        int resHeight = rec[3] + padding;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        // The border cells stay unset, so they come out white.
        resMatrix.clear();

        // Copies with an offset: with quietZone 2 and rectangle {10, 10, 50, 50}, the result is 54
        // x 54 and source module (10, 10) lands at (2, 2).
        for (int i = quietZone; i < resWidth - quietZone; ++i) {
            for (int j = quietZone; j < resHeight - quietZone; ++j) {
                if (matrix.get(i - quietZone + rec[0], j - quietZone + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }
}
