/*
 * Lists the devices returned by getShareDevList and opens the share screen for the one tapped.
 * onCreateView binds views, configures the toolbar and listeners, then starts a pull-to-refresh
 * whose listener fetches the list. The result replaces the contents of machines, the same list
 * object the adapter displays. Tapping a row copies that MachineBean's fields into a bundle for a
 * new MainShareControl and posts it as a MessageEvent, which the hosting activity turns into a
 * back-stacked fragment transaction.
 */
package com.ixvatia.shareControl.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.data.MachineBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.shareControl.ShareControlActivity;
import com.ixvatia.shareControl.other.MachineAdapter;
import com.ixvatia.shareControl.other.MessageEvent;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MachineShareControl extends ShareControlBase {

    private View rootView;
    private BaseToolbar toolbar;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout hintLayout;
    /**
     * Handed to the adapter in initList and afterwards only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<MachineBean> machines;
    private MachineAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sharecontrol_machine, container, false);
        bindViews();
        // bindViews must run first. initToolbar sets the refresh listener that the autoRefresh
        // call inside initList needs, so swapping these two would skip the first load.
        initToolbar();
        initList();
        return rootView;
    }

    private void initToolbar() {
        toolbar.setTitle("设备共享");
        toolbar.addLeftImage(R.drawable.back_icon, v -> getActivity().onBackPressed());
        StatusBarUtil.setLightMode(getActivity());
        toolbar.setBottomDivider(getColorId(R.color.White), 16);
        toolbar.hideBottomDivider();
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColorId(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColorId(R.color.White));
        View decor = getActivity().getWindow().getDecorView();
        decor.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ((JyActivity)getActivity()).setActionBar(toolbar);
        // The cast selects the single-method refresh listener for the lambda. Every pull, and the
        // autoRefresh from initList, calls loadMachines.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> loadMachines());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MainShareControl makeFragment = new MainShareControl();
            Bundle arg = new Bundle();
            arg.putString(ShareControlActivity.EXTRA_DID, machines.get(position).getDid());
            // The name shown on the next screen is mname when open_name is null or empty.
            // Otherwise it is open_name followed directly by mcode, e.g. "Kitchen" and "07" give
            // "Kitchen07".
            if (TextUtils.isEmpty(machines.get(position).getOpen_name())) {
                arg.putString(ShareControlActivity.EXTRA_DNAME, machines.get(position).getMname());
            } else {
                arg.putString(ShareControlActivity.EXTRA_DNAME, machines.get(position).getOpen_name() + machines.get(position).getMcode());
            }
            arg.putString(ShareControlActivity.EXTRA_NUMBER, machines.get(position).getSum());
            arg.putString(ShareControlActivity.EXTRA_MDCODE, machines.get(position).getMdcode());
            arg.putString(ShareControlActivity.EXTRA_PLACE, machines.get(position).getPlace());
            makeFragment.setArguments(arg);
            // The true flag puts this transaction on the back stack, so back returns to the list.
            EventBus.getDefault().post(new MessageEvent(makeFragment, true));
        });
    }

    private void initList() {
        machines = new ArrayList<>();
        adapter = new MachineAdapter(machines, mContext);
        listView.setAdapter(adapter);
        // autoRefresh fires the listener set in initToolbar, so the first load needs no separate
        // call.
        refreshLayout.autoRefresh();
    }

    private void bindViews() {
        toolbar = rootView.findViewById(R.id.basetoolbar);
        refreshLayout = rootView.findViewById(R.id.srl_share);
        listView = rootView.findViewById(R.id.lv_share);
        hintLayout = rootView.findViewById(R.id.lv_share_hint);
    }

    @Override
    public int getColorId(@ColorRes int colorId) {
        // Resolves a color resource against the hosting activity; used by initToolbar for the
        // white background, divider and status bar.
        return ContextCompat.getColor(getActivity(), colorId);
    }

    public void loadMachines() {
        // Both callbacks dismiss this dialog and end the refresh animation.
        LoadingDialog.showDialog(getActivity());
        new JYHttpDS1().getShareDevList(new JYHttpDS1.LorvirexCallBack<BaseResult<List<MachineBean>>>() {
            @Override
            public void Success(BaseResult<List<MachineBean>> listBaseResult) {
                LoadingDialog.dismissLoading();
                refreshLayout.finishRefresh();
                // The list is emptied before the result is checked. A nonzero code, null data or
                // an empty list all take the else branch, which hides the list and shows the hint
                // layout.
                machines.clear();
                if (listBaseResult.getCode() == 0 && listBaseResult.getData() != null && listBaseResult.getData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.GONE);
                    machines.addAll(listBaseResult.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failed(String msg) {
                LoadingDialog.dismissLoading();
                refreshLayout.finishRefresh();
            }
        });
    }
}
