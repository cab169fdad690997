/*
 * Base for the app's fragments: it listens on EventBus for its whole lifetime and, when hosted by
 * MainActivity, loads a font, a menu DAO and the fragment manager and becomes the activity's key
 * listener. Menu helpers fetch through JYHttpDS1 or StringCache and post results to a
 * caller-supplied Handler as a Message whose bundle holds "mdatas" and whose what is one of the
 * codes below. Helpers that take a Handler store it in the shared handler field, which later
 * callbacks read and destoryView clears on back press. Page start and end go to MobclickAgent in
 * onResume and onPause.
 */
package com.lorvirex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.cache.StringCache;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.data.jsondata.MenuListToLocal;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment implements KeyListenear {

    /**
     * Message.what values: GET_MY_NETMENU_MSG from getMyMenu, PRESET_COOK_CODE from getPreset and
     * getMenuBylocal, DOWNLOAD_MENU from dowondNetMenu.
     */
    public static final int GET_MY_NETMENU_MSG = 1024;
    public static final int PRESET_COOK_CODE = 2048;
    public static final int DOWNLOAD_MENU = 1234567890;
    public Dialog mDialog;
    public static final int DOWNLOAD_MENU_MSG = 9999;

    public TitleBar mTitleBar;
    /**
     * Created only when the host is MainActivity; getMyMenu's success path uses it, so that helper
     * needs such a host.
     */
    public MenuDAO menuDao;

    public Typeface tf;
    public FragmentManager fragmentManager;
    public Context mContext;

    /**
     * 缓存存储
     **/
    public static final String CODE = "123";
    /**
     * Last Handler passed to any helper; a later call replaces it, so a response still in flight
     * is posted to the newer Handler wherever the callback reads this field.
     */
    public Handler handler;
    public FragmentTransaction fragmenttransaction;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);
        // Set before the MainActivity check, so it holds the activity for any host type; the
        // StringCache calls use it.
        mContext = getActivity();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            tf = Typeface.createFromAsset(getActivity().getResources()
                    .getAssets(), "fonts/FZLTHJW.TTF");
            menuDao = new MenuDAOImpl(getActivity());
            fragmentManager = getActivity().getSupportFragmentManager();

            ((MainActivity) getActivity()).setKeyListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The empty callbackEvent below keeps a @Subscribe method in this class, which EventBus
        // needs for register to succeed; a subclass can override it to get MsgEvent on the main
        // thread.
        EventBus.getDefault().unregister(this);
    }

    //EventBus事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callbackEvent(MsgEvent event) {

    }

    /**
     * Back-key cleanup: closes the title bar's menu popup and a showing dialog, drops every
     * pending message and callback on the stored handler, and calls Utils.returnToIndex only while
     * this fragment is visible.
     */
    public void destoryView() {
        if (mTitleBar != null) {
            if (mTitleBar.getMenuPopup() != null) {
                mTitleBar.getMenuPopup().dismiss();
            }
        }
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (isVisible()) {
            Utils.returnToIndex(mContext);
        }
    }

    /**
     * Fetches one menu's detail, converts it to a MenuModule stamped with the current product type
     * and posts it as DOWNLOAD_MENU to the handler argument captured by the callback; a non-zero
     * code or a failure posts nothing.
     */
    public synchronized void dowondNetMenu(String detelId, Handler handler) {
        this.handler = handler;
        new JYHttpDS1().getMenuInfo(String.valueOf(detelId), Cons.getModuleInfo()
                        .getProductType(),
                new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                    @Override
                    public void Success(BaseResult<MenuDetail> jyNetBaseResultBean) {
                        if (jyNetBaseResultBean != null && jyNetBaseResultBean.getCode() == 0) {
                            MenuModule m = jyNetBaseResultBean.getData()
                                    .toMenuModule();
                            m.setProductType(Cons.getModuleInfo()
                                    .getProductType());
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("mdatas", m);
                            msg.setData(bundle);
                            msg.what = DOWNLOAD_MENU;
                            if (handler != null)
                            {
                                handler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void failed(String fault) {
                    }
                });
    }

    // 获取颜色
    public int getColorId(@ColorRes int color) {
        // Falls back to Color.WHITE while the fragment has no activity.
        if (getActivity() != null) {
            return ContextCompat.getColor(getActivity(), color);
        }
        return Color.WHITE;
    }

    /**
     * Replaces the locally saved menus with the server's list: all rows are deleted first, then
     * each module is stamped with the product type, copies its params' three values when present
     * and is saved; a failing save is printed and the loop goes on.
     */
    public void getMyMenu(Handler handler, String from) {
        this.handler = handler;
        new JYHttpDS1().getMyMenuList(Cons.getModuleInfo()
                .getProductType(), "4", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> jyNetBaseResultBean) {
                if (jyNetBaseResultBean != null && jyNetBaseResultBean.getCode() == 0) {
                    menuDao.deleteAll();
                    if (jyNetBaseResultBean.getData()
                            .getMenu_list() != null) {
                        for (int i = 0; i < jyNetBaseResultBean.getData()
                                .getMenu_list()
                                .size(); i++) {
                            MenuModule m = jyNetBaseResultBean.getData()
                                    .toMenuModules()
                                    .get(i);
                            try {
                                m.setProductType((Cons.getModuleInfo()
                                        .getProductType()));
                                if(m.getParams() != null){
                                    m.setParam(m.getParams().getParam1());
                                    m.setParam2(m.getParams().getParam2());
                                    m.setParam3(m.getParams().getParam3());
                                }
                                menuDao.save(m);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Sent after the save loop, tagged from=network, to whatever handler the field
                    // holds at this point.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mdatas", (ArrayList<MenuModule>) jyNetBaseResultBean.getData()
                            .toMenuModules());
                    bundle.putString("from", "network");
                    msg.setData(bundle);
                    msg.what = GET_MY_NETMENU_MSG;
                    if (BaseFragment.this.handler != null) {
                        BaseFragment.this.handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void failed(String fault) {
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes the back key by returning true after cleanup; other keys return false so they
        // are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            destoryView();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");

    }


    /**
     * Asks the server for the preset list of producttype; on code 0 it caches the list under
     * producttype + CODE and posts it as PRESET_COOK_CODE to the field handler, while a null
     * result, another code or a failure posts nothing.
     */
    private void getMenuBylocal(final String producttype) {
        new JYHttpDS1().getMenuByLocal(producttype, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuListToLocal>>() {

            @Override
            public void Success(BaseResult<MenuListToLocal> menuListToLocalBaseResult) {
                if (menuListToLocalBaseResult == null) {
                    return;
                }
                if (menuListToLocalBaseResult.getCode() == 0) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    StringCache.get(mContext, producttype + CODE).put(producttype + CODE,
                            (Serializable) menuListToLocalBaseResult.getData().getMenu_list());
                    bundle.putSerializable("mdatas", (Serializable) menuListToLocalBaseResult.getData()
                            .getMenu_list());

                    msg.setData(bundle);
                    msg.what = PRESET_COOK_CODE;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void failed(String fault) {

            }
        });
    }

    /**
     * A cache hit answers from StringCache without a network call. On a miss, the fetch uses
     * the producttype argument and caches under that type's key.
     */
    public void getPreset(final String producttype, Handler handler) {
        this.handler = handler;
        // For producttype "A1" the key is "A1123"; the same key is read here and written by
        // getMenuBylocal.
        ArrayList<MenuModule> modules = (ArrayList<MenuModule>) StringCache.get(mContext, producttype + CODE)
                .getObject(producttype + CODE);
        if (modules != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mdatas", modules);

            msg.setData(bundle);
            msg.what = PRESET_COOK_CODE;
            // On a hit the message is queued before getPreset returns.
            handler.sendMessage(msg);
        } else {
            getMenuBylocal(producttype);
        }
    }
}
