/*
 * Declares the Retrofit service for the rms backend: every method is a POST sent to the path the
 * caller passes, and each answers with an RxJava Observable of a BaseResult wrapping the declared
 * payload type. Two request shapes recur. Signed calls carry a signstr header plus a body written
 * by the converter registered with Retrofit (a map, a bean, a list or a raw RequestBody). Unsigned
 * calls put one string into the param query field and send an empty POST body. A few send only the
 * path, or the path and the header. Nothing goes over the wire until the returned Observable is
 * subscribed, and the caller supplies the path and the signature value.
 */
package com.ixvatia.datarespository;

import com.lorvirex.city.bean.CityPickerBean;
import com.lorvirex.cookingmachine.bean.CloudMenu;
import com.lorvirex.cookingmachine.bean.MenuBean;
import com.lorvirex.cookingmachine.bean.RecipeType;
import com.lorvirex.et05.bean.DevMrod;
import com.lorvirex.et05.bean.EWHAppointment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.sweeper.bean.ConsumableLeftTimeBean;
import com.lorvirex.sweeper.bean.MethodListBean;
import com.lorvirex.sweeper.bean.SweeperBotherBean;
import com.lorvirex.sweeper.bean.SweeperDevInfo;
import com.lorvirex.sweeper.bean.SweeperFinishLog;
import com.lorvirex.sweeper.bean.SweeperFirmwareBean;
import com.lorvirex.sweeper.bean.SweeperPartAreaBean;
import com.lorvirex.sweeper.bean.SweeperTimingCleanBean;
import com.lorvirex.sweeper.bean.SweeperVirtualBean;
import com.lorvirex.waterpurifyingmachine.javabean.DailyWaterValue;
import com.lorvirex.waterpurifyingmachine.javabean.Lifetime;
import com.ixvatia.data.BindevImgInfo;
import com.ixvatia.data.CheckSessionBean;
import com.ixvatia.data.CollectBodyBean;
import com.ixvatia.data.DeviceNpsBean;
import com.ixvatia.data.DeviceVersionBean;
import com.ixvatia.data.FavoritesRecipesBean;
import com.ixvatia.data.HealthBean;
import com.ixvatia.data.HomeDateListBean;
import com.ixvatia.data.HomeInfoBean;
import com.ixvatia.data.HomeList;
import com.ixvatia.data.HomeMenuBean;
import com.ixvatia.data.HomeModelBean;
import com.ixvatia.data.IntelligenRecommentRequestBean;
import com.ixvatia.data.IntelligentRecommendBean;
import com.ixvatia.data.IsCollectBean;
import com.ixvatia.data.MachineBean;
import com.ixvatia.data.MemberBean;
import com.ixvatia.data.NewPhoneNumberCode;
import com.ixvatia.data.SearchInfo;
import com.ixvatia.data.SearchTab;
import com.ixvatia.data.ShareCodeInfo;
import com.ixvatia.data.ShareHtmlBean;
import com.ixvatia.data.SncodeInfoBean;
import com.ixvatia.data.UpGradeBean;
import com.ixvatia.data.WaterPurification;
import com.ixvatia.data.jsondata.DataMenuListBean;
import com.ixvatia.data.jsondata.EWHTimingListBean;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.data.jsondata.MenuList;
import com.ixvatia.data.jsondata.MenuListToLocal;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.data.jsondata.Order;
import com.ixvatia.data.jsondata.UserConfirmData;
import com.ixvatia.data.newiotbean.devicebean.BindBean;
import com.ixvatia.data.newiotbean.devicebean.ControlBean;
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
import com.ixvatia.data.newiotbean.userbean.CollectedRecipe;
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
import com.ixvatia.data.ret.Integrate;
import com.ixvatia.data.umbean.UmPushBean;
import com.ixvatia.smart.ModuleInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * rms 接口
 */

public interface RmsLorvirexApi {
    /**
     * Sends a string map as the signed body and leaves the payload untyped, so callers learn only
     * the BaseResult envelope. submitObjectForm, submitQueryForm, submitUpdateForm,
     * submitDataForm, submitParamForm, submitMapForm and submitEntryForm have exactly this
     * signature, so the path alone decides which endpoint is hit. Retrofit omits the header when
     * signStr is null, but a null map fails with IllegalArgumentException when the request is
     * built.
     */
    @POST
    Observable<BaseResult<Object>> submitGenericForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * 微信账号绑定
     */
    @POST
    Observable<BaseResult<InsertWeixinData>> bindWeixinAccount(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * 登錄
     */
    @POST
    Observable<BaseResult<UserConfirmData>> submitActionForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * 加載搜索tab
     */
    @POST
    Observable<BaseResult<SearchTab>> loadSearchTab(@Url String path, @Header("signstr") String signStr);

    /**
     * 用户确认token
     */
    @POST
    Observable<BaseResult<UserConfirmData>> loadUserConfirm(@Url String path, @Query("param") String param);

    /**
     * 获取模块
     */
    @POST
    Observable<BaseResult<List<ModuleInfo>>> listUserModules(@Url String path, @Header("signstr") String signStr, @Body UserBean data);

    /**
     * 获取用户信息
     */
    @POST
    Observable<BaseResult<UserInfoData>> loadUserInfoData(@Url String path, @Header("signstr") String signStr, @Body UserInfo data);

    /**
     * 更新用户信息
     */
    @POST
    Observable<BaseResult<Object>> updateUserInfo(@Url String path, @Header("signstr") String signStr, @Body UpdateUserInfo data);

    /**
     * 获取天气情况
     */
    @POST
    Observable<BaseResult<WeatherInfo>> loadWeather(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);


    /**
     * 加载首页banner
     */
    @POST
    Observable<BaseResult<List<BannerData>>> listBanners(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> paramMap);


    /**
     * Same wire shape as submitGenericForm. An empty map is still sent as a body, as whatever the
     * converter writes for a map with no entries.
     */
    @POST
    Observable<BaseResult<Object>> submitObjectForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * Takes Map<String, Object> rather than strings, so numbers or nested maps reach the converter
     * with their own types instead of being turned into text first. Retrofit reads the full
     * generic return type from this signature, which is how the result is decoded into
     * SweeperVirtualBean.
     */
    @POST
    Observable<BaseResult<SweeperVirtualBean>> loadSweeperVirtual(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> paramMap);

    /**
     * 通过sn让服务器绑定
     */
    @POST
    Observable<BaseResult<Object>> submitBinding(@Url String path, @Header("signstr") String signStr, @Body BindBean paramMap);

    /**
     * Unsigned form: all caller data is the single param query value, which Retrofit
     * percent-encodes so characters such as & or = stay inside that one field, and the POST body
     * is empty. A null param drops the query entry entirely instead of sending an empty value.
     */
    @POST
    Observable<BaseResult<Object>> fetchObjectByParam(@Url String path, @Query("param") String paramMap);

    /**
     * 获取扫地机定时清扫
     */
    @POST
    Observable<BaseResult<SweeperTimingCleanBean>> loadSweeperTimingClean(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> paramMap);

    /**
     * Same shape as fetchObjectByParam, fetchQueryStatus, fetchLegacyQuery, fetchQueryResult,
     * fetchUpdateStatus, fetchParamStatus and fetchParamResult. All of them return an untyped
     * payload, so the caller receives the result as the converter's generic representation and
     * must cast or re-parse it.
     */
    @POST
    Observable<BaseResult<Object>> fetchStatusQuery(@Url String path, @Query("param") String paramMap);

    /**
     * Unsigned query call whose payload is declared as a string-to-string map. If the path already
     * carries a query string, Retrofit appends param after it rather than replacing it.
     */
    @POST
    Observable<BaseResult<Map<String, String>>> loadStringMapByQuery(@Url String path, @Query("param") String param);

    /**
     * The data travels in the signed body, with no query parameter at all. This is the same wire
     * shape as submitGenericForm.
     */
    @POST
    Observable<BaseResult<Object>> submitQueryForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * No signstr header is attached here, so the path and the param value are the only caller data
     * in the request.
     */
    @POST
    Observable<BaseResult<Object>> fetchQueryStatus(@Url String path, @Query("param") String paramMap);

    /**
     * Signed counterpart of loadStringMapByQuery: it decodes the same map-shaped payload, but the
     * input is a string-map body under signstr instead of one query value.
     */
    @POST
    Observable<BaseResult<Map<String, String>>> loadStringMap(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> submitMap);

    /**
     * 获取某设备点赞数量
     */
    @POST
    Observable<BaseResult<Integer>> countItems(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * 扫地机故障上报查询
     */
    @POST
    Observable<BaseResult<SweeperBotherBean>> loadSweeperBother(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> paramMap);

    /**
     * 获取七牛token
     */
    @POST
    Observable<BaseResult<String>> fetchStringByHeader(@Url String path, @Header("signstr") String signStr);

    /**
     * 七牛token 上传图片
     */
    @POST
    Observable<BaseResult<List<String>>> uploadRequestBody(@Url String path, @Header("signstr") String signStr, @Body RequestBody body);

    /**
     * Signed string-map body whose payload is a single String, so callers get the result only as
     * text.
     */
    @POST
    Observable<BaseResult<String>> submitStringForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * Same declaration as submitStringForm apart from the body parameter name, so the two calls
     * differ only by the path each caller passes.
     */
    @POST
    Observable<BaseResult<String>> loadStringForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> submitMap);

    /**
     * 获取用户消息
     */
    @POST
    Observable<BaseResult<MessageData>> loadUserMessages(@Url String path, @Header("signstr") String signStr, @Body UserMessage data);

    /**
     * 获取自动启动的方式
     */
    @POST
    Observable<BaseResult<List<MethodListBean>>> listMethods(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * 首页
     */
    @POST
    Observable<BaseResult<HomeInfoBean>> loadHomeInfo(@Url String path);
    /**
     * 首页菜谱
     */
    @POST
    Observable<BaseResult<MenuBean>> loadMenu(@Url String path, @Query("param") String param);

    /**
     * 用一般参数获取设备型号信息
     */
    @POST
    Observable<BaseResult<SncodeInfoBean>> loadSncodeInfo(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * 添加反馈
     */
    @POST
    Observable<BaseResult<Object>> submitFeedback(@Url String path, @Header("signstr") String signStr, @Body V5FeedbackData feedbackData);

    /**
     * 手机号登录
     */
    @POST
    Observable<BaseResult<UserConfirmData>> loginWithMobile(@Url String path, @Header("signstr") String signStr, @Body MobileLogin mobileLogin);

    /**
     * Umeng
     */
    @POST
    Observable<BaseResult<Map<String, String>>> registerPushToken(@Url String path, @Header("signstr") String signStr, @Body UmPushBean umPushBean);

    /**
     * 获取Et05设备是否支持
     */
    @POST
    Observable<BaseResult<DevMrod>> loadDevMrod(@Url String path, @Header("signstr") String signStr, @Body DevMrodBean devMrodBean);

    /**
     * Object-valued map body with an untyped reply. This is the shape to use instead of the
     * string-map forms when a field must keep a numeric, boolean or nested type in the body.
     */
    @POST
    Observable<BaseResult<Object>> submitObjectMapForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> entry);

    /**
     * Unsigned param call. Each subscription to the returned Observable issues a fresh POST, so
     * subscribing twice sends the request twice.
     */
    @POST
    Observable<BaseResult<Object>> fetchLegacyQuery(@Url String path, @Query("param") String paramMap);

    /**
     * 修改用户密码
     */
    @POST
    Observable<BaseResult<Object>> changePassword(@Url String path, @Header("signstr") String signStr, @Body UserPasswordChangeBean body);

    /**
     * Unsigned param call with an untyped payload. The request is only built once the Observable
     * is subscribed, so a null path fails only at that point.
     */
    @POST
    Observable<BaseResult<Object>> fetchQueryResult(@Url String path, @Query("param") String paramMap);

    /**
     * 扫地机商品耗材剩余时间
     */
    @POST
    Observable<BaseResult<ConsumableLeftTimeBean>> submitConsumableLeftTime(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> paramMap);

    /**
     * 获取会员积分
     */
    @POST
    Observable<BaseResult<UserIntegral>> loadUserIntegral(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * Carries only the path and the signstr header, with an empty POST body. fetchStringByHeader
     * takes the same inputs but decodes a String payload.
     */
    @POST
    Observable<BaseResult<Object>> fetchObjectByHeader(@Url String path, @Header("signstr") String signStr);

    /**
     * Signed string-map form with an untyped reply, same shape as submitGenericForm. A Map keeps
     * one value per key, so a later put replaces an earlier one before the body is written.
     */
    @POST
    Observable<BaseResult<Object>> submitUpdateForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * Sends a list of maps as the body. Because Map is used raw, Retrofit gives the converter the
     * type List<Map> with no key or value types. An empty list is still sent as a body.
     */
    @POST
    Observable<BaseResult<Object>> submitMapList(@Url String path, @Header("signstr") String signStr, @Body List<Map> list);

    /**
     * 获取分类
     */
    @POST
    Observable<BaseResult<List<CloudMenu>>> listCloudMenus(@Url String path, @Query("param") String paramMap);

    /**
     * 搜索菜谱
     */
    @POST
    Observable<BaseResult<DataMenuListBean>> searchRecipes(@Url String path, @Header("signstr") String signStr, @Body SearchBean body);

    /**
     * 获取 搜索历史
     */
    @POST
    Observable<BaseResult<List<SearchInfo>>> listSearchHistory(@Url String path, @Header("signstr") String signStr, @Body RedHisBean redHisBean);

    /**
     * 获取 智能推荐
     */
    @POST
    Observable<BaseResult<List<IntelligentRecommendBean>>> requestIntelligentRecommend(@Url String path, @Header("signstr") String signStr, @Body IntelligenRecommentRequestBean yun432RecPostBean);

    /**
     * 获取是否收藏
     */
    @POST
    Observable<BaseResult<IsCollectBean>> checkCollectStatus(@Url String path, @Header("signstr") String signStr, @Body CollectBodyBean body);

    /**
     * Unsigned param lookup whose result is decoded straight into BindevImgInfo, the bean named by
     * this declaration's generic return type.
     */
    @POST
    Observable<BaseResult<BindevImgInfo>> loadBindevImage(@Url String path, @Query("param") String param);

    /**
     * 分享APP
     */
    @POST
    Observable<BaseResult<ShareHtmlBean>> loadShareHtml(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * 获取时间列表
     */
    @POST
    Observable<BaseResult<EWHTimingListBean>> loadDevMrodTimingList(@Url String path, @Header("signstr") String signStr, @Body DevMrodBean devMrodBean);

    /**
     * 获取设备nps分数
     */
    @POST
    Observable<BaseResult<List<DeviceNpsBean>>> listDeviceNps(@Url String path, @Header("signstr") String signStr);

    /**
     * Signed string-map request whose result is decoded into DailyWaterValue from the
     * water-purifying-machine package. Transport and decoding errors reach the subscriber through
     * onError rather than being thrown to the caller.
     */
    @POST
    Observable<BaseResult<DailyWaterValue>> loadDailyWaterValue(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * 获取MenuListToLocal
     */
    @POST
    Observable<BaseResult<MenuListToLocal>> loadMenuListToLocal(@Url String path, @Query("param") String paramMap);

    /**
     * 获取菜单分类
     */
    @POST
    Observable<BaseResult<List<RecipeType>>> listRecipeTypes(@Url String path, @Query("param") String paramMap);

    /**
     * 获取反馈信息列表
     */
    @POST
    Observable<BaseResult<FeedbackData>> loadFeedback(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Unsigned param call decoded into HomeMenuBean. Because the value goes into the URL, a long
     * param lengthens the request line rather than the body.
     */
    @POST
    Observable<BaseResult<HomeMenuBean>> loadHomeMenu(@Url String path, @Query("param") String paramMap);

    /**
     * Unsigned param call with an untyped reply, identical on the wire to fetchObjectByParam, so
     * the path alone selects what is queried.
     */
    @POST
    Observable<BaseResult<Object>> fetchUpdateStatus(@Url String path, @Query("param") String paramMap);

    /**
     * The payload is one HomeDateListBean, not a Java List, so any list it carries lives inside
     * that bean.
     */
    @POST
    Observable<BaseResult<HomeDateListBean>> listHomeDateList(@Url String path, @Query("param") String paramMap);

    /**
     * 获取微商城信息
     */
    @POST
    Observable<BaseResult<MicroShopData>> loadMicroShop(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> body);

    /**
     * 确定首页列表
     */
    @POST
    Observable<BaseResult<List<HomeList>>> listHomeLists(@Url String path, @Query("param") String paramMap);

    /**
     * Unsigned param call decoded into MyMenuListBean. The query value is not marked as encoded,
     * so Retrofit percent-encodes it. Callers therefore pass it raw, and text that is already
     * encoded, such as %20, is encoded a second time to %2520.
     */
    @POST
    Observable<BaseResult<MyMenuListBean>> loadMyMenuList(@Url String path, @Query("param") String paramMap);

    /**
     * checkSession
     */
    @POST
    Observable<BaseResult<CheckSessionBean>> checkSession(@Url String path);

    /**
     * 忘记密码获取验证码
     */
    @POST
    Observable<BaseResult<Object>> findPassword(@Url String path, @Header("signstr") String signStr, @Body FindPasswordBean body);

    /**
     * hasTel
     */
    @POST
    Observable<BaseResult<HasAccountBean>> checkAccountExists(@Url String path, @Header("signstr") String signStr, @Body CheckAccountBean body);

    /**
     * 获取验证码登录
     */
    @POST
    Observable<BaseResult<Object>> verifyLoginCode(@Url String path, @Header("signstr") String signStr, @Body LoginCode body);

    /**
     * login
     */
    @POST
    Observable<BaseResult<UserConfirmData>> loginWithPassword(@Url String path, @Header("signstr") String signStr, @Body LoginBean body);

    /**
     * register
     */
    @POST
    Observable<BaseResult<Object>> registerAccount(@Url String path, @Header("signstr") String signStr, @Body RegisterBean body);

    /**
     * logout
     */
    @POST
    Observable<BaseResult<Object>> logout(@Url String path, @Header("signstr") String signStr, @Body LogoutBean body);

    /**
     * 获得订单
     */
    @POST
    Observable<BaseResult<Order>> loadOrder(@Url String path, @Query("param") String paramMap);

    /**
     * Signed string-map form with an untyped reply, wire-identical to submitGenericForm. How a map
     * entry with a null value is written depends on the converter.
     */
    @POST
    Observable<BaseResult<Object>> submitDataForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * Unsigned param call decoded into MenuDetail. Subscribing starts the request, and disposing
     * before it completes cancels the underlying HTTP call.
     */
    @POST
    Observable<BaseResult<MenuDetail>> loadMenuDetail(@Url String path, @Query("param") String paramMap);

    /**
     * Signed call whose body is a ShareMenu bean rather than a map, so the body's field names come
     * from that class as the converter reads it. The untyped reply means success can be judged
     * only from the BaseResult envelope.
     */
    @POST
    Observable<BaseResult<Object>> shareMenu(@Url String path, @Header("signstr") String signStr, @Body ShareMenu shareMenu);

    /**
     * 检查新手机号和验证码是否成功
     */
    @POST
    Observable<BaseResult<Object>> submitNewPhoneNumber(@Url String path, @Header("signstr") String signStr, @Body NewPhoneNumberCode body);

    /**
     * 修改手机号信息
     */
    @POST
    Observable<BaseResult<Object>> updateMobileNumber(@Url String path, @Header("signstr") String signStr, @Body UpdataMobileNumBean body);

    /**
     * Object-valued map body decoded into SweeperPartAreaBean. Any key the caller leaves out of
     * paramMap is simply absent from the body.
     */
    @POST
    Observable<BaseResult<SweeperPartAreaBean>> loadSweeperPartArea(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> paramMap);

    /**
     * Sends a list of org.json JSONObject values as the body. Retrofit hands the whole List to the
     * configured converter, which must be able to write that type for this method to be usable.
     */
    @POST
    Observable<BaseResult<Object>> submitJsonList(@Url String path, @Header("signstr") String signStr, @Body List<JSONObject> list);

    /**
     * 获取滤芯寿命
     */
    @POST
    Observable<BaseResult<List<Lifetime>>> listLifetimes(@Url String path, @Query("param") String paramMap);

    /**
     * Signed string-map request decoded into ShareData. Key names are not checked here, so a wrong
     * key shows up only in the server's response.
     */
    @POST
    Observable<BaseResult<ShareData>> loadShareData(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Signed string-map request whose payload is a List of HealthBean. Retrofit passes the
     * converter the full type BaseResult<List<HealthBean>>, which lets each element be decoded as
     * a HealthBean.
     */
    @POST
    Observable<BaseResult<List<HealthBean>>> listHealthRecords(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Signed string-map request decoded into FavoritesRecipesBean. loadFavorites and
     * listCollectedRecipes take the same kind of body but decode into FavoritesData and a List of
     * CollectedRecipe.
     */
    @POST
    Observable<BaseResult<FavoritesRecipesBean>> loadFavoriteRecipes(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Signed string map in, string map out. The declaration matches loadStringMap, so only the
     * path tells the two calls apart.
     */
    @POST
    Observable<BaseResult<Map<String, String>>> loadUpdateMap(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * 我的收藏
     */
    @POST
    Observable<BaseResult<FavoritesData>> loadFavorites(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * 创建分享码
     */
    @POST
    Observable<BaseResult<ShareCodeInfo>> createShareCode(@Url String path, @Header("signstr") String signStr, @Body ShareDevBean shareDevBean);

    /**
     * 绑定被分享节点
     */
    @POST
    Observable<BaseResult<Object>> bindSharedDevice(@Url String path, @Header("signstr") String signStr, @Body ShareDevBind shareDevBind);

    /**
     * Signed call taking a ShareDevDelUser bean. The payload is untyped, so the caller checks the
     * BaseResult envelope to learn whether the request succeeded.
     */
    @POST
    Observable<BaseResult<Object>> removeSharedDeviceUser(@Url String path, @Header("signstr") String signStr, @Body ShareDevDelUser shareDevDelUser);

    /**
     * 获取分享设备
     */
    @POST
    Observable<BaseResult<List<MachineBean>>> listSharedDevices(@Url String path, @Header("signstr") String signStr, @Body ShareDevList shareDevList);

    /**
     * 用户设备（分享）成员列表
     */
    @POST
    Observable<BaseResult<List<MemberBean>>> listSharedDeviceMembers(@Url String path, @Header("signstr") String signStr, @Body ShareDevMemlist shareDevMemlist);

    /**
     * Signed call with a SnCodeBean body that answers with a string map. loadSncodeInfo is the
     * reverse: it sends a string map and decodes a SncodeInfoBean, whereas here the input is typed
     * and the output is not.
     */
    @POST
    Observable<BaseResult<Map<String, String>>> loadSnCodeInfo(@Url String path, @Header("signstr") String signStr, @Body SnCodeBean snCodeBean);

    /**
     * 解绑设备
     */
    @POST
    Observable<BaseResult<Object>> unbindDevice(@Url String path, @Header("signstr") String signStr, @Body UnBindBean unBindBean);

    /**
     * 获取设备是否升级
     */
    @POST
    Observable<BaseResult<UpGradeBean>> loadDeviceUpgrade(@Url String path, @Header("signstr") String signStr, @Body UpDevBean upDevBean);

    /**
     * Updata设备Name
     */
    @POST
    Observable<BaseResult<Object>> updateDeviceName(@Url String path, @Header("signstr") String signStr, @Body UpdataDevName upDevBean);

    /**
     * 监控报表
     */
    @POST
    Observable<BaseResult<Object>> reportWifiMonitor(@Url String path, @Header("signstr") String signStr, @Body WifiMonitorBean body);

    /**
     * Unsigned param call decoded into WaterPurification. As with the other query-only lookups, no
     * signstr header is sent.
     */
    @POST
    Observable<BaseResult<WaterPurification>> loadWaterPurification(@Url String path, @Query("param") String param);

    /**
     * 获取模块列表
     */
    @POST
    Observable<BaseResult<List<HomeModelBean>>> listHomeModels(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Object-valued map body decoded into SweeperDevInfo. A non-2xx HTTP status reaches the
     * subscriber as an error rather than a BaseResult, because the Observable emits only
     * successful bodies.
     */
    @POST
    Observable<BaseResult<SweeperDevInfo>> loadSweeperDevInfo(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> paramMap);

    /**
     * Unlike the other sweeper lookups here, this takes Map<String, String>, so the caller must
     * turn every value into text before calling.
     */
    @POST
    Observable<BaseResult<SweeperFirmwareBean>> loadSweeperFirmware(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Object-valued map body decoded into SweeperFinishLog. Numbers can go into paramMap directly
     * because its values are not limited to strings.
     */
    @POST
    Observable<BaseResult<SweeperFinishLog>> loadSweeperFinishLog(@Url String path, @Header("signstr") String signStr, @Body Map<String, Object> paramMap);

    /**
     * Signed string-map request whose payload is a List of CollectedRecipe. The body parameter is
     * named map, but it is the same signed string-map body used elsewhere.
     */
    @POST
    Observable<BaseResult<List<CollectedRecipe>>> listCollectedRecipes(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> map);

    /**
     * Takes only the path, with neither signstr nor param, so the request carries no caller data
     * beyond the URL. loadHomeInfo and checkSession take the same single input.
     */
    @POST
    Observable<BaseResult<Integrate>> loadIntegrate(@Url String path);

    /**
     * Signed string-map request decoded into StsData. Nothing here caches the result, so each
     * subscription fetches it again.
     */
    @POST
    Observable<BaseResult<StsData>> loadStsCredentials(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> body);

    /**
     * Unsigned param call whose payload is a List of DeviceVersionBean. Each element is decoded
     * using the full generic type from this signature.
     */
    @POST
    Observable<BaseResult<List<DeviceVersionBean>>> loadVersions(@Url String path, @Query("param") String param);

    /**
     * Signed string-map request whose payload is declared as a boxed Boolean. The decoded value
     * can be null, so unboxing it straight to boolean can throw NullPointerException.
     */
    @POST
    Observable<BaseResult<Boolean>> submitForBoolean(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Signed string-map request decoded into SurveyData. loadCityPicker and loadFeedback use the
     * same body shape, so the path and the declared result type are what set them apart.
     */
    @POST
    Observable<BaseResult<SurveyData>> loadSurvey(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Decodes into CityPickerBean from the city package, using the same signed string-map body as
     * loadSurvey.
     */
    @POST
    Observable<BaseResult<CityPickerBean>> loadCityPicker(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Unsigned param call decoded into MenuList. loadMenuListToLocal and loadMyMenuList send the
     * same single query value but decode into MenuListToLocal and MyMenuListBean.
     */
    @POST
    Observable<BaseResult<MenuList>> loadMenuList(@Url String path, @Query("param") String param);

    /**
     * Takes BindBean, the same body type submitBinding sends, but decodes the reply into a List of
     * ModleListBean instead of leaving it untyped. Otherwise the two calls differ only by path.
     */
    @POST
    Observable<BaseResult<List<ModleListBean>>> listBindModels(@Url String path, @Header("signstr") String signStr, @Body BindBean bindBean);

    /**
     * Signed call with a ControlBean body whose payload is a String. The control data goes out as
     * the bean's serialized fields, and the server's answer arrives as plain text inside
     * BaseResult.
     */
    @POST
    Observable<BaseResult<String>> controlDevice(@Url String path, @Header("signstr") String signStr, @Body ControlBean controlBean);

    /**
     * Signed call with a WaterHeaterTimerBookBean body and an untyped reply.
     * submitWaterHeaterTimerTask has the same shape with a WaterHeaterTimerTaskBean body, so the
     * body class sets the field layout and the path picks the endpoint.
     */
    @POST
    Observable<BaseResult<Object>> bookWaterHeaterTimer(@Url String path, @Header("signstr") String signStr, @Body WaterHeaterTimerBookBean timerBookBean);

    /**
     * As with bookWaterHeaterTimer, the payload type is Object, so success is judged only from the
     * BaseResult envelope.
     */
    @POST
    Observable<BaseResult<Object>> submitWaterHeaterTimerTask(@Url String path, @Header("signstr") String signStr, @Body WaterHeaterTimerTaskBean timerTaskBean);

    /**
     * Signed call sending a TokenBean and receiving a String payload. The header value comes from
     * the signStr argument alone, never from the bean, so the two inputs are filled separately.
     */
    @POST
    Observable<BaseResult<String>> submitToken(@Url String path, @Header("signstr") String signStr, @Body TokenBean tokenBean);

    /**
     * Third call that takes a DevMrodBean, after loadDevMrod and loadDevMrodTimingList. The same
     * request type yields an EWHAppointment here, so the path decides which of the three results
     * comes back.
     */
    @POST
    Observable<BaseResult<EWHAppointment>> loadEwhAppointment(@Url String path, @Header("signstr") String signStr, @Body DevMrodBean devMrodBean);

    /**
     * Signed string-map form with an untyped reply, wire-identical to submitGenericForm. Retrofit
     * checks the annotations the first time the method is called, but the request itself is sent
     * only on subscription.
     */
    @POST
    Observable<BaseResult<Object>> submitParamForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Same signed string-map shape again. Any Map implementation is accepted, so with a converter
     * that writes entries in iteration order, a LinkedHashMap gives the body fields in insertion
     * order.
     */
    @POST
    Observable<BaseResult<Object>> submitMapForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> paramMap);

    /**
     * Last of the identical signed string-map forms. The returned Observable emits at most one
     * BaseResult and then completes, or reports the failure through onError.
     */
    @POST
    Observable<BaseResult<Object>> submitEntryForm(@Url String path, @Header("signstr") String signStr, @Body Map<String, String> entry);

    /**
     * Unsigned query call with an untyped payload. The value is appended to the path's URL as
     * param=value.
     */
    @POST
    Observable<BaseResult<Object>> fetchParamStatus(@Url String path, @Query("param") String paramMap);

    /**
     * Final unsigned query call, same shape as fetchParamStatus. An empty string still sends
     * "param=" with no value, whereas null omits the query entry altogether.
     */
    @POST
    Observable<BaseResult<Object>> fetchParamResult(@Url String path, @Query("param") String paramMap);
}
