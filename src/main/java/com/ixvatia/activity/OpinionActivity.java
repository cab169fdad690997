/*
 * Shows the user's feedback history as a message thread. loadFeedback fetches up to 500 records,
 * sorts them newest first, blanks any timestamp within three hours of the last shown one, and
 * refreshes the adapter, which reads the shared feedbackItems list. Records of type "1" are drawn
 * with the user's avatar in the "person" views; all others use a fixed image in the other views.
 * The empty view is shown at start and hidden only when a load returns at least one record, and a
 * network failure puts its message there. initView hides the input row and the phone link.
 */
package com.ixvatia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualania.ImageLoader;
import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.data.newiotbean.userbean.FeedbackData;
import com.ixvatia.data.newiotbean.userbean.FeedbackItem;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.Cons;
import com.ixvatia.util.T;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lorvirex.com.akdevice.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
反馈历史界面
 */

public class OpinionActivity extends JyActivity implements View.OnClickListener {
    /**
     * Backs the adapter directly. It is cleared and refilled in place, and hideCloseTimestamps
     * blanks its createtime values after sorting.
     */
    public List<FeedbackItem> feedbackItems;
    public CommonAdapter<FeedbackItem> adapter;
    public EditText contentEdit;
    /**
     * Parses createtime strings of the form "yyyy-MM-dd HH:mm:ss" for both sorting and timestamp
     * grouping.
     */
    public SimpleDateFormat dateFormat;


    // 与上一条显示时间的记录相隔不足3小时的记录不再显示时间
    private void hideCloseTimestamps() throws ParseException {
        // Needs a non-empty list sorted newest first. The first record's time is always kept and
        // becomes the anchor, and each later record is compared with the anchor, not with its
        // neighbour. With times 12:00, 11:00, 08:30 and 08:00: 11:00 is blanked (1 h), 08:30 is
        // kept and becomes the anchor (3.5 h), and 08:00 is blanked (0.5 h after the 08:30
        // anchor).
        long timeOne = dateFormat.parse(feedbackItems.get(0).getCreatetime()).getTime();
        for (int i = 1; i < feedbackItems.size(); i++) {
            FeedbackItem feedbackItem = feedbackItems.get(i);
            long timeTwo = dateFormat.parse(feedbackItem.getCreatetime()).getTime();
            long value = timeOne - timeTwo;
            // 10800000 ms is 3 × 3600 × 1000, i.e. three hours. The difference is never negative
            // because the list is sorted in descending order.
            if (value < 10800000L) {
                // The empty string makes convert hide the time header for this row.
                feedbackItem.setCreatetime("");
            } else {
                timeOne = dateFormat.parse(feedbackItem.getCreatetime()).getTime();
            }
        }
    }

    private void initView() {
        feedbackItems = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contentEdit = (EditText) findViewById(com.lorvirex.bribenex.R.id.et_content);
        // Hides the input area, so this screen only shows history.
        findViewById(com.lorvirex.bribenex.R.id.feedbackRl).setVisibility(View.GONE);
        TextView tvTel = findViewById(R.id.tv_tel);
        tvTel.setVisibility(View.GONE);
        tvTel.setOnClickListener(this);
        adapter = new CommonAdapter<FeedbackItem>(this, com.lorvirex.bribenex.R.layout.feekbackitem, feedbackItems) {

            @Override
            public void convert(ViewHolder holder, FeedbackItem feedbackItem) {
                // Rows are recycled, so each branch sets visibility both ways instead of relying
                // on layout defaults.
                if (TextUtils.isEmpty(feedbackItem.getCreatetime())) {
                    holder.getView(com.lorvirex.bribenex.R.id.tv_show_time).setVisibility(View.GONE);
                } else {
                    TextView tv_show_time = holder.getView(com.lorvirex.bribenex.R.id.tv_show_time);
                    tv_show_time.setText(feedbackItem.getCreatetime());
                    holder.getView(com.lorvirex.bribenex.R.id.tv_show_time).setVisibility(View.VISIBLE);
                }
                // Type "1" rows show the current user's avatar from Cons.userInfo in the person
                // views; every other type uses the other avatar and message views.
                if ("1".equals(feedbackItem.getType())) {
                    holder.getView(com.lorvirex.bribenex.R.id.user_avatar).setVisibility(View.GONE);
                    holder.getView(com.lorvirex.bribenex.R.id.item_message).setVisibility(View.GONE);
                    holder.getView(com.lorvirex.bribenex.R.id.user_person_avatar).setVisibility(View.VISIBLE);
                    holder.getView(com.lorvirex.bribenex.R.id.item_person_message).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImageWithPlaceholder(mContext, Cons.userInfo.getUimgUrl(), (ImageView) holder.getView(com.lorvirex.bribenex.R.id.user_person_avatar), com.lorvirex.bribenex.R.drawable.feedbackshape);
                    TextView item_person_message = holder.getView(com.lorvirex.bribenex.R.id.item_person_message);
                    item_person_message.setText(feedbackItem.getContent());
                } else {
                    holder.getView(com.lorvirex.bribenex.R.id.user_avatar).setVisibility(View.VISIBLE);
                    holder.getView(com.lorvirex.bribenex.R.id.item_message).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImageWithPlaceholder(mContext,
                            "drawable://2131230847", (ImageView) holder.getView(com.lorvirex.bribenex.R.id.user_avatar), com.lorvirex.bribenex.R.drawable.axc_icon);
                    holder.getView(com.lorvirex.bribenex.R.id.user_person_avatar).setVisibility(View.GONE);
                    holder.getView(com.lorvirex.bribenex.R.id.item_person_message).setVisibility(View.GONE);
                    TextView item_message = holder.getView(com.lorvirex.bribenex.R.id.item_message);
                    item_message.setText(feedbackItem.getContent());
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // The first load starts only after the adapter is attached, so its reply always has an
        // adapter to refresh.
        loadFeedback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorvirex.bribenex.R.layout.activity_opinion);
        // Must be created before initView, because initView starts loadFeedback, whose sorting and
        // grouping parse dates with it.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        initToolbar();
        initView();
        // Shows the default empty text until a load with records hides it.
        showEmptyView(null);
    }

    private void initToolbar() {
        BaseToolbar baseToolbar = (BaseToolbar) findViewById(com.lorvirex.bribenex.R.id.basetoolbar);
        baseToolbar.addLeftImage(com.lorvirex.bribenex.R.drawable.back_icon,v -> finish());
        baseToolbar.setTitle("反馈历史");
        StatusBarUtil.setLightMode(this);
        baseToolbar.setBottomDivider(getColor2(com.lorvirex.bribenex.R.color.White), 16);
        baseToolbar.hideBottomDivider();
        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(Color.BLACK);
        baseToolbar.setBackgroundColor(getColor2(com.lorvirex.bribenex.R.color.White));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(getColor2(com.lorvirex.bribenex.R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setActionBar(baseToolbar);
    }

    private void submitFeedback(String content) {
        // Hides the soft keyboard of the focused view before the request is sent.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        new JYHttpDS1().submitFeedback(params, new JYHttpDS1.LorvirexCallBack<BaseResult<String>>() {
            @Override
            public void Success(BaseResult<String> result) {
                // The input is cleared on any server reply, even a rejected one; on success the
                // history is reloaded so it includes the new entry.
                contentEdit.setText("");
                if (result != null && result.getCode() == 0) {
                    T.showToast(OpinionActivity.this, "感谢您的反馈，我们会尽快进行处理！");
                    loadFeedback();
                } else if (result != null) {
                    T.showResultError(OpinionActivity.this, result);
                }
            }

            @Override
            public void failed(String errorMessage) {

            }
        });
    }

    private void loadFeedback() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start", 0);
            jsonObject.put("limit", 500);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // Requests only the first page of 500 records, so at most 500 are listed.
        params.put("page_size", "500");
        params.put("page_num", "1");
        new JYHttpDS1().queryFeedback(params, new JYHttpDS1.LorvirexCallBack<BaseResult<FeedbackData>>() {
            @Override
            public void Success(BaseResult<FeedbackData> result) {
                if (result != null && result.getCode() == 0) {
                    ExtensionFunctionKt.logFileName(String.valueOf(result.getData()));
                    FeedbackData feedbackData = result.getData();
                    // An empty or missing list leaves both the current items and the empty view as
                    // they are.
                    if (feedbackData != null && feedbackData.getList() != null
                            && feedbackData.getList().size() > 0) {
                        feedbackItems.clear();
                        feedbackItems.addAll(feedbackData.getList());
                        // Compares date2 to date1, which sorts newest first; a record whose time
                        // fails to parse compares as equal.
                        Collections.sort(feedbackItems, (item1, item2) -> {
                            String item1Time = item1.getCreatetime();
                            String item2Time = item2.getCreatetime();
                            try {
                                Date date1 = dateFormat.parse(item1Time);
                                Date date2 = dateFormat.parse(item2Time);
                                return date2.compareTo(date1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return 0;
                        });
                        try {
                            // Runs after sorting, because the grouping expects descending order.
                            hideCloseTimestamps();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        findViewById(com.lorvirex.bribenex.R.id.layout_empty).setVisibility(View.GONE);
                    }
                } else if (result != null) {
                    T.showToast(OpinionActivity.this, result.getMsg());
                }
            }

            @Override
            public void failed(String errorMessage) {
                // A network failure shows its message in the empty view instead of the default
                // text.
                showEmptyView(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        if (v.getId() == R.id.tv_tel) {
            Intent intent2 = new Intent(Intent.ACTION_DIAL);
            intent2.setData(Uri.parse("tel:" + "4001234567"));
            startActivity(intent2);
        }
    }

    /**
     * A null message shows the default text; any other string is shown as given.
     */
    private void showEmptyView(String message) {
        View emptyView = findViewById(com.lorvirex.bribenex.R.id.layout_empty);
        emptyView.setVisibility(View.VISIBLE);
        TextView tvEmptyDesc = (TextView) emptyView.findViewById(com.lorvirex.bribenex.R.id.tv_empty_desc);
        if (message == null) {
            tvEmptyDesc.setText("暂无反馈记录");
        } else {
            tvEmptyDesc.setText(message);
        }
    }
}
