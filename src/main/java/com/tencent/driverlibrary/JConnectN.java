/*
 * Bridges the Egret engine and the app in both directions using JSON strings. setExternalInterface
 * registers the inbound listener and keeps the engine that every reply later uses; until it is
 * called, replies are logged and dropped. Inbound messages are posted to the UI thread, parsed
 * into a ConnectionBean, and switched on funcName to a JConnectNCallback method. A few funcNames
 * first touch storage or the shared views here. Outbound replies wrap a per-method data object
 * with the request's funcName and callbackId. The host sets isInit and haveWriteExtPermission,
 * which are read only when the init reply is built.
 */
package com.tencent.driverlibrary;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tencent.driverlibrary.bean.CancellationProtectionBean;
import com.tencent.driverlibrary.bean.ConnectionBean;
import com.tencent.driverlibrary.bean.InitBean;
import com.tencent.driverlibrary.bean.ModoPlayGameVideoBean;
import com.tencent.driverlibrary.bean.NativeConfig;
import com.tencent.driverlibrary.bean.PackNameBean;
import com.tencent.driverlibrary.bean.UrlBean;
import com.tencent.driverlibrary.bean.Userinfo;
import com.tencent.driverlibrary.preload.PreloadUtil;
import com.tencent.driverlibrary.util.ConsoleLogUtil;
import com.tencent.driverlibrary.util.LogUtil;
import com.tencent.driverlibrary.util.SPUtil;
import com.tencent.driverlibrary.view.MainView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import java.math.BigDecimal;
import java.util.List;

/**
 * The bridge between the game and the app.
 * <p>
 * Game to app: the engine interface "sendToNative" receives
 * {"funcName": "...", "callbackId": "...", "data": {...}}. funcName names a
 * {@link JConnectNCallback} method, called on the UI thread with its arguments read from data by
 * parameter name; bean arguments are data itself. Unreadable messages and unknown names go to
 * onError. "setLang" stores data.lang under the SPUtil key "LANGUAGE_CACHE".
 * <p>
 * App to game: each reply method sends {"funcName": <request's>, "callbackId": <request's>,
 * "data": {...}} through the engine interface "sendToJS". Replies may be sent from any thread.
 */
public class JConnectN {
    private static final String TAG = "JConnectN";
    private static final String TO_NATIVE = "sendToNative";
    private static final String TO_JS = "sendToJS";

    private final Activity activity;
    private final MainView mainView;
    /**
     * disableHtmlEscaping keeps characters such as <, > and = literal in the JSON sent to the
     * game, instead of writing them as unicode escapes.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private JConnectNCallback callback;
    private View loadingView;
    /**
     * volatile so a value set on one thread is seen when initCallback builds the reply on another.
     */
    private volatile boolean isInit;
    private volatile boolean haveWriteExtPermission;
    /**
     * volatile because reply may run on any thread; reply reads the field once into a local.
     */
    private volatile EgretNativeAndroid nativeAndroid;

    public JConnectN(Activity activity, MainView mainView) {
        this.activity = activity;
        this.mainView = mainView;
        // Sets PreloadUtil.preloadPath as a side effect, so that path is ready as soon as the
        // bridge exists.
        PreloadUtil.init(activity);
    }

    /**
     * Must be set before messages arrive: dispatch drops every message while this is null, and
     * getSdkDataSuc then does nothing.
     */
    public void setJCNCallback(JConnectNCallback callback) {
        this.callback = callback;
    }

    /** The view closeLoading hides. */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /** Sent to the game as isInit in the init reply. */
    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    /** Sent to the game as haveWriteExtPermission in the init reply. */
    public void setHaveWriteExtPermisson(boolean haveWriteExtPermission) {
        this.haveWriteExtPermission = haveWriteExtPermission;
    }

    /** Listens to the game on this engine and sends replies through it. */
    public void setExternalInterface(EgretNativeAndroid nativeAndroid) {
        // Stored before the listener is registered, so a reply sent while handling the very first
        // message already has an engine.
        this.nativeAndroid = nativeAndroid;
        nativeAndroid.setExternalInterface(TO_NATIVE, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                // The engine's callback thread is not assumed to be the UI thread; dispatch
                // touches views and runs callback methods, so the work is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(message);
                    }
                });
            }
        });
    }

    /** The config is in: start the engine on its url. */
    public void getSdkDataSuc(InitBean initBean) {
        if (callback != null) {
            // A missing data block gives a null config rather than an exception, and initEngine
            // still gets the url; with no callback set, the whole result is dropped.
            NativeConfig config = initBean.data == null ? null : initBean.data.nativeConfig;
            callback.initEngine(config, initBean.url);
        }
    }

    /** The config could not be fetched: show why on the loading view. */
    public void getSdkDataFail(String msg) {
        // Goes straight to mainView, so it works even when no callback has been set.
        mainView.showTips(msg);
    }

    // ---- replies, app to game ----

    /** data: url, isInit, haveWriteExtPermission. */
    public void initCallback(ConnectionBean bean, String url) {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        data.addProperty("isInit", isInit);
        data.addProperty("haveWriteExtPermission", haveWriteExtPermission);
        reply(bean, data);
    }

    /** data: the user's fields (platform, accessToken, payToken, openid, flag, msg, pf, pf_key). */
    public void loginSuccess(ConnectionBean bean, Userinfo userinfo) {
        // A null user still sends an empty data object, so the game gets an answer for its
        // callbackId; otherwise Gson writes Userinfo's private fields under their field names.
        reply(bean, userinfo == null ? new JsonObject() : gson.toJsonTree(userinfo).getAsJsonObject());
    }

    /** data: status ("1" paid, "0" failed, "2" unknown), openid. */
    public void payCallback(ConnectionBean bean, String status, String openId) {
        // For example, payCallback(bean, "1", "abc") sends data {"status":"1","openid":"abc"}.
        JsonObject data = status(status);
        data.addProperty("openid", openId);
        reply(bean, data);
    }

    /** data: versionName, deviceType, versionCode, sysLanguage, languageCache, sdkVersion, apiList. */
    public void doJsReadyCallback(ConnectionBean bean, String versionName, int deviceType, int versionCode,
                                  String sysLanguage, String languageCache, String sdkVersion, List<String> apiList) {
        JsonObject data = new JsonObject();
        data.addProperty("versionName", versionName);
        data.addProperty("deviceType", deviceType);
        data.addProperty("versionCode", versionCode);
        data.addProperty("sysLanguage", sysLanguage);
        data.addProperty("languageCache", languageCache);
        data.addProperty("sdkVersion", sdkVersion);
        // The list is turned into a JSON array, e.g. ["login","pay"].
        data.add("apiList", gson.toJsonTree(apiList));
        reply(bean, data);
    }

    /** data: status, text. */
    public void modoQueryCallback(ConnectionBean bean, String status, String text) {
        JsonObject data = status(status);
        data.addProperty("text", text);
        reply(bean, data);
    }

    /** data: status. The following ones too. */
    public void modoStatusCallback(ConnectionBean bean, String status) {
        reply(bean, status(status));
    }

    public void modoScoreCallback(ConnectionBean bean, String status) {
        reply(bean, status(status));
    }

    public void savePhotoCallback(ConnectionBean bean, String status) {
        reply(bean, status(status));
    }

    public void modoShowCallback(ConnectionBean bean, String status) {
        reply(bean, status(status));
    }

    public void modoAgreeCallback(ConnectionBean bean, String status) {
        reply(bean, status(status));
    }

    public void modoLoadGameVideoCallback(ConnectionBean bean, String status) {
        reply(bean, status(status));
    }

    public void modoPlayGameVideoCallback(ConnectionBean bean, String status) {
        reply(bean, status(status));
    }

    /**
     * Starts each reply's data object; callers add their extra fields to the object it returns.
     */
    private static JsonObject status(String status) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return data;
    }

    private void reply(ConnectionBean bean, JsonObject data) {
        JsonObject message = new JsonObject();
        // A null bean does not throw; funcName and callbackId are then just given no value.
        message.addProperty("funcName", bean == null ? null : bean.funcName);
        message.addProperty("callbackId", bean == null ? null : bean.callbackId);
        message.add("data", data);
        String json = gson.toJson(message);
        // Read once into a local so a concurrent setExternalInterface cannot swap the engine
        // between the null check and the send.
        EgretNativeAndroid engine = nativeAndroid;
        if (engine == null) {
            LogUtil.e(TAG, "no engine, reply dropped: " + json);
            return;
        }
        ConsoleLogUtil.logI("app -> game: " + json, TAG, 1);
        engine.callExternalInterface(TO_JS, json);
    }

    // ---- messages, game to app (UI thread) ----

    private void dispatch(String message) {
        ConsoleLogUtil.logI("game -> app: " + message, TAG, 1);
        // Copied to a local so the whole dispatch uses one callback even if setJCNCallback runs
        // meanwhile.
        JConnectNCallback cb = callback;
        if (cb == null) {
            LogUtil.e(TAG, "no callback, message dropped");
            return;
        }
        ConnectionBean bean;
        try {
            // Any parse failure becomes an onError call instead of escaping to the UI thread. This
            // covers text that is not JSON, a top-level array that Gson cannot cast to JsonObject,
            // and a missing funcName.
            bean = parse(message);
        } catch (RuntimeException e) {
            cb.onError("unreadable message: " + message);
            return;
        }
        // d may be null; str, lng and integer then return null and bool returns false, so handlers
        // get empty arguments rather than an exception.
        JsonObject d = bean.data;
        try {
            // parse guarantees funcName is non-null, so this string switch cannot throw.
            switch (bean.funcName) {
                case "setLang":
                    String lang = str(d, "lang");
                    // A missing lang stores an empty string, overwriting any earlier cached
                    // language.
                    SPUtil.getInstance(activity).putString("LANGUAGE_CACHE", lang == null ? "" : lang);
                    break;
                case "init":
                    cb.init(bean);
                    break;
                case "login":
                    cb.login(bean);
                    break;
                case "loginSuc":
                    cb.loginSuc();
                    break;
                case "loginFail":
                    cb.loginFail(str(d, "importance"));
                    break;
                case "pay":
                    // isCanChange is false unless data holds true, "true" or 1.
                    cb.pay(bean, str(d, "zoneId"), str(d, "pf"), bool(d, "isCanChange"), str(d, "resId"));
                    break;
                case "doJsReady":
                    cb.doJsReady(bean);
                    break;
                case "runProgress": {
                    Integer progress = integer(d, "progress");
                    Integer total = integer(d, "total");
                    // An absent or non-numeric progress or total becomes 0, and fractions are cut.
                    // For example, {"progress": 3.7, "total": "10"} gives setProgress(3, 10,
                    // waitMsg).
                    int p = progress == null ? 0 : progress;
                    int t = total == null ? 0 : total;
                    String waitMsg = str(d, "waitMsg");
                    // The view is updated before the callback runs, so the callback sees progress
                    // already shown.
                    mainView.setProgress(p, t, waitMsg);
                    cb.runProgress(p, t, str(d, "requestUrl"), waitMsg);
                    break;
                }
                case "closeLoading":
                    // closeLoading may arrive before setLoadingView has been called; then only the
                    // logo is hidden.
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    mainView.hideLogo();
                    cb.closeLoading();
                    break;
                case "reloadGame":
                    cb.reloadGame();
                    break;
                case "exitGame":
                    cb.exitGame();
                    break;
                case "requestSdk":
                    cb.requestSdk();
                    break;
                case "showConversation":
                    cb.showConversation(str(d, "keyConversationData"));
                    break;
                case "accountCreate":
                    cb.accountCreate(str(d, "account"));
                    break;
                case "accountLogin":
                    cb.accountLogin();
                    break;
                case "roleCreate":
                    // Numbers go through lng, so "12", 12 and 12.9 all give 12, while text such as
                    // "abc" gives null.
                    cb.roleCreate(lng(d, "createTime"), str(d, "roleName"), str(d, "productId"), lng(d, "level"));
                    break;
                case "roleLevelUp":
                    cb.roleLevelUp(str(d, "roleName"), str(d, "serverId"), lng(d, "timestamp"));
                    break;
                case "roleLogin":
                    // ip is read as a number; a dotted address string fails BigDecimal parsing and
                    // arrives as null.
                    cb.roleLogin(lng(d, "loginTime"), str(d, "serverAddr"), str(d, "zoneName"), lng(d, "ip"),
                            str(d, "serverId"));
                    break;
                case "sdk2Adjust":
                    cb.sdk2Adjust(str(d, "importance"));
                    break;
                case "gotoBonbon":
                    // Gson ignores unknown keys in data, and missing keys leave the bean's fields
                    // at their Java defaults.
                    cb.gotoBonbon(bean, gson.fromJson(d, PackNameBean.class));
                    break;
                case "gotoBonbonWeb":
                    cb.gotoBonbonWeb(bean, gson.fromJson(d, UrlBean.class));
                    break;
                case "checkBonbonPackage":
                    cb.checkBonbonPackage(bean, gson.fromJson(d, PackNameBean.class));
                    break;
                case "modoScore":
                    cb.modoScore(bean);
                    break;
                case "modoSaveImgToLocal":
                    cb.modoSaveImgToLocal(bean, str(d, "imgUrl"));
                    break;
                case "modoQueryAppAgreement":
                    cb.modoQueryAppAgreement(bean);
                    break;
                case "modoShowAppAgreement":
                    cb.modoShowAppAgreement(bean);
                    break;
                case "modoAgreeAppAgreement":
                    // finalStatus is null when it is absent or not numeric.
                    cb.modoAgreeAppAgreement(bean, integer(d, "finalStatus"));
                    break;
                case "modoDisposeAccount":
                    cb.modoDisposeAccount(bean);
                    break;
                case "modoCancellation":
                    cb.modoCancellation(bean, gson.fromJson(d, CancellationProtectionBean.class));
                    break;
                case "modoLoadGameVideo":
                    cb.modoLoadGameVideo(bean, gson.fromJson(d, ModoPlayGameVideoBean.class));
                    break;
                case "modoPlayGameVideo":
                    cb.modoPlayGameVideo(bean, gson.fromJson(d, ModoPlayGameVideoBean.class));
                    break;
                case "playVideo":
                    // reason goes through integer, so "2" and 2 both arrive as 2.
                    cb.playVideo(bean, integer(d, "reason"), str(d, "failedReason"));
                    break;
                case "playVideoErr":
                    cb.playVideoErr(bean, integer(d, "reason"), str(d, "url"));
                    break;
                case "share":
                    cb.share(bean, integer(d, "reason"), str(d, "msg"));
                    break;
                case "certification":
                    cb.certification(bean);
                    break;
                case "onJSError":
                    cb.onJSError(str(d, "errorMsg"));
                    break;
                case "onError":
                    cb.onError(str(d, "errorMsg"));
                    break;
                default:
                    // The unknown name is echoed so that a misspelt funcName from the game is
                    // visible in the error.
                    cb.onError("unknown funcName: " + bean.funcName);
                    break;
            }
        } catch (JsonParseException e) {
            // data does not fit the bean, e.g. {"isDispose": "x"}
            cb.onError("unreadable data for " + bean.funcName + ": " + e.getMessage());
        }
    }

    /** Reads the message; throws when it is not a JSON object with a funcName. */
    private ConnectionBean parse(String message) {
        // Gson returns null for blank input; the null check below turns that into the same
        // no-funcName failure.
        JsonObject root = gson.fromJson(message, JsonObject.class);
        // funcName may be any JSON primitive: a number such as 5 becomes "5" and falls to the
        // default branch.
        String funcName = root == null ? null : str(root, "funcName");
        if (funcName == null) {
            throw new JsonParseException("no funcName");
        }
        ConnectionBean bean = new ConnectionBean();
        bean.funcName = funcName;
        bean.callbackId = str(root, "callbackId");
        JsonElement data = root.get("data");
        // data may be an object or a string holding JSON. For example, "data": "{\"lang\":\"en\"}"
        // is read as {"lang":"en"}.
        if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            // data sent as a JSON string
            data = gson.fromJson(data.getAsString(), JsonElement.class);
        }
        // Only a JSON object is kept; an array or number as data leaves bean.data null without
        // failing the message.
        bean.data = data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        return bean;
    }

    /** data[key] as text (objects as JSON), null when absent. */
    private static String str(JsonObject d, String key) {
        JsonElement e = d == null ? null : d.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        // Primitives give their text, so 12 gives "12" and true gives "true"; arrays and objects
        // come back as compact JSON.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** data[key] as a whole number, null when absent or not a number. */
    private static Long lng(JsonObject d, String key) {
        String s = str(d, key);
        try {
            // BigDecimal accepts forms such as " 7 " (after trim), "2.9" and "1e3". longValue
            // drops the fraction, so these give 7, 2 and 1000, and it keeps only the low 64 bits
            // of larger values.
            return s == null ? null : new BigDecimal(s.trim()).longValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer integer(JsonObject d, String key) {
        Long value = lng(d, key);
        // intValue keeps the low 32 bits, so a value above Integer.MAX_VALUE wraps; for example,
        // 4294967297 gives 1.
        return value == null ? null : value.intValue();
    }

    /** true for true, "true" or 1. */
    private static boolean bool(JsonObject d, String key) {
        String s = str(d, key);
        // Anything else is false, including null, "yes", 2 and even 1.0, which str renders as
        // "1.0".
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /**
     * What the game can ask of the app. Each method is the funcName of a message; arguments are
     * read from the message's data by parameter name. Called on the UI thread.
     */
    public interface JConnectNCallback {
        /**
         * The reply should go through initCallback with this same bean, so the request's
         * callbackId is echoed back.
         */
        void init(ConnectionBean mConnectionBean);

        void login(ConnectionBean mConnectionBean);

        void loginSuc();

        void loginFail(String importance);

        /**
         * zoneId, pf and resId are null when absent.
         */
        void pay(ConnectionBean mConnectionBean, String zoneId, String pf, boolean isCanChange, String resId);

        void doJsReady(ConnectionBean mConnectionBean);

        /** MainView's progress has already moved. */
        void runProgress(int progress, int total, String requestUrl, String waitMsg);

        /** The loading and logo views are already hidden. */
        void closeLoading();

        void reloadGame();

        void exitGame();

        void requestSdk();

        /** Not a game message: from getSdkDataSuc, to start the engine. */
        void initEngine(NativeConfig nativeConfig, String url);

        void showConversation(String keyConversationData);

        void accountCreate(String account);

        void accountLogin();

        /**
         * Each Long is null when its key is missing or not numeric; the same holds for the two
         * methods below.
         */
        void roleCreate(Long createTime, String roleName, String productId, Long level);

        void roleLevelUp(String roleName, String serverId, Long timestamp);

        void roleLogin(Long loginTime, String serverAddr, String zoneName, Long ip, String serverId);

        void sdk2Adjust(String importance);

        /** packNameBean is data ({"packageName"}), null without data; so for the beans below. */
        void gotoBonbon(ConnectionBean connectionBean, PackNameBean packNameBean);

        void gotoBonbonWeb(ConnectionBean connectionBean, UrlBean urlBean);

        void checkBonbonPackage(ConnectionBean connectionBean, PackNameBean packNameBean);

        void modoScore(ConnectionBean connectionBean);

        void modoSaveImgToLocal(ConnectionBean connectionBean, String imgUrl);

        void modoQueryAppAgreement(ConnectionBean connectionBean);

        void modoShowAppAgreement(ConnectionBean connectionBean);

        void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer finalStatus);

        void modoDisposeAccount(ConnectionBean connectionBean);

        void modoCancellation(ConnectionBean connectionBean, CancellationProtectionBean cancellationProtectionBean);

        void modoLoadGameVideo(ConnectionBean mConnectionBean, ModoPlayGameVideoBean path);

        void modoPlayGameVideo(ConnectionBean mConnectionBean, ModoPlayGameVideoBean path);

        void playVideo(ConnectionBean mConnectionBean, Integer reason, String failedReason);

        void playVideoErr(ConnectionBean mConnectionBean, Integer reason, String url);

        void share(ConnectionBean mConnectionBean, Integer reason, String msg);

        void certification(ConnectionBean connectionBean);

        /** A message that could not be read or dispatched, or the game's "onError". */
        void onError(String errorMsg);

        void onJSError(String errorMsg);
    }
}
