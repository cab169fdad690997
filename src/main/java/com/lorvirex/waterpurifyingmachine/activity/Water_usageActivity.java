/*
 * Shows a month of daily water amounts in litres as a calendar grid. Each day cell draws a bar
 * scaled to the month's largest value, and buttons step a month back or forward. Two calendars
 * move together: calendar picks the header text and how many blank cells precede day 1, while
 * queryCalendar gives the request range and the future-date greying in drawCell. Each month change
 * first fills the grid with zeros through showEmptyMonth, then loadDailyValues asks the server and
 * applyResult rebuilds the cells list, total and max. DataAdapter turns each cells entry into a
 * view, and drawCell lays it out once the cell's bar area has a height.
 */
package com.lorvirex.waterpurifyingmachine.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.waterpurifyingmachine.javabean.DailyWaterValue;
import com.lorvirex.waterpurifyingmachine.widget.CustomLinearyout;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.Eyes;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Water_usageActivity extends JyActivity {
    /**
     * Static, so it outlives one instance, and onCreate resets it; closeDialog dismisses dialog
     * only while it is true.
     */
    public static boolean dialogShowing = false;
    public ViewId views;
    public WindowManager wm;
    public WindowManager.LayoutParams params;

    public LinearLayout container;
    public TextView tipText;
    public AlertDialog.Builder builder;
    public AlertDialog dialog;
    public ProgressDialog PD;
    public int sp = 5;
    /**
     * Weekday of the 1st with Monday as 1 and Sunday as 7, from Calendar.DAY_OF_WEEK - 1 with 0
     * mapped to 7.
     */
    public int day_s = 0;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Count of leading "NoN" cells, always day_s - 1. The day number of a cell is position - leadingBlanks +
     * 1.
     */
    public int leadingBlanks = 0;// days number of nothing
    /**
     * Month label for the header, and for comparing queryCalendar's month with the current one in
     * drawCell.
     */
    public SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
    public  Calendar  queryCalendar = Calendar.getInstance();
    public  SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Map<Integer, Double> map = new HashMap<>();
    /**
     * One entry per grid cell: "NoN" for a blank before day 1, otherwise the day's whole litres as
     * text.
     */
    public List<String> cells = new ArrayList<>();
    /**
     * Largest daily value in cells; bar heights are scaled against it.
     */
    public float max = 30;
    public int total_num = 0;
    public DataAdapter adapter = new DataAdapter();
    /**
     * Day of month when the screen was built; days after it in the current month are greyed.
     */
    public int today = new Date().getDate();
    private void closeDialog() {
        if (!dialogShowing) {
            return;
        }
        dialogShowing = false;
        dialog.dismiss();
    }

    private void initView() {
        views = new ViewId();
        // The spinner shown here is closed by applyResult or by the request's failed callback.
        LoadingDialog.showSafely(this);
        container = new LinearLayout(getApplicationContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        tipText = new TextView(getApplicationContext());
        // 设置文字内容
        tipText.setText("你今天的用水量打败了全国300户");
        // 设置文字颜色
        tipText.setTextColor(ContextCompat.getColor(this, R.color.White));
        int h = this.getResources().getDimensionPixelSize(lorvirex.com.akdevice.R.dimen.dp50);
        // 80% of the display width, e.g. 864 px on a 1080 px display, used for both the text and
        // its container.
        final int w = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        tipText.setHeight(h);
        tipText.setWidth(w);
        tipText.setGravity(Gravity.CENTER);

        container.addView(tipText);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(w, h);
        container.setLayoutParams(containerParams);

        container.setBackgroundColor(ContextCompat.getColor(this,
                R.color.Gray));
    }



    /**
     * Clears the grid and fills it with an empty month
     *
     */
    private void showEmptyMonth() {
        // max starts at 0, but drawCell divides by it only for cells above 0, so an all-zero month
        // never divides by zero.
        cells.clear();
        total_num = 0;
        max = 0;
        // Read before moving to the 1st; the month's length is the same either way.
        int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
        calendar.get(Calendar.DAY_OF_WEEK);
        // Leaves calendar on day 1, so later month steps always start from the 1st.
        calendar.set(Calendar.DATE, 1);
        day_s = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        //表格的表头
        String tatolText = format.format(calendar.getTime());
        views.dateText.setText(tatolText);
        // Sunday gives 0 and becomes 7. A month starting on Wednesday (DAY_OF_WEEK 4) gets day_s 3
        // and two blanks, and one starting on Monday gets none, so weeks start on Monday.
        if (day_s == 0)
            day_s = 7;
        leadingBlanks = 0;
        for (int i = 1; i < day_s; i++) {
            cells.add("NoN");
            leadingBlanks++;
        }
        int day_str = 0;
        // Each day starts at 0 litres until a server reply replaces the list.
        for (int i = 0; i < daysInMonth; i++) {
            day_str = 0;
            cells.add("0");
            max = Math.max(day_str, max);
            total_num = total_num + day_str;
        }

        views.usageText.setText(total_num + "\tL");
        //获得所有单元格并进行绘制
        views.gridView.setAdapter(adapter);
    }

    /**
     * Sets up the toolbar and the status bar
     *
     */
    private void setupToolbar() {
        BaseToolbar toolbar = (BaseToolbar) findViewById(R.id.title_bar);
        toolbar.setBottomDivider(getColor2(R.color.ewh_deep_gray), 10);
        toolbar.setTitleMode(0);

        Eyes.setStatusBarColor(this, Color.WHITE);
        StatusBarUtil.setLightMode(this);


        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.ewh_deep_gray));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.ewh_deep_gray));
        // Lets content lay out under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(toolbar);

    }


    /**
     * next month
     *
     * @param view
     */
    public void next_date(View view) {
        LoadingDialog.showSafely(this);
        // calendar moves for the header and grid layout, queryCalendar for the request; both step
        // by one month so the layout matches the requested month.
        calendar.add(Calendar.MONTH, 1);
        String tatolText = format.format(calendar.getTime());
        views.dateText.setText(tatolText);
        showEmptyMonth();
        // Set to the 1st after the step. The start is that day, and the end is the day number
        // ConverUtils.getDaysInMonth gives for that start text.
        queryCalendar.add(Calendar.MONTH, 1);  queryCalendar.set(Calendar.DATE,1);
        String startTime = simpleDateFormat.format(queryCalendar.getTime());
        queryCalendar.set(Calendar.DATE,ConverUtils.getDaysInMonth(startTime));
        String endTime = simpleDateFormat.format(queryCalendar.getTime());
        loadDailyValues(startTime, endTime);

    }


    public void onBack(View view) {
        // Dismisses the dialog if it is open before the screen closes.
        closeDialog();
        finish();
    }

    @Override
    public void onBackPressed() {
        closeDialog();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_water_activity_user_value);
        wm = getWindowManager();
        initView();
        dialogShowing = false;
        setupToolbar();
    }

    public void onDestroy() {
        closeDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        //友盟统计
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        //友盟统计
        MobclickAgent.onResume(this);
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows a zero-filled grid first so something is visible while the request runs; onStart
        // runs on each return to the screen and reloads queryCalendar's month.
        showEmptyMonth();

        queryCalendar.set(Calendar.DATE,1);
        String startTime = simpleDateFormat.format(queryCalendar.getTime());
        queryCalendar.set(Calendar.DATE,ConverUtils.getDaysInMonth(startTime));
        String endTime = simpleDateFormat.format(queryCalendar.getTime());

        loadDailyValues(startTime,endTime);
    }



    public void previous_dat(View view) {
        LoadingDialog.showSafely(this);
        calendar.add(Calendar.MONTH, -1);
        String tatolText = format.format(calendar.getTime());
        views.dateText.setText(tatolText);
        showEmptyMonth();
        queryCalendar.add(Calendar.MONTH, -1);  queryCalendar.set(Calendar.DATE,1);
        String startTime = simpleDateFormat.format(queryCalendar.getTime());
        queryCalendar.set(Calendar.DATE,ConverUtils.getDaysInMonth(startTime));
        String endTime = simpleDateFormat.format(queryCalendar.getTime());
        loadDailyValues(startTime,endTime);

    }

    public void loadDailyValues(String start,String end)
    {   JYHttpDS1 jyHttpDS = new JYHttpDS1();
        // Success hands the result to applyResult; failure closes the spinner and leaves the zero
        // grid in place.
        jyHttpDS.getDailyWater(start, end, new JYHttpDS1.LorvirexCallBack<BaseResult<DailyWaterValue>>() {
            @Override
            public void Success(BaseResult<DailyWaterValue> furnitureDataBaseResult) {
                applyResult(furnitureDataBaseResult);
            }

            @Override
            public void failed(String message) {
                LoadingDialog.dismissLoading();
                T.showToast(Water_usageActivity.this, "获取净水量失败");
            }
        });
    }

    private void applyResult(BaseResult<DailyWaterValue> resultBean) {
        // A null result or a non-zero code keeps the grid as it is: the spinner goes and a toast says it failed.
        if (resultBean == null || (resultBean.getCode() != 0)) {
            LoadingDialog.dismissLoading();
            T.showToast(Water_usageActivity.this, "获取净水量失败");
            return;
        }
        LoadingDialog.dismissLoading();
        cells.clear();

        calendar.get(Calendar.DAY_OF_WEEK);
        calendar.set(Calendar.DATE, 1);
        day_s = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_s == 0)
            day_s = 7;
        leadingBlanks = 0;
        //to get the prefix empty, according to the first day of the mouth to insert the row, from 0
        for (int i = 1; i < day_s; i++) {
            cells.add("NoN");
            leadingBlanks++;
        }
        total_num = 0;
        //初始化
        max = 0;
        // valuesList keeps the dates and the local map, not the field, holds each date's value
        // text. A repeated date keeps its last value but is listed twice.
        List<Long> valuesList = new ArrayList<Long>();
        ArrayMap<Long, String> map = new ArrayMap<Long, String>();
        /**
         * to initiate the data
         */
        for (int i = 0; i < resultBean.getData().getItems().size(); i++) {
            valuesList.add(resultBean.getData().getItems().get(i).getDate());
            map.put(resultBean.getData().getItems().get(i).getDate(), resultBean.getData().getItems().get(i).getValue());
        }
        // Dates are sorted ascending, and a cell's day number comes from its position, so the nth
        // item after sorting is shown as day n.
        Collections.sort(valuesList);
        for (int i = 0; i < valuesList.size(); i++) {

            String temp_s = map.get(valuesList.get(i));
            // Values are parsed as decimals and cut to whole litres, so "12.7" becomes 12, and
            // total_num sums the cut values.
            int temp = (int) Double.parseDouble(temp_s);
            cells.add("" + temp);
            max = Math.max(temp, max);
            total_num = total_num + temp;
        }
        // When the reported max is zero or less, the total text and the adapter are left as
        // showEmptyMonth set them.
        if (resultBean.getData().getMax() <= 0)
            return;

        views.usageText.setText(total_num + "\tL");
        //获得所有单元格并进行绘制
        views.gridView.setAdapter(adapter);
    }

    /**
     * 控件绘制
     *
     */
    private void drawCell(int position,TextView top,ImageView iconOfView,TextView bottom,CustomLinearyout h_bc_view,String cellText,int height)
    {
        // currentDate is queryCalendar's month and today is the current month, both as yyyy.MM.
        String  currentDate = format.format(queryCalendar.getTime());
        String  today = format.format(new Date());
        Calendar now = Calendar.getInstance();
        // Every day is grey when the queried month is after now: a later year, or a later month in
        // the same year.
        if ((queryCalendar.get(Calendar.MONTH) > now.get(Calendar.MONTH)&&queryCalendar.get(Calendar.YEAR)>=now.get(Calendar.YEAR))
                ||queryCalendar.get(Calendar.YEAR)> now.get(Calendar.YEAR)){
            top.setTextColor(Color.parseColor("#cccccc"));
        }else{
            // In the current month only days after this.today are grey. For example, with
            // leadingBlanks 2 and today 10, position 12 is day 11 and greyed.
            if(currentDate.equals(today)){
                int temp_int = position  - leadingBlanks + 1;
                if (temp_int > this.today) {
                    top.setTextColor(Color.parseColor("#cccccc"));
                }
            }
        }
        // Blank lead-in cells show no text and hide the bar and icon.
        if (cellText.equals("NoN")) {
            top.setText("");
            bottom.setText("");
            h_bc_view.setVisibility(View.INVISIBLE);
            iconOfView.setVisibility(View.INVISIBLE);

        } else  {
            h_bc_view.setVisibility(View.VISIBLE);
            iconOfView.setVisibility(View.VISIBLE);
            final int   cellValue = Integer.parseInt(cellText);
            if (cellValue > 0) {
                // The gap above the icon is the unfilled share of the bar. Height 200, value 15
                // and max 30 give 15/30*100 = 50 and 200/100*50 = 100, so the icon sits 100 px
                // down, halfway. A value equal to the month's maximum gives 0 and keeps the
                // current margin.
                int height_c = height-(int)(height/100.0*(cellValue/max*100));
                if (height_c > 0) {
                    RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) iconOfView.getLayoutParams();
                    reLayoutParams.setMargins(0, height_c, 0, 0);
                    iconOfView.setLayoutParams(reLayoutParams);
                    // Once the gap is at least 28.5 dp, the value text is set grey.
                    if (height_c >= AppUtils.dip2px(getApplicationContext(), 28.5f)) {
                        bottom.setTextColor(Color.GRAY);
                    }
                }
                // Day number from position: with leadingBlanks 2, position 2 is day 1.
                top.setText(position - leadingBlanks + 1 + "");

                bottom.setText(cellText + "L");
            } else {
                // Zero-litre days keep their day number but hide the bar and icon.
                h_bc_view.setVisibility(View.INVISIBLE);
                iconOfView.setVisibility(View.INVISIBLE);
                // position - day_s + 2 equals position - leadingBlanks + 1, because leadingBlanks is day_s - 1.
                top.setText((position - day_s + 2) + "");
            }
        }
    }

    /**
     * 构造水量界面适配器类
     *
     */
    public class DataAdapter extends BaseAdapter {
        //获得数据集的大小
        @Override
        public int getCount() {
            String  text = ""+cells.size();
            return cells.size();
        }
        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
               // New cells are inflated without a parent; a recycled convertView is reused as it
               // is.
               final CustomLinearyout cellView= convertView != null ? (CustomLinearyout) convertView : (CustomLinearyout) LinearLayout.inflate(getApplicationContext(),R.layout.layout_water_activity_user_value_item,null);
                final TextView top = (TextView) cellView.findViewById(R.id.tv_top);
                ImageView icon = (ImageView) cellView.findViewById(R.id.iv_p_top);
                TextView bottom = (TextView) cellView.findViewById(R.id.tv_bottom);
                final CustomLinearyout h_bc_view = (CustomLinearyout)   cellView.findViewById(R.id.v_h_bc);
                // Each size change of the bar area redraws with its measured height; the bound
                // check skips positions dropped when cells was rebuilt shorter.
                h_bc_view.setSizeListenear((oldH, newH) -> {
                    if(position<cells.size())
                        drawCell(position,top,icon,bottom,h_bc_view,getItem(position).toString(),h_bc_view.getHeight());
                });
                // A recycled cell is measured already, so no size callback comes: it is rebound now.
                if (convertView != null) {
                    drawCell(position,top,icon,bottom,h_bc_view,getItem(position).toString(),h_bc_view.getHeight());
                } else {
                    h_bc_view.postInvalidate();
                }
               return cellView;
        }
    }

    public class ViewId {
        public GridView gridView;
        public TextView usageText;
        public ImageButton previousButton, nextButton;
        public TextView dateText;

        /**
         * Built in initView after setContentView, since the lookups need the inflated layout.
         */
        ViewId() {
            gridView = (GridView) findViewById(R.id.gv_mon_day);
            usageText = (TextView) findViewById(R.id.tv_tatol_usage_water);
            previousButton = (ImageButton) findViewById(R.id.ib_previous_date);
            nextButton = (ImageButton) findViewById(R.id.ib_next_date);
            dateText = (TextView) findViewById(R.id.tv_view_date);

        }
    }
}
