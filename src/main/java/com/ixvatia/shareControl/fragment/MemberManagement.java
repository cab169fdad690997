/*
 * Shows the members a device is shared with and lets the user remove them. onCreate reads the
 * device serial from the arguments, then onCreateView inflates the layout, binds views, wires
 * pull-to-refresh, queries the member list and styles the toolbar. A delete tap on a row opens a
 * confirm dialog, and confirming removes the row locally before asking the server to delete it,
 * reloading the list if that request fails. The members list is shared with MemberAdapter, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.ixvatia.shareControl.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.data.MemberBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.shareControl.other.IAdapterListener;
import com.ixvatia.shareControl.other.MemberAdapter;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.widget.BaseToolbar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MemberManagement extends ShareControlBase{
    public View rootView;
    public ListView listView;
    public MemberAdapter adapter;
    public List<MemberBean> members;
    public SmartRefreshLayout refreshLayout;
    public Dialog dialog;
    public String selectedMemberId;
    public String sn;
    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serial is stored under the key "-1". If there are no arguments or no such entry, sn
        // stays null and is passed as null to both server calls.
        if(getArguments()!=null && getArguments().getString("-1")!=null){
            sn = getArguments().getString("-1");
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sharecontrol_member,container,false);
        // bindViews must run first because initRefresh and loadMembers use the refreshLayout and
        // listView fields it fills.
        bindViews();
        initRefresh();
        loadMembers();
        initToolbar(rootView);
        return rootView;
    }

    private void initToolbar(View v){
        // The host activity must be a JyActivity, or this cast throws a ClassCastException.
        JyActivity baseActivity = (JyActivity) getActivity();
        BaseToolbar toolbar = (BaseToolbar) v.findViewById(R.id.title_bar);
        toolbar.setBottomDivider(getColorId(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColorId(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColorId(R.color.White));

        View decorView = baseActivity.getWindow().getDecorView();
        // LIGHT_STATUS_BAR gives dark status-bar icons to suit the white bar, and
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        toolbar.setTitle("\u6210\u5458");
        toolbar.setBackButton(R.drawable.back_icon);
        baseActivity.setActionBar(toolbar);
    }

    private void loadMembers(){
        // Each call creates a fresh list and adapter, so a reload after a failed delete replaces
        // the rows instead of appending to the old ones.
        members = new ArrayList<>();
        adapter = new MemberAdapter(members,context);
        listView.setAdapter(adapter);
        adapter.setListener(new IAdapterListener() {
            @Override
            public void onDeleteClick(final int position) {
                // The lambda runs only when the dialog's confirm view is clicked, and cancel just
                // dismisses the dialog.
                showDeleteDialog(view -> {
                    dialog.dismiss();
                    JYUmOnlineStatistics.logEventWithParam(getActivity(),"Devicesharing","Delete","Delete-Clink");
                    // The member is captured by reference here, so the delayed removal deletes
                    // that object even if positions shift during the delay. For example, tapping
                    // row 1 of [A, B, C] removes B and leaves [A, C].
                    final MemberBean member = members.get(position);
                    selectedMemberId = member.getId();
                    LoadingDialog.showDialog(getActivity());
                    // After a 1 s (1*1000 ms) delay, the row is removed locally first and then the
                    // delete request is sent. The list is reloaded from the server only if the
                    // delete fails.
                    new Handler().postDelayed(()->{
                        members.remove(member);
                        adapter.notifyDataSetChanged();
                        LoadingDialog.dismissLoading();
                        deleteMember(sn,member.getId());
                    },1*1000);
                });
            }
        });

        JYHttpDS1 httpDS1 = new JYHttpDS1();
        httpDS1.queryShareMembers(sn, new JYHttpDS1.LorvirexCallBack<BaseResult<List<MemberBean>>>() {
            @Override
            public void Success(BaseResult<List<MemberBean>> result) {
                // This dismisses any loading dialog still showing, such as one left from an
                // earlier delete.
                LoadingDialog.dismissLoading();
                if(result.getCode()==0){
                    members.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }else{
                    // A non-zero result code hides the list instead of showing an empty one.
                    listView.setVisibility(View.GONE);
                }
            }
            @Override
            public void failed(String message) {
            }
        });
    }

    private void bindViews(){
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_machine_share);
        listView = (ListView) rootView.findViewById(R.id.lv__machine_share);
    }

    private void initRefresh(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Pull-to-refresh does not reload members. It only calls refreshLayout.finishRefresh() after 2
                // s (2*1000 ms).
                new Handler().postDelayed(()->{
                    refreshLayout.finishRefresh();
                },2*1000);
            }
        });
    }

    private void deleteMember(String sn, String id){
        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        jyHttpDS1.deleteShareUser(sn, id, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> result) {
                // The row was already removed locally, so success only needs to hide the list once
                // no members remain.
                if(members.size()==0){
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(String message) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                // Reloading rebuilds the list from the server, so the row removed optimistically
                // reappears if it was not deleted.
                loadMembers();
            }
        });
    }

    private void showDeleteDialog(View.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = View.inflate(getActivity(), R.layout.dialog_delmember, null);
        View cancel = dialogView.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener((v)->{
            dialog.dismiss();
        });

        View confirm = dialogView.findViewById(R.id.dialog_confirm);
        confirm.setOnClickListener(listener);

        builder.setView(dialogView);

        // The dialog is kept in a field so the confirm listener passed in from loadMembers can
        // dismiss it. Each call overwrites the previous reference.
        dialog = builder.create();
        dialog.show();
    }
}
