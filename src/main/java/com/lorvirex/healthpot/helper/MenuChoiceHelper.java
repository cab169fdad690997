/*
 * Decodes status frames from the device and decides whether MenuChoiceFragment redraws its
 * operation view or an error is reported. onCmdCallBack takes each frame from the "cmd" bytes of a
 * what-0 Message, stores it in cmdBytes, and branches on hex codes at bytes 10–11, then 14–15 or
 * 16. handleError logs an analytics event and redraws from that same stored frame. Each redraw is
 * skipped while the fragment's operationPending is set.
 */
package com.lorvirex.healthpot.helper;

import android.os.Bundle;
import android.os.Message;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.healthpot.fragment.MenuChoiceFragment;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.ArrayList;

public class MenuChoiceHelper implements OnCmdCallBack {

    public MenuChoiceFragment fragment;
    public ControlEquiUtlis equiUtils;

    public MenuChoiceHelper(MenuChoiceFragment oven_recipe_longFragment) {
        this.fragment = oven_recipe_longFragment;
    }

    /**
     * Latest frame, kept so handleError, which takes no argument, can redraw from it.
     */
    public byte[] cmdBytes;


    public ControlEquiUtlis getEquipUtils() {
        return this.equiUtils;
    }


    public void setEquipUtils(ControlEquiUtlis utils) {
        this.equiUtils = utils;
    }

    public String lastCmd;

    @Override
    public void onCmdCallBack(Message msg) {
        int what = msg.what;
        if (what == 0) {
            Bundle bundle = msg.getData();
            cmdBytes = bundle.getByteArray("cmd");
            // Null and frames shorter than 16 bytes are dropped before any byte is indexed.
            if (cmdBytes == null || cmdBytes.length < 16) return;
            // The cases compare four lower-case hex digits, so each entry is expected as two
            // digits per byte.
            ArrayList<String> temp = ConverUtils.bytesToHexList(cmdBytes, cmdBytes.length);
            String zhishiling = temp.get(10) + temp.get(11);
            String startCode = temp.get(14) + temp.get(15);
            // The code at bytes 10–11 selects the frame kind; unmatched codes are ignored.
            switch (zhishiling) {
                case "00b0":
                    switch (startCode) {
                        // Status "0004" shows a start-failure toast, and "0000" redraws.
                        case "0004":
                            T.showToast(fragment.getActivity(), "启动异常");
                            break;
                        case "0000":
                            if (fragment!=null&&!fragment.operationPending) {
                                fragment.showOperationFromBytes(cmdBytes, false);
                            }
                            break;
                    }
                    break;
                case "00b2":
                    // A frame of exactly 16 bytes has no byte 16, so it is ignored.
                    if (temp.size() < 17) break;
                    String wifiBack = temp.get(16);
                    // Byte 16 is parsed as hex: "e1" gives 225 and "0e" gives 14, both errors; 3
                    // to 6 redraw; any other value does nothing.
                    switch (Integer.valueOf(wifiBack, 16)) {
                        case 225:
                            handleError();
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            if (fragment!=null&&!fragment.operationPending) {
                                fragment.showOperationFromBytes(cmdBytes, false);
                            }
                            break;
                        case 14:
                            handleError();
                            break;

                    }
                    break;
                case "80a0":
                    if (fragment!=null&&!fragment.operationPending) {
                        fragment.showOperationFromBytes(cmdBytes, false);
                    }
                    break;
                // All five codes from 80f1 to 80f5 go to handleError.
                case "80f1":
                case "80f2":
                case "80f3":
                case "80f4":
                case "80f5":
                    handleError();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After logging, this redraws from the stored frame exactly as the non-error cases do.
     */
    private void handleError() {
        JYUmOnlineStatistics.logEventWithParam(fragment.getActivity(), "K06_I1", "Error", "Error1");
        if (fragment!=null&&!fragment.operationPending){
            fragment.showOperationFromBytes(cmdBytes,false);
        }
    }
}
