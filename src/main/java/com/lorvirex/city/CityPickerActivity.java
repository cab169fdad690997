/*
 * Lets the user choose a place name, either from a list fetched from a district service or from a
 * "my location" entry. The list is sorted by pinyin, and a side letter bar jumps to a letter's
 * position. The location entry starts with the "location" intent extra. After permission is
 * granted, it can be refreshed from the device's most accurate last known fix through reverse
 * geocoding. Any choice finishes the activity with result code 23 and the name in
 * "choose_city_name". The list, the letter bar and the location text all share the one cityAdapter
 * that initView creates.
 */
package com.lorvirex.city;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.hjq.toast.ToastUtils;
import com.lorvirex.city.adapter.CityListAdapter;
import com.lorvirex.city.bean.AreasBean;
import com.lorvirex.city.bean.City;
import com.lorvirex.city.bean.CityPickerBean;
import com.lorvirex.city.util.PinyinUtils;
import com.lorvirex.city.widget.SideLetterBar;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.widget.BaseToolbar;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class CityPickerActivity extends JyActivity {
    public static final int LOCATION_REQUEST_CODE = 2345;
    public ListView cityListView;
    public CityListAdapter cityAdapter;
    public TextView myLocationText;
    public ConstraintLayout myLocationLayout;
    public LinearLayout locationCloseLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before loadCities because the request callback writes into
        // cityAdapter, which initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        initToolbar();
        initPinyin();
        initView();
        loadCities();
    }

    /**
     * Configures TinyPinyin globally with its Chinese city dictionary. It adds a mapping for four
     * names whose first character has a different reading there: 长 as CHANG rather than ZHANG, and
     * 重 as CHONG. This keeps those cities under the right letter.
     */
    private void initPinyin() {
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)).with(new PinyinMapDict() {
            @Override
            public Map<String, String[]> mapping() {
                Map<String, String[]> map = new HashMap<>(4);
                map.put("长治", new String[]{"CHANG", "ZHI"});
                map.put("长沙", new String[]{"CHANG", "SHA"});
                map.put("长春", new String[]{"CHANG", "CHUN"});
                map.put("重庆", new String[]{"CHONG", "QING"});
                return map;
            }
        }));
    }


    private void initToolbar() {
        BaseToolbar mBaseToolbar = findViewById(R.id.title_bar);
        mBaseToolbar.setBottomDivider(Color.parseColor("#F6F6F6"), 2);
        mBaseToolbar.setTitleMode(0);
        mBaseToolbar.setSubTextColor(Color.BLACK);
        mBaseToolbar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        mBaseToolbar.setStatusBarTransparent();
        mBaseToolbar.setStatusBarColor(Color.parseColor("#F6F6F6"));
        // Lays the content out under the status bar and asks for dark status-bar icons, which suit
        // the light #F6F6F6 background.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mBaseToolbar.setTitle("定位");
        mBaseToolbar.setBackButton(R.drawable.back_icon);
        setActionBar(mBaseToolbar);
    }

    /**
     * Asks for districts two levels deep with empty keywords. Only names from the innermost level
     * of the reply become list entries. Nothing is shown until Success runs.
     */
    public void loadCities() {
        Map<String, String> mapRequest = new HashMap<>(2);
        mapRequest.put("keywords", "");
        mapRequest.put("subdistrict", "2");
        new JYHttpDS1().getDistrict(mapRequest, new JYHttpDS1.LorvirexCallBack<BaseResult<CityPickerBean>>() {
            @Override
            public void Success(BaseResult<CityPickerBean> response) {
                CityPickerBean cityBean = response.getData();
                // A set collects the entries. Whether repeated names collapse into one depends on
                // how City defines equals and hashCode.
                Set<City> mData = new HashSet<>();
                List<AreasBean> content = cityBean.content;
                for (AreasBean areasBean : content) {
                    for (AreasBean.ChildrenBeanX childrenBean : areasBean.districts) {
                        for (AreasBean.ChildrenBeanX.ChildrenBean districtsBean : childrenBean.districts) {
                            String cityName = districtsBean.name;
                            mData.add(new City(districtsBean.id, cityName,
                                    PinyinUtils.toPinyin(cityName), false));
                        }
                    }
                }
                List<City> list = new ArrayList<>(mData);
                // Sorting by pinyin keeps entries grouped by letter, which the side letter bar
                // relies on to jump to a letter.
                list.sort(Comparator.comparing(City::getPinyin));
                cityAdapter.setData(list);

                // Clicks are wired only after a successful load, and onLocateClick does nothing.
                cityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(String city) {
                        returnResult(city);
                    }

                    @Override
                    public void onLocateClick() {
                    }
                });
            }

            @Override
            public void failed(String msg) {
            }
        });
    }

    public void initView() {
        myLocationLayout = findViewById(R.id.cl_my_location);
        locationCloseLayout = findViewById(R.id.ll_location_close);
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        // One of two layouts shows, depending on whether fine location is already granted: the
        // location row or the prompt to enable it.
        if (AndPermission.hasPermissions(this, perms)) {
            myLocationLayout.setVisibility(View.VISIBLE);
            locationCloseLayout.setVisibility(View.GONE);
        } else {
            myLocationLayout.setVisibility(View.GONE);
            locationCloseLayout.setVisibility(View.VISIBLE);
        }

        String location = getIntent().getStringExtra("location");
        myLocationText = findViewById(R.id.tv_my_location);
        myLocationText.setText(location);
        // Tapping the location row returns whatever text it shows at that moment, which may be the
        // intent extra or a geocoded name.
        myLocationText.setOnClickListener(v -> returnResult(myLocationText.getText().toString()));

        ConstraintLayout clLocationStart = findViewById(R.id.cl_location_start);
        ((ImageView) findViewById(R.id.iv_start_cancel)).setOnClickListener(v -> clLocationStart.setVisibility(View.GONE));
        ((TextView) findViewById(R.id.tv_start_confirm)).setOnClickListener(v -> {
            // With permission already granted, it posts event 1151, shows the location row and
            // refreshes the location text without closing the activity.
            boolean hasPermission = getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION",
                    getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                EventBus.getDefault().post(new MsgEvent(1151, hasPermission));
                myLocationLayout.setVisibility(View.VISIBLE);
                locationCloseLayout.setVisibility(View.GONE);
                locate(false);
            } else {
                // The first callback repeats the granted path. The second shows a toast asking the
                // user to turn on location permission.
                requestPermissionsWithCallbacks(new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> strings) {
                        EventBus.getDefault().post(new MsgEvent(1151, true));
                        myLocationLayout.setVisibility(View.VISIBLE);
                        locationCloseLayout.setVisibility(View.GONE);
                        locate(false);
                        return null;
                    }
                }, new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> strings) {
                        ToastUtils.show("请开启”位置信息”权限，当前操作需要获取您的位置信息。");
                        return null;
                    }
                }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            }
        });

        findViewById(R.id.tv_reset_location).setOnClickListener(v -> locate(true));
        cityListView = findViewById(R.id.listview_all_city);
        TextView overlayTextView = findViewById(R.id.tv_letter_overlay);
        SideLetterBar sideBar = findViewById(R.id.side_letter_bar);
        sideBar.setOverlay(overlayTextView);
        // The adapter turns the touched letter into a list position, and the list scrolls there.
        sideBar.setOnLetterChangedListener(letter -> {
            int position = cityAdapter.getLetterPosition(letter);
            cityListView.setSelection(position);
        });


        cityAdapter = new CityListAdapter(this);
        cityListView.setAdapter(cityAdapter);
    }

    /**
     * Takes the first reverse-geocoded address for the fix and shows its locality. If there is no
     * address, the current text stays.
     */
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Geocoder geocoder = new Geocoder(CityPickerActivity.this, Locale.CHINESE);
            String city;
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Geocoder.getFromLocation runs on the calling thread and may throw IOException
                // when the lookup fails. That case is handled with a toast.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    city = addresses.get(0).getLocality();
                    myLocationText.setText(city);
                }
            } catch (IOException e) {
                Toast.makeText(CityPickerActivity.this, "获取定位信息失败，请重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Result code 23 tells the caller that the chosen name is in "choose_city_name".
     */
    private void returnResult(String city) {
        Intent intent = new Intent();
        intent.putExtra("choose_city_name", city);
        setResult(23, intent);
        finish();
    }

    /**
     * Does nothing unless fine or coarse location is granted. It does not request fresh updates.
     * It uses only the last known fix of the enabled providers. With returnResult true it also
     * finishes with the location text, whether or not that text changed.
     */
    private void locate(Boolean returnResult) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        try {
            // 取精度最高的最后已知位置
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                if (location == null || l.getAccuracy() < location.getAccuracy()) {
                    location = l;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (location != null) {
            // The listener is called directly with the chosen fix rather than registered for
            // updates, so the text changes once per call at most.
            locationListener.onLocationChanged(location);
        }
        if (returnResult) {
            returnResult(myLocationText.getText().toString());
        }
    }
}
