/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday) and lets the user change
 * each item. onCreate builds the toolbar and rows. If Cons.userInfo is set, it then fetches the
 * profile from the server, stores it in Cons.userInfo and through User.saveLogin, and fills the
 * views. Tapping a row opens a child activity for nickname or gender, a date picker for birthday,
 * or a popup to choose gallery or camera. Photo results pass through CameraUtils to
 * photoUploadListener, which compresses, uploads and then sets the avatar URL. A second popup
 * handles logout by clearing the shared session state and opening the login screen.
 */
package com.ixvatia.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.qualania.ImageLoader;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.data.newiotbean.userbean.UserInfoData;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.localcache.ImageCache;
import com.ixvatia.login.LoginNewActivity;
import com.ixvatia.model.JyUser;
import com.ixvatia.util.ActivityCtrlUtil;
import com.ixvatia.util.CameraUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.ImageTools;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.ixvatia.util.User;
import com.ixvatia.util.Utils;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity之account
 */
public class MyAccount extends JyActivity implements View.OnClickListener {

    // 请求码
    public static final int REQUEST_CROP = 2;
    /**
     * Codes 100 to 102 sit above the photo codes 0 (gallery), 1 (camera) and REQUEST_CROP (2), so
     * onActivityResult can tell the two groups apart; each of these three child activities returns
     * its new value as a string extra.
     */
    public static final int REQUEST_NICKNAME = 100;
    public static final int REQUEST_GENDER = 101;
    public static final int REQUEST_PHONE = 102;

    /**
     * ImageView头像
     */
    public ImageView avatarView;

    /**
     * TextView昵称
     */
    public TextView nicknameView;

    /**
     * TextView手机号码
     */
    public TextView phoneView;

    /**
     * TextView性别
     */
    public TextView genderView;

    /**
     * 头像布局
     */
    public View avatarLayout;

    /**
     * Button确认
     */
    public Button confirmButton;

    /**
     * 选图片大弹窗标识
     */
    public boolean popupShowing = false;

    /**
     * 选图片大弹窗
     */
    public PopupWindow photoPopup;
    /**
     * 相机/相册
     */
    public String imageSource;

    //生日Edit
    public TextView birthdayView;
    // 生日弹窗对话框
    public DatePickerDialog birthdayDialog;

    /**
     * Confirm item of the logout popup, assigned in initLogoutPopup; onClick disables it on tap,
     * before the logout request is sent.
     */
    public TextView albumView;
    /**
     * Created on the first call to choiceloginout and reused on later calls.
     */
    public PopupWindow logoutPopup;
    // 选择的单图
    public File photoFile;

    /**
     * Compressed copy written by photoUploadListener; it must be assigned before uploadAvatarImage
     * runs, because that method sends this file.
     */
    public File uploadFile;

    /**
     * Profile from the latest successful fetch; it stays null until fetchUserInfo succeeds, and
     * the nickname row, birthday row and date listener all check it before acting.
     */
    public JyUser user;

    /**
     * Runs when the activity object is constructed, before onCreate. It first makes sure the icon
     * folder under external storage exists; mkdir creates only the last path level.
     */
    public MyAccount() {
        this.photoFile = new File(Environment.getExternalStorageDirectory()
                + "/joyoungicon/");
        // 如果目标文件夹不存在就创建
        if (!photoFile.isDirectory()) {
            photoFile.mkdir();
        }
        // Replaces the folder reference with a timestamped .jpg inside it. The name is fixed once
        // per activity instance, so every camera shot taken in this screen writes to the same
        // file.
        this.photoFile = new File(Environment.getExternalStorageDirectory()
                + "/joyoungicon/", generatePhotoFileName());
    }

    /**
     * 初始化视图
     */
    private void init() {
        BaseToolbar toolbar = findViewById(R.id.basetoolbar);
        // The back image closes the screen without returning a result.
        toolbar.addLeftImage(R.drawable.back_icon, v -> finish());
        toolbar.setTitle("个人资料");
        StatusBarUtil.setLightMode(this);
        toolbar.setBottomDivider(getColor2(R.color.White), 16);
        toolbar.hideBottomDivider();
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        // Lets content lay out under the status bar and draws dark status icons, matching the
        // white status bar color set just above.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(toolbar);
        RelativeLayout birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        avatarView = (ImageView) findViewById(R.id.view_icon);
        nicknameView = (TextView) findViewById(R.id.view2_icon2);
        genderView = (TextView) findViewById(R.id.view3_man);
        birthdayView = (TextView) findViewById(R.id.birthday_view4_text2);
        avatarLayout = findViewById(R.id.headimage_layout);
        View nickNameLayout = findViewById(R.id.name_layout);
        RelativeLayout genderLayout = (RelativeLayout) findViewById(R.id.sex_layout);

        // All four rows share onClick, which dispatches on the view id.
        avatarLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
    }

    /**
     * Wires the gallery, camera and cancel items of the photo popup. imageSource is set before the
     * permission step ("1" gallery, "2" camera) because the granted callback in
     * openPhotoSourceWithPermissions reads it to decide what to open.
     */
    private void initPop(View contentView) {
        TextView tv_select_gallery = (TextView) contentView
                .findViewById(R.id.albums);
        TextView tv_select_camera = (TextView) contentView
                .findViewById(R.id.photograph);
        View btn_pick_photo_cancel = contentView.findViewById(R.id.cancel);
        tv_select_gallery.setOnClickListener(view -> {
            imageSource = "1";
            // The gallery path checks only storage permission, while the camera path checks camera
            // and storage together.
            openGalleryWithPermission();

            // The popup is dismissed after the request starts; any permission dialog or picker
            // belongs to the activity, not to the popup.
            photoPopup.dismiss();
        });
        tv_select_camera.setOnClickListener(view -> {
            imageSource = "2";
            openPhotoSourceWithPermissions();
            photoPopup.dismiss();
        });
        btn_pick_photo_cancel.setOnClickListener(view -> photoPopup.dismiss());
    }

    /**
     * 将用户信息显示到界面
     */
    private void showUserInfo() {
        // Has no effect while user is null. The avatar URL is read from Cons.userInfo, which
        // fetchUserInfo sets to the same object as user.
        if (user != null) {
            ImageLoader.getInstance().displayImageWithPlaceholder(this, Cons.userInfo.getUimgUrl(), avatarView, R.drawable.default_user_profile);
            nicknameView.setText(user.getNickname());
            // Gender code 0 shows female, 1 shows male, and any other value shows the prompt; for
            // example, a server gender of "1" is parsed to 1 and shown as 男.
            switch (user.getGender()) {
                case 0:
                    genderView.setText("女");
                    break;

                case 1:
                    genderView.setText("男");
                    break;

                default:
                    genderView.setText("请选择");
                    break;
            }

            // Only a null birthdate shows the prompt; an empty string is set as the text, so the
            // row appears blank.
            if (user.getBirthdate() != null)
                birthdayView.setText(user.getBirthdate());
            else
                birthdayView.setText("请选择");
        }
    }

    /**
     * 生成照片文件名称 若在同1秒钟内，这里通常会导致前面的图片被后面的覆盖
     */
    public static String generatePhotoFileName() {
        // Produces the literal IMG, an underscore, an eight-digit date, an underscore, a six-digit
        // time and ".jpg", using the device's default locale and time zone.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void fetchUserInfo() {
        // Requires Cons.userInfo to be non-null, since its id is read here; loadUser shows the
        // loading dialog first, and both callbacks dismiss it.
        new JYHttpDS1().getUserInfo(Cons.userInfo.getId(), new JYHttpDS1.LorvirexCallBack<BaseResult<UserInfoData>>() {
            @Override
            public void Success(BaseResult<UserInfoData> result) {
                LoadingDialog.dismissLoading();
                // A null result only closes the dialog; nothing is shown and no error is reported.
                if (result != null) {
                    if (result.getCode() == 0) {
                        UserInfoData userInfoData = result.getData();

                        JyUser loadedUser = new JyUser();
                        loadedUser.setBirthdate(userInfoData.getBirthdate());
                        loadedUser.setCreatetime(userInfoData.getBirthdate());
                        loadedUser.setEmail(userInfoData.getEmail());
                        try {
                            // Gender arrives as a string; Integer.parseInt throws
                            // NumberFormatException for null, "" or text such as "m", so any of
                            // these stores 0, which showUserInfo then displays as female.
                            loadedUser.setGender(Integer.parseInt(userInfoData.getGender()));
                        } catch (NumberFormatException e) {
                            loadedUser.setGender(0);
                        }
                        loadedUser.setUimgUrl(userInfoData.getImg_url());
                        loadedUser.setId(userInfoData.getId());

                        loadedUser.setPasswd(userInfoData.getPasswd());
                        loadedUser.setMobile_id(userInfoData.getMobile_id());
                        try {
                            // Version is parsed the same way, and an unparsable value becomes 0.
                            loadedUser.setVersion(Integer.parseInt(userInfoData.getVersion()));
                        } catch (NumberFormatException e) {
                            loadedUser.setVersion(0);
                        }
                        loadedUser.setUname(userInfoData.getUname());
                        // The ubid field is filled from the mobile id, the same source as
                        // setMobile_id above.
                        loadedUser.setUbid(userInfoData.getMobile_id());
                        loadedUser.setSourcetype(userInfoData.getSourcetype());
                        loadedUser.setOpenid3rd(userInfoData.getOpenid3rd());
                        loadedUser.setNickname(userInfoData.getNickname());
                        loadedUser.setMobilenum(userInfoData.getMobilenum());
                        loadedUser.setIsModifyNickname(userInfoData.is_modify_nickname());
                        // The session fields are copied from the current Cons.userInfo so they survive
                        // replacing it with loadedUser.
                        loadedUser.setSessionKey(Cons.userInfo.getSessionKey());
                        loadedUser.setDataKey(Cons.userInfo.getDataKey());
                        loadedUser.setSessionId(Cons.userInfo.getSessionId());
                        // Replaces the shared object, so any code that reads Cons.userInfo
                        // afterwards sees the fresh profile.
                        Cons.userInfo = loadedUser;
                        User.saveLogin(loadedUser, getApplicationContext());
                        // user must be set before showUserInfo, which does nothing while user
                        // is null.
                        user = loadedUser;
                        showUserInfo();
                    } else {
                        // A non-zero code leaves the views unchanged and passes the result to
                        // T.showResultError.
                        T.showResultError(MyAccount.this, result);
                    }
                }
            }

            @Override
            public void failed(String error) {
                // On failure, only the dialog is closed; the views keep their previous contents.
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * 自定义的打开图库方法
     */
    private void pickImageFromGallery() {
        // Opens the system image picker over external images with request code 0, which
        // onActivityResult routes to CameraUtils together with photoFile.
        Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");

        innerIntent.putExtra("return-data", false);
        startActivityForResult(innerIntent, 0);
    }

    /**
     * With no Cons.userInfo there is no request and no loading dialog, so the fields keep their layout
     * defaults.
     */
    private void loadUser() {
        if (Cons.userInfo != null) {
            LoadingDialog.showSafely(this);
            fetchUserInfo();
        }
    }

    /**
     * Handles a date picked in birthdayDialog. The picker's month is zero-based, and Calendar.set
     * takes the same zero-based month, so no adjustment is needed here. A null user makes this a
     * no-op.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
        if (user == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth);

        final String dateText = DateFormat.format("yyyy-MM-dd", cal).toString();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        String daystring = sdf.format(new Date(System.currentTimeMillis()));// 当前的日期及时间
        // Both strings are fixed-width, zero-padded yyyy-MM-dd, so string order matches date
        // order; today compares as 0 and is rejected along with any future date.
        if (dateText.compareTo(daystring) >= 0) {
            T.showToast(MyAccount.this,"请输入合适的时间");
            return;
        }

        // Inside this lambda, this refers to the enclosing activity, so the loading dialog
        // attaches to the screen.
        LoadingDialog.showSafely(this);
        new JYHttpDS1().updateUserInfo(null, null, dateText, null, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> result) {
                LoadingDialog.dismissLoading();
                if (result != null && result.getCode() == 0) {
                    // Only the label is updated; user keeps its old birthdate, and the cached
                    // birthdayDialog keeps whatever date was last picked in it.
                    birthdayView.setText(dateText);
                } else if (result != null) {
                    T.showResultError(MyAccount.this, result);
                }
            }

            @Override
            public void failed(String error) {
                LoadingDialog.dismissLoading();
            }
        });

    };

    /**
     * 调用摄像头拍照
     */
    private void launchCamera() {
        // Wraps photoFile in a content Uri; the authority string must match the FileProvider
        // declared for the app, or getUriForFile throws. The camera app writes the full-size image
        // there, and the result returns with request code 1.
        Uri uri = FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // set the image file
        startActivityForResult(intent, 1);
    }

    /**
     * Uploads in two chained steps: first the file, then a profile update with the first URL
     * returned. The loading dialog stays up through both steps and is dismissed on each success,
     * error and failure path.
     */
    private void uploadAvatarImage() {
        LoadingDialog.showSafely(this);
        new JYHttpDS1().uploadFile(uploadFile, new JYHttpDS1.LorvirexCallBack<BaseResult<List<String>>>() {
            @Override
            public void Success(BaseResult<List<String>> result) {
                if (result != null && result.getCode() == 0) {
                    String imgUrl = result.getData().get(0);
                    new JYHttpDS1().updateUserInfo(null, null, null, imgUrl, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                        @Override
                        public void Success(BaseResult<Object> result1) {
                            if (result1 != null && result1.getCode() == 0) {
                                LoadingDialog.dismissLoading();
                                T.showToast(MyAccount.this,"头像上传成功");
                                // Must precede the display call, which reads the URL back from
                                // Cons.userInfo.
                                Cons.userInfo.setUimgUrl(imgUrl);
                                User.saveLogin(Cons.userInfo,MyAccount.this);
                                // Event 778 carries the new avatar URL to EventBus subscribers
                                // elsewhere in the app.
                                EventBus.getDefault().post(new MsgEvent(778,imgUrl));
                                ImageLoader.getInstance().displayImageWithPlaceholder(MyAccount.this, Cons.userInfo.getUimgUrl(), avatarView,
                                        R.drawable.default_user_profile);
                            }else {
                                LoadingDialog.dismissLoading();
                                if (result1 != null){
                                    T.showResultError(MyAccount.this, result1);
                                }
                            }
                        }
                        @Override
                        public void failed(String error) {
                            LoadingDialog.dismissLoading();
                        }
                    });
                }else {
                    LoadingDialog.dismissLoading();
                    if (result != null) {
                        T.showResultError(MyAccount.this, result);
                    }
                }
            }
            @Override
            public void failed(String error) {
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Shows the gallery/camera chooser full screen and centered over v's window. The popup is
     * inflated and wired only on the first call; animation, focus, background and input mode are
     * applied again before each show.
     */
    public void choiceGetPic(View v) {
        if (photoPopup == null) {
            View view = this.getLayoutInflater().inflate(
                    R.layout.pop_select_photo, null);
            photoPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            initPop(view);
        }
        photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        photoPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Same pattern as choiceGetPic but with the logout layout; its two items are handled in
     * onClick by view id.
     */
    public void choiceloginout(View v) {

        if (logoutPopup == null) {
            View view = this.getLayoutInflater().inflate(R.layout.pop_select_photo_layout, null);
            logoutPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            initLogoutPopup(view);
        }
        logoutPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        logoutPopup.setFocusable(true);
        logoutPopup.setBackgroundDrawable(new BitmapDrawable());
        logoutPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        logoutPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void openPhotoSourceWithPermissions() {
        // 获取写权限
        boolean isGranted_write = (getPackageManager().checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED);
        // 获取CAMERA权限
        boolean isGranted_camera = (getPackageManager().checkPermission(
                "android.permission.CAMERA", getPackageName()) == PackageManager.PERMISSION_GRANTED);
        // Both camera and storage permission must already be granted to skip the prompt;
        // imageSource then picks the gallery or the camera directly.
        if (isGranted_camera && isGranted_write) {
            if ("1".equals(imageSource)) {
                pickImageFromGallery();
            } else {
                launchCamera();
            }
        } else {
            // Explains the need and, on the positive button, requests both permissions through
            // requestPermissionsWithCallbacks: the first lambda runs on grant, the second shows a
            // toast on denial. Both return null to satisfy the callback type.
            new AlertDialog.Builder(this)
                    .setTitle("允许\"爱下厨\"使用摄像头和访问照片、视频、和音频文件?")
                    .setMessage("爱下厨想访问您的”摄像头”和照片、视频、音频等媒体文件，用来扫描二维码配网家电、产品注册、延保服务、维修保养 服务等的条形码、二维码及图片扫描,更换头像 、动态或评论发布、上传食谱、购买凭证/问题反 馈/维修保养服务的照片/视频拍摄上传！")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.cancel();
                        requestPermissionsWithCallbacks(
                                (List<String> perms) -> {

                                    if ("1".equals(imageSource)) {
                                        pickImageFromGallery();
                                    } else {
                                        launchCamera();
                                    }
                                    return null;
                                },
                                (List<String> perms) -> {
                                    ToastUtils.show("请开启”摄像头”和存储权限，当前操作需要拍照和读取照片");
                                    return null;
                                },
                                new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}
                        );
                    })
                    .setNegativeButton("我再想想", (dialog, which) -> dialog.cancel()).show();

        }
    }

    /**
     * Gallery-only variant: only storage permission is checked and requested, then
     * pickImageFromGallery runs.
     */
    public void openGalleryWithPermission() {
        // 获取写权限
        boolean isGranted_write = (getPackageManager().checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (!isGranted_write) {
            new AlertDialog.Builder(this)
                    .setTitle("允许\"爱下厨\"访问照片、视频、和音频文件?")
                    .setMessage("爱下厨想访问您的照片、视频、音频等媒体文件，以编辑或管理媒体内容")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.cancel();
                        requestPermissionsWithCallbacks(
                                (List<String> perms) -> {
                                    pickImageFromGallery();
                                    return null;
                                },
                                (List<String> perms) -> {
                                    ToastUtils.show("请开启存储访问权限，当前操作需要读取照片！");
                                    return null;
                                },
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}
                        );
                    })
                    .setNegativeButton("我再想想", (dialog, which) -> dialog.cancel()).show();
        } else {
            pickImageFromGallery();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Event 779 is posted for every successful result, before the
        // switch, whatever the request code.
        if (resultCode == RESULT_OK) {
            EventBus.getDefault().post(new MsgEvent(779,""));
            switch (requestCode) {
                case REQUEST_NICKNAME:
                    // Assumes data is non-null for the three child-activity codes, since the
                    // extras are read without a check.
                    String nickname = data.getStringExtra("nickname");
                    nicknameView.setText(nickname);
                    break;

                case REQUEST_GENDER:
                    String gender = data.getStringExtra("gender");
                    genderView.setText(gender);
                    break;

                case REQUEST_PHONE:
                    String phone = data.getStringExtra("phoneNum");
                    phoneView.setText(phone);
                    break;


                // Gallery (0), camera (1) and crop (2) results all go to CameraUtils with the same
                // photoFile; CameraUtils reports a ready image through photoUploadListener.
                case 0:
                case 1:
                case REQUEST_CROP:
                    CameraUtils.handlePhotoResult(this, photoFile, requestCode, data, photoUploadListener);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_layout:

                // Logs an analytics event before the nickname screen opens, even when user is null
                // and nothing else happens.
                JYUmOnlineStatistics.logEventWithParam(MyAccount.this, "Me", "UserProfile", "Nickname");
                if (user != null) {
                    Intent intent = new Intent(this, NewNameActivity.class);
                    // Passes the current nickname so the child screen can prefill it; the new name
                    // comes back under the "nickname" extra.
                    intent.putExtra("name", user.getNickname());
                    startActivityForResult(intent, REQUEST_NICKNAME);
                    return;
                }
                return;
            case R.id.sex_layout:
                startActivityForResult(new Intent(this, SexChangeActivity.class), REQUEST_GENDER);
                return;
            case R.id.birthday_layout:

                JYUmOnlineStatistics.logEventWithParam(MyAccount.this, "Me", "UserProfile", "Birthday");
                // The dialog is built once. It is seeded from user's birthdate split on "-" as
                // year, month and day, with one subtracted from the month because DatePickerDialog
                // months are zero-based (07 becomes 6); otherwise it starts at today. Later taps
                // reshow the same dialog.
                if (birthdayDialog == null) {
                    if (user == null || user.getBirthdate() == null || user.getBirthdate().equals("")) {
                        Calendar c = Calendar.getInstance();
                        birthdayDialog = new DatePickerDialog(this, dateSetListener,
                                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                                c.get(Calendar.DATE));
                    }else {
                        String[] temp = user.getBirthdate().split("-");
                        birthdayDialog = new DatePickerDialog(this, dateSetListener,
                                Integer.parseInt(temp[0]), Integer.parseInt(temp[1])-1,
                                Integer.parseInt(temp[2]));
                    }
                    birthdayDialog.show();
                } else if (!birthdayDialog.isShowing())
                    birthdayDialog.show();
                break;
            // Logout sends the request but clears local state without waiting for it: session key
            // and Cons.userInfo are nulled, the saved login is cleared, the login screen is
            // started and all tracked activities are finished. clearModuleSet runs only if the
            // server later reports code 0.
            case R.id.tv_select_album:
                albumView.setEnabled(false);
                new JYHttpDS1().logout(new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                    @Override public void Success(BaseResult<Object> result) {
                        if (result.getCode() == 0) {
                            DeviceUpdataUtils.getInstance().clearModuleSet();
                        }
                    }
                    @Override public void failed(String error) { }
                });
                logoutPopup.dismiss();
                Cons.sessionKey = null;
                Cons.userInfo = null;
                User.clearLogin(this);
                Intent intent = new Intent(this, LoginNewActivity.class);
                JYUmOnlineStatistics.logOff();
                startActivity(intent);
                ActivityCtrlUtil.finishAll();
                finish();
                break;
            case R.id.tv_select_cancel:
                logoutPopup.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account);
        // init runs before loadUser because showUserInfo writes into the views that init looks up.
        init();
        loadUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When popupShowing is set, back dismisses the photo popup and clears the flag instead of
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupShowing) {
            photoPopup.dismiss();
            this.popupShowing = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives the local path of the chosen or captured image, decodes it, compresses it and saves
     * a copy through ImageCache under the same file name, then uploads that copy. A null saved
     * path skips the upload silently; any exception is printed and nothing is uploaded.
     */
    public DiyCookPhotoUpload.PhotoUploadListener photoUploadListener = new DiyCookPhotoUpload.PhotoUploadListener() {


        @Override
        public void onSuccess(String selectFromLocalPath) {
            File selectedFile = new File(selectFromLocalPath);    //通过，后面的file则是实际的本机图片
            Bitmap uploadBitmap = ImageTools.decodeBitmapFile(selectFromLocalPath);
            try {
                String path = ImageCache.saveToExternalStorage(Utils.compressBitmapToStream(uploadBitmap), getApplicationContext(), selectedFile.getName());

                if (path != null) {
                    uploadFile = new File(path);
                    uploadAvatarImage();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
        }
    };


    /**
     * Both popup items route to this activity's onClick, which tells them apart by id.
     */
    private void initLogoutPopup(View view) {

        albumView = (TextView) view.findViewById(R.id.tv_select_album);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_select_cancel);

        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }
}
