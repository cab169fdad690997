/*
 * Fetches one menu from the server and turns a callback-based request into a blocking call.
 * fetchMenu resets the shared static fields loaded and lastModule, starts a DwonLoadData thread
 * whose listener sets them when the request ends, and polls loaded once a second before returning
 * lastModule. fetchMenu is synchronized because every call shares those two static fields.
 */
package com.lorvirex.healthpot.utils;

import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;

import java.util.List;

public class NetUtils {
    public interface DwonLoadMenuListener {
        void onMenuLoaded(MenuModule module);

        void onMenuListLoaded(List<MenuModule> module);
    }

    /**
     * Runs getMenuInfo on its own thread. When a listener is set, success, the failed callback and
     * an exception thrown while making the request all end in onMenuLoaded, with null for the
     * failures, so a waiting fetchMenu can return.
     */
    public static class DwonLoadData extends Thread {
        public String menuCode;
        public MenuModule module;
        public DwonLoadMenuListener listener;

        public DwonLoadData(String menuCode) {
            this.module = new MenuModule();
            this.menuCode = menuCode;
        }

        @Override
        public void run() {
            try {
                JYHttpDS1 health = new JYHttpDS1();
                health.getMenuInfo(menuCode, Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                    @Override
                    public void Success(BaseResult<MenuDetail> obj) {
                        // The converted module goes to the listener as it is. The else branches
                        // run only with no listener, where the module field is set to null and
                        // nobody is notified.
                        module = obj.getData().toMenuModule();

                        if (listener != null) {
                            listener.onMenuLoaded(module);
                        } else {
                            if (listener != null) {
                                module = null;
                                listener.onMenuLoaded(null);
                            } else {
                                module = null;
                                if (listener != null) {
                                    listener.onMenuLoaded(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void failed(String error) {
                        // 通知等待方加载结束，避免一直阻塞
                        module = null;
                        if (listener != null) {
                            listener.onMenuLoaded(null);
                        }
                    }
                });
            } catch (Exception e) {
                module = null;
                if (listener != null) {
                    listener.onMenuLoaded(null);
                }
            }
        }
    }

    public static volatile boolean loaded = false;
    public static volatile MenuModule lastModule;

    public static boolean setLoaded(boolean v) {
        loaded = v;
        return v;
    }

    public static MenuModule setLastModule(MenuModule v) {
        lastModule = v;
        return v;
    }

    /**
     * 从网络获取菜单，等待加载完成后返回
     */
    public static synchronized MenuModule fetchMenu(String menuCode) {
        lastModule = null;
        loaded = false;
        DwonLoadData data = new DwonLoadData(menuCode);
        data.listener = new DwonLoadMenuListener() {
            @Override
            public void onMenuLoaded(MenuModule module) {
                setLoaded(true);
                setLastModule(module);
            }

            @Override
            public void onMenuListLoaded(List<MenuModule> module) {

            }
        };
        data.start();
        // Waits in whole-second steps, so a result is seen up to a second after it arrives. An
        // interrupt is printed and the wait goes on. The loop ends only once onMenuLoaded has run.
        while (!loaded) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return lastModule;
    }
}
