/*
 * Wraps a speech understander and a speech synthesizer in one process-wide instance. A screen
 * wires it up with initWithEditText or initWithTextView and tears it down with release.
 * startListening runs toggleRecognition, which starts or stops a session and shows the recording
 * dialog. While a session runs, the ImlSpeech listener sends volume levels through VolumeHandler
 * to the dialog's image. A result is parsed from JSON into a CookbookBean and is either spoken as
 * an answer or passed to the EditText, the TextView and the SpeechCallback that the context
 * implements. checkRecordDuration and handleMove react to the press-to-talk gesture while the
 * dialog is open.
 */
package com.ixvatia.util.speechutils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.UnderstanderResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.data.CookbookBean;
import com.ixvatia.util.SpeechErrorCode;
import com.ixvatia.util.T;
import com.ixvatia.widget.LoadingDialog;

import java.lang.reflect.Type;

public class SpeechUnderstanderUtil {
    /**
     * Message code that ImlSpeech.onVolumeChanged sends and VolumeHandler matches; the level
     * travels in arg2, not arg1.
     */
    public static final int MSG_VOLUME_CHANGED = 231;

    public static String TAG = "SpeechUnderstanderUtil";

    public Context context;                        //上下文
    public LoadingDialog loadingDialog;            //录音窗口
    public FrameLayout container;
    public FrameLayout searchLayout;               //搜索页面
    public EditText editText;                      //输入框
    public TextView textView;                      //显示文字
    public Handler volumeHandler;                  //处理音量改变
    /**
     * Static, so every caller shares the value, and release does not reset it.
     */
    public static String result;                   //结果
    /**
     * Static and rewritten by every toggleRecognition call; onResult reads it when a null result
     * arrives to decide whether SpeechCallback.onCancel fires.
     */
    public static boolean isSearchPage = false;
    public SpeechCallback callback;                //回调
    public SpeechUnderstander understander;        //语音识别
    public SpeechSynthesizer synthesizer;          //语音合成

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which the JVM does
     * once, so every getInstance call returns the same object.
     */
    public static class SpeechUnderstanderUtilHolder{
        public static final SpeechUnderstanderUtil INSTANCE = new SpeechUnderstanderUtil();

        public static SpeechUnderstanderUtil get() {
            return INSTANCE;
        }
    }

    //volume ui
    public int[] volumeImages = new int[]{R.drawable.voicefirst, R.drawable.voicetwo, R.drawable.voicethird,
            R.drawable.voicefourth, R.drawable.voicemax};

    //初始化识别器
    public InitListener understanderInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A failed init code is reported only by this toast; nothing else reacts to it.
            if (code != ErrorCode.SUCCESS){
                T.showToast(context, "初始化失败,错误码："+code);
            }
        }
    };

    //初始化合成器
    public InitListener synthesizerInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS){
                T.showToast(context, "初始化失败,错误码："+code);
            }
        }
    };

    //合成监听
    public SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            //吐字开始
        }

        @Override
        public void onSpeakPaused() {
            //暂停吐字
        }

        @Override
        public void onSpeakResumed() {
            //说话继续
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            //吐字进度
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            //吐字结束
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }
    };

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private SpeechUnderstanderUtil() {
    }

    public static SpeechUnderstanderUtil getInstance(){
        return SpeechUnderstanderUtilHolder.get();
    }

    /**
     * 取消识别
     */
    private void cancelRecognition() {
        // loadingDialog is used without a null check; the only caller, checkRecordDuration, has
        // already checked it.
        loadingDialog.dismiss();
        if (searchLayout!=null){
            container.removeView(searchLayout);
        }
        //取消识别，不返回结果
        understander.cancel();
    }

    /**
     * 初始化参数
     */
    private void initParameters() {
        //识别参数初始化
        understander.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // These calls write to both understander and synthesizer, so both engines must exist
        // first; both init methods therefore call initParameters last.
        understander.setParameter(SpeechConstant.ACCENT, "mandarin");
        //设置最长前端点。
        understander.setParameter(SpeechConstant.VAD_BOS, "5000");
        //后端点
        understander.setParameter(SpeechConstant.VAD_EOS, "500");
        //关闭标点标识
        understander.setParameter(SpeechConstant.ASR_PTT, "0");

        //语言合成参数初始化
        synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        //发音人
        synthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //发音的语速
        synthesizer.setParameter(SpeechConstant.SPEED, "50");
        //音调
        synthesizer.setParameter(SpeechConstant.PITCH, "50");
        //音量
        synthesizer.setParameter(SpeechConstant.VOLUME, "50");
        //播放器音频流类型
        synthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 使用AudioFocus
        synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
    }

    /**
     * 语音识别  与用户交互
     */
    private int startUnderstanding() {
        //识别监听
        SpeechUnderstanderListener speechUnderstanderListener = new ImlSpeech();
        //开启识别
        return understander.startUnderstanding(speechUnderstanderListener);
    }

    /**
     * Static accessors take the instance explicitly. The inner listener classes read fields
     * through them at call time, so after release they see null.
     */
    public static Context getContext(SpeechUnderstanderUtil understander) {
        return understander.context;
    }

    public static SpeechSynthesizer getSynthesizer(SpeechUnderstanderUtil understander) {
        return understander.synthesizer;
    }

    public static SynthesizerListener getSynthesizerListener(SpeechUnderstanderUtil understander) {
        return understander.synthesizerListener;
    }

    public static TextView getTextView(SpeechUnderstanderUtil understanderUtil){
        return understanderUtil.textView;
    }

    public static LoadingDialog getLoadingDialog(SpeechUnderstanderUtil understanderUtil){
        return understanderUtil.loadingDialog;
    }

    public static EditText getEditText(SpeechUnderstanderUtil understanderUtil){
        return understanderUtil.editText;
    }

    public static boolean isSearchPage(){
        return SpeechUnderstanderUtil.isSearchPage;
    }

    public static SpeechCallback getCallback(SpeechUnderstanderUtil understanderUtil){
        return understanderUtil.callback;
    }

    /**
     * The dialog is passed in explicitly; VolumeHandler supplies the current loadingDialog after
     * its own null check.
     */
    public static void updateVolume(SpeechUnderstanderUtil understanding, LoadingDialog loadingDialog, int volume) {
        understanding.setVolumeImage(loadingDialog, volume);
    }

    public static Handler getVolumeHandler(SpeechUnderstanderUtil understanderUtil) {
        return understanderUtil.volumeHandler;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Dismisses the dialog only if it is showing, then detaches the search layout if one exists.
     */
    public void dismissDialog() {
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        removeSearchLayout();
    }

    /**
     * Acts only while the dialog is hidden, so a repeated call cannot inflate a second search
     * layout. The old layout is detached before the new one is inflated and added. container is
     * used without a null check, so this method needs a container from initWithEditText.
     */
    public void showDialog(){
        if (loadingDialog!=null && !loadingDialog.isShowing()){
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            removeSearchLayout();
            searchLayout = (FrameLayout) ((LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                    .inflate(R.layout.framlayout_search, null);
            container.addView(searchLayout);
            loadingDialog.showProgress();
        }
    }

    /**
     * Cancels the session, destroys both engines and drops every view and context reference.
     * Afterwards startListening, showDialog, handleMove and checkRecordDuration do nothing until
     * an init method runs again. It needs a prior init, since understander and synthesizer are
     * used without null checks.
     */
    public void release(){
        understander.cancel();
        understander.destroy();
        synthesizer.stopSpeaking();
        synthesizer.destroy();
        if (volumeHandler!=null){
            // Drops any queued volume updates before the handler is discarded.
            volumeHandler.removeMessages(MSG_VOLUME_CHANGED);
            volumeHandler = null;
        }
        loadingDialog = null;
        context = null;
        callback = null;
        editText = null;
        textView = null;
        container = null;
        searchLayout = null;
    }

    /**
     * 初始化
     * @param context
     * @param container
     * @param editText
     */
    public void initWithEditText(Context context, EditText editText, FrameLayout container){
        // The context must implement SpeechCallback, or this cast throws ClassCastException.
        // textView is not reset here, so a TextView left by an earlier init or toggleRecognition
        // stays in use.
        this.context = context;
        this.editText = editText;
        callback = (SpeechCallback)context;
        understander = SpeechUnderstander.createUnderstander(context, understanderInitListener);
        synthesizer = SpeechSynthesizer.createSynthesizer(context, synthesizerInitListener);
        loadingDialog = new LoadingDialog(this.context, R.layout.load_dialog);
        volumeHandler = new VolumeHandler();
        this.container = container;
        initParameters();
    }

    /**
     * Same setup as initWithEditText, but with a TextView and no container, so toggleRecognition
     * shows the dialog without inflating a search layout. On this shared instance, container and
     * editText keep whatever an earlier init left.
     */
    public void initWithTextView(Context context, TextView textView) {
        this.context = context;
        callback = (SpeechCallback)context;
        this.textView = textView;
        understander = SpeechUnderstander.createUnderstander(context, understanderInitListener);
        synthesizer = SpeechSynthesizer.createSynthesizer(context, synthesizerInitListener);
        loadingDialog = new LoadingDialog(this.context, R.layout.load_dialog);
        volumeHandler = new VolumeHandler();
        initParameters();
    }

    /**
     * 设置音量背景
     */
    private void setVolumeImage(LoadingDialog dialog, int volume) {
        // Maps the engine volume to one of five images in steps of five. For example, volume 12
        // fails the <5 and <10 tests and passes <15, which selects volumeImages[2]; 20 or more
        // selects the last image.
        if (volume < 5 ){
            dialog.updateVolume(volumeImages[0]);
        }else if (volume < 10){
            dialog.updateVolume(volumeImages[1]);
        }else if (volume < 15){
            dialog.updateVolume(volumeImages[2]);
        }else if (volume < 20){
            dialog.updateVolume(volumeImages[3]);
        }else {
            dialog.updateVolume(volumeImages[4]);
        }
    }

    /**
     * Acts only while the dialog is open. A press shorter than one second cancels the session
     * without a result: down at 1000 ms and up at 1800 ms gives 800, so cancelRecognition runs. A
     * press of 1000 ms or more leaves recognition running and switches the dialog to its progress
     * view.
     */
    public void checkRecordDuration(long upTime, long downTime) {
        if (loadingDialog!=null && loadingDialog.isShowing()){
            long record_duration = upTime - downTime;
            if (record_duration < 1 * 1000){
                cancelRecognition();
            }else {
                loadingDialog.showProgress();
            }
        }
    }

    /**
     * 移除搜索页面
     */
    public void removeSearchLayout() {
        if (searchLayout!=null){
            container.removeView(searchLayout);
        }
    }

    /**
     * 开始识别
     * @param isSearchPage
     */
    public void startListening(boolean isSearchPage) {
        // A press while the dialog is already showing does nothing, so a second press cannot stop
        // the open session. Otherwise any speech being synthesized is stopped before recognition
        // is toggled.
        if (loadingDialog!=null && !loadingDialog.isShowing()){
            //停止合成
            synthesizer.stopSpeaking();
            //开启语音识别
            toggleRecognition(isSearchPage);
        }
    }

    private void toggleRecognition(boolean isSearchPage){
        // Stored before the engine starts, so onResult can read it if a null result comes back.
        SpeechUnderstanderUtil.isSearchPage = isSearchPage;
        // Clears text left from the previous session, whether this call starts a session or stops
        // one.
        if (textView!=null){
            //设置textview为空
            textView.setText(null);
        }
        // One call toggles both ways: a running session is stopped; otherwise a new one starts
        // with a fresh ImlSpeech listener.
        if (understander.isUnderstanding()){
            //停止理解 (不理解用户说话)
            understander.stopUnderstanding();
            T.showToast(context, "停止录音");
        }else {
            //开始理解 (理解用户说话)
            int ret = startUnderstanding();
            // A non-zero code means no session started, so no dialog is shown.
            if (ret != 0){
                T.showToast(context, "语义理解失败,错误码:"+ret);
            }else {
                // The flag is set on the dialog's window, not the Activity's.
                if (!isSearchPage){
                    //窗口不与输入法交互
                    if (loadingDialog.getWindow()!=null){
                        loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                    loadingDialog.setCanceledOnTouchOutside(true);
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                    // The previous search layout is detached before a new one is inflated.
                    // textView is then pointed at the new layout's first child, which must be a
                    // TextView or the cast throws. Later result and error text therefore goes to
                    // this overlay.
                    removeSearchLayout();
                    if (container!=null){
                        searchLayout = (FrameLayout) ((LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                                .inflate(R.layout.framlayout_search, null);
                        textView = (TextView) searchLayout.getChildAt(0);
                        container.addView(searchLayout);
                    }
                }else {
                    //窗口不与输入法交互
                    if (loadingDialog.getWindow()!=null){
                        loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                    loadingDialog.setCanceledOnTouchOutside(true);
                    loadingDialog.setCancelable(true);
                    // The context is cast to Activity here, so a search-page caller must pass an
                    // Activity; the dialog is not shown while that Activity is finishing.
                    if (!((Activity)context).isFinishing()){
                        loadingDialog.show();
                    }
                }
            }
        }
    }

    /**
     * disY is how far the finger has moved up since the press. Above 30 the dialog shows the
     * cancel image; below 20 it shows the send state; from 20 to 30 it keeps whatever it showed
     * last. Example: pressed at y 400, moving to 360 gives 40 and shows cancel, and moving back to
     * 375 gives 25 and changes nothing.
     */
    public void handleMove(float downY, float moveY) {
        if (loadingDialog!=null && loadingDialog.isShowing()){
            float disY = downY - moveY;
            if (disY > 30){
                loadingDialog.setCanceledImageView();
            }else if (disY < 20){
                loadingDialog.setStartSend();
            }
        }
    }

    /**
     * Index 0 speaks the no-result string. Any other index is placed as a number between the two
     * string resources, so 3 speaks has_result, then "3", then recipe_result.
     */
    public void speakResult(int index){
        if (index == 0){
            //没有菜谱
            int code = synthesizer.startSpeaking(context.getResources().getString(R.string.speaking_result), synthesizerListener);
            if (code != 0){
                T.showToast(context, "语音合成失败,错误码: "+code);
            }
        }else {
            //找到菜谱
            int code = synthesizer.startSpeaking(context.getResources().getString(R.string.has_result)+index+context.getResources().getString(R.string.recipe_result), synthesizerListener);
            if (code != 0){
                T.showToast(context, "语音合成失败,错误码: "+code);
            }
        }
    }

    public String getResult(){
        return result;
    }

    public void setResult(String res) {
        result = res;
    }

    /**
     * Handler's no-argument constructor binds it to the looper of the thread that called init, so
     * volume updates run there. The dialog is updated before super.dispatchMessage passes the
     * message on to handleMessage.
     */
    public class VolumeHandler extends Handler{
        private VolumeHandler() {
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The dialog is looked up again for each message, so updates that arrive after release
            // find null and are skipped.
            if (msg.what == MSG_VOLUME_CHANGED){
                if (getLoadingDialog(SpeechUnderstanderUtil.this)!=null){
                    SpeechUnderstanderUtil.updateVolume(SpeechUnderstanderUtil.this, getLoadingDialog(SpeechUnderstanderUtil.this), msg.arg2);
                }
            }
            super.dispatchMessage(msg);
        }
    }

    //监听回调
    public class ImlSpeech implements SpeechUnderstanderListener {
        private ImlSpeech() {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Posts only while a handler exists, so volume callbacks after release are dropped;
            // the level goes in arg2 to match VolumeHandler.
            if (getVolumeHandler(SpeechUnderstanderUtil.this)!=null){
                Message message = getVolumeHandler(SpeechUnderstanderUtil.this).obtainMessage();
                message.what = MSG_VOLUME_CHANGED;
                message.arg2 = volume;
                getVolumeHandler(SpeechUnderstanderUtil.this).sendMessage(message);
            }
        }

        @Override
        public void onResult(UnderstanderResult result) {
            if (null != result){
                getTag();
                result.getResultString();
                //显示文字
                if (getLoadingDialog(SpeechUnderstanderUtil.this)!=null && getLoadingDialog(SpeechUnderstanderUtil.this).isShowing()){
                    //将dialog消失
                    getLoadingDialog(SpeechUnderstanderUtil.this).dismiss();
                }
                //解析数据
                String resultString = result.getResultString();
                // The JSON string is mapped onto CookbookBean with Gson; a null bean skips all
                // handling below.
                Gson gson = new Gson();
                Type type = new TypeToken<CookbookBean>(){}.getType();
                CookbookBean cookbookBean = gson.fromJson(resultString, type);
                if (cookbookBean!=null){
                    // An ANSWER operation carries the engine's own reply. The reply is spoken, and
                    // it is shown in textView only if speaking started with code 0.
                    if (cookbookBean.getOperation()!=null && cookbookBean.getOperation().equalsIgnoreCase("ANSWER")){
                        //播报引擎返回的回复
                        int code = getSynthesizer(SpeechUnderstanderUtil.this).startSpeaking(cookbookBean.getAnswer().getText(), getSynthesizerListener(SpeechUnderstanderUtil.this));
                        if (code != 0){
                            T.showToast(getContext(SpeechUnderstanderUtil.this), "语音合成失败,错误码: "+code);
                        }else {
                            if (getTextView(SpeechUnderstanderUtil.this)!=null){
                                getTextView(SpeechUnderstanderUtil.this).setText(cookbookBean.getAnswer().getText());
                            }
                        }
                    }else {
                        //平台有数据
                        if (cookbookBean.getSemantic()!=null && cookbookBean.getSemantic().getSlots()!=null && cookbookBean.getSemantic().getSlots().getSpecial()!=null){
                            //返回数据
                            if (getEditText(SpeechUnderstanderUtil.this) !=null){
                                getEditText(SpeechUnderstanderUtil.this).setText(cookbookBean.getSemantic().getSlots().getSpecial());
                                getEditText(SpeechUnderstanderUtil.this).setSelection(cookbookBean.getSemantic().getSlots().getSpecial().length());
                            }
                            // callback is used here without a null check, unlike in the
                            // null-result branch, so it must still be set when a result arrives.
                            getCallback(SpeechUnderstanderUtil.this).onSuccess(cookbookBean.getSemantic().getSlots().getSpecial());
                            if (getTextView(SpeechUnderstanderUtil.this)!=null){
                                getTextView(SpeechUnderstanderUtil.this).setText(cookbookBean.getSemantic().getSlots().getSpecial());
                            }
                        }else if (cookbookBean.getText()!=null){
                            //返回数据
                            if (getEditText(SpeechUnderstanderUtil.this) !=null){
                                getEditText(SpeechUnderstanderUtil.this).setText(cookbookBean.getText());
                                getEditText(SpeechUnderstanderUtil.this).setSelection(cookbookBean.getText().length());
                            }
                            getCallback(SpeechUnderstanderUtil.this).onSuccess(cookbookBean.getText());
                            if (getTextView(SpeechUnderstanderUtil.this)!=null){
                                getTextView(SpeechUnderstanderUtil.this).setText(cookbookBean.getText());
                            }
                        }
                    }
                }

            }else {
                // A null result closes the dialog and the overlay; only a session started as a
                // search page, per the static flag, then tells the callback it was cancelled.
                if (getLoadingDialog(SpeechUnderstanderUtil.this)!=null && getLoadingDialog(SpeechUnderstanderUtil.this).isShowing()){
                    //将dialog消失
                    getLoadingDialog(SpeechUnderstanderUtil.this).dismiss();
                    removeSearchLayout();
                }
                if (isSearchPage()){
                    if (getCallback(SpeechUnderstanderUtil.this)!=null){
                        getCallback(SpeechUnderstanderUtil.this).onCancel();
                    }
                }
            }
        }

        @Override
        public void onEndOfSpeech() {
            // Once speech ends, the overlay switches to the recognizing message, but only while
            // the dialog is still open.
            if (getTextView(SpeechUnderstanderUtil.this)!=null && getLoadingDialog(SpeechUnderstanderUtil.this)!=null && getLoadingDialog(SpeechUnderstanderUtil.this).isShowing()){
                getTextView(SpeechUnderstanderUtil.this).setText(getContext(SpeechUnderstanderUtil.this).getResources().getString(R.string.now_recognized));
            }
        }

        @Override
        public void onBeginOfSpeech() {
            //do nothings
        }

        @Override
        public void onError(SpeechError error) {
            // Errors are reported only while the dialog is open. The error code is turned into a
            // message by SpeechErrorCode and shown in textView if one exists, otherwise as a
            // toast.
            if (getLoadingDialog(SpeechUnderstanderUtil.this)!=null && getLoadingDialog(SpeechUnderstanderUtil.this).isShowing()){
                getLoadingDialog(SpeechUnderstanderUtil.this).dismiss();
                String s = SpeechErrorCode.getInstance().getErrorMessage(getContext(SpeechUnderstanderUtil.this), error.getErrorCode());
                if (getTextView(SpeechUnderstanderUtil.this)!=null){
                    getTextView(SpeechUnderstanderUtil.this).setText(s);
                }else {
                    T.showToast(getContext(SpeechUnderstanderUtil.this), s);
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }
    }

    /**
     * Implemented by the context given to either init method. onSuccess receives the recognized or
     * slot text; onCancel fires for a null result on a search-page session.
     */
    public interface SpeechCallback{
        void onSuccess(String content);
        void onCancel();
    }
}
