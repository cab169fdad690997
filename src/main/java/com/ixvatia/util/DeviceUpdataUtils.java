/*
 * Keeps the signed-in user's device list in static shared state and wraps the device-related
 * server calls around it: loading and caching devices, renaming and unbinding them, checking a
 * device's upgrade status, caching the supported-model catalogue and refreshing a downloaded image
 * archive. Network replies arrive through JYHttpDS1 callbacks, and results leave by three routes:
 * EventBus MsgEvent codes, JSCallback maps for the Weex side, and objects saved with SPUtils or
 * files written to disk. loadModules refills moduleList and moduleSet. Rename and delete call it
 * again after success, and it chains into fetchDownloadInfo and updateImageZip when a module with
 * mdcode "4" is present.
 */
package com.ixvatia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.util.ImagePath;
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.data.DeviceVersionBean;
import com.ixvatia.data.UpGradeBean;
import com.ixvatia.data.jsondata.DownLoadData;
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean;
import com.ixvatia.data.newiotbean.devicebean.ModleListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.linkagerecyclerview.bean.BaseGroupedItem;
import com.ixvatia.smart.ModuleInfo;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;

public class DeviceUpdataUtils {

    /**
     * Raw device list from the last successful loadModules. moduleSet holds the same entries and
     * is the collection read by getDisplayModuleList.
     */
    public static List<ModuleInfo> moduleList;
    public static HashSet<ModuleInfo> moduleSet;

    /**
     * Replaces the static reference with the caller's list and returns it, so the caller and
     * moduleList share one list object.
     */
    public static List setModuleList(List moduleList) {
        DeviceUpdataUtils.moduleList = moduleList;
        return moduleList;
    }

    public static HashSet getModuleSet() {
        return moduleSet;
    }

    public static List getModuleList() {
        return moduleList;
    }

    /**
     * Both static collections are created only here, when the holder class builds INSTANCE. Until
     * getInstance is first called, getModuleList and getModuleSet return null and clearModuleSet
     * does nothing.
     */
    private DeviceUpdataUtils() {
        moduleList=new ArrayList();
        moduleSet=new HashSet<>();
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, which the JVM
     * does once, under its class-initialisation locking.
     */
    public static class DeviceUpdataUtilsHold {
        public static final DeviceUpdataUtils INSTANCE = new DeviceUpdataUtils();

        public static DeviceUpdataUtils getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Delegates to the holder, so the instance and the static collections are created on first
     * use.
     */
    public static DeviceUpdataUtils getInstance() {
        return DeviceUpdataUtilsHold.getInstance();
    }

    /**
     * Does nothing unless the network is available and Cons.userInfo is non-null. Failures and null
     * results are dropped without any signal.
     */
    public void loadModules(Context act) {
        if (AppUtils.isNetworkAvailable(act) && Cons.userInfo != null) {
            new JYHttpDS1().getUserDevices(new JYHttpDS1.LorvirexCallBack<BaseResult<List<ModuleInfo>>>() {
                @Override
                public void Success(BaseResult<List<ModuleInfo>> data) {
                    if (data == null) {
                        return;
                    }
                    if (data.getCode() == 0) {
                        // The set is emptied before refilling, so devices no longer in the server
                        // reply drop out of the cache, and refilling from moduleList makes the set
                        // mirror the latest list.
                        moduleSet.clear();//清空
                        DeviceUpdataUtils.setModuleList(data.getData());//获取设备列表并缓存
                        moduleSet.addAll(moduleList);
                        // Event 57446 is posted only after both caches are updated, so a
                        // subscriber that reads getModuleSet sees the new data.
                        EventBus.getDefault().post(new MsgEvent(57446, null));
                        // At most one archive refresh per load: the loop stops at the first module
                        // whose mdcode is "4", and with no such module no download starts.
                        for (ModuleInfo moduleInfo : moduleSet) {
                            if (moduleInfo.getMdcode().equals("4")) {
                                DeviceUpdataUtils.this.fetchDownloadInfo(act);//更新图片
                                break;
                            }
                        }
                    }
                }


                @Override
                public void failed(String msg) {
                }
            });
        }
    }

    //末尾追加一个占位项，其余项补全显示用的字段
    public List<ModuleInfo> getDisplayModuleList() {
        // The list is a new container but holds the same ModuleInfo objects as moduleSet, so the
        // field copies below also change the cached entries. Its order follows HashSet iteration,
        // not the server order.
        List<ModuleInfo> list = new ArrayList<>(moduleSet);
        // The placeholder is always appended last, so the result is never empty: an empty set
        // gives a one-element list and the loop below is skipped.
        ModuleInfo placeholder = new ModuleInfo();
        placeholder.setIsActivate("0");
        placeholder.setIsonline("0");
        placeholder.setProductType("0");
        placeholder.setName("XXXXX");
        placeholder.setDescript("xxxxxx");
        placeholder.setIsonline("0");
        placeholder.setDid("0");
        placeholder.setPlace("");
        list.add(placeholder);
        // Fills display fields from server fields on every entry except the placeholder:
        // productType from mdcode, name from dname and sn from did. Example: two cached devices
        // give a list of size 3, the loop runs for indexes 0 and 1, and index 2 stays the
        // placeholder.
        if (list.size() > 1) {
            int last = list.size() - 1;
            for (int i = 0; i < last; i++) {
                list.get(i).setProductType(list.get(i).getMdcode());
                list.get(i).setName(list.get(i).getDname());
                list.get(i).setSn(list.get(i).getDid());
                list.get(i).setIsmain(list.get(i).getIsmain());
            }
        }
        return list;
    }

    /**
     * Empties the shared set in place and leaves moduleList as it was, so getDisplayModuleList
     * returns only the placeholder until the next load.
     */
    public void clearModuleSet() {
        HashSet<ModuleInfo> set = DeviceUpdataUtils.moduleSet;
        if (set != null) {
            set.clear();
        }
    }

    /**
     * Compares product with productType ignoring case, so product must be non-null. Entries with a
     * null productType never match, and a null modules list gives an empty result. Example:
     * product "4" keeps entries whose productType is "4", as getDisplayModuleList copies it from
     * mdcode.
     */
    public List<ModuleInfo> filterByProductType(String product, List<ModuleInfo> modules) {
        List<ModuleInfo> ret = new ArrayList<>();
        if (modules != null) {
            for (ModuleInfo moduleInfo : modules) {
                if (product.equalsIgnoreCase(moduleInfo.getProductType())) {
                    ret.add(moduleInfo);
                }
            }
        }
        return ret;
    }

    public void renameDevice(Context act, String deviceId, String devicename, JSCallback jsCallback) {
        // The Success path does not check the result code. Any reply counts as a rename, the JS
        // side gets Success true with the new name, and the device list is then reloaded when a
        // Context was given.
        new JYHttpDS1().renameDevice(deviceId, devicename, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> data) {

                Map ret = new HashMap();
                ret.put("Success", true);
                ret.put("DevName", devicename);
                jsCallback.invoke(ret);
                if (act != null) {
                    DeviceUpdataUtils.getInstance().loadModules(act);
                }
            }

            @Override
            public void failed(String msg) {
                // On a network failure the JS side gets Success false and an empty DevName, and no
                // reload happens.
                Map ret = new HashMap();
                ret.put("Success", false);
                ret.put("DevName", "");
                jsCallback.invoke(ret);
            }
        });

    }

    public void deleteDevice(Context context, String identifier, final JSCallback jsCallback) {
        new JYHttpDS1().unbindDevice(identifier, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> data) {
                // A reply with a non-zero code counts as failure: the JS side gets DelSuccess
                // false, a toast is shown, and the cached list is not reloaded.
                if (data.getCode() != 0) {
                    Map result = new HashMap();
                    result.put("DelSuccess", false);
                    jsCallback.invoke(result);

                    T.showToast(context, "删除设备失败，请稍后重试");
                    return;
                }
                Map result = new HashMap();
                result.put("DelSuccess", true);
                // The JS callback fires before loadModules is started, so it does not wait for the
                // refreshed device list.
                jsCallback.invoke(result);

                DeviceUpdataUtils.getInstance().loadModules(context);
            }

            @Override
            public void failed(String msg) {

                Map result = new HashMap();
                result.put("DelSuccess", false);
                jsCallback.invoke(result);
                T.showToast(context, "网络不给力，请稍后尝试删除设备");

            }
        });
    }

    public void showRenameDialog(Context context, String deviceId, JSCallback jsCallback) {
        LayoutInflater from = LayoutInflater.from(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View renameView = from.inflate(R.layout.dilog_rename_dev, null);
        builder.setView(renameView);
        EditText etRename = renameView.findViewById(R.id.edt_dev_name);
        TextView cancel = renameView.findViewById(R.id.dig_cancel);
        TextView sure = renameView.findViewById(R.id.dig_confirm);
        // builder.show() creates and shows the dialog in one step, and the click handlers below
        // close over the returned instance.
        final AlertDialog renameDialog = builder.show();

        cancel.setOnClickListener(v -> renameDialog.dismiss());

        sure.setOnClickListener(v -> {
            String devicename = etRename.getText().toString();

            // Validation checks for an empty name first, then length. Names of up to 8 characters
            // are sent: an 8-character name is accepted and a 9-character one gets the length
            // toast. The dialog is dismissed in every case, so an invalid entry means opening the
            // dialog again.
            if (TextUtil.isEmpty(devicename)) {
                T.showToast(context, "设备名不能为空");
            } else {

                if (devicename.length() < 9) {
                    renameDevice(context, deviceId, devicename, jsCallback);
                } else {
                    T.showToast(context, "设备名不能超过8个字符");
                }
            }
            renameDialog.dismiss();
        });
    }

    //检测更新：获取设备的更新状态和最新版本号
    public void checkUpgrade(Context context, String deviceId) {


        // Outcomes are posted as MsgEvent codes. A non-zero code or a network failure posts 58366,
        // and a null bean posts nothing. Otherwise one of four codes is chosen by comparing with
        // the bean cached under FileUtils.getSpKey.
        new JYHttpDS1().getUpgradeInfo(deviceId, new JYHttpDS1.LorvirexCallBack<BaseResult<UpGradeBean>>() {
            @Override
            public void Success(BaseResult<UpGradeBean> data) {
                if (data.getCode() != 0) {
                    EventBus.getDefault().post(new MsgEvent(58366, null));
                    return;
                }
                UpGradeBean upgradeBean = data.getData();
                if (upgradeBean == null) {
                    return;
                }
                String key = FileUtils.getSpKey(upgradeBean);
                UpGradeBean tmp = (UpGradeBean) SPUtils.getObject(context, key);
                String version_number = upgradeBean.getVersion_number();

                // Decision tree: no cached bean gives 58364, and a version_number that differs
                // ignoring case gives 58363, e.g. server "1.2" against cached "1.1". With the same
                // version, the result is 58367 when FileUtils.hasIndexJs returns false and 58365
                // when it returns true.
                if (tmp == null) {
                    EventBus.getDefault().post(new MsgEvent(58364, upgradeBean));
                } else {
                    if (!version_number.equalsIgnoreCase(tmp.getVersion_number())) {
                        EventBus.getDefault().post(new MsgEvent(58363, upgradeBean));
                    } else {
                        if (!FileUtils.hasIndexJs(upgradeBean)) {
                            EventBus.getDefault().post(new MsgEvent(58367, upgradeBean));
                        } else {
                            EventBus.getDefault().post(new MsgEvent(58365, upgradeBean));
                        }
                    }
                }

            }

            @Override
            public void failed(String msg) {
                EventBus.getDefault().post(new MsgEvent(58366, null));
            }
        });

    }


    public void fetchDownloadInfo(Context context) {
        // The app's version name is the only request parameter.
        String currentVer = AppUtils.getVersionName(context);

        new JYHttpDS1().getDevZip(currentVer, new JYHttpDS1.LorvirexCallBack<BaseResult<DownLoadData>>() {
            @Override
            public void Success(BaseResult<DownLoadData> data) {

                // Any gap stops the chain silently: a null reply, a non-zero code, or a null url
                // or mdtime means updateImageZip is not called.
                if (data == null || data.getCode() != 0) {
                    return;
                }
                DownLoadData dlData = data.getData();
                String Url = dlData.getUrl();
                String Mdtime = dlData.getMdtime();
                if (Url == null || Mdtime == null) {
                    return;
                }
                DeviceUpdataUtils.this.updateImageZip(context, Url, Mdtime);
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * Skipped when Cons.userInfo is null. Whatever list the response holds is stored under
     * "SUPPORT_DEVICE" through the application context.
     */
    public void cacheDeviceVersions(Context context) {
        if (Cons.userInfo == null) {
            return;
        }
        String version = AppUtils.getVersionName(context);

        new JYHttpDS1().getPmodeList(version, new JYHttpDS1.LorvirexCallBack<BaseResult<List<DeviceVersionBean>>>() {
            @Override
            public void Success(BaseResult<List<DeviceVersionBean>> data) {
                // The result code is not checked before the data is saved.
                List<DeviceVersionBean> list = data.getData();
                SPUtils.saveObject(context.getApplicationContext(), "SUPPORT_DEVICE", list);
            }

            @Override
            public void failed(String msg) {

            }
        });

    }

    public void cacheSupportDevices() {
        // deviceLines collects unmerged copies of each product line's devices, and display
        // collects header and row items for a grouped list. Both are filled inside the callback
        // and saved at its end.
        List deviceLines = new ArrayList();
        List display = new ArrayList<>();
        new JYHttpDS1().getModelList(new JYHttpDS1.LorvirexCallBack<BaseResult<List<ModleListBean>>>() {
            @Override
            public void Success(BaseResult<List<ModleListBean>> data) {
                if (data.getCode() != 0) {
                    return;
                }
                    List<ModleListBean> modelList = data.getData();
                    // An empty model list leaves both saved entries unchanged, because the saves
                    // sit inside this block.
                    if (modelList.size() > 0) {
                        for (ModleListBean modleListBean : modelList) {
                            String product_line = modleListBean.getProduct_line();
                            List<GroupedAddDevBean.ItemInfo> devices = modleListBean.getDevices();
                            // Each named product line adds one header item (flag true) ahead of
                            // its device rows.
                            if (product_line != null) {
                                //缓存显示用的设备
                                BaseGroupedItem group = new GroupedAddDevBean(true, product_line);
                                display.add(group);
                            }
                            if (devices != null&&product_line!=null) {

                                //缓存支持的设备
                                try {
                                    // The deep copy is taken before the merge below, so
                                    // SUPPORT_DEVICE_LINE stores the devices as received while
                                    // display rows use the merged ones. When the copy throws, only
                                    // the trace is printed and that line's devices are left out of
                                    // deviceLines.
                                    List tmpList = Utils.deepCopy(devices);
                                    if (!deviceLines.contains(tmpList))
                                        deviceLines.addAll(tmpList);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // merge entries with the same mcode into one, joining their dcodes with "&"
                                for (int i = 0; i < devices.size() - 1; i++) {
                                    // j walks down from the end, so removing index j never shifts
                                    // the indexes still to be checked. Entries with dcode 12 or 13
                                    // stay as separate rows. Example: mcodes M, M, M with dcodes
                                    // 1, 2, 3. At j=2, multi_dcode becomes "1&3" and that entry is
                                    // removed; at j=1 it becomes "1&2" and that entry is removed,
                                    // leaving one entry whose multi_dcode is "1&2".
                                    for (int j = devices.size() - 1; j > i; j--) {
                                        if (devices.get(i).getMcode()!=null&&devices.get(i).getMcode().equalsIgnoreCase(devices.get(j).getMcode())) {
                                            if (devices.get(j).getDcode() == 12 || devices.get(j).getDcode() == 13) {
                                            } else {
                                                devices.get(i).setMulti_dcode(String.valueOf(devices.get(i).getDcode()).concat("&")
                                                        .concat(String.valueOf(devices.get(j).getDcode())));
                                                devices.remove(j);
                                            }
                                        }
                                    }
                                }
                                //缓存显示用的设备
                                for (GroupedAddDevBean.ItemInfo itemInfo : devices) {
                                    // Each remaining device with a non-null mcode becomes one row
                                    // whose title is the mcode and whose group is the product
                                    // line. The row's info is the same object as in devices.
                                    String title = itemInfo.getMcode();
                                    if (title != null) {
                                        GroupedAddDevBean groupedAddDevBean = new GroupedAddDevBean(false, product_line);
                                        groupedAddDevBean.info = itemInfo;
                                        ((GroupedAddDevBean.ItemInfo) groupedAddDevBean.info).setTitle(title);
                                        ((GroupedAddDevBean.ItemInfo) groupedAddDevBean.info).setGroup(product_line);
                                        display.add(groupedAddDevBean);
                                    }

                                }
                            }
                        }
                        // Both keys are written only when the reply had code 0 and a non-empty
                        // model list.
                        SPUtils.saveObject(LorvirexApplication.getAppContext(), "SUPPORT_DEVICE_LINE", deviceLines);

                        try {
                            // display is deep-copied before saving. If the copy throws, only the
                            // trace is printed and SUPPORT_DISPLAY_DEVICE_LINE is not written.
                            List tmpList = Utils.deepCopy(display);
                            SPUtils.saveObject(LorvirexApplication.getAppContext(), "SUPPORT_DISPLAY_DEVICE_LINE", tmpList);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
            }

            @Override
            public void failed(String msg) {
            }
        });
    }

    //update
    public void updateImageZip(Context context, String url, String mdtime) {

        // The stored mdtime marks the archive version last requested. A missing, empty or
        // different value starts a fresh download; an equal value goes to the size check in the
        // last branch.
        SharedPreferences preferences = context.getSharedPreferences("mdtime", Context.MODE_PRIVATE);
        if (preferences.getString("mdtime", "") == null || preferences.getString("mdtime", "").equals("") || !mdtime.equals(preferences.getString("mdtime", ""))) {

            // The target is the app's files/image.zip under the data directory when
            // ImagePath.getPath returns null, otherwise the ImagePath path. The old file is
            // deleted before the request and again when the body arrives.
            if (ImagePath.getPath(context) == null) {
                String image_file = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/files/image.zip";
                File file0 = new File(image_file);
                file0.delete();
                new JYHttpDS1().getRawResponse(context, new JYHttpDS1.LorvirexCallBack<ResponseBody>() {
                    @Override
                    public void Success(ResponseBody responseBody) {
                        // The body is wrapped so progress reaches the UI listener. Of the listener
                        // methods, only the finish callback does anything, showing a success
                        // toast.
                        ResponseBody progressResponseBody = ProgressHelper.withProgress(responseBody, new ProgressUIListener() {
                            //ui层回调
                            @Override
                            public void onUIProgressStart(long totalBytes) {
                                super.onUIProgressStart(totalBytes);
                            }

                            //ui层回调
                            @Override
                            public void onUIProgressChanged(long currentBytes, long totalBytes, float networkSpeed,
                                          float progress) {
                            }

                            //ui层回调
                            @Override
                            public void onUIProgressFinish() {
                                super.onUIProgressFinish();
                                T.showToast(context, "下载成功");
                            }
                        });
                        // Streams the whole body into the recreated file with Okio, creating
                        // parent directories first. An IOException is only printed, and no
                        // callback or retry follows.
                        BufferedSource source = progressResponseBody.source();
                        File file = new File(image_file);
                        file.delete();
                        file.getParentFile().mkdirs();
                        try {
                            file.createNewFile();
                            BufferedSink buffer = Okio.buffer(Okio.sink(file));
                            source.readAll(buffer);
                            buffer.flush();
                            source.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(String msg) {

                    }
                });
                // mdtime is committed synchronously as soon as the request is queued, before the
                // body is written, so a later call with the same mdtime takes the final branch.
                preferences.edit().putString("mdtime", mdtime).commit();

            } else {
                // Same download as the branch above, but into the path from ImagePath.getPath.
                File file = new File(ImagePath.getPath(context));
                file.delete();

                new JYHttpDS1().getRawResponse(context, new JYHttpDS1.LorvirexCallBack<ResponseBody>() {

                    @Override
                    public void Success(ResponseBody responseBody) {
                        ResponseBody progressResponseBody = ProgressHelper.withProgress(responseBody, new ProgressUIListener() {
                            //ui层回调
                            @Override
                            public void onUIProgressStart(long totalBytes) {
                                super.onUIProgressStart(totalBytes);

                                String msg = "onUIProgressStart:" + totalBytes;
                            }

                            //ui层回调
                            @Override
                            public void onUIProgressChanged(long currentBytes, long totalBytes, float networkSpeed,
                                          float progress) {
                            }

                            //ui层回调
                            @Override
                            public void onUIProgressFinish() {
                                super.onUIProgressFinish();
                                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                        BufferedSource source = progressResponseBody.source();
                        File file = new File(ImagePath.getPath(context));
                        file.delete();
                        file.getParentFile().mkdirs();
                        try {
                            file.createNewFile();
                            BufferedSink buffer = Okio.buffer(Okio.sink(file));
                            source.readAll(buffer);
                            buffer.flush();
                            source.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(String msg) {

                    }
                });
                preferences.edit().putString("mdtime", mdtime).commit();
            }

        } else if (mdtime.equals(preferences.getString("mdtime", ""))) {

            // Reached when the stored mdtime already equals this one. The download is skipped only
            // if the ImagePath file exists with exactly 10119767 bytes; a missing file or any
            // other size starts the download again into that path.
            File file = new File(ImagePath.getPath(context));
            if (file.exists() && file.length() == 10119767) {
                return;
            }
            // An empty image.zip is created under the data directory before the request, while the
            // body itself is written to the ImagePath path below.
            String image_file = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/files/image.zip";
            File file0 = new File(image_file);
            try {
                file0.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            new JYHttpDS1().getRawResponse(context, new JYHttpDS1.LorvirexCallBack<ResponseBody>() {
                @Override
                public void Success(ResponseBody responseBody) {
                    ResponseBody progressResponseBody = ProgressHelper.withProgress(responseBody, new ProgressUIListener() {
                        //ui层回调
                        @Override
                        public void onUIProgressStart(long totalBytes) {
                            super.onUIProgressStart(totalBytes);
                        }

                        //ui层回调
                        @Override
                        public void onUIProgressChanged(long currentBytes, long totalBytes, float networkSpeed,
                                      float progress) {
                        }

                        //ui层回调
                        @Override
                        public void onUIProgressFinish() {
                            super.onUIProgressFinish();
                            T.showToast(context, "下载成功");
                        }
                    });
                    BufferedSource source = progressResponseBody.source();
                    File file = new File(ImagePath.getPath(context));
                    file.delete();
                    file.getParentFile().mkdirs();
                    try {
                        file.createNewFile();
                        BufferedSink buffer = Okio.buffer(Okio.sink(file));
                        source.readAll(buffer);
                        buffer.flush();
                        source.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(String msg) {

                }
            });

        }
    }
}
