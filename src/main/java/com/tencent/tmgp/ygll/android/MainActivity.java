/*
 * Hosts the game shell. At launch it fetches an init config from the server, walks the user
 * through the policy prompt and permission requests, and passes the config to JConnectN. JConnectN
 * then calls back into this activity, through the callback set in setJCNCallback, to start the
 * Egret engine, log in, pay and run other platform features. Login and payment go through YSDK: a
 * login request from the game waits in mLoginConnnectionBean until YSDK's login notice answers it,
 * and the last user is cached as JSON under LOCAL_USER. Side tasks include caching a splash image,
 * opening other packages, account-cancellation dialogs and a chain that checks for a game video in
 * assets, over the network and in local storage before opening a player.
 */
package com.tencent.tmgp.ygll.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.modo.sdk.activity.ModoReactPolicyActivity;
import com.modo.sdk.activity.PolicyActivity;
import com.modo.sdk.contents.ModoUtil;
import com.tencent.driverlibrary.JConnectN;
import com.tencent.driverlibrary.bean.CancellationProtectionBean;
import com.tencent.driverlibrary.bean.ConnectionBean;
import com.tencent.driverlibrary.bean.InitBean;
import com.tencent.driverlibrary.bean.ModoPlayGameVideoBean;
import com.tencent.driverlibrary.bean.NativeConfig;
import com.tencent.driverlibrary.bean.PackNameBean;
import com.tencent.driverlibrary.bean.UrlBean;
import com.tencent.driverlibrary.bean.Userinfo;
import com.tencent.driverlibrary.preload.PreloadUtil;
import com.tencent.driverlibrary.util.CommonUtil;
import com.tencent.driverlibrary.util.ConsoleLogUtil;
import com.tencent.driverlibrary.util.FileUtil;
import com.tencent.driverlibrary.util.LogUtil;
import com.tencent.driverlibrary.util.SPUtil;
import com.tencent.driverlibrary.util.ToastUtil;
import com.tencent.driverlibrary.view.MainView;
import com.tencent.tmgp.ygll.android.bean.BodyBean;
import com.tencent.tmgp.ygll.android.http.BaseHttp;
import com.tencent.tmgp.ygll.android.http.InitHttp;
import com.tencent.tmgp.ygll.android.utils.Android5497Util;
import com.tencent.tmgp.ygll.android.utils.CheckPag;
import com.tencent.tmgp.ygll.android.utils.RandomNumUtils;
import com.tencent.tmgp.ygll.android.utils.SavePhotoUtil;
import com.tencent.tmgp.ygll.android.utils.StringToBitMap;
import com.tencent.tmgp.ygll.android.widget.CancelAgreementDialog;
import com.tencent.tmgp.ygll.android.widget.CancellationDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

/**
 * Extends CheckPermissionsActivity, which supplies the checkPermission, setPremissionsCallback and
 * requestPermissions calls used by permissionCheck.
 */
public class MainActivity extends CheckPermissionsActivity {
    /**
     * Shared by authExplainDialog and loginDialog. While it is non-null, neither method builds a
     * new dialog, so each button handler cancels it and sets it back to null to allow the next
     * one.
     */
    private AlertDialog alertDialog = null;
    /**
     * Reassigned to this in findView; every SPUtil, toast and dialog call in the class goes
     * through it.
     */
    private Context mContext = MainActivity.this;
    /**
     * File name under SAVE_LOADPAGE_PATH where the downloaded splash image is stored and later
     * read by findView.
     */
    private static final String LOADPAGE_IMAGE_NAME="vivo_loading.jpg";
    /**
     * SPUtil key holding the URL of the splash image currently on disk. An empty value means no
     * usable cached image, so the next config with a non-empty URL triggers a download.
     */
    private static final String LOADPAGE_SP_KEY="load_page_sp";
    private final String TAG = "MainActivity";

    /**
     * Subscription of the splash-image download, kept so onComplete can dispose of it.
     */
    private Disposable disposable;
    private EgretNativeAndroid nativeAndroid;
    private boolean isExit = false;//标识第一次点击
    /**
     * Message code posted 2000 ms after the first back press; mHandler clears isExit when it
     * arrives.
     */
    private final int FINISH_APP = 4;//定义用户点击返回
    private final int DELAY_TIME = 6;
    private final long DELAY_LOGIN_TIME = 200;
    /**
     * Message code handled by mHandler, which passes msg.obj as a ConnectionBean to modoLogin.
     */
    private final int MODO_LOGIN = 7;
    /**
     * Bridge to the game side. It is created in findView, so it is null only before onCreate
     * reaches that call.
     */
    private JConnectN mJConnectN;
    private MainView mMainView;

    /**
     * Set at field initialisation and not read by any code shown here.
     */
    int locale = 1;
    private boolean isHaveWriteExtPermisson = true;//是否有文件读写权限

    /**
     * Built from the YSDK login result in setYSDK and serialised into SPUtil under LOCAL_USER.
     */
    private Userinfo mUserinfo;
    private ConnectionBean mPayConnectBean;
    /**
     * Remembered from the last game-video request so onActivityResult can answer it when the
     * player returns.
     */
    private ConnectionBean mPlayGameVideoConnectionBean;
    /**
     * True after a YSDK login with flag 0 or a loginSuc callback; cleared by every login failure
     * branch. modoLogin answers from cache only while it is true.
     */
    private boolean mIsLogin = false;

    //连接中转参数类
    private ConnectionBean mLoginConnnectionBean;
    /**
     * SPUtil key for the JSON of the last logged-in Userinfo, written in setYSDK and read in
     * modoLogin.
     */
    private final String LOCAL_USER = "local_user";
    private Long startTime;

    /**
     * Set to true at creation and to false after the first successful login.
     */
    private boolean isFirstLogin = true;
    /**
     * Gates requestSdk. It becomes true only once a permission result has arrived or on pre-M
     * devices, so a config refetch is skipped if permissions were already granted at check time.
     */
    private boolean isCheckPermission = false;//是否检测完权限

    protected ScrollView mScrollView;
    private final int ANTI_ADDICTION = 8;
    private final int ANTI_ADDICTION_TIME = 10 * 1000;
    private Map<String, Boolean> antiMap;
    private String anti_addiction_string = "anti_addiction_string";

    /**
     * Static so the YSDK anti-addiction listener created in onCreate stays reachable outside this
     * instance.
     */
    public static AntiAddictListener sAntiAddictListener;
    /**
     * Server init config parsed in requestData. It is null until the first success, and init only
     * forwards it to JConnectN when it is non-null.
     */
    private InitBean mInitBean;
    /**
     * Created on the first account-disposal request and reused afterwards, so the agreement URL it
     * received at creation stays fixed for the activity's life.
     */
    private CancelAgreementDialog cancelAgreementDialog;

    /**
     * isResExists, isNetworkExists and isSdExists are set by the video-load chain
     * (modoLoadGameVideo, isNetworkFileExists, downloadVideoFile) and passed to the player by
     * modoPlayGameVideo.
     */
    private boolean isResExists = true;
    private boolean isNetworkExists = true;
    private boolean isSdExists = true;
    /**
     * Scheme plus host of the game URL, set in initEgret. Video URLs and the local preload folder
     * are both built from it, so it must be set before any video request.
     */
    public static String mGameDomain;
    private String mSignature;
    /**
     * Config URL copied from mInitBean in init and handed back to the game by the init callback.
     */
    private String mUrl;
    private BodyBean dataBean;
    private RelativeLayout rl_content;
    private RelativeLayout loading_pb;
    private ImageView mLoadingIv;
    /**
     * Path of the last requested game video, relative to mGameDomain. mDownloadHandler reads this
     * field rather than a per-message value.
     */
    private String beanPath = "";
    /**
     * Package launched by the no-argument OpenApp and passed as the target to both OpenMarket
     * overloads.
     */
    private final String packageName = "cn.modocommunity.android";
    private final String WebUrl = "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=YOUR_APP_ID";
    /**
     * Package of the app market checked by OpenMarket and modoScore.
     */
    private final String MarketName = "com.tencent.android.qqdownloader";
    private String Data = "";
    /**
     * Counts permission results received in permissionCheck; init runs once it reaches the number
     * of requested permissions.
     */
    int requestPermissionCount;

    /**
     * Order matters: findView assigns sp and mJConnectN before requestData reads them, and YSDK is
     * initialised before it handles the launch intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLogin=true;
        setContentView(R.layout.activity_main);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮不休眠，不息屏
        findView();

        // Binds killSelfService with BIND_AUTO_CREATE, so the service is created if needed and
        // stays bound until onDestroy unbinds the same mServiceConnection.
        Intent service_privilege = new Intent(MyApplication.getContext(), killSelfService.class);
        bindService(service_privilege, mServiceConnection, Context.BIND_AUTO_CREATE);
        YSDKApi.init();
        YSDKApi.onCreate(this);
        YSDKApi.handleIntent(this.getIntent());

        // Registers the anti-addiction listener with YSDK and keeps it in the static field in one
        // step.
        YSDKApi.setAntiAddictListener(sAntiAddictListener = new YSDKCallback());
        // Starts the config fetch. Every later step (policy prompt, permissions, init) hangs off
        // its callback.
        requestData();
    }

    /**
     * 开启子游戏
     */
    private void OpenApp() {
        // The no-argument path never reports back. It tries to launch packageName, falls back to
        // the market when the package is missing or will not open, and the market falls back to
        // the web page.
        boolean isApkInstalled = CheckPag.checkApkExist(MainActivity.this, packageName);//闭包游戏包名
        if (isApkInstalled) {
            boolean openPackage = CheckPag.openPackage(MainActivity.this, packageName);
            if (!openPackage) {
                OpenMarket();
            }
        } else {
            OpenMarket();
        }
    }

    /**
     * Reports "1" when the package is installed and opens, and "0" when it is missing or fails to
     * open.
     */
    private void OpenApp(ConnectionBean connectionBean, String packNameBean) {
        // Unlike the no-argument overload, there is no fallback to the market or web page: a
        // missing or unopenable package reports "0" at once.
        boolean isApkInstalled = CheckPag.checkApkExist(MainActivity.this, packNameBean);//闭包游戏包名
        String finalStatus = "0";
        if (isApkInstalled) {
            boolean openPackage = CheckPag.openPackage(MainActivity.this, packNameBean);
            if (openPackage) {
                finalStatus = "1";
            }
        }
        ///回调数据
        mJConnectN.modoStatusCallback(connectionBean, finalStatus);
    }

    /**
     * 打开应用商城
     */
    private void OpenMarket() {
        //判断应用商城
        boolean isApkInstalled = CheckPag.checkApkExist(MainActivity.this, MarketName);
        // Fallback chain: open the market on packageName if the market app is installed and opens;
        // otherwise open WebUrl in a browser.
        if (isApkInstalled) {
            //开启应用商城
            boolean openMarket = CheckPag.openMarket(MainActivity.this, MarketName, packageName);
            if (!openMarket) {
                OpenWebUrl();
            }
        } else {
            OpenWebUrl();
        }
    }

    /**
     * 打开应用商城
     */
    private void OpenMarket(ConnectionBean connectionBean, String packNameBean) {
        //判断应用商城
        boolean isApkInstalled = CheckPag.checkApkExist(MainActivity.this, MarketName);
        // Reports "1" only if the market app is installed and opens. Otherwise the reply comes
        // from OpenWebUrl, which reports whether the browser opened the given string.
        if (isApkInstalled) {
            //开启应用商城
            boolean openMarket = CheckPag.openMarket(MainActivity.this, MarketName, packageName);
            if (openMarket) {
                mJConnectN.modoStatusCallback(connectionBean, "1");
            } else {
                OpenWebUrl(connectionBean, packNameBean);
            }
        } else {
            OpenWebUrl(connectionBean, packNameBean);
        }
    }

    /**
     * 如果没有应用商城 则打开这个
     */
    private void OpenWebUrl() {
        CheckPag.openChrome(MainActivity.this, WebUrl);
    }

    private void OpenWebUrl(ConnectionBean connectionBean, String packNameBean) {
        // The argument is used directly as the address to open, and the result of openChrome
        // becomes the status: true gives "1", false gives "0".
        boolean openWeb = CheckPag.openChrome(MainActivity.this, packNameBean);
        mJConnectN.modoStatusCallback(connectionBean, openWeb ? "1" : "0");
    }

    /**
     * Sets up the loading, debug and logo views in MainView, creates JConnectN around it, and
     * chooses the splash image. It must run before requestData, which reads sp.
     */
    private void findView() {

        boolean isNotch = CommonUtil.hasNotchScreen(this);

        // Preferences file whose boolean "yingyongbao_userAgreementResult" records that the policy
        // prompt was accepted. It is read by requestData and showPoilcy.
        sp = getSharedPreferences("yingyongbao_userAgreementResult", Context.MODE_PRIVATE);
        mContext=this;
        rl_content = findViewById(R.id.content);
        RelativeLayout loadingView = findViewById(R.id.loading_view);
        ProgressBar progressBar = findViewById(R.id.progress_pb);
        TextView progressTv = findViewById(R.id.progress_tv);
        TextView tipsTv = findViewById(R.id.tips_tv);
        loading_pb = findViewById(R.id.loading_pb);
        mLoadingIv = findViewById(R.id.loading_iv);
        TextView tvMemory = findViewById(R.id.tv_memory);
        Button consoleBtn = findViewById(R.id.console_btn);

        mScrollView = findViewById(R.id.scrollView);

        mMainView = new MainView(this);
        mMainView.setLoadingView(progressBar, progressTv, tipsTv);
        mMainView.setDebugView(tvMemory, consoleBtn, "1.0.0");
        mMainView.setLogoView(loading_pb, null, isNotch);


        mJConnectN = new JConnectN(MainActivity.this, mMainView);
        // Registers the game callbacks right after JConnectN is built, so no game call arrives
        // before the handler exists.
        setJCNCallback();
        mJConnectN.setLoadingView(loadingView);

        // getExternalFilesDir can return null when external storage is unavailable;
        // SAVE_LOADPAGE_PATH then keeps its previous value.
        if (mContext.getExternalFilesDir(null) != null) {
            SAVE_LOADPAGE_PATH = mContext.getExternalFilesDir(null).getAbsolutePath() + "/";
        }

        // Shows a splash image downloaded on an earlier run if one exists. Otherwise it shows the
        // bundled image and clears the recorded URL so the next config download fetches the image
        // again.
        File file = new File(SAVE_LOADPAGE_PATH +LOADPAGE_IMAGE_NAME);
        if (SAVE_LOADPAGE_PATH != null && file.exists()) {
            //设置启动页图片
            showLoadingImg(file);
        } else {
            //设置启动页图片
            mLoadingIv.setImageResource(R.mipmap.loading_bg);
            SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY,"");

        }
    }

    /**
     * Assigned in findView; any earlier read would throw.
     */
    SharedPreferences sp = null;

    /**
     * An earlier acceptance skips straight to the permission explanation. Otherwise the policy
     * screen opens: confirm stores the acceptance and continues, cancel ends the process, and look
     * does nothing.
     */
    private void showPoilcy() {


        if (sp.getBoolean("yingyongbao_userAgreementResult", false)) {
            doRequestPermission();
        } else {
            ModoReactPolicyActivity.open(this, new PolicyActivity.PolicyCallBack() {
                @Override
                public void comfirm(boolean aBoolean) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("yingyongbao_userAgreementResult", true);
                    editor.apply();
                    doRequestPermission();

                }

                @Override
                public void cancel(boolean aBoolean) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void look(boolean aBoolean) {

                }
            });
        }


    }

    /**
     * 获取一个 URL 的 domain。
     *
     * @param _url
     * @return
     */
    public static String getDomain(String _url) {
        try {
            URL url = new URL(_url);
            return url.getProtocol() + "://" + url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void doRequestPermission() {
        // Always shows the explanation dialog first; permissions are requested only when its
        // confirm button is pressed.
        authExplainDialog();
    }

    /**
     * Shows a non-cancellable, centred dialog 80% of the screen width (for a 1080-pixel-wide
     * display, 864 pixels). Confirm starts permissionCheck and then frees the shared alertDialog
     * slot.
     */
    private void authExplainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.publicDialogStyle);
        View view = View.inflate(this, R.layout.auth_explain_dialog, null);
        if (alertDialog == null) {
            alertDialog = builder.create();
            alertDialog.setView(view);
            alertDialog.show();
            alertDialog.setCancelable(false);
            Window window = alertDialog.getWindow();//设置窗口的弹出位置
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            window.setBackgroundDrawableResource(android.R.color.transparent);//背景透明
            WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
            p.gravity = Gravity.CENTER;//设置位置
            p.width = (int) (d.getWidth() * 0.8);//宽度
            window.setAttributes(p);
            Button confirmBtn = view.findViewById(R.id.confirm_btn);
            //确定
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    permissionCheck();
                    alertDialog.cancel();
                    alertDialog = null;
                }
            });
        }
    }

    /**
     * Marks JConnectN as initialised and registers the YSDK listeners on every call. The config
     * and the storage-permission flag are forwarded only when a config was parsed.
     */
    private void init() {
        mJConnectN.setInit(true);
        setYSDK();
        if (mInitBean != null) {
            mUrl = mInitBean.url;
            mJConnectN.setHaveWriteExtPermisson(isHaveWriteExtPermisson);
            mJConnectN.getSdkDataSuc(mInitBean);
        }
    }

    /**
     * Fetches the init config. Before the policy is accepted, the device id sent is a fixed prefix
     * plus 11 random characters rather than the stored one. Both callbacks switch to the UI
     * thread, because they touch views and JConnectN.
     */
    private void requestData() {
        boolean isYybAgreement = sp.getBoolean("yingyongbao_userAgreementResult", false);
        String deviceId = isYybAgreement ? getDeviceId_2() : "ygll" +  RandomNumUtils.getRandomString(11);
        InitHttp.packInit(this, deviceId, new BaseHttp.RequestCallback() {
            @Override
            public void success(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Gson gson = new Gson();
                        mInitBean = gson.fromJson(result, InitBean.class);

                        // The splash image is downloaded only when the config carries a non-empty
                        // URL that differs from the one recorded for the image on disk. For
                        // example, with "u1" recorded and "u2" received, the image is fetched
                        // again.
                        if (mInitBean != null && mInitBean.getData() != null) {
                            String url = mInitBean.getData().getApp_load_page_url();

                            if (url != null) {
                                // 闪屏配置
                                String sp_url = SPUtil.getInstance(mContext).getString(LOADPAGE_SP_KEY);
                                if (!url.isEmpty() && !url.equals(sp_url)) {
                                    //下载图片
                                    downLoadPage(url);
                                }

                            }
                        }
                        // The next step depends on whether the policy was accepted. If it was,
                        // init runs at once with the stored agreement URL. If not and the server
                        // sent an agreement URL, it is stored and the policy prompt is shown.
                        // Otherwise init runs without the prompt or permission step.
                        if (isYybAgreement){
                            ModoUtil.setUserInitAgreementUrl(SPUtil.getInstance(MainActivity.this).getString("agreementUrl"));
                            init();
                        }else {
                            if (mInitBean != null && mInitBean.data != null) {
                                String agreementUrl = mInitBean.data.agreementUrl;
                                if (agreementUrl != null) {
                                    SPUtil.getInstance(MainActivity.this).putString("agreementUrl",agreementUrl);
                                    ModoUtil.setUserInitAgreementUrl(agreementUrl);

                                    showPoilcy();
                                }else {
                                    init();
                                }
                            }else {
                                init();
                            }
                        }
                    }
                });
            }

            @Override
            public void fail(String msgFinal) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the failure message to JConnectN; no retry is made here.
                        mJConnectN.getSdkDataFail(msgFinal);
                    }
                });
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A launch intent delivered to the running activity is also passed to YSDK, as in
        // onCreate.
        YSDKApi.handleIntent(intent);
    }
    //保存路径
    private static String SAVE_LOADPAGE_PATH;
    private void downLoadPage(String url){
        //保存路径
        if (SAVE_LOADPAGE_PATH == null){
            return;
        }
        File file=new File(SAVE_LOADPAGE_PATH);
        if (file.exists()){
            file.delete();
        }
        // Builds the full image address. The string concatenation assumes the config URL ends
        // where the file name should begin.
        StringBuilder builder=new StringBuilder(url).append( "zh_"+"640x1386.jpg");
        //下载图片
        RxDownload.getInstance(mContext).maxThread(3).maxRetryCount(2).download(builder.toString(), LOADPAGE_IMAGE_NAME, file.getAbsolutePath())
                .subscribeOn(Schedulers.io())
                .sample(500, TimeUnit.MILLISECONDS)//每500ms发送一次最新事件
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable=d;
                    }

                    @Override
                    public void onNext(DownloadStatus downloadStatus) {
                        LogUtil.e(TAG,"下载进度："+downloadStatus.getPercent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG,"下载失败："+e.getMessage());
                        // 下载失败 记录状态
                        SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY,"");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e(TAG,"下载完成：");
                        // 下载完成 记录状态
                        SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY,url);
                        Utils.dispose(disposable);

                    }
                });
    }
    /**
     * Memory and disk caching are off so the image is read from the file each time, even if a new
     * download replaced it under the same name.
     */
    private void showLoadingImg(File file){
        Glide.with(mContext).load(file).apply(new RequestOptions()
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)).into(mLoadingIv);
    }

    /**
     * The first id found is reused for good. It tries the cached "deviceId", then the IMEI, then
     * the device id, then a generated UUID, and stores the result every call.
     */
    private String getDeviceId_2() {
        String deviceId = SPUtil.getInstance(this).getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getIMEI(this);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtil.getDeviceId(this);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = CommonUtil.getMyUUID();
                }
            }
        }
        SPUtil.getInstance(this).putString("deviceId", deviceId);
        return deviceId;
    }

    /**
     * Creates the Egret engine, registers it with JConnectN, and puts its view on screen. The
     * config fields must be set before initialize. A device without OpenGL ES 2.0, or a failed
     * initialize, leaves the engine unattached and shows only a toast or log line.
     */
    private void initEgret(final NativeConfig nativeConfig, String url) {
        nativeAndroid = new EgretNativeAndroid(this);
        mJConnectN.setExternalInterface(nativeAndroid);

        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // Sets mGameDomain, which the video-loading chain later uses to build URLs and the local
        // preload folder.
        mGameDomain = getDomain(url);
        /**
         * Config Egret engine
         * Must be called before "nativeAndroid.initialize()"
         */
        if (nativeConfig != null) {
            nativeAndroid.config.useCutout = true;
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.showFPS = nativeConfig.showFPS;
            nativeAndroid.config.fpsLogTime = nativeConfig.fpsLogTime;
            nativeAndroid.config.disableNativeRender = nativeConfig.disableNativeRender;
            nativeAndroid.config.clearCache = nativeConfig.clearCache;
            nativeAndroid.config.loadingTimeout = nativeConfig.loadingTimeout;
            // Zip mode reads mInitBean, so a NativeConfig may only arrive after a config has been
            // parsed. In that mode the engine loads from the preload directory.
            if(mInitBean.data.configUrl != null && "zip".equals(mInitBean.data.configUrl.mode)){
                nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
            }
        } else {
            nativeAndroid.config.useCutout = true;
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.showFPS = false;
            nativeAndroid.config.fpsLogTime = 30;
            nativeAndroid.config.disableNativeRender = false;
            nativeAndroid.config.clearCache = false;
            nativeAndroid.config.loadingTimeout = 0;
        }
        ConsoleLogUtil.logI("加载的地址："+url, "login", 2);
        if (!nativeAndroid.initialize(url)) {
            ConsoleLogUtil.logE("原生引擎加载失败："+url, "login", 2);
            return;
        }
        FrameLayout rootFrameLayout = nativeAndroid.getRootFrameLayout();

        // From Android 11 the engine view goes into the ScrollView with the soft-input adjustment
        // from Android5497Util. Without a ScrollView, and on older versions, it is added at index
        // 0 of the content layout so that it is drawn beneath the loading views added to the
        // layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (mScrollView!=null){
                // A ScrollView holds one child: a config fetched again (requestSdk) replaces the
                // previous engine's view.
                mScrollView.removeAllViews();
                mScrollView.addView(rootFrameLayout, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mScrollView.setVisibility(View.VISIBLE);
                Android5497Util.assistActivity(this);
            }else {
                rootFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                RelativeLayout content = findViewById(R.id.content);
                content.addView(rootFrameLayout, 0);
            }

        }else {
            rootFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout content = findViewById(R.id.content);
            content.addView(rootFrameLayout, 0);
        }
    }



    /**
     * @param mConnectionBean   连接中转类
     */
    private void modoLogin(ConnectionBean mConnectionBean) {

        // Answers the game only when a cached user exists and mIsLogin is true. Otherwise the bean
        // waits in mLoginConnnectionBean until OnLoginNotify flag 0 answers it. Parsing a null or
        // empty cache string yields no user here.
        String localUser = SPUtil.getInstance(mContext).getString(LOCAL_USER);
        Userinfo userinfo = JSON.parseObject(localUser, Userinfo.class);
        if (userinfo != null) {
            if (mIsLogin && mJConnectN != null) {
                mJConnectN.loginSuccess(mConnectionBean,userinfo);
            }
        }
    }

    /**
     * Offers QQ and WX logins. It is not cancellable, so after a failed login the user must pick a
     * platform again. Each button frees the shared alertDialog slot before calling YSDKApi.login,
     * whose result arrives in OnLoginNotify.
     */
    private void loginDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.publicDialogStyle);
        View view = View.inflate(this, R.layout.login_dialog, null);
        if (alertDialog == null) {
            alertDialog = builder.create();
            alertDialog.setView(view);
            alertDialog.show();
            alertDialog.setCancelable(false);
            Window window = alertDialog.getWindow();//设置窗口的弹出位置
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            window.setBackgroundDrawableResource(android.R.color.transparent);//背景透明
            WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
            p.gravity = Gravity.CENTER;//设置位置
            p.width = (int) (d.getWidth() * 0.8);//宽度
            window.setAttributes(p);
            LinearLayout qqLogin = view.findViewById(R.id.qq_login);
            LinearLayout wechatLogin = view.findViewById(R.id.wechat_login);

            //qq login
            qqLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                    alertDialog = null;
                    YSDKApi.login(ePlatform.QQ);
                }
            });

            //wechat login
            wechatLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                    alertDialog = null;
                    YSDKApi.login(ePlatform.WX);
                }
            });
        }
    }

    private void yybPay(ConnectionBean mConnectionBean, String zoneId, String pf, boolean isCanChange, String resId) {

        // The bundled coin image is encoded as PNG at quality 100 and passed as bytes to the
        // recharge screen.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.sample_yuanbao);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] bitmapByte = output.toByteArray();
        // Uses the openid stored by the last successful login. It is read once, before the
        // recharge starts.
        String openId = SPUtil.getInstance(mContext).getString("openid");
        YSDKApi.recharge(zoneId, pf, isCanChange, bitmapByte, resId, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                // When ret is 0, payState picks the reply: 0 sends "1", 2 sends "0", -1 sends "2",
                // and 1 (user cancel) only shows a toast. When ret is not 0, only a toast is shown
                // and the game gets no reply.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case 0:
                            if (mJConnectN != null) {
                                mJConnectN.payCallback(mConnectionBean, "1",openId);
                            }
                            break;
                        case 1:
                            ToastUtil.showMsg(mContext, "用户取消支付");
                            break;
                        case 2:
                            ToastUtil.showMsg(mContext, "支付异常");
                            if (mJConnectN != null) {
                                mJConnectN.payCallback(mConnectionBean, "0",openId);
                            }
                            break;
                        case -1:
                            ToastUtil.showMsg(mContext, "用户支付结果未知，建议查询余额");
                            if (mJConnectN != null) {
                                mJConnectN.payCallback(mConnectionBean, "2",openId);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        case 4001:
                            ToastUtil.showMsg(mContext, "用户取消支付");
                            break;
                        case 4002:
                            ToastUtil.showMsg(mContext, "支付失败，参数错误");
                            break;
                        case 3100:
                            ToastUtil.showMsg(mContext, "登陆态过期，请重新登陆");
                            break;
                        default:
                            ToastUtil.showMsg(mContext, "支付异常");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Left-pads a version part to three digits: "5" gives "005", "13" gives "013". Strings of
     * three or more characters, and the empty string, are returned unchanged.
     */
    private String getVersionNum(String num) {
        if (num.length() == 1) {
            return "00" + num;
        } else if (num.length() == 2) {
            return "0" + num;
        }
        return num;
    }

    /**
     * Opening and closing the asset is the existence test; any IOException counts as missing.
     */
    private boolean isAssetsFileExists(String fileName) {
        try {
            InputStream inputStream = getAssets().open(fileName);
            inputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every game request passes through this callback. Handlers answer through the JConnectN
     * callback that matches the request, passing the ConnectionBean back so the game can pair
     * reply and request.
     */
    private void setJCNCallback() {
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean mConnectionBean) {
                // Replies with mUrl, which is null until init has copied it from a parsed config.
                mJConnectN.initCallback(mConnectionBean, mUrl);
            }

            @Override
            public void login(ConnectionBean mConnectionBean) {
                // Stored first, so a login that finishes later in OnLoginNotify can still answer
                // this request.
                mLoginConnnectionBean = mConnectionBean;
                modoLogin(mLoginConnnectionBean);
            }

            @Override
            public void loginSuc() {
                mIsLogin = true;
                LogUtil.i(TAG, "调用loginSuc");
            }

            @Override
            public void loginFail(String importance) {
                LogUtil.i(TAG, "mainactivity 登录失败:" + importance);
                mIsLogin = false;
            }

            @Override
            public void pay(ConnectionBean mConnectionBean, String zoneId, String pf, boolean isCanChange, String resId) {
                LogUtil.i(TAG, "遊戲調用支付");
                yybPay(mConnectionBean, zoneId, pf, isCanChange, resId);
            }

            @Override
            public void doJsReady(ConnectionBean mConnectionBean) {
                LogUtil.i(TAG, "调用doJsReady");
                String versionName = "1.0.0";
                String[] versions = versionName.split("\\.");
                // 版本号按 主版本 + 三位次版本 + 三位修订号 拼成数字
                String versionStr = versions[0] + getVersionNum(versions[1]) + getVersionNum(versions[2]);
                // Value used only if the built string fails to parse as an int.
                int versionCode = 1001001;
                try {
                    versionCode = Integer.parseInt(versionStr);
                } catch (Exception e) {
                }
                // Names of the bridge features advertised to the game in the ready reply.
                List<String> apiList = Arrays.asList("share", "evaluate", "custService", "bindPhone",
                        "androidBtnBack", "invite", "screenShot", "setLang", "setGameArea", "playVideo", "bindAccount",
                        "appAgreement", "saveImageToLocal", "enterFanPage", "loadVideo", "clearResCache", "setVolume",
                        "sdkOnEvent", "notifyAuth", "probe", "gameVideo");
                String sysLanguage = CommonUtil.getSysLanguage(MainActivity.this);
                String languageCache = SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");
                mJConnectN.doJsReadyCallback(mConnectionBean, versionName, 1, versionCode, sysLanguage, languageCache, "0.1.14", apiList);
            }

            @Override
            public void runProgress(int progress, int total, String requestUrl, String waitMsg) {
                LogUtil.i(TAG, "调用runProgress");
            }


            @Override
            public void closeLoading() {
                LogUtil.i(TAG, "调用closeLoading");
            }

            @Override
            public void reloadGame() {
                // Finishes this activity, starts SplashActivity, and then asks RestartAppTool to
                // restart the app with the argument 50.
                finish();
                startActivity(new Intent(MainActivity.this,SplashActivity.class));
                RestartAppTool.restartAPP(MyApplication.getContext(),50);
            }

            @Override
            public void exitGame() {
                LogUtil.i(TAG, "调用exitGame");
            }

            @Override
            public void requestSdk() {

                // A refetch happens only after a permission result has set isCheckPermission. It
                // reruns the whole requestData flow, including the policy or init branch.
                if (isCheckPermission){
                    requestData();
                }
            }

            @Override
            public void initEngine(NativeConfig nativeConfig, String url) {
                initEgret(nativeConfig, url);
            }

            @Override
            public void showConversation(String keyConversationData) {
                String url = "https://support.example/customer/to/page?data=";
                String encode = "";
                try {
                    // The data is first turned into a JSON string literal and then URL-encoded.
                    // For example, a b becomes "a b" in JSON and then %22a+b%22. If encoding
                    // fails, the page opens with empty data.
                    encode = URLEncoder.encode(new Gson().toJson(keyConversationData), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String webUrl = url + encode;
                WebviewActivity.open(mContext, webUrl);
            }

            @Override
            public void accountCreate(String account) {
                LogUtil.i(TAG, "调用accountCreate");
            }

            @Override
            public void roleCreate(Long createTime, String roleName, String productId, Long level) {
                LogUtil.i(TAG, "调用roleCreate");
            }

            // A null parameter object gets a toast and status "0"; otherwise the status comes from
            // OpenApp.
            @Override
            public void gotoBonbon(ConnectionBean connectionBean, PackNameBean packNameBean) {
                //跳转 商城游戏/搜索商城游戏
                if (packNameBean != null) {
                    OpenApp(connectionBean, packNameBean.packageName);
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    //回调数据
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void gotoBonbonWeb(ConnectionBean connectionBean, UrlBean urlBean) {
                //跳转web商城游戏
                if (urlBean != null) {
                    // The url field is handed to OpenMarket. If the market does not open, that
                    // string is opened in the browser.
                    OpenMarket(connectionBean, urlBean.url);
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    //回调数据
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void checkBonbonPackage(ConnectionBean connectionBean, PackNameBean packNameBean) {
                //判断是否已安装
                if (packNameBean != null) {
                    // Reports only whether the package is installed, as "1" or "0"; nothing is
                    // launched.
                    boolean isApkInstalled = CheckPag.checkApkExist(MainActivity.this, packNameBean.packageName);//闭包游戏包名
                    String finalStatus = isApkInstalled ? "1" : "0";
                    mJConnectN.modoStatusCallback(connectionBean, finalStatus);
                } else {
                    //未传参数
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    //回调数据
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }

            }
            /**
             * 游戏评论
             */
            @Override
            public void modoScore(final ConnectionBean connectionBean) {
                // The score screen opens only when the market app is installed, but the game
                // always gets "1".
                if (CheckPag.checkApkExist(MainActivity.this,MarketName)){
                    ScoreActivity.open(MainActivity.this);
                }
                if (mJConnectN != null) {
                    mJConnectN.modoScoreCallback(connectionBean, "1");
                }

            }

            /**
             * 保存imag to loacl
             */

            @Override
            public void modoSaveImgToLocal(final ConnectionBean connectionBean, String imgUrl) {
                // Converts the string to a Bitmap and saves it to the gallery. A failure at either
                // step replies "0"; only a completed save replies "1".
                StringToBitMap stringToBitMap = new StringToBitMap();

                stringToBitMap.stringtoBitmap(imgUrl, new StringToBitMap.StringToBitmapCallbace() {
                    @Override
                    public void success(Bitmap bitmap) {
                        SavePhotoUtil savePhotoUtil = new SavePhotoUtil();
                        savePhotoUtil.saveToSystemGallery(MainActivity.this, bitmap, new SavePhotoUtil.SaveToSystemCallback() {
                            @Override
                            public void success() {
                                if (mJConnectN != null) {
                                    mJConnectN.savePhotoCallback(connectionBean, "1");
                                }
                            }

                            @Override
                            public void fail() {
                                if (mJConnectN != null) {
                                    mJConnectN.savePhotoCallback(connectionBean, "0");
                                }
                            }
                        });
                    }

                    @Override
                    public void fail() {
                        if (mJConnectN != null) {
                            mJConnectN.savePhotoCallback(connectionBean, "0");
                        }
                    }
                });

            }

            /**
             * 是否已同意用户协议
             */
            @Override
            public void modoQueryAppAgreement(ConnectionBean connectionBean) {
                // Reads the "isAgreePolicy" flag written by modoAgreeAppAgreement, which is
                // separate from the launch-time policy flag in sp. The reply is "1" or "-1",
                // always with the same agreement text.
                boolean isAgreePolicy = SPUtil.getInstance(mContext).getBoolean("isAgreePolicy");
                if (isAgreePolicy && mJConnectN != null) {
                    mJConnectN.modoQueryCallback(connectionBean, "1", getResources().getString(R.string.agree_text));
                } else {
                    if (mJConnectN != null) {
                        mJConnectN.modoQueryCallback(connectionBean, "-1", getResources().getString(R.string.agree_text));
                    }
                }
            }


            /**
             * 用户协议
             */
            @Override
            public void modoShowAppAgreement(final ConnectionBean connectionBean) {
                // Shows the policy screen and replies "1" on confirm and "-1" on cancel, without
                // storing either choice.
                ModoReactPolicyActivity.open(MainActivity.this, new PolicyActivity.PolicyCallBack() {
                    @Override
                    public void comfirm(boolean aBoolean) {
                        if (mJConnectN != null) {
                            mJConnectN.modoShowCallback(connectionBean, "1");
                        }
                    }

                    @Override
                    public void cancel(boolean aBoolean) {
                        if (mJConnectN != null) {
                            mJConnectN.modoShowCallback(connectionBean, "-1");
                        }
                    }

                    @Override
                    public void look(boolean aBoolean) {

                    }
                });
            }

            /**
             * 用户请求注销帐号
             */
            @Override
            public void modoDisposeAccount(final ConnectionBean connectionBean) {
                // The disposal agreement URL comes from the config when one was parsed. Otherwise
                // it stays null and is passed to the dialog as null.
                String agreementUrl = null;
                if (mInitBean != null && mInitBean.data != null){
                    agreementUrl = mInitBean.data.disposeAccountAgreementUrl;
                }
                if (cancelAgreementDialog == null) {
                    cancelAgreementDialog = new CancelAgreementDialog(mContext,agreementUrl);
                }
                if (!cancelAgreementDialog.isShowing()){
                    cancelAgreementDialog.show();
                }
                // The listener is replaced on every request, so its connectionBean is always the
                // latest. Cancelling the agreement dialog sends no reply.
                cancelAgreementDialog.setAgreementListener(new CancelAgreementDialog.AgreementListener() {
                    @Override
                    public void onAgreementCancel(View v) {
                        cancelAgreementDialog.dismiss();
                    }

                    @Override
                    public void onAgreementcConfirm(View v) {
                        cancelAgreementDialog.dismiss();
                        final CancellationDialog dialog = new CancellationDialog(mContext);
                        dialog.setMessage(getResources().getString(R.string.cancellation_explian))
                                .setTitle("账号注销")
                                .setConfirmButton("确认注销", new View.OnClickListener() {
                                    // Confirming reports "1" before closing and shows a final
                                    // notice. Its only button finishes the activity and relaunches
                                    // the app through restartApp.
                                    @Override
                                    public void onClick(View v) {
                                        if (mJConnectN != null){
                                            mJConnectN.modoStatusCallback(connectionBean,"1");
                                        }
                                        dialog.dismiss();
                                        final CancellationDialog dialog2 = new CancellationDialog(mContext);
                                        dialog2.setTitle("账号注销")
                                                .setMessage(getResources().getString(R.string.cancellation_suc_explian))
                                                .setCancelButton("确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog2.dismiss();
                                                        finish();
                                                        restartApp(MainActivity.this);
                                                    }
                                                }).setConfirmBtnGone().show();
                                    }
                                })
                                .setCancelButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (mJConnectN != null){
                                            mJConnectN.modoStatusCallback(connectionBean, "0");
                                        }
                                    }
                                })
                                .show();
                    }
                });
            }

            /**
             * 用户注销 取消 注销保护 信息
             */
            @Override
            public void modoCancellation(final ConnectionBean connectionBean, CancellationProtectionBean cancellationProtectionBean) {
                // isDispose 1 shows the protection notice followed by disposeTime: "继续登录" replies
                // "1", while "关闭" finishes the activity with no reply. isDispose 0 offers only
                // "关闭", which also finishes. Any other value shows nothing.
                if (cancellationProtectionBean.isDispose == 1) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(getResources().getString(R.string.cancellation_protection_explian))
                            .append(cancellationProtectionBean.disposeTime);
                    final CancellationDialog dialog = new CancellationDialog(mContext);
                    dialog.setTitle("温馨提示")
                            .setMessage(stringBuffer.toString())
                            .setCancelButton("关闭", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setConfirmButton("继续登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mJConnectN != null){
                                        mJConnectN.modoStatusCallback(connectionBean,"1");
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else if (cancellationProtectionBean.isDispose == 0) {
                    final CancellationDialog dialog = new CancellationDialog(mContext);
                    dialog.setTitle("温馨提示")
                            .setMessage(getResources().getString(R.string.cancellationed_explian))
                            .setCancelButton("关闭", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setConfirmBtnGone()
                            .show();
                }
            }

            @Override
            public void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer finalStatus) {
                // Status 1 stores true, 0 stores false, and any other value leaves the stored flag
                // as it was. The reply is "1" in every case.
                if (finalStatus==1){
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy",true);
                }else if (finalStatus==0){
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy",false);
                }
                if (mJConnectN != null) {
                    mJConnectN.modoAgreeCallback(connectionBean, "1");
                }
            }

            @Override
            public void modoLoadGameVideo(ConnectionBean mConnectionBean, ModoPlayGameVideoBean path){
                // Starts the video existence chain. The asset check runs here, and
                // isNetworkFileExists then checks the network and, through mDownloadHandler, local
                // storage before one status is reported.
                mPlayGameVideoConnectionBean = mConnectionBean;
                beanPath = path.path;
                // Assets are looked up under the "game" prefix plus the path, so "/v/a.mp4"
                // becomes "game/v/a.mp4".
                isResExists = isAssetsFileExists("game" + beanPath);
                Log.d("MainActivitt","beanPath == " +  mGameDomain + beanPath);
                isNetworkFileExists(mConnectionBean,mGameDomain + beanPath);
            }

            @Override
            public void modoPlayGameVideo(ConnectionBean mConnectionBean, ModoPlayGameVideoBean path) {
                mPlayGameVideoConnectionBean = mConnectionBean;
                beanPath = path.path;
                // Passes the three flags left by the last load request; the player's result comes
                // back in onActivityResult under PlayGameVideoActivity.REQUEST_CODE.
                PlayGameVideoActivity.open(MainActivity.this,isResExists,isNetworkExists,isSdExists,beanPath);
            }

            @Override
            public void playVideo(ConnectionBean mConnectionBean, Integer reason, String failedReason) {

            }

            @Override
            public void playVideoErr(ConnectionBean mConnectionBean, Integer reason, String url) {

            }

            @Override
            public void roleLevelUp(String roleName, String serverId, Long timestamp) {
                LogUtil.i(TAG, "调用roleLevelUp");
            }

            @Override
            public void roleLogin(Long loginTime, String serverAddr, String zoneName, Long ip, String serverId) {

            }

            @Override
            public void sdk2Adjust(String importance) {

            }

            @Override
            public void accountLogin() {

            }

            @Override
            public void certification(ConnectionBean connectionBean) {

            }

            @Override
            public void share(ConnectionBean mConnectionBean, Integer reason, String msg) {
            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onJSError(String errorMsg) {

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The engine exists only after initEngine, so every lifecycle call on it is null-guarded.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        YSDKApi.onPause(this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The engine is resumed in both onStart and onResume, so returning from the background
        // reaches it twice.
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        YSDKApi.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YSDKApi.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        YSDKApi.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Ends YSDK's anti-addiction timing started at login and releases the service bound in
        // onCreate with the same connection object.
        super.onDestroy();
        YSDKApi.setAntiAddictGameEnd();
        YSDKApi.onDestroy(this);
        unbindService(mServiceConnection);
    }

    /**
     * From Android 6 on, storage and phone-state permissions are requested, and init runs once a
     * result has arrived for each of the three, granted or not. For example, grant, deny, grant
     * brings the count to 3 and calls init. Already-granted permissions call init at once.
     */
    private void permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
            if (!checkPermission(needPermissions)) {
                ConsoleLogUtil.logI("验证授权：checkPermission");
                setPremissionsCallback(new PremissionsCallback() {
                    @Override
                    public void premissionSuccess(String permission) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权成功：" + permission+",requestPermissionCount:"+requestPermissionCount+",needPermissionsLength:"+needPermissions.length);
                        // Either storage permission sets the flag that init later passes to
                        // JConnectN; a denial of either clears it.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)){
                            isHaveWriteExtPermisson = true;
                        }
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }

                    @Override
                    public void premissionFailed(String permission) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权失败：" + permission+",requestPermissionCount:"+requestPermissionCount+",needPermissionsLength:"+needPermissions.length);
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)){
                            isHaveWriteExtPermisson = false;
                        }
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }
                });
                requestPermissions("读取手机存储权限", needPermissions);
            } else {
                init();
            }
        } else {
            // Before Android 6 permissions are granted at install, so the check counts as done.
            isCheckPermission = true;
            init();
        }
    }


    /**
     * Registers the YSDK user and crash listeners. Because init calls it each time, a config
     * refetch registers them again.
     */
    private void setYSDK() {
        YSDKApi.setUserListener(new UserListener() {

            @Override
            public void OnLoginNotify(final UserLoginRet ret) {
                switch (ret.flag) {
                    // Flag 3103 only logs out; no dialog is shown.
                    case 3103:
                        YSDKApi.logout();
                        break;
                    // Each listed failure flag shows its own toast, clears mIsLogin, logs out and
                    // reopens loginDialog, so the user stays in the login loop until a login
                    // succeeds.
                    case 3101:
                        mIsLogin = false;
                        ToastUtil.showMsg(mContext, "您的账号没有进行实名认证，请实名认证后重试");
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 3100:
                        ToastUtil.showMsg(mContext,"您尚未登录或者之前的登录已过期，请重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 1001:
                        ToastUtil.showMsg(mContext, "用户取消授权，请重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 1002:
                        ToastUtil.showMsg(mContext, "QQ登录失败，请重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 1003:
                        ToastUtil.showMsg(mContext, "QQ登录异常，请重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 1004:
                        ToastUtil.showMsg(mContext, "手机未安装手Q，请安装后重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 1005:
                        ToastUtil.showMsg(mContext, "手机手Q版本太低，请升级后重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 2000:
                        ToastUtil.showMsg(mContext, "手机未安装微信，请安装后重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 2001:
                        ToastUtil.showMsg(mContext, "手机微信版本太低，请升级后重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 2002:
                        ToastUtil.showMsg(mContext, "用户取消授权，请重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 2003:
                        ToastUtil.showMsg(mContext, "用户拒绝了授权，请重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    case 2004:
                        ToastUtil.showMsg(mContext, "微信登录失败，请重试");
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;
                    // On success the openid is stored for payments, anti-addiction timing starts,
                    // and the user is cached as JSON under LOCAL_USER for modoLogin. The waiting
                    // login request is answered once and then cleared so a later notice cannot
                    // answer it again.
                    case 0:
                        UserLoginRet loginRet = new UserLoginRet();
                        SPUtil.getInstance(mContext).putString("openid", ret.open_id);
                        YSDKApi.setAntiAddictGameStart();
                        isFirstLogin = false;
                        mIsLogin = true;
                        mUserinfo = new Userinfo();
                        mUserinfo.setPlatform(YSDKApi.getLoginRecord(loginRet));
                        mUserinfo.setAccessToken(loginRet.getAccessToken());
                        mUserinfo.setPayToken(loginRet.getPayToken());
                        mUserinfo.setOpenid(loginRet.open_id);
                        mUserinfo.setFlag(loginRet.flag);
                        mUserinfo.setMsg(loginRet.msg);
                        mUserinfo.setPf(loginRet.pf);
                        mUserinfo.setPf_key(loginRet.pf_key);
                        Gson gson = new Gson();
                        SPUtil.getInstance(mContext).putString(LOCAL_USER, gson.toJson(mUserinfo));
                        if (mLoginConnnectionBean != null) {
                            mJConnectN.loginSuccess(mLoginConnnectionBean, mUserinfo);
                        }
                        mLoginConnnectionBean = null;
                        break;
                    // Any flag not listed is treated like a failure, but without a toast.
                    default:
                        mIsLogin = false;
                        YSDKApi.logout();
                        loginDialog();
                        break;

                }
            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
            }

            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
            }
        });
        // Adds no extra message and an empty byte array to crash reports.
        YSDKApi.setBuglyListener(new BuglyListener() {

            @Override
            public String OnCrashExtMessageNotify() {
                return null;
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Every result goes to YSDK first. Only the video player's request code also reports the
        // raw result code, as a string, to the game-video callback.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PlayGameVideoActivity.REQUEST_CODE) {
            if (mPlayGameVideoConnectionBean != null && mJConnectN != null) {
                mJConnectN.modoPlayGameVideoCallback(mPlayGameVideoConnectionBean, String.valueOf(resultCode));
            }
        }
    }

    /**
     * Has empty callbacks; it exists so onCreate and onDestroy can bind and unbind killSelfService
     * with one object.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Runs on the thread that creates the activity. FINISH_APP ends the two-second back-press
     * window, and MODO_LOGIN retries modoLogin with the bean in msg.obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_APP:
                    isExit = false;
                    break;
                case MODO_LOGIN:
                    ConnectionBean obj = (ConnectionBean) msg.obj;
                    modoLogin(obj);
                    break;
            }
            return false;
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held keys send repeats, which are ignored. The first press shows a toast and opens a
        // 2000 ms window; a second press inside it stops the engine, drops the pending reset,
        // finishes, and ends the process with System.exit(0).
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!isExit) {
                isExit = true;
                ToastUtil.showMsg(getApplicationContext(), "再按一次退出程序");
                mHandler.sendEmptyMessageDelayed(FINISH_APP,2000);
                return true;
            } else {
                if (nativeAndroid != null) {
                    nativeAndroid.exitGame();
                }
                mHandler.removeMessages(FINISH_APP);
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 只有在全屏显示的时候有效。作用是用户不操作后，隐藏掉系统栏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus (for example after a dialog closes) applies the immersive flags again.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    /**
     * 隐藏底部系统栏
     */
    private void hideNavigationBar() {
        // Hides the navigation and status bars in sticky immersive mode, laid out as if they were
        // absent.
        final View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the system clears the fullscreen bit, for example when bars are
                // revealed, the same flag set is applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. The trailing separator stops
     * "/a/b" from matching "/a/bc/x". Example: base "/p/https/h" with file "/p/https/h/../../x"
     * resolves to "/p/x" and gives false. An IOException also gives false.
     */
    private static boolean isInsideFolder(String baseDir, File file) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }


    private void downloadVideoFile(final ConnectionBean bean, final String filePath) {
        final String url = mGameDomain + filePath;
        final String baseDir = PreloadUtil.preloadPath + mGameDomain.replace("://", "/");
        final String path = baseDir + filePath;

        final File localFile = new File(path);
        // A path that resolves outside the base folder is not downloaded and is reported as "0".
        if (!isInsideFolder(baseDir, localFile)) {
            isSdExists = false;
            if (mJConnectN != null) {
                mJConnectN.modoLoadGameVideoCallback(bean, "0");
            }
            return;
        }
        if (localFile.exists()){
            isSdExists = true;
        }else{
            isSdExists = false;
            // The download runs on a new thread; the status below is sent immediately from
            // isNetworkExists without waiting for the file.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int fileSize = -1;
                    InputStream is=null;
                    FileOutputStream out=null;
                    boolean writeSucceed = false;
                    HttpURLConnection mHttpURLConnection = null;
                    try {
                        // The body is written to a ".tmp" sibling and renamed only once a 200
                        // answer has been read whole. A failed or interrupted download therefore
                        // never leaves a file under the real name, which the exists() check above
                        // would treat as complete.
                        File finalFile = FileUtil.recreateFile(localFile.getPath() + ".tmp");
                        // Any older file under the final name is removed before the download
                        // starts.
                        FileUtil.deleteFileIfExists(localFile.getPath());
                        mHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        // Content length is -1 when the server does not send one.
                        fileSize = mHttpURLConnection.getContentLength();

                        // Only a 200 response is written. For any other code nothing is written,
                        // the rename is not attempted, and writeSucceed stays false.
                        if (mHttpURLConnection.getResponseCode()==200){
                            is=mHttpURLConnection.getInputStream();
                            // The 4 KiB buffer is appended to the freshly recreated ".tmp" file
                            // until read returns -1.
                            out=new FileOutputStream(finalFile,true);
                            byte[] bytes = new byte[1024 * 4];
                            int readLength;
                            long currentSize = 0;
                            while ((readLength = is.read(bytes)) != -1) {
                                currentSize += readLength;
                                long nowPercent = currentSize * 100 / fileSize;
                                out.write(bytes, 0, readLength);
                            }
                            // 将已下载数据重命名为目标文件名
                            writeSucceed = finalFile.renameTo(localFile);
                        }
                    }catch(final Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Output, input and the connection are closed in finally, so they are
                        // released on success and on any exception.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (mHttpURLConnection != null) {
                                mHttpURLConnection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs only when the rename reported success.
                    if (writeSucceed){
                        LogUtil.e(TAG,"下载完成");
                        FileUtil.copyFile(path+".tmp" , path);
                        FileUtil.deleteFileIfExists(path+".tmp");
                    }

                }
            }).start();
        }
        // When the file already exists, or a download has just been started, the status comes from
        // the earlier network check.
        if (mJConnectN != null) {
            mJConnectN.modoLoadGameVideoCallback(bean, isNetworkExists ? "1" : "0");
        }
    }

    /**
     * 重启应用程序
     */
    public static void restartApp(Context context) {
        // Relaunches the app through its launcher intent with FLAG_ACTIVITY_CLEAR_TOP. A null
        // PackageManager or a missing launch intent does nothing.
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 本地资源不存在时，检查网络上是否有该视频文件
     * @param mConnectionBean
     * @param url
     */
    private void isNetworkFileExists(final ConnectionBean mConnectionBean, final String url) {
        // A bundled asset answers "1" at once. Otherwise a background GET decides: 200 hands the
        // bean to mDownloadHandler on the main thread, while any other code or an exception sends
        // "0" from the background thread.
        if (!isResExists) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    try {
                        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
                        //响应失败的判断
                        isNetworkExists = response.code() == 200;
                        response.close();
                        if (isNetworkExists) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = mConnectionBean;
                            mDownloadHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isNetworkExists = false;
                    }
                    if (!isNetworkExists) {
                        if (mJConnectN != null) {
                            mJConnectN.modoLoadGameVideoCallback(mConnectionBean, "0");
                        }
                    }
                    Log.d("TAG", "isLocalExists3=" + isNetworkExists);
                }
            }).start();
        } else {
            if (mJConnectN != null) {
                mJConnectN.modoLoadGameVideoCallback(mConnectionBean,"1");
            }
        }

    }



    /**
     * Runs on the activity's thread. Message 1 rechecks the network flag and starts
     * downloadVideoFile for the current beanPath.
     */
    Handler mDownloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ConnectionBean connectionBean = (ConnectionBean) msg.obj;
                    if (isNetworkExists) {
                        Log.d("TAG", "isLocalExists4="+ isNetworkExists);
                        downloadVideoFile(connectionBean, beanPath);
                    }
                    break;
            }
            return false;
        }
    });



}
