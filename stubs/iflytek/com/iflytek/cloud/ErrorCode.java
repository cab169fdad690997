// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): no speech engine is here; error codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_NETWORK = 20001;
    public static final int ERROR_NETWORK_TIMEOUT = 20002;
    public static final int ERROR_NET_EXPECTION = 20003;
    public static final int ERROR_NO_MATCH = 20005;
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_NO_SPPECH = 20007;
    public static final int ERROR_SPEECH_TIMEOUT = 20008;
    public static final int ERROR_UNKNOWN = 20999;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    public static final int ERROR_ENGINE_NOT_SUPPORTED = 21002;
    public static final int ERROR_ENGINE_INIT_FAIL = 21003;
    public static final int ERROR_ENGINE_CALL_FAIL = 21004;
    public static final int ERROR_ENGINE_BUSY = 21005;
    public static final int ERROR_LOCAL_NO_INIT = 22001;
}
