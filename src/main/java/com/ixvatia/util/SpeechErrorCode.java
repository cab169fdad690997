/*
 * Maps numeric speech-recognition error codes to localized message strings from the app's
 * resources. The codes are compile-time constants in a nested interface, so they can serve
 * directly as switch case labels. One shared instance is reached through getInstance, which goes
 * through a holder class, and getErrorMessage does the lookup against a caller-supplied Context.
 */
package com.ixvatia.util;

import android.content.Context;

import com.lorvirex.bribenex.R;

/**
 * 语音错误处理工具
 *
 */

public class SpeechErrorCode {

    /**
     * Interface fields are implicitly public static final, which is what lets the switch in
     * getErrorMessage use them as case labels.
     */
    public interface ErrorCount{
        int noSpeechInput = 10118;//没有语音输入
        int noNetwork = 20001;//无网络连接
        int networkTimeout = 20002;//网络连接超时
        int networkException = 20003;//网络异常
        int invalidResult = 20004;//无效的结果
        int noMatch = 20005;//没有匹配结果
        int audioRecordError = 20006;//音频录制错误
        int noSpeechDetected = 20007;//未侦测到语音
        int speechTimeout = 20008;//语音等待超时
        int engineBusy = 21005;//引擎忙，请休息一下
        int localNotInitialized = 22001;//本地语音未初始化
        /**
         * unknownError has no case of its own in getErrorMessage; it reaches the unknown-error
         * string through the default branch.
         */
        int unknownError = 20999;//未知错误
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first access to it.
     */
    public static class SpeechErrorCodeHolder{
        public static SpeechErrorCode instance = new SpeechErrorCode();

        public static SpeechErrorCode getInstance() {
            return instance;
        }
    }

    public static SpeechErrorCode getInstance(){
        return SpeechErrorCodeHolder.getInstance();
    }

    /**
     * The private constructor limits creation to the holder's field.
     */
    private SpeechErrorCode(){}

    /**
     * Returns the resource string for the code, e.g. 20002 gives ERROR_NETWORK_TIMEOUT; any code
     * not listed, such as 20999 or 12345, falls to default and yields ERROR_UNKNOWN. The context
     * is dereferenced without a check, so it must be non-null.
     */
    public String getErrorMessage(Context context,int errorCode){
        switch (errorCode){
            case  ErrorCount.noSpeechInput:
                return context.getResources().getString(R.string.NO_SPEECH_INPUT);
            case ErrorCount.noNetwork:
                return context.getResources().getString(R.string.ERROR_NO_NETWORK);
            case ErrorCount.networkTimeout:
                return context.getResources().getString(R.string.ERROR_NETWORK_TIMEOUT);
            case ErrorCount.networkException:
                return context.getResources().getString(R.string.ERROR_NET_EXPECTION);
            case ErrorCount.invalidResult:
                return context.getResources().getString(R.string.ERROR_INVALID_RESULT);
            case ErrorCount.noMatch:
                return context.getResources().getString(R.string.ERROR_NO_MATCH);
            case ErrorCount.audioRecordError:
                return context.getResources().getString(R.string.ERROR_AUDIO_RECORD);
            case ErrorCount.noSpeechDetected:
                return context.getResources().getString(R.string.ERROR_NO_SPPECH);
            case ErrorCount.speechTimeout:
                return context.getResources().getString(R.string.ERROR_SPEECH_TIMEOUT);
            case ErrorCount.engineBusy:
                return context.getResources().getString(R.string.ERROR_ENGINE_BUSY);
            case ErrorCount.localNotInitialized:
                return context.getResources().getString(R.string.ERROR_LOCAL_NO_INIT);
            default:
                return context.getResources().getString(R.string.ERROR_UNKNOWN);
        }
    }

}
