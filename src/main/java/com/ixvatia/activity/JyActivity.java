/*
 * Abstract base for the activities shown here. In onCreate it starts push only after a stored user
 * agreement. When LorvirexApplication.currentState is -1 it relaunches the app's launch screen;
 * otherwise it registers the activity with AppManager, ActivityCtrlUtil and EventBus, and
 * onDestroy undoes those registrations. It pins resources to a default configuration, reapplies
 * light status-bar flags on every onStart and reports pause and resume to Umeng analytics.
 * Permission helpers wrap AndPermission and open the settings page when a permission is
 * permanently denied. Share helpers first store the title, description, URL, thumbnail and
 * listener in fields, then open a Umeng ShareAction whose callbacks translate the platform into
 * the app's own SHARE_MEDIA and call the stored listener.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.application.UmShareListener;
import com.ixvatia.util.ActivityCtrlUtil;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.Eyes;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.NfcUtils;
import com.ixvatia.util.SPUtils;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class JyActivity  extends RxAppCompatActivity {
    /**
     * Simple name of the runtime subclass, for example KT06dActivity, computed once per instance.
     */
    public final String className = this.getClass().getSimpleName();
    /**
     * Request code passed when the permission settings page is opened from the helpers below.
     */
    public static final int PERMISSION_REQUEST_CODE = 1557;
    //分享
    public UmShareListener shareListener;
    /**
     * Filled by startShareWithFile or startShareWithUrl just before a share opens. The share
     * methods read these fields rather than parameters, so each new share overwrites the values of
     * the previous one.
     */
    public String shareTitle, shareDescription, shareUrl;
    /**
     * UM分享专用，分享URL图片地址
     */
    public String shareThumbUrl;

    /**
     * Local image used as the thumbnail by startShareWithFile; when it is null, the card is shared
     * without one.
     */
    public File shareThumbFile;
    /**
     * Platforms offered in every share panel; these are exactly the three that the notify methods
     * translate.
     */
    public SHARE_MEDIA[] shareMediaList = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
    //NFC
    public NfcUtils nfcUtils;
    //设备数据KEY
    public static final String DEV_DATA_KEY = "dev_data";

    /**
     * Matches 8 to 18 characters: a letter, then any one character, then 6 to 16 word characters
     * or listed symbols. Lookaheads, checked after the first letter, require at least one of
     * !@#$%^&*~_ and one digit. Example: a1!bcdef passes (a, then 1, then !bcdef), while abcdefgh
     * fails for lack of a digit and a symbol.
     */
    public static final String PASSWORD_PATTERN = "^[A-Za-z]{1}(?=.*[!@#$%^&*~_])(?=.*\\d).[\\w!@#$%^&*~]{6,16}$";
    public static final String PASSWORD_WEAK_MESSAGE = "您的密码不够安全，请根据要求设置密码";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push start-up runs only once the stored userAgreement flag is true; with nothing stored,
        // the default false skips it.
        if ((Boolean) SPUtils.getPreference(this, "userAgreement", false)){
            PushAgent.getInstance(this).onAppStart();
        }


        //判断当前应用的进程状态
        if (LorvirexApplication.currentState == -1) {
            //如果当前APP被回收过，则重新打开应用的启动页面
            Intent intent = this.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(this.getBaseContext().getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            this.startActivity(intent);
            // Returning here skips the registrations below. A subclass's onCreate still runs its
            // own code after super.onCreate returns.
            return;
        }
        // AppManager, ActivityCtrlUtil and EventBus registration happen only after the relaunch
        // check; onDestroy removes all three.
        AppManager.getInstance().addActivity(this);
        ActivityCtrlUtil.add(this);
        // EventBus.register throws for a class without a @Subscribe method, which the inherited
        // onMessageEvent provides.
        EventBus.getDefault().register(this);

    }

    @Override
    public Resources getResources(){//重写getResource方法防止系统字体影响
        // Every call builds a fresh default Configuration (font scale 1.0 among other defaults)
        // and writes it into the shared Resources before returning them. This applies to every
        // resource lookup, including lookups made by subclasses.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after each subclass's onCreate, so the flags set here are applied last. It runs
        // again each time the activity comes back to the foreground.
        setStatusBar();
    }

    /**
     * Resolves a colour resource through ContextCompat, which also works below API 23, where
     * Context.getColor does not exist.
     */
    public int getColor2(@ColorRes int resId){
        return ContextCompat.getColor(this,resId);
    }

    /**
     * Returns shareListener as it is at call time; the anonymous share callbacks use it.
     */
    public static UmShareListener getShareListener(JyActivity jyActivity) {
        return jyActivity.shareListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //----AppManager提供的退出方式-----
        AppManager.getInstance().removeActivity(this);

        ActivityCtrlUtil.remove(this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to Umeng analytics, paired with the onResume call below; subclasses
        // that override either method must call super to keep the pair intact.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void setStatusBar() {
        StatusBarUtil.setLightMode(this);
        Eyes.setStatusBarLightMode(this, false);
        // Set after the two helper calls, so the window ends up with exactly these flags: layout
        // behind the status bar and dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 获取当前应用权限,回调+自定义内容
     *
     * @param permissions 需要动态获取的权限列表，("url1", "url2", "url3", ...)
     */
    public void requestPermissionsWithRationale(Function1<List<String>, Unit> denyCallback, String... permissions) {
        // Works like requestPermissions, but a denial that is not permanent goes to denyCallback
        // instead of a toast; the grant callback does nothing.
        requestPermissionsWithCallbacks(list -> {
            return null;
        }, list -> {
            // This lambda runs only from the else branch of requestPermissionsWithCallbacks, after
            // the same check there came out false.
            if (AndPermission.hasAlwaysDeniedPermission(JyActivity.this, permissions)) {
                // 如果有某些权限被永久拒绝
                AndPermission.with(JyActivity.this).runtime().setting().start(PERMISSION_REQUEST_CODE);
            } else {
                denyCallback.invoke(list);
            }
            return null;
        }, permissions);
    }

    /**
     * @param permissions 需要动态获取的权限列表
     */
    public void requestPermissionsWithCallbacks(Function1<List<String>, Unit> grantedCallback, Function1<List<String>, Unit> denyCallback, String... permissions) {
        // Requests all given permissions in one call. A grant passes the list to grantedCallback.
        // A denial opens the settings page if hasAlwaysDeniedPermission reports any of them, and
        // otherwise passes the list to denyCallback.
        AndPermission
                .with(this)
                .runtime()
                .permission(permissions)
                .onGranted(list -> grantedCallback.invoke(list))
                .onDenied(list -> {
                    if (AndPermission.hasAlwaysDeniedPermission(JyActivity.this, permissions)) {
                        AndPermission.with(JyActivity.this).runtime().setting().start(PERMISSION_REQUEST_CODE);
                    } else {
                        denyCallback.invoke(list);
                    }
                }).start();
    }


    /**
     * 获取当前应用权限
     *
     * @param permissions 需要动态获取的权限列表，("url1", "url2", "url3", ...)
     */
    public void requestPermissions(String... permissions) {
        // On a denial that is not permanent, a toast points the user to the app's permission
        // settings.
        requestPermissionsWithCallbacks(list -> {
            return null;
        }, list -> {
            if (AndPermission.hasAlwaysDeniedPermission(JyActivity.this, permissions)) {
                // 如果有某些权限被永久拒绝
                AndPermission.with(JyActivity.this).runtime().setting().start(PERMISSION_REQUEST_CODE);
            } else {
                ToastUtils.show("权限被拒！请前往【设置-爱下厨-权限管理】中开启。");
            }
            return null;
        }, permissions);
    }

    /**
     * 分享
     *
     * @param shareTitle       分享卡片标题
     * @param shareDescription 分享卡片内容
     * @param shareUrl         分享卡片跳转
     * @param shareThumbFile   分享卡片logo
     * @param umShareListener  分享结果回调
     */
    public void startShareWithFile(String shareTitle, String shareDescription, String shareUrl, File shareThumbFile, UmShareListener umShareListener) {
        // All arguments, including the listener, go into the shared fields first, since
        // shareWebWithThumbFile and its callbacks read only the fields.
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareUrl = shareUrl;
        this.shareThumbFile = shareThumbFile;
        this.shareListener = umShareListener;
        shareWebWithThumbFile();
    }

    public void startShareWithUrl(String shareTitle, String shareDescription, String shareUrl, String shareThumbUrl, UmShareListener umShareListener) {
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareUrl = shareUrl;
        if (shareThumbUrl != null) {
            // A thumbnail URL containing ai-cdn gets an image-processing query appended: …/a.png
            // becomes …/a.png?x-oss-process=image/resize,h_50, which requests a copy 50 pixels
            // high. Other URLs and null are stored unchanged, and null later selects the
            // no-thumbnail branches of shareWebWithUrl.
            if (shareThumbUrl.contains("ai-cdn")) {//阿里云文件
                this.shareThumbUrl = shareThumbUrl + "?x-oss-process=image/resize,h_50";
            } else
                this.shareThumbUrl = shareThumbUrl;
        } else {
            this.shareThumbUrl = shareThumbUrl;
        }
        this.shareListener = umShareListener;
        shareWebWithUrl();
    }

    /**
     * Four branches decide the UMWeb fields. The thumbnail is set only when shareThumbUrl is
     * non-null, and the description only when shareDescription is neither null nor empty. The
     * display list and the callbacks are the same in all four.
     */
    private void shareWebWithUrl() {
        if (shareThumbUrl == null) {
            if (shareDescription == null || shareDescription.equals("")) {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                new ShareAction(this).setDisplayList(shareMediaList)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // Because the listener is fetched when the callback fires, a share
                                // started later replaces the listener this one reports to.
                                notifyShareResult(share_media, getShareListener(JyActivity.this));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                notifyShareError(share_media, getShareListener(JyActivity.this));
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                notifyShareCancel(share_media, getShareListener(JyActivity.this));
                            }
                        }).open();
            } else {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                web.setDescription(shareDescription);

                new ShareAction(this).setDisplayList(shareMediaList)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                notifyShareResult(share_media, getShareListener(JyActivity.this));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                notifyShareError(share_media, getShareListener(JyActivity.this));
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                notifyShareCancel(share_media, getShareListener(JyActivity.this));
                            }
                        }).open();
            }
        } else {
            if (shareDescription == null || shareDescription.equals("")) {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                web.setThumb(new UMImage(this, shareThumbUrl));

                new ShareAction(this).setDisplayList(shareMediaList)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                notifyShareResult(share_media, getShareListener(JyActivity.this));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                notifyShareError(share_media, getShareListener(JyActivity.this));
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                notifyShareCancel(share_media, getShareListener(JyActivity.this));
                            }
                        }).open();
            } else {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                web.setDescription(shareDescription);
                web.setThumb(new UMImage(this, shareThumbUrl));

                new ShareAction(this).setDisplayList(shareMediaList)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                notifyShareResult(share_media, getShareListener(JyActivity.this));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                notifyShareError(share_media, getShareListener(JyActivity.this));
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                notifyShareCancel(share_media, getShareListener(JyActivity.this));
                            }
                        }).open();
            }
        }
    }

    /**
     * Unlike shareWebWithUrl, this always sets the description, even when it is null or empty;
     * only a null shareThumbFile changes the card, by leaving the thumbnail out.
     */
    private void shareWebWithThumbFile() {
        //保留缩略图分享
        if (shareThumbFile == null) {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setDescription(shareDescription);
            new ShareAction(this).setDisplayList(shareMediaList)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            notifyShareResult(share_media, getShareListener(JyActivity.this));
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            notifyShareError(share_media, getShareListener(JyActivity.this));
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            notifyShareCancel(share_media, getShareListener(JyActivity.this));
                        }
                    }).open();

        } else {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setDescription(shareDescription);
            web.setThumb(new UMImage(this, shareThumbFile));

            new ShareAction(this).setDisplayList(shareMediaList)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            notifyShareResult(share_media, getShareListener(JyActivity.this));
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            notifyShareError(share_media, getShareListener(JyActivity.this));
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            notifyShareCancel(share_media, getShareListener(JyActivity.this));
                        }
                    }).open();
        }
    }

    /**
     * The app's UmShareListener has no start callback, so a share's start reports nothing to it,
     * as this class's own share callbacks do.
     */
    public void onShareStart(SHARE_MEDIA shareMedia, UmShareListener listener) {
    }

    /**
     * Translates Umeng's platform into the app's umenum SHARE_MEDIA and forwards the result to the
     * listener. Only QQ, WEIXIN and WEIXIN_CIRCLE are handled, and any other platform reports
     * nothing. For those three, the listener must be non-null.
     */
    public void notifyShareError(SHARE_MEDIA shareMedia, UmShareListener listener) {
        switch (shareMedia) {
            case QQ:
                listener.onError(com.ixvatia.umenum.SHARE_MEDIA.qq);
                break;
            case WEIXIN:
                listener.onError(com.ixvatia.umenum.SHARE_MEDIA.weixin);
                break;
            case WEIXIN_CIRCLE:
                listener.onError(com.ixvatia.umenum.SHARE_MEDIA.weixincircle);
                break;
        }
    }

    /**
     * Same mapping as notifyShareError, ending in onCancel.
     */
    public void notifyShareCancel(SHARE_MEDIA shareMedia, UmShareListener listener) {
        switch (shareMedia) {
            case QQ:
                listener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.qq);
                break;
            case WEIXIN:
                listener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.weixin);
                break;
            case WEIXIN_CIRCLE:
                listener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.weixincircle);
                break;
        }
    }

    /**
     * Same mapping again, ending in onComplete when a share succeeds.
     */
    public void notifyShareResult(SHARE_MEDIA shareMedia, UmShareListener listener) {
        switch (shareMedia) {
            case QQ:
                listener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.qq);
                break;
            case WEIXIN:
                listener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.weixin);
                break;
            case WEIXIN_CIRCLE:
                listener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.weixincircle);
                break;
        }
    }

    /**
     * Empty handler that lets onCreate register every subclass on EventBus; subclasses override it
     * to act on events, which are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {

    }
}
