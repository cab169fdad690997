/*
 * Shows the catalogue of supported devices as a two-pane linked list and lets the user filter it
 * by keyword. It then starts pairing for a device that is tapped in the list, scanned, read from
 * an NFC tag or passed in as a dcode extra. onCreate binds a deep copy of the cached list and
 * wires an RxJava search pipeline that waits for a pause in typing; groupedDevices stays the
 * master list that search and reset read from. Depending on the device's flags, a chosen device
 * goes to AddDeviceWxActivity, to ContainerAddDeviceActivity, to a Flutter page reached through
 * the application's message channel, or to a direct bindDevice request. NFC foreground dispatch
 * runs between onResume and onPause. Scan results that need polling use retryCount and the
 * main-looper handler to re-check bind status every 3 seconds.
 */
package com.ixvatia.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.qualania.ImageLoader;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.dialog.AlertDialogUtil;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.data.BindStatusBean;
import com.ixvatia.data.HomeModelBean;
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.datarespository.JYHttpDS1.LorvirexCallBack;
import com.ixvatia.linkagerecyclerview.LinkageRecyclerView;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkagePrimaryViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryViewHolder;
import com.ixvatia.linkagerecyclerview.bean.BaseGroupedItem;
import com.ixvatia.linkagerecyclerview.contract.ILinkagePrimaryAdapterConfig;
import com.ixvatia.linkagerecyclerview.contract.ILinkageSecondaryAdapterConfig;
import com.ixvatia.shareControl.CaptureShareControlActivity;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.NfcUtils;
import com.ixvatia.util.Objects;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.UrlUtils;
import com.ixvatia.util.Utils;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.widget.BaseToolbar;
import com.ixvatia.widget.pop.BindPopupWindow;

import io.flutter.embedding.android.FlutterActivity;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/*复刻eleme的列表联动*/
public class AddDeviceActivity extends JyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Two-pane list with group titles on the left and device cards on the right; it is filled only
     * through bindLinkage.
     */
    public LinkageRecyclerView linkageRecyclerView;
    /**
     * Number of columns in the right-pane device grid, returned by getSpanCount in the secondary
     * config.
     */
    public static final int SPAN_COUNT = 3;
    public static final int INITIAL_INDEX = 0;
    /**
     * Master list read from SPUtils under SUPPORT_DISPLAY_DEVICE_LINE. The view always gets a
     * copy, and search and resetSearch rebuild from this list. It is null when nothing was cached
     * when the screen opened.
     */
    public List<GroupedAddDevBean> groupedDevices;
    /**
     * Holds the search observer; created in initSearch and disposed in onDestroy, so onDestroy
     * relies on initSearch having run.
     */
    public CompositeDisposable disposables;
    /**
     * Keywords enter here through search(); initSearch chains debounce, filter and switchMap onto
     * it.
     */
    public PublishSubject<String> searchSubject;
    /**
     * Search toggle: checked means the list shows search results, and unchecking it restores the
     * full list through onCheckedChanged and resetSearch.
     */
    public CheckBox cbSearch;
    public EditText ev_device_name;
    /**
     * Same value as Activity.RESULT_OK; compared against resultCode in onActivityResult.
     */
    public static final int RESULT_OK = -1;
    /**
     * Request codes matched in onActivityResult: REQUEST_CODE_SCAN carries a device bundle, and
     * REQUEST_CODE_HMS_SCAN carries an HmsScan parcelable.
     */
    public static final int REQUEST_CODE_SCAN = 1002;
    public static final int REQUEST_CODE_HMS_SCAN = 1024;
    /**
     * Parses NFC tag intents in onNewIntent; its foreground dispatch is switched on in onResume
     * and off in onPause.
     */
    public NfcUtils nfcUtils2;
    /**
     * Read in onNewIntent: when it holds a popup that is showing, a tag scan dismisses it and
     * binds right away.
     */
    public PopupWindow popupWindow;

    public static final int NETWORK_WAY_WX = 2; //2:只能使用微信配网（即网络信息绑定功能正常，设备配网方式只能使用微信配网）
    public static final int INTELL_WX = 2; //2:微信配网
    /**
     * Compared with getAdapt_network_mode(); a match sends the device to AddDeviceWxActivity
     * instead of ContainerAddDeviceActivity.
     */
    public static final int ADAPT_NETWORK_MODE_WX = 8;
    public static final int REQUEST_CODE_OTHER = 2345;
    /**
     * Number of bind-status checks already retried by pollBindStatus; set to 0 before a new poll
     * starts and again when it ends.
     */
    public int retryCount = 0;
    /**
     * Set true by the scan icon and false by the Bluetooth icon; after camera permissions are
     * granted, the scanner opens only when it is true.
     */
    public boolean scanFlag = false;

    /**
     * Scene checkboxes of the NFC popup, filled by showNfcScanPopup so the listener below can
     * uncheck the others.
     */
    public List<CheckBox> cbList = new ArrayList<>(4);
    /**
     * Scene sent with bindDevice from the NFC popup and from onNewIntent. It is reset to the
     * kitchen default each time showNfcScanPopup runs, and it is empty when every box is
     * unchecked.
     */
    public String selectedScene = "厨房";
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Makes the boxes in cbList act as a single choice. Unchecking the others fires this
            // listener with isChecked false, which blanks selectedScene, so the switch must run
            // after the loop to set the final value. Example: kitchen is checked and the user taps
            // office; kitchen is unchecked (scene becomes empty), then scene becomes the office
            // string.
            if (isChecked) {

                for (CheckBox c : cbList) {
                    if (c.getId() != buttonView.getId()) {
                        c.setChecked(false);
                    }
                }
                switch (buttonView.getId()) {
                    case R.id.cb_living:
                        selectedScene = getString(R.string.textview_context_livingroom);
                        break;
                    case R.id.cb_office:
                        selectedScene = getString(R.string.textview_context_officeroom);
                        break;
                    case R.id.cb_kitchen:
                        selectedScene = getString(R.string.textview_context_kitchen);
                        break;
                    case R.id.cb_bathroom:
                        selectedScene = getString(R.string.textview_context_bathroom);
                        break;
                }
            } else {
                // Unchecking the only checked box leaves no scene, so bindDevice is then sent with
                // an empty string.
                selectedScene = "";
            }
        }
    };

    /**
     * Opens the generic add-device flow only when fine location is granted. Otherwise it shows the
     * rationale dialog, whose positive button only requests the permissions, so the icon must be
     * tapped again afterwards.
     */
    private void openContainerAddDevice() {
        boolean permission = getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!permission) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("开启授权提示").setMessage("爱下厨想获取您的”位置信息”以便向您提供服务,包含添加设备时用于发现附近WIFI或蓝牙列表!").setPositiveButton("去设置",
                    (dialog, which) -> {
                        dialog.cancel();
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});

                    }).setNegativeButton("取消", (dialog, which) -> dialog.cancel()).show();
        } else {
            // Opens the container without any device bundle, unlike the list path, which passes
            // DEVICE_ITEM.
            Intent intent = new Intent(AddDeviceActivity.this, ContainerAddDeviceActivity.class);
            startActivity(intent);
        }

    }

    private void checkCameraPermission() {
        boolean cameraP = getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean readPS = getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean writePS = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // Camera, read storage and write storage must all be granted to open the scanner directly;
        // if any one is missing, the rationale dialog comes first.
        if (!(cameraP && readPS && writePS)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("开启授权提示").setMessage("爱下厨想访问您的”摄像头”和”相册”，用来扫描二维码配网家电、产品注册、延保服务、维修保养 服务等的条形码、二维码及图片扫描,更换头像 、动态或评论发布、上传食谱、购买凭证/问题反 馈/维修保养服务的照片/视频拍摄上传！")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.cancel();
                        // The grant callback checks scanFlag, so the scanner opens only for a
                        // request started from the scan icon; the denial callback only shows a
                        // toast.
                        requestPermissionsWithCallbacks(auth ->{
                            if (scanFlag) {
                                openQrScan();
                            }
                            return null;
                        },denied ->{
                            ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。");
                            return null;
                        },
                                new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }).setNegativeButton("我再想想", (dialog, which) -> dialog.cancel()).show();

        } else {
            // With everything granted, the scanner opens without checking scanFlag.
            openQrScan();
        }
    }


    private void loadCachedDevices() {
        groupedDevices = new ArrayList();
        // The cached object replaces the empty list just created; it is null when nothing has been
        // stored under this key.
        groupedDevices = (List<GroupedAddDevBean>) SPUtils.getObject(this, "SUPPORT_DISPLAY_DEVICE_LINE");

        if (groupedDevices != null) {
            try {
                // The view receives a deep copy, so changes made through the list never touch
                // groupedDevices, which search and resetSearch rebuild from.
                List<GroupedAddDevBean> cdata = Utils.deepCopy(groupedDevices);
                bindLinkage(linkageRecyclerView, cdata);
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Nothing is cached, so the support list is requested for the cache. This screen shows
            // no list during this visit, since loadCachedDevices runs only from onCreate.
            DeviceUpdataUtils.getInstance().cacheSupportDevices();
        }
    }

    /*EditText 带关键字搜索*/
    private void initSearch() {
        ev_device_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each changed non-empty text is logged and then pushed to the pipeline. Clearing
                // the field unchecks cbSearch, whose listener then restores the full list.
                if (!s.toString().isEmpty()) {
                    JYUmOnlineStatistics.logEventWithParam(AddDeviceActivity.this, "Smart", "Plus", "Search_" + s);
                    search(s.toString());
                } else {
                    if (cbSearch != null)
                        cbSearch.setChecked(false);
                }
            }
        });
        searchSubject = PublishSubject.create();
        // Runs on the main thread. A non-empty result checks cbSearch; the first
        // unchecked-to-checked change runs onCheckedChanged, which submits the current text once
        // more, and later results leave the box unchanged, so no further search is sent. An empty
        // result unchecks the box and shows the full list again, so a keyword with no match shows
        // every device.
        DisposableObserver<List<GroupedAddDevBean>> searchObserver = new DisposableObserver<List<GroupedAddDevBean>>() {
            @Override
            public void onNext(List<GroupedAddDevBean> data) {
                if (data.size() > 0) {
                    if (cbSearch != null)
                        cbSearch.setChecked(true);
                    // A new list holding the same items; only the list is copied, not the items.
                    List<GroupedAddDevBean> realData = new ArrayList<>(data);
                    bindLinkage(linkageRecyclerView, realData);
                } else {
                    if (cbSearch != null)
                        cbSearch.setChecked(false);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        };
        // Example: typing a, ab and abc within 200 ms emits only abc. The filter drops empty
        // strings, and switchMap discards an older search once a newer keyword arrives. Matching
        // runs on the io scheduler and results come back on the main thread.
        searchSubject.debounce(200, TimeUnit.MILLISECONDS).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) {
                return s.length() > 0;
            }
        }).switchMap(new Function<String, ObservableSource<List<GroupedAddDevBean>>>() {
            @Override
            public ObservableSource<List<GroupedAddDevBean>> apply(String s) throws Exception {
                return buildSearchObservable(s);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchObserver);
        disposables = new CompositeDisposable();
        // Only the final observer is tracked; disposing it in onDestroy tears down the whole chain
        // above it.
        disposables.add(searchObserver);
    }


    /**
     * 设置toolbar
     */
    private void initToolbar() {
        BaseToolbar toolbar = findViewById(R.id.title_bar);
        toolbar.setBottomDivider(getColor2(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        // Lays content under the status bar and asks for dark status bar icons, to suit the white
        // status bar set just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle(R.string.add_device);
        //蓝牙添加设备
        toolbar.addRightListImage(R.drawable.bluetooth_unfocus, view -> {
            JYUmOnlineStatistics.logEventWithParam(this, "Smart", "Plus", "TurnOnBluetooth");
            // Clears scanFlag so that a later camera grant does not open the scanner for this
            // path.
            scanFlag = false;
            openContainerAddDevice();
        });
        //扫码
        toolbar.addRightListImage(R.drawable.scan_gray, view -> {
            JYUmOnlineStatistics.logEventWithParam(this, "Smart", "Plus", "Scan");
            JYUmOnlineStatistics.logEventWithParam(this, "touch", "touch_popup_add_scan", "touch_popup_add_scan");
            // Marks the request so the grant callback in checkCameraPermission opens the scanner.
            scanFlag = true;
            checkCameraPermission();
        });
        toolbar.setBackButton(R.drawable.back_icon);

        JYHttpDS1 ds1 = new JYHttpDS1();
        // The NFC-list entry is added only when the home-module request answers with code 0 and at
        // least one module; a failure, another code or an empty list adds nothing.
        ds1.getHomeModules(new JYHttpDS1.LorvirexCallBack<BaseResult<List<HomeModelBean>>>() {
            @Override
            public void Success(BaseResult<List<HomeModelBean>> data) {
                if (data != null) {
                    if (data.getCode() == 0) {
                        List<HomeModelBean> models = data.getData();
                        if (models != null && models.size() > 0) {
                            toolbar.addLeftImage(R.drawable.icon_touch_pic, view -> {
                                // The route message goes out on the application's channel first;
                                // the Flutter page is then opened on the engine cached as
                                // my_engine_id, with FlutterBridgeActivity as its class.
                                String routeName = "routeNfcList";
                                HashMap<String, Object> routeMessage = new HashMap<>();
                                routeMessage.put("routeName", routeName);
                                routeMessage.put("sessionInfo", ExtensionFunctionKt.buildRequestHeaders(AddDeviceActivity.this));
                                HashMap<String, Object> routeArgs = new HashMap<>();
                                routeMessage.put("args", routeArgs);
                                LorvirexApplication app = (LorvirexApplication) getApplication();
                                app.getMessageChannel().send(new JSONObject(routeMessage).toString());
                                Intent intent = FlutterActivity.withCachedEngine("my_engine_id").build(getBaseContext());
                                intent.setClass(AddDeviceActivity.this, FlutterBridgeActivity.class);
                                startActivity(intent);
                                JYUmOnlineStatistics.logEventWithParam(AddDeviceActivity.this, "touch", "add_touch", "add_touch");
                            });
                        }

                    }
                }


            }

            @Override
            public void failed(String msg) {

            }
        });
        // Runs right after the request is sent, so the left image is added to the toolbar later,
        // when the response arrives.
        setActionBar(toolbar);
    }

    /**
     * Shows a rationale dialog only when fine location is missing. It opens nothing itself, so
     * after granting, the user taps the device again.
     */
    private void showLocationTipDialog() {
        boolean permission = getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!permission) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("开启授权提示").setMessage("爱下厨想获取您的”位置信息”以便向您提供服务,包含添加设备时用于发现附近WIFI或蓝牙列表!").setPositiveButton("去设置",
                    (dialog, which) -> {
                        dialog.cancel();
                        // The callback only shows a toast asking the user to turn on location.
                        requestPermissionsWithRationale((permissions) -> {
                                    ToastUtils.show("请打开\"位置信息\"权限，以开启定位功能");
                                    return null;
                                },
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION});
                    }).setNegativeButton("取消", (dialog, which) -> dialog.cancel()).show();
        }
    }

    /**
     * Starts the share-control capture screen with startActivity, so no result comes back to
     * onActivityResult from this call.
     */
    public void openQrScan() {
        //扫一扫
        JYUmOnlineStatistics.logEventWithParam(this, "AddDevice", "EntranceClick", "QRScanicon");
        Intent intent = new Intent(AddDeviceActivity.this, CaptureShareControlActivity.class);
        startActivity(intent);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_HMS_SCAN passes the raw scan text to UrlUtils.handleScanResult.
        // REQUEST_CODE_SCAN starts bind polling only for networking_way 2 and ignores every other
        // way.
        switch (requestCode) {
            case REQUEST_CODE_HMS_SCAN:
                if (resultCode == RESULT_OK) {
                    if(data != null){
                        HmsScan scan = data.getParcelableExtra("SCAN_RESULT");
                        UrlUtils.handleScanResult(this, scan.originalValue, false);
                    }

                }
                break;
            case REQUEST_CODE_SCAN:
                if (resultCode == RESULT_OK && Objects.nonNull(data)) {
                    Bundle bundle = data.getExtras();
                    if (Objects.nonNull(bundle)) {
                        String networkingWay = bundle.getString("networking_way");
                        bundle.getString("dcode");
                        String devId = bundle.getString("devId");
                        String adaptNetComment = bundle.getString("adapt_net_comment");
                        String dname = bundle.getString("dname");
                        String modelimage = bundle.getString("modelimage");
                        // Networking way 2: a dialog shows the device image and the optional
                        // adapter comment while pollBindStatus checks the server. The close button
                        // only dismisses the dialog and does not stop the polling.
                        if (Objects.nonNull(networkingWay) && networkingWay.equals("2")) {
                            View view = getLayoutInflater().inflate(R.layout.dialog_bind2g_device, null);
                            TextView band2Tips = view.findViewById(R.id.band_2g_tips);
                            if (Objects.nonNull(adaptNetComment))
                                band2Tips.setText(adaptNetComment);
                            Dialog dialog = AlertDialogUtil.showDialogView(this, view);
                            ImageView imageView = view.findViewById(R.id.icon_decvice);
                            ImageLoader.getInstance().loadImageWithPlaceholder(this, modelimage, imageView, R.drawable.home_content1);
                            view.findViewById(R.id.imageview_close).setOnClickListener(v -> {
                                dialog.dismiss();
                            });

                            // Reset before polling so the 30-retry limit counts from zero for this
                            // device.
                            retryCount = 0;
                            pollBindStatus(devId, dname, dialog);
                            return;
                        }
                    }
                }
                break;
        }

    }


    /**
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked: the label becomes the cancel text and the trimmed field text is searched; an
        // empty field only shows a toast and leaves the box checked. Unchecked: resetSearch
        // restores the full list.
        if (isChecked) {
            buttonView.setText("取消");
            String search_text = ev_device_name.getText().toString().trim();
            if (!TextUtils.isEmpty(search_text)) {
                search(search_text);
            } else {
                ToastUtils.show("请输入搜索内容");
            }
        } else {
            resetSearch(buttonView);
        }
    }


    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevice);

        // Created before the views are looked up; onResume, which follows onCreate, starts its
        // foreground dispatch.
        nfcUtils2 = new NfcUtils(this, false);
        initToolbar();

        // These views must be found before loadCachedDevices and initSearch, which bind the list
        // and attach listeners to them.
        linkageRecyclerView = findViewById(R.id.lrev_device);
        cbSearch = findViewById(R.id.cb_search_device);
        cbSearch.setOnCheckedChangeListener(this);
        ev_device_name = findViewById(R.id.edt_search_device);
        /*Life_cycle: add search function and device list*/
        loadCachedDevices();
        initSearch();
        // A dcode extra jumps straight to that device's pairing screen, and only after
        // loadCachedDevices has filled groupedDevices.
        String dcode = getIntent().getStringExtra("dcode");
        if (!TextUtils.isEmpty(dcode) && groupedDevices != null) {
            openDeviceByCode(dcode);
        }
    }

    /**
     * Walks groupedDevices to the first entry whose info dcode, as a string, equals the extra;
     * headers with null info are skipped. Adapt mode 8 opens AddDeviceWxActivity, and any other
     * mode opens ContainerAddDeviceActivity with the whole info serialized; both close this
     * screen. With no match nothing happens and the list stays open.
     */
    private void openDeviceByCode(String dcode) {
        for (GroupedAddDevBean grouped : groupedDevices
        ) {
            if (grouped.info != null && dcode.equals(String.valueOf(grouped.info.getDcode()))) {
                /*adapt_network*/
                if (ADAPT_NETWORK_MODE_WX == grouped.info.getAdapt_network_mode()) {
                    Intent intent = new Intent(AddDeviceActivity.this, AddDeviceWxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dcode", String.valueOf(grouped.info.getDcode()));
                    bundle.putString("id", grouped.info.getId());
                    // Display name: open_name followed by mcode when open_name is non-empty, so
                    // Cooker and A1 give CookerA1; otherwise mname.
                    if (TextUtils.isEmpty(grouped.info.getOpen_name())) {
                        bundle.putString("mname", grouped.info.getMname());
                    } else {
                        bundle.putString("mname", grouped.info.getOpen_name() + grouped.info.getMcode());
                    }
                    bundle.putString("modelimage", grouped.info.getModelimage());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    Intent intent = new Intent(AddDeviceActivity.this, ContainerAddDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DEVICE_ITEM", grouped.info);
                    intent.putExtra("ADD_DEVICE_BUNDLE", bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the search subscription created in initSearch.
        disposables.dispose();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only a tag parsed into exactly 7 fields is handled. Index 2 is read as the device id,
        // index 3 as the product code, and index 1 as the info string, which is sent upper-cased.
        List<String> tagFields = nfcUtils2.parseTagIntent(intent);
        if (tagFields != null && tagFields.size() == 7) {
            String productCode = tagFields.get(3), devId = tagFields.get(2);
            // A device id already among the displayed modules opens its Flutter page under
            // routeNFC with the module as JSON, and handling stops there.
            List<ModuleInfo> moduleInfos = DeviceUpdataUtils.getInstance().getDisplayModuleList();
            for (ModuleInfo info : moduleInfos
            ) {
                if (info.getDid().equals(devId)) {
                    HashMap routeArgs = new HashMap();
                    routeArgs.put("machine", new Gson().toJson(info));
                    HashMap<String, Object> routeMessage = new HashMap<>();
                    routeMessage.put("routeName", "routeNFC");
                    routeMessage.put("sessionInfo", ExtensionFunctionKt.buildRequestHeaders(AddDeviceActivity.this));
                    routeArgs.put("info", tagFields.get(1).toUpperCase());
                    routeMessage.put("args", routeArgs);
                    LorvirexApplication app = (LorvirexApplication) getApplication();
                    app.getMessageChannel().send(new JSONObject(routeMessage).toString());
                    Intent intent1 = FlutterActivity.withCachedEngine("my_engine_id").build(getBaseContext());
                    intent1.putExtra("devId", devId);
                    intent1.putExtra("mdcode", info.getMdcode());
                    intent1.setClass(AddDeviceActivity.this, FlutterBridgeActivity.class);
                    startActivity(intent1);
                    return;
                }

            }

            // When the field popup is showing, the tag binds at once with the scene chosen in it;
            // product codes other than the two listed send an empty device name.
            if ((popupWindow != null) && popupWindow.isShowing()) {
                popupWindow.dismiss();
                String deviceName = "";
                if (productCode.equals("38526")) {
                    deviceName = "豆浆机DJ06E-K520";
                } else if (productCode.equals("40094")) {
                    deviceName = "养生壶K15-D611";
                }

                JYHttpDS1 ds1 = new JYHttpDS1();
                ds1.bindDevice(devId, deviceName, selectedScene, new LorvirexCallBack<BaseResult<Object>>() {
                    @Override
                    public void Success(BaseResult<Object> msg) {

                        // Code 0 reloads the module list and closes the screen, and any other code
                        // shows the server message; a failed request shows nothing.
                        if (msg.getCode() == 0) {
                            Toast.makeText(AddDeviceActivity.this, "添加设备成功", Toast.LENGTH_LONG).show();
                            DeviceUpdataUtils.getInstance().loadModules(AddDeviceActivity.this);
                            AddDeviceActivity.this.finish();
                        } else {
                            Toast.makeText(AddDeviceActivity.this, msg.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failed(String msg) {

                    }
                });
                return;
            }

            //nfc选择场景的// 41657 不用手洗破壁豆浆机DJ12E-K530 41929 不用手洗破壁豆浆机DJ12E-K518
            if (productCode.equals("41657") || productCode.equals("41929")) {
                showBindScene(devId, productCode);
            } else {
                // Every other product code gets the popup with scene checkboxes.
                showNfcScanPopup(devId, productCode);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch is stopped on pause and started again on resume, so tag intents are handled
        // only while this screen is in front.
        nfcUtils2.stopForegroundDispatch();
    }


    @Override
    public void onResume() {
        super.onResume();
        nfcUtils2.startForegroundDispatch();
    }

    @Override
    public void onStart() {

        super.onStart();
    }


    /**
     * Ignores a null view or list. Each call hands new primary and secondary configs to the view,
     * then switches the right pane to the grid layout.
     */
    private void bindLinkage(LinkageRecyclerView linkageRecyclerView, List<GroupedAddDevBean> data) {
        if (linkageRecyclerView != null && data != null) {
            linkageRecyclerView.setData(data, new ElemeLinkagePrimaryAdapterConfig(), new ElemeLinkageSecondaryAdapterConfig());

            linkageRecyclerView.setGridEnabled(true);
        }
    }

    /**
     * Describes the right-pane layouts and handles device taps. As an inner class, it calls the
     * activity's startActivity, finish and getApplication directly.
     */
    public class ElemeLinkageSecondaryAdapterConfig implements ILinkageSecondaryAdapterConfig<GroupedAddDevBean.ItemInfo> {
        /**
         * Set by setContext; bindItem passes it to Glide, so it must be set before the first bind.
         */
        public Context context;

        private ElemeLinkageSecondaryAdapterConfig() {
        }

        @Override
        public int getFooterLayoutRes() {
            // Returns 0 in place of a footer layout id.
            return 0;
        }

        @Override
        public int getHeaderLayoutRes() {
            return R.layout.default_adapter_linkage_secondary_header;
        }

        @Override
        public int getGridLayoutRes() {
            return R.layout.adapter_eleme_secondary_grid;
        }

        @Override
        public int getSpanCount() {
            return SPAN_COUNT;
        }


        @Override
        public int getHeaderViewId() {
            return R.id.secondary_header;
        }

        @Override
        public void bindItem(LinkageSecondaryViewHolder holder, BaseGroupedItem<GroupedAddDevBean.ItemInfo> item) {
            ((TextView) holder.getView(R.id.iv_goods_name)).setText(item.info.getTitle());

            Glide.with(context).load(item.info.getModelimage()).into((ImageView) holder.getView(R.id.iv_goods_img));
            holder.getView(R.id.iv_goods_item).setOnClickListener(v -> {
            });
            // The badge is hidden first because holders are reused; otherwise a recycled holder
            // that showed the badge for an NFC item would keep it. Only the exact string 1 shows
            // it.
            holder.getView(R.id.image_nfc_identification).setVisibility(View.GONE);
            if (java.util.Objects.equals(item.info.getIsnfc(), "1")) {
                holder.getView(R.id.image_nfc_identification).setVisibility(View.VISIBLE);

            }


        }

        @Override
        public void bindHeader(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<GroupedAddDevBean.ItemInfo> item) {
            ((TextView) holder.getView(R.id.secondary_header)).setText(item.header);
        }

        /**
         * Checks run in order and the first match wins: NFC flag 1, is_intell 2, networking_way 2,
         * adapt mode 8, then the location-gated default. Example: an item with isnfc 1 and
         * is_intell 2 opens the Flutter page, never the Wx screen. Items with null info or a null
         * title do nothing.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, View v, BaseGroupedItem<GroupedAddDevBean.ItemInfo> item) {

            if ((item.info != null) && (item.info.getTitle() != null)) {
                if (java.util.Objects.equals(item.info.getIsnfc(), "1")) {
                    String rountName = "routePts";
                    HashMap<String, Object> routeMessage = new HashMap<>();
                    routeMessage.put("routeName", rountName);
                    routeMessage.put("sessionInfo", ExtensionFunctionKt.buildRequestHeaders(AddDeviceActivity.this));
                    HashMap<String, Object> routeArgs = new HashMap<>();
                    // Marks the item as coming from the list before fastjson serializes it into
                    // the route arguments; this changes the item object itself.
                    item.info.setFromList("1");
                    routeArgs.put("scanInfo", item.info);
                    routeMessage.put("args", routeArgs);
                    LorvirexApplication app = (LorvirexApplication) getApplication();
                    app.getMessageChannel().send(new JSONObject(routeMessage).toString());
                    Intent intent1 = FlutterActivity.withCachedEngine("my_engine_id").build(getBaseContext());
                    intent1.setClass(AddDeviceActivity.this, FlutterBridgeActivity.class);
                    startActivity(intent1);

                } else if (INTELL_WX == item.info.is_intell()) {
                    // The three Wx branches build the same bundle and close this screen after
                    // starting AddDeviceWxActivity.
                    Intent intent = new Intent(AddDeviceActivity.this, AddDeviceWxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dcode", String.valueOf(item.info.getDcode()));
                    bundle.putString("id", item.info.getId());
                    if (TextUtils.isEmpty(item.info.getOpen_name())) {
                        bundle.putString("mname", item.info.getMname());
                    } else {
                        bundle.putString("mname", item.info.getOpen_name() + item.info.getMcode());
                    }
                    bundle.putString("modelimage", item.info.getModelimage());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (NETWORK_WAY_WX == item.info.getNetworking_way()) {
                    Intent intent = new Intent(AddDeviceActivity.this, AddDeviceWxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dcode", String.valueOf(item.info.getDcode()));
                    bundle.putString("id", item.info.getId());
                    if (TextUtils.isEmpty(item.info.getOpen_name())) {
                        bundle.putString("mname", item.info.getMname());
                    } else {
                        bundle.putString("mname", item.info.getOpen_name() + item.info.getMcode());
                    }
                    bundle.putString("modelimage", item.info.getModelimage());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (ADAPT_NETWORK_MODE_WX == item.info.getAdapt_network_mode()) {
                    Intent intent = new Intent(AddDeviceActivity.this, AddDeviceWxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dcode", String.valueOf(item.info.getDcode()));
                    bundle.putString("id", item.info.getId());
                    if (TextUtils.isEmpty(item.info.getOpen_name())) {
                        bundle.putString("mname", item.info.getMname());
                    } else {
                        bundle.putString("mname", item.info.getOpen_name() + item.info.getMcode());
                    }
                    bundle.putString("modelimage", item.info.getModelimage());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    /*判断权限*/
                    boolean permission2 = getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    if (!permission2) {
                        showLocationTipDialog();
                    } else {
                        Intent intent = new Intent(AddDeviceActivity.this, ContainerAddDeviceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DEVICE_ITEM", item.info);
                        intent.putExtra("ADD_DEVICE_BUNDLE", bundle);
                        JYUmOnlineStatistics.logEventWithParam(AddDeviceActivity.this, "Smart", "SmartAddDevice", "AddDevice_" + item.info.getMcode());
                        startActivity(intent);
                    }
                }
            }


        }

        /**
         * 获取线性布局id
         */
        @Override
        public int getLinearLayoutRes() {
            return R.layout.adapter_eleme_secondary_linear;
        }

        /**
         * 获取底部布局相关内容
         *
         * @param holder 该底部布局的ViewHolder
         * @param item   item数据
         */
        @Override
        public void bindFooter(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<GroupedAddDevBean.ItemInfo> item) {

        }

        /**
         * 将Context保存下来供内部使用
         *
         * @param context Context
         */
        @Override
        public void setContext(Context context) {
            this.context = context;
        }
    }


    /**
     * Static, so it reaches no activity state; colors are resolved through the context given to
     * setContext.
     */
    public static class ElemeLinkagePrimaryAdapterConfig implements ILinkagePrimaryAdapterConfig {
        public Context context;

        private ElemeLinkagePrimaryAdapterConfig() {
        }

        @Override
        public int getGroupTextId() {
            return R.id.tv_group;
        }

        @Override
        public int getGroupContainerId() {
            return R.id.layout_group;
        }

        @Override
        public int getItemLayoutRes() {
            return R.layout.default_adapter_linkage_primary;
        }


        @Override
        public void bindItem(LinkagePrimaryViewHolder viewHolder, boolean isSelected, String group) {
            TextView textView = (TextView) viewHolder.groupTitle;

            textView.setText(group);
            //选中左侧group标识切换
            textView.setBackgroundColor(ContextCompat.getColor(context, isSelected ? R.color.colorWhite : R.color.dilogparmbg));
            //选中字体加粗且颜色改变
            textView.setTextColor(ContextCompat.getColor(context, isSelected ? R.color.colorOrange : R.color.colorGray));
            //选中标识加粗
            textView.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            //选中分类实现滚动字体
            textView.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            // Focus is enabled only for the selected group, because a TextView marquee scrolls
            // while the view is focused or selected. A repeat limit of -1 repeats the marquee
            // without end, and 0 stops it.
            textView.setFocusable(isSelected);
            textView.setFocusableInTouchMode(isSelected);
            textView.setMarqueeRepeatLimit(isSelected ? -1 : 0);

        }

        @Override
        public void onItemClick(LinkagePrimaryViewHolder viewHolder, View v, String group) {

        }

        @Override
        public void setContext(Context context) {
            this.context = context;

        }
    }


    /*Search function*/
    private void search(String keyword) {
        // Results arrive later on the main thread through the observer in initSearch, not as a
        // return value.
        searchSubject.onNext(keyword);
    }

    /**
     * Builds a one-shot search over groupedDevices. Headers are entries with null info and
     * isHeader set. Items need non-null mname and mcode, and they match when either one,
     * lower-cased, contains the lower-cased keyword. Example: keyword K5 matches an item with
     * mcode X-K520. Entries with info but a null mname or mcode are never matched.
     */
    private Observable<List<GroupedAddDevBean>> buildSearchObservable(final String keyword) {
        return Observable.create((ObservableOnSubscribe<List<GroupedAddDevBean>>) emitter -> {
            //mname|mcode 匹配其一即可
            Set<GroupedAddDevBean> groupedMatchItems = new HashSet<>();
            Set<GroupedAddDevBean> groupedMatchHeads = new HashSet<>();
            List<GroupedAddDevBean> groupedItems = new ArrayList<>();
            for (GroupedAddDevBean addDevBean : groupedDevices) {
                if (addDevBean.info == null || addDevBean.info.getMname() == null || addDevBean.info.getMcode() == null) {
                    if (addDevBean.info == null && addDevBean.isHeader) {
                        groupedMatchHeads.add(addDevBean);
                    }
                    continue;
                }
                String lowerName = addDevBean.info.getMname().toLowerCase();
                String lowerKeyword = keyword.toLowerCase();
                String lowerCode = addDevBean.info.getMcode().toLowerCase();
                if (lowerName.contains(lowerKeyword) || lowerCode.contains(lowerKeyword)) {
                    groupedMatchItems.add(addDevBean);
                }
            }
            // Each header is placed before the first item whose group equals the header text,
            // ignoring case, and all of its matching items follow. Items whose group matches no
            // header are dropped. Because both collections are HashSets, groups and items come out
            // in hash order, not in the cached order.
            for (GroupedAddDevBean grouped : groupedMatchHeads) {
                Iterator<GroupedAddDevBean> iterator = groupedMatchItems.iterator();
                while (iterator.hasNext()) {
                    GroupedAddDevBean next = iterator.next();
                    if (grouped.header.equalsIgnoreCase(next.info.getGroup())) {
                        // The contains check keeps a header from being added twice when it has
                        // several matches.
                        if (!groupedItems.contains(grouped)) {
                            groupedItems.add(grouped);
                        }
                        groupedItems.add(next);
                    }
                }
            }
            // An empty list is emitted when nothing matches, and the observer answers it by
            // unchecking cbSearch.
            emitter.onNext(groupedItems);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Restores the search label and rebinds a fresh deep copy of groupedDevices, dropping any
     * filter.
     */
    private void resetSearch(CompoundButton buttonView) {
        buttonView.setText("搜索");
        try {
            List<GroupedAddDevBean> cdata2 = Utils.deepCopy(groupedDevices);
            bindLinkage(linkageRecyclerView, cdata2);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom popup where a scene is chosen before the tagged device is bound under nfctag.
     */
    private void showNfcScanPopup(String nfctag, String productCode) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_nfc_selectpl_scan, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button nfcDevBtn = (Button) contentView.findViewById(R.id.add_nfc_dev);
        ImageView nfcIcon = contentView.findViewById(R.id.k520_icon);
        // Product code 40094 gets its own icon; every other code keeps the layout default.
        if (productCode.equals("40094")) {
            nfcIcon.setImageDrawable(getResources().getDrawable(R.drawable.nfcd611icon));
        }
        CheckBox cbLiving = contentView.findViewById(R.id.cb_living);
        CheckBox cbKitchen = contentView.findViewById(R.id.cb_kitchen);
        CheckBox cbBathRoom = contentView.findViewById(R.id.cb_bathroom);
        CheckBox cbOffice = contentView.findViewById(R.id.cb_office);

        // Rebuilds cbList from this popup's checkboxes and resets the scene to the kitchen
        // default, so each popup starts from the same state.
        cbList.clear();
        selectedScene = "厨房";

        //把需要依赖的设置 选的时候其他不选的操作
        cbList.add(cbBathRoom);
        cbList.add(cbKitchen);
        cbList.add(cbLiving);
        cbList.add(cbOffice);
        cbLiving.setOnCheckedChangeListener(onCheckedChangeListener);
        cbOffice.setOnCheckedChangeListener(onCheckedChangeListener);
        cbBathRoom.setOnCheckedChangeListener(onCheckedChangeListener);
        cbKitchen.setOnCheckedChangeListener(onCheckedChangeListener);
        // The popup is dismissed first. bindDevice then sends the tag id, a name picked from the
        // product code (empty for any other code) and the current selectedScene.
        nfcDevBtn.setOnClickListener((v) -> {
            popupWindow.dismiss();
            String mname = "";
            if (productCode.equals("38526")) {
                mname = "K520豆浆机";
            } else if (productCode.equals("40094")) {
                mname = "D611养生壶";
            }

            JYHttpDS1 ds1 = new JYHttpDS1();
            ds1.bindDevice(nfctag, mname, selectedScene, new LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> msg) {

                    // Code 0 reloads the modules and closes the screen; other codes show the
                    // server message.
                    if (msg.getCode() == 0) {
                        Toast.makeText(AddDeviceActivity.this, "添加设备成功", Toast.LENGTH_LONG).show();
                        DeviceUpdataUtils.getInstance().loadModules(AddDeviceActivity.this);
                        AddDeviceActivity.this.finish();
                    } else {
                        Toast.makeText(AddDeviceActivity.this, msg.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failed(String msg) {

                }
            });
        });

        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        // 类似于下面这种方式，如果是null，setOutsideTouchable和setFocusable就会无效
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dims the activity window to half opacity; the dismiss listener below sets it back to 1.
        setWindowAlpha(0.5f); // 设置背景透明度
        // Shown 100 ms later at the bottom edge, anchored to the search field, and skipped when
        // the activity is finishing.
        ev_device_name.postDelayed(() -> {
            //Activity正在结束时不再弹窗
            if (isFinishing()) {
                return;
            }
            popupWindow.showAtLocation(ev_device_name, Gravity.BOTTOM, 0, 0);

        }, 100);
        //弹窗关闭时恢复背景透明度
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1f);
        });

    }

    /**
     * Hands the tag id and product code to BindPopupWindow; its selectScene callback maps the
     * chosen index to a scene and binds the device.
     */
    private void showBindScene(String nfctag, String productCode) {
        BindPopupWindow bindPopupWindow = new BindPopupWindow(AddDeviceActivity.this, productCode, new BindPopupWindow.BindScene() {
            @Override
            public void selectScene(int classify) {
                String mname = "";
                if (productCode.equals("41657")) {
                    mname = "不用手洗破壁豆浆机DJ12E-K530";
                } else if (productCode.equals("41929")) {
                    mname = "不用手洗破壁豆浆机DJ12E-K518";
                }
                String sceneName;
                // Index 0 is kitchen, 1 is bathroom and 2 is living room; any other value, such as
                // 3 or 7, falls through to office.
                if (classify == 0)
                    sceneName = "厨房";
                else if (classify == 1)
                    sceneName = "浴室";
                else if (classify == 2)
                    sceneName = "客厅";
                else
                    sceneName = "办公室";
                JYHttpDS1 ds1 = new JYHttpDS1();
                ds1.bindDevice(nfctag, mname, sceneName, new LorvirexCallBack<BaseResult<Object>>() {
                    @Override
                    public void Success(BaseResult<Object> msg) {

                        // Unlike the other bind paths, success here does not close the screen.
                        if (msg.getCode() == 0) {
                            Toast.makeText(AddDeviceActivity.this, "添加设备成功", Toast.LENGTH_LONG).show();
                            DeviceUpdataUtils.getInstance().loadModules(AddDeviceActivity.this);
                        } else {
                            Toast.makeText(AddDeviceActivity.this, msg.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failed(String msg) {

                    }
                });
            }
        });

    }

    /**
     * Window alpha ranges from 0 to 1: 0.5 dims the activity while the popup shows, and 1 restores
     * it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Checks once whether the device is ready. On code 0, or once retryCount reaches 30, it binds
     * with the kitchen scene and dismisses the dialog; otherwise it posts a message so the handler
     * calls this again after 3 s. Example: a device that is never ready is checked 31 times with
     * 30 waits of 3 s (about 90 s) before binding is tried anyway. A failed request ends the
     * polling with nothing shown.
     */
    private void pollBindStatus(String devId, String dname, Dialog dialog) {
        JYHttpDS1 ds1 = new JYHttpDS1();
        ds1.check2gDevice(devId, new LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> msg) {
                msg.getMsg();
                if (msg.getCode() == 0 || retryCount >= 30) {
                    // Reset so that a later poll starts counting from zero.
                    retryCount = 0;
                    JYHttpDS1 ds1 = new JYHttpDS1();
                    ds1.bindDevice(devId, dname, "厨房", new LorvirexCallBack<BaseResult<Object>>() {
                        @Override
                        public void Success(BaseResult<Object> msg) {
                            // Success closes this screen; any other code shows the server error
                            // text.
                            if (msg.getCode() == 0) {
                                ToastUtils.show("设备绑定成功");
                                finish();
                            } else {
                                ToastUtils.show(msg.getError());
                            }
                        }

                        @Override
                        public void failed(String msg) {

                        }
                    });
                    // The dialog is dismissed right after the bind request is sent, without
                    // waiting for its answer.
                    dialog.dismiss();
                    handler.removeCallbacks(null);
                } else {
                    // 3秒后再次查询绑定状态
                    Message retryMessage = new Message();
                    // The bean carries devId, dname and dialog across the delay so the handler can
                    // resume the same poll.
                    BindStatusBean bean = new BindStatusBean(devId, dname, dialog);
                    retryMessage.obj = bean;
                    // The handler below matches this what value.
                    retryMessage.what = 2020;
                    retryCount++;
                    handler.sendMessageDelayed(retryMessage, 3000);

                }
            }

            @Override
            public void failed(String msg) {
            }
        });
    }

    /**
     * Bound to the main looper, so repeated polls start on the main thread. Messages with another
     * what value, or with a payload that is not a BindStatusBean, are ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 2020) {
                Object object = message.obj;
                if (object instanceof BindStatusBean) {
                    BindStatusBean bean = (BindStatusBean) message.obj;
                    pollBindStatus(bean.getDevId(), bean.getDname(), bean.getDialog());
                }
            }
        }
    };

    @Override
    public void onMessageEvent(MsgEvent msgEvent) {
        super.onMessageEvent(msgEvent);
        // Either of the two event codes closes the screen; every event first goes to the parent's
        // handling.
        switch (msgEvent.code) {
            case 57447:
            case 57449:
                finish();
                break;
        }
    }
}
