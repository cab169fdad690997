/*
 * Static helpers for device screens. launchMenuModule restarts MainActivity with a menu module and
 * a start-cook flag, then closes the calling screen. showModuleChooser lists module names in a
 * dialog and reports either the pick or a cancel through CallBack. zeroPad and getModelByCode are
 * plain lookups: one pads a number and the other maps a code to a model string. The methods share
 * no state apart from the extra keys, which launchMenuModule uses when it builds its intent.
 */
package com.ixvatia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.ricecooker.dialog.AlertDialogUtil;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

import lorvirex.com.akdevice.R;

public class DevUtils {
    /**
     * Keys for Intent extras: launchMenuModule stores the module under MENU_MODULE_EXTRA and the
     * value true under START_COOK_EXTRA.
     */
    public static final String START_COOK_EXTRA = "DevUtils.STARTCOOK";
    public static final String MENU_ID_EXTRA = "DevUtils.MenuId";
    public static final String MENU_MODULE_EXTRA = "DevUtils.MenuModule";

    public static void launchMenuModule(Context context, MenuModule module) {
        if ("12289".equals(Cons.getModuleInfo().getProductType())) {
            AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
        } else if ("15361".equals(Cons.getModuleInfo().getProductType())) {
            AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
        }
        // AppManager is asked to finish MainActivity instances before a new one is started,
        // whatever product type Cons.getModuleInfo() reports.
        AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MENU_MODULE_EXTRA, module);
        intent.putExtra(START_COOK_EXTRA, true);
        context.startActivity(intent);
        // The context must be an Activity. Any other Context makes this cast throw
        // ClassCastException, and by then startActivity has already been called. finish() then
        // closes the screen that called this method.
        Activity sourceContext = (Activity) context;
        sourceContext.finish();
    }

    /**
     * Pads a number to four characters by comparing it with 10, 100 and 1000: 7 gives "0007" and
     * 42 gives "0042". Values of 1000 or more come back unpadded, so 12345 stays "12345". Any
     * negative value takes the first branch, so -5 gives "000-5".
     */
    public static String zeroPad(int n) {
        if (n < 10) {
            return "000" + n;
        } else if (n < 100) {
            return "00" + n;
        } else if (n < 1000) {
            return "0" + n;
        } else {
            return n + "";
        }
    }

    /**
     * Shows the names from moduleList in a dialog from AlertDialogUtil, with a title header and a
     * cancel footer. Picking a row dismisses the dialog and passes the matching ModuleInfo to
     * callBack.onSucces. Tapping the footer passes a cancel message to callBack.onFailure and
     * dismisses the dialog. callBack may be null, in which case the dialog only closes.
     */
    public static void showModuleChooser(List<ModuleInfo> moduleList, Context context, CallBack callBack) {
        List<String> moduleStrings = new ArrayList<String>();
        // Names keep the order of moduleList, so adapter row i matches moduleList index i.
        for (int idx = 0; idx < moduleList.size(); idx++) {
            ModuleInfo moduleInfo = moduleList.get(idx);
            moduleStrings.add(moduleInfo.getName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, moduleStrings);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        TextView titleText = new TextView(context);
        TextView footerText = new TextView(context);
        // The dialog is obtained before the header, footer and listeners are set up because both
        // click handlers capture this reference to dismiss it. The same list view object is
        // configured afterwards.
        final AlertDialog alertDialog = AlertDialogUtil.showDialogView(context, listView);
        titleText.setText("请选择设备操作");
        titleText.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        titleText.setGravity(Gravity.CENTER);
        // The title and footer rows share a fixed height, read in whole pixels from the dp50
        // dimension resource.
        titleText.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp50));
        listView.addHeaderView(titleText);
        footerText.setText("取消");
        footerText.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        footerText.setGravity(Gravity.CENTER);
        footerText.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp50));
        // The footer handles its own click rather than going through the item listener below, and
        // it reports cancellation before dismissing.
        footerText.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onFailure("取消选择");
            }
            alertDialog.dismiss();
        });
        listView.addFooterView(footerText);
        // The header and footer are added before the adapter is set, so the header sits at
        // position 0 ahead of the module rows.
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position 0 is the header view
            if (position <= 0) {
                return;
            }
            // Subtracting one skips the header, so the first module row, at position 1, maps to
            // moduleList index 0. The dialog closes before the callback runs.
            ModuleInfo moduleInfo = moduleList.get(position - 1);
            alertDialog.dismiss();
            if (callBack != null) {
                callBack.onSucces(moduleInfo);
            }
        });
    }

    /**
     * Receives the result of showModuleChooser: onSucces gets the chosen module and onFailure gets
     * the footer's cancel message.
     */
    public interface CallBack {
        void onSucces(ModuleInfo moduleInfo);

        void onFailure(String message);
    }

    /**
     * Maps a code string to a model name by exact string match: "4" gives "JY-K5" and "15361"
     * gives "KX-35I6". A null code throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public static String getModelByCode(String code) {
        String model;
        switch (code) {
            case "4":
                model = "JY-K5";
                break;
            case "2":
                model = "DJ08B-D667SG";
                break;
            case "11264":
                model = "JYF-40FS603";
                break;
            case "10240":
                model = "k06-l1";
                break;
            case "12288":
                model = "JYZ-V915";
                break;
            case "13313":
                model = "JYY-50C8";
                break;
            case "11266":
                model = "JYF-40T3";
                break;
            case "11267":
                model = "JYF-40FS30";
                break;
            case "15360":
                model = "JYK-32I61";
                break;
            case "5":
                model = "DJ13R-P3";
                break;
            case "6":
                model = "DJ13R-G3";
                break;
            case "7":
                model = "DJ13R-Q1";
                break;
            case "15361":
                model = "KX-35I6";
                break;
            case "15363":
                model = "KX-35I6-1";
                break;
            case "8":
                model = "JY-K5-2";
                break;
            case "9":
                model = "DJ13E-Q1-01";
                break;
            case "17409":
                model = "KL-50G1";
                break;
            case "5120":
                model = "JH-E60T05";
                break;
            case "5121":
                model = "JH-D50T03";
                break;
            case "5122":
                model = "JH-D60T03";
                break;
            case "5123":
                model = "JH-C50E03";
                break;
            case "5124":
                model = "JH-C60E03";
                break;
            case "5125":
                model = "JH-C80E03";
                break;
            case "5126":
                model = "JH-E60T08";
                break;
            case "16385":
                model = "J7/J7S";
                break;
            case "8196":
                model = "JYW-RO760";
                break;
            case "8193":
                model = "RO-13T450B";
                break;
            case "8195":
                model = "JYW-E01";
                break;
            case "8197":
                model = "JR7501";
                break;
            case "8198":
                model = "JR7502";
                break;
            case "8199":
                model = "JR5001";
                break;
            case "8200":
                model = "JR5003";
                break;
            case "8203":
                model = "JR5002";
                break;
            case "8204":
                model = "JR6001";
                break;
            case "8201":
                model = "JR7505";
                break;
            case "8202":
                model = "JR7506";
                break;
            case "12289":
                model = "JYL-Y18";
                break;
            case "12293":
                model = "L18-YJ08";
                break;
            case "12291":
                model = "JYL-YZ01";
                break;
            case "8208":
                model = "JR8003";
                break;
            case "5127":
                model = "JSQ31-16KT06D";
                break;
            // Unlisted codes return an empty string rather than null.
            default:
                model = "";
                break;
        }
        return model;
    }


}
