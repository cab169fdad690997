package com.ixvatia.datarespository;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.lorvirex.city.bean.CityPickerBean;
import com.lorvirex.cookingmachine.bean.CloudMenu;
import com.lorvirex.cookingmachine.bean.MenuBean;
import com.lorvirex.cookingmachine.bean.RecipeType;
import com.lorvirex.et05.bean.DevMrod;
import com.lorvirex.et05.bean.EWHAppointment;
import com.lorvirex.et05.bean.EWHTiming;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.hurom.bean.CookingParameters;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.sdk.utils.RequesUtil;
import com.lorvirex.sdk.utils.encryptdecryptutil.MakeUUID;
import com.lorvirex.sdk.utils.encryptdecryptutil.XXTea;
import com.lorvirex.sweeper.bean.ConsumableLeftTimeBean;
import com.lorvirex.sweeper.bean.SweeperBotherBean;
import com.lorvirex.sweeper.bean.SweeperDevInfo;
import com.lorvirex.sweeper.bean.SweeperFinishLog;
import com.lorvirex.sweeper.bean.SweeperFirmwareBean;
import com.lorvirex.sweeper.bean.SweeperPartAreaBean;
import com.lorvirex.sweeper.bean.SweeperTimingCleanBean;
import com.lorvirex.sweeper.bean.SweeperVirtualBean;
import com.lorvirex.t3ricecooker.bean.T3MenuBean;
import com.lorvirex.waterpurifyingmachine.javabean.DailyWaterValue;
import com.lorvirex.waterpurifyingmachine.javabean.Lifetime;
import com.ixvatia.aspectwifi.internal.WifiWatchManager;
import com.ixvatia.data.CheckSessionBean;
import com.ixvatia.data.CollectBodyBean;
import com.ixvatia.data.DeviceNpsBean;
import com.ixvatia.data.DeviceVersionBean;
import com.ixvatia.data.DiyMenuBean;
import com.ixvatia.data.FavoritesRecipesBean;
import com.ixvatia.data.FirmwareBean;
import com.ixvatia.data.HTComment;
import com.ixvatia.data.HealthBean;
import com.ixvatia.data.HomeMenuBean;
import com.ixvatia.data.HomeModelBean;
import com.ixvatia.data.IntelligenRecommentRequestBean;
import com.ixvatia.data.IntelligentRecommendBean;
import com.ixvatia.data.IsCollectBean;
import com.ixvatia.data.MachineBean;
import com.ixvatia.data.MemberBean;
import com.ixvatia.data.NewPhoneNumberCode;
import com.ixvatia.data.RecipeCommentData;
import com.ixvatia.data.SearchInfo;
import com.ixvatia.data.SearchTab;
import com.ixvatia.data.ShareCodeInfo;
import com.ixvatia.data.ShareHtmlBean;
import com.ixvatia.data.SncodeInfoBean;
import com.ixvatia.data.UpGradeBean;
import com.ixvatia.data.UploadImageBean;
import com.ixvatia.data.WaterPurification;
import com.ixvatia.data.jsondata.DataMenuListBean;
import com.ixvatia.data.jsondata.DownLoadData;
import com.ixvatia.data.jsondata.EWHTimingListBean;
import com.ixvatia.data.jsondata.FilesData;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.data.jsondata.MenuList;
import com.ixvatia.data.jsondata.MenuListToLocal;
import com.ixvatia.data.jsondata.MenuModules;
import com.ixvatia.data.jsondata.MenuState;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.data.jsondata.Order;
import com.ixvatia.data.jsondata.UserConfirmData;
import com.ixvatia.data.jsondata.VersionData;
import com.ixvatia.data.newiotbean.devicebean.BindBean;
import com.ixvatia.data.newiotbean.devicebean.ModleListBean;
import com.ixvatia.data.newiotbean.devicebean.ShareDevBean;
import com.ixvatia.data.newiotbean.devicebean.ShareDevBind;
import com.ixvatia.data.newiotbean.devicebean.ShareDevDelUser;
import com.ixvatia.data.newiotbean.devicebean.ShareDevList;
import com.ixvatia.data.newiotbean.devicebean.ShareDevMemlist;
import com.ixvatia.data.newiotbean.devicebean.SnCodeBean;
import com.ixvatia.data.newiotbean.devicebean.UnBindBean;
import com.ixvatia.data.newiotbean.devicebean.UpDevBean;
import com.ixvatia.data.newiotbean.devicebean.UpdataDevName;
import com.ixvatia.data.newiotbean.devicebean.WifiMonitorBean;
import com.ixvatia.data.newiotbean.menubean.ShareMenu;
import com.ixvatia.data.newiotbean.searchbean.RedHisBean;
import com.ixvatia.data.newiotbean.searchbean.SearchBean;
import com.ixvatia.data.newiotbean.specialdevice.DevMrodBean;
import com.ixvatia.data.newiotbean.specialdevice.WaterHeaterTimerBookBean;
import com.ixvatia.data.newiotbean.specialdevice.WaterHeaterTimerTaskBean;
import com.ixvatia.data.newiotbean.userbean.BannerData;
import com.ixvatia.data.newiotbean.userbean.CheckAccountBean;
import com.ixvatia.data.newiotbean.userbean.FavoritesData;
import com.ixvatia.data.newiotbean.userbean.FeedbackData;
import com.ixvatia.data.newiotbean.userbean.FindPasswordBean;
import com.ixvatia.data.newiotbean.userbean.HasAccountBean;
import com.ixvatia.data.newiotbean.userbean.InsertWeixinData;
import com.ixvatia.data.newiotbean.userbean.LoginBean;
import com.ixvatia.data.newiotbean.userbean.LoginCode;
import com.ixvatia.data.newiotbean.userbean.LogoutBean;
import com.ixvatia.data.newiotbean.userbean.MessageData;
import com.ixvatia.data.newiotbean.userbean.MicroShopData;
import com.ixvatia.data.newiotbean.userbean.MobileLogin;
import com.ixvatia.data.newiotbean.userbean.RegisterBean;
import com.ixvatia.data.newiotbean.userbean.ShareData;
import com.ixvatia.data.newiotbean.userbean.StsData;
import com.ixvatia.data.newiotbean.userbean.SurveyData;
import com.ixvatia.data.newiotbean.userbean.TokenBean;
import com.ixvatia.data.newiotbean.userbean.UpdataMobileNumBean;
import com.ixvatia.data.newiotbean.userbean.UpdateUserInfo;
import com.ixvatia.data.newiotbean.userbean.UserBean;
import com.ixvatia.data.newiotbean.userbean.UserInfo;
import com.ixvatia.data.newiotbean.userbean.UserInfoData;
import com.ixvatia.data.newiotbean.userbean.UserIntegral;
import com.ixvatia.data.newiotbean.userbean.UserMessage;
import com.ixvatia.data.newiotbean.userbean.UserPasswordChangeBean;
import com.ixvatia.data.newiotbean.userbean.V5FeedbackData;
import com.ixvatia.data.newiotbean.userbean.WeatherInfo;
import com.ixvatia.data.umbean.UmPushBean;
import com.ixvatia.model.Integrals;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.Body;

/**
 * Each method builds a request, addresses it one of three ways, runs it on the io scheduler and
 * delivers on the main thread. Paths made with withTimestamp are signed by signUrl or
 * signSessionUrl. The "?action=" paths go through signEncryptedUrl and encryptBody. The rest send
 * the plain lastRequest string through getIaLorvirexApi.
 */
public class JYHttpDS1 {
    public final String TAG = "JYHttpDS1";

    /**
     * Receives the outcome of one request. Success gets whatever the observable emits, and failed
     * gets a text derived from the throwable. Apart from finishMenu, the methods of this class
     * pass the BaseResult on without looking at its result code, so implementations must check
     * that code themselves. A callback may also never be invoked when a method returns early.
     */
    public interface LorvirexCallBack<T> {
        /**
         * Called with the deserialized response. Most methods call it on the main thread.
         * getRawResponse calls it on an io thread, where the ResponseBody can be read without
         * blocking the UI.
         */
        void Success(T data);

        /**
         * Receives throwable.getMessage(), which Java allows to be null, so implementations should
         * not assume a non-null string. getRawResponse passes an empty string instead of the
         * message.
         */
        void failed(String msg);
    }

    /**
     * Signs a path with the MD5 of the current session and prefixes the RMS base url.
     * Returns an empty string when there is no session.
     */
    private String signUrl(String url) {
        // The empty string is the failure signal. Callers that test for it with isEmpty or
        // equalsIgnoreCase("") return without sending anything and without calling back.
        String urlCid = "";
        String sessionId = Cons_Sdk.sessionId;
        // Without a session id there is no key to sign with. This is the usual case before login,
        // and then the empty url is returned.
        if (sessionId == null) {
            return urlCid;
        }
        // The key is the MD5 of the session id, upper-cased below. The signature is the MD5 of the
        // full path text followed by that key. Because withTimestamp put the current milliseconds
        // into the path, the signature differs on each call.
        String sessionKey = AppUtils.md5(sessionId);
        // Guards against AppUtils.md5 yielding an empty hash. In that case no signature is made,
        // urlCid stays empty, and the caller sees the same result as with no session.
        if (!"".equalsIgnoreCase(sessionKey)) {
            String signUrl = sessionKey.toUpperCase();
            // Worked example: path "/rms/a?timestamp=T" and key K give sign =
            // md5("/rms/a?timestamp=T" + K). The returned url is then rmsBaseUrl +
            // "/rms/a?timestamp=T&sign=" + sign.
            String sign = AppUtils.md5(url + signUrl);
            String stringSignUrl = url + "&sign=" + sign;
            // Callers pass both this url and the unsigned path to the API method. The path they
            // pass alongside must therefore be the same string that was signed here.
            urlCid = Cons.rmsBaseUrl + stringSignUrl;
        }
        return urlCid;
    }

    /**
     * Signs a path without a session.
     */
    private String signSimpleUrl(String path){
        // No session key is mixed in: the signature is the MD5 of the path alone. bindUmPush
        // relies on this when Cons_Sdk.sessionId is null, because signUrl would return empty then.
        String sign = AppUtils.md5(path);
        String signUrl = path + "&sign=" + sign;
        // Uses the same "&sign=" suffix and base url as signUrl, so the server sees the same url
        // shape whether or not a session exists.
        return Cons.rmsBaseUrl + signUrl;
    }

    /**
     * Same signing as {@link #signUrl(String)}, but for the AI base url.
     */
    private String signSessionUrl(String path){
        // Same signing rule as signUrl, with Cons.aiBaseUrl as the base instead of
        // Cons.rmsBaseUrl. fetchSts, and through it getOssSts, are the callers in this class.
        String sessionId = Cons_Sdk.sessionId;
        if (sessionId == null) {
            return "";
        }
        String md5SessionKey = AppUtils.md5(sessionId);
        // Returns empty both when the hash is empty and when the session is missing. fetchSts
        // tests for that single empty value and returns.
        if (!"".equalsIgnoreCase(md5SessionKey)) {
            String key = md5SessionKey.toUpperCase();
            String sign = AppUtils.md5(path + key);
            String signPath = path + "&sign=" + sign;
            return Cons.aiBaseUrl + signPath;
        }
        return "";
    }

    /**
     * Appends the current epoch milliseconds as the first query parameter, so the path passed in
     * must not contain a '?' yet. For example, "/a/b" becomes "/a/b?timestamp=T". The signing
     * helpers then add "&sign=" after that, and the same stamped string must be passed both to the
     * signer and, unsigned, to the API method.
     */
    private String withTimestamp(String path) {
        return path + "?timestamp=" + System.currentTimeMillis();
    }

    /**
     * Adds the RMS base url with no signature. It serves the calls made before a session exists:
     * password and mobile login, registration, password recovery, account lookup, WeChat login,
     * token fetch and the non-session verification code request.
     */
    private String prefixUrl(String path) {
        return Cons.rmsBaseUrl + path;
    }

    /**
     * Builds a signed url for the legacy endpoints whose body is XXTea encrypted with the data key.
     */
    private String signEncryptedUrl(String path, String body) {
        // The millisecond stamp goes into the query string, so the url and its signature change on
        // each call even when the body is the same.
        long nowTime = System.currentTimeMillis();
        String sessionId = Cons_Sdk.sessionId;
        // Without a session id nothing is signed. getDevStatus, checkDevFirmware, getLifetime,
        // saveUserConfig and getTodayWater return early on this empty result.
        if (sessionId == null) return "";
        // The session id travels in the query string itself, next to fixed literal values for
        // msgId and enc. The signature below is computed over this whole query text.
        String url = path + "&sessionId=" + Cons_Sdk.sessionId + "&msgId=" + "1" + "&stamp=" + nowTime + "&enc=" + "2";
        // A null body is treated as an empty one, so getBytes below does not throw on it.
        if (body == null) body = "";
        // getBytes() uses the platform default charset while the key uses UTF-8. On Android the
        // default charset is UTF-8, so plaintext and key bytes are both UTF-8.
        byte[] data = body.getBytes();
        // Stays an empty array when there is no data key or when encryption throws, because the
        // exception is only printed. The signature is then computed over no body bytes.
        byte[] encodeData = new byte[0];
        String dataKey = Cons_Sdk.dataKey;
        if (dataKey != null) {
            try {
                encodeData = XXTea.encrypt(data, dataKey.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty signature, from a missing session key or an empty result of getSign, makes the
        // whole url empty, as with a missing session.
        String sign = "";
        String sessionkey = Cons_Sdk.sessionkey;
        if (sessionkey != null) {
            // getSign receives the query string built above, the encrypted body bytes and the
            // session key, not the data key. Its result becomes the sign parameter.
            sign = RequesUtil.getSign(url, encodeData, sessionkey);
        }
        if ("".equalsIgnoreCase(sign)) {
            return "";
        }
        String urlCid = url + "&sign=" + sign;
        // The legacy base url is added only after signing, so the signature covers the relative
        // path and query alone, as in signUrl.
        return Cons.legacyBaseUrl + urlCid;
    }

    /**
     * Sends a new mobile number and its verification code with the logged-in user's id. With no
     * Cons.userInfo the body is null but the call is still attempted. With no session it returns
     * before sending, without calling back.
     */
    public void updateMobile(String mobile, String verifyCode, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            UpdataMobileNumBean bean;
            if (null != Cons.userInfo) {
                bean = new UpdataMobileNumBean(Cons.userInfo.getId(), mobile, verifyCode);
            } else {
                bean = null;
            }
            String url = withTimestamp("/rms/business/v3/user/api/mobile/update");

            // The session check happens through signUrl. An empty result means there is no
            // session, and the method then ends with neither Success nor failed.
            String murl = signUrl(url);
            if (murl.equalsIgnoreCase("")) {
                return;
            }
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .updateMobileNumber(murl, url, bean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts a form to the firmware update endpoint. Unlike many methods here it has no try block,
     * so an exception thrown while building the chain propagates to the caller instead of being
     * swallowed.
     */
    public void updateDevFirmware(String did, String checkType, final LorvirexCallBack<BaseResult<Object>> callback) {
        String url = withTimestamp("/rms/business/v3/device/api/userdev/firmware/updatedevfirmware");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The map keys are the server's field names: the device id goes under "did", and checkType
        // is sent as "dcode", not under a name of its own.
        params.put("did", did);
        params.put("dcode", checkType);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitGenericForm(murl, url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));

    }

    public void checkNfcBind(@Body Map<String, String> map, final LorvirexCallBack<BaseResult<Object>> callback) {
        String url = withTimestamp("/rms/business/v3/device/api/userdev/nfcbindcheck");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitObjectForm(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Logs in with username and password before any session exists, so the path is prefixed but
     * not signed. The UserConfirmData result goes straight to the callback, and this class stores
     * nothing from it.
     */
    public void loginByPassword(String username, String password, final LorvirexCallBack<BaseResult<UserConfirmData>> callback) {
        try {
            LoginBean loginBean = new LoginBean(username, password);
            String url = withTimestamp("/rms/business/v3/user/api/login/passwd");
            String murl = prefixUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loginWithPassword(murl, url, loginBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Changes the password of the logged-in user on the "passwd/old" path, which takes the current
     * password. findPassword instead uses a verification code on "passwd/new" and needs no
     * session.
     */
    public void changePassword(String oldPassword, String newPassword, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            // The constructor takes the new password before the old one. A null Cons.userInfo
            // throws here and the call ends with no callback.
            UserPasswordChangeBean passwordChangeBean = new UserPasswordChangeBean(Cons.userInfo.getId(), newPassword, oldPassword);
            String url = withTimestamp("/rms/business/v3/user/api/passwd/old");
            String murl = signUrl(url);
            if (murl.equalsIgnoreCase("")) {
                return;
            }
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .changePassword(murl, url, passwordChangeBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets the password for a mobile number using a verification code. It runs without a
     * session, so the url comes from prefixUrl, and any setup exception is swallowed.
     */
    public void findPassword(String mobile, String code, String password, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            FindPasswordBean findPasswordBean = new FindPasswordBean(mobile, code, password);
            String url = withTimestamp("/rms/business/v3/user/api/passwd/new");
            String murl = prefixUrl(url);
            if (murl.equalsIgnoreCase("")) {
                return;
            }

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .findPassword(murl, url, findPasswordBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates one profile field per call. The first non-null of nickName, gender and birthdate is
     * sent. If all three are null, imgUrl is sent, even when it is null too.
     */
    public void updateUserInfo(String nickName, String gender, String birthdate, String imgUrl, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            UpdateUserInfo userInfo;
            // Example: updateUserInfo(null, g, b, u) takes the gender branch and sends only g. The
            // values b and u are dropped, so a caller that wants to change several fields must
            // call once for each.
            if (null != nickName) {
                userInfo = new UpdateUserInfo();
                userInfo.setNickname(nickName);
            } else if (null != gender) {
                userInfo = new UpdateUserInfo();
                userInfo.setGender(gender);
            } else if (null != birthdate) {
                userInfo = new UpdateUserInfo();
                userInfo.setBirthdate(birthdate);
            } else {
                userInfo = new UpdateUserInfo();
                userInfo.setImg(imgUrl);
            }
            // Requires Cons.userInfo. Without it this line throws, the exception is dropped,
            // and neither callback method runs.
            userInfo.setUser_id(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/user/api/info/update");
            String murl = signUrl(url);
            if (murl.equalsIgnoreCase("")) {
                return;
            }
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .updateUserInfo(murl, url, userInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads one page of the user's messages. UserMessage takes the size before the page number, so
     * the two ints go in the reverse order of this method's parameters. A null Cons.userInfo
     * throws inside the try, and the callback is not called.
     */
    public void queryMessages(int pageNumber, int pageSize, final LorvirexCallBack<BaseResult<MessageData>> callBack) {
        try {
            UserMessage userMessage = new UserMessage(Cons.userInfo.getId(), String.valueOf(pageSize), String.valueOf(pageNumber));
            String url = withTimestamp("/rms/business/v3/user/api/message/query");
            String murl = signUrl(url);
            if (murl.equalsIgnoreCase("")) {
                return;
            }
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadUserMessages(murl, url, userMessage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack::Success,
                            throwable -> callBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs out the current user with a LogoutBean carrying the user id. When Cons.userInfo or its
     * id is missing, nothing is sent and neither callback method runs.
     */
    public void logout(final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            String url = withTimestamp("/rms/business/v3/user/api/logout");
            String murl = signUrl(url);
            if (Cons.userInfo != null && Cons.userInfo.getId() != null) {
                LogoutBean logoutBean = new LogoutBean(Cons.userInfo.getId(), "0");
                RetrofitSingleton.getInstance()
                        .getRmsLorvirexApi()
                        .logout(murl, url, logoutBean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::Success,
                                throwable -> callback.failed(throwable.getMessage()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes the account through one of two paths chosen by isIOT. The API call is given only the
     * signed url and the path, with no body. If no user is logged in, it does nothing and does not
     * call back.
     */
    public void unregister(boolean isIOT, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            String url;
            if (isIOT) {
                url = withTimestamp("/rms/business/v3/user/api/unregister/iot");
            } else {
                url = withTimestamp("/rms/business/v3/user/api/unregister");
            }
            String murl = signUrl(url);
            if (Cons.userInfo != null && Cons.userInfo.getId() != null) {
                RetrofitSingleton.getInstance()
                        .getRmsLorvirexApi()
                        .fetchObjectByHeader(murl, url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::Success,
                                throwable -> callback.failed(throwable.getMessage()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs in with a mobile number and an SMS code. Like loginByPassword it runs before a session
     * exists and uses the unsigned prefixed url.
     */
    public void mobileLogin(String mobile, String vcode, final LorvirexCallBack<BaseResult<UserConfirmData>> callback) {
        try {
            String url = withTimestamp("/rms/business/v3/user/api/login/mobile");
            String murl = prefixUrl(url);
            MobileLogin mobileLogin = new MobileLogin(mobile, vcode);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loginWithMobile(murl, url, mobileLogin)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates an account from mobile, password and verification code without a session. The server
     * reply is passed on as an untyped BaseResult<Object>.
     */
    public void registerUser(String mobile, String password, String vcode, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            RegisterBean registerBean = new RegisterBean(mobile, password, vcode);
            String url = withTimestamp("/rms/business/v3/user/api/register");
            String murl = prefixUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .registerAccount(murl, url, registerBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests an SMS code on one path with two body shapes. Type "3" sends the logged-in user's
     * id in a signed request. Any other type sends only mobile and type through the unsigned url.
     * A null type throws on equals inside the try, and nothing is sent.
     */
    public void sendVerifyCode(String mobile, String type, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            // This branch is the one case that needs both a session and Cons.userInfo. Without a
            // user, getId() throws and the request is dropped silently.
            if (type.equals("3")) {
                NewPhoneNumberCode newPhoneNumberCode = new NewPhoneNumberCode(mobile, type, Cons.userInfo.getId());
                String url = withTimestamp("/rms/business/v3/user/api/vcode/get");
                String murl = signUrl(url);
                RetrofitSingleton.getInstance()
                        .getRmsLorvirexApi()
                        .submitNewPhoneNumber(murl, url, newPhoneNumberCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::Success,
                                throwable -> callback.failed(throwable.getMessage()));
            } else {
                LoginCode verifyCodeBody = new LoginCode(mobile, type);
                String url = withTimestamp("/rms/business/v3/user/api/vcode/get");
                String murl = prefixUrl(url);
                RetrofitSingleton.getInstance()
                        .getRmsLorvirexApi()
                        .verifyLoginCode(murl, url, verifyCodeBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::Success,
                                throwable -> callback.failed(throwable.getMessage()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports one NFC bind outcome as a one-element batch to the log insert endpoint that
     * insertFaLogs also uses. bindResultCode 0 is recorded as "nfc_bind", and any other value as
     * "nfc_fail".
     */
    public void logNfcEvent(String dname, String mdcode, int bindResultCode, String snCode, LorvirexCallBack<BaseResult<Object>> callback) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> contentMap = new HashMap<>();
        try {
            map.put("did", snCode);
            map.put("mdcode", mdcode);
            if (bindResultCode == 0) {
                map.put("event_type", "nfc_bind");
            } else {
                map.put("event_type", "nfc_fail");
            }

            // The device details are nested: contentMap is turned into a JSON string by fastjson
            // and stored as the single "log_record" value of the outer map.
            contentMap.put("device_model", dname);
            // Manufacturer and model are joined with no separator; for example, strings "M" and
            // "X" give "MX".
            contentMap.put("touch_mobile_phone", Build.MANUFACTURER + Build.MODEL);
            if (AppUtils.isHarmonyOs()) {
                contentMap.put("touch_mobile_phone_system", "Harmony");
            } else {
                contentMap.put("touch_mobile_phone_system", "Android");
            }
            map.put("log_record", JSON.toJSONString(contentMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The endpoint takes a list, so the single map is wrapped. The raw Map element type
        // accepts any map.
        List<Map> mapList = new ArrayList<>();
        mapList.add(map);
        String url = withTimestamp("/rms/supp/device/hw/fa/log/insert/batch");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitMapList(murl, url, mapList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Sends caller-built JSON objects as one batch to the same log endpoint as logNfcEvent. There
     * is no try block here, so exceptions reach the caller.
     */
    public void insertFaLogs(List<JSONObject> jsonList, LorvirexCallBack<BaseResult<Object>> callback) {
        String url = withTimestamp("/rms/supp/device/hw/fa/log/insert/batch");
        String murl = signUrl(url);

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitJsonList(murl, url, jsonList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Fetches temporary storage credentials from the AI base url, signed by signSessionUrl;
     * getOssSts delegates here. With no session it returns without calling back.
     */
    public void fetchSts(Map<String, String> map, LorvirexCallBack<BaseResult<StsData>> callback) {
        String url = withTimestamp("/ai/v3/dev/oss/sts/get");
        String sstsUrl = signSessionUrl(url);
        if (sstsUrl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadStsCredentials(sstsUrl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Unbinds a device for the logged-in user. did is stored as the id list value, a single
     * string. Without Cons.userInfo nothing is sent and the callback is not called.
     */
    public void unbindDevice(String did, final LorvirexCallBack<BaseResult<Object>> callback) {
        UnBindBean unBindBean = new UnBindBean();
        unBindBean.setIdlist(did);
        if (null != Cons.userInfo) {
            unBindBean.setUser_id(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/device/api/userdev/unbind");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .unbindDevice(murl, url, unBindBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Binds a device to the logged-in user with its name and place, marking the bind type as "nfc"
     * on every call. The bean is filled before the user check, but nothing is sent unless
     * Cons.userInfo is set.
     */
    public void bindDevice(String did, String dname, String place, final LorvirexCallBack<BaseResult<Object>> callback) {
        BindBean bindBean = new BindBean();
        bindBean.setDid(did);
        bindBean.setDname(dname);
        bindBean.setPlace(place);
        bindBean.setNfc_bind_type("nfc");
        if (null != Cons.userInfo) {
            bindBean.setUser_id(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/device/api/userdev/bind");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .submitBinding(murl, url, bindBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Binds a device that another account shared, passing the share's verification code with the
     * device id, name and place. The bean is created only when a user is logged in; otherwise the
     * method does nothing.
     */
    public void bindShareDevice(String did, String dname, String vcode, String place, final LorvirexCallBack<BaseResult<Object>> callback) {
        ShareDevBind shareDevBind;
        if (null != Cons.userInfo) {
            shareDevBind = new ShareDevBind();
            shareDevBind.setDid(did);
            shareDevBind.setDname(dname);
            shareDevBind.setVcode(vcode);
            shareDevBind.setPlace(place);
            shareDevBind.setUser_id(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/device/api/userdev/share/bind");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .bindSharedDevice(murl, url, shareDevBind)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Looks up model information by serial number with a caller-supplied map. queryModelBySnCode
     * hits the same endpoint with a SnCodeBean body and a map result type.
     */
    public void querySnCodeInfo(Map<String, String> map, LorvirexCallBack<BaseResult<SncodeInfoBean>> callback) {
        String url = withTimestamp("/rms/business/v3/device/api/model/queryBySnCode");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSncodeInfo(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Queries the heater record for the selected module by its serial number. With no module
     * selected the body is null. There is no try block and no empty-url check.
     */
    public void getHeaterMrod(final LorvirexCallBack<BaseResult<DevMrod>> callback) {
        DevMrodBean devMrodBean = Cons.getModuleInfo() != null ? new DevMrodBean(Cons.getModuleInfo().getSn()) : null;
        String url = withTimestamp("/rms/business/v3/device/api/heater/mrod");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadDevMrod(murl, url, devMrodBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Renames a bound device for the logged-in user by sending did, the new name and the user id.
     * Without Cons.userInfo nothing happens.
     */
    public void renameDevice(String did, String dname, final LorvirexCallBack<BaseResult<Object>> callback) {
        if (null != Cons.userInfo) {
            UpdataDevName updataDevName = new UpdataDevName();
            updataDevName.setDid(did);
            updataDevName.setDname(dname);
            updataDevName.setUser_id(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/device/api/userdev/rename");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .updateDeviceName(murl, url, updataDevName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Creates a share for the device identified by snCode, owned by the logged-in user, and
     * returns ShareCodeInfo to the callback. It does nothing when no user is logged in.
     */
    public void shareDevice(String snCode, final LorvirexCallBack<BaseResult<ShareCodeInfo>> callback) {
        if (null != Cons.userInfo) {
            ShareDevBean shareDevBean = new ShareDevBean();
            shareDevBean.setDid(snCode);
            shareDevBean.setUser_id(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/device/api/userdev/share");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .createShareCode(murl, url, shareDevBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Downloads a raw ResponseBody from the Ia api with no url or body arguments. Unlike the other
     * methods it observes on the io scheduler, so Success runs off the main thread and can read
     * the body stream there. UI work in it must be posted to the main thread.
     */
    public void getRawResponse(Context context, final LorvirexCallBack<ResponseBody> callback) {
        RetrofitSingleton.getInstance()
                .getIaLorvirexApi()
                .downloadAndroidApp()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(callback::Success,
                        throwable -> callback.failed(""));
    }

    /**
     * Builds a MenuBuilder request for op "getNewFunction" with app type "1" and the model code,
     * then posts it through the Ia api. The built text stays in lastRequest after the call.
     */
    public void getNewFunction(String mdcode, final LorvirexCallBack<BaseResult<MenuModules>> callback){
        try {
            lastRequest= new MenuBuilder()
                    .setOpAction("getNewFunction")
                    .setAppType("1")
                    .setMdcode(mdcode)
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryMainMenuModules(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));

        } catch (Exception e) {
        }
    }

    /**
     * Lists shared devices for the logged-in user's id as MachineBean entries. With no user, no
     * request is made.
     */
    public void getShareDevList(final LorvirexCallBack<BaseResult<List<MachineBean>>> callback) {
        if (null != Cons.userInfo) {
            ShareDevList shareDevList = new ShareDevList();
            shareDevList.setUser_id(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/device/api/userdev/share/devlist");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .listSharedDevices(murl, url, shareDevList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Lists the members a device is shared with. A logged-in user is required, but only did is put
     * into the body; the user id is not.
     */
    public void queryShareMembers(String did, final LorvirexCallBack<BaseResult<List<MemberBean>>> callback) {
        if (null != Cons.userInfo) {
            ShareDevMemlist query = new ShareDevMemlist();
            query.setDid(did);
            String url = withTimestamp("/rms/business/v3/device/api/userdev/share/memlist");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .listSharedDeviceMembers(murl, url, query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Loads the logged-in user's modules as a ModuleInfo list. The empty UserBean is created first
     * but sent only once the user id has been set on it.
     */
    public void getUserDevices(final LorvirexCallBack<BaseResult<List<ModuleInfo>>> callback) {
        UserBean user = new UserBean();
        if (Cons.userInfo != null) {
            user.setUser_id(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/device/api/userdev/get");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .listUserModules(murl, url, user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Queries the water heater booking for the selected module's serial. A null module gives a
     * null body, and failures during setup are swallowed.
     */
    public void getAppointment(final LorvirexCallBack<BaseResult<EWHAppointment>> callback) {
        try {
            DevMrodBean devMrodBean = Cons.getModuleInfo() != null ? new DevMrodBean(Cons.getModuleInfo().getSn()) : null;
            String url = withTimestamp("/rms/business/v3/device/api/heater/book/query");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadEwhAppointment(murl, url, devMrodBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests health evaluation records with an empty map as the body. The user id is checked for
     * presence but not sent, so the signed url is the only session-specific part of the request.
     */
    public void getHealthRecords(final LorvirexCallBack<BaseResult<List<HealthBean>>> callback) {
        try {
            String url = withTimestamp("/rms/business/v3/app/api/healthai/evaluation/get/record");
            String murl = signUrl(url);
            HashMap<String, String> map = new HashMap<>();
            if (Cons.userInfo != null && Cons.userInfo.getId() != null) {
                RetrofitSingleton.getInstance()
                        .getRmsLorvirexApi()
                        .listHealthRecords(murl, url, map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::Success,
                                throwable -> callback.failed(throwable.getMessage()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Lists bindable models. The BindBean is filled with fixed literal values, so the body is
     * identical on every call, and it is built after the url has been signed.
     */
    public void getModelList(final LorvirexCallBack<BaseResult<List<ModleListBean>>> callback) {
        String url = withTimestamp("/rms/business/v3/device/api/model/list");
        String murl = signUrl(url);
        BindBean bindBean = new BindBean("123", "456", "789", "0", "nfc");
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .listBindModels(murl, url, bindBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));

    }

    /**
     * Public and overwritten by every builder-based method just before it sends. After a call it
     * holds the body most recently built, which is not necessarily the request that the next
     * response answers. The encrypted-path methods read it back for both signing and encryption.
     */
    public String lastRequest;

    /**
     * Asks for the newest app version. type fills the builder's version field and cpuModel its
     * system field, and client and app type are fixed literals.
     */
    public void getNewVersion(String type, String cpuModel, LorvirexCallBack<BaseResult<VersionData>> lorvirexCallBack) {
        try {
            lastRequest = new FreeStyleBuilder()
                    .withOpAction("getNewVersion")
                    .withClient("1")
                    .withVersion(type)
                    .withSystem(cpuModel)
                    .withAppType("1")
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryVersion(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Queries device status over the legacy encrypted path. The JSON from WaterdataBuilder is
     * signed by signEncryptedUrl and encrypted by encryptBody, and nothing is sent when signing
     * returns empty.
     */
    public void getDevStatus(String dcode, LorvirexCallBack<BaseResult<Order>> lorvirexCallBack) {
        try {
            lastRequest = new WaterdataBuilder()
                    .setDevid(dcode)
                    .toJsonString();

            // Both helpers take the same plaintext. The signature is computed over its raw XXTea
            // bytes, while the body actually sent is the Base64 text that encryptBody returns.
            String murl = signEncryptedUrl("/rms/v1/app/userDev?action=getDevStatus", lastRequest);
            String srr = encryptBody(lastRequest);
            // The check comes after encryption, so the body is encrypted even when the call is
            // then dropped for lack of a session.
            if (murl.equalsIgnoreCase("")) return;
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadOrder(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same encrypted flow as getDevStatus, but a builder failure is only printed. The
     * code then goes on to sign and send the lastRequest value left by an earlier call.
     */
    public void checkDevFirmware(String did, LorvirexCallBack<BaseResult<WaterPurification>> lorvirexCallBack) {

        try {
            lastRequest = new UserBuilder()
                    .setDid(did)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This part is outside any try block, so an exception from signing, encryption or the
        // chain reaches the caller.
        String murl = signEncryptedUrl("/rms/v1/app/userDev?action=checkDevFirmWare", lastRequest);
        String srr = encryptBody(lastRequest);
        if (murl.equalsIgnoreCase("")) return;
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadWaterPurification(murl,srr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Requests firmware info for the selected module's did and product type over the encrypted
     * path. A missing module makes getModuleInfo() null, which throws inside the try, and nothing
     * is sent.
     */
    public void getFirmwareInfo(LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        try {
            lastRequest = new CmsBuilder()
                    .withDevId(Cons.getModuleInfo().getDid())
                    .withDevTypeId(Cons.getModuleInfo().getProductType())
                    .build();
            String murl = signEncryptedUrl("/rms/v1/app/userDev?action=firmWare", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .fetchObjectByParam(murl, srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));

        } catch (Exception e) {
        }
    }

    /**
     * Posts the caller's map to the product code endpoint as a query form. It returns silently
     * when there is no session.
     */
    public void getProductCode(Map<String, String> map, LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        String url = withTimestamp("/rms/business/v3/device/api/devinfo/productcode");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitQueryForm(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Uploads rice cooker settings for a menu through the Ia api. Both result handlers only build
     * a local string, so the response and any failure stay inside this method.
     */
    public void uploadCookingParams(T3MenuBean menuBean, String mDcode) {
        try {
            // The cooking time becomes total minutes; for example, 1 h 25 min gives 1*60+25 = 85,
            // which is the value passed to setCookTime.
            int time = menuBean.getmCookingTime().getHour() * 60 +menuBean.getmCookingTime().getMinute();

            // mDcode is used as the menu code, while the module's product type goes in as mdcode.
            // A true keep-warm flag is sent as 1 and false as 0.
            lastRequest= new T3MenuBuilder()
                    .setOpAction("uploadParam")
                    .setMachineType("1")
                    .setMenucode(mDcode)
                    .setMdcode(Cons.getModuleInfo().getProductType())
                    .setRice(menuBean.getRicekind())
                    .setPalate(menuBean.getTaste())
                    .setSweet(menuBean.getSuger())
                    .setCookTime(time)
                    .setIsKeepTemp(menuBean.ismKeepWarm() ? 1 : 0)
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryCookingSettings(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                                String msg = "call: " + e.getMsg();
                            },
                            throwable -> {
                                String msg = "call: " + throwable.getMessage();
                            });

        } catch (Exception e) {
        }

    }

    /**
     * Fetches the latest survey for the parameters in map. With no session, no request is made.
     */
    public void findLastSurvey(Map<String, String> map, LorvirexCallBack<BaseResult<SurveyData>> callback) {
        String url = withTimestamp("/rms/business/v3/app/thirdparty/survey/findlast");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSurvey(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Inserts feedback from a plain map. submitV5Feedback posts to the same endpoint with a typed
     * bean and returns its Disposable.
     */
    public void submitFeedback(Map<String, String> map, LorvirexCallBack<BaseResult<String>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/feedback/insert");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadStringForm(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Checks whether a session is valid by putting the given key in the sessionId query field. The
     * url is neither signed nor prefixed here, so the API method receives only the relative path.
     */
    public void checkSession(String sessionKey, LorvirexCallBack<BaseResult<CheckSessionBean>> callback) {
        String url = "/rms/v1/app/session?action=checkSession&msgId=1" + "&sessionId=" + sessionKey + "&stamp=" + System.currentTimeMillis() + "&enc=0";
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .checkSession(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Queries earlier feedback with the caller's map as the body. It returns without calling back
     * when there is no session.
     */
    public void queryFeedback(Map<String, String> map, LorvirexCallBack<BaseResult<FeedbackData>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/feedback/query");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadFeedback(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Loads a page of system menus over the encrypted v2 path. menuCode goes in as dcode and
     * pageNum as pid, and the call is sent even when signing returned empty.
     */
    public void getMenuBySystem(String menuCode, String pageNum, final LorvirexCallBack<BaseResult<MenuList>> callback){
        try {
            lastRequest= new MenuBuilder()
                    .setDcode(menuCode)
                    .setPid(pageNum)
                    .build();
            String murl = signEncryptedUrl("/rms/v2/app/menu?action=getMenuBySystem", lastRequest);
            String gson = encryptBody(lastRequest);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadMenuList(murl, gson)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored){

        }

    }

    /**
     * Asks whether a serial number is already bound, sending ffid as "sn_code" in a one-entry map.
     */
    public void checkBind(String ffid, LorvirexCallBack<BaseResult<Map<String, String>>> callback) {
        String url = withTimestamp("/rms/business/v3/device/api/userdev/bind/check");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put("sn_code", ffid);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadStringMap(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Logs in with WeChat data from the caller's map before a session exists, so the url is
     * prefixed only.
     */
    public void wechatLogin(Map<String, String> map, LorvirexCallBack<BaseResult<UserConfirmData>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/login/wechat/app");
        String murl = prefixUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitActionForm(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Posts the caller's WeChat map to the weixin insert endpoint under the current session.
     * Without a session it returns silently.
     */
    public void insertWeixin(Map<String, String> map, LorvirexCallBack<BaseResult<InsertWeixinData>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/weixin/insert");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .bindWeixinAccount(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Sends a recipe share to another user. The sender id comes from Cons.userInfo, and a null
     * user throws inside the try, so nothing is sent.
     */
    public void shareMenuTo(String toUserId, String messageContent, String
            friendsImg, String menuImage, String compoundId, String menuCode, LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            ShareMenu share = new ShareMenu(toUserId, messageContent, friendsImg, menuImage, Cons.userInfo.getId(), compoundId, menuCode);
            String url = withTimestamp("/rms/business/v3/user/api/share");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .shareMenu(murl, url, share)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            callback::Success,
                            throwable -> callback.failed(throwable.getMessage())
                    );
        } catch (Exception ignored) {

        }
    }

    /**
     * Queries daily water values for the selected module between start and end. The serial is sent
     * under "did", and a missing module throws inside the try, so the callback is not called.
     */
    public void getDailyWater(String start, String end, LorvirexCallBack<BaseResult<DailyWaterValue>> lorvirexCallBack) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("did", Cons.getModuleInfo().getSn());
            map.put("start", start);
            map.put("end", end);
            String url = withTimestamp("/rms/business/v3/device/api/water/query/daily");
            String murl = signUrl(url);
            if (murl.equalsIgnoreCase("")) return;
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadDailyWaterValue(murl, url, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Queries filter lifetimes over the encrypted path. The product type string is parsed with
     * Integer.valueOf, so a non-numeric type throws NumberFormatException and the call is dropped
     * silently.
     */
    public void getLifetime(String productModel, final LorvirexCallBack<BaseResult<List<Lifetime>>> callback) {
        try {

            lastRequest= new WaterdataBuilder()
                    .setDevIdUnderscore(Cons.getModuleInfo().getSn())
                    .setMdcode(Integer.valueOf(Cons.getModuleInfo().getProductType()))
                    .setNsMode(productModel)
                    .toJsonString();

            String url = signEncryptedUrl("/rms/v1/app/userDev?action=getLifetime", lastRequest);
            String srr = encryptBody(lastRequest);

            if (url.equalsIgnoreCase("")) return;
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .listLifetimes(url,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Loads device version entries for the home page over the encrypted v1 path. pmode is passed
     * as the builder's version field.
     */
    public void getPmodeList(String pmode, LorvirexCallBack<BaseResult<List<DeviceVersionBean>>> lorvirexCallBack) {
        try {
            lastRequest= new HomePageBuilder()
                    .withVersion(pmode)
                    .build();
            String murl = signEncryptedUrl("/rms/v1/app/homePage?action=getHomePmodeList", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadVersions(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the Ia api for the newest firmware of the selected module, giving its serial and its
     * product type parsed as an int. A non-numeric type or a missing module ends the call without
     * a callback.
     */
    public void getNewDevFirmware(LorvirexCallBack<BaseResult<FirmwareBean>> lorvirexCallBack) {
        try {
            lastRequest= new UserDevBuilder()
                    .setOpAction("getDevNewFirmWare")
                    .setMachineInfo(Cons.getModuleInfo().getSn(),Integer.parseInt(Cons.getModuleInfo().getProductType()))
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryFirmware(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Requests download data for a device package. type fills the version field, the type field is
     * a fixed literal, and the modification time is passed as an empty string.
     */
    public void getDevZip(String type, final LorvirexCallBack<BaseResult<DownLoadData>> callBack) {
        try {
            lastRequest= new FreeStyleBuilder()
                    .withOpAction("getDevZip")
                    .withClient("1" )
                    .withType(4)
                    .withAppType("1")
                    .withVersion(type)
                    .withMdTime("")
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .DownloadData(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack::Success,
                            throwable -> callBack.failed(throwable.getMessage()));
        } catch (Exception e) {
        }

    }

    /**
     * Lists cloud menus for a model code over the encrypted v1 path.
     */
    public void getCloudMenu(String mdcode, final LorvirexCallBack<BaseResult<List<CloudMenu>>> callBack) {

        try {
            lastRequest= new MenuBuilder()
                    .setMdcode(mdcode)
                    .build();
            String murl = signEncryptedUrl("/rms/v1/app/menu?action=getCloudMenu", lastRequest);
            String gson = encryptBody(lastRequest);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .listCloudMenus(murl,gson)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack::Success,
                            throwable -> callBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * XXTea-encrypts the body with the data key and Base64-encodes it; null when there is nothing to encrypt.
     */
    private String encryptBody(String body) {
        // Also stays null when XXTea or Base64 encoding throws, because the exception is only
        // printed. Callers pass the result on as the request body without checking it.
        String data = null;
        String dataKey = Cons_Sdk.dataKey;
        if (dataKey != null && body != null) {
            if (!"".equals(body)) {
                try {
                    // The plaintext uses the default charset, which is UTF-8 on Android, and the
                    // key is its UTF-8 bytes. MakeUUID.base64Encode turns the cipher bytes into
                    // the text that is sent.
                    data = MakeUUID.base64Encode(XXTea.encrypt(body.getBytes(), dataKey.getBytes(StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Sets an appointment on the selected module through the Ia api. Both result handlers are
     * empty, so the caller learns nothing about success or failure.
     */
    public void setDevSubscribe(String startstop, String menucode, String subscribetime, String leveltype) {
        try {
            // subscribetime goes to setTime and leveltype to setMinute, and the module's product
            // type and serial identify the device.
            lastRequest= new MenuBuilder()
                    .setOpAction("setDevSubscribe")
                    .setMdcode(Cons.getModuleInfo().getProductType())
                    .setSn(Cons.getModuleInfo().getSn())
                    .setSwitch(startstop)
                    .setMenucode(menucode)
                    .setTime(subscribetime)
                    .setMinute(leveltype)
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postMenuSettings(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                            },
                            throwable -> {
                            });
        } catch (Exception e) {
        }
    }

    /**
     * Posts a named menu action for a menu code. The callback may be null, which
     * sendMenuActionQuietly relies on, so both handlers check it before use.
     */
    public void sendMenuAction(String action, String menucode, LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        try {
            lastRequest= new Menu2Builder()
                    .setOpAction(action)
                    .setApp("1")
                    .setMenuCode(menucode)
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postMenu2Action(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                                // This local string is built from the reply but not passed on; the
                                // reply itself goes to the callback below.
                                String msg = "call: " + e.getMsg();
                                if (lorvirexCallBack != null) {
                                    lorvirexCallBack.Success(e);
                                }
                            },
                            throwable -> {
                                if (lorvirexCallBack != null) {
                                    lorvirexCallBack.failed(throwable.getMessage());
                                }
                            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends a "getTodayWater" request for the selected module through the Ia api and drops the
     * result. getTodayWater makes a request of the same name over the encrypted RMS path and
     * reports to a callback.
     */
    public void syncTodayWater() {
        try {
            lastRequest= new WaterdataBuilder()
                    .setOpAction("getTodayWater")
                    .setDevId( Cons.getModuleInfo().getSn())
                    .toJsonString();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postWaterData(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                                String msg = "call: " + e.getMsg();
                            },
                            throwable -> {
                                String msg = "call: " + throwable.getMessage();
                            });
        } catch (Exception e) {
        }
    }

    /**
     * Lists recipe types for a model over the encrypted v1 path; modelCode goes in as dcode.
     */
    public void getMenuTags(String modelCode, final LorvirexCallBack<BaseResult<List<RecipeType>>> callBack) {

        try {
            lastRequest= new MenuBuilder()
                    .setDcode(modelCode)
                    .build();
            String murl = signEncryptedUrl("/rms/v1/app/menu?action=getMenuTag", lastRequest);
            String gson = encryptBody(lastRequest);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .listRecipeTypes(murl,gson)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack::Success,
                            throwable -> callBack.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Loads menus under a large tag for the selected module's product type. setPage always gets 0
     * and 300, so a larger result is not paged further by this method.
     */
    public void getBigTagByDcode(String pid, String bigTag, LorvirexCallBack<BaseResult<MenuBean>> lorvirexCallBack) {
        try {
            lastRequest= new MenuBuilder()
                    .setPid(pid)
                    .setTagName(bigTag)
                    .setDcode(Cons.getModuleInfo().getProductType())
                    .setPage(0, 300)
                    .build();

            String murl = signEncryptedUrl("/rms/v2/app/menu?action=getBigTagByDcode", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadMenu(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));

        } catch (Exception e) {
        }
    }

    /**
     * Requests the user's menus over the encrypted path and discards the response. The module's
     * id, not its serial, is sent as devid, and the JSON string field is empty.
     */
    public void getUserMenu(String dcode, int mType, int isType) {
        try {
            lastRequest= new UserMenuBuilder()
                    .setDcode(dcode)
                    .setMType(mType)
                    .setIsType(isType)
                    .setDevid(Cons.getModuleInfo().getId())
                    .setJsonStr("")
                    .build();

            String murl = signEncryptedUrl("/rms/v1/app/userMenu?action=getMenuByUser", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .fetchStatusQuery(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                                String msg = "call: " + e.getMsg();
                            },
                            throwable -> {
                                String msg = "call: " + throwable.getMessage();
                            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the user's own menu list for a model code and type through the encrypted v2 path.
     */
    public void getMyMenuList(String mCode, String type, final LorvirexCallBack<BaseResult<MyMenuListBean>> lorvirexCallBack) {
        try {
            lastRequest= new Menu2Builder()
                    .setDcode(mCode)
                    .setType(type)
                    .build();

            String murl = signEncryptedUrl("/rms/v2/app/userMenu?action=queryMyMenuList", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadMyMenuList(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Syncs a heater timer to the RMS server. Hour, minute, open and type become strings through +
     * "", so an int 7 becomes "7". Without a module the did and mdcode fields stay unset, but the
     * request is still signed and sent.
     */
    public void syncTimingTask(EWHTiming ewhTiming, int type, LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        WaterHeaterTimerTaskBean timerBook = new WaterHeaterTimerTaskBean();
        if (Cons.getModuleInfo() != null) {
            timerBook.setDid(Cons.getModuleInfo().getSn());
            timerBook.setMdcode(Cons.getModuleInfo().getProductType());
        }
        timerBook.setHour(ewhTiming.getHour() + "");
        timerBook.setType(type + "");
        timerBook.setMinute(ewhTiming.getMinute() + "");
        timerBook.setOpen(ewhTiming.getOpen() + "");
        String url = withTimestamp("/rms/business/v3/device/api/heater/task/syn");
        String murl = signUrl(url);
        if (murl.equalsIgnoreCase("")) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitWaterHeaterTimerTask(murl, url, timerBook)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Sends a heater booking through the Ia api. type becomes the command field, and book must not
     * be null, or the getters throw inside the try and nothing is sent.
     */
    public void syncHeaterBook(EWHAppointment book, String type, LorvirexCallBack<BaseResult<EWHAppointment>> lorvirexCallBack) {
        try {

            lastRequest= new HeaterBuilder()
                    .withOpAction("synHeaterBook")
                    .withAppType("1")
                    .withSn(book.getSn())
                    .withTemp(book.getTemp())
                    .withHour(book.getHour())
                    .withMinute(book.getMinute())
                    .withOpen(book.getOpen())
                    .withCmd(type)
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryHeaterSchedule(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Sends a heater timer task through the Ia api with the task's serial, type, open flag, time
     * and temperature. It is the Ia counterpart of the RMS-based syncTimingTask.
     */
    public void syncHeaterTask(EWHTiming book, int type, LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {

        try {
            lastRequest= new HeaterBuilder()
                    .withOpAction("synHeaterTask")
                    .withAppType("1")
                    .withSn(book.getSn())
                    .withType(type)
                    .withOpen(book.getOpen())
                    .withHour(book.getHour())
                    .withMinute(book.getMinute())
                    .withTemp(book.getTemp())
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postHeaterCommand(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Lists heater timer tasks for the selected module's serial. A null module sends a null body,
     * and there is no empty-url check.
     */
    public void getTimingTasks(final LorvirexCallBack<BaseResult<EWHTimingListBean>> callback) {
        DevMrodBean devMrodBean = Cons.getModuleInfo() != null ? new DevMrodBean(Cons.getModuleInfo().getSn()) : null;
        String url = withTimestamp("/rms/business/v3/device/api/heater/task/query");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadDevMrodTimingList(murl, url, devMrodBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Syncs a heater booking on the RMS path, the counterpart of syncHeaterBook. Values become
     * strings in the same way as in syncTimingTask, and a missing session ends the call before
     * sending.
     */
    public void syncBookingTask(EWHAppointment book, LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        WaterHeaterTimerBookBean timerBook = new WaterHeaterTimerBookBean();
        if (Cons.getModuleInfo() != null) {
            timerBook.setDid(Cons.getModuleInfo().getSn());
            timerBook.setMdcode(Cons.getModuleInfo().getProductType());
        }
        timerBook.setHour(book.getHour() + "");
        timerBook.setMinute(book.getMinute() + "");
        timerBook.setTemp(book.getTemp() + "");
        timerBook.setOpen(book.getOpen() + "");
        String url = withTimestamp("/rms/business/v3/device/api/heater/book/syn");
        String murl = signUrl(url);
        if (murl.equalsIgnoreCase("")) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .bookWaterHeaterTimer(murl, url, timerBook)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Adds a favourite from the caller's map and returns BaseResult<Integer> to the callback.
     */
    public void addCollect(Map<String, String> map, LorvirexCallBack<BaseResult<Integer>> jsonObjectLorvirexCallBack) {
        String url = withTimestamp("/rms/business/v3/user/api/collect");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .countItems(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObjectLorvirexCallBack::Success,
                        throwable -> jsonObjectLorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Removes a favourite by content id and collect type over the encrypted v1 user path.
     */
    public void delCollect(String menuCode, String collectType, LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        try {
            lastRequest= new UserBuilder()
                    .setContentId(menuCode)
                    .setCodeType(collectType)
                    .build();
            String murl = signEncryptedUrl("/rms/v1/app/user?action=delCollect", lastRequest);
            String srr = encryptBody(lastRequest);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .fetchQueryStatus(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks whether a menu is in the favourites. The url is checked before the body is built, so
     * nothing is allocated when there is no session.
     */
    public void getCollectStatus(String menuCode, String collectType, final LorvirexCallBack<BaseResult<IsCollectBean>> lorvirexCallBack) {
        String url = withTimestamp("/rms/business/v3/user/api/collect/status");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        CollectBodyBean collectBody = new CollectBodyBean(menuCode, collectType);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .checkCollectStatus(murl, url, collectBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * codeType 1 sends "addMenuCollect" with type "1", and any other value sends "addMenuPraise"
     * with type "2". In both cases menuOperation fills the add flag and mCode the code.
     */
    public void addMenuCollectOrPraise(int codeType, String mCode, String menuOperation, final LorvirexCallBack<BaseResult<Object>> callback) {

        try {
            if (codeType == 1) {
                lastRequest= new MenuBuilder()
                        .setOpAction("addMenuCollect")
                        .setCode(mCode)
                        .setAddFlag(menuOperation)
                        .setType("1")
                        .build();
            } else {
                lastRequest= new MenuBuilder()
                        .setOpAction("addMenuPraise")
                        .setCode(mCode)
                        .setAddFlag(menuOperation)
                        .setType("2")
                        .build();
            }
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postMenuAction(lastRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a favourite by id over the encrypted v1 path; codeId is placed in the dcode field of
     * UserMenuBuilder.
     */
    public void deleteCollect(String codeId, LorvirexCallBack<BaseResult<Object>> callBack) {
        try {
            lastRequest= new UserMenuBuilder()
                    .setDcode(codeId)
                    .build();

            String murl = signEncryptedUrl("/rms/v1/app/userMenu?action=delCollectById", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .fetchLegacyQuery(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack::Success,
                            throwable -> callBack.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Loads popular searches, with a RedHisBean built from a fixed code as the body.
     */
    public void getPopularSearch(final LorvirexCallBack<BaseResult<List<SearchInfo>>> callback) {
        RedHisBean searchRedBean = new RedHisBean("010");
        String url = withTimestamp("/rms/business/v3/app/api/popular/query");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .listSearchHistory(murl, url, searchRedBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Loads the keyword search history. The API call takes only the url and path, with no body.
     */
    public void getSearchHistory(LorvirexCallBack<BaseResult<SearchTab>> lorvirexCallBack) {
        String url = withTimestamp("/rms/business/v3/menu/icook/query/keyword/history");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSearchTab(murl, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Loads menus under a tag for the home page. starNum and endNum are passed to setPage, and
     * menuType fills the type field.
     */
    public void getHomeMenuByTag(String tag, int starNum, int endNum, String menuType, LorvirexCallBack<BaseResult<HomeMenuBean>> lorvirexCallBack) {
        try {
            lastRequest= new MenuBuilder()
                    .setTagName(tag)
                    .setPage(starNum, endNum)
                    .setType(menuType)
                    .build();

            String murl = signEncryptedUrl("/rms/v2/app/menu?action=getByTagMenuList", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadHomeMenu(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports Wi-Fi connection diagnostics. The base record comes from WifiWatchManager, six
     * fields are copied into it from wifiDevice, and the user id is set last. Nothing is sent if
     * either record is null or no user is logged in.
     */
    public void monitorWifiDevice(Context context, WifiMonitorBean wifiDevice, final LorvirexCallBack<BaseResult<Object>> callback) {
        WifiMonitorBean monitorBean = WifiWatchManager.getWifiMonitorInfo(context);
        if (wifiDevice != null && monitorBean != null) {
            monitorBean.setDev_detect(wifiDevice.getDev_detect());
            monitorBean.setLinker_code(wifiDevice.getLinker_code());
            monitorBean.setDev_resp(wifiDevice.getDev_resp());
            monitorBean.setMdcode_req(wifiDevice.getMdcode_req());
            monitorBean.setBing_code(wifiDevice.getBing_code());
            monitorBean.setRemark(wifiDevice.getRemark());
            if (Cons.userInfo != null) {
                monitorBean.setUid(Cons.userInfo.getId());
                String url = withTimestamp("/rms/business/v3/device/api/devinfo/monitor");
                String murl = signUrl(url);
                RetrofitSingleton.getInstance()
                        .getRmsLorvirexApi()
                        .reportWifiMonitor(murl, url, monitorBean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::Success,
                                throwable -> callback.failed(throwable.getMessage()));
            }
        }
    }

    /**
     * Deletes one entry from the recent menus through the Ia api; dcode is passed as the menu id.
     */
    public void deleteRecentMenu(String dcode, LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        try {
            lastRequest= new MenuBuilder()
                    .setOpAction("deleteMyRecentMenu")
                    .setAppType("1")
                    .setMenuId(dcode)
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postMenu(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Delegates to fetchSts unchanged, so it has the same session requirement and silent return.
     */
    public void getOssSts(Map<String, String> map, final LorvirexCallBack<BaseResult<StsData>> callbaBaseResultLorvirexCallBack) {
        fetchSts(map, callbaBaseResultLorvirexCallBack);
    }

    /**
     * Loads menus meant for local storage for one model code over the encrypted v2 path.
     */
    public void getMenuByLocal(String dcode, LorvirexCallBack<BaseResult<MenuListToLocal>> baseResultLorvirexCallBack) {
        try {
            lastRequest= new Menu2Builder()
                    .setDcode(dcode)
                    .build();

            String murl = signEncryptedUrl("/rms/v2/app/menu?action=getMenuBylocal", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadMenuListToLocal(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResultLorvirexCallBack::Success,
                            throwable -> baseResultLorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception e) {
        }
    }

    /**
     * Loads one menu's details. With mdcode null, dcode is sent as the menu code. Otherwise dcode
     * is sent as the menu id and mdcode as the dcode field, so the same argument fills a different
     * field depending on mdcode.
     */
    public void getMenuInfo(String dcode, String mdcode, LorvirexCallBack<BaseResult<MenuDetail>> baseResultLorvirexCallBack) {
        try {

            if (mdcode==null) {
                lastRequest= new Menu2Builder()
                        .setMenucode(dcode)
                        .build();
            } else {
                lastRequest= new Menu2Builder()
                        .setMenuId(dcode).setDcode(mdcode)
                        .build();
            }

            String murl = signEncryptedUrl("/rms/v2/app/menu?action=queryMenuInfo", lastRequest);
            String srr = encryptBody(lastRequest);

            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadMenuDetail(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResultLorvirexCallBack::Success,
                            throwable -> baseResultLorvirexCallBack.failed(throwable.getMessage()));

        } catch (Exception e) {
        }
    }

    /**
     * Adds a custom menu from a JSON string built by the caller. json is signed and encrypted
     * directly and not stored in lastRequest, and there is no try block.
     */
    public void addDiyMenu(String json, LorvirexCallBack<BaseResult<Object>> baseResultLorvirexCallBack) {
        String murl = signEncryptedUrl("/rms/v2/app/userMenu?action=addDiyMenu", json);
        String srr = encryptBody(json);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .fetchQueryResult(murl,srr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResultLorvirexCallBack::Success,
                        throwable -> baseResultLorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Fetches shop information from the caller's map under the current session.
     */
    public void getMicroShopInfo(Map<String, String> map, LorvirexCallBack<BaseResult<MicroShopData>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/microshop/info/get");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadMicroShop(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Asks for a shop url over the encrypted v1 user path. dcode is sent as code, and the reply is
     * a string map.
     */
    public void getMicroMartUrl(String dcode, LorvirexCallBack<BaseResult<Map<String, String>>> lorvirexCallBack) {
        try {

            lastRequest= new Menu2Builder()
                    .setCode(dcode)
                    .build();
            String murl = signEncryptedUrl("/rms/v1/app/user?action=getMicroMartUrl", lastRequest);
            String srr = encryptBody(lastRequest);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadStringMapByQuery(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts a comment map and returns a Boolean result. It returns without calling back when there
     * is no session.
     */
    public void submitComment(Map<String, String> map, LorvirexCallBack<BaseResult<Boolean>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/comment");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitForBoolean(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Reads the personalization settings for the logged-in user, sending only "user_id".
     */
    public void getPersonalized(final LorvirexCallBack<BaseResult<Map<String, String>>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/personalized/query");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        // Cons.userInfo must be set before this is called; its id is read with no null check.
        map.put("user_id", Cons.userInfo.getId());
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadUpdateMap(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Saves the popup and personalized-service settings together with the user id. Like
     * getPersonalized, it reads Cons.userInfo with no null check once the url check has passed.
     */
    public void savePersonalized(String popup_window, String personalized_service, final LorvirexCallBack<BaseResult<Map<String, String>>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/personalized/update/save");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>(3);
        map.put("popup_window", popup_window);
        map.put("personalized_service", personalized_service);
        map.put("user_id", Cons.userInfo.getId());
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadUpdateMap(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Searches recipes by keyword. A null tag is sent as an empty string, and offset and count go
     * to the bean as given.
     */
    public void searchMenu(String keywork, String tag, int offset, String count, final LorvirexCallBack<BaseResult<DataMenuListBean>> lorvirexCallBack) {
        try {
            SearchBean searchBean;
            if (tag == null) {
                searchBean = new SearchBean(keywork, "", offset, count);
            } else {
                searchBean = new SearchBean(keywork, tag, offset, count);
            }
            String url = withTimestamp("/rms/business/v3/menu/icook/query/keyword/search");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .searchRecipes(murl, url, searchBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves a config map over the encrypted v1 user path. The response is only formatted into
     * local strings, so the caller cannot observe the outcome.
     */
    @Deprecated
    public void saveUserConfig(Map<String, String> map) {
        try {
            lastRequest= new UserBuilder()
                    .setConfigs(map)
                    .toJsonString();

            String murl = signEncryptedUrl("/rms/v1/app/user?action=saveUserConfig", lastRequest);
            String srr = encryptBody(lastRequest);

            if (murl.equalsIgnoreCase("")) return;
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .fetchUpdateStatus(murl,srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                                String msg = "call: " + e.getMsg();
                            },
                            throwable -> {
                                String msg = "call:" + throwable.getMessage();
                            });
        } catch (Exception e) {
        }
    }

    /**
     * Fetches an auth token with the two credential strings held in TokenBean. It runs without a
     * session, so the url is prefixed only.
     */
    public void getToken(LorvirexCallBack<BaseResult<String>> callback) {

        String url = withTimestamp("/rms/business/v3/app/api/auth/token/get");
        String murl = prefixUrl(url);
        TokenBean bean = new TokenBean("YOUR_APP_ID", "YOUR_APP_SECRET");
        if (murl.equalsIgnoreCase("")) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitToken(murl, url, bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Posts the location map under the current session. It returns without a callback when there
     * is none, and exceptions are swallowed.
     */
    public void saveLocation(Map<String, String> map, final LorvirexCallBack<BaseResult<String>> callBack) {

        try {
            String url = withTimestamp("/rms/business/v3/user/api/save/loacation");
            String murl = signUrl(url);
            if ("".equalsIgnoreCase(murl)) {
                return;
            }
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .submitStringForm(murl, url, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack::Success,
                            throwable -> callBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads weather for the caller's map from an admin path that is still signed with the session.
     */
    public void getWeather(Map<String, String> map, LorvirexCallBack<BaseResult<WeatherInfo>> callBack) {
        String url = withTimestamp("/rms/admin/app/weather/get");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadWeather(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::Success,
                        throwable -> callBack.failed(throwable.getMessage()));
    }

    /**
     * The seven sweeper methods from here to excuteSweeperMethod post to the same tsl method
     * endpoint with the caller's map as the whole body. Only the API method, and therefore the
     * parsed result type, differs between them.
     */
    public void queryPartArea(Map<String, Object> map, final LorvirexCallBack<BaseResult<SweeperPartAreaBean>> callbaBaseResultLorvirexCallBack) {
        String url = withTimestamp("/rms/tsl/out/method/excute");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSweeperPartArea(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbaBaseResultLorvirexCallBack::Success,
                        throwable -> callbaBaseResultLorvirexCallBack.failed(throwable.getMessage()));

    }

    /**
     * Same endpoint as queryPartArea; the reply is parsed as SweeperBotherBean.
     */
    public void queryBother(Map<String, Object> map, final LorvirexCallBack<BaseResult<SweeperBotherBean>> callbaBaseResultLorvirexCallBack) {
        String url = withTimestamp("/rms/tsl/out/method/excute");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSweeperBother(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbaBaseResultLorvirexCallBack::Success,
                        throwable -> callbaBaseResultLorvirexCallBack.failed(throwable.getMessage()));

    }

    /**
     * Same endpoint as queryPartArea; the reply is parsed as SweeperVirtualBean.
     */
    public void queryVirtualWall(Map<String, Object> map, final LorvirexCallBack<BaseResult<SweeperVirtualBean>> callbaBaseResultLorvirexCallBack) {
        String url = withTimestamp("/rms/tsl/out/method/excute");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSweeperVirtual(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbaBaseResultLorvirexCallBack::Success,
                        throwable -> callbaBaseResultLorvirexCallBack.failed(throwable.getMessage()));

    }

    /**
     * Same endpoint as queryPartArea; the reply is parsed as SweeperDevInfo.
     */
    public void httpQueryDevInfo(Map<String, Object> map, final LorvirexCallBack<BaseResult<SweeperDevInfo>> callbaBaseResultLorvirexCallBack) {
        String url = withTimestamp("/rms/tsl/out/method/excute");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSweeperDevInfo(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbaBaseResultLorvirexCallBack::Success,
                        throwable -> callbaBaseResultLorvirexCallBack.failed(throwable.getMessage()));

    }

    /**
     * Same endpoint as queryPartArea; the reply is parsed as ConsumableLeftTimeBean.
     */
    public void httpQueryConsumableLeft(Map<String, Object> map, final LorvirexCallBack<BaseResult<ConsumableLeftTimeBean>> callbaBaseResultLorvirexCallBack) {
        String url = withTimestamp("/rms/tsl/out/method/excute");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitConsumableLeftTime(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbaBaseResultLorvirexCallBack::Success,
                        throwable -> callbaBaseResultLorvirexCallBack.failed(throwable.getMessage()));

    }

    /**
     * Same endpoint as queryPartArea; the reply is parsed as SweeperTimingCleanBean.
     */
    public void timingCleanSweeper(Map<String, Object> map, final LorvirexCallBack<BaseResult<SweeperTimingCleanBean>> callbaBaseResultLorvirexCallBack) {
        String url = withTimestamp("/rms/tsl/out/method/excute");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSweeperTimingClean(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbaBaseResultLorvirexCallBack::Success,
                        throwable -> callbaBaseResultLorvirexCallBack.failed(throwable.getMessage()));

    }

    /**
     * Same endpoint as queryPartArea, with an untyped BaseResult<Object> result, so the caller
     * gets the raw data object.
     */
    public void excuteSweeperMethod(Map<String, Object> map, final LorvirexCallBack<BaseResult<Object>> callbaBaseResultLorvirexCallBack) {
        String url = withTimestamp("/rms/tsl/out/method/excute");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitObjectMapForm(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbaBaseResultLorvirexCallBack::Success,
                        throwable -> callbaBaseResultLorvirexCallBack.failed(throwable.getMessage()));

    }

    /**
     * Lists favourites with the caller's map, returning FavoritesData.
     */
    public void getFavorites(Map<String, String> map, final LorvirexCallBack<BaseResult<FavoritesData>> callBack) {
        String url = withTimestamp("/rms/business/v3/user/api/favorites/list");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadFavorites(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::Success,
                        throwable -> callBack.failed(throwable.getMessage()));
    }

    /**
     * Loads the recipes behind one favourites entry for the caller's map.
     */
    public void getFavoritesDetail(Map<String, String> map, final LorvirexCallBack<BaseResult<FavoritesRecipesBean>> callBack) {
        String url = withTimestamp("/rms/business/v3/user/api/favorites/detail/dev");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadFavoriteRecipes(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::Success,
                        throwable -> callBack.failed(throwable.getMessage()));
    }

    /**
     * Registers the push configuration for dcode and drops the result. It is the one method here
     * that signs both with and without a session.
     */
    public void bindUmPush(String dcode) {
        UmPushBean umPushBean = new UmPushBean("0", "1", dcode);
        String url = withTimestamp("/rms/business/v3/userapp/pushconfig");
        String murl = null;

        // signUrl would return an empty string without a session id, so the path-only signature
        // from signSimpleUrl is used instead.
        if (Cons_Sdk.sessionId == null) {
            murl = signSimpleUrl(url);
        } else {
            murl = signUrl(url);
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .registerPushToken(murl,url, umPushBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                            String msg = "bindUmCid: " + e.getMsg();
                        },
                        throwable -> {
                            String msg = "bindUmCid: " + throwable.getMessage();
                        });
    }

    /**
     * Asks the Ia api for a menu's state by menu code, with app "1".
     */
    public void queryMenuState(String menuCode, LorvirexCallBack<BaseResult<MenuState>> lorvirexCallBack) {
        try {
            lastRequest= new Menu2Builder()
                    .setOpAction("queryMenuState")
                    .setApp("1")
                    .setMenuCode(menuCode)
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryMenuState(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the user's points from the integral path with the caller's map.
     */
    public void getUserIntegral(Map<String, String> map, final LorvirexCallBack<BaseResult<UserIntegral>> lorvirexCallBack) {
        String url = withTimestamp("/rms/integral/user/info");
        String murl = signUrl(url);

        if (murl.isEmpty()) {
            return;
        }

        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadUserIntegral(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Posts a comment on a note. The content is URL-encoded as UTF-8 first, so a space becomes "+"
     * and non-ASCII text becomes %-escapes.
     */
    public void setComment(String content, String note_id, final LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        try {
            lastRequest= new Menu2Builder()
                    .setOpAction("setComment")
                    .setContentId(note_id)
                    .setContent(URLEncoder.encode(content, "utf-8"))
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postActivity(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads comments for a note id through the Ia api.
     */
    public void getCommentList(String note_id, int start, int count, final LorvirexCallBack<BaseResult<HTComment>> lorvirexCallBack) {
        try {
            lastRequest= new Menu2Builder()
                    .setOpAction("getCommetList")
                    .setContentId(note_id)
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryActivityComments(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the NPS check count as a string. The API call takes only the url and path.
     */
    public void getNpsCheckCount(LorvirexCallBack<BaseResult<String>> lorvirexCallBack){
        String url = withTimestamp("/rms/business/v3/nps/info/check/count");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .fetchStringByHeader(murl, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Lists NPS entries per device; the call takes only the url and path.
     */
    public void getNpsDetail(LorvirexCallBack<BaseResult<List<DeviceNpsBean>>> lorvirexCallBack){
        String url = withTimestamp("/rms/business/v3/nps/info/check/detail");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .listDeviceNps(murl, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Lists banners for the caller's map under the current session.
     */
    public void getBanners(Map<String, Object> map, final LorvirexCallBack<BaseResult<List<BannerData>>> lorvirexCallBack) {
        String url = withTimestamp("/rms/business/v3/app/api/banner/query/list");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .listBanners(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Requests recommendations with fixed request codes and Cons.recommendParam. The bean is built
     * before the url check.
     */
    public void getGuessRecommend(final LorvirexCallBack<BaseResult<List<IntelligentRecommendBean>>> lorvirexCallBack) {
        IntelligenRecommentRequestBean bean = new IntelligenRecommentRequestBean("1013", "3", "", Cons.recommendParam);
        String url = withTimestamp("/rms/recommend/airec/query/guess/recommend");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .requestIntelligentRecommend(murl, url, bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Checks whether a mobile number already has an account. It needs no session, so the url is
     * prefixed only.
     */
    public void checkAccountExists(String mobile, final LorvirexCallBack<BaseResult<HasAccountBean>> lorvirexCallBack) {
        String url = withTimestamp("/rms/business/v3/user/api/login/isuser");
        String murl = prefixUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        CheckAccountBean checkAccountBean = new CheckAccountBean(mobile);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .checkAccountExists(murl, url, checkAccountBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Adds a comment to the recipe identified by pkey. msg is URL-encoded as UTF-8, and the
     * discuss type is a fixed literal.
     */
    public void addComment(String msg, String pkey, LorvirexCallBack<BaseResult<String>> lorvirexCallBack) {
        try {
            lastRequest= new Menu2Builder()
                    .setOpAction("addComment")
                    .setApp("1")
                    .setContent(URLEncoder.encode(msg, "utf-8"))
                    .setDiscussType("1")
                    .setPid(pkey)
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryMenuText(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads recipe comments for pkey, passing from and count to setPage.
     */
    public void queryCommentList(String pkey, int from, int count, LorvirexCallBack<BaseResult<RecipeCommentData>> recipeCommentDataLorvirexCallBack) {
        try {
            lastRequest= new Menu2Builder()
                    .setOpAction("queryCommentList")
                    .setPage(from, count)
                    .setApp("1")
                    .setPid(pkey)
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryRecipeComments(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(recipeCommentDataLorvirexCallBack::Success,
                            throwable -> recipeCommentDataLorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends rice cooker taste feedback for a menu with rice, palate, sweetness and keep-warm
     * values, and the selected module's product type.
     */
    public void sendT3Feedback(String key, int hasTaste, int suger, boolean keepWarm, int riceh, LorvirexCallBack<BaseResult<CookingParameters>> lorvirexCallBack) {
        try {

            lastRequest= new T3MenuBuilder()
                    .setOpAction("feedback")
                    .setMenucode(key)
                    .setMdcode(Cons.getModuleInfo().getProductType())
                    .setRice(riceh)
                    .setPalate(hasTaste)
                    .setSweet(suger)
                    .setIsKeepTemp(keepWarm ? 0 : 1)
                    .build();

            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryT3Settings(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Lists sweeper cleaning logs for the caller's map.
     */
    public void queryFinishLog(Map<String, Object> map, final LorvirexCallBack<BaseResult<SweeperFinishLog>> callBack) {
        String url = withTimestamp("/rms/business/v3/device/api/sweeper/finish/log/list");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSweeperFinishLog(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::Success,
                        throwable -> callBack.failed(throwable.getMessage()));
    }

    /**
     * Deletes one cleaning log by id, sent as a one-entry map.
     */
    public void deleteFinishLog(String id, final LorvirexCallBack<BaseResult<Object>> callBack) {
        String url = withTimestamp("/rms/business/v3/device/api/sweeper/finish/log/del");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitUpdateForm(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::Success,
                        throwable -> callBack.failed(throwable.getMessage()));
    }

    /**
     * Checks sweeper firmware for did on the checkdevfirmware path, next to the updatedevfirmware
     * path that updateDevFirmware uses.
     */
    public void checkSweeperFirmware(String did, LorvirexCallBack<BaseResult<SweeperFirmwareBean>> lorvirexCallBack) {
        String url = withTimestamp("/rms/business/v3/device/api/userdev/firmware/checkdevfirmware");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSweeperFirmware(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lorvirexCallBack::Success,
                        throwable -> lorvirexCallBack.failed(throwable.getMessage()));
    }

    /**
     * Votes on content over the encrypted user path; contentId fills the content id and curCookId
     * the id field.
     */
    public void setVote(String contentId, String curCookId, LorvirexCallBack<BaseResult<Object>> lorvirexCallBack) {
        try {
            lastRequest= new UserBuilder()
                    .setContentId(contentId)
                    .setId(curCookId)
                    .build();
            String murl = signEncryptedUrl("/rms/v1/app/user?action=setVote", lastRequest);
            String srr = encryptBody(lastRequest);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .fetchParamStatus(murl, srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads a profile by id. Unlike most user calls here, the id comes from the argument rather
     * than Cons.userInfo.
     */
    public void getUserInfo(String userId, final LorvirexCallBack<BaseResult<UserInfoData>> lorvirexCallBack) {
        try {
            UserInfo userInfo = new UserInfo(userId);
            String url = withTimestamp("/rms/business/v3/user/api/info/get");
            String murl = signUrl(url);
            if (murl.equalsIgnoreCase("")) {
                return;
            }
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadUserInfoData(murl, url, userInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lorvirexCallBack::Success,
                            throwable -> lorvirexCallBack.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Prepares share data for the caller's map under the current session.
     */
    public void prepareShare(Map<String, String> map, final LorvirexCallBack<BaseResult<ShareData>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/share/prepare");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadShareData(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Loads the simple info for a shared html page from the caller's map.
     */
    public void querySimpleShareInfo(Map<String, String> map, final LorvirexCallBack<BaseResult<ShareHtmlBean>> callback) {
        String url = withTimestamp("/rms/business/v3/app/api/html/query/simple/info");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadShareHtml(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Reads rice cooker parameters for a menu key and the selected module's product type with op
     * "queryParam". uploadCookingParams sends the same builder shape with op "uploadParam".
     */
    public void queryCookingParams(String menuKey, final LorvirexCallBack<BaseResult<CookingParameters>> callback) {
        try {
            lastRequest = new T3MenuBuilder()
                    .setOpAction("queryParam")
                    .setMachineType("1")
                    .setMenucode(menuKey)
                    .setMdcode(Cons.getModuleInfo().getProductType())
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryCookingParameters(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks for upgrade information for dcode with a fixed type. A logged-in user is required,
     * though the user id is not placed in the body.
     */
    public void getUpgradeInfo(String dcode, final LorvirexCallBack<BaseResult<UpGradeBean>> callback) {
        UpDevBean upDevBean = new UpDevBean();
        if (null != Cons.userInfo) {
            upDevBean.setDcode(dcode);
            upDevBean.setType(1);
            String url = withTimestamp("/rms/business/v3/device/api/userdev/upgrade/info");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadDeviceUpgrade(murl, url, upDevBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Posts a request string built by the caller. lastRequest is not touched, and there is no try
     * block.
     */
    public void getDiyMenu(String request, final LorvirexCallBack<BaseResult<DiyMenuBean>> callback) {
        RetrofitSingleton.getInstance()
                .getIaLorvirexApi()
                .queryDiyMenu(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Deletes a custom menu by id from the selected module, identified by its serial.
     */
    public void deleteMenu(String menuId, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            lastRequest = new FreeStyleBuilder()
                    .withOpAction("delMenu")
                    .withSn(Cons.getModuleInfo().getSn())
                    .withMenuId(menuId)
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postDiyCommand(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Queries today's water for did over the encrypted v1 path. It returns without calling back
     * when signing fails.
     */
    public void getTodayWater(String did, final LorvirexCallBack<BaseResult<Object>> callback) {
        try {
            lastRequest = new WaterdataBuilder()
                    .setDevIdUnderscore(did)
                    .toJsonString();
            String murl = signEncryptedUrl("/rms/v1/app/userDev?action=getTodayWater", lastRequest);
            String srr = encryptBody(lastRequest);
            if (murl.equalsIgnoreCase("")) return;
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .fetchParamResult(murl, srr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads district data for the city picker from the caller's map. Exceptions are printed rather
     * than reported to the callback.
     */
    public void getDistrict(Map<String, String> map, final LorvirexCallBack<BaseResult<CityPickerBean>> callback) {
        try {
            String url = withTimestamp("/rms/business/v3/app/api/district/get");
            String murl = signUrl(url);
            if (murl.equalsIgnoreCase("")) {
                return;
            }
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .loadCityPicker(murl, url, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a "shareMenu" action for a menu code through the Ia api.
     */
    public void shareMenu(String menuCode, final LorvirexCallBack<BaseResult<Object>> callback) {
        // The loading dialog is dismissed before the request is even built, so no spinner stays up
        // while the share request runs.
        LoadingDialog.dismissLoading();
        try {
            lastRequest = new Menu2Builder()
                    .setOpAction("shareMenu")
                    .setApp("1")
                    .setMenuCode(menuCode)
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .postMenu2Action(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Lists home page modules for a fixed position code, sent as a one-entry map.
     */
    public void getHomeModules(final LorvirexCallBack<BaseResult<List<HomeModelBean>>> callback) {
        String url = withTimestamp("/rms/business/v3/app/api/discovery/dynamic/module/list");
        String murl = signUrl(url);
        Map<String, String> map = new HashMap<>(1);
        map.put("position_code", "128");
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .listHomeModels(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Looks up a model by serial number with a SnCodeBean body, the typed counterpart of
     * querySnCodeInfo.
     */
    public void queryModelBySnCode(String snCode, final LorvirexCallBack<BaseResult<Map<String, String>>> callback) {
        SnCodeBean snCodeBean = new SnCodeBean(snCode);
        String url = withTimestamp("/rms/business/v3/device/api/model/queryBySnCode");
        String murl = signUrl(url);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .loadSnCodeInfo(murl, url, snCodeBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Reports a finished menu and toasts every integral message the server returns.
     */
    public void finishMenu(Context context, String finishKey) {
        try {
            lastRequest = new Menu2Builder()
                    .setOpAction("finishMenu")
                    .setApp("1")
                    .setMdcode(Cons.getModuleInfo().getProductType())
                    .setCode(finishKey)
                    .build();
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .queryIntegrals(lastRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                                // A null result ends quietly. Errors go to the empty handler
                                // below, so a failure shows nothing.
                                if (result == null) {
                                    return;
                                }
                                // Toasts appear only for code 0; any other code is ignored.
                                if (result.getCode() == 0) {
                                    List data = result.getData();
                                    if (data != null) {
                                        // With more than one item the loop toasts each msg in
                                        // order, with exactly one item the else branch toasts it,
                                        // and an empty list shows nothing.
                                        if (data.size() > 1) {
                                            for (int i = 0; i < data.size(); i++) {
                                                // Each element is cast to Integrals; a different
                                                // element type throws, and RxJava routes that to the
                                                // empty error handler. Prefixing "" turns a null msg
                                                // into the text "null".
                                                com.ixvatia.util.T.showToast(context.getApplicationContext(),
                                                        "" + ((Integrals) data.get(i)).msg);
                                            }
                                        } else if (data.size() > 0) {
                                            com.ixvatia.util.T.showToast(context.getApplicationContext(),
                                                    "" + ((Integrals) data.get(0)).msg);
                                        }
                                    }
                                }
                            },
                            throwable -> {
                            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes a member from a shared device. userId is the member removed, and the logged-in user
     * is sent as main_uid, so the call requires Cons.userInfo.
     */
    public void deleteShareUser(String did, String userId, final LorvirexCallBack<BaseResult<Object>> callback) {
        if (null != Cons.userInfo) {
            ShareDevDelUser shareDevDelUser = new ShareDevDelUser();
            shareDevDelUser.setDid(did);
            shareDevDelUser.setUser_id(userId);
            shareDevDelUser.setMain_uid(Cons.userInfo.getId());
            String url = withTimestamp("/rms/business/v3/device/api/userdev/share/del");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .removeSharedDeviceUser(murl, url, shareDevDelUser)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        }
    }

    /**
     * Checks a device by did on the 2g check path under the current session.
     */
    public void check2gDevice(String did, final LorvirexCallBack<BaseResult<Object>> callback) {
        String url = withTimestamp("/rms/business/v3/device/api/userdev/2g/check");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitDataForm(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Uploads one file as multipart with a fixed "module" part and the file under "files". OkHttp
     * reads the file when it writes the body, not here.
     */
    public void uploadFile(File file, final LorvirexCallBack<BaseResult<List<String>>> callback) {
        try {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MediaType.parse("multipart/form-data"))
                    .addFormDataPart("module", "1")
                    .addFormDataPart("files", file.getName(), fileBody)
                    .build();
            String url = withTimestamp("/rms/business/v3/common/api/file/upload");
            String murl = signUrl(url);
            RetrofitSingleton.getInstance()
                    .getRmsLorvirexApi()
                    .uploadRequestBody(murl, url, multipartBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes a null callback, which sendMenuAction checks for, so the result is dropped.
     */
    public void sendMenuActionQuietly(String action, String menucode) {
        sendMenuAction(action, menucode, null);
    }

    /**
     * Uploads several files together with the "uploadBbsfile" request text as a separate body. An
     * empty array sends no file parts.
     */
    public void uploadBbsFiles(File[] files, final LorvirexCallBack<BaseResult<FilesData>> callback) {
        try {
            lastRequest = new FreeStyleBuilder()
                    .withOpAction("uploadBbsfile")
                    .build();
            Map<String, RequestBody> map = new HashMap<>();
            for (File file : files) {
                // one part a file: the key also names the file, so that two files are not one map entry
                map.put("aFile\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("application/otcet-stream"), file));
            }
            // The request text travels as its own multipart body beside the file map, rather than
            // in the url.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), lastRequest);
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .uploadFiles(body, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Uploads a single image as part "aFile" alongside the "uploadImg" request body.
     */
    public void uploadImage(File file, final LorvirexCallBack<BaseResult<UploadImageBean>> callback) {
        try {
            lastRequest = new FreeStyleBuilder()
                    .withOpAction("uploadImg")
                    .withClient("1")
                    .build();
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("aFile", file.getName(), fileBody);
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), lastRequest);
            RetrofitSingleton.getInstance()
                    .getIaLorvirexApi()
                    .uploadPic(body, part)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::Success,
                            throwable -> callback.failed(throwable.getMessage()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the Disposable so the caller can cancel the request. It returns null, with no
     * callback, when there is no session.
     */
    public Disposable submitV5Feedback(V5FeedbackData feedbackData, final LorvirexCallBack<BaseResult<Object>> callback) {
        String url = withTimestamp("/rms/business/v3/user/api/feedback/insert");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return null;
        }
        return RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitFeedback(murl, url, feedbackData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Records agreement to the privacy terms from the caller's map under the current session.
     */
    public void signPrivacy(Map<String, String> map, final LorvirexCallBack<BaseResult<Object>> callback) {
        String url = withTimestamp("/rms/business/v3/user/privacy/sign");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitParamForm(murl, url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }

    /**
     * Withdraws the privacy agreement, sending an empty map as the form body.
     */
    public void withdrawPrivacyAgreement(final LorvirexCallBack<BaseResult<Object>> callback) {
        String url = withTimestamp("/rms/business/v3/user/privacy/withdraw");
        String murl = signUrl(url);
        if (murl.isEmpty()) {
            return;
        }
        RetrofitSingleton.getInstance()
                .getRmsLorvirexApi()
                .submitEntryForm(murl, url, new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::Success,
                        throwable -> callback.failed(throwable.getMessage()));
    }
}
