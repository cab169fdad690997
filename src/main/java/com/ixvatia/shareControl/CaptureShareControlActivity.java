/*
 * Scans a QR or DataMatrix code, either live from the camera through an HMS RemoteView bounded by
 * a centered square or from an image picked in the gallery, and sends each decoded string through
 * handleResult. handleResult drops repeats, vibrates, and then routes the string: app-download
 * links go to openAddDevice, strings accepted by isSupportedUrl go to handleScanUrl, and anything
 * else is treated as an encrypted share payload. handleScanUrl branches on query markers and may
 * call backend services before it opens a product, add-device or Flutter screen. The fromScan
 * flag, read from the launch intent, decides whether a serial-number lookup is returned to the
 * caller or forwarded to Flutter. The RemoteView is built in onCreate and each lifecycle callback
 * is passed on to it.
 */
package com.ixvatia.shareControl;

import android.Manifest;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.AddDeviceWxActivity;
import com.ixvatia.activity.ContainerAddDeviceActivity;
import com.ixvatia.activity.FlutterBridgeActivity;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.SynopsisActivity;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.data.SncodeInfoBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.Eyes;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.Utils;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.widget.BaseToolbar;
import com.ixvatia.widget.dialogs.QRCodeDialog;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.yanzhenjie.permission.AndPermission;

import io.flutter.embedding.android.FlutterActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on its superclass chain for requestPermissionsWithCallbacks, which the album button calls
 * without defining it here.
 */
public class CaptureShareControlActivity extends JyActivity {

    public static final String TAG = CaptureShareControlActivity.class.getSimpleName();
    /**
     * Requested as a pair when the user accepts the album dialog, although the check before the
     * request looks only at the read permission.
     */
    public final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 判断是否是扫一扫
     */
    public boolean fromScan = false;

    /**
     * 返回是否由扫一扫进入
     *
     * @param captureShareControlActivity
     * @return
     */
    public static boolean isFromScan(CaptureShareControlActivity captureShareControlActivity) {
        // Static accessor so the anonymous callbacks in handleScanUrl can read the flag through
        // the outer instance.
        return captureShareControlActivity.fromScan;
    }

    /**
     * 扫描结果缓存，同一个二维码连续扫描，做结果拦截
     */
    public String lastCode = "";
    /**
     * Compared with both is_intell and networking_way in checkBind's reply; either one equal to
     * "2" selects the AddDeviceWxActivity flow.
     */
    public static final String TYPE_SECOND = "2";
    /**
     * FLAG_ONE and FLAG_ONE_ALT hold the same value: is_intell "1" together with networking_way
     * "1" leads to the model lookup by serial number.
     */
    public static final String FLAG_ONE = "1";
    public static final String FLAG_TWO = "2";
    public static final String FLAG_ONE_ALT = "1";
    /**
     * Used both as a split delimiter and as a startsWith test. split keeps the text between the
     * first and second occurrence, so "...z=5&p=ABC" gives "ABC" as element 1. Because contains()
     * matches anywhere, any string holding these two characters counts as carrying the parameter.
     */
    public static final String PTS_PREFIX = "p=";
    /**
     * Matched with contains(), so a scan that begins with this prefix and continues with "=value"
     * also satisfies the PTS_PREFIX test and takes the product-code branch in handleScanUrl.
     */
    public static final String WEIXIN_ARTICLE_URL = "https://mp.weixin.qq.com/s/DXsXDDVzhU_Ihru-Mq3saw?p";
    public static final String PRODUCT_INFO_URL = "https://ccplan.vendor.example/ccplan/api/customer?method=getProductInfoByCode&product_code=";
    /**
     * Joined to Cons.productCodeBaseUrl in onCreate, where the result is only written to the debug
     * log.
     */
    public static final String PRODUCT_CODE_PATH = "/rms/business/v3/device/api/devinfo/productcode";
    /**
     * Side of the square scan box in dp; initScanView multiplies it by the screen density to get
     * pixels.
     */
    public static final int SCAN_FRAME_DP = 300;
    /**
     * Codes that contain this base count as supported only when they carry a "?" with something
     * after it.
     */
    public static final String QR_BASE_URL = "https://api.vendor.example/qr/";
    public static final int RESULT_LIMIT = 10;
    /**
     * Created in initScanView; the null checks in the lifecycle methods cover any callback that
     * runs before it exists.
     */
    public RemoteView remoteView;

    /**
     * 扫描分享二维码后，解密并添加共享设备
     *
     * @param id
     */
    private void shareDevice(String id) {
        // decryptAes returns an empty string when Base64 decoding, the key or the padding fails,
        // so this one check covers every decryption failure. An empty id would make it throw
        // instead, but handleResult only gets here with a non-empty string.
        String shareInfo = decryptAes("SHARE_KEY_PLACEHOLDER", id);
        if (shareInfo != null && !"".equals(shareInfo)) {
        } else {
            ToastUtils.show("无效二维码");
            return;
        }
        try {
            // The plaintext must be JSON; a parse error falls into the catch below and is only
            // printed, with no toast.
            JSONObject jsonObject = new JSONObject(shareInfo);
            String dname = jsonObject.optString("dname");
            String did = jsonObject.optString("did");
            String devCode = jsonObject.optString("code");
            String place = jsonObject.optString("place");
            // dname and did are both required, while code and place may be empty because optString
            // returns "" for missing keys. If either required field is empty, the method returns
            // without any message.
            if (dname != null && !"".equals(dname) && did != null && !"".equals(did)) {
                JYHttpDS1 jyHttpDS = new JYHttpDS1();
                jyHttpDS.bindShareDevice(did, dname, devCode, place, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                    @Override
                    public void Success(BaseResult<Object> baseResult) {
                        // A non-zero code means the server refused the binding. Its message is
                        // shown in a dialog and the activity stays open, but lastCode still blocks
                        // another scan of the same code.
                        if (baseResult != null && baseResult.getCode() != 0) {
                            QRCodeDialog qrCodeDialog = new QRCodeDialog();
                            qrCodeDialog.setMsg(baseResult.getMsg());
                            qrCodeDialog.setOnClick(view -> qrCodeDialog.dismiss());
                            qrCodeDialog.show(getFragmentManager(), "qr");
                            JYUmOnlineStatistics.logEventWithParam(CaptureShareControlActivity.this,"Devicesharing","Result","Fail");
                        } else if (baseResult != null && baseResult.getCode() == 0) {
                            // On success, posts MsgEvent 57449 to any subscribers and reloads
                            // modules before closing the scanner.
                            EventBus.getDefault().post(new MsgEvent(57449, null));
                            DeviceUpdataUtils.getInstance().loadModules(CaptureShareControlActivity.this);
                            JYUmOnlineStatistics.logEventWithParam(CaptureShareControlActivity.this,"Devicesharing","Result","Success");
                            finish();
                        }
                    }

                    // Network failures are ignored, so the user sees no feedback.
                    @Override
                    public void failed(String str) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked cases: a code under QR_BASE_URL with "?z=1" splits into two parts and returns true.
     * The same base with no query returns false and goes to shareDevice. A string outside that
     * base returns true if it contains PTS_PREFIX or WEIXIN_ARTICLE_URL.
     */
    private boolean isSupportedUrl(String id) {
        if (id.contains(QR_BASE_URL)) {
            String[] split = id.split("\\?");
            // String.split drops trailing empty strings, so a string ending in a bare "?" also
            // yields one element and is rejected.
            if (split.length <= 1) {
                return false;
            }
        } else {
            if (id.contains(PTS_PREFIX)) {
                return true;
            }
            return id.contains(WEIXIN_ARTICLE_URL);
        }
        return true;
    }

    /**
     * 获取到二维码的编码处理
     *
     * @param id
     */
    private void handleResult(String id) {
        // The camera callback keeps firing while the same code stays in view, so an identical
        // non-empty string is ignored. An empty string always passes and also resets lastCode to
        // "", so after a failed gallery decode the previous code can be handled again.
        if (!TextUtils.isEmpty(id) && lastCode.equals(id))
            return;
        else
            lastCode = id;
        // Vibrates for every result that passes the repeat check, including invalid ones, before
        // any routing.
        vibrateAlert();
        if (TextUtils.isEmpty(id)) {
            ToastUtils.show("无效二维码");
        } else if (isQqAppUrl(id)) {
            openAddDevice(id);
        } else {
            // Everything that is neither an app link nor a supported URL is assumed to be an
            // encrypted share payload.
            if (isSupportedUrl(id))
                handleScanUrl(id);
            else
                shareDevice(id);
        }
    }

    /**
     * 从相册选择图片
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(); //启动系统的图库
        intent.setAction(Intent.ACTION_PICK); //设置为可选图片
        intent.setType("image/*");//设置为可选图片
        try {
            // Request code 2 is the one onActivityResult decodes. If no gallery app exists, the
            // exception is only printed and nothing is shown.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        BaseToolbar baseToolbar = findViewById(R.id.basetoolbar);
        StatusBarUtil.setLightMode(this);
        baseToolbar.setBottomDivider(ContextCompat.getColor(this, R.color.Black), 16);
        baseToolbar.hideBottomDivider();
        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(Color.WHITE);
        baseToolbar.setTitle("扫一扫");
        baseToolbar.setTitleTextColor(Color.WHITE);
        // The album button checks the read permission first; if it is missing, an explanation
        // dialog appears before any request is made.
        baseToolbar.addRightText("相册", view -> {
            String[] WRITE_EXTERNAL_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!AndPermission.hasPermissions(this, WRITE_EXTERNAL_STORAGE)) { // 先判断是否有权限。
                new AlertDialog.Builder(this)
                        .setTitle("开启授权提示")
                        .setMessage("爱下厨想访问您的”相册”，用于App与插件升级更新，日志，缓存，个人名片分享的存储，以及使用更换头像，评论，上传食谱，产品注册，问题反馈，延保服务，维修保养服务时图片/视频/二维码/条码的上传，扫码或识别")
                        .setPositiveButton("去设置", (dialog, which) -> {
                            dialog.cancel();
                            // The grant callback opens the gallery and the deny callback shows a
                            // toast; each returns null as its result.
                            requestPermissionsWithCallbacks(
                                    ps -> {
                                        this.pickImageFromGallery();
                                        return null;
                                    }, ps -> {
                                        ToastUtils.show("请开启”相册”权限，当前操作需要读取照片。");

                                        return null;
                                    }, storagePermissions
                            );
                        }).setNegativeButton("我再想想", (dialog, which) -> dialog.cancel()).show();
            } else {
                this.pickImageFromGallery();
            }
        });
        baseToolbar.setBackButton(R.drawable.back_icon);
        baseToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.Black));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(ContextCompat.getColor(this, R.color.White));
        // Lets the layout extend under the status bar, matching the transparent status bar set
        // just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Eyes.setStatusBarLightMode(this, false);
    }

    /**
     * 提醒震动
     */
    private void vibrateAlert() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms as scan feedback.
        vibrator.vibrate(200);
    }

    public boolean isQqAppUrl(String url) {
        // Looks for the host only in the part before the first "?", so a string that mentions it
        // only in its query, or that has no "?" at all, returns false.
        if (url.contains("?") && url.substring(0, url.indexOf("?")).contains("a.app.qq.com")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 2 is decoded; data is read without a null
        // check.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            //====直接获取本地图片进行扫码解码
            ContentResolver resolver = getContentResolver();
            // 照片的原始资源地址
            Uri originalUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // 使用ContentProvider通过URI查询图片路径
            Cursor cursor = resolver.query(originalUri, filePathColumn, null, null, null);
            String photoPath;
            if (cursor == null) {
                photoPath = originalUri.getPath();
            } else {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Reads the path from the first row and closes the cursor straight away.
                cursor.moveToFirst();
                photoPath = cursor.getString(column_index);
                cursor.close();
            }
            // compressBitmap shrinks the image before decoding, and the same bitmap is reused for
            // every attempt.
            Bitmap scanBitmap = ScanUtil.compressBitmap(this, photoPath);
            // Up to six decode attempts. The first result with a non-null value is handled and the
            // loop stops, so a hit at i = 2 is handled once. If all six fail, the i == 5 branch
            // passes "" so handleResult shows the invalid-code toast.
            for (int i = 0; i < 6; i++) {
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, scanBitmap,
                        new HmsScanAnalyzerOptions.Creator()
                                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                                .setPhotoMode(false)
                                .create());
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null
                        && hmsScans[0].getOriginalValue() != null) {
                    handleResult(hmsScans[0].getOriginalValue());
                    break;
                } else if (i == 5) {
                    handleResult("");
                }
            }
        } else if (requestCode == 200) {
            String[] WRITE_EXTERNAL_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!AndPermission.hasPermissions(this, WRITE_EXTERNAL_STORAGE)) { // 先判断是否有权限。
                ToastUtils.show("需要打开摄像头和存储权限");
            } else {
                this.pickImageFromGallery();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initToolbar and initScanView both look up views by
        // id.
        setContentView(R.layout.activity_capturesharecontrol);
        String urlcode = Cons.productCodeBaseUrl + PRODUCT_CODE_PATH;
        fromScan = getIntent().getBooleanExtra("scan", false);
        android.util.Log.d(TAG, "decodeSynopsis: url:".concat(urlcode));
        initToolbar();
        // savedInstanceState is passed through to RemoteView.onCreate.
        initScanView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle override calls super first and then passes the same event to the scanner
        // view.
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键，交由 Utils 处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handed to Utils.leaveActivity and consumed; all other keys get the
            // default handling.
            Utils.leaveActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    private void initScanView(Bundle savedInstanceState) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Rect rect = new Rect();
        // Worked example: width 1080, height 2340, density 3 gives halfFrame 450, so the box is
        // left 90, right 990, top 720, bottom 1620. width / 2 is integer division, so an odd width
        // of 1081 also gives 540.
        float halfWidth = width / 2;
        float halfFrame = density * SCAN_FRAME_DP / 2.0F;
        rect.left = (int) (halfWidth - halfFrame);
        rect.right = (int) (halfWidth + halfFrame);
        float halfHeight = height / 2;
        rect.top = (int) (halfHeight - halfFrame);
        rect.bottom = (int) (halfHeight + halfFrame);
        // Only QR and DataMatrix codes are detected inside the bounding box.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScan.QRCODE_SCAN_TYPE,
                HmsScan.DATAMATRIX_SCAN_TYPE).build();
        remoteView.setOnResultCallback(result -> {
            // Empty or missing results are dropped here, so the camera path never hands an empty
            // string to handleResult.
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                handleResult(result[0].originalValue);
            }
        });
        // Must run before the view is added and before the lifecycle forwarding has any effect.
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = findViewById(R.id.root_frame_layout);
        // Fills the root frame layout so the preview covers the whole screen behind the toolbar.
        frameLayout.addView(remoteView, params);
    }

    /**
     * 打开添加设备界面
     *
     * @param url
     */
    private void openAddDevice(String url) {
        // The "p=" value becomes the "type" entry of a bundle stored under "data". The scanner
        // then finishes, so Back does not return to it.
        String type = extractPtsParam(url);
        Intent intent = new Intent(this, ContainerAddDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        intent.putExtra("data", bundle);
        startActivity(intent);
        finish();
    }

    private void handleScanUrl(String id) {
        // Branch order matters: a code with z=, p= and qr/n takes this lookup, while one with z=
        // and p= but no qr/n falls to the plain z= branch below.
        if (id.contains("z=") && id.contains(PTS_PREFIX) && id.contains("qr/n")) {
            String[] split = id.split(PTS_PREFIX);
            if (split.length <= 1) {
                ToastUtils.show("无效二维码");
                return;
            }
            // The backend is queried with the text after "p=" as sn_code.
            Map<String, String> params = new HashMap<>(1);
            params.put("sn_code", split[1]);
            JYHttpDS1 jyHttpDS = new JYHttpDS1();
            jyHttpDS.querySnCodeInfo(params, new JYHttpDS1.LorvirexCallBack<BaseResult<SncodeInfoBean>>() {
                @Override
                public void Success(BaseResult<SncodeInfoBean> baseResult) {
                    if (baseResult.getCode() == 0) {
                        // When opened for scanning, the lookup data and the pts value are returned
                        // to the caller under result code 200.
                        if (isFromScan(CaptureShareControlActivity.this)) {
                            setResult(200, new Intent().putExtra("data", baseResult.getData()).putExtra("pts", split[1]));
                        } else {
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("routeName", "routePts");
                            hashMap.put("sessionInfo", ExtensionFunctionKt.buildRequestHeaders(CaptureShareControlActivity.this));
                            Map<String, Object> args = new HashMap<>(2);
                            args.put("scanInfo", baseResult.getData());
                            hashMap.put("args", args);
                            ((LorvirexApplication) getApplication()).getMessageChannel().send(new com.alibaba.fastjson.JSONObject(hashMap).toString());
                            Intent intent = FlutterActivity.withCachedEngine("my_engine_id").build(getBaseContext());
                            intent.setClass(CaptureShareControlActivity.this, FlutterBridgeActivity.class);
                            startActivity(intent);
                        }
                        // Finishes on success in both cases; a non-zero code only shows the server
                        // message and keeps scanning.
                        finish();
                    } else
                        ToastUtils.show(baseResult.getMsg());
                }

                @Override
                public void failed(String e) {

                }
            });
        } else if (id.contains("z=")) {
            // Opens the product synopsis with the text after "z=" but does not finish, so the
            // scanner stays underneath. The m= branch below works the same way.
            String[] split = id.split("z=");
            if (split.length > 1) {
                Intent intent = new Intent(this, SynopsisActivity.class);
                intent.putExtra("id", split[1]);
                startActivity(intent);
            }

        } else if (id.contains("m=")) {
            String[] split = id.split("m=");
            if (split.length > 1) {
                Intent intent = new Intent(this, SynopsisActivity.class);
                intent.putExtra("id", split[1]);
                startActivity(intent);
            }

        } else if (id.contains(PTS_PREFIX)) {
            // A code that includes the article prefix is sent to the backend to get the product
            // code, rather than being checked for binding.
            if (id.contains(WEIXIN_ARTICLE_URL)) {
                String[] split = id.split(PTS_PREFIX);
                if (split.length <= 1) {
                    ToastUtils.show("无效二维码");
                    return;
                }
                Map<String, String> params = new HashMap<>(1);
                params.put("pts", split[1]);
                JYHttpDS1 jyHttpDS = new JYHttpDS1();
                jyHttpDS.getProductCode(params, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                    @Override
                    public void Success(BaseResult<Object> baseResult) {
                        // The response data is turned into a string and parsed as JSON. A parse
                        // error is only printed, and a missing materiel_code becomes an empty id.
                        String s = baseResult.getData().toString();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String materielCode = jsonObject.optString("materiel_code");
                            Intent intent = new Intent(CaptureShareControlActivity.this, SynopsisActivity.class);
                            intent.putExtra("id", materielCode);
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(String e) {
                    }
                });
            } else {
                // Any other "p=" code is checked for binding with the text after the prefix.
                String[] split = id.split(PTS_PREFIX);
                if (split.length > 1) {
                    JYHttpDS1 jyHttpDS = new JYHttpDS1();
                    jyHttpDS.checkBind(split[1], new JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>>() {
                        @Override
                        public void Success(BaseResult<Map<String, String>> baseResult) {
                            // A non-zero reply shows the server message and closes the scanner.
                            if (baseResult.getCode() != 0) {
                                ToastUtils.show(baseResult.getMsg());
                                finish();
                                return;
                            }

                            // Only is_binded "0" continues. Any other value, including a missing
                            // key, ends in the already-bound toast below.
                            if ("0".equals(baseResult.getData().get("is_binded"))) {
                                Map<String, String> dataInfo = baseResult.getData();
                                String is_intell = dataInfo.get("is_intell");
                                // Worked cases: is_intell "1" with networking_way "2" matches here
                                // first and opens the Wx flow. is_intell "1" with networking_way
                                // "1" reaches the model lookup. Any other combination shows the
                                // invalid-code toast.
                                if (TYPE_SECOND.equals(is_intell) || TYPE_SECOND.equals(dataInfo.get("networking_way"))) {
                                    Intent intent = new Intent(CaptureShareControlActivity.this, AddDeviceWxActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("dcode", dataInfo.get("dcode"));
                                    bundle.putString("id", dataInfo.get("id"));
                                    bundle.putString("mname", dataInfo.get("mname"));
                                    bundle.putString("modelimage", dataInfo.get("modelimage"));
                                    // The scanned serial number travels with the model fields so
                                    // the next screen has it.
                                    bundle.putString("snCode", split[1]);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else if (FLAG_ONE.equals(is_intell)) {
                                    if (FLAG_ONE_ALT.equals(dataInfo.get("networking_way"))) {

                                        JYHttpDS1 jyHttpDS = new JYHttpDS1();
                                        // The model lookup's dcode becomes the "type" and its id
                                        // becomes "from" in the bundle passed to the add-device
                                        // container.
                                        jyHttpDS.queryModelBySnCode(split[1], new JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>>() {
                                            @Override
                                            public void Success(BaseResult<Map<String, String>> baseResult) {
                                                Map<String, String> map = baseResult.getData();
                                                Intent intent = new Intent(CaptureShareControlActivity.this, ContainerAddDeviceActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", map.get("dcode"));
                                                bundle.putString("from", map.get("id"));
                                                intent.putExtra("data", bundle);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void failed(String str) {
                                            }
                                        });
                                    } else
                                        ToastUtils.show("无效二维码");

                                } else {
                                    ToastUtils.show("无效二维码");
                                }
                            } else {

                                // Also finishes, unlike the invalid-code toasts in this callback.
                                ToastUtils.show("设备已被绑定");
                                finish();
                            }

                        }

                        @Override
                        public void failed(String e) {
                        }
                    });
                }

            }
        }
    }

    /**
     * 提取二维码的参数Type
     *
     * @param url
     * @return
     */
    public String extractPtsParam(String url) {
        // Takes the text after the first "?", or the whole string when there is none because
        // indexOf returns -1. It splits that text on "&", and the last parameter starting with
        // PTS_PREFIX wins. For example, "x?a=1&p=ABC" gives "ABC"; with no such parameter the
        // result is "".
        String rPTSType = "";
        String paramsPart = url.substring(url.indexOf("?") + 1);
        String[] params = paramsPart.split("&");
        for (String param : params) {
            param.substring(0, 2);
            if (param.startsWith(PTS_PREFIX)) {
                rPTSType = param.substring(2);
            }
        }
        return rPTSType;
    }

    /**
     * 解密
     *
     * @param password
     * @param cipherText
     * @return
     * @throws NullPointerException
     */
    public String decryptAes(String password, String cipherText) throws NullPointerException {
        // Empty arguments are rejected by throwing NullPointerException rather than returning
        // empty.
        if (password.length() == 0) {
            throw new NullPointerException("Please give Password");
        }

        if (cipherText.length() == 0) {
            throw new NullPointerException("Please give text");
        }

        String rE = "";

        try {
            // The key comes from ConverUtils, and the cipher text is Base64 decoded before
            // AES/CBC/PKCS7 decryption with a fixed 16-byte IV.
            SecretKeySpec key = ConverUtils.createAesKey(password);
            byte[] ivBytes = new byte[16];
            Arrays.fill(ivBytes, (byte)0);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            byte[] cipherTextBytes = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decryptedBytes = cipher.doFinal(cipherTextBytes);
            // new String uses the platform default charset. Any exception in this block leaves rE
            // empty, and that empty string is how shareDevice detects failure.
            rE = new String(decryptedBytes);
            String logMessage = "Decrypted: " + cipherText + " -> " + rE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rE;
    }


}
