/*
 * Wraps NFC work for one activity. The constructor looks up the adapter and, when NFC is on,
 * prepares the pending intent, filters and tech lists that startForegroundDispatch registers and
 * stopForegroundDispatch releases. Tag intents delivered to the activity are read through
 * parseTagIntent, parseNdefMessages or readUltralightPages. They are written through writeNdefTag,
 * writeNdefRecords, writeUltralightPage or formatTag. The NDEF writers check that the tag is
 * writable and large enough, fall back to formatting an NdefFormatable tag, and release Ndef and
 * NdefFormatable connections through closeQuietly.
 */
package com.ixvatia.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.sdk.utils.DataUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NFC帮助类
 */
public class NfcUtils {

    public static final String TAG = "NfcUtils";

    /**
     * Null on devices without NFC; the dispatch methods check for that before using it.
     */
    public NfcAdapter adapter;
    public final Activity activity;
    /** 标签传递数据实例 */
    public PendingIntent pendingIntent;
    /** 设置监听类型 */
    public IntentFilter[] intentFilters = null;
    /** 设置二级过滤的技术列表 */
    public String[][] techLists = null;

    public final byte[] altRecordType = {104, 119};
    /** 数据记录的类型 */
    public final byte[] recordType = {106, 121};

    public boolean showToast = true;

    public NfcUtils(Activity activity, boolean showToast) {
        this.activity = activity;
        // This is assigned before initAdapter runs, so the toast check uses the caller's choice.
        this.showToast = showToast;
        initAdapter();
    }

    private void initAdapter() {
        // getDefaultAdapter returns null on devices without NFC hardware.
        adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            if (showToast) {
                Toast.makeText(activity, "手机不支持NFC功能", Toast.LENGTH_LONG).show();
            }
        } else {
            // If NFC is present but turned off, the dispatch fields stay null and
            // startForegroundDispatch registers nothing, even after NFC is turned on, until a new
            // instance is made.
            if (adapter.isEnabled()) {
                initForegroundDispatch();
            }
        }
    }

    private void initForegroundDispatch() {
        // The intent reopens this activity class with SINGLE_TOP, so a scan while the activity is
        // on top reaches the running instance through onNewIntent instead of starting a new one.
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(
                activity, 0, intent, 0);
        // NDEF discoveries match only a text/plain payload; the second filter accepts any tech
        // discovery, narrowed by techLists.
        IntentFilter ndef = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        intentFilters = new IntentFilter[]{
                ndef,
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
        };
        // Each inner array is one alternative, and a tag matches when it supports every tech in
        // any one array, so a tag with any of these four techs qualifies.
        techLists = new String[][]{
                new String[]{MifareClassic.class.getName()},
                new String[]{NfcA.class.getName()},
                new String[]{Ndef.class.getName()},
                new String[]{NdefFormatable.class.getName()}
        };
    }

    /** Activity退出前台时取消注册 */
    public void stopForegroundDispatch() {
        // When this application is not active,
        // you can stop listening to NFC messages.
        if (adapter != null && adapter.isEnabled()) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /** 启用前台监听 */
    public void startForegroundDispatch() {
        // In onResume, you can start listening to NFC messages
        if (adapter != null && adapter.isEnabled()) {
            // Guards against dispatch never having been prepared because NFC was off at
            // construction.
            if (activity != null && pendingIntent != null && intentFilters != null)
                adapter.enableForegroundDispatch(
                        activity, pendingIntent, intentFilters, techLists);
        }
    }

    /** 跳转系统NFC设置页面 */
    public void showNfcSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否跳转到设置页面打开NFC功能")
                .setPositiveButton("确认", (dialog, which) -> {
                    // ACTION_SETTINGS opens the general settings screen, so the user still has to
                    // find the NFC switch.
                    final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivity(intent);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.create().show();
    }

    /**
     * Both NDEF and tech discoveries are read from the NDEF messages extra; any other action, such
     * as a plain tag discovery, yields null rather than an empty list.
     */
    public List<String> parseTagIntent(Intent intent) {
        String action = intent.getAction();
        if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
        {
            return parseNdefMessages(intent);
        }
        else if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))
        {
            return parseNdefMessages(intent);
        }
        return null;
    }


    /**获取标签的id*/
    public String getTagId(Tag tag) {
        // The id is rendered by bytesToHex; for example, bytes 0x04 and 0xA1 become "04A1".
        byte[] tagId = tag.getId();
        return bytesToHex(tagId);
    }

    public String readUltralightPages(Intent intent)
    {
        StringBuilder stringBuilder = new StringBuilder();

        // No tag gives an empty string, while a non-Ultralight tag or a read failure gives null,
        // so callers must handle both.
        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null)
        {
            return "";
        }
        MifareUltralight mifareUltralight = MifareUltralight.get(tag);
        if (mifareUltralight == null)
        {
            return null;
        }
        try
        {
            mifareUltralight.connect();

            // len is 19, so i runs from 4 to 22 and readPages is called 19 times, each call
            // starting one page later; the hex pieces are appended in that order.
            int len = 23 - 4;

            for (int i = 4; i < (len + 4) ; i++) {//每次返回16字节，也就是4个page的数据。
                StringBuilder sb2 = new StringBuilder();

                String page = DataUtils.bytesToHexString(mifareUltralight.readPages(i),4);

                sb2 = sb2.append(page);

                stringBuilder.append(sb2.toString());
            }
        }catch (IOException ex)
        {
            return null;
        }
        finally
        {
            try
            {
                if (mifareUltralight != null)
                {
                    // Closing runs on both the success path and the IOException path; a close
                    // failure is ignored and leaves the return value unchanged.
                    mifareUltralight.close();
                }
            }
            catch (IOException ex) {}
        }

        return stringBuilder.toString();
    }

    /** 读取intent中的NDEF记录，标识类记录按文本返回，其余按十六进制返回 */
    public List<String> parseNdefMessages(Intent intent) {
        // Returns an empty list, never null, when the intent carries no NDEF messages.
        List<String> inputs = new ArrayList<>();
        Parcelable[] rawMsgs = intent
                .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
            // Only the first message's records are decoded; any further messages are cast but not
            // read.
            NdefRecord[] recs = msgs[0].getRecords();
            for (NdefRecord rec : recs) {
                if (rec != null) {
                    byte[] payload = rec.getPayload();
                    String type = new String(rec.getType());
                    // createExternal("j", "nfc", ...) yields the type "j:nfc", so the marker,
                    // devId and mdcode records come back as text in the platform charset. A
                    // two-byte type such as recordType cannot equal these longer names, so its
                    // payload comes back as hex.
                    if (type.equals("j:nfc") || type.equals("devId") || type.equals("mdcode")) {
                        inputs.add(new String(payload));
                    } else {
                        inputs.add(DataUtils.bytesToHexString(payload, payload.length));
                    }
                }
            }
        }
        return inputs;
    }

    /**
     * Matches by substring, so "NfcA" finds "android.nfc.tech.NfcA", and "Ndef" also matches
     * "android.nfc.tech.NdefFormatable"; a null tech always gives false.
     */
    public boolean hasTech(Tag tag, String tech)
    {
        String[] techList = tag.getTechList();
        for(String ss : techList)
        {
            String tl = "TechList:"+ss;
            if(tech != null){
                if(ss.contains(tech))
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds seven records in this order: the j:nfc marker with payload "1", the data record typed
     * recordType holding the hex-decoded text, devId and mdcode as MIME records, an Android
     * application record, a URI record, and a version record from hex "02". writeNdefRecords
     * builds the same message with "01". An IOException from connect or from the write reaches the
     * caller.
     */
    public List<String>  writeNdefTag(String text, Intent intent, String devId, String mdcode) throws IOException {
        byte[] textBytes = DataUtils.hexStringToBytes(text);
        NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, recordType, null, textBytes);
        NdefRecord deviceRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "devId".getBytes(), null, devId.getBytes());
        NdefRecord mdcodeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "mdcode".getBytes(), null, mdcode.getBytes());
        NdefRecord verRecord = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "j".getBytes(), null, DataUtils.hexStringToBytes("02"));
        NdefRecord mimeRecord = NdefRecord.createExternal("j", "nfc", "1".getBytes());
        NdefMessage ndefMessage = new NdefMessage( mimeRecord, textRecord, deviceRecord, mdcodeRecord, NdefRecord.createApplicationRecord("com.example.smartapp"), NdefRecord.createUri("https://api.vendor.example"), verRecord);
        // 下面开始向Tag写入NdefMessage
        long start_time = System.currentTimeMillis();

        // 得到意图中的Tag
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Ndef.get returns null for tags without NDEF support; those go to the NdefFormatable
        // branch, and a tag that supports neither is left untouched.
        Ndef ndef = Ndef.get(tag);
        // The encoded length is checked against getMaxSize: a tag offering 137 bytes refuses a
        // 150-byte message, and the method returns without writing.
        int size = ndefMessage.toByteArray().length;
        if (ndef != null) {
            ndef.connect();
            if (!ndef.isWritable()) {
                closeQuietly(ndef);
                return null;
            }
            int maxSize = ndef.getMaxSize();
            if (maxSize < size) {
                closeQuietly(ndef);
                return null;
            }
            try {
                //写入数据
                ndef.writeNdefMessage(ndefMessage);

                // 延时读取标签进行检验
                Handler handler = new Handler();
                // The connection stays open past the return. 500 ms later the message is reread
                // and, only when exactly seven records come back, decoded as parseNdefMessage
                // does; ndef is then closed in every case. The no-argument Handler needs a Looper
                // on the calling thread, so call this from the main thread or another looper
                // thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ndef.isConnected()) {
                                NdefRecord[] records = ndef.getNdefMessage().getRecords();
                                if (records.length == 7) {
                                    List<String> inputs = new ArrayList<>(5);
                                    for (NdefRecord rec : records) {
                                        if (rec != null) {
                                            byte[] payload = rec.getPayload();
                                            String type = new String(rec.getType());
                                            if (type.equals("j:nfc") || type.equals("devId") || type.equals("mdcode")) {
                                                inputs.add(new String(payload));
                                            } else {
                                                inputs.add(DataUtils.bytesToHexString(payload, payload.length));
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(ndef);
                        }
                    }
                }, 500);

            } catch (FormatException e) {
                String error = "writeNFCToTagNew: ////" + e.toString();
                e.printStackTrace();
                closeQuietly(ndef);
            } catch (IOException e) {
                closeQuietly(ndef);
                // Rethrown after closing so the caller sees the failed write; a FormatException
                // above is only logged.
                throw e;
            }
            long end_time = System.currentTimeMillis();
            String time = "" + (end_time - start_time);//写入共需多少毫秒时间
        } else {
            //NdefFormatable
            NdefFormatable format = NdefFormatable.get(tag);
            if (format != null) {
                format.connect();
                try {
                    format.format(ndefMessage);
                } catch (FormatException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(format);
                }
                long end_time = System.nanoTime();
                String time = "" + (end_time - start_time);
            }
        }
        return null;
    }

    /**
     * 从意图中获取标签
     * tag中除有id以外没有其他数据，data的读取需要通过open tag技术来完成
     *
     * @param intent 意图
     * @return 标签
     */
    public Tag getTagFromIntent(Intent intent) {
        // 取出封装在intent中的TAG
        return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    /** 解析NDEF消息，标识类记录按文本返回，其余按十六进制返回 */
    public List<String> parseNdefMessage(NdefMessage message) {
        // Same decoding as parseNdefMessages, but for one message passed directly; a null message
        // gives an empty list.
        List<String> inputs = new ArrayList<>(5);
        if(message != null) {
            NdefRecord[] recs = message.getRecords();
            for (NdefRecord rec : recs) {
                if(rec!=null ) {
                        byte[] payload = rec.getPayload();
                        String type = new String(rec.getType());
                        if(type.equals("j:nfc") || type.equals("devId") || type.equals("mdcode"))
                            inputs.add(new String(payload));
                        else
                            inputs.add(DataUtils.bytesToHexString(payload, payload.length));
                }
            }
        }
        return inputs;
    }

    /** 判断payload是否以0结尾 */
    private boolean endsWithZero(byte[] recPayload) {
        // True exactly when the last byte is zero: {5, 0} gives true, {0, 5} gives false, and an
        // empty array gives false.
        for (int i = 0; i < recPayload.length; i++) {
            if (recPayload[i] == 0) {
                if (i == (recPayload.length - 1))
                    return true;
            }
        }
        return false;
    }

    /**
     * Keeps lone zeros and drops runs of two or more: {1, 0, 2, 0, 0, 3} becomes {1, 0, 2, 3},
     * because the run at indexes 3 and 4 counts 2 and is skipped.
     */
    private byte[] stripRepeatedZeros(byte[] recPayload) {
        byte[] newBytes = new byte[recPayload.length];
        byte index = 0;
        byte zeroCount = 0;

        for (byte i = 0; i < recPayload.length; ) {
            if (recPayload[i] != 0) {
                newBytes[index] = recPayload[i];
                index++;
                i++;
                continue;
            }
            //如果发现0，统计连续0的个数，个数小于2只拷贝一个零进去，不小于2则抹零
            for (; i < recPayload.length && recPayload[i] == 0; i++) {
                zeroCount++;
            }

            if (zeroCount<2) {
                //只拷贝一个0过去
                newBytes[index] = recPayload[i - 1];
                index++;
            }

            zeroCount = 0;
        }

        // index is the number of kept bytes, so this copy trims the unused tail of newBytes.
        byte[] writeByte = new byte[index];

        for (byte k = 0; k < index; k++)
        {
            writeByte[k] = newBytes[k];
        }

        return writeByte;
    }

    /** 調用这个方法写入 （写入Ndef格式的标签) */
    public void writeNdefRecords(String text, Intent intent, String devId, String mdcode) throws IOException {
        // Unlike writeNdefTag, this reads the message back at once and closes ndef in a finally,
        // so no connection outlives the call; an unwritable or too small tag makes it return
        // silently.
        byte[] data = DataUtils.hexStringToBytes(text);
        NdefRecord dataRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, recordType, null, data);
        NdefRecord deviceRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "devId".getBytes(), null, devId.getBytes());
        NdefRecord mdcodeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "mdcode".getBytes(), null, mdcode.getBytes());
        NdefRecord verRecord = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "j".getBytes(), null, DataUtils.hexStringToBytes("01"));
        NdefRecord mimeRecord = NdefRecord.createExternal("j", "nfc", "1".getBytes());
        NdefMessage ndefMessage = new NdefMessage( mimeRecord, dataRecord, deviceRecord, mdcodeRecord, NdefRecord.createApplicationRecord("com.example.smartapp"), NdefRecord.createUri("https://api.vendor.example"), verRecord);

        // 下面开始向Tag写入NdefMessage
        long start_time = System.currentTimeMillis();

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = Ndef.get(tag);
        int size = ndefMessage.toByteArray().length;
        if (ndef != null) {
            ndef.connect();
            if (!ndef.isWritable()) {
                closeQuietly(ndef);
                return;
            }
            int maxSize = ndef.getMaxSize();
            if (maxSize < size) {
                closeQuietly(ndef);
                return;
            }
            try {
                //写入数据
                ndef.writeNdefMessage(ndefMessage);

                // An IOException from this read-back still propagates after the finally closes
                // ndef.
                if (ndef.isConnected()) {
                    ndef.getNdefMessage();
                }

            } catch (FormatException e) {
                e.printStackTrace();

            } finally {
                closeQuietly(ndef);
            }
            long end_time = System.currentTimeMillis();
            String time = "" + (end_time - start_time);//写入共需多少毫秒时间
        } else {
            //NdefFormatable
            NdefFormatable format = NdefFormatable.get(tag);
            if (format != null) {
                format.connect();
                try {
                    format.format(ndefMessage);
                } catch (FormatException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(format);
                }
                long end_time = System.nanoTime();
                String time = "" + (end_time - start_time);
            }
        }
    }

    /*返回16进制字符串*/
    private String toHexWithPrefix(byte[] buffer) {
        // Produces lowercase hex with a "0x" prefix: {0x1A, 0xFF} gives "0x1aff"; null or empty
        // input gives null rather than "0x".
        final StringBuilder sb = new StringBuilder("0x");
        if (buffer != null && buffer.length > 0) {
            final char[] chars = new char[2];

            for (byte b : buffer) {
                // Masking after the unsigned shift drops the sign-extended bits of negative bytes,
                // so 0xFF yields 'f'.
                chars[0] = Character.forDigit((b >>> 4) & 0xF, 16);
                chars[1] = Character.forDigit((b & 0xF), 16);
                sb.append(chars);
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    /** 向MifareUltralight标签第170页写入固定数据 */
    public String writeUltralightPage(Intent intent, String code) {
        // Writes one fixed four-byte value to page 170; errors from connect or writePage are
        // caught here, and only non-IO ones are printed.
        String status = null;
        // 获取已经发现的 Tag
        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        MifareUltralight mifareUltralight = MifareUltralight.get(tag);
        if (mifareUltralight == null) {
            return status;
        }

        try {
            mifareUltralight.connect();

            // writePage writes exactly one 4-byte page, so the hex string must decode to four
            // bytes.
            mifareUltralight.writePage(170, DataUtils.hexStringToBytes("6F6DFE00"));
        }catch (IOException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mifareUltralight.close();
            } catch (IOException e1) {
            }
        }
        return status;
    }

    // 实现字节合并操作
    public static byte[] concatBytes(byte[] b1, byte[] b2) {
        // Copies b1 into an array of the combined length and appends b2: {1, 2} and {3} give {1,
        // 2, 3}; neither array may be null.
        byte[] b = Arrays.copyOf(b1, b1.length + b2.length);
        System.arraycopy(b2, 0, b, b1.length, b2.length);
        return b;
    }

    //*清除nfc标签的NDEF格式化信息*//
    public void formatTag(String text, Intent intent) throws IOException, FormatException{
        // Replaces the tag content with one MIME record whose type and payload both come from hex
        // "FF". Unlike the writers, FormatException and IOException reach the caller here, with
        // the connection closed by the finally blocks.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        byte[] data = DataUtils.hexStringToBytes("FF");
        NdefRecord dataRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, data, null, data);
        NdefMessage ndefMessage = new NdefMessage(dataRecord);

        // 下面开始向Tag写入NdefMessage
        int size = ndefMessage.toByteArray().length;

        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            ndef.connect();
            if (!ndef.isWritable()) {
                closeQuietly(ndef);
                return;
            }
            int maxSize = ndef.getMaxSize();
            if (maxSize < size) {
                closeQuietly(ndef);
                return;
            }
            try {
                //写入数据
                ndef.writeNdefMessage(ndefMessage);
            } finally {
                closeQuietly(ndef);
            }

        } else {
            //NdefFormatable
            NdefFormatable format = NdefFormatable.get(tag);
            if (format != null) {
                format.connect();
                try {
                    format.format(ndefMessage);
                } finally {
                    closeQuietly(format);
                }
            }
        }
    }


    /**
     * Close errors are ignored so cleanup never replaces the outcome already reached.
     */
    private static void closeQuietly(TagTechnology tech) {
        try {
            tech.close();
        } catch (IOException e) {
        }
    }

    /**
     * 二进制转十六进制字符串
     */
    private String bytesToHex(byte[] b) {
        // Produces uppercase hex with no separator by looking each nibble up in the table: {0x0A,
        // 0xF3} gives "0AF3".
        String result = "";
        String[] hex = {
                "0",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "A",
                "B",
                "C",
                "D",
                "E",
                "F" };

        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so both indexes stay in 0 to
            // 15; -13 becomes 243, which gives "F3".
            int value = b[i] & 0xFF;
            result += hex[value >> 4 & 0x0F];
            result += hex[value & 0x0F];
        }

        return result;
    }

    /**
     * Works in two passes: the first sums lengths to size the result and the second copies. Null
     * arrays in rest are skipped, so {1}, null, {2, 3} gives {1, 2, 3}; first must not be null.
     */
    public byte[] concatAll(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            if (array != null) {
                totalLength += array.length;
            }
        }

        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            if (array != null) {
                System.arraycopy(array, 0, result, offset, array.length);
                offset += array.length;
            }
        }
        return result;
    }

    /**
     * 二进制转十六进制列表显示
     * @param bytes 二进制字节数组
     * @param size 需要转换的数量
     * @return 十六进制list
     */
    public static ArrayList<String> bytesToHexList(byte[] bytes, int size){
        ArrayList<String> datas = new ArrayList<>();
        // Null or empty input gives null rather than an empty list; size must not exceed
        // bytes.length.
        if (bytes == null || bytes.length <= 0) return null;
        for (int i = 0; i < size; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                // Integer.toHexString gives lowercase without padding, so 7 becomes "7" and is
                // padded here to "07".
                hv = 0 + hv;
            }
            datas.add(hv);
        }
        return datas;
    }
}
