/*
 * Turns a classified device frame into Handler messages whose what is the frame kind and whose
 * bundle holds the raw bytes or a decoded EWHStatus. dispatchStatus picks the path from the
 * CMDStatu, and postEwhStatus reads status fields at fixed byte offsets. DEVICEWORKOVER has no
 * case, so nothing is posted for it.
 */
package com.ixvatia.ssm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.et05.domain.EWHStatus;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;
import java.util.List;

public class ET05CMDResolve {
    public Handler mHandler;
    public ET05CMDResolve(Handler handler) {
        this.mHandler = handler;
    }

    public void dispatchStatus(CMDStatu status, byte[] bytes) {
        ArrayList<String> list = ConverUtils.bytesToHexList(bytes, bytes.length);
        StringBuilder sb = new StringBuilder();
        for (String i : list) {
            sb.append(i);
        }
        switch (status) {
            case DEVICEACTIVEREPORT:
                String hex = ConverUtils.bytesToLongHex(bytes, bytes.length);
                // Inserts "0000" after the first 28 hex characters so the active report fits the
                // offsets postEwhStatus reads; the string needs at least 28 characters or
                // substring throws.
                hex = hex.substring(0, 28) + "0000" + hex.substring(28, hex.length());
                byte[] padded = ConverUtils.hexToBytes(hex);
                postEwhStatus(0x5000, padded);
                break;
            case DEVICERESPONS:
                postList(0xB0, list);
                break;

            case DEVICECANCELRESPONS:
                postList(0xB1, null);
                break;

            case DEVICEEXPTION:
                postData(0x8100, bytes);
                break;

            case DEVICEWORKSTATU:
                postEwhStatus(0xB2, bytes);
                break;

            case DEVICECMDUNKOWN:
                // Unknown frames are posted under their own id, taken from the same bytes 10 and
                // 11 that CMDResolve used to classify them.
                int cmdID = ConverUtils.combineBytes(bytes[10], bytes[11]);
                postDataRaw(cmdID, bytes);
                break;
        }
    }

    private void postData(int what, byte[] bytes) {
        Message message = mHandler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    private void postDataRaw(int what, byte[] bytes) {
        Message message = mHandler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Only the what code reaches the receiver; the bundle set on the message is empty.
     */
    private void postList(int what, List<String> list) {
        Message message = mHandler.obtainMessage(what);
        Bundle bundle = new Bundle();
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Needs at least 26 bytes, since indices up to 25 are read unconditionally; plannedTime1 stays
     * 0 for frames under 28 bytes. Each field is a single byte or a pair joined by combineBytes.
     */
    public void postEwhStatus(int what, byte[] bytes) {
        Message message = mHandler.obtainMessage(what);
        int onlineState = ConverUtils.combineBytes(bytes[14], bytes[15]);
        byte mode = bytes[16];
        int tpwt = ConverUtils.combineBytes(bytes[17], bytes[18]);
        int spwt = ConverUtils.combineBytes(bytes[19], bytes[20]);
        int tspt = ConverUtils.combineBytes(bytes[21], bytes[22]);
        byte errorInfo = bytes[23];
        int plannedTime0 = ConverUtils.combineBytes(bytes[24], bytes[25]);
        int plannedTime1 = 0;
        if (bytes.length >= 28) {
            plannedTime1 = ConverUtils.combineBytes(bytes[26], bytes[27]);
        }
        // model 5126 carries one extra status byte
        EWHStatus status = null;
        // Cons.deviceType must be non-null here; epht stays 0 when the frame has fewer than 29
        // bytes.
        if (Cons.deviceType.equalsIgnoreCase("5126")) {
            byte epht = 0;
            if (bytes.length >= 29) {
                epht = bytes[28];
            }
            status = new EWHStatus(onlineState, mode, tpwt, spwt, tspt, errorInfo, plannedTime0, plannedTime1, epht);
        } else {
            status = new EWHStatus(onlineState, mode, tpwt, spwt, tspt, errorInfo, plannedTime0, plannedTime1);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", status);

        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Returns false whatever the arguments.
     */
    public boolean acceptMessage(boolean b, String s) {
        return false;
    }
}
