/*
 * Retrofit service interface for the app's backend: each method maps to one HTTP call and returns
 * an RxJava Observable. Most calls are POSTs that carry a JSON string, such as one made by the
 * builders in this package, as the URL query parameter param, and decode the reply into BaseResult
 * wrapping the declared type. Many methods share one path and differ only in their result type, so
 * the caller must pick the method whose type matches the request it sends.
 */
package com.ixvatia.datarespository;

import com.lorvirex.et05.bean.DevMrod;
import com.lorvirex.et05.bean.EWHAppointment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.hurom.bean.CookingParameters;
import com.lorvirex.waterpurifyingmachine.javabean.DailyWaterValue;
import com.lorvirex.waterpurifyingmachine.javabean.Lifetime;
import com.ixvatia.data.ContentInfo;
import com.ixvatia.data.DiyMenuBean;
import com.ixvatia.data.FirmwareBean;
import com.ixvatia.data.HTComment;
import com.ixvatia.data.RecipeCommentData;
import com.ixvatia.data.ShareMSG;
import com.ixvatia.data.SpecialContent;
import com.ixvatia.data.UploadImageBean;
import com.ixvatia.data.jsondata.DownLoadData;
import com.ixvatia.data.jsondata.EWHTimingListBean;
import com.ixvatia.data.jsondata.FilesData;
import com.ixvatia.data.jsondata.MenuModules;
import com.ixvatia.data.jsondata.MenuState;
import com.ixvatia.data.jsondata.SplashData;
import com.ixvatia.data.jsondata.UserConfirmData;
import com.ixvatia.data.jsondata.VersionData;
import com.ixvatia.data.req.EventRes;
import com.ixvatia.model.Integrals;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IaLorvirexAPI {

	/**
	 * These paths start with a slash, so Retrofit resolves them against the host of the base URL
	 * and drops any path the base URL has.
	 */
	String MENU_PATH = "/ia/appapi/menu";
	String MENU2_PATH = "/ia/appapi/menu2";
	String ACTIVITY_PATH = "/ia/appapi/activity";
	String USER_PATH = "/ia/appapi/user";
	String USER_DEV_PATH = "/ia/appapi/userdev";
	String DIY_PATH = "/ia/appapi/diy_35I6";
	String HEATER_PATH = "/ia/appapi/heater";
	String T3_MENU_PATH = "/ia/appapi/t3menu";
	String WATER_DATA_PATH = "/ia/appapi/waterdata";

	/**
	 * The param string is URL-encoded into the query rather than sent in the body, so a long
	 * request string lengthens the URL.
	 */
	@POST(MENU_PATH)
	// 查询主界面菜单模块
	Observable<BaseResult<MenuModules>> queryMainMenuModules(@Query("param") String request);

	@POST(ACTIVITY_PATH)
	// 活动 活动评论列表
	Observable<BaseResult<HTComment>> queryActivityComments(@Query("param") String request);

	/**
	 * postMenuAction, postMenuSettings and postMenu all post to the menu path with Object as
	 * result, so the reply's data is not mapped to a model class.
	 */
	@POST(MENU_PATH)
	// 1.0 适用-活动页 收藏活动 回复评论, 取消收藏活动,给评论点赞;2\no_action=recording 记录事件; 3.0 取消点赞
	Observable<BaseResult<Object>> postMenuAction(@Query("param") String request);

	@POST(USER_PATH)
	Observable<BaseResult<UserConfirmData>> queryUserConfirm(@Query("param") String request);

	@POST(USER_DEV_PATH)
	Observable<BaseResult<FirmwareBean>> queryFirmware(@Query("param") String request);

	@Streaming
	@GET("ia/upload1/2015/12/24/Android.zip")
	Observable<ResponseBody> downloadAndroidApp();

	@POST(MENU2_PATH)
	Observable<BaseResult<ContentInfo>> queryContentInfo(@Query("param") String request);

	/**
	 * All five heater calls share HEATER_PATH. queryHeaterAppointment and queryHeaterSchedule even
	 * decode into the same EWHAppointment type, so only the request string tells them apart.
	 */
	@POST(HEATER_PATH)
	/**热水器 查询预约数据*/
	Observable<BaseResult<EWHAppointment>> queryHeaterAppointment(@Query("param") String request);

	@POST(HEATER_PATH)
	/**热水器 查询预约计划列表*/
	Observable<BaseResult<EWHTimingListBean>> queryHeaterTimingList(@Query("param") String request);

	@POST(HEATER_PATH)
	/**热水器 设置预约次数*/
	Observable<BaseResult<EWHAppointment>> queryHeaterSchedule(@Query("param") String request);

	@POST(HEATER_PATH)
	/**热水器 保留温度与洗浴方式*/
	Observable<BaseResult<Object>> postHeaterCommand(@Query("param") String request);

	@POST(HEATER_PATH)
	/**热水器 查询杀菌状态与漏电保护状态*/
	Observable<BaseResult<DevMrod>> queryDevMrod(@Query("param") String request);

	@POST(MENU2_PATH)
	Observable<BaseResult<MenuModules>> queryMenuModules(@Query("param") String request);

	@POST(MENU2_PATH)
	/**烤箱 菜单*/
	Observable<BaseResult<String>> queryMenuText(@Query("param") String request);

	@POST(MENU2_PATH)
	//查询菜谱详请的分享内容
	Observable<BaseResult<ShareMSG>> queryShareMessage(@Query("param") String request);

	@POST(MENU_PATH)
	/**首页 设置悦厨点击数*/
	Observable<BaseResult<Object>> postMenuSettings(@Query("param") String request);

	@POST(MENU2_PATH)
	/**我 查询积分*/
	Observable<BaseResult<List<Integrals>>> queryIntegrals(@Query("param") String request);

	@POST(DIY_PATH)
	/**自定义 查询自定义菜谱*/
	Observable<BaseResult<DiyMenuBean>> queryDiyMenu(@Query("param") String request);

	@POST(DIY_PATH)
	/**自定义 保存菜谱与删除菜谱*/
	Observable<BaseResult<Object>> postDiyCommand(@Query("param") String request);

	@POST("/ia/appapi/ovenmenu")
	/**烤箱 菜单数据*/
	Observable<BaseResult<Object>> queryOvenMenu(@Query("param") String request);

	@POST(MENU2_PATH)
	Observable<BaseResult<SplashData>> querySplashData(@Query("param") String request);

	@POST(T3_MENU_PATH)
	/**T3 查询T3菜**/
	Observable<BaseResult<CookingParameters>> queryCookingParameters(@Query("param") String request);
	
	@POST(MENU2_PATH)
	/**更新口味*/
	Observable<BaseResult<Object>> postMenu2Action(@Query("param") String request);
	
	/**
	 * This is a multipart upload: param travels as its own form part, and each map entry becomes
	 * one more part named by its key.
	 */
	@Multipart
	@POST("/ia/appapi/upload")
	Observable<BaseResult<FilesData>> uploadFiles(@Part("param") RequestBody desc, @PartMap Map<String, RequestBody> partFilePaths);
	
	

	@POST("/ia/appapi/upload")
	Observable<BaseResult<Object>> postUpload(@Query("param") String request);
	
	

    @Multipart
    @POST("/ia/appapi/uploadPic")
    Observable<BaseResult<UploadImageBean>> uploadPic(@Part("param") RequestBody name,@Part MultipartBody.Part file);

    @POST(MENU2_PATH)
    Observable<BaseResult<RecipeCommentData>> queryRecipeComments(@Query("param") String request);

	@POST(ACTIVITY_PATH)
	/**活动*/
	Observable<BaseResult<Object>> postActivity(@Query("param") String request);

	@POST
	Observable<BaseResult<Object>> postToUrl(@Url String url);

	@POST("/ia/appapi/release")
	Observable<BaseResult<VersionData>> queryVersion(@Query("param") String request);

	/**
	 * These literal paths equal MENU2_PATH, WATER_DATA_PATH, MENU_PATH and T3_MENU_PATH, so they
	 * reach the same endpoints as the methods that use those constants.
	 */
	@POST("/ia/appapi/menu2")
	Observable<BaseResult<MenuState>> queryMenuState(@Query("param") String request);

	@POST("/ia/appapi/lottery")
	Observable<BaseResult<EventRes>> drawLottery(@Query("param") String request);
	
	@POST("/ia/appapi/download")
	Observable<BaseResult<DownLoadData>> DownloadData(@Query("param") String request);
	
	@POST("/ia/appapi/waterdata")
	Observable<BaseResult<List<Lifetime>>> queryLifetimes(@Query("param") String request);
	/**
	 * Streams from any URL given at call time; as with downloadAndroidApp, the subscriber must
	 * read and close the ResponseBody.
	 */
	@Streaming
	@GET
	Observable<ResponseBody> downloadFile(@Url String url);
	@POST("/ia/appapi/waterdata")
	Observable<BaseResult<DailyWaterValue>> queryDailyWaterValue(@Query("param") String request);

	@POST("/ia/appapi/waterdata")
	Observable<BaseResult<Object>> postWaterData(@Query("param") String request);

	@POST("/ia/appapi/menu2")
	Observable<BaseResult<SpecialContent>> querySpecialContent(@Query("param") String request);

	@POST("/ia/appapi/menu")
	Observable<BaseResult<Object>> postMenu(@Query("param") String request);

	/**
	 * These have the same path and result type as queryCookingParameters; the three methods differ
	 * only by name.
	 */
	@POST("/ia/appapi/t3menu")
	Observable<BaseResult<CookingParameters>> queryCookingSettings(@Query("param") String request);

	@POST("/ia/appapi/t3menu")
	Observable<BaseResult<CookingParameters>> queryT3Settings(@Query("param") String request);
	
	
}
