/*
 * Shows the screen a toaster cook ends on, and from it returns the user to a main screen, opens a
 * recipe-saving activity, or offers share, like and favorite actions for the cooked menu. The menu
 * arrives as the menuMode argument. onViewCreated reads it, and bindFinishButton sets the layout
 * and asks the presenter for one of three panels by menu code and mtype. showDone, showPending and
 * hidePending each inflate a ViewStub for their panel. Device replies reach onCmdCallBack, pass to
 * cmdResolver, and deviceHandler reacts by closing the screen or starting the save flow.
 * controlEquip is dropped in onStop and onDestroy and rebuilt by initDevice before a send, so
 * every send path checks it first.
 */
package com.lorvirex.toaster_35i6.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.toaster_35i6.activity.DiyCreateMenuActivity;
import com.lorvirex.toaster_35i6.javabean.Toaster35I6Status;
import com.lorvirex.toaster_35i6.presenter.CompletePresenter;
import com.lorvirex.toaster_35i6.presenter.ICompletePresenter;
import com.lorvirex.y18.fragment.Y18indexFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.data.jsondata.MenuState;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.Toaster35I6DeviceCMDResolve;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.LinkedList;

/**
 * Acts both as the view the presenter drives, through ICompleteView, and as the listener that
 * controlEquip reports device replies to, through OnCmdCallBack.
 */
public class CompleteFragment extends BaseFragment implements ICompleteView, OnCmdCallBack {

    /**
     * Static and volatile, so one value is shared by every instance and seen across threads. It
     * starts true, onCmdCallBack sets it false on what 3 and sets it back to true on what 4.
     */
    public static volatile boolean deviceOnline = true;

    private ImageView likeButton;
    private ImageView shareButton;
    private ImageView favoriteButton;
    private PopupWindow sharePopupWindow;

    /**
     * Set only by the save button that showPending wires. deviceHandler's what 13 branch reads it
     * to choose between opening DiyCreateMenuActivity and going back to the main fragment.
     */
    private boolean saveClicked = false;
    /**
     * True once showSharePopup has run and reset to false by hidePending. shareClickListener
     * dismisses the popup only while this is true.
     */
    private boolean sharePopupShowing = false;

    /**
     * Built once in initDevice around deviceHandler and cleared in onDestroy. onCmdCallBack
     * forwards replies only while it is non-null.
     */
    private Toaster35I6DeviceCMDResolve cmdResolver;
    /**
     * Set to null in onStop and onDestroy after this callback is removed, so each sender rebuilds
     * it through initDevice when it is null.
     */
    private ControlEquiUtlis controlEquip;
    private int actionType;
    private boolean selected;
    private ICompletePresenter presenter;

    /**
     * Filled from the menuMode argument or by menuHandler lookups. The share, like, favorite and
     * status requests read its id, name, URL and content.
     */
    private MenuModule menu;
    /**
     * Root of the inline share panel inflated by hidePending. The reply in loadMenuStatus can hide
     * one option in it.
     */
    private View shareView;

    /**
     * Handed to cmdResolver in initDevice, and msg.what selects the reaction to a device state.
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // what 1 has no break and runs into the what 6 code, so both show
                // Toaster35I6MainFragment and then close this fragment.
                case 1:
                    L.d("设备返回", "待机");
                case 6:
                    L.d("设备返回", "取消制作");
                    // The main fragment is shown before this one is removed, so the main screen is
                    // in place before the finish screen leaves.
                    if (getActivity() != null && getActivity().getSupportFragmentManager() != null){
                        FUtils.showFragment(Toaster35I6MainFragment.class, getActivity().getSupportFragmentManager());
                    }
                    closeFragment();
                    break;
                case 4:
                    L.d("设备返回", "工作完成");
                    // Only a status whose menu code is 8 brings up the save panel. A missing
                    // status, a null code or any other code changes nothing.
                    Toaster35I6Status status = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                    if (status != null && status.getMenuCode() != null) {
                        if (status.getMenuCode() == 8) {
                            showPending();
                        }
                    }
                    break;
                case 5:
                    L.d("设备返回", "工作异常");
                    break;
                case 13:
                    L.d("设备返回", "查询食谱记录");
                    if(getActivity() != null){
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6","DIY", "CreateCookbook");
                    }
                    // saveClicked is true only after the save button in showPending sent the 1003
                    // command. Without that click, this reply just goes back to the main fragment.
                    if (saveClicked) {
                        // The reported status is wrapped in a nested Bundle under saveMenuBundle
                        // for DiyCreateMenuActivity. The 00b1 command goes out, then this fragment
                        // and its activity close, and the new activity starts last.
                        Toaster35I6Status toasterStatus = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                        Intent mIntent = new Intent(getActivity(), DiyCreateMenuActivity.class);
                        Bundle mbBundle = new Bundle();
                        mbBundle.putSerializable("toasterStatus", toasterStatus);
                        mIntent.putExtra("saveMenuBundle", mbBundle);
                        byte[] cookCmd = CommandUtils.buildCommand(null, ConverUtils.hexToBytes("00b1"));
                        // controlEquip may have been set to null by onStop, so it is rebuilt
                        // before sending.
                        if (controlEquip == null) initDevice();
                        controlEquip.sendCmd(cookCmd);
                        closeFragment();
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                        startActivity(mIntent);
                    } else {
                        if (getActivity() != null) {
                            FUtils.showFragment(Toaster35I6MainFragment.class, getActivity().getSupportFragmentManager());
                        }
                        closeFragment();
                    }
                    break;
                default:
                    L.d("设备返回", "未知状态");
                    break;
            }
        }
    };

    /**
     * Filled by an instance initializer in an anonymous LinkedList subclass, which is why it
     * carries a serialVersionUID. onViewCreated hands the four entries to the title bar as its
     * menu.
     */
    LinkedList<String> titleMenuItems = new LinkedList<String>() {
        private static final long serialVersionUID = 2383846286916491221L;
        {
            add("修改设备名");
            add("产品介绍");
            add("食谱管理");
            add("删除设备");
        }
    };
    /**
     * Resolves menu from an id. what 0 searches localMenus, then myMenus, then the network. what
     * 9999 takes a ready MenuModule from the selectMenu entry.
     */
    private Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0:
                    String menuCode = null;
                    if (bundle != null) {
                        menuCode = bundle.getString("menuId");
                    }
                    if (menuCode != null) {
                        // Each entry that does not match before the match sets menu to null, so
                        // after the loop menu is the match or null. With an empty localMenus the
                        // loop does not run and menu keeps its earlier value, and a non-null value
                        // then skips the myMenus search.
                        for (int i = 0; i < Toaster35I6MainFragment.localMenus.size(); i++) {
                            if (menuCode.equalsIgnoreCase(Toaster35I6MainFragment.localMenus.get(i).getMuneCode())) {
                                CompleteFragment.this.menu = Toaster35I6MainFragment.localMenus.get(i);
                                break;
                            } else {
                                CompleteFragment.this.menu = null;
                            }
                        }
                    }
                    if (menu == null && menuCode != null) {
                        // Reached only when localMenus had no match. The comparison ignores case,
                        // so the ids A1 and a1 match.
                        for (int i = 0; i < Toaster35I6MainFragment.myMenus.size(); i++) {
                            if (menuCode.equalsIgnoreCase(Toaster35I6MainFragment.myMenus.get(i).getMuneCode())) {
                                CompleteFragment.this.menu = Toaster35I6MainFragment.myMenus.get(i);
                                break;
                            }
                        }
                    }
                    // An id of 0 is never fetched. Any other id that no list matched is passed
                    // with this handler to dowondNetMenu.
                    if (menu == null && (menuCode != null && !menuCode.equalsIgnoreCase("0"))) {
                        dowondNetMenu(menuCode, this);
                    }
                    break;
                case 9999:
                    if (bundle != null) {
                        menu = (MenuModule) bundle.getSerializable("selectMenu");
                    }
                    break;
            }
        }
    };

    /**
     * Used by both the popup from showSharePopup and the inline panel from hidePending. The
     * WEIXIN, WEIXIN_CIRCLE and QQ branches dismiss the popup only when sharePopupShowing is true,
     * then start the share.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(getActivity() != null){
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Finishpage","Share");
            }
            switch (v.getId()){
                case R.id.diy35i6_share_wechat:
                    if (CompleteFragment.this.sharePopupShowing) {
                        sharePopupWindow.dismiss();
                    }
                    shareMenu(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.diy35i6_share_wxcircle:
                    if (CompleteFragment.this.sharePopupShowing) {
                        sharePopupWindow.dismiss();
                    }
                    shareMenu(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;

                case R.id.diy35i6_share_qq:
                    if (CompleteFragment.this.sharePopupShowing) {
                        sharePopupWindow.dismiss();
                    }
                    shareWebToQQ();
                    break;
                case R.id.diy35i6_share_sina:

                    if (CompleteFragment.this.sharePopupShowing) {
                        sharePopupWindow.dismiss();
                    }
                    break;
                // Only the inline panel wires this button, because the popup hides it. Confirming
                // the dialog posts menu's id through shareMenuToLorvirex, and both other choices
                // do nothing.
                case R.id.diy35i6_share_joyong:
                    if(getActivity() != null){
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6","CookBookcooking", "Share");
                        DialogUtils.showConfirmDialog(getActivity(), "食谱分享",
                                getActivity().getResources().getString(R.string.kx35i6_sharemenu), "取消", "确定", new DialogUtils.SelectCallBack() {
                                    @Override
                                    public void selectYes() {
                                        shareMenuToLorvirex(menu.getId());
                                    }

                                    @Override
                                    public void selectNo() {

                                    }

                                    @Override
                                    public void selectNormal() {

                                    }
                                });
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the Umeng share outcomes for the ShareAction calls in shareMenu and shareWebToQQ.
     * Each outcome dismisses the loading dialog.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            LoadingDialog.dismissLoading();
            if(getActivity() != null){
                Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
            // Maps the platform to the code that sendMenuShareAction reports: WEIXIN gives 1,
            // WEIXIN_CIRCLE gives 2, QQ gives 3, and any other platform gives 0. A QQ success, for
            // example, reports 3 for menu's id.
            String sharePlatform = "0";
            switch (platform){
                case WEIXIN:
                    sharePlatform = "1";
                    break;
                case WEIXIN_CIRCLE:
                    sharePlatform = "2";
                    break;
                case QQ:
                    sharePlatform = "3";
                    break;
                default:
                    sharePlatform = "0";
                    break;
            }
            // A loading dialog is shown again right after the first was dismissed, before the
            // share report goes out.
            if(getActivity() != null){
                LoadingDialog.showSafely(getActivity());
            }
            sendMenuShareAction(menu.getId(), sharePlatform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(getActivity() != null){
                T.showToast(getActivity(), "分享失败" + platform);
            }
            LoadingDialog.dismissLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if(getActivity() != null){
                T.showToast(getActivity(), "分享取消" + platform);
            }
            LoadingDialog.dismissLoading();
        }
    };

    /**
     * 分享qq
     */
    private void shareWebToQQ() {
        String title = menu.getName();
        String targetUrl = menu.getTargeturl();
        String summary = menu.getContent();
        // Name, target URL and content must all be non-empty. Otherwise no share starts and only a
        // failure toast shows.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(targetUrl)
                && !TextUtils.isEmpty(summary)) {
            if (targetUrl != null) {
                // A target URL without Cons.DOMAIN is taken as a recipe path, so 123 becomes
                // Cons.BASE_URL plus /api/recipes/list/123. A URL that already contains the domain
                // is used as it is.
                if (!targetUrl.contains(Cons.DOMAIN)) {
                    targetUrl = Cons.BASE_URL + "/api/recipes/list/" + targetUrl;
                }
            }
            // Unlike shareMenu, no thumbnail image is attached for QQ.
            UMWeb web = new UMWeb(targetUrl);
            web.setTitle(title);
            web.setDescription(summary);
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .withMedia(web)
                    .share();
        } else {
            if(getActivity() != null){
                T.showToast(getActivity(), "分享失败");
            }
        }
    }

    /**
     * 把分享结果转交给 UMShareAPI
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getActivity() != null){
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null){
            // Created only when attached to an activity. bindFinishButton later asks it which
            // panel to show.
            presenter = new CompletePresenter(this, getActivity());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.toast35i6_complete, container, false);
    }

    @Override
    public void onDestroy() {
        // Clearing the resolver makes onCmdCallBack drop any reply that arrives later.
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        // Removes pending menuHandler messages so that none runs against the destroyed fragment.
        menuHandler.removeCallbacksAndMessages(null);
        if (controlEquip != null) {
            // Removing the callback before dropping the reference stops controlEquip from calling
            // back into this fragment.
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handles only the first back press and ignores repeats, and returns true to consume it.
        // Other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // For product type 12289 a back press only returns to Y18indexFragment. Any other type
            // first sends the 00b1 command and then returns to Toaster35I6MainFragment.
            if (Cons.getModuleInfo().getProductType().equals("12289")) {
                if(getActivity() != null){
                    FUtils.showFragment(Y18indexFragment.class, getActivity().getSupportFragmentManager());
                }
                closeFragment();
            } else {
                byte[] cmd = CommandUtils.buildCommand(null, ConverUtils.hexToBytes("00b1"));
                if (controlEquip == null) initDevice();
                controlEquip.sendCmd(cmd);
                if(getActivity() != null){
                    FUtils.showFragment(Toaster35I6MainFragment.class,getActivity().getSupportFragmentManager());
                }
                closeFragment();
            }

            return true;
        }
        return super.onKey(v, keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the callback removed while stopped, replies that arrive in that time are not
        // handled. The next send rebuilds the link through initDevice.
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device link is set up before any button here can send a command.
        initDevice();

        TitleBar titleBar = view.findViewById(R.id.mealfinish_title);
        titleBar.setLeftIcon(R.drawable.back_icon);
        titleBar.showLeftIcon();
        // Follows the same two product-type paths as the back key in onKey.
        titleBar.setLeftClickListener(titleListener -> {
            if (Cons.getModuleInfo().getProductType().equals("12289")) {
                if (getActivity() != null && getActivity().getSupportFragmentManager() != null){
                    FUtils.showFragment(Y18indexFragment.class, getActivity().getSupportFragmentManager());
                }
                closeFragment();
            } else {
                byte[] cmd1 = CommandUtils.buildCommand(null, ConverUtils.hexToBytes("00b1"));
                if (controlEquip == null) initDevice();
                controlEquip.sendCmd(cmd1);
                if (getActivity() != null && getActivity().getSupportFragmentManager() != null){
                    FUtils.showFragment(Toaster35I6MainFragment.class, getActivity().getSupportFragmentManager());
                }
                closeFragment();
            }
        });
        titleBar.setMenuItems(titleMenuItems);
        // With no arguments, menu becomes an empty MenuModule. With arguments that lack menuMode
        // it becomes null, and the tip and title below are then skipped.
        if (getArguments() != null) {
            CompleteFragment.this.menu = (MenuModule) getArguments().getSerializable("menuMode");
        } else {
            CompleteFragment.this.menu = new MenuModule();
        }
        if (menu == null || menu.getName() == null || menu.getName().equals("")) {
            menuHandler.sendEmptyMessage(1);
        }
        TextView tipView = view.findViewById(R.id.toast35i6_mealfinishtip);
        if (menu != null) {
            tipView.setText("小禾提醒您，您的" + menu.getName() + "已完成\n此刻尽享美味");
            titleBar.setTitle(menu.getName());
        }

        // Runs last because it reads menu and may inflate a panel through the presenter.
        bindFinishButton(view, presenter);

    }

    @Override
    public void showDone() {
        View view = getView();
        if (view == null || getActivity() == null) {
            return;
        }
        ViewStub viewStub = view.findViewById(R.id.toast35i6_opt2_stub);
        View root = viewStub.inflate();

        // Panels inflated from toast35i6_opt2_stub hold the like, favorite and share buttons. The
        // selected state of each button is the state the next request toggles.
        likeButton = root.findViewById(R.id.toast_post_forum);
        likeButton.setOnClickListener(v -> {
            // The button stays disabled until the request answers, which blocks duplicate
            // requests. A failed request enables it again.
            likeButton.setEnabled(false);
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Finishpage","Like");
            // The current selected state picks the request: not selected sends add, selected sends
            // del, and 2 marks it as a like.
            sendLikeOrFavorite(likeButton.isSelected(), 2);
        });

        favoriteButton = root.findViewById(R.id.toast_commit_tojoyoung);
        favoriteButton.setOnClickListener(v -> {
            favoriteButton.setEnabled(false);
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Finishpage","Favorite");
            // 1 marks it as a favorite, and the reply updates this button.
            sendLikeOrFavorite(favoriteButton.isSelected(), 1);
        });

        shareButton = root.findViewById(R.id.toast_share_tojoyoung);
        shareButton.setOnClickListener(v -> {
            // The popup anchors to shareButton, so it opens only from this panel.
            showSharePopup();
        });
    }

    /**
     * Clears MainActivity's key listener and then removes this fragment. The cast expects the host
     * activity to be a MainActivity.
     */
    public void closeFragment() {
        if(getActivity() != null){
            ((MainActivity) getActivity()).setKeyListener((KeyListenear) null);
            // The removal is skipped once the activity is destroyed, since its fragment manager
            // can no longer commit.
            if (!getActivity().isDestroyed()) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.remove(this);
                transaction.commit();
            }
        }
    }

    /**
     * Builds the popup once, as wide as the screen with wrap-content height, and keeps it for
     * later calls. Each call reapplies focus, outside touch, background and animation and shows it
     * at the bottom, anchored to shareButton.
     */
    public void showSharePopup() {
        sharePopupShowing = true;

        LayoutInflater inflater;
        if (sharePopupWindow == null && getActivity() != null) {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = null;
            if (inflater != null) {
                contentView = inflater.inflate(R.layout.kx_35i6_diycookbookshare, null);
            }

            // The screen width in pixels sets the popup's width.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            sharePopupWindow = new PopupWindow(contentView, metrics.widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (contentView != null) {
                // The popup never offers the share-to-Lorvirex option. Only the inline panel from
                // hidePending does.
                contentView.findViewById(R.id.diy35i6_share_joyong).setVisibility(View.GONE);
                contentView.findViewById(R.id.diy35i6_share_sina).setOnClickListener(shareClickListener);
                contentView.findViewById(R.id.diy35i6_share_wechat).setOnClickListener(shareClickListener);
                contentView.findViewById(R.id.diy35i6_share_wxcircle).setOnClickListener(shareClickListener);
                contentView.findViewById(R.id.diy35i6_share_qq).setOnClickListener(shareClickListener);
            }
        }
        if (sharePopupWindow != null) {
            sharePopupWindow.setFocusable(true);
            sharePopupWindow.setOutsideTouchable(true);
            // Gives the popup a background, which dismissal by an outside touch depends on.
            sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            sharePopupWindow.setAnimationStyle(R.style.sharepopwindow_anim_style);
            sharePopupWindow.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * On code 0 it shows the server message, sends the 00b1 command and returns to
     * Toaster35I6MainFragment. Any other code or a null result shows a network toast, and a failed
     * call shows nothing.
     */
    private void shareMenuToLorvirex(final String menuId) {
        new JYHttpDS1().shareMenu(menuId, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {

            @Override
            public void failed(String errer) {}

            @Override
            public void Success(BaseResult<Object> result) {

                if (result != null && result.getCode() == 0) {
                    if(getActivity() != null){
                        T.showToast(getActivity(), result.getMsg());
                        byte[] cmd = CommandUtils.buildCommand(null, ConverUtils.hexToBytes("00b1"));
                        if (controlEquip == null) initDevice();
                        controlEquip.sendCmd(cmd);
                        if (getActivity().getSupportFragmentManager() != null){
                            FUtils.showFragment(Toaster35I6MainFragment.class, getActivity().getSupportFragmentManager());
                        }
                        closeFragment();
                    }
                } else {
                    if(getActivity() != null){
                        T.showToast(getActivity(), "网络连接失败");
                    }
                }
            }
        });
    }

    /**
     * Builds each part only when it is null, so the repeated calls before sends never add a second
     * resolver or register this callback twice. controlEquip comes from ControlEquiUtlis.obtain
     * with a command built from 00b2 and the value 0.
     */
    private void initDevice(){
        if (cmdResolver == null) {
            cmdResolver = new Toaster35I6DeviceCMDResolve(deviceHandler);
        }
        if (controlEquip == null) {
            controlEquip = ControlEquiUtlis.obtain(CommandUtils.buildCommand(null, ConverUtils.hexToBytes("00b2")), 0);
            controlEquip.addCallback(this);
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // what 0 carries a device reply, and its cmd bytes and CMDStatu go to cmdResolver. what 3
        // and what 4 record offline and online in deviceOnline, and what 3 also shows a toast.
        switch (msg.what) {
            case 0: {
                Bundle bundle = msg.getData();
                byte[] cmd = bundle.getByteArray("cmd");
                CMDStatu status = (CMDStatu) bundle.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(status, cmd);
                }
                break;
            }
            case 3:
                T.showToast(getActivity(), "设备离线");
                deviceOnline = false;
                break;
            case 4:
                deviceOnline = true;
                break;
            default:
                break;

        }
    }

    /**
     * The response reads the parameters of its own call, so each reply updates the button that
     * sent the request.
     */
    private void sendLikeOrFavorite(boolean selected, int actionType) {
        this.actionType = actionType;
        this.selected = selected;

        new JYHttpDS1().addMenuCollectOrPraise(this.actionType, menu.getId(), this.selected ? "del" : "add", new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {

            @Override
            public void failed(String errer) {
                // Either outcome enables the button that sent this request again, chosen by
                // actionType: 1 for favorite, 2 for like.
                if (actionType == 1) {
                    favoriteButton.setEnabled(true);
                } else if (actionType == 2) {
                    likeButton.setEnabled(true);
                }
                if(getActivity() != null){
                    T.showToast(getActivity(), "网络连接失败");
                }
            }

            @Override
            public void Success(BaseResult<Object> result) {

                if (actionType == 1) {
                    favoriteButton.setEnabled(true);
                } else if (actionType == 2) {
                    likeButton.setEnabled(true);
                }

                // Only code 0 flips the button. A favorite that was not selected becomes selected
                // with a success toast, and a selected one is cleared with a cancel toast. Other
                // codes show the server message, and a null result shows nothing.
                if (result != null && result.getCode() == 0) {
                    if (actionType == 1) {
                        favoriteButton.setSelected(!selected);
                        if (!selected) {
                            if(getActivity() != null){
                                T.showToast(getActivity(), "收藏成功");
                            }
                        } else {
                            if(getActivity() != null){
                                T.showToast(getActivity(), "取消收藏成功");
                            }
                        }
                    } else if (actionType == 2) {
                        likeButton.setSelected(!selected);
                        if (!selected) {
                            if(getActivity() != null){
                                T.showToast(getActivity(), "点赞成功");
                            }
                        } else {
                            if(getActivity() != null){
                                T.showToast(getActivity(), "取消点赞成功");
                            }
                        }
                    }
                } else {
                    if(getActivity() != null && result != null){
                        T.showToast(getActivity(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Inflates the save panel. Its button sets saveClicked and sends the 1003 command, and
     * deviceHandler's what 13 branch acts on the reply. A second call falls into the catch and
     * changes nothing.
     */
    @Override
    public void showPending() {
        try {
            View view = getView();
            if (view == null) {
                return;
            }
            ViewStub viewStub = view.findViewById(R.id.toast35i6_save_stub);
            View saveView = viewStub.inflate();
            View save = saveView.findViewById(R.id.toast35i6_meal_finish_evaluation);
            save.setOnClickListener(v -> {
                saveClicked = true;
                if (controlEquip == null) {
                    initDevice();
                }
                controlEquip.sendCmd(CommandUtils.buildCommand(null, ConverUtils.hexToBytes("1003")));
            });
        } catch (Exception e) {
            // ignored: the stub can only be inflated once
        }
    }


    /**
     * Inflates the inline share panel, wires all five share options to shareClickListener, and
     * queries menu's state behind a loading dialog.
     */
    @Override
    public void hidePending() {

        View view = getView();
        if (view == null || getActivity() == null) {
            return;
        }
        ViewStub viewStub = view.findViewById(R.id.toast35i6_diycomplete_share);
        shareView = viewStub.inflate();
        if(getActivity() != null){
            LoadingDialog.showSafely(getActivity());
        }
        // The Lorvirex option stays visible unless this status reply hides it. shareView must
        // already be inflated when the reply arrives.
        loadMenuStatus(menu.getId());
        shareView.findViewById(R.id.diy35i6_share_joyong).setOnClickListener(shareClickListener);
        shareView.findViewById(R.id.diy35i6_share_sina).setOnClickListener(shareClickListener);
        shareView.findViewById(R.id.diy35i6_share_wechat).setOnClickListener(shareClickListener);
        shareView.findViewById(R.id.diy35i6_share_wxcircle).setOnClickListener(shareClickListener);
        shareView.findViewById(R.id.diy35i6_share_qq).setOnClickListener(shareClickListener);

        // The inline panel uses no popup, so the shared listener must not try to dismiss one.
        sharePopupShowing = false;
    }

    /**
     * Wires the finish button and chooses the layout from menu. A muneCode below 8 gives a 140dp
     * top margin and no panel. A menuCode of 8 gives an 80dp margin and the save panel. A menuCode
     * above 9 calls showDone for mtype 1 and hidePending for mtype 2, and otherwise sends 00b1 and
     * closes. A menuCode of 9 takes no branch.
     */
    private void bindFinishButton(View view, ICompletePresenter presenter) {

        Button finishButton = view.findViewById(R.id.toast35i6_meal_finish_btn);
        finishButton.setOnClickListener(v -> {
            // For product type 12289 the button returns to Y18indexFragment. Other types send the
            // 00b1 command and log the click, and this fragment stays open.
            if (Cons.getModuleInfo().getProductType().equals("12289")) {
                if (getActivity() != null && getActivity().getSupportFragmentManager() != null){
                    FUtils.showFragment(Y18indexFragment.class, getActivity().getSupportFragmentManager());
                }
                closeFragment();
            } else {
                byte[] cmd1 = CommandUtils.buildCommand(null, ConverUtils.hexToBytes("00b1"));
                if (controlEquip == null) initDevice();
                controlEquip.sendCmd(cmd1);
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Finishpage", "ISeebutton");
            }
        });
        if (menu != null && menu.getMuneCode() != null && Integer.parseInt(menu.getMuneCode()) < 8) {
            // The margins are set on the button's existing params object. Left and right are 60dp
            // each.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finishButton.getLayoutParams();
            params.setMargins(dpToPx(getActivity(), 60), dpToPx(getActivity(), 140), dpToPx(getActivity(), 60),
                    0);
        } else if (menu != null && "8".equals(menu.getMenuCode())) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finishButton.getLayoutParams();
            params.setMargins(dpToPx(getActivity(), 60), dpToPx(getActivity(), 80), dpToPx(getActivity(), 60),
                    0);
            presenter.showPending();
        } else if (menu != null && menu.getMenuCode() != null && Integer.parseInt(menu.getMenuCode()) > 9) {

            if (menu.getMtype() != null && menu.getMtype().equals("1")) {
                presenter.showDone();
            } else if (menu.getMtype() != null && menu.getMtype().equals("2")) {
                presenter.hidePending();
            } else {
                byte[] cookCmd = CommandUtils.buildCommand(null, ConverUtils.hexToBytes("00b1"));
                if (controlEquip == null) initDevice();
                controlEquip.sendCmd(cookCmd);
                closeFragment();
            }
        }
    }

    /**
     * Queries the state of menuId through JYHttpDS1.queryMenuState, and the reply checks the flow
     * status in getData().
     */
    private void loadMenuStatus(final String menuId) {
        new JYHttpDS1().queryMenuState(menuId, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuState>>() {
            @Override
            public void failed(String er) {
                LoadingDialog.dismissLoading();
            }
            @Override
            public void Success(BaseResult<MenuState> result) {
                LoadingDialog.dismissLoading();
                if (result != null && result.getCode() == 0) {
                    // Flow status 1 or 2 hides the Lorvirex share option. Any other status, or a
                    // non-zero code, leaves it shown. The loading dialog is dismissed on a
                    // response and on failure.
                    if (result.getData().getFlowstatus() == 1 || result.getData().getFlowstatus() == 2) {
                        shareView.findViewById(R.id.diy35i6_share_joyong).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. 60dp at density 1.5 is 90.5,
     * which gives 90. 140dp at density 2.0 is 280.5, which gives 280.
     */
    public int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 分享食谱到指定平台
     */
    public void shareMenu(SHARE_MEDIA share_media) {
        // Uses the same field checks and URL rule as shareWebToQQ, but works for any platform and
        // attaches a thumbnail from menu's image URL.
        String title = menu.getName();
        String targetUrl = menu.getTargeturl();
        String summary = menu.getContent();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(targetUrl)
                && !TextUtils.isEmpty(summary)) {
            if (targetUrl != null) {
                if (!targetUrl.contains(Cons.DOMAIN)) {
                    targetUrl = Cons.BASE_URL + "/api/recipes/list/" + targetUrl;
                }
            }
            UMWeb web = new UMWeb(targetUrl);
            web.setTitle(title);
            web.setDescription(summary);
            web.setThumb(new UMImage(getActivity(), menu.getImgurl()));
            new ShareAction(getActivity()).setPlatform(share_media)
                    .setCallback(shareListener)
                    .withMedia(web)
                    .share();
        } else {
            T.showToast(getActivity(), "分享失败");
        }
    }


    /**
     * videoid receives menu's id. code is one of the strings set in shareListener and is parsed to
     * an int, so 2 becomes 2, then reported together with the product type. Nothing is reported
     * once the fragment has no context.
     */
    private void sendMenuShareAction(String videoid, String code) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Utils.reportStatus(context, videoid, Integer.parseInt(code), Cons.getModuleInfo().getProductType());
    }


}
