/*
 * Runs the sweeper's map screen. Raw command bytes from onCmdCallBack go to cmdResolver, which was
 * built around handler, and status messages arriving on handler reach updateStatus. updateStatus
 * syncs the tabs, buttons and level panels, and restarts two RxJava intervals that fetch an STS
 * token, download the map and track files from OSS and draw them on MapView. User actions become
 * server requests carrying mdcode, dev_id, user_id, a method_name and JSON args, with coordinates
 * sent as hex strings in thousandths of a metre. The converters depend on resolution, position and
 * grid size, which only loadTrackOrMap sets, so wall, zone and track conversions assume a map has
 * been loaded.
 */
package com.lorvirex.sweeper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.calvadex.java.bean.GridMapBean;
import cn.calvadex.java.bean.TrajectoryBean;
import cn.calvadex.java.bean.TransformBean;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.et05.widget.ToastUtils;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.sweeper.bean.SweeperCMDResPonse;
import com.lorvirex.sweeper.bean.SweeperPartAreaBean;
import com.lorvirex.sweeper.bean.SweeperTimingCleanBean;
import com.lorvirex.sweeper.bean.SweeperVirtualBean;
import com.lorvirex.sweeper.bean.VirtualWallBean;
import com.lorvirex.sweeper.customview.BottomScrollLayout;
import com.lorvirex.sweeper.customview.CheckableListTile;
import com.lorvirex.sweeper.customview.MapView;
import com.lorvirex.sweeper.utils.PointUtil;
import com.lorvirex.sweeper.utils.SweeperDialogUtils;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.data.newiotbean.userbean.StsData;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.SweeperCMDResolve;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FileUtils;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 主页
 */
public class MapMainActivitty extends JyActivity implements View.OnClickListener, OnCmdCallBack {

    /**
     * Intent extra keys read in readIntentAndSchedule. Their values become dev_id and mdcode in
     * every server request built here, and dev_id is also sent in the STS token request of
     * downloadMapFile.
     */
    public static final String EXTRA_DEVICE_ID = "deviceId";
    public static final String EXTRA_MDCODE = "mdcode";

    public String deviceId;
    public String mdCode;
    /**
     * Bottom sheet whose state and scroll progress decide which of the mode row, the suction/water
     * panels and the timer panel are visible. Its height is reset to 307 or 417 dp on every tab
     * change.
     */
    public BottomScrollLayout bottomScrollLayout;
    public MapView mapView;
    public TabLayout tabLayout;

    public TextView titleText;
    public TextView statusText;
    public ImageView backImage;
    public ImageView rightImage;
    public ImageView startImage;
    public LinearLayout saveIconLayout;
    public TextView startText;

    public TextView areaValueText;
    public TextView timeValueText;
    public TextView energyValueText;

    // region 图标栏（icon 0-4）
    public LinearLayout iconContainer;
    /**
     * Icon rows 0 to 4, shown or hidden per tab. Checkboxes 0 to 2 act as mutually exclusive
     * MapView editing modes, and rows 1 to 3 also route clicks to onClick.
     */
    public LinearLayout icon0Layout;
    public LinearLayout icon1Layout;
    public CheckBox icon0CheckBox;
    public CheckBox icon1CheckBox;
    public LinearLayout icon2Layout;
    public CheckBox icon2CheckBox;
    public LinearLayout icon3Layout;
    public LinearLayout icon4Layout;
    public CheckBox icon4CheckBox;

    // region 定时清洁区域
    public LinearLayout timerSettingContainer;
    /**
     * Timer widgets, filled by showClearPlan from the first plan the server returns when the timer
     * tab is selected.
     */
    public RelativeLayout timerTitleLayout;
    public TextView timerEditText;
    public TextView timerTimeText;
    public TextView timerNameText;
    public TextView timerModeText;
    public TextView timerDataText;

    // region 吸水面板
    public LinearLayout modeContainer;
    public LinearLayout modeLayout;
    public LinearLayout suctionPanel;
    public LinearLayout waterPanel;
    public ImageView waterAngleImage;
    public ImageView suctionAngleImage;
    public LinearLayout waterLayout;
    public LinearLayout suctionLayout;
    public CheckBox sweepAndMopCheckBox;   //扫拖
    public LinearLayout sweepAndMopLayout;
    public CheckBox mopCheckBox;   //拖地
    public LinearLayout mopLayout;
    public CheckBox sweepCheckBox; //扫地
    public LinearLayout sweepLayout;

    public CheckableListTile strength1Tile;//吸力  安静
    public CheckableListTile strength2Tile;//标准
    public CheckableListTile strength3Tile;//强劲
    public CheckableListTile water1Tile;//水量 轻缓
    public CheckableListTile water2Tile;//标准
    public CheckableListTile water3Tile;//强劲

    public LinearLayout rechargeLayout;   //返回充电
    public LinearLayout rewashLayout;  //回洗

    public TextView suctionTitleText;
    public TextView waterTitleText;
    public int waterAngleWidth;
    public int waterAngleHeight;

    /**
     * Filled in initView in the order sweep-and-mop, mop, sweep. selectModeCheckBox unchecks every
     * entry before checking one, so the boxes behave as a radio group, and the two tile lists give
     * the same behaviour to the selected-image markers.
     */
    public List<CheckBox> modeCheckBoxes = new ArrayList<>();
    public List<CheckableListTile> strengthTiles = new ArrayList<>();
    public List<CheckableListTile> waterTiles = new ArrayList<>();

    // region 状态标记
    public Boolean suctionExpanded = false;
    /**
     * suctionExpanded and waterExpanded record which level panel is open, and suctionSelected
     * records which panel the sheet's scroll and arrow image affect. The header click handlers,
     * the scroll listener and updateStatus all write these flags.
     */
    public Boolean waterExpanded = false;
    public Boolean suctionSelected = true;

    public Boolean pendingFlag = false;
    /**
     * Lets updateStatus jump to the device's work-mode tab and load the timer plan once, on the
     * first status whose mode is below 4.
     */
    public Boolean needsInit = true;

    /**
     * Both are created in initServices and released in onDestroy. controlUtils calls back into
     * onCmdCallBack, and the command bytes are handed to cmdResolver, which was built with
     * handler.
     */
    public SweeperCMDResolve cmdResolver;
    public ControlEquiUtlis controlUtils;

    /**
     * Disposables of the map and track polling intervals and the newest OSS download. Each restart
     * replaces the previous one, and onDestroy disposes or cancels whatever is held at that
     * moment.
     */
    public Disposable mapTimer;
    public Disposable trackTimer;
    public OSSAsyncTask<GetObjectResult> downloadTask;

    // region 业务数据
    public SweeperCMDResPonse sweeperStatus = new SweeperCMDResPonse();
    /**
     * Run-length pairs of the last drawn grid, built by loadTrackOrMap after markAreasOnGrid has
     * relabelled zone cells.
     */
    public List gridData;
    /**
     * virtualWallPoints holds walls as [x1, y1, x2, y2] in MapView coordinates, and areaRects
     * holds the rectangles parsed from the same response. parseVirtualWalls creates new lists for
     * both on each call.
     */
    public List<float[]> virtualWallPoints;
    public List<RectF> areaRects;
    /**
     * Grid metadata of the last loaded map file. The four coordinate converters read these values,
     * so until loadTrackOrMap has run they still hold their Java zero defaults.
     */
    public float resolution;
    public float positionX;
    public float positionY;
    public int mapRows;
    public int mapCols;

    /**
     * Position of the selected tab. updateStatus and the start button compare it with the device's
     * work mode to decide whether the status text and button refer to the running job.
     */
    public int cleanMode = 0;
    /**
     * Zones from QUERY_ALL_AREA, eight floats in metres per zone. decodePartAreas only appends to
     * this list, and markAreasOnGrid reads just the first two entries.
     */
    public ArrayList<float[]> partAreas = new ArrayList<>();

    // 接收解析后的扫地机状态
    public Handler handler = new Handler() {
        // The handler is created with no looper argument while the activity is constructed, so it
        // binds to the main thread, where updateStatus may touch views.
        @Override
        public void handleMessage(Message message) {
            Bundle bundle = message.getData();
            int what = message.what;
            // Only these two message codes carry a parcelled status under the key sweeperBean.
            // Every other message is ignored.
            if (what == 178 || what == 20480) {
                SweeperCMDResPonse sweeperBean = (SweeperCMDResPonse) bundle.getParcelable("sweeperBean");
                updateStatus(sweeperBean);
            }
        }
    };

    /**
     * Views are bound first because status can flow into updateStatus once the services are
     * registered, and updateStatus touches those views. The intent values must be read before the
     * delayed queries use deviceId and mdCode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweeper_main);
        initView();
        initServices();
        readIntentAndSchedule();
    }

    /**
     * The null checks keep an existing resolver and controller. addCallback registers this
     * activity so that onCmdCallBack receives command messages until onDestroy removes it.
     */
    private void initServices() {
        if (cmdResolver == null) {
            cmdResolver = new SweeperCMDResolve(handler);
        }
        if (controlUtils == null) {
            controlUtils = ControlEquiUtlis.obtain(CommandConst.SWEEPER_TYPE, Cons.getControlMode());
        }
        controlUtils.addCallback(this);
    }

    private void readIntentAndSchedule() {
        // Observes SWEEPER_PAGE_DESTORY with this activity as lifecycle owner, so a true value
        // posted elsewhere finishes the page. False values are ignored.
        LiveEventBus.get("SWEEPER_PAGE_DESTORY", Boolean.class).observe(this, it -> {
            if (it) {
                finish();
            }
        });
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        mdCode = getIntent().getStringExtra(EXTRA_MDCODE);

        // Virtual walls and zones are queried 1500 ms after creation. Their results are converted
        // with whatever grid metadata is loaded when each response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerVirtualQuery();
                queryPartAreas();
            }
        }, 1500);
    }

    /**
     * Binds every widget, fills the three radio-style lists and sets the title from
     * Cons.getModuleInfo(), then attaches the listeners. The lists must be filled before any
     * listener or status update calls the select helpers.
     */
    private void initView() {
        bottomScrollLayout = findViewById(R.id.scroll_layout);
        mapView = findViewById(R.id.v_map);
        tabLayout = findViewById(R.id.tl_recipesmanage);

        titleText = findViewById(R.id.recipesmanage_title_tv_title);
        statusText = findViewById(R.id.recipesmanage_title_tv_status);
        backImage = findViewById(R.id.map_title_iv_back);
        rightImage = findViewById(R.id.map_title_tv_right);

        startImage = findViewById(R.id.sweeper_iv_start);
        saveIconLayout = findViewById(R.id.ll_sweeper_test_icon_save);
        startText = findViewById(R.id.sweeper_tv_start);

        areaValueText = findViewById(R.id.sweeper_area_value);
        timeValueText = findViewById(R.id.sweeper_time_value);
        energyValueText = findViewById(R.id.sweeper_energy_value);

        // icon0-4
        iconContainer = findViewById(R.id.sweeper_ll_icon_container);
        icon0Layout = findViewById(R.id.sweeper_ll_icon_0);
        icon1Layout = findViewById(R.id.sweeper_ll_icon_1);
        icon0CheckBox = findViewById(R.id.sweeper_cb_icon_0);
        icon1CheckBox = findViewById(R.id.sweeper_cb_icon_1);
        icon2Layout = findViewById(R.id.sweeper_ll_icon_2);
        icon2CheckBox = findViewById(R.id.sweeper_cb_icon_2);
        icon3Layout = findViewById(R.id.sweeper_ll_icon_3);
        icon4Layout = findViewById(R.id.sweeper_ll_icon_4);
        icon4CheckBox = findViewById(R.id.sweeper_cb_icon_4);

        modeContainer = findViewById(R.id.sweeper_ll_mode_container);
        timerSettingContainer = findViewById(R.id.sweeper_timer_ll_setting_container);
        timerTimeText = findViewById(R.id.sweeper_timer_tv_time);
        timerNameText = findViewById(R.id.sweeper_timer_tv_name);
        timerModeText = findViewById(R.id.sweeper_timer_tv_mode);
        timerDataText = findViewById(R.id.sweeper_timer_tv_data);
        timerTitleLayout = findViewById(R.id.sweeper_timer_rl_setting_title);
        modeLayout = findViewById(R.id.sweeper_ll_mode);

        timerEditText = findViewById(R.id.sweeper_timer_tv_edit);

        // water/suction panel
        suctionPanel = findViewById(R.id.sweeper_ll_water_sution);
        waterPanel = findViewById(R.id.sweeper_ll_water_sution_1);

        waterAngleImage = findViewById(R.id.sweeper_iv_water_angle);
        suctionAngleImage = findViewById(R.id.sweeper_iv_sution_angle);
        waterLayout = findViewById(R.id.sweeper_ll_water);
        suctionLayout = findViewById(R.id.sweeper_ll_sution);

        sweepAndMopCheckBox = findViewById(R.id.sweeper_cb_mode_sweep_and_mop);
        sweepAndMopLayout = findViewById(R.id.ll_sweeper_cb_mode_sweep_and_mop);
        mopCheckBox = findViewById(R.id.sweeper_cb_mode_mop);
        mopLayout = findViewById(R.id.ll_sweeper_cb_mode_mop);
        sweepCheckBox = findViewById(R.id.sweeper_cb_mode_sweep);
        sweepLayout = findViewById(R.id.ll_sweeper_cb_mode_sweep);

        strength1Tile = findViewById(R.id.sweeper_cb_strength_1);
        strength2Tile = findViewById(R.id.sweeper_cb_strength_2);
        strength3Tile = findViewById(R.id.sweeper_cb_strength_3);

        water1Tile = findViewById(R.id.sweeper_cb_water_1);
        water2Tile = findViewById(R.id.sweeper_cb_water_2);
        water3Tile = findViewById(R.id.sweeper_cb_water_3);

        rechargeLayout = findViewById(R.id.sweeper_ll_recharge);
        rewashLayout = findViewById(R.id.sweeper_ll_rewash);

        suctionTitleText = findViewById(R.id.sweeper_tv_sution_title);
        waterTitleText = findViewById(R.id.sweeper_tv_water_title);

        modeCheckBoxes.add(sweepAndMopCheckBox);
        modeCheckBoxes.add(mopCheckBox);
        modeCheckBoxes.add(sweepCheckBox);

        strengthTiles.add(strength1Tile);
        strengthTiles.add(strength2Tile);
        strengthTiles.add(strength3Tile);

        waterTiles.add(water1Tile);
        waterTiles.add(water2Tile);
        waterTiles.add(water3Tile);


        waterAngleWidth = waterAngleImage.getWidth();
        waterAngleHeight = waterAngleImage.getHeight();

        titleText.setText(Cons.getModuleInfo().getDname());

        bindClickListeners();
    }

    /**
     * Hides the selected image on all three strength tiles, then shows it on the given tile.
     * selectWaterTile below does the same over waterTiles.
     */
    public void selectStrengthTile(CheckableListTile strengthTile) {
        for (CheckableListTile tile : strengthTiles) {
            tile.hideSelectedImg();
        }
        strengthTile.showSelectedImg();
    }

    private void selectWaterTile(CheckableListTile waterTile) {
        for (CheckableListTile tile : waterTiles) {
            tile.hideSelectedImg();
        }
        waterTile.showSelectedImg();
    }

    /**
     * The tiles, the recharge and rewash rows and icon rows 1 to 3 route to onClick. Every other
     * control gets an inline listener here.
     */
    private void bindClickListeners() {
        strength1Tile.setOnClickListener(this);
        strength2Tile.setOnClickListener(this);
        strength3Tile.setOnClickListener(this);

        water1Tile.setOnClickListener(this);
        water2Tile.setOnClickListener(this);
        water3Tile.setOnClickListener(this);

        rechargeLayout.setOnClickListener(this);
        rewashLayout.setOnClickListener(this);
        icon1Layout.setOnClickListener(this);
        icon2Layout.setOnClickListener(this);
        icon3Layout.setOnClickListener(this);

        backImage.setOnClickListener(view -> finish());
        // SweeperConfigActivity is opened from three places, and the type extra is the only
        // difference between the launches: setting here, timerSetting for the timer edit link, and
        // remote for icon row 3.
        rightImage.setOnClickListener(view -> {
            Intent intent = new Intent(MapMainActivitty.this, SweeperConfigActivity.class);
            intent.putExtra("type", "setting");
            startActivity(intent);
        });

        timerEditText.setOnClickListener(view -> {
            Intent intent = new Intent(MapMainActivitty.this, SweeperConfigActivity.class);
            intent.putExtra("type", "timerSetting");
            startActivity(intent);
        });

        // A loading dialog opens first. The branches below close it directly, in a request
        // callback, or in a dialog choice.
        startImage.setOnClickListener(view -> {
            LoadingDialog.showSafely(MapMainActivitty.this);
            if (sweeperStatus == null) {
                LoadingDialog.dismissLoading();
                return;
            }
            // When the current tab's mode matches the device's work mode, the button toggles.
            // Status 3 resumes with CONFIG 0/1, statuses 5 and 10 pause with CONFIG 0/0, and statuses 1,
            // 2, 8, 9, 11 and 14 start a whole-home clean.
            if (cleanMode == sweeperStatus.getWorkMode()) {
                if (sweeperStatus.getWorkStatus() == 3) {//暂停时开始继续指令
                    sendConfigWithCallback(0, 1, new CallBack() {
                        @Override
                        public void onSuccess(String message) {
                            LoadingDialog.dismissLoading();
                        }

                        @Override
                        public void onFailure(String error) {
                            LoadingDialog.dismissLoading();
                        }
                    });
                } else if (sweeperStatus.getWorkStatus() == 5 || sweeperStatus.getWorkStatus() == 10) {//清洁中开始暂停指令
                    sendConfigWithCallback(0, 0, new CallBack() {
                        @Override
                        public void onSuccess(String message) {
                            LoadingDialog.dismissLoading();
                        }

                        @Override
                        public void onFailure(String error) {
                            LoadingDialog.dismissLoading();
                        }
                    });
                } else if (sweeperStatus.getWorkStatus() == 2 || sweeperStatus.getWorkStatus() == 1 || sweeperStatus.getWorkStatus() == 8 || sweeperStatus.getWorkStatus() == 9 ||
                        sweeperStatus.getWorkStatus() == 11 || sweeperStatus.getWorkStatus() == 14) {
                    startAllAreaClean(new CallBack() {
                        @Override
                        public void onSuccess(String message) {
                            LoadingDialog.dismissLoading();
                        }

                        @Override
                        public void onFailure(String error) {
                            LoadingDialog.dismissLoading();
                        }
                    });
                } else {
                    // Any other status closes the dialog at once and still sends a whole-home
                    // start. The callback then closes it again.
                    LoadingDialog.dismissLoading();
                    startAllAreaClean(new CallBack() {
                        @Override
                        public void onSuccess(String message) {
                            LoadingDialog.dismissLoading();
                        }

                        @Override
                        public void onFailure(String error) {
                            LoadingDialog.dismissLoading();
                        }
                    });
                }

            } else if (cleanMode == 1) {//切换到划区清扫
                // Reached only when the selected tab differs from the device's work mode. With
                // status 1 or 2 the zone clean starts at once; otherwise the user must confirm,
                // and cancelling closes the loading dialog.
                if (sweeperStatus.getWorkStatus() == 1 || sweeperStatus.getWorkStatus() == 2) {
                    startSelectedAreaClean();
                } else {
                    SweeperDialogUtils.showHintDialog(this, "提示", "切换清洁模式需要先停止当前清洁，是否继续？", "取消", "确定",
                            new SweeperDialogUtils.SelectCallBack() {
                                @Override
                                public void selectNo() {
                                    LoadingDialog.dismissLoading();
                                }

                                @Override
                                public void selectNormal() {
                                    LoadingDialog.dismissLoading();
                                }

                                @Override
                                public void selectYes() {
                                    startSelectedAreaClean();
                                }
                            });

                }

            } else {
                // Any other tab that differs from the device's mode sends nothing and only closes
                // the dialog.
                LoadingDialog.dismissLoading();
            }
        });


        // STATE_DEFAULT means the sheet has collapsed, so every panel that the scroll logic can
        // show is hidden here as well.
        bottomScrollLayout.setScrollListener(new BottomScrollLayout.OnScrollChangedListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == BottomScrollLayout.STATE_DEFAULT) {//bottomLayout底部
                    timerSettingContainer.setVisibility(View.GONE);
                    modeLayout.setVisibility(View.GONE);
                    suctionPanel.setVisibility(View.GONE);
                    waterPanel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollProgress(int progress) {

                // Any upward drag shows the timer panel on the timer tab, or the mode row plus the
                // currently selected level panel on other tabs, and marks that panel open.
                // Returning to 0 hides all of them and marks it closed. In both cases the arrow
                // image then follows the progress.
                if (progress > 0) {
                    if (cleanMode == 3) {
                        timerSettingContainer.setVisibility(View.VISIBLE);
                    } else {
                        modeLayout.setVisibility(View.VISIBLE);

                        if (suctionSelected) {
                            suctionPanel.setVisibility(View.VISIBLE);
                        } else {
                            waterPanel.setVisibility(View.VISIBLE);
                        }
                    }
                    if (suctionSelected) {
                        suctionExpanded = true;
                    } else {
                        waterExpanded = true;
                    }
                } else {
                    timerSettingContainer.setVisibility(View.GONE);

                    modeLayout.setVisibility(View.GONE);
                    suctionPanel.setVisibility(View.GONE);
                    waterPanel.setVisibility(View.GONE);
                    if (suctionSelected) {
                        suctionExpanded = false;
                    } else {
                        waterExpanded = false;
                    }
                }
                setAngleProgress(progress, false);
            }
        });

        // For param type 1, the CONFIG value is the clean type that updateStatus maps back to a
        // checkbox: 0 for sweep-and-mop here, 2 for mop and 1 for sweep. A device in clean type 1
        // gets a confirmation prompt first. The checkbox changes before the request result, and
        // the next status update re-applies the device's own type.
        sweepAndMopLayout.setOnClickListener(view -> {
            if (sweeperStatus != null && sweeperStatus.getCleanType() == 1) {//扫地模式切换时先提示
                SweeperDialogUtils.showHintDialog(this, "提示", "切换模式后，路径将会重新规划，且会返回工作站清洗拖布", "取消", "确定",
                        new SweeperDialogUtils.SelectCallBack() {
                            @Override
                            public void selectNo() {

                            }

                            @Override
                            public void selectNormal() {

                            }

                            @Override
                            public void selectYes() {
                                selectModeCheckBox(sweepAndMopCheckBox);
                                sendConfigWithCallback(1, 0, new MapMainActivitty.CallBack() {
                                    @Override
                                    public void onSuccess(String message) {

                                    }

                                    @Override
                                    public void onFailure(String error) {

                                    }
                                });
                            }
                        });
            } else {
                selectModeCheckBox(sweepAndMopCheckBox);
                sendConfigWithCallback(1, 0, new MapMainActivitty.CallBack() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        });
        // Same flow as sweep-and-mop but sends param 2. Only a device reporting clean type 1
        // triggers the prompt.
        mopLayout.setOnClickListener(view -> {
            if (sweeperStatus != null && sweeperStatus.getCleanType() == 1) {//扫地模式切换时先提示
                SweeperDialogUtils.showHintDialog(this, "提示", "切换模式后，路径将会重新规划，且会返回工作站清洗拖布", "取消", "确定",
                        new SweeperDialogUtils.SelectCallBack() {
                            @Override
                            public void selectNo() {

                            }

                            @Override
                            public void selectNormal() {

                            }

                            @Override
                            public void selectYes() {
                                selectModeCheckBox(mopCheckBox);
                                sendConfigWithCallback(1, 2, new MapMainActivitty.CallBack() {
                                    @Override
                                    public void onSuccess(String message) {

                                    }

                                    @Override
                                    public void onFailure(String error) {

                                    }
                                });

                            }
                        });
            } else {
                selectModeCheckBox(mopCheckBox);
                sendConfigWithCallback(1, 2, new MapMainActivitty.CallBack() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        });
        // Sends param 1. The prompt appears when the device reports clean type 0 or 2; otherwise
        // the switch is sent straight away.
        sweepLayout.setOnClickListener(view -> {
            if (sweeperStatus != null && sweeperStatus.getCleanType() == 0 || sweeperStatus.getCleanType() == 2) {//扫拖 、拖地模式
                SweeperDialogUtils.showHintDialog(this, "提示", "切换模式后，路径将会重新规划，且拖布目前可能是湿的，建议取下拖布", "取消", "确定",
                        new SweeperDialogUtils.SelectCallBack() {
                            @Override
                            public void selectNo() {

                            }

                            @Override
                            public void selectNormal() {

                            }

                            @Override
                            public void selectYes() {
                                selectModeCheckBox(sweepCheckBox);
                                sendConfigWithCallback(1, 1, new CallBack() {
                                    @Override
                                    public void onSuccess(String message) {

                                    }

                                    @Override
                                    public void onFailure(String error) {

                                    }
                                });

                            }
                        });
            } else {
                selectModeCheckBox(sweepCheckBox);
                sendConfigWithCallback(1, 1, new CallBack() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        });

        // Three cases. If the water panel is open, it closes, the suction panel opens with the
        // sheet extended, and setAngleProgress(20, true) resets the water arrow to 0 degrees. If
        // suction is already open, the sheet collapses. Otherwise suction opens. The water handler
        // below mirrors this with the roles swapped.
        suctionLayout.setOnClickListener(view -> {
            suctionSelected = true;

            waterPanel.setVisibility(View.GONE);
            if (waterExpanded) {
                suctionPanel.setVisibility(View.VISIBLE);
                bottomScrollLayout.setState(BottomScrollLayout.STATE_EXTEND);
                setAngleProgress(20, true);

                suctionExpanded = true;
                waterExpanded = false;
            } else {
                if (suctionExpanded) {
                    suctionPanel.setVisibility(View.GONE);
                    bottomScrollLayout.setState(BottomScrollLayout.STATE_DEFAULT);
                    suctionExpanded = false;
                } else {
                    suctionPanel.setVisibility(View.VISIBLE);
                    bottomScrollLayout.setState(BottomScrollLayout.STATE_EXTEND);
                    suctionExpanded = true;
                }
            }
        });

        waterLayout.setOnClickListener(view -> {
            suctionSelected = false;

            suctionPanel.setVisibility(View.GONE);
            if (suctionExpanded) {
                waterPanel.setVisibility(View.VISIBLE);
                bottomScrollLayout.setState(BottomScrollLayout.STATE_EXTEND);
                setAngleProgress(20, true);

                waterExpanded = true;
                suctionExpanded = false;
            } else {
                if (waterExpanded) {
                    waterPanel.setVisibility(View.GONE);
                    bottomScrollLayout.setState(BottomScrollLayout.STATE_DEFAULT);
                    waterExpanded = false;
                } else {
                    waterPanel.setVisibility(View.VISIBLE);
                    bottomScrollLayout.setState(BottomScrollLayout.STATE_EXTEND);
                    waterExpanded = true;
                }
            }
        });

        // Tab 0 starts bold. Afterwards the selected tab is made bold and the deselected one
        // normal, both by rebuilding the tab text as a styled span.
        setTabBold(tabLayout.getTabAt(0));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 高亮
                setTabBold(tab);
                // Collapsing the sheet on each switch hides panels that belonged to the previous
                // tab before the new layout is applied.
                bottomScrollLayout.setState(BottomScrollLayout.STATE_DEFAULT);
                // cleanMode takes the value of tab.getPosition(). Value 3 selects the timer layout, 0 and 1
                // the icon sets below, and any other value the last set.
                cleanMode = tab.getPosition();
                tabLayout.getSelectedTabPosition();
                // Unchecking fires the change listeners only for boxes that were checked. Those
                // listeners return MapView to MODE_IDLE, and boxes 1 and 2 also hide the save
                // button.
                icon0CheckBox.setChecked(false);
                icon1CheckBox.setChecked(false);
                icon2CheckBox.setChecked(false);
                // The sheet is 307 dp tall on the timer tab and 417 dp on the other tabs,
                // converted to pixels with AppUtils.dip2px.
                ViewGroup.LayoutParams linearParams = bottomScrollLayout.getLayoutParams();
                if (tab.getPosition() == 3) {
                    // The timer tab fetches the plan from the server each time it is selected. It
                    // hides every icon row and the mode container and shows the timer title
                    // instead.
                    triggerTimingClear();
                    icon0Layout.setVisibility(View.GONE);
                    icon1Layout.setVisibility(View.GONE);
                    icon2Layout.setVisibility(View.GONE);
                    icon3Layout.setVisibility(View.GONE);
                    icon4Layout.setVisibility(View.GONE);

                    timerTitleLayout.setVisibility(View.VISIBLE);
                    iconContainer.setVisibility(View.GONE);
                    modeContainer.setVisibility(View.GONE);
                    linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    linearParams.height = AppUtils.dip2px(MapMainActivitty.this, 307); // 设置高度
                    bottomScrollLayout.setLayoutParams(linearParams);

                    // The start button returns to its start state unless the device's work mode is
                    // 3, which equals this tab's cleanMode. In that case updateStatus re-applies
                    // the live status text and button.
                    if (sweeperStatus.getWorkMode() != 3) {
                        startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                        startText.setText("开始清洁");
                    } else {
                        updateStatus(sweeperStatus);
                    }

                } else {
                    // icons 管理
                    if (tab.getPosition() == 0) {// 全屋扫
                        // Tab 0 shows icon rows 1 to 3. Tab 1 shows rows 0 to 2. The last branch
                        // hides rows 0 and 1, keeps the space of rows 2 and 3 with INVISIBLE, and
                        // shows row 4.
                        icon0Layout.setVisibility(View.GONE);
                        icon1Layout.setVisibility(View.VISIBLE);
                        icon2Layout.setVisibility(View.VISIBLE);
                        icon3Layout.setVisibility(View.VISIBLE);
                        icon4Layout.setVisibility(View.GONE);
                        if (sweeperStatus.getWorkMode() != 0) {
                            startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                            startText.setText("开始清洁");
                        } else {
                            updateStatus(sweeperStatus);
                        }
                    } else if (tab.getPosition() == 1) {// 区域扫
                        icon0Layout.setVisibility(View.VISIBLE);
                        icon1Layout.setVisibility(View.VISIBLE);
                        icon2Layout.setVisibility(View.VISIBLE);
                        icon3Layout.setVisibility(View.GONE);
                        icon4Layout.setVisibility(View.GONE);
                        if (sweeperStatus.getWorkMode() != 1) {
                            startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                            startText.setText("开始清洁");
                        } else {
                            updateStatus(sweeperStatus);
                        }
                    } else {// 重点清扫
                        icon0Layout.setVisibility(View.GONE);
                        icon1Layout.setVisibility(View.GONE);
                        icon2Layout.setVisibility(View.INVISIBLE);
                        icon3Layout.setVisibility(View.INVISIBLE);
                        icon4Layout.setVisibility(View.VISIBLE);
                        if (sweeperStatus.getWorkMode() != 3) {
                            startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                            startText.setText("开始清洁");
                        } else {
                            updateStatus(sweeperStatus);
                        }
                    }
                    // Every non-timer tab hides the timer widgets and brings back the icon and
                    // mode containers.
                    timerTitleLayout.setVisibility(View.GONE);
                    timerSettingContainer.setVisibility(View.GONE);
                    iconContainer.setVisibility(View.VISIBLE);
                    modeContainer.setVisibility(View.VISIBLE);
                    linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    linearParams.height = AppUtils.dip2px(MapMainActivitty.this, 417); // 设置高度
                    bottomScrollLayout.setLayoutParams(linearParams);
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Checkboxes 0 to 2 select MapView's MODE_FORBIDDEN_AREA, MODE_RECT_AREA and
        // MODE_ADD_WALL. Checking one unchecks the other two, and unchecking returns MapView to
        // MODE_IDLE. Boxes 1 and 2 also show the save button while checked.
        icon0CheckBox.setOnCheckedChangeListener((btn, isChecked) -> {
            if (isChecked) {
                mapView.setMode(MapView.MODE_FORBIDDEN_AREA);
                icon1CheckBox.setChecked(false);
                icon2CheckBox.setChecked(false);
            } else {
                mapView.setMode(MapView.MODE_IDLE);
            }
        });

        icon1CheckBox.setOnCheckedChangeListener((btn, isChecked) -> {
            if (isChecked) {
                mapView.setMode(MapView.MODE_RECT_AREA);
                saveIconLayout.setVisibility(View.VISIBLE);
                icon0CheckBox.setChecked(false);
                icon2CheckBox.setChecked(false);
            } else {
                mapView.setMode(MapView.MODE_IDLE);
                saveIconLayout.setVisibility(View.GONE);
            }
        });

        icon2CheckBox.setOnCheckedChangeListener((btn, isChecked) -> {
            if (isChecked) {

                mapView.setMode(MapView.MODE_ADD_WALL);
                saveIconLayout.setVisibility(View.VISIBLE);
                icon0CheckBox.setChecked(false);
                icon1CheckBox.setChecked(false);
            } else {
                mapView.setMode(MapView.MODE_IDLE);
                saveIconLayout.setVisibility(View.GONE);
            }
        });
        // The action depends on MapView's current mode. Walls upload through addVirtualWalls.
        // Rectangles upload through addVirtualAreas together with their per-rectangle rotations.
        // Afterwards the matching checkbox is cleared, which fires its listener again. In wall
        // mode a null list leaves the mode and checkbox unchanged. In rectangle mode a null list
        // shows a toast and still resets them.
        saveIconLayout.setOnClickListener(view -> {
            if (mapView.getMode() == MapView.MODE_ADD_WALL) {
                List<VirtualWallBean> virtualWalls = mapView.getVirtualWalls();
                if (virtualWalls != null) {
                    addVirtualWalls(virtualWalls);
                    mapView.setMode(MapView.MODE_IDLE);
                    icon2CheckBox.setChecked(false);

                }
            } else if (mapView.getMode() == MapView.MODE_RECT_AREA) {
                // This local shadows the field of the same name. The field itself is written only
                // by parseVirtualWalls.
                List<RectF> areaRects = mapView.getAreaRects();
                float[] rotations12 = mapView.getRotations12();

                if (areaRects != null) {
                    addVirtualAreas(areaRects, rotations12);
                } else {
                    ToastUtils.showToast(MapMainActivitty.this, "禁区为空");
                }
                mapView.setMode(MapView.MODE_IDLE);
                icon1CheckBox.setChecked(false);

            }
        });
    }


    /**
     * 启动定时 mapView
     */
    private void startMapSync() {
        // Disposing first keeps a single map interval alive. The interval fires immediately and
        // then every 5 s, and ticks are delivered on the main thread, where downloadMapFile starts
        // the STS request; the download itself runs in that request's callback and on its own
        // thread.
        if (mapTimer != null) {
            mapTimer.dispose();
        }

        mapTimer = Observable
                .interval(0, 5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong ->
                        downloadMapFile("map.pbstream", "map/a.pbstream", "map/a.pbstream"));
    }

    /**
     * 启动定时 轨迹
     */
    private void startTrackSync() {
        // Same pattern for the track file: the first tick comes after 1 ms, then one every 2 s,
        // and the saved file is drawn by loadTrack.
        if (trackTimer != null) {
            trackTimer.dispose();
        }

        trackTimer = Observable
                .interval(1, 2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong ->
                        downloadMapFile("track.pbstream", "track/a.pbstream", "track/a.pbstream"));
    }

    private void startSelectedAreaClean() {
        // Zones come from MapView's forbidden-rect list, and rotations34 holds one angle per
        // rectangle. startAreaClean indexes both with the same position, so the rotation array
        // needs at least as many entries as there are rectangles.
        List<RectF> forbiddenRects = mapView.getForbiddenRects();
        //旋转角度
        float[] rotations34 = mapView.getRotations34();
        if (forbiddenRects != null) {
            startAreaClean(forbiddenRects, rotations34);
        } else {
            ToastUtils.showToast(MapMainActivitty.this, "划区为空");
        }
    }

    private void restoreDefaultConfig() {
        // Sends CONFIG with param type 7 and value 0 and ignores the outcome.
        sendConfigWithCallback(7, 0, new CallBack() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 读取本地轨迹文件并在地图上绘制
     **/
    public void loadTrack() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String filePath = Environment.getExternalStorageDirectory() + "/lorvirex" + "/track.pbstream";

        File file = new File(filePath);
        try {
            // Reads the saved track file, drops the 8-byte header, Base64-decodes and gunzips the
            // rest, and parses TrajectoryNodes. Any exception is printed and nothing is drawn.
            // This includes a file shorter than 8 bytes, which makes the array size negative, and
            // an empty node list, which makes getNode(-1) fail.
            byte[] bytes = FileUtils.readFileBytes(filePath);
            // 前8个字节为头，其后为Base64编码的gzip数据
            byte[] intBytes = new byte[8];
            byte[] stringBytes = new byte[bytes.length - 8];
            System.arraycopy(bytes, 8, stringBytes, 0, stringBytes.length);
            System.arraycopy(bytes, 0, intBytes, 0, 8);

            byte[] gunzipBytes = ZipUtils.gunzipBytes(Base64.decode(stringBytes, Base64.DEFAULT));
            if (gunzipBytes == null || gunzipBytes.length == 0) {
                return;
            }
            TrajectoryBean.TrajectoryNodes trajectoryNodes =
                    TrajectoryBean.TrajectoryNodes.parseFrom(gunzipBytes);

            ArrayList<Float> roadList = new ArrayList<>();
            roadList.addAll(computeTrajectory(trajectoryNodes.getNodeList()));


            // The last node is the current pose. Its quaternion becomes a heading via atan2(2(xy +
            // zw), 1 - 2(y² + z²)). The identity (0,0,0,1) gives 0 degrees, and a quarter turn
            // with z = w = 0.7071 gives atan2(1, 0) = 90 degrees. MapView receives the angle plus
            // 90.
            TrajectoryBean.Node node = trajectoryNodes.getNode(trajectoryNodes.getNodeCount() - 1);
            TransformBean.Quaternionf quaternionf = node.getPose().getRotation();
            float v2 = quaternionf.getY() * quaternionf.getX() + quaternionf.getZ() * quaternionf.getW();
            float v1 = 1.0f - 2.0f * (quaternionf.getY() * quaternionf.getY() + quaternionf.getZ() * quaternionf.getZ());
            double rotationAngle = Math.toDegrees(Math.atan2(2.0f * v2, v1));
            mapView.setRotationAngle(rotationAngle + 90.0);
            // The end marker uses the same grid conversion as the path points, so both depend on
            // the metadata loaded by loadTrackOrMap.
            mapView.setEndPoint(toWorldX(node.getPose().getTranslation().getX()), toWorldY(node.getPose().getTranslation().getY()));
            // Only the path slot of drawMapData is filled here. loadTrackOrMap fills the grid slot
            // in its own call.
            mapView.drawMapData(null, roadList, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryDevStatus() {
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "DEV_STATUS");
    }

    /**
     * 查询分区
     */
    public void queryPartAreas() {

        // Asks QUERY_ALL_AREA for map_id 1. A non-empty area list is decoded into partAreas, which
        // markAreasOnGrid applies on the next map draw. Failures are ignored.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "QUERY_ALL_AREA");

        JsonObject args = new JsonObject();

        args.addProperty("map_id", 1);
        mapParam.put("args", args);
        new JYHttpDS1().queryPartArea(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<SweeperPartAreaBean>>() {
            @Override
            public void Success(BaseResult<SweeperPartAreaBean> responseBaseResult) {
                SweeperPartAreaBean.InfoBean info = responseBaseResult.getData().getInfo();
                if (info != null && info.getAreaListInfo() != null && info.getAreaListInfo().size() > 0) {
                    decodePartAreas(info.getAreaListInfo());
                }
            }

            @Override
            public void failed(String error) {
            }
        });
    }

    /**
     * 定时清洁信息查询
     */
    private void triggerTimingClear() {

        // TIMING_CLEAR_PLAN needs no args. Only the first returned plan is displayed, and a null
        // or empty list leaves the timer texts unchanged.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "TIMING_CLEAR_PLAN");
        new JYHttpDS1().timingCleanSweeper(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<SweeperTimingCleanBean>>() {

            @Override
            public void Success(BaseResult<SweeperTimingCleanBean> responseBaseResult) {
                List<SweeperTimingCleanBean.InfoBean.ClearPlanListBean> clear_plan_list = responseBaseResult.getData().getInfo().getClear_plan_list();
                if (clear_plan_list != null && clear_plan_list.size() > 0) {
                    showClearPlan(clear_plan_list);
                }
            }

            @Override
            public void failed(String error) {
            }
        });
    }

    /**
     * 查询虚拟边界并更新mapView
     */
    private void triggerVirtualQuery() {

        // Queries QUERY_VIRTUAL for map_id 1. The hex list is parsed only when the result field is
        // the string 0 and the list is present.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "QUERY_VIRTUAL");//查询虚拟边界

        JsonObject args = new JsonObject();

        args.addProperty("map_id", 1);
        mapParam.put("args", args);
        new JYHttpDS1().queryVirtualWall(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<SweeperVirtualBean>>() {

            @Override
            public void Success(BaseResult<SweeperVirtualBean> responseBaseResult) {
                SweeperVirtualBean.InfoBean info = responseBaseResult.getData().getInfo();
                if ("0".equals(info.getResult())) {
                    if (info.getVirtualListResponse() != null) {
                        parseVirtualWalls(info.getVirtualListResponse());
                    }
                }

            }

            @Override
            public void failed(String error) {
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels the newest OSS download, disposes both polling intervals, and unregisters this
     * activity from controlUtils, undoing initServices. Both service references are then cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != downloadTask) downloadTask.cancel();
        if (mapTimer != null) mapTimer.dispose();
        if (trackTimer != null) trackTimer.dispose();
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (controlUtils != null) {
            controlUtils.removeCallback(this);
            controlUtils = null;
        }
    }


    /**
     * Only message code 0 carries a command. Its raw bytes and their CMDStatu go to cmdResolver;
     * after onDestroy the resolver is null and the message is dropped.
     */
    @Override
    public void onCmdCallBack(Message message) {

        if (message.what == 0) {
            Bundle bundle = message.getData();
            byte[] cmd = bundle.getByteArray("cmd");
            CMDStatu status = (CMDStatu) bundle.getSerializable("status");
            if (cmdResolver != null) {
                cmdResolver.resolve(status, cmd);
            }
        }
    }


    /**
     * Level tiles are highlighted immediately, but the title text changes only when the CONFIG
     * request succeeds, and a later status update re-selects tiles from the device's values.
     * Suction uses param type 6 with 1, 0 and 2 for tiles 1 to 3, the same mapping updateStatus
     * applies to getSuctionLevel. Water uses type 3 with 0, 1 and 2 for tiles 1 to 3.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.sweeper_ll_icon_1) {
            // Clicking row 1 switches MapView to MODE_SELECT_WALL. The checkbox inside that row
            // sets its own mode through its change listener.
            mapView.setMode(MapView.MODE_SELECT_WALL);
        } else if (viewId == R.id.sweeper_ll_icon_3) {
            Intent intent = new Intent(MapMainActivitty.this, SweeperConfigActivity.class);
            intent.putExtra("type", "remote");
            startActivity(intent);
        } else if (viewId == R.id.sweeper_ll_recharge) {//返回充电
            // Recharge and rewash both use param type 4, with values 1 and 2, and ignore the
            // result.
            sendConfigWithCallback(4, 1, new CallBack() {
                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onFailure(String error) {
                }
            });
        } else if (viewId == R.id.sweeper_ll_rewash) {//回洗
            sendConfigWithCallback(4, 2, new CallBack() {
                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onFailure(String error) {
                }
            });
        } else if (viewId == R.id.sweeper_cb_strength_1) { //吸力 安静
            sendConfigWithCallback(6, 1, new CallBack() {
                @Override
                public void onSuccess(String message) {
                    suctionTitleText.setText(R.string.sweeper_mode_quiet);
                }

                @Override
                public void onFailure(String error) {

                }
            });
            selectStrengthTile(strength1Tile);
        } else if (viewId == R.id.sweeper_cb_strength_2) {//吸力 标准
            sendConfigWithCallback(6, 0, new CallBack() {
                @Override
                public void onSuccess(String message) {//标准
                    suctionTitleText.setText(R.string.sweeper_mode_standard);
                }

                @Override
                public void onFailure(String error) {
                }
            });
            selectStrengthTile(strength2Tile);
        } else if (viewId == R.id.sweeper_cb_strength_3) {//吸力 强劲
            sendConfigWithCallback(6, 2, new CallBack() {
                @Override
                public void onSuccess(String message) {
                    suctionTitleText.setText(R.string.sweeper_mode_power);
                }

                @Override
                public void onFailure(String error) {
                }
            });
            selectStrengthTile(strength3Tile);
        } else if (viewId == R.id.sweeper_cb_water_1) {//水量 轻缓
            sendConfigWithCallback(3, 0, new CallBack() {
                @Override
                public void onSuccess(String message) {
                    waterTitleText.setText("轻缓");
                }

                @Override
                public void onFailure(String error) {
                }
            });
            selectWaterTile(water1Tile);
        } else if (viewId == R.id.sweeper_cb_water_2) {//水量 标准
            sendConfigWithCallback(3, 1, new CallBack() {
                @Override
                public void onSuccess(String message) {
                    waterTitleText.setText("标准");
                }

                @Override
                public void onFailure(String error) {
                }
            });
            selectWaterTile(water2Tile);
        } else if (viewId == R.id.sweeper_cb_water_3) {//水量 强劲
            sendConfigWithCallback(3, 2, new CallBack() {
                @Override
                public void onSuccess(String message) {
                    waterTitleText.setText("强劲");
                }

                @Override
                public void onFailure(String error) {
                }
            });
            selectWaterTile(water3Tile);
        }
    }

    /**
     * Radio behaviour over modeCheckBoxes. No change listeners are set on these boxes here, so
     * checking one sends no request by itself.
     */
    public void selectModeCheckBox(CheckBox checkBox) {
        for (CheckBox selectCheckBox : modeCheckBoxes) {
            selectCheckBox.setChecked(false);
        }
        checkBox.setChecked(true);
    }

    /**
     * 启动全屋清洁
     */
    private void startAllAreaClean(final CallBack callback) {

        // START_ALL_CLEAN with clean_count 1. The callback receives the response message on
        // success or the error text on failure, and the start button uses it only to close the
        // loading dialog.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "START_ALL_CLEAN");

        JsonObject info = new JsonObject();
        info.addProperty("clean_count", 1);
        mapParam.put("args", info);
        new JYHttpDS1().excuteSweeperMethod(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> responseBaseResult) {
                callback.onSuccess(responseBaseResult.getMsg());

            }

            @Override
            public void failed(String error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * 控制指令（带回调）
     */
    public void sendConfigWithCallback(int paramType, int param, final CallBack callback) {
        // Every device setting goes through CONFIG with an integer param_type and param. The
        // callback gets BaseResult.getMsg() on success and the error string on failure, and each
        // call creates a new JYHttpDS1.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "CONFIG");

        JsonObject info = new JsonObject();
        info.addProperty("param_type", paramType);
        info.addProperty("param", param);
        mapParam.put("args", info);
        new JYHttpDS1().excuteSweeperMethod(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> responseBaseResult) {
                callback.onSuccess(responseBaseResult.getMsg());
            }

            @Override
            public void failed(String error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * 控制指令（无回调）
     */
    public void sendConfig(int paramType, int param) {
        // Same CONFIG request as sendConfigWithCallback, with both outcomes discarded.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "CONFIG");

        JsonObject info = new JsonObject();
        info.addProperty("param_type", paramType);
        info.addProperty("param", param);
        mapParam.put("args", info);
        new JYHttpDS1().excuteSweeperMethod(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> responseBaseResult) {
            }

            @Override
            public void failed(String error) {
            }
        });
    }


    /**
     * ADD_VIRTUAL：上传虚拟墙，每条虚拟墙2个点
     *
     * @param virtualWallBeans
     */
    public void addVirtualWalls(List<VirtualWallBean> virtualWallBeans) {
        // Each wall becomes one virtual_list entry of two points in 32 hex characters: start x,
        // start y, end x, end y. The MapView y is flipped with mapRows - y before toScreenY, which
        // undoes the flip in parseVirtualWalls, so a wall read from the server and sent back
        // unchanged yields the same metres.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "ADD_VIRTUAL");

        JsonObject args = new JsonObject();
        JsonArray virtual_list = new JsonArray();

        if (virtualWallBeans.size() != 0) {

            for (int i = 0; i < virtualWallBeans.size(); i++) {
                JsonObject jsonObject = new JsonObject();
                StringBuffer pointList = new StringBuffer();

                VirtualWallBean virtualWallBean = virtualWallBeans.get(i);

                //把MapView中的坐标转换成实际坐标
                float startX = toScreenX(virtualWallBean.getPoints()[0]);
                float startY = toScreenY(mapRows - virtualWallBean.getPoints()[1]);
                float endX = toScreenX(virtualWallBean.getPoints()[2]);
                float endY = toScreenY(mapRows - virtualWallBean.getPoints()[3]);
                //坐标转为单位 0.001米的 hex字符串
                String startIntXHex = toHexPadded(Math.round(startX * 1000), 4);
                // Metres are multiplied by 1000, rounded and written as 8 hex digits. A start at
                // 4.379 m, 2.036 m gives 0000111B and 000007F4. Negative values keep their
                // two's-complement form, so -0.798 m becomes FFFFFCE2.
                String startIntYHex = toHexPadded(Math.round(startY * 1000), 4);
                String endIntXHex = toHexPadded(Math.round(endX * 1000), 4);
                String endIntYHex = toHexPadded(Math.round(endY * 1000), 4);

                pointList.append(startIntXHex).append(startIntYHex).append(endIntXHex).append(endIntYHex);

                // point_num counts points, not hex characters. virtual_num below equals the number
                // of entries.
                jsonObject.addProperty("point_num", 2);
                jsonObject.addProperty("point_list", pointList.toString());
                virtual_list.add(jsonObject);
            }

            args.addProperty("virtual_num", virtualWallBeans.size());
            args.add("virtual_list", virtual_list);

        } else {
            args.addProperty("virtual_num", 1);
        }

        mapParam.put("args", args);
        new JYHttpDS1().excuteSweeperMethod(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> responseBaseResult) {
            }

            @Override
            public void failed(String error) {
            }
        });
    }

    /**
     * SET_AREA：上传两个固定的分区
     */
    public void addVirtualAreaDefaults() {
        // Uploads two fixed rectangles through SET_AREA, named from a prefix plus 0 or 1. Each
        // lists four corners in the order (x1,y1), (x2,y1), (x1,y2), (x2,y2), the same corner
        // order addVirtualAreas and startAreaClean use. The loading dialog closes on either
        // outcome.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "SET_AREA");

        JsonObject args = new JsonObject();
        JsonArray area_list_info_req = new JsonArray();

        for (int i = 0; i < 2; i++) {
            JsonObject jsonObject = new JsonObject();
            StringBuffer pointList = new StringBuffer();
            float startX1 = 4.379f;
            float startY1 = 2.036f;
            float startX2 = -0.798f;
            float startY2 = -2.129f;
            if (i != 0) {
                startX1 = 7.412f;
                startY1 = 0.339f;
                startX2 = 4.373f;
                startY2 = -2.123F;
            }
            // For the first rectangle, 4379 becomes 0000111B and -2129 becomes FFFFF7AF.
            String startIntXHex1 = toHexPadded(Math.round(startX1 * 1000), 4);
            String startIntYHex1 = toHexPadded(Math.round(startY1 * 1000), 4);
            String startIntXHex2 = toHexPadded(Math.round(startX2 * 1000), 4);
            String startIntYHex2 = toHexPadded(Math.round(startY2 * 1000), 4);

            pointList.append(startIntXHex1).append(startIntYHex1).append(startIntXHex2).append(startIntYHex1)
                    .append(startIntXHex1).append(startIntYHex2).append(startIntXHex2).append(startIntYHex2);

            jsonObject.addProperty("area_name", "分区" + i);
            jsonObject.addProperty("point_num", 4);
            jsonObject.addProperty("point_list", pointList.toString());
            area_list_info_req.add(jsonObject);
        }
        args.add("area_list_info_req", area_list_info_req);
        mapParam.put("args", args);
        new JYHttpDS1().excuteSweeperMethod(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> responseBaseResult) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void failed(String error) {
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * ADD_VIRTUAL：上传禁区，每个禁区4个点
     */
    private void addVirtualAreas(List<RectF> areaRects, float[] rotations12) {
        // Each rectangle's left-top and right-bottom points go through PointUtil.rotatePoint about
        // the rectangle's own centre, using its angle from rotations12. That array needs one entry
        // per rectangle. From the two results an axis-aligned box of four corners is written, 64
        // hex characters per entry. An empty list sends virtual_num 0 and no virtual_list.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "ADD_VIRTUAL");

        JsonObject args = new JsonObject();
        JsonArray virtual_list = new JsonArray();

        if (areaRects.size() != 0) {
            for (int i = 0; i < areaRects.size(); i++) {
                JsonObject jsonObject = new JsonObject();

                RectF rect = areaRects.get(i);
                float rotation = rotations12[i];

                //屏幕map地图中坐标按旋转角度还原
                double[] lefttop = PointUtil.rotatePoint(rect.left, rect.top, rect.centerX(), rect.centerY(), rotation);
                double[] rightBottom = PointUtil.rotatePoint(rect.right, rect.bottom, rect.centerX(), rect.centerY(), rotation);
                StringBuffer pointList = new StringBuffer();

                //把MapView中的坐标转换成实际坐标
                float leftX = toScreenX((float) (lefttop[0]));
                // Same y flip and metre conversion as addVirtualWalls.
                float topY = toScreenY((float) mapRows - (float) lefttop[1]);
                float rightX = toScreenX((float) (rightBottom[0]));
                float bottomY = toScreenY((float) mapRows - (float) rightBottom[1]);
                //坐标扩大1000倍，并转成hex存储
                String leftIntXHex = toHexPadded(Math.round(leftX * 1000), 4);
                String topIntYHex = toHexPadded(Math.round(topY * 1000), 4);
                String rightIntXHex = toHexPadded(Math.round(rightX * 1000), 4);
                String bottomIntYHex = toHexPadded(Math.round(bottomY * 1000), 4);

                // The corner order (left,top), (right,top), (left,bottom), (right,bottom) reuses
                // the two x strings and the two y strings.
                pointList.append(leftIntXHex).append(topIntYHex).append(rightIntXHex).append(topIntYHex)
                        .append(leftIntXHex).append(bottomIntYHex).append(rightIntXHex).append(bottomIntYHex);

                jsonObject.addProperty("point_num", 4);
                jsonObject.addProperty("point_list", pointList.toString());
                virtual_list.add(jsonObject);
            }
            args.addProperty("virtual_num", areaRects.size());
            args.add("virtual_list", virtual_list);
        } else {
            args.addProperty("virtual_num", 0);
        }


        mapParam.put("args", args);
        new JYHttpDS1().excuteSweeperMethod(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> responseBaseResult) {
            }

            @Override
            public void failed(String error) {
            }
        });
    }

    /**
     * START_AREA_CLEAN：按划区清洁
     */
    public void startAreaClean(List<RectF> areaRects, float[] rotations34) {

        // An empty list stops here with a hint dialog. Every choice in it only closes the loading
        // dialog, and no request is sent.
        if (areaRects.size() == 0) {// 划区为空，无法开始清洁
            SweeperDialogUtils.showHintDialog(MapMainActivitty.this, "提示",
                    "划区为空，不可清洁，请先绘制划区再点击开始清洁！", "取消", "确定",
                    new SweeperDialogUtils.SelectCallBack() {
                        @Override
                        public void selectNo() {//取消
                            LoadingDialog.dismissLoading();
                        }

                        @Override
                        public void selectNormal() {
                            LoadingDialog.dismissLoading();
                        }

                        @Override
                        public void selectYes() {
                            LoadingDialog.dismissLoading();
                        }
                    });
            return;
        }

        // The encoding matches addVirtualAreas but uses rotations34 and adds clean_count 1 to each
        // area. The loading dialog opened by the start button closes on either result.
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("mdcode", mdCode);
        mapParam.put("dev_id", deviceId);
        mapParam.put("user_id", Cons.userInfo.getId());
        mapParam.put("method_name", "START_AREA_CLEAN");

        JsonObject args = new JsonObject();
        JsonArray area_list = new JsonArray();

        for (int i = 0; i < areaRects.size(); i++) {
            JsonObject jsonObject = new JsonObject();

            RectF rect = areaRects.get(i);
            float rotation = rotations34[i];

            StringBuffer pointList = new StringBuffer();
            //屏幕map地图中坐标按旋转角度还原
            double[] lefttop = PointUtil.rotatePoint(rect.left, rect.top, rect.centerX(), rect.centerY(), rotation);
            double[] rightBottom = PointUtil.rotatePoint(rect.right, rect.bottom, rect.centerX(), rect.centerY(), rotation);

            //把MapView中的坐标转换成实际坐标
            float leftX = toScreenX((float) (lefttop[0]));
            float topY = toScreenY((float) mapRows - (float) lefttop[1]);
            float rightX = toScreenX((float) (rightBottom[0]));
            float bottomY = toScreenY((float) mapRows - (float) rightBottom[1]);
            //坐标扩大1000倍，并转成hex存储
            String leftIntXHex = toHexPadded(Math.round(leftX * 1000), 4);
            String topIntYHex = toHexPadded(Math.round(topY * 1000), 4);
            String rightIntXHex = toHexPadded(Math.round(rightX * 1000), 4);
            String bottomIntYHex = toHexPadded(Math.round(bottomY * 1000), 4);

            pointList.append(leftIntXHex).append(topIntYHex).append(rightIntXHex).append(topIntYHex)
                    .append(leftIntXHex).append(bottomIntYHex).append(rightIntXHex).append(bottomIntYHex);

            jsonObject.addProperty("point_num", 4);

            jsonObject.addProperty("clean_count", 1);
            jsonObject.addProperty("point_list", pointList.toString());

            area_list.add(jsonObject);
        }
        args.add("area_list", area_list);
        mapParam.put("args", args);
        new JYHttpDS1().excuteSweeperMethod(mapParam, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> responseBaseResult) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void failed(String error) {
                LoadingDialog.dismissLoading();
            }
        });
    }


    /**
     * Each area's point_list hex is turned into bytes and then into one two-character hex string
     * per byte. Lists of at least 32 bytes yield eight big-endian ints from their first 32 bytes,
     * divided by 1000 into metres. BigInteger.intValue keeps the low 32 bits, so FFFFFCE2 decodes
     * to -798 and then -0.798. Shorter lists are skipped, extra bytes are ignored, and each
     * decoded area is appended to partAreas.
     */
    private void decodePartAreas(List<SweeperPartAreaBean.InfoBean.AreaListInfoBean> virtualListResponse) {
        for (int i = 0; i < virtualListResponse.size(); i++) {
            String listResponse = virtualListResponse.get(i).getPointList();
            byte[] bytes = ConverUtils.hexStringToBytes(listResponse);
            ArrayList<String> hexDatas = ConverUtils.bytesToHexList(bytes, bytes.length);
            if (hexDatas != null && hexDatas.size() > 31) {
                float[] floats = new float[8];
                for (int j = 0; j < hexDatas.size(); j++) {
                    String witdhHex = hexDatas.get(0) + hexDatas.get(1) + hexDatas.get(2) + hexDatas.get(3);
                    int startX1 = new BigInteger(witdhHex, 16).intValue();
                    String heightHex = hexDatas.get(4) + hexDatas.get(5) + hexDatas.get(6) + hexDatas.get(7);
                    int startY1 = new BigInteger(heightHex, 16).intValue();
                    String pidHex = hexDatas.get(8) + hexDatas.get(9) + hexDatas.get(10) + hexDatas.get(11);
                    int startX2 = new BigInteger(pidHex, 16).intValue();
                    String style = hexDatas.get(12) + hexDatas.get(13) + hexDatas.get(14) + hexDatas.get(15);
                    int startY2 = new BigInteger(style, 16).intValue();

                    String speedHex = hexDatas.get(16) + hexDatas.get(17) + hexDatas.get(18) + hexDatas.get(19);
                    int endX1 = new BigInteger(speedHex, 16).intValue();

                    String selfTest = hexDatas.get(20) + hexDatas.get(21) + hexDatas.get(22) + hexDatas.get(23);
                    int endY1 = new BigInteger(selfTest, 16).intValue();

                    String roundHex = hexDatas.get(24) + hexDatas.get(25) + hexDatas.get(26) + hexDatas.get(27);
                    int endX2 = new BigInteger(roundHex, 16).intValue();

                    String leftHex = hexDatas.get(28) + hexDatas.get(29) + hexDatas.get(30) + hexDatas.get(31);
                    int endY2 = new BigInteger(leftHex, 16).intValue();
                    // A zero word leaves its slot at 0.0, the same value the division would give.
                    if (startX1 != 0) {
                        floats[0] = startX1 / 1000f;
                    }

                    if (startY1 != 0) {
                        floats[1] = startY1 / 1000f;
                    }
                    if (startX2 != 0) {
                        floats[2] = startX2 / 1000f;
                    }

                    if (startY2 != 0) {
                        floats[3] = startY2 / 1000f;
                    }

                    if (endX1 != 0) {
                        floats[4] = endX1 / 1000f;
                    }

                    if (endY1 != 0) {
                        floats[5] = endY1 / 1000f;
                    }

                    if (endX2 != 0) {
                        floats[6] = endX2 / 1000f;
                    }

                    if (endY2 != 0) {
                        floats[7] = endY2 / 1000f;
                    }
                }
                partAreas.add(floats);
            }
        }
    }

    /**
     * start_time is seconds since the epoch, shown as HH:mm in the device's default time zone; for
     * example 3600 shows 01:00 only on a device set to UTC. clean_power and humidity values 0 to 2
     * pick labels joined by a bar, and other values add nothing. A non-numeric time or repetition
     * value throws NumberFormatException.
     */
    private void showClearPlan(List<SweeperTimingCleanBean.InfoBean.ClearPlanListBean> clear_plan_list) {
        SweeperTimingCleanBean.InfoBean.ClearPlanListBean clearPlanListBean = clear_plan_list.get(0);

        String start_time = clearPlanListBean.getStart_time();
        long time = Long.parseLong(start_time) * 1000;
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String format = simpleDateFormat.format(date);
        timerTimeText.setText(format);
        StringBuffer modeBuilder = new StringBuffer();
        switch (clearPlanListBean.getClean_power()) {
            case "0": {
                modeBuilder.append("标准");
                break;
            }
            case "1": {
                modeBuilder.append("静音");
                break;
            }
            case "2": {
                modeBuilder.append("强劲");
                break;
            }
        }
        switch (clearPlanListBean.getHumidity()) {
            case "0": {
                modeBuilder.append("|轻缓");
                break;
            }
            case "1": {
                modeBuilder.append("|标准");
                break;
            }
            case "2": {
                modeBuilder.append("|强劲");
                break;
            }
        }
        timerModeText.setText(modeBuilder.toString());
        timerNameText.setText("定时" + clearPlanListBean.getTiming_clear_plan_id());
        // The repetition value is a bitmask that repeatDaysText turns into weekday names.
        String repetitionText = repeatDaysText(Integer.valueOf(clearPlanListBean.getTiming_repetion()));
        timerDataText.setText(repetitionText);
    }

    /**
     * Returns a flat list x0, y0, x1, y1, and so on, of grid positions, skipping nodes whose state
     * is 1. Three nodes with the middle one in state 1 give four floats, held as boxed Floats in a
     * raw ArrayList.
     */
    private ArrayList computeTrajectory(List<TrajectoryBean.Node> nodes) {
        ArrayList arrayList = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            float bigIntegerX = nodes.get(i).getPose().getTranslation().getX();
            float bigIntegerY = nodes.get(i).getPose().getTranslation().getY();

            if (nodes.get(i).getState() != 1) {
                float X = toWorldX(bigIntegerX);
                float Y = toWorldY(bigIntegerY);
                arrayList.add(X);
                arrayList.add(Y);
            }
        }
        return arrayList;
    }

    // 解析虚拟墙点数据
    private void parseVirtualWalls(String virtualListResponse) {
        // Records are 37 bytes. Style 2 produces a wall from the second point pair, bytes 21 to
        // 36. Any other style produces a rectangle whose corners come from the first x/y word and
        // the last x/y word. Y values are converted with toWorldY and then flipped as mapRows - y
        // for MapView.
        virtualWallPoints = new ArrayList<>();
        areaRects = new ArrayList<>();

        byte[] bytes = ConverUtils.hexStringToBytes(virtualListResponse);
        ArrayList<String> hexDatas = ConverUtils.bytesToHexList(bytes, bytes.length);
        if (hexDatas != null && hexDatas.size() > 0) {
            // Integer division drops any partial record, so 74 bytes make two records and 80 bytes
            // still make two.
            int numLines = hexDatas.size() / 37;
            for (int i = 0; i < numLines; i++) {
                float[] floats = new float[4];
                float[] floatfills = new float[8];
                //每条数据37个字节：2+2个字节头，1个字节类型（2为虚拟墙），32个字节坐标
                String pidHex1 = hexDatas.get((37 * i)) + hexDatas.get((37 * i) + 1);
                int pid = Integer.parseInt(pidHex1, 16);
                String pidHex2 = hexDatas.get((37 * i) + 2) + hexDatas.get((37 * i) + 3);
                int dropInt = Integer.parseInt(pidHex2, 16);
                String styleHex2 = hexDatas.get((37 * i) + 4);
                int style = Integer.parseInt(styleHex2, 16);
                String startX1 = hexDatas.get((37 * i) + 5) + hexDatas.get((37 * i) + 6) + hexDatas.get((37 * i) + 7) + hexDatas.get((37 * i) + 8);
                int startX1Int = new BigInteger(startX1, 16).intValue();
                String startY1 = hexDatas.get((37 * i) + 9) + hexDatas.get((37 * i) + 10) + hexDatas.get((37 * i) + 11) + hexDatas.get((37 * i) + 12);
                int startY1Int = new BigInteger(startY1, 16).intValue();
                String endX1 = hexDatas.get((37 * i) + 13) + hexDatas.get((37 * i) + 14) + hexDatas.get((37 * i) + 15) + hexDatas.get((37 * i) + 16);
                int endX1Int = new BigInteger(endX1, 16).intValue();
                String endY1 = hexDatas.get((37 * i) + 17) + hexDatas.get((37 * i) + 18) + hexDatas.get((37 * i) + 19) + hexDatas.get((37 * i) + 20);
                int endY1Int = new BigInteger(endY1, 16).intValue();

                String startX2 = hexDatas.get((37 * i) + 21) + hexDatas.get((37 * i) + 22) + hexDatas.get((37 * i) + 23) + hexDatas.get((37 * i) + 24);
                int startX2Int = new BigInteger(startX2, 16).intValue();
                String startY2 = hexDatas.get((37 * i) + 25) + hexDatas.get((37 * i) + 26) + hexDatas.get((37 * i) + 27) + hexDatas.get((37 * i) + 28);
                int startY2Int = new BigInteger(startY2, 16).intValue();
                String endX2 = hexDatas.get((37 * i) + 29) + hexDatas.get((37 * i) + 30) + hexDatas.get((37 * i) + 31) + hexDatas.get((37 * i) + 32);
                int endX2Int = new BigInteger(endX2, 16).intValue();
                String endY2 = hexDatas.get((37 * i) + 33) + hexDatas.get((37 * i) + 34) + hexDatas.get((37 * i) + 35) + hexDatas.get((37 * i) + 36);
                int endY2Int = new BigInteger(endY2, 16).intValue();

                if (style == 2) {
                    // A zero word skips conversion and leaves its slot at 0.
                    if (startX2Int != 0) {
                        floats[0] = toWorldX(startX2Int / 1000.0f);
                    }
                    if (startY2Int != 0) {
                        float Y = toWorldY(startY2Int / 1000.0f);
                        floats[1] = mapRows - Y;
                    }
                    if (endX2Int != 0) {
                        floats[2] = toWorldX(endX2Int / 1000.0f);
                    }
                    if (endY2Int != 0) {
                        float Y = toWorldY(endY2Int / 1000.0f);
                        floats[3] = mapRows - Y;
                    }
                    virtualWallPoints.add(floats);
                } else {
                    if (startX1Int != 0) {
                        floatfills[0] = toWorldX(startX1Int / 1000.0f);
                    }
                    if (startY1Int != 0) {
                        float Y = toWorldY(startY1Int / 1000.0f);
                        floatfills[1] = mapRows - Y;
                    }
                    if (endX2Int != 0) {
                        floatfills[2] = toWorldX(endX1Int / 1000.0f);
                    }
                    if (endY2Int != 0) {
                        float Y = toWorldY(endY1Int / 1000.0f);
                        floatfills[3] = mapRows - Y;
                    }

                    if (startX2Int != 0) {
                        floatfills[4] = toWorldX(startX2Int / 1000.0f);
                    }
                    if (startY2Int != 0) {
                        float Y = toWorldY(startY2Int / 1000.0f);
                        floatfills[5] = mapRows - Y;
                    }
                    if (endX2Int != 0) {
                        floatfills[6] = toWorldX(endX2Int / 1000.0f);
                    }
                    if (endY2Int != 0) {
                        float Y = toWorldY(endY2Int / 1000.0f);
                        floatfills[7] = mapRows - Y;
                    }
                    RectF areaRect = new RectF(floatfills[0], floatfills[1], floatfills[6], floatfills[7]);
                    areaRects.add(areaRect);
                }
            }
        }
        //大于零显示虚拟墙
        if (virtualWallPoints.size() > 0) {
            // An empty result leaves MapView untouched. Only non-empty lists are passed on.
            mapView.setVirtualWalls(virtualWallPoints);
        }
        //大于零显示划区
        if (areaRects.size() > 0) {
            mapView.setAreaRects(areaRects);
        }
    }


    /**
     * The first loop writes the low 8 bits most-significant first, so higher bits are ignored. In
     * the second loop the builder is reversed once by the loop test and once in the body, so
     * binaryString has that same order on every pass and index i tests bit 7 - i. Bit 7 is Monday
     * through bit 1 Sunday, and bit 0 has no case. For example, 0xC1 (11000001) yields Monday and
     * Tuesday, each followed by a space.
     */
    private String repeatDaysText(int value) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            stringBuilder.append((value & 0x80) != 0 ? 1 : 0);
            value <<= 1;
        }
        StringBuilder daysString = new StringBuilder();
        for (int i = 0; i < stringBuilder.reverse().toString().length(); i++) {
            String binaryString = stringBuilder.reverse().toString();
            switch (i) {
                case 0: {
                    if (binaryString.charAt(0) == '1') {
                        daysString.append("周一 ");
                    }
                    break;
                }
                case 1: {
                    if (binaryString.charAt(1) == '1') {
                        daysString.append("周二 ");
                    }
                    break;
                }
                case 2: {
                    if (binaryString.charAt(2) == '1') {
                        daysString.append("周三 ");
                    }
                    break;
                }
                case 3: {
                    if (binaryString.charAt(3) == '1') {
                        daysString.append("周四 ");
                    }
                    break;
                }
                case 4: {
                    if (binaryString.charAt(4) == '1') {
                        daysString.append("周五 ");
                    }
                    break;
                }
                case 5: {
                    if (binaryString.charAt(5) == '1') {
                        daysString.append("周六 ");
                    }
                    break;
                }
                case 6: {
                    if (binaryString.charAt(6) == '1') {
                        daysString.append("周日 ");
                    }
                    break;
                }
            }
        }
        return daysString.toString();
    }

    /**
     * 根据扫地机状态刷新界面
     */
    private void updateStatus(SweeperCMDResPonse sweeperBean) {

        // A null status is ignored. The first status with a work mode below 4 selects the matching
        // tab and fetches the timer plan. If that tab is already selected, TabLayout calls
        // onTabReselected rather than onTabSelected.
        if (sweeperBean == null) {
            return;
        }
        // The stored status starts as an empty bean, so handlers that read it before the first
        // update see that bean's defaults. The status is also passed on to Cons.setSweeperResponse
        // below.
        this.sweeperStatus = sweeperBean;
        if (sweeperBean.getWorkMode() < 4 && needsInit) {
            tabLayout.getTabAt(this.sweeperStatus.getWorkMode()).select();
            triggerTimingClear();
            needsInit = false;
        }

        Cons.setSweeperResponse(sweeperStatus);

        // This runs for every status, so both polling intervals are disposed and restarted each
        // time, and the map interval's zero delay fetches the map immediately.
        startSyncTimers();

        // The status text and start button change only when the device's mode equals the selected
        // tab. Statuses without a case, such as 13 or 14, leave both as they were. Statuses 5 and
        // 10 show the pause icon, matching the pause branch of the start button.
        if (sweeperBean.getWorkMode() == cleanMode) {
            switch (sweeperBean.getWorkStatus()) {
                case 1://休眠
                    statusText.setText("休眠中");
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
                case 2://待机
                    statusText.setText("待机中");
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
                case 3://已暂停
                    statusText.setText("清洁暂停");
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
                case 4://异常
                    statusText.setText("异常");
                    break;
                case 5://清洁中
                    statusText.setText("清洁中");
                    startSyncTimers();
                    startImage.setImageResource(R.drawable.icon_sweeper_pause_sweep);
                    startText.setText("暂停清洁");
                    break;
                case 6:
                case 7:
                case 8://充电中
                    statusText.setText("充电中");
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
                case 9://回充中
                    statusText.setText("回充中");
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
                case 10://清洁中
                    statusText.setText("清洁中");
                    startImage.setImageResource(R.drawable.icon_sweeper_pause_sweep);
                    startText.setText("暂停清洁");
                    break;
                case 11:
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
                case 12://升级中
                    statusText.setText("升级中");
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
                case 15://重定位中
                    statusText.setText("重定位中");
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
                case 16://回洗
                    statusText.setText("回洗中");
                    startImage.setImageResource(R.drawable.icon_sweeper_start_sweep);
                    startText.setText("开始清洁");
                    break;
            }
        }
        // Clean area arrives in hundredths, so 1234 shows as 12.34, formatted with the default
        // locale's decimal sign.
        double v = (double) Long.valueOf(sweeperBean.getCleanArea()) / 100;
        areaValueText.setText(String.format("%.2f", v));
        timeValueText.setText("" + sweeperBean.getCleanTime());
        energyValueText.setText("" + sweeperBean.getEnergy());
        //吸力
        switch (sweeperBean.getSuctionLevel()) {
            // Suction levels 0, 1 and 2 select tiles 2, 1 and 3, and water levels 0, 1 and 2
            // select tiles 1, 2 and 3, the same values onClick sends. Other levels leave tiles and
            // titles unchanged.
            case 0:
                suctionTitleText.setText("标准");
                selectStrengthTile(strength2Tile);
                break;
            case 1:
                suctionTitleText.setText("安静");
                selectStrengthTile(strength1Tile);
                break;
            case 2:
                suctionTitleText.setText("强劲");
                selectStrengthTile(strength3Tile);
                break;
        }
        //水量
        switch (sweeperBean.getWaterLevel()) {
            case 0:
                waterTitleText.setText("轻缓");
                selectWaterTile(water1Tile);
                break;
            case 1:
                waterTitleText.setText("标准");
                selectWaterTile(water2Tile);
                break;
            case 2:
                waterTitleText.setText("强劲");
                selectWaterTile(water3Tile);
                break;
        }

        //1:扫地 ，2：拖地 ，0：扫拖
        switch (sweeperBean.getCleanType()) {
            // Clean type 1 enables only the suction header and type 2 only the water header,
            // greying the other title and hiding its panel; type 0 enables both. This runs on
            // every status, so the mode checkboxes and suctionSelected follow the device and
            // override a local choice until the device reports it.
            case 1://扫地

                suctionSelected = true;
                selectModeCheckBox(sweepCheckBox);

                suctionLayout.setClickable(true);
                waterLayout.setClickable(false);

                suctionTitleText.setTextColor(ContextCompat.getColor(this, R.color.dilog_text_color));
                waterTitleText.setTextColor(ContextCompat.getColor(this, R.color.m97));
                waterPanel.setVisibility(View.GONE);
                break;
            case 2://拖地

                selectModeCheckBox(mopCheckBox);
                suctionSelected = false;

                suctionLayout.setClickable(false);
                waterLayout.setClickable(true);

                suctionTitleText.setTextColor(ContextCompat.getColor(this, R.color.m97));
                waterTitleText.setTextColor(ContextCompat.getColor(this, R.color.dilog_text_color));

                suctionPanel.setVisibility(View.GONE);
                break;
            case 0://扫拖
                suctionSelected = true;
                selectModeCheckBox(sweepAndMopCheckBox);

                suctionLayout.setClickable(true);
                waterLayout.setClickable(true);
                suctionTitleText.setTextColor(ContextCompat.getColor(this, R.color.dilog_text_color));
                waterTitleText.setTextColor(ContextCompat.getColor(this, R.color.dilog_text_color));
                break;

        }
    }

    /**
     * Rebuilds the tab text as a SpannableString with a NORMAL StyleSpan over the whole trimmed
     * text. A tab without text is left alone.
     */
    private void setTabNormal(TabLayout.Tab tab) {
        if (tab != null && tab.getText() != null) {
            String text = tab.getText().toString().trim(); // 去除首尾空格（如有
            SpannableString spannableString = new SpannableString(text);

            // 使用 StyleSpan 设置字体样式为普通
            StyleSpan spanSizeBold = new StyleSpan(Typeface.NORMAL);
            spannableString.setSpan(spanSizeBold, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tab.setText(spannableString);
        }
    }

    /**
     * Bold counterpart of setTabNormal. It is applied by onTabSelected and to tab 0 at start-up.
     */
    private void setTabBold(TabLayout.Tab tab) {
        if (tab != null && tab.getText() != null) {
            String text = tab.getText().toString().trim(); // 去除首尾空格（如有
            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.setText(spannableString);
        }
    }

    /**
     * Restarts both polling intervals. startMapSync and startTrackSync each dispose their previous
     * subscription first.
     */
    private void startSyncTimers() {
        startMapSync();
        startTrackSync();
    }

    /**
     * Rotates the arrow drawable by (state - 20) / 235 * 90 degrees, with state clamped to at
     * least 20. Progress 20 or less gives 0, 138 gives about 45.2, 255 gives 90, and larger values
     * turn past 90. With select false the selected panel's arrow follows the scroll. With select
     * true the other panel's arrow is set, which the header handlers use with 20 to reset it. The
     * drawable is decoded and a rotated copy is made on every call.
     */
    private void setAngleProgress(int state, boolean select) {
        // 加载原始图片
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_sweeper_angle)).getBitmap();
        //Matrix用于为图片旋转角度
        Matrix matrix = new Matrix();
        if (state < 20) {
            state = 20;
        }
        matrix.setRotate((((float) (state - 20)) / 235f) * 90);
        //Bitmap根据Matrix旋转角度
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!select) {//滑动时，操作选中项的
            if (suctionSelected) {
                suctionAngleImage.setImageBitmap(newBitmap);
            } else {
                waterAngleImage.setImageBitmap(newBitmap);
            }
        } else {//点击时，操作非选中的，状态跟选中一样
            if (suctionSelected) {
                waterAngleImage.setImageBitmap(newBitmap);
            } else {
                suctionAngleImage.setImageBitmap(newBitmap);
            }
        }
    }

    /**
     * Every call first asks the server for an STS token for dev_id. On success the token data,
     * firstKey and localKey go to downloadFromOss. A failed token request is dropped, and the next
     * timer tick tries again.
     */
    public void downloadMapFile(String localKey, String firstKey, String objectKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dev_id", deviceId);
        new JYHttpDS1().getOssSts(params, new JYHttpDS1.LorvirexCallBack<BaseResult<StsData>>() {

            @Override
            public void Success(BaseResult<StsData> responseBaseResult) {
                downloadFromOss(responseBaseResult.getData(), firstKey, localKey, objectKey);
            }

            @Override
            public void failed(String error) {
            }
        });
    }


    /**
     * 阿里云OSS下载
     */
    public void downloadFromOss(StsData osskeys, String firstkey, String key, String objkey) {
        // Builds a new OSSClient on a new thread from the STS key id, secret and token, and
        // requests the object at the token's key prefix plus firstkey from the token's bucket.
        // downloadTask keeps only the newest request, so onDestroy cancels that one. The key
        // argument names the saved file and chooses which loader runs.
        new Thread(() -> {
            OSSStsTokenCredentialProvider credentialProvider
                    = new OSSStsTokenCredentialProvider(
                    osskeys.getAccess_key_id(),
                    osskeys.getAccess_key_secret(),
                    osskeys.getSecurity_token()
            );

            OSSClient oss = new OSSClient(this, osskeys.getEndpoint(), credentialProvider);
            GetObjectRequest get = new GetObjectRequest(osskeys.getBucket(), osskeys.getFirstkey() + firstkey);

            downloadTask = oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    InputStream inputStream = result.getObjectContent();
                    try {
                        // After every successful save the map file redraws the map and the track file
                        // the path, on the UI thread. A failed save is only logged.
                        FileUtils.saveInputStreamFile(inputStream, key);
                        runOnUiThread(() -> {
                            if ("map.pbstream".equals(key)) loadTrackOrMap(); else loadTrack();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Only client-side exceptions are printed. Service errors are dropped, and
                    // nothing is saved.
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                }
            });
        }).start();
    }

    /**
     * 读取本地地图文件并在地图上绘制
     */
    public void loadTrackOrMap() {
        // Same header and decoding steps as loadTrack, but the bytes are parsed as a GridMap. When
        // the grid size differs from the last map, MapView bounds become 0 to cols + 100 and 0 to
        // rows + 100. The size, the disabled callbacks and the metadata fields are then set on
        // every load.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String filePath = Environment.getExternalStorageDirectory() + "/lorvirex" + "/map.pbstream";
        File file = new File(filePath);

        try {
            byte[] bytes = FileUtils.readFileBytes(filePath);
            // 前8个字节为头，其后为Base64编码的gzip数据
            byte[] intBytes = new byte[8];
            byte[] stringBytes = new byte[bytes.length - 8];
            System.arraycopy(bytes, 8, stringBytes, 0, stringBytes.length);
            System.arraycopy(bytes, 0, intBytes, 0, 8);

            byte[] unzipBytes = ZipUtils.gunzipBytes(Base64.decode(stringBytes, Base64.DEFAULT));

            if (unzipBytes == null || unzipBytes.length == 0) {
                return;
            }
            GridMapBean.GridMap gridMap =
                    GridMapBean.GridMap.parseFrom(unzipBytes);

            // Compared before mapRows and mapCols are overwritten below, so the bounds change only
            // when the grid size changes. The first map differs from the zero defaults.
            if (mapRows != gridMap.getMapInfo().getRows() || mapCols != gridMap.getMapInfo().getCols()) {
                mapView.setMapBounds(0, gridMap.getMapInfo().getCols() + 100, 0, gridMap.getMapInfo().getRows() + 100);
            }

            //初始化
            mapView.setSize(gridMap.getMapInfo().getRows(), gridMap.getMapInfo().getCols());
            mapView.setCallbackEnabled(false);
            resolution = gridMap.getResolution();
            positionX = gridMap.getPosition().getX();
            positionY = gridMap.getPosition().getY();
            mapRows = gridMap.getMapInfo().getRows();
            mapCols = gridMap.getMapInfo().getCols();

            // markAreasOnGrid runs after resolution, position and size are refreshed, so its
            // conversions use this map's values.
            gridData = runLengthEncode(markAreasOnGrid(gridMap.getMapInfo().getDataList(), gridMap.getMapInfo().getCols(), gridMap.getMapInfo().getRows()), gridMap.getMapInfo().getCols(), gridMap.getMapInfo().getRows());

            // Only the grid slot is passed. The track path is drawn separately by loadTrack.
            mapView.drawMapData(null, null, gridData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 把分区范围内值为255的栅格标记为121（分区1）或122（分区2）
    private List<Integer> markAreasOnGrid(List<Integer> gridData, int cols, int rows) {
        // Copies the grid and relabels cells that equal 255 inside zone 0 as 121 and inside zone 1
        // as 122; all other values stay. The bounds use floats 0 and 6 through toWorldX and floats
        // 1 and 5 through toWorldY, with cell index j * rows + k. For rows 100, j from 2 to 3 and
        // k from 10 to 12, indices 210 to 212 and 310 to 312 are relabelled. A zone whose start
        // exceeds its end marks nothing. Zone 1 is tested after zone 0, so an overlap ends as 122.
        if (partAreas != null && partAreas.size() > 0) {
            // 新建一个 ArrayList 来存储最终数据
            ArrayList<Integer> resultList = new ArrayList<>();
            int x1Int = 0, y1Int = 0, x2Int = 0, y2Int = 0, X1Int = 0, Y1Int = 0, X2Int = 0, Y2Int = 0;
            for (int i = 0; i < partAreas.size(); i++) {
                float[] partArea = partAreas.get(i);
                if (i == 0) {
                    y1Int = (int) toWorldX(partArea[0]);
                    x1Int = (int) toWorldY(partArea[1]);
                    y2Int = (int) toWorldX(partArea[6]);
                    x2Int = (int) toWorldY(partArea[5]);
                } else if (i == 1) {
                    Y1Int = (int) toWorldX(partArea[0]);
                    X1Int = (int) toWorldY(partArea[1]);
                    Y2Int = (int) toWorldX(partArea[6]);
                    X2Int = (int) toWorldY(partArea[5]);
                }
            }

            resultList.addAll(gridData);

            // 只修改满足条件的部分
            for (int i = 0; i < gridData.size(); i++) {

                if (gridData.get(i) == 255) {
                    // 判断是否在分区1的范围内
                    for (int j = x1Int; j <= x2Int; j++) {
                        if (i >= (j * rows) + y1Int && i <= (j * rows) + y2Int) {
                            resultList.set(i, 121); // 替换为121
                        }
                    }
                    // 判断是否在分区2的范围内
                    for (int j = X1Int; j <= X2Int; j++) {
                        if (i >= (j * rows) + Y1Int && i <= (j * rows) + Y2Int) {
                            resultList.set(i, 122); // 替换为122
                        }
                    }
                }
            }
            return resultList;
        }
        return gridData;
    }

    /**
     * 对连续相同的值进行压缩：
     * 输出为：[value1, count1, value2, count2, ...]
     */
    private List<Integer> runLengthEncode(List<Integer> gridData, int cols, int rows) {
        // Pairs each run's value with its length, so [255, 255, 0, 121, 121, 121] becomes [255, 2,
        // 0, 1, 121, 3]. An empty list returns an empty list because count stays 0. Each
        // comparison unboxes the Integer against the int current, so equal values match at any
        // size.
        List<Integer> compressed = new ArrayList<>();

        int count = 0;
        int current = -1;

        for (int i = 0; i < gridData.size(); i++) {
            if (i == 0) {
                current = gridData.get(i);
                count = 1;
                continue;
            }

            if (current == gridData.get(i)) {
                count++;
            } else {
                compressed.add(current);
                compressed.add(count);
                current = gridData.get(i);
                count = 1;
            }
        }

        // 添加最后一段
        if (count != 0) {
            compressed.add(current);
            compressed.add(count);
        }

        return compressed;
    }

    // UI 和交互回调（成功/失败）
    public interface CallBack {
        /**
         * onSuccess receives the server's message text and onFailure the error string from
         * JYHttpDS1. Every caller here uses the results only to close dialogs or update a title.
         */
        void onSuccess(String message);

        void onFailure(String error);
    }

    // ====== 工具与转换方法 ======

    private float toWorldX(float f) {
        // Converts a metre coordinate to a MapView grid coordinate: divide by resolution, subtract
        // half of mapRows and the offset in cells, then negate. With resolution 0.05, mapRows 200
        // and positionX -2, 1.0 m gives -(20 - 100 + 40) = 40. toWorldY does the same with mapCols
        // and positionY.
        return -(f / resolution - mapRows / 2.0f - positionX / resolution);
    }

    private float toWorldY(float v) {
        return -(v / resolution - mapCols / 2.0f - positionY / resolution);
    }

    private float toScreenX(float v) {
        // Inverse of toWorldX: with the same numbers, 0.05 * (100 - 40 - 40) gives back 1.0. The
        // upload methods use it to send metres.
        return resolution * (mapRows / 2f + positionX / resolution - v);
    }

    private float toScreenY(float i) {
        return resolution * (mapCols / 2f + positionY / resolution - i);
    }

    /**
     * Left-pads Integer.toHexString with zeros to byteLength * 2 digits and uppercases the result,
     * so 4379 with 4 bytes gives 0000111B. A negative int already prints all 8 digits of its two's
     * complement, and a value longer than the width is never cut.
     */
    public static String toHexPadded(int num, int byteLength) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(num));
        while (hex.length() < byteLength * 2) {
            hex.insert(0, '0');
        }
        return hex.toString().toUpperCase();
    }
}
