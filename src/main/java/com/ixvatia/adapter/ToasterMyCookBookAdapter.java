/*
 * Lists cookbook menu modules with icon, name and formatted creation time, and supports a
 * multi-select mode shown through per-row checkboxes. Selection is kept in two places: checkStates
 * maps a list position to its checked flag and drives each checkbox when rows are drawn, while
 * selectedModules collects the MenuModule objects ticked through the checkboxes.
 * setCheckMode(true) resets both before a selection starts, and getSelectedModules hands the
 * collected modules to the caller.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.hurom.util.DataTimeUtil;
import com.lorvirex.bribenex.R;
import com.ixvatia.smart.MenuModule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToasterMyCookBookAdapter extends BaseAdapter {
    public List<MenuModule> menuModules;
    public Context context;
    public LayoutInflater inflater;
    /**
     * 多选状态参数
     **/
    public boolean checkMode;// 多选模式
    /**
     * Keyed by list position; getView adds a false entry the first time each position is drawn.
     */
    public Map<Integer, Boolean> checkStates;// 各个CheckBox的状态
    /**
     * Holds the module objects themselves, not their positions.
     */
    public List<MenuModule> selectedModules; //选中模块

    public ToasterMyCookBookAdapter(Context context, List<MenuModule> menuModules) {
        this.menuModules = menuModules;
        this.context = context;
        inflater = LayoutInflater.from(context);
        checkStates = new HashMap<Integer, Boolean>();

        initSelectedModules();
    }


    /**
     * 初始化多选状态
     */
    private void initSelectedModules() {
        this.selectedModules = new ArrayList<MenuModule>();
    }

    /**
     * 外部接口
     */
    public List<MenuModule> getSelectedModules() {
        // Returns the live list, so later ticks and resets made here are visible to the caller.
        return this.selectedModules;
    }

    /**
     * @return 多选状态
     */
    public boolean getCheckMode() {
        return checkMode;
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give 0.
        return (menuModules != null && menuModules.size() > 0) ? menuModules.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // A null or empty list gives null instead of a lookup.
        return (menuModules != null && menuModules.size() > 0) ? menuModules.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 显示数据
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        // Filling a default here means the get used by setChecked below always finds a Boolean;
        // unboxing a missing entry would throw a NullPointerException.
        if (!getCheckStates().containsKey(position)) {
            getCheckStates().put(position, false);
        }
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = inflater.inflate(R.layout.item_toaster_mymenu, parent, false);
            viewHoder.checkBox = (CheckBox) convertView.findViewById(R.id.device_menu_box);
            viewHoder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
            viewHoder.title = (TextView) convertView.findViewById(R.id.menu_title);
            viewHoder.makeTime = (TextView) convertView.findViewById(R.id.menu_make_time);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // Visibility is set on every call because a recycled row keeps whatever its last position
        // left.
        if (checkMode) {
            viewHoder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHoder.checkBox.setVisibility(View.GONE);
        }

        final MenuModule module = menuModules.get(position);
        ImageLoader.getInstance().loadImageWithSize(context,
                module.getIconpath(), viewHoder.icon, R.drawable.home_content1,
                6);
        viewHoder.title.setText(module.getMname());
        // If cdtime cannot be parsed, the stack trace is printed and makeTime is cleared.
        try {
            long timestamp = DataTimeUtil.parseTimestamp(module.getCdtime());
            viewHoder.makeTime.setText(DataTimeUtil.formatTimestamp(timestamp));
        } catch (ParseException e) {
            e.printStackTrace();
            viewHoder.makeTime.setText("");
        }
        // The state is restored before the new listener is set, and setChecked does not fire a
        // click listener, so restoring it leaves selectedModules untouched.
        viewHoder.checkBox.setChecked(getCheckStates().get(position));

        // A new listener replaces the old one on each bind so that it captures this row's position
        // and module.
        viewHoder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so the stored flag
                // and the add or remove follow the new state.
                checkStates.put(position, ((CompoundButton) v).isChecked()); // 按下时更改状态
                if (((CompoundButton) v).isChecked()) { // 加入选中集合
                    selectedModules.add(module);
                } else {
                    selectedModules.remove(module);
                }
            }
        });

        return convertView;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        // Turning check mode off leaves the states and selection as they are; the change takes
        // effect on the next draw, as nothing is redrawn here.
        if (checkMode) { // 每次进入多选都从空选择开始
            // Values are set to false in place through the entries instead of clearing the map, so
            // each position already drawn keeps its key.
            for (Map.Entry<Integer, Boolean> entry : checkStates.entrySet()) {
                entry.setValue(false);
            }
            selectedModules.clear();
        }
    }

    public Map<Integer, Boolean> getCheckStates() {
        return checkStates;
    }

    public void setCheckStates(Map<Integer, Boolean> checkStates) {
        // The checkbox listeners read this field when clicked, so rows already drawn also use the
        // new map.
        this.checkStates = checkStates;
    }

    public final class ViewHoder {
        public CheckBox checkBox;
        public TextView title;
        public ImageView icon;
        public TextView makeTime;

    }
}
