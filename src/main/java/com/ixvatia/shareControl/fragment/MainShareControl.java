/*
 * Builds a QR code for sharing one device. onViewCreated reads did, name, place and mdcode from
 * the arguments and asks shareDevice for a code. It packs did, dname, place and that code into a
 * JSON string, encrypts it with AES and renders the Base64 text as a 600 by 600 QR bitmap. When
 * mdcode matches a module in the display module list, that module's image is loaded and drawn in
 * the centre; otherwise the code is plain. The loading dialog shown in onCreateView is dismissed
 * by showQrLayout, by a failed request, or when the fragment is hidden.
 */
package com.ixvatia.shareControl.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualania.ImageLoader;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.data.ShareCodeInfo;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.shareControl.ShareControlActivity;
import com.ixvatia.shareControl.other.MessageEvent;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MainShareControl extends ShareControlBase {

    private View rootView;
    private BaseToolbar toolbar;
    private ImageView qrImageView;
    private LinearLayout noControlLayout;
    private LinearLayout controlQrLayout;
    /**
     * Copied from the arguments in onViewCreated and written into the QR payload; place falls back
     * to an empty string when the key is absent.
     */
    private String did;
    private String deviceName;
    private String place;
    private String mdcode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sharecontrol_main, container, false);
        bindViews();
        initToolbar();
        LoadingDialog.showDialog(getActivity());
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is hidden when another screen, such as MemberManagement, is pushed over it.
        // On return both layouts are hidden and the QR layout reappears after the delay, showing
        // the bitmap already set in qrImageView.
        if(hidden){
            LoadingDialog.dismissLoading();
        }else {
            noControlLayout.setVisibility(View.GONE);
            controlQrLayout.setVisibility(View.GONE);
            showQrLayout();
        }
    }

    private void initToolbar() {
        // arguments is an inherited field. The member screen below is handed the same bundle, so
        // it sees did, name, place, number and mdcode.
        String number = arguments.getString(ShareControlActivity.EXTRA_NUMBER);
        toolbar.setTitle("设备共享");
        // A number of exactly "0" gets an empty right text with no action; null or any other value
        // gets the member button.
        if (number != null && number.equals("0")) {
            toolbar.addRightText("", null);
        } else {
            toolbar.addRightText("成员", v -> {
                MemberManagement fragment = new MemberManagement();
                fragment.setArguments(arguments);
                EventBus.getDefault().post(new MessageEvent(fragment, true));
            });
        }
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
    }
    private void bindViews() {
        toolbar = rootView.findViewById(R.id.basetoolbar);
        qrImageView = rootView.findViewById(R.id.iv_qrc);
        noControlLayout = rootView.findViewById(R.id.ll_noControl);
        controlQrLayout = rootView.findViewById(R.id.ll_showControlQRC);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so toolbar is already bound, and the device name replaces the
        // title set in initToolbar.
        Bundle arg = arguments;
        if (arg != null) {
            did = arg.getString(ShareControlActivity.EXTRA_DID);
            deviceName = arg.getString(ShareControlActivity.EXTRA_DNAME);
            mdcode = arg.getString(ShareControlActivity.EXTRA_MDCODE);
            place = arg.getString(ShareControlActivity.EXTRA_PLACE, "");
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "Devicesharing", "ClickDeviceSharing", deviceName);
            toolbar.setTitle(deviceName);
        }
        new JYHttpDS1().shareDevice(did, new JYHttpDS1.LorvirexCallBack<BaseResult<ShareCodeInfo>>() {
            @Override
            public void Success(BaseResult<ShareCodeInfo> shareCodeInfoBaseResult) {
                // A nonzero code leaves the screen as it is.
                if (shareCodeInfoBaseResult.getCode() == 0) {
                    try {
                        JSONObject content = new JSONObject();
                        try {
                            content.put("did", did);
                            content.put("dname", deviceName);
                            content.put("place", place);
                            content.put("code", shareCodeInfoBaseResult.getData().getVcode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The whole JSON text, with the keys did, dname, place and code, is
                        // encrypted. If encryption fails, encryptAes returns an empty string, and
                        // setQrCode then draws nothing.
                        String encryptString = encryptAes("SHARE_KEY_PLACEHOLDER", content.toString());
                        boolean drawn = false;
                        // drawn records that an asynchronous image load has taken over drawing.
                        // The loop stops at the first module whose mdcode equals this one.
                        if (mdcode != null) {
                            List<ModuleInfo> mModuleList = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                            for (ModuleInfo obj : mModuleList) {
                                if (obj.getMdcode().equals(mdcode)) {
                                    drawn = true;
                                    // The QR is drawn and revealed only when the image arrives. A
                                    // null drawable gives a null logo, so a plain code is drawn.
                                    ImageLoader.getInstance().loadDrawableAsync(getActivity(), obj.getModelimage(), 0, drawable -> {
                                        Bitmap bitmap = drawableToBitmap(drawable);
                                        setQrCode(encryptString, bitmap);
                                        showQrLayout();
                                    });
                                    break;
                                }
                            }
                        }
                        // With no mdcode, or no matching module, the code is drawn at once without
                        // a logo.
                        if (!drawn) {
                            setQrCode(encryptString, null);
                            showQrLayout();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void failed(String msg) {
                LoadingDialog.dismissLoading();
                // getActivity returns null once the fragment is detached, so the toast is shown
                // only while it is still attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Renders the drawable at its intrinsic size. Translucent drawables get ARGB_8888 to keep
     * alpha, and opaque ones the smaller RGB_565.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null; // the model's image did not load: the code goes without a logo
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void showQrLayout() {
        LoadingDialog.dismissLoading();
        // The dialog is dismissed at once and again when the layout becomes visible one second
        // later.
        new Handler().postDelayed(() -> {
            controlQrLayout.setVisibility(View.VISIBLE);
            LoadingDialog.dismissLoading();
        }, 1000);
    }

    /**
     * Uses AES in CBC mode with PKCS7 padding, a key from ConverUtils.createAesKey and a fixed
     * 16-byte IV. Base64.DEFAULT inserts line breaks into long output, and those become part of
     * the QR text. Any exception is printed and an empty string is returned.
     */
    public String encryptAes(String password, String data) throws NullPointerException {
        if(password.length() == 0 || password == null) throw new NullPointerException("Please give Password");
        if(data.length() == 0 || data == null) throw  new NullPointerException("Please give text");
        try{
            // 创建AES的Key生产者
            SecretKeySpec secretKeySpec = ConverUtils.createAesKey(password);
            byte[] rawText = data.getBytes(StandardCharsets.UTF_8);
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] result = cipher.doFinal(rawText);
            return Base64.encodeToString(result, Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设置二维码
     * share二维码
     * @param str
     */
    public void setQrCode(String str, Bitmap logo) {
        //判空必须有
        try {
            // Null or empty text returns early and leaves the previous image in place.
            if (str == null || "".equals(str) || str.length() < 1) {
                return;
            }
            //设置参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维码矩阵信息
            QRCodeWriter writer = new QRCodeWriter();
            // Each cell of the 600 by 600 matrix becomes one pixel. Set bits are black and clear
            // bits white, stored row by row at index i * 600 + j; for example, x = 5 in row 2
            // lands at 1205. The UTF-8 hint keeps non-ASCII text intact.
            BitMatrix bm = writer.encode(str, BarcodeFormat.QR_CODE, 600, 600, hst);
            //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[600 * 600];
            for (int i = 0; i < 600; i++) {
                for (int j = 0; j < 600; j++) {
                    if (bm.get(j, i)) {
                        //记录黑块信息
                        pixels[i * 600 + j] = Color.BLACK;
                    } else {

                        pixels[i * 600 + j] = Color.WHITE;
                    }
                }
            }
            //通过像素生成二维码bitmap
            Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 600, 0, 0, 600, 600);
            Bitmap b = overlayLogo(bitmap, logo);//增加logo
            qrImageView.setImageBitmap(b);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * 在二维码中间添加Logo图案
     */
    private Bitmap overlayLogo(Bitmap qrbitmap, Bitmap logo) {
        // A null logo returns the plain code.
        if (logo == null) {
            return qrbitmap;
        }
        int qrBmpWidth = qrbitmap.getWidth();
        int qrBmpHieght = qrbitmap.getHeight();
        int ratio = 1;
        // The logo is cropped and scaled to a sixth of each side, 100 by 100 for the 600-pixel
        // code, and drawn centred at (250, 250). OPTIONS_RECYCLE_INPUT recycles the original logo
        // bitmap.
        logo = ThumbnailUtils.extractThumbnail(logo, qrBmpWidth * ratio / 6, qrBmpHieght  * ratio / 6, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        Bitmap bitmap = Bitmap.createBitmap(qrBmpWidth, qrBmpHieght, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(qrbitmap, 0, 0, null);
        canvas.drawBitmap(logo, (qrBmpWidth - logo.getWidth()) / 2, (qrBmpHieght- logo.getHeight()) / 2, null);
        canvas.save();
        canvas.restore();
        if (bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Returns a fixed drawable resource id.
     */
    private int getLogoResId() {
        return R.drawable.home_content1;
    }
}
