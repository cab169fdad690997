/*
 * Turns raw device response bytes into Android Handler messages. handleResponse first converts the
 * bytes to a list of entries that the code treats as two-digit hex text. It reads the status entry
 * at index 15, then branches on the CMDStatu kind. Work-status replies go on to handleWorkStatus,
 * which keys on entry 16. Two helpers, sendTimeProgress and sendMenuId, pack numbers read from
 * fixed positions into Bundles. The only state is the handler passed to the constructor, and every
 * result leaves through it.
 */
package com.lorvirex.appointmentfor667;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;

public class Resolve {

    /**
     * Every message built here is posted to this handler with sendMessage or sendEmptyMessage, so
     * the receiver handles results later on the handler's own thread.
     */
    public Handler handler;
    /**
     * Message.what codes. All of them are distinct, so a receiver can switch on them. Some are
     * posted from several places: MSG_ERROR and MSG_STATE_CHANGED each come from four different
     * branches.
     */
    public static final int MSG_RESPONSE_OK=4;
    public static final int MSG_MENU_ID=5;
    public static final int MSG_STATE_CHANGED=6;
    public static final int MSG_ERROR=7;
    public static final int MSG_CANCEL_OK=8;
    public static final int MSG_STEP_DONE=9;
    public static final int MSG_PAUSE=10;
    public static final int MSG_UNKNOWN_CMD_OK=20;
    public static final int MSG_PROGRESS=3;
    public static final int MSG_NO_ACTION=11;
    public static final int MSG_TIME_SET=12;
    public static final int MSG_FAULT_A=15;
    public static final int MSG_FAULT_B=16;
    public static final int MSG_LEVEL_A=17;
    public static final int MSG_LEVEL_B=18;

    public Resolve(Handler handler){
        this.handler=handler;
    }

    /**
     * Needs at least 22 entries, because entry 20 is the total time and entry 21 the remaining
     * time, both parsed as base-16 bytes. Otherwise it returns without posting. It posts TTIME,
     * RTIME and the percentage already elapsed as SMMPROGRESS.
     */
    private void sendTimeProgress(ArrayList<String> response){
        if(response.size()<22){
            return;
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        String SPTTIME=response.get(20);
        String SRTIME=response.get(21);
        if(!SPTTIME.equalsIgnoreCase("00")){
            bundle.putInt("TTIME", Integer.parseInt(SPTTIME, 16));
        }
        else{
            bundle.putInt("TTIME", 0);
        }
        if(!SRTIME.equalsIgnoreCase("00")){
            bundle.putInt("RTIME",Integer.parseInt(SRTIME, 16));
        }
        else{
            bundle.putInt("RTIME",0 );
        }
        // Elapsed share of the total, in percent: total "3c" (60) and remaining "0f" (15) give (60
        // - 15) / 60 * 100 = 75. A total of "00" divides by zero in double arithmetic. If the
        // remaining time is also zero the result is NaN, and intValue turns NaN into 0.
        Double progress = (((double)Integer.parseInt(SPTTIME, 16) - Integer.parseInt(SRTIME, 16)) / Integer.parseInt(SPTTIME, 16) * 100);
        bundle.putInt("SMMPROGRESS", progress.intValue());
        msg.what=MSG_PROGRESS;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Responses shorter than 16 bytes are dropped, which guarantees that status index 15 exists.
     * Each CMDStatu kind maps some status codes to messages. Any status not listed for a kind
     * posts nothing.
     */
    public void handleResponse(CMDStatu cmdStatu, byte[] response) {
        int LENGHT=response.length;
        if(LENGHT<16){
            return ;
        }
        // Entries are compared as hex text case-insensitively, so "0E" and "0e" match alike.
        ArrayList<String> arr = ConverUtils.bytesToHexList(response, response.length);
        String rspnStatus = arr.get(15);
        // There is no default branch, so any CMDStatu value not listed here posts nothing.
        switch (cmdStatu)
        {
            case DEVICERESPONS:
                if(rspnStatus.equalsIgnoreCase("00")){
                    handler.sendEmptyMessage(MSG_RESPONSE_OK);
                }
                else if(rspnStatus.equalsIgnoreCase("04")){
                    handler.sendEmptyMessage(MSG_ERROR);
                }
                break;
            case DEVICEWORKSTATU:
                // Entry 16 holds the work state. Without this check a reply of exactly 16 entries
                // would fail on get(16).
                if(arr.size()>16){     //保证Status有数据
                    String status=arr.get(16);
                    handleWorkStatus(arr,status,true);
                }
                break;
            case DEVICECANCELRESPONS:
                //取消回应很短，直接用长度进行判断
                if (arr.size()<17){
                    return ;
                }
                // Statuses 00 and 01 mean the cancel succeeded. 02 and 03 report progress and the
                // menu id. 04 to 06 signal a state change. 0e signals an error.
                if(rspnStatus.equalsIgnoreCase("00")||(rspnStatus.equalsIgnoreCase("01"))){
                    handler.sendEmptyMessage(MSG_CANCEL_OK);
                }
                else if(rspnStatus.equalsIgnoreCase("02")||(rspnStatus.equalsIgnoreCase("03"))){
                    //发送进度消息
                    sendTimeProgress(arr);
                    //菜单ID
                    sendMenuId(arr);
                }
                else if(rspnStatus.equalsIgnoreCase("04")||(rspnStatus.equalsIgnoreCase("05"))
                        ||(rspnStatus.equalsIgnoreCase("06"))){
                    handler.sendEmptyMessage(MSG_STATE_CHANGED);
                    //菜单ID
                    sendMenuId(arr);
                }
                else if(rspnStatus.equalsIgnoreCase("0e")){
                    handler.sendEmptyMessage(MSG_ERROR);
                }
                break;
            case DEVICECMDUNKOWN:
                // Only a response whose entry 11 reads d5 is handled. Its status is read again
                // from entry 15, the same value as rspnStatus.
                String responseCd=arr.get(11);
                if(responseCd.equalsIgnoreCase("d5")){
                    String status=arr.get(15);
                    if(status.equalsIgnoreCase("00")){
                        handler.sendEmptyMessage(MSG_UNKNOWN_CMD_OK);
                    }
                    else if(status.equalsIgnoreCase("04")){
                        handler.sendEmptyMessage(MSG_ERROR);
                    }
                }
                break;
        }
    }

    // status 为十六进制字符串
    private void handleWorkStatus(ArrayList<String> arr,String status,boolean isSelf ){
        // The work state is parsed as base 16, so case 14 matches "0e". Text that is not hex makes
        // Integer.valueOf throw NumberFormatException. States 9 to 13 and anything above 14 post
        // nothing.
        switch (Integer.valueOf(status,16)) {
            case 0:
            case 1:
                handler.sendEmptyMessage(MSG_NO_ACTION);
                break;
            case 2:
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // The last two entries are joined as one big-endian 16-bit value: "01","2c" gives
                // 0x012c = 300. The two entries before them are the hours and minutes, e.g.
                // "02","1e" gives rhh 2 and rmm 30. All three are stored as decimal strings.
                bundle.putString("ttime",	"" + Integer.parseInt(arr.get(arr.size() - 2) + arr.get(arr.size() - 1), 16));
                String RHH = arr.get(arr.size()-4);
                String RMM = arr.get(arr.size() - 3);
                bundle.putString("rhh",	"" + Integer.parseInt(RHH, 16));
                bundle.putString("rmm",	"" + Integer.parseInt(RMM, 16));
                msg.what= MSG_TIME_SET;
                msg.setData(bundle);
                handler.sendMessage(msg);

                //菜单ID
                sendMenuId(arr);
                break;
            // Posts in a fixed order: the menu id first, then MSG_STEP_DONE, then progress.
            // Progress is posted only when the reply has at least 22 entries.
            case 3:
                //菜单ID
                sendMenuId(arr);
                handler.sendEmptyMessage(MSG_STEP_DONE);
                //发送进度消息
                sendTimeProgress(arr);
                break;
            case 4:
                handler.sendEmptyMessage(MSG_STATE_CHANGED);
                //菜单ID
                sendMenuId(arr);
                break;
            case 5:
                handler.sendEmptyMessage(MSG_STATE_CHANGED);
                handler.sendEmptyMessage(MSG_FAULT_A);
                //发送菜单ID
                sendMenuId(arr);
                break;
            case 6:
                handler.sendEmptyMessage(MSG_STATE_CHANGED);
                handler.sendEmptyMessage(MSG_FAULT_B );
                //发送菜单ID
                sendMenuId(arr);
                break;
            case 7:
                handler.sendEmptyMessage(MSG_LEVEL_A);
                break;
            case 8:
                handler.sendEmptyMessage(MSG_LEVEL_B);
                break;
            case 14:
                handler.sendEmptyMessage(MSG_ERROR);
                break;
        }
    }
    /**
     * Needs 19 entries. Entries 17 and 18 are joined big-endian, so "00","2a" gives MENUID "42",
     * stored as a string.
     */
    private void sendMenuId(ArrayList<String> arr){
        if(arr.size()<19){
            return;
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("MENUID","" + Integer.parseInt(arr.get(17) + arr.get(18), 16));
        msg.setData( bundle);
        msg.what= MSG_MENU_ID;
        handler.sendMessage(msg);
    }



}
