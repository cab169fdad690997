// Stand-in for Huawei HMS ScanKit (com.huawei.hms): a decoded barcode (Parcelable, so it travels in an Intent as the real one does).
package com.huawei.hms.ml.scan;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan implements Parcelable {
    public static final int FORMAT_UNKNOWN = -1;
    public static final int OTHER_FORM = -1;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 1 << 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 2;
    public static final int PDF417_SCAN_TYPE = 1 << 3;
    public static final int CODE39_SCAN_TYPE = 1 << 4;
    public static final int CODE93_SCAN_TYPE = 1 << 5;
    public static final int CODE128_SCAN_TYPE = 1 << 6;
    public static final int EAN13_SCAN_TYPE = 1 << 7;
    public static final int EAN8_SCAN_TYPE = 1 << 8;
    public static final int ITF14_SCAN_TYPE = 1 << 9;
    public static final int UPCCODE_A_SCAN_TYPE = 1 << 10;
    public static final int UPCCODE_E_SCAN_TYPE = 1 << 11;
    public static final int CODABAR_SCAN_TYPE = 1 << 12;
    public static final int ALL_SCAN_TYPE = 8191;

    public String originalValue;
    public int scanType;
    public int scanTypeForm;
    public String showResult;
    public byte[] originValueByte;
    public Point[] cornerPoints;
    public double zoomValue;

    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] originValueByte,
                   Point[] cornerPoints, HmsScanAnalyzerOptions options) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        this.originValueByte = originValueByte;
        this.cornerPoints = cornerPoints;
    }

    protected HmsScan(Parcel in) {
        scanType = in.readInt();
        originalValue = in.readString();
        scanTypeForm = in.readInt();
        showResult = in.readString();
        cornerPoints = in.createTypedArray(Point.CREATOR);
        zoomValue = in.readDouble();
        originValueByte = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(scanType);
        out.writeString(originalValue);
        out.writeInt(scanTypeForm);
        out.writeString(showResult);
        out.writeTypedArray(cornerPoints, flags);
        out.writeDouble(zoomValue);
        out.writeByteArray(originValueByte);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        public HmsScan createFromParcel(Parcel in) { return new HmsScan(in); }

        public HmsScan[] newArray(int size) { return new HmsScan[size]; }
    };

    public String getOriginalValue() { return originalValue; }

    public int getScanType() { return scanType; }

    public int getScanTypeForm() { return scanTypeForm; }

    public String getShowResult() { return showResult; }

    public byte[] getOriginValueByte() { return originValueByte; }

    public Point[] getCornerPoints() { return cornerPoints; }
}
