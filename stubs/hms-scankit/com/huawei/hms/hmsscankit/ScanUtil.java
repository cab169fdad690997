// Stand-in for Huawei HMS ScanKit (com.huawei.hms): decodes barcodes in a bitmap with ZXing (no HMS engine here).
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import android.graphics.Point;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    public static final int SUCCESS = 0;

    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.PDF_417, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODABAR};

    /** Decodes the image file, scaled down so that its longer side is at most 1280 px; null if it cannot be read. */
    public static Bitmap compressBitmap(Context context, String path) {
        if (path == null) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > 1280) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** The barcodes of the asked types found in the bitmap (at most one); an empty array when none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) return new HmsScan[0];
        int mode = options == null || options.mode == 0 ? HmsScan.ALL_SCAN_TYPE : options.mode;
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) if ((mode & (1 << i)) != 0) formats.add(FORMATS[i]);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            int type = 1 << indexOf(r.getBarcodeFormat());
            ResultPoint[] rp = r.getResultPoints();
            Point[] corners = new Point[rp == null ? 0 : rp.length];
            for (int i = 0; i < corners.length; i++) corners[i] = new Point((int) rp[i].getX(), (int) rp[i].getY());
            String text = r.getText();
            // The scan type form is always OTHER_FORM here, unlike ScanKit, which sorts decoded
            // content into forms such as URL or Wi-Fi details.
            return new HmsScan[]{new HmsScan(text, type, text, HmsScan.OTHER_FORM,
                    text == null ? null : text.getBytes(Charset.forName("UTF-8")), corners, options)};
        } catch (Exception e) {
            return new HmsScan[0];
        }
    }

    private static int indexOf(BarcodeFormat f) {
        for (int i = 0; i < FORMATS.length; i++) if (FORMATS[i] == f) return i;
        return 0;
    }
}
