package com.lorvirex.yz01.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.lorvirex.bribenex.R;
import com.lorvirex.cookingmachine.adapter.GridviewUpdateAdapter;
import com.lorvirex.yz01.util.CloudMenuUtils;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.util.T;

/**
 * Opened by CloudMenuUtils when the YZ01 already holds three cloud recipes of the new recipe's
 * group: the user picks the one to replace, and the new recipe (CloudMenuUtils.getMenuDetail())
 * is sent in its place. The transfer and its replies stay in CloudMenuUtils.
 */
public class UpdateCloudMenuActivity extends JyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public CheckBox selectedCheckBox;// 被选中checkbox

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_cloudmenu);
        GridView gvRecipe = findViewById(R.id.gv_recipe);
        gvRecipe.setAdapter(new GridviewUpdateAdapter(this, CloudMenuUtils.getMenuList()));
        gvRecipe.setOnItemClickListener(this);
        findViewById(lorvirex.com.akdevice.R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == lorvirex.com.akdevice.R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_update) {
            if (selectedCheckBox == null) {
                T.showToast(this, "请选择要替换的食谱");
                return;
            }
            int code = Integer.parseInt(CloudMenuUtils.getMenuList().get((Integer) selectedCheckBox.getTag()).getCode());
            CloudMenuUtils.replaceMenu(getApplicationContext(), code);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only one checkbox stays checked; the previous one is cleared first.
        if (selectedCheckBox != null) {
            selectedCheckBox.setChecked(false);
        }
        selectedCheckBox = view.findViewById(R.id.checkBox);
        selectedCheckBox.setTag(position);
        selectedCheckBox.setChecked(true);
    }
}
