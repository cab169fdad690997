/*
 * Supplies a ListView with City rows in the order they were given. Each row shows the city name
 * and, on the first row of each index letter, a header with that letter from
 * PinyinUtils.getFirstLetter. The headers only group correctly when setData receives a list
 * already sorted by pinyin. getLetterPosition lets a letter index jump to the first row of a
 * letter. Clicking a name passes that name to the registered listener.
 */
package com.lorvirex.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.lorvirex.city.bean.City;
import com.lorvirex.city.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * City rows sorted by pinyin; a row shows its index letter when it is the first of that letter.
 */
public class CityListAdapter extends BaseAdapter {
    public interface OnCityClickListener {
        void onCityClick(String city);

        void onLocateClick();
    }

    public final Context context;
    public List<City> cities = new ArrayList<>();
    public OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<City> cities) {
        // A null list is stored as an empty one so that getCount and getView never fail. Otherwise
        // the given list is kept by reference, not copied.
        this.cities = cities == null ? new ArrayList<>() : cities;
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * Position of the first city under this letter, or -1 when there is none.
     */
    public int getLetterPosition(String letter) {
        // A linear scan that returns the first match. Cities whose pinyin is empty or starts with
        // a non-letter are found under "#".
        for (int i = 0; i < cities.size(); i++) {
            if (PinyinUtils.getFirstLetter(cities.get(i).getPinyin()).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the state they were last given, so the header text, its visibility
        // and the click handler are all set again on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_city_listview, parent, false);
        City city = cities.get(position);
        String letter = PinyinUtils.getFirstLetter(city.getPinyin());
        // Shows a header when this row starts a new letter. For example, with pinyin BEIJING,
        // BAODING, CHANGSHA, headers appear at positions 0 (B) and 2 (C).
        boolean first = position == 0 || !letter.equals(PinyinUtils.getFirstLetter(cities.get(position - 1).getPinyin()));
        TextView letterText = view.findViewById(R.id.tv_item_city_letter);
        letterText.setText(letter);
        letterText.setVisibility(first ? View.VISIBLE : View.GONE);
        TextView nameText = view.findViewById(R.id.tv_item_city_name);
        nameText.setText(city.getName());
        // The field is read at click time, so a listener set after binding still receives the
        // name.
        nameText.setOnClickListener(v -> {
            if (onCityClickListener != null) {
                onCityClickListener.onCityClick(city.getName());
            }
        });
        return view;
    }
}
