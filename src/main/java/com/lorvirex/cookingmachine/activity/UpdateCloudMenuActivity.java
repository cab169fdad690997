/*
 * Shows the cloud recipes in a grid, lets the user pick one, and sends a replace command to the
 * appliance. The command is codePrefix followed by the recipe code, encoded by
 * CloudMenuUtils.encodeTo8Hex. Replies go through two steps. A "00b3" reply with status "0000"
 * while updating sets updateAcked, and a later "9000" reply then reports success, posts an event
 * and finishes. Any other status, or a message with what 1, reports failure. This activity
 * registers for device replies in onCreate and unregisters in onDestroy.
 */
package com.lorvirex.cookingmachine.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvirex.cookingmachine.adapter.GridviewUpdateAdapter;
import com.lorvirex.cookingmachine.bean.CloudMenu;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.cookingmachine.utils.CloudMenuUtils;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UpdateCloudMenuActivity extends JyActivity implements View.OnClickListener,OnCmdCallBack, AdapterView.OnItemClickListener {

    public Context context = this;
    /**
     * Set after the device accepts the command, so a later "9000" reply counts as completion.
     */
    public boolean updateAcked = false;// 确认菜谱
    /**
     * True from sending the command until the first status reply or an error message.
     */
    public boolean updating;
    public ControlEquiUtlis equipmentController; // 家电指令控制器
    public String codePrefix; // 代码前缀
    /**
     * Checkbox of the selected cell; its tag holds that cell's grid position.
     */
    public CheckBox selectedCheckBox;// 被选中checkbox

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_cloudmenu);
        // 获取代码前缀
        codePrefix = getIntent().getStringExtra("param");
        // 执行逻辑开始
        setupViews();
        // Registering this activity routes device replies to onCmdCallBack; the callback is
        // removed in onDestroy.
        equipmentController = ControlEquiUtlis.obtain(null, 1);
        equipmentController.addCallback(this);

    }


    @Override
    public void onDestroy() {
        equipmentController.removeCallback(this);
        super.onDestroy();
    }

    private void setupViews() {

        GridView gvRecipe = findViewById(R.id.gv_recipe);

        TextView tv_cann = findViewById(lorvirex.com.akdevice.R.id.tv_cancel);
        tv_cann.setOnClickListener(this);
        TextView tv_update = findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
        gvRecipe.setAdapter(new GridviewUpdateAdapter(context, CloudMenuUtils.getCloudMenus()));
        gvRecipe.setOnItemClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == lorvirex.com.akdevice.R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_update) {
            // With nothing selected no command is sent and no loading dialog is shown.
            if (selectedCheckBox == null) {
                T.showToast(this, "请选择要替换的食谱");
                return;
            }
            // The loading dialog stays up until success, an error status or a failure message.
            LoadingDialog.showSafely(this);
            updating = true;
            // The tag holds the grid position, so getCloudMenus must return the same order the
            // adapter shows. The recipe code is parsed as a decimal number and sent as 8 hex
            // digits. For example, code 255 gives "ff", which is padded to "000000ff" and appended
            // to codePrefix. Codes up to 4294967295 fit the 8 digits.
            String code = CloudMenuUtils.encodeTo8Hex(((CloudMenu) CloudMenuUtils.getCloudMenus().get((Integer) selectedCheckBox.getTag())).getCode());
            equipmentController.sendCmd(ConverUtils.hexStringToBytes(codePrefix + code));
        }
    }


    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0: {
                // For what 0, obj holds the raw reply bytes as one hex string per byte. Bytes 10
                // and 11 form the command code, so bytes 0x00 and 0xb3 give "00b3". The "00b3"
                // case also reads bytes 14 and 15 as the status.
                byte[] data = (byte[]) msg.obj;
                ArrayList<String> list = ConverUtils.bytesToHexList(data, data.length);
                String cmdCode = list.get(10) + list.get(11);
                switch (cmdCode) {
                    case "9000": {
                        // A "9000" reply that arrives before the accepted status is ignored.
                        if (updateAcked) {// 应答
                            T.showToast(this, "替换成功");
                            EventBus.getDefault().post(new MsgEvent(58355, 0));
                            LoadingDialog.dismissLoading();
                            finish();
                        }
                        break;
                    }
                    case "00b3": {
                        String code = list.get(14) + list.get(15);
                        if (code.equals("0000")) {// 指令执行成功
                            // A success status only moves to the acknowledged state, and the
                            // loading dialog stays up until "9000" arrives.
                            if (updating) {
                                updating = false;
                                updateAcked = true;
                            }
                        } else {// 指令错误
                            if (updating) {
                                updating = false;
                                T.showToast(this, "替换失败");
                                LoadingDialog.dismissLoading();
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                // A failure message counts only while an update is in progress.
                if (updating) {
                    updating = false;
                    T.showToast(this, "替换失败");
                    LoadingDialog.dismissLoading();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps a single selection by unchecking the previous cell; the position stored in the tag
        // is read back when the command is sent.
        if (selectedCheckBox != null) {
            selectedCheckBox.setChecked(false);
        }
        selectedCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
        selectedCheckBox.setTag(position);
        selectedCheckBox.setChecked(true);
    }
}
