package lorvirex.com.commonlib;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import lorvirex.com.commonlib.data.AkDeviceBean;

/**
 * Function: 新设备调用的供用户使用的接口
 */
public interface IAkProviderNew extends IProvider {

    /**
     * 初始化操作
     *
     * @param context 上下文
     */
    void initialize(Context context);

    /**
     * 1,用户绑定设备
     *
     * @param context        上下文
     * @param kitchenId      厨房id
     * @param activityToken  配网绑定界面的hash值
     */
    void bindDevice(RxAppCompatActivity context, String kitchenId, String activityToken);

    /**
     * 2,连接蓝牙设备
     *
     * @param context   上下文
     * @param mAkDevice 指定设备对象
     */
    void connectDevice(RxAppCompatActivity context, AkDeviceBean mAkDevice);


    /**
     * 3，同步设备信息
     *
     * @param context    上下文
     * @param akDeviceId 设备id
     * @param akDeviceTp 设备类型
     */
    void syncDeviceInfo(RxAppCompatActivity context, String kitchenId, String akDeviceId, String akDeviceTp, String name, String desc);

    /**
     * 打开设备控制页面
     *
     * @param currentActivity 当前activity
     * @param identify        指定设备标识
     * @param name            设备名称
     */
    void openDeviceControl(Activity currentActivity, String identify, String name);

    /**
     * 释放
     */
    void release(Context context);

}
