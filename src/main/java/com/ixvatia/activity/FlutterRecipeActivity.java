/*
 * Hosts a Flutter screen and answers its calls over one method channel, turning each method name
 * into a native action: opening web pages, starting a recipe on a device in MainActivity, listing
 * devices, launching a WeChat mini program, or running a share flow. Device choice depends on
 * shared state. The handler reads the display module list from DeviceUpdataUtils and writes the
 * chosen module into the global Cons holder before MainActivity starts. The share flow goes
 * through a server request, a share board and the SDK callback, then the three notify methods,
 * which convert SDK platform values into the app's own enum for UmShareListener. When the activity
 * is destroyed it sends "/" over the application's message channel.
 */
package com.ixvatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.application.UmShareListener;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.model.DevData;
import com.ixvatia.model.RecipeInfo;
import com.ixvatia.model.ShareData;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.FileUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.Utils;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.util.kotlin.ResizeType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterRecipeActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The channel name must match the one the Dart side opens. Only "checkDevice" replies
        // through result. Every other case, including unknown method names that hit default,
        // returns without calling result, so Dart gets no reply.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lorvirex.bribenex/flutter_module")
                .setMethodCallHandler((methodCall, result) -> {
                    switch (methodCall.method) {
                        case "configPopBack": // 配置flutter页面返回键
                            finish();
                            break;
                        case "goToUrl": // 基于webview打开链接地址
                            // Precondition: arguments is a Map holding a non-null "url" string,
                            // since contains is called on it straight away.
                            Map param1 = (Map) methodCall.arguments;
                            String url = (String) param1.get("url");

                            // Any url that already contains the text "session" is left unchanged.
                            // Otherwise "page" becomes "page?sessionid=S" and "page?x=1" becomes
                            // "page?x=1&sessionid=S", where S is Cons_Sdk.sessionId read at call
                            // time.
                            if (!url.contains("session")) {  //为h5页面添加sessionid
                                if (url.contains("?")) {
                                    url = url + "&sessionid=" + Cons_Sdk.sessionId;
                                } else {
                                    url = url + "?sessionid=" + Cons_Sdk.sessionId;
                                }
                            }

                            // If the query cannot be read, or is_old is not numeric so
                            // Integer.valueOf throws, the exception is swallowed and no page
                            // opens.
                            try {
                                String is_old = FileUtils.getQueryParam(url, "is_old");
                                String linked_type = FileUtils.getQueryParam(url, "linked_type");
                                Intent intent = null;
                                // Routing: linked_type "9" with is_old 1 opens WebBarActivity with
                                // url type 1. Linked_type "9" with any other is_old opens
                                // WebBarForVueActivity and passes linked_type along. Any other
                                // linked_type, including an absent one, opens WebBarActivity.
                                if ("9".equals(linked_type)) {
                                    if (!TextUtils.isEmpty(is_old) && Integer.valueOf(is_old) == 1) {
                                        intent = new Intent(FlutterRecipeActivity.this, WebBarActivity.class);
                                        intent.putExtra("WebBarActivity.url", url);
                                        intent.putExtra("WebBarActivity.url.type", 1);
                                    } else {
                                        intent = new Intent(FlutterRecipeActivity.this, WebBarForVueActivity.class);
                                        intent.putExtra("WebBarForVueActivity.url", url);
                                        intent.putExtra("WebBarForVueActivity.linked_type", linked_type);
                                    }
                                } else {
                                    intent = new Intent(FlutterRecipeActivity.this, WebBarActivity.class);
                                    intent.putExtra("WebBarActivity.url", url);
                                    intent.putExtra("WebBarActivity.url.type", 1);
                                }
                                startActivity(intent);
                            } catch (Exception e) {
                                // 链接参数无法解析时不跳转
                            }

                            break;
                        case "clickStartButton":
                            // The platform map is turned into JSON text with fastjson and read
                            // back with Gson to get a typed RecipeInfo. Its product type string
                            // then picks one of three ways to build the MenuModule.
                            RecipeInfo recipeInfo = new Gson().fromJson(JSON.toJSONString(methodCall.arguments), RecipeInfo.class);
                            // For product type "12289" the menu is fetched from the server instead
                            // of being built from the Flutter arguments. The result arrives later
                            // in Success.
                            if (recipeInfo.getProductType().equals("12289")) {
                                new JYHttpDS1().getMenuInfo(recipeInfo.getMenuCode(), recipeInfo.getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                                    @Override
                                    public void Success(BaseResult<MenuDetail> data) {
                                        // Only a non-null result with code 0 goes on. For anything
                                        // else, and in the empty failed callback, the user stays
                                        // on this screen with no message.
                                        if (data != null && data.getCode() == 0) {
                                            MenuModule menuModule = data.getData().toMenuModule();
                                            // The server module's product type is overwritten with
                                            // its mdcode before it is handed to MainActivity.
                                            menuModule.setProductType(menuModule.getMdcode());
                                            // Each module whose did equals the recipe's device id
                                            // is written to Cons, so with duplicates the last
                                            // match wins. If nothing matches, Cons keeps whatever
                                            // module it held before.
                                            List<com.ixvatia.smart.ModuleInfo> modulelistByServer = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                                            for (com.ixvatia.smart.ModuleInfo moduleInfo : modulelistByServer) {
                                                if (recipeInfo.getDeviceId().equals(moduleInfo.getDid())) {
                                                    Cons.setModuleInfo(moduleInfo);  //设置默认信息
                                                }
                                            }
                                            Intent intent = new Intent(FlutterRecipeActivity.this, MainActivity.class);
                                            intent.putExtra("DevUtils.MenuModule", menuModule);
                                            intent.putExtra("DevUtils.STARTCOOK", true);  //直接开始做菜
                                            // Any open MainActivity is finished first, so the one
                                            // started next receives this menu and the start-cook
                                            // flag.
                                            AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void failed(String message) {

                                    }
                                });
                            } else if (recipeInfo.getProductType().equals("12293") || recipeInfo.getProductType().equals("12291"))  {
                                MenuModule menuModule = new MenuModule();
                                menuModule.setId(recipeInfo.getId());
                                menuModule.setName(recipeInfo.getName());
                                menuModule.setProductType(recipeInfo.getProductType());
                                menuModule.setMenuCode(recipeInfo.getMenuCode());
                                menuModule.setMtype(recipeInfo.getMtype());
                                menuModule.setParam(recipeInfo.getParam());
                                // A one-character param is parsed as the drink type, for example
                                // "3" gives 3. An empty or longer param gives 0.
                                menuModule.setDrinktype(recipeInfo.getParam().length() == 1? Integer.valueOf(recipeInfo.getParam()):0);
                                List<com.ixvatia.smart.ModuleInfo> modulelistByServer = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                                for (com.ixvatia.smart.ModuleInfo moduleInfo : modulelistByServer) {
                                    if (recipeInfo.getDeviceId().equals(moduleInfo.getDid())) {
                                        Cons.setModuleInfo(moduleInfo);  //设置默认信息
                                    }
                                }
                                Intent intent = new Intent(FlutterRecipeActivity.this, MainActivity.class);
                                intent.putExtra("DevUtils.MenuModule", menuModule);
                                intent.putExtra("DevUtils.STARTCOOK", true);  //直接开始做菜
                                AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
                                startActivity(intent);

                            } else {
                                // All other product types build the module the same way. Unlike
                                // the two branches above, they start MainActivity without
                                // finishing existing instances.
                                MenuModule menuModule = new MenuModule();
                                menuModule.setId(recipeInfo.getId());
                                menuModule.setName(recipeInfo.getName());
                                menuModule.setProductType(recipeInfo.getProductType());
                                menuModule.setMenuCode(recipeInfo.getMenuCode());
                                menuModule.setMtype(recipeInfo.getMtype());
                                menuModule.setParam(recipeInfo.getParam());
                                menuModule.setDrinktype(recipeInfo.getParam().length() == 1? Integer.valueOf(recipeInfo.getParam()):0);
                                List<com.ixvatia.smart.ModuleInfo> modulelistByServer = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                                for (com.ixvatia.smart.ModuleInfo moduleInfo : modulelistByServer) {
                                    if (recipeInfo.getDeviceId().equals(moduleInfo.getDid())) {
                                        Cons.setModuleInfo(moduleInfo);  //设置默认信息
                                    }
                                }
                                Intent intent = new Intent(FlutterRecipeActivity.this, MainActivity.class);
                                intent.putExtra("DevUtils.MenuModule", menuModule);
                                intent.putExtra("DevUtils.STARTCOOK", true);  //直接开始做菜
                                startActivity(intent);
                            }
                            break;
                        case "jumpWorkPage":
                            // Opens the device's main page without a menu. It needs only the
                            // device id from the arguments.
                            RecipeInfo recipeInfo1 = new Gson().fromJson(JSON.toJSONString(methodCall.arguments), RecipeInfo.class);
                            List<com.ixvatia.smart.ModuleInfo> modulelistByServer = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                            com.ixvatia.smart.ModuleInfo cur_moduleinfo = null;
                            // The last module whose did equals the requested device id is kept. If
                            // none matches, cur_moduleinfo stays null and nothing opens.
                            for (com.ixvatia.smart.ModuleInfo moduleInfo : modulelistByServer) {
                                if (moduleInfo.getDid().equals(recipeInfo1.getDeviceId())) {
                                    cur_moduleinfo = moduleInfo;
                                }
                            }
                            if (cur_moduleinfo != null) {
                                // The isMain and isNew flags and the module are all stored in Cons
                                // before MainActivity starts, because it is given no extras and
                                // depends on this shared state.
                                Cons.setIsMain(cur_moduleinfo.getIsmain());
                                Cons.setIsNew(cur_moduleinfo.getIsnew());
                                Cons.setModuleInfo(cur_moduleinfo);
                                Intent intent = new Intent(FlutterRecipeActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case "goToMiniProgram":
                            Context context = FlutterRecipeActivity.this;
                            // A new WeChat API object is created on each call. The request opens
                            // the release build of the mini program at its index page, with the
                            // current user's unionid from Cons.userInfo added to the path.
                            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
                            req.path = "pages/index/index?unionid=" + Cons.userInfo.getUnionid(); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                            break;
                        case "search":  //打开搜索页面
                            Intent intent2 = new Intent(FlutterRecipeActivity.this, SearchActivity.class);
                            startActivity(intent2);
                            break;
                        case "openPDF":
                            Map param2 = (Map) methodCall.arguments;
                            // Inside this lambda, this refers to the activity. The "url" argument
                            // is forwarded under the "pdf" extra.
                            Intent intent3 = new Intent(this, PdfActivity.class);
                            intent3.putExtra("pdf", (String) param2.get("url"));
                            startActivity(intent3);
                            break;
                        case "addDevice":  //添加设备
                            Intent intent4 = new Intent(FlutterRecipeActivity.this, AddDeviceActivity.class);
                            // Forwards the product code from Flutter under "dcode". The arguments
                            // must be a Map.
                            Map param4 = (Map) methodCall.arguments;
                            intent4.putExtra("dcode", (String) param4.get("dcode"));
                            startActivity(intent4);
                            break;
                        case "checkDevice": // 检查设备
                            Map param5 = (Map) methodCall.arguments;
                            String dcode = (String) param5.get("dcode");
                            // Replies with the devices of one product code as a JSON array string.
                            List<com.ixvatia.smart.ModuleInfo> list = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                            // 排序,在线的优先显示
                            list.sort(new Comparator<com.ixvatia.smart.ModuleInfo>() {
                                @Override
                                public int compare(com.ixvatia.smart.ModuleInfo o1, com.ixvatia.smart.ModuleInfo o2) {
                                    // Compares o2 to o1, so the order is descending by
                                    // getIsonline, which puts the higher online value first.
                                    return o2.getIsonline().compareTo(o1.getIsonline());
                                }
                            });
                            // Keeps only modules whose mdcode equals the requested dcode. Each
                            // becomes a DevData of name, did, mdcode, isnew as text and operation
                            // source, in sorted order. If no module matches, Flutter receives
                            // "[]".
                            List<DevData> modulelist = new ArrayList<>();
                            for (com.ixvatia.smart.ModuleInfo m : list) {
                                if (m.getMdcode().equals(dcode)) {
                                    DevData newsessions = new DevData(m.getName(), m.getDid(), m.getMdcode(), String.valueOf(m.getIsnew()), m.getOperation_source());
                                    modulelist.add(newsessions);
                                }
                            }
                            result.success(new Gson().toJson(modulelist));
                            break;
                        case "recipeDiscover.share":
                            // Unlike the other cases, arguments are read through toString and
                            // parsed as JSON. The Dart side must therefore send a JSON string, or
                            // a value whose toString is JSON.
                            ShareData shareData = new Gson().fromJson(methodCall.arguments.toString(), ShareData.class);
                            // The share request carries the subject id, the product code and a
                            // fixed type "0". The server answer supplies the name, id,
                            // introduction and image used below.
                            Map<String, String> map = new HashMap<>(3);
                            map.put("subject_id", shareData.getSubjectId());
                            map.put("dcode", shareData.getMdcode());
                            map.put("type", "0");
                            JYHttpDS1 ds = new JYHttpDS1();
                            ds.prepareShare(map, new JYHttpDS1.LorvirexCallBack<BaseResult<com.ixvatia.data.newiotbean.userbean.ShareData>>() {
                                @Override
                                public void Success(BaseResult<com.ixvatia.data.newiotbean.userbean.ShareData> data) {
                                    // Only code 0 opens the share board. The failed callback shows
                                    // a toast instead.
                                    if (data.getCode() == 0) {
                                        com.ixvatia.data.newiotbean.userbean.ShareData recipeShare = data.getData();
                                        JYUmOnlineStatistics.logEventWithParam(FlutterRecipeActivity.this, "Total", "RecipeDetailsPage", "Recipe_details_page_$" + recipeShare.getName() + "_Share");
                                        // One recipe page address built from Cons.h5BaseUrl and
                                        // the server's recipe id. It serves both as the
                                        // mini-program card's web address and as the plain web
                                        // link.
                                        String share_url = Cons.h5BaseUrl + "recipe/icook/template/menu/index.html#/recipe?type=1&menuId=" + recipeShare.getId();
                                        UMMin web = new UMMin(share_url);
                                        web.setPath("page/detail/recipe/recipe?menuId=" + recipeShare.getId() + "&byShare=1");  //小程序页面路径
                                        web.setUserName("YOUR_MINI_PROGRAM_ORIGINAL_ID");    //小程序原始id,在微信平台查询
                                        web.setTitle(recipeShare.getName());
                                        web.setDescription(recipeShare.getIntroduction());
                                        // The thumbnail address comes from getResizedUrl with the
                                        // values shown and is shared by both payloads. Each
                                        // payload gets its own UMImage.
                                        String thumbURL = ExtensionFunctionKt.getResizedUrl(recipeShare.getImage_url(), 375, ResizeType.MFill, 300, true);
                                        UMImage thumb = new UMImage(FlutterRecipeActivity.this, thumbURL);
                                        web.setThumb(thumb);

                                        UMWeb web1 = new UMWeb(share_url);
                                        web1.setTitle(recipeShare.getName());
                                        web1.setDescription(recipeShare.getIntroduction());
                                        web1.setThumb(new UMImage(FlutterRecipeActivity.this, thumbURL));

                                        // App-level listener: onComplete maps weixin to "1",
                                        // weixincircle to "2", qq to "3" and anything else to "0".
                                        // It then reports the share through Utils.postRequest,
                                        // using the ShareData sent from Flutter rather than the
                                        // server's. onError shows a toast, and onCancel does
                                        // nothing.
                                        UmShareListener appListener = new UmShareListener() {
                                            @Override
                                            public void onCancel(com.ixvatia.umenum.SHARE_MEDIA share_media) {
                                            }

                                            @Override
                                            public void onComplete(com.ixvatia.umenum.SHARE_MEDIA share_media) {
                                                String sharePlatformID;
                                                if (share_media == com.ixvatia.umenum.SHARE_MEDIA.weixin) {
                                                    sharePlatformID = "1";
                                                } else if (share_media == com.ixvatia.umenum.SHARE_MEDIA.weixincircle) {
                                                    sharePlatformID = "2";
                                                } else if (share_media == com.ixvatia.umenum.SHARE_MEDIA.qq) {
                                                    sharePlatformID = "3";
                                                } else {
                                                    sharePlatformID = "0";
                                                }
                                                Utils.postRequest(shareData.getSubjectId(), shareData.getContentType(), sharePlatformID, shareData.getTitle(), shareData.getCreateUserId());
                                            }

                                            @Override
                                            public void onError(com.ixvatia.umenum.SHARE_MEDIA share_media) {
                                                ToastUtils.show("系统没有找到可分享的程序，请安装");
                                            }
                                        };

                                        // Bridges the SDK callbacks to appListener through the
                                        // notify methods below. onStart is ignored.
                                        UMShareListener listener = new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA media) {
                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA media) {
                                                notifyShareResult(media, appListener);
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA media, Throwable throwable) {
                                                notifyShareError(media, appListener);
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA media) {
                                                notifyShareCancel(media, appListener);
                                            }
                                        };
                                        // The board lists WeChat, WeChat Moments and QQ. Choosing
                                        // WEIXIN shares the mini-program card (web), while the
                                        // other two share the plain web link (web1). Both use the
                                        // same callback.
                                        new ShareAction(FlutterRecipeActivity.this)
                                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                                                .setShareboardclickCallback((shareBoardlistener, share_media) -> {
                                                    if (share_media == SHARE_MEDIA.WEIXIN) {
                                                        new ShareAction(FlutterRecipeActivity.this).setPlatform(share_media)
                                                                .withMedia(web)
                                                                .setCallback(listener).share();
                                                    } else {
                                                        new ShareAction(FlutterRecipeActivity.this).setPlatform(share_media)
                                                                .withMedia(web1)
                                                                .setCallback(listener).share();
                                                    }
                                                })
                                                .open();
                                    }
                                }

                                @Override
                                public void failed(String errMessage) {
                                    ToastUtils.show("分享失败");
                                }
                            });
                            break;
                        default:
                            break;
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LorvirexApplication lorvirexApplication = (LorvirexApplication) this.getApplication();
        // Sends "/" on the application's message channel each time this screen is destroyed.
        lorvirexApplication.getMessageChannel().send("/");
    }

    /**
     * Converts an SDK platform into the app enum and forwards a cancel. Platforms outside the
     * three on the share board are dropped, so appListener is not called for them.
     */
    public void notifyShareCancel(SHARE_MEDIA share_platform, UmShareListener appListener) {
        switch (share_platform) {
            case WEIXIN:
                appListener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.weixin);
                break;
            case WEIXIN_CIRCLE:
                appListener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.weixincircle);
                break;
            case QQ:
                appListener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.qq);
                break;
            default:
                break;
        }

    }

    /**
     * Forwards a finished share for the three board platforms only. Because only weixin,
     * weixincircle or qq reach onComplete this way, its "0" branch is never taken from here.
     */
    public void notifyShareResult(SHARE_MEDIA share_platform, UmShareListener appListener) {
        switch (share_platform) {
            case WEIXIN:
                appListener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.weixin);
                break;
            case WEIXIN_CIRCLE:
                appListener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.weixincircle);
                break;
            case QQ:
                appListener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.qq);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a share error for the three board platforms, which ends in appListener's toast. Any
     * other platform is ignored.
     */
    public void notifyShareError(SHARE_MEDIA share_platform, UmShareListener appListener) {
        switch (share_platform) {
            case WEIXIN:
                appListener.onError(com.ixvatia.umenum.SHARE_MEDIA.weixin);
                break;
            case WEIXIN_CIRCLE:
                appListener.onError(com.ixvatia.umenum.SHARE_MEDIA.weixincircle);
                break;
            case QQ:
                appListener.onError(com.ixvatia.umenum.SHARE_MEDIA.qq);
                break;
            default:
                break;
        }
    }
}
