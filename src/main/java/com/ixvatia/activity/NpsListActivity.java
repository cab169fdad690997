/*
 * Shows a list of DeviceNpsBean entries fetched from the server. The adapter wraps the devices
 * list itself, so loadNpsDevices refills that list in place and then notifies the adapter. Loading
 * runs in every onResume, so the list refreshes whenever the screen returns to the foreground.
 * initView in onCreate runs first, so the adapter already exists when the reply arrives.
 */
package com.ixvatia.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.adapter.NpsListAdapter;
import com.ixvatia.data.DeviceNpsBean;
import com.ixvatia.datarespository.JYHttpDS1;

import java.util.ArrayList;
import java.util.List;

public class NpsListActivity extends JyActivity {
    /**
     * Shared with the adapter. Replace its contents instead of reassigning the field, or the
     * adapter keeps showing the old list.
     */
    public List<DeviceNpsBean> devices = new ArrayList<>();
    public ImageView backImage;
    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;

    private void loadNpsDevices() {
        new JYHttpDS1().getNpsDetail(new JYHttpDS1.LorvirexCallBack<BaseResult<List<DeviceNpsBean>>>() {
            @Override
            public void Success(BaseResult<List<DeviceNpsBean>> result) {
                if (result != null && result.getCode() == 0) {
                    // Only a code-0 reply changes the list; failures and other codes keep what is
                    // already shown.
                    devices.clear();
                    devices.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String errorMessage) {

            }
        });
    }

    private void initView() {
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.rlv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NpsListAdapter(R.layout.item_nps_list_info, devices);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nps_list);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadNpsDevices();
    }
}
