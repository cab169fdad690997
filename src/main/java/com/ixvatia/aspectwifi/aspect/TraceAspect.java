/*
 * Records one Wi-Fi provisioning run by weaving advice around annotated methods and named fragment
 * methods, keeping the trace in a WifiMonitorBean and a StringBuffer on a single shared instance.
 * The order is fixed: initDateAnnotation, or the displayConnectWifiImg advice, creates fresh
 * state. Device selection, the UDP broadcast start, device replies, SmartLink messages and the
 * bind result then write into it. The bean is uploaded on a bind result or when the failure screen
 * resumes, and bindSuccess clears both fields. Any advice that runs while the fields are null
 * records nothing. The onViewCreated advice separately warns when the router band reads as 5 GHz.
 */
package com.ixvatia.aspectwifi.aspect;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.sdk.info.ModuleInfo_Sdk;
import com.ixvatia.aspectwifi.internal.ContextUtil;
import com.ixvatia.aspectwifi.internal.WifiWatchManager;
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean;
import com.ixvatia.data.newiotbean.devicebean.WifiMonitorBean;
import com.ixvatia.datarespository.JYHttpDS1;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class TraceAspect {
    /**
     * Matches the execution of any method or constructor carrying the annotation, whatever its
     * return type and arguments.
     */
    public static final String initDatePointcut = "execution(@com.ixvatia.aspectwifi.annotation.InitDateAnnotation  * *(..))";
    public static final String wifiTracePointcut = "execution(@com.ixvatia.aspectwifi.annotation.WifiTrace  * *(..))";
    /**
     * Matches one fragment method by class and name, with any parameters, so overloads are all
     * advised.
     */
    public static final String bindSuccessPointcut = "execution(* com.lorvirex.fragment.smartlinkadddev.view.BleAddSucessFragment.bindSuccess(..))";
    public static final String initConfigBroadUdpPointcut = "execution(* com.lorvirex.fragment.smartlinkadddev.view.DevConnetingFragment.initConfigBroadUdp(..))";

    public static final String smartLinkTracePointcut = "execution(@com.ixvatia.aspectwifi.annotation.SmartLinkTrace  * *(..))";

    public static final String ctdSpecifyDevTracePointcut = "execution(* com.lorvirex.fragment.smartlinkadddev.view.DevConnectFailedFragment.onResume(..))";
    public static final String displayConnectWifiImgTracePointcut = "execution(* com.lorvirex.fragment.smartlinkadddev.view.SmartlinkAdddevFragment.displayConnectWifiImg(..))";
    public static final String onViewCreatedPointcut = "execution(* com.lorvirex.fragment.smartlinkadddev.view.SelectWifiFragment.onViewCreated(..))";

    /**
     * Keeps whatever the static initializer threw, so aspectOf can report it as the cause instead
     * of failing at class load.
     */
    public static Throwable ajc$initFailureCause;
    /**
     * Holds the one instance whose fields carry the trace state shared by every advice below.
     */
    public static TraceAspect ajc$perSingletonInstance;
    /**
     * Between bindSuccess and the next initialization this is null, and every writer checks for
     * that before recording.
     */
    public WifiMonitorBean monitorBean;
    /**
     * Collects "sn,productType;" entries, and after each append the whole text is copied into
     * dev_resp.
     */
    public StringBuffer traceBuffer;
    public final String tag = "TraceAspect";


    static {
        // Creates the singleton while the class loads.
        try {
            ajc$postClinit();
        } catch (Throwable th) {
            ajc$initFailureCause = th;
        }
    }

    /**
     * Returns the singleton, or throws NoAspectBoundException carrying the stored initialization
     * failure when none was created.
     */
    public static TraceAspect aspectOf() {
        TraceAspect traceAspect = ajc$perSingletonInstance;
        if (traceAspect != null) {
            return traceAspect;
        }
        throw new NoAspectBoundException("com.ixvatia.aspectwifi.aspect.TraceAspect", ajc$initFailureCause);
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    public static void ajc$postClinit() {
        ajc$perSingletonInstance = new TraceAspect();
    }

    /**
     * Pointcut methods stay empty, because only their annotation does the matching; advice refer
     * to them by method name.
     */
    @Pointcut(smartLinkTracePointcut)
    public void smartLinkTraceAnnotation() {
    }


//    若方法中含有该标签，则会拦截！
    @Pointcut(initDatePointcut)
    public void initDateAnnotation() {
    }

    @Pointcut(wifiTracePointcut)
    public void methodAnnotatedWithWifiTrace() {
    }


    @Pointcut(bindSuccessPointcut)
    public void bindSuccessPointcutMethod() {
    }

    @Pointcut(initConfigBroadUdpPointcut)
    public void initConfigBroadUdpPointcutMethod() {
    }

    @Pointcut(ctdSpecifyDevTracePointcut)
    public void onResumePointcutMethod() {
    }

    @Pointcut(displayConnectWifiImgTracePointcut)
    public void displayConnectWifiImgPointcutMethod() {
    }

    @Pointcut(onViewCreatedPointcut)
    public void onViewCreatedPointcutMethod() {
    }


    //清空追踪数据
    @Around("bindSuccessPointcutMethod()")
    public Object clearAllTracePointcut(ProceedingJoinPoint joinPoint) throws Throwable {
        // Clears state before the method runs, so later advice in the same flow skip recording
        // until something creates new state.
        setTraceBuffer( null);
        setMonitorBean( null);
        return joinPoint.proceed();
    }


    @Around("initConfigBroadUdpPointcutMethod()")
    public void sendCmdMethod(final ProceedingJoinPoint joinPoint) throws Throwable {
//        开始前缓存
        setTraceBuffer( new StringBuffer());
        if (getMonitorBean() != null) {
            // Flags that device detection has started, but only when a trace bean already exists.
            getMonitorBean().setDev_detect(1);
        }
        joinPoint.proceed();

    }


    @Around("initDateAnnotation()")
    public void initDateAnnotation(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Replaces both objects before the method runs, which discards any earlier trace.
        setMonitorBean( new WifiMonitorBean());
        setTraceBuffer( new StringBuffer());
        joinPoint.proceed();
    }


    /**
     * 获取返回的SN号即设备型号
     * 追加流程追踪
     */
    @Around("methodAnnotatedWithWifiTrace()")
    public Object wifiTracePointcutMethod(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Expects the advised method to take at least one argument. Example: an empty buffer and
        // replies ("A1","T") then ("B2","U") give dev_resp "A1,T;B2,U;".
        if (joinPoint.getArgs()[0] instanceof ModuleInfo_Sdk) {
            ModuleInfo_Sdk attr = (ModuleInfo_Sdk) joinPoint.getArgs()[0];
            if (getTraceBuffer() != null) {
                if (getMonitorBean() != null) {
                    getTraceBuffer().append(attr.getSn()).append(",").append(attr.getProductType()).append(";");
                    getMonitorBean().setDev_resp(getTraceBuffer().toString());
                }
            }
        } else if (joinPoint.getArgs()[0] instanceof BaseResult) {
            // A bind result records its message and code and then uploads at once, before the
            // advised method body runs.
            BaseResult<Object> baseResult = (BaseResult<Object>) joinPoint.getArgs()[0];
            String msg = baseResult.getMsg();
            int code = baseResult.getCode();
            if (getMonitorBean() != null) {
                getMonitorBean().setRemark(msg);
                getMonitorBean().setBing_code(code);
            }
            Context context = toContext(joinPoint.getTarget());
            Context applicationContext = ContextUtil.getApplicationContext();
            uploadTrace(applicationContext);
        }
        return joinPoint.proceed();
    }

    //上传流程追溯结构信息
    @Around("onResumePointcutMethod()")
    public Object uploadTracePointcut(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Uploads before the fragment's own onResume; if the target resolves to no Context,
        // nothing is sent.
        uploadTrace(toContext(joinPoint.getTarget()));
        return joinPoint.proceed();
    }

    //记录所选设备的dcode
    @Around("displayConnectWifiImgPointcutMethod()")
    public Object userTracePointcut(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Creates state on demand, because device selection can happen before any
        // initDateAnnotation method has run.
        if (getMonitorBean() == null) {
            setMonitorBean(new WifiMonitorBean());
        }
        if (getTraceBuffer() == null) {
            setTraceBuffer(new StringBuffer());
        }
        if (joinPoint.getArgs()[0] instanceof GroupedAddDevBean.ItemInfo) {
            // Concatenating with "" turns the dcode into a String whatever its declared type.
            getMonitorBean().setMdcode_req("" + ((GroupedAddDevBean.ItemInfo) joinPoint.getArgs()[0]).getDcode());
        }
        return joinPoint.proceed();
    }

    private void setTraceBuffer(StringBuffer joy) {
        this.traceBuffer = joy;
    }

    private void setMonitorBean(WifiMonitorBean wifiMonitorBean) {
        this.monitorBean = wifiMonitorBean;
    }

    private StringBuffer getTraceBuffer() {
        return this.traceBuffer;
    }

    private WifiMonitorBean getMonitorBean() {
        return this.monitorBean;
    }

    private void uploadTrace(Context applicationContext) {
        postTrace(applicationContext);
    }

    private Context toContext(Object target) {
        return resolveContext(target);
    }

    /**
     * Resolves an Activity to itself, a Fragment to its host activity (null when detached), a View
     * to its context, and anything else to null.
     */
    private Context resolveContext(Object obj) {
        if (obj instanceof Activity) {
            return (Activity) obj;
        }
        if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        }
        if (obj instanceof View) {
            return ((View) obj).getContext();
        }
        return null;
    }

    /**
     * Sends the current bean; a null context skips the upload, and both the success result and
     * failure message are ignored.
     */
    private void postTrace(Context context) {
        if (context != null) {
            new JYHttpDS1().monitorWifiDevice(context, this.monitorBean, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> baseResult) {
                    if (baseResult != null) {
                        baseResult.getCode();
                    }
                }

                @Override
                public void failed(String msg) {
                }
            });
        }
    }


    @Around("onViewCreatedPointcutMethod()")
    public Object checkWifiIs24G(final ProceedingJoinPoint joinPoint) throws Throwable {
        // The availability check accepts any active network, not only Wi-Fi; every path still
        // proceeds, so the screen always opens.
        Context context = toContext(joinPoint.getTarget());
        //检查wifi 5G
        if (!WifiWatchManager.isWifiNetworkAvailable(context)) {
            return joinPoint.proceed();
        }
        WifiMonitorBean wifiMonitorInfo = WifiWatchManager.getWifiMonitorInfo(context);
        if (wifiMonitorInfo == null) {
            return joinPoint.proceed();
        }

        // route_band is 1 only when the matched scan result lay between 4900 and 5900 MHz.
        if (wifiMonitorInfo.getRoute_band() == 1) {
            Toast.makeText(context, "Wifi没有处于2.4G网络下，可能会配网失败", Toast.LENGTH_LONG).show();
        }
        return joinPoint.proceed();
    }

    @Around("smartLinkTraceAnnotation()")
    public Object smartLinkTracePointcutMethod(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Maps message what 101, 102 and 105 to linker codes 1, 2 and 3. Any other value writes
        // code -1 and an empty remark over the bean's fields, e.g. 103 clears an earlier remark.
        if (joinPoint.getArgs()[0] instanceof Message) {
            String msgStr = "";
            int code = -1;
            Message msg = (Message) joinPoint.getArgs()[0];
            switch (msg.what) {
                case 101:
                    code = 1;
                    msgStr = "SDK已连接";
                    break;
                case 102:
                    code = 2;
                    msgStr = "连接成功";
                    break;
                case 105:
                    code = 3;
                    msgStr = "连接超时";
                    break;
            }
            if (getMonitorBean() != null) {
                getMonitorBean().setRemark(msgStr);
                getMonitorBean().setLinker_code(code);
            }
        }
        return joinPoint.proceed();
    }


}
