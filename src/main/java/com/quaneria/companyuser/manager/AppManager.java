/*
 * Holds one process-wide instance that ties the config, data and sound managers to whichever
 * activity is current. It routes UI notifications, dialogs, toasts and REST requests through that
 * activity. getOrCreateInstance must run before getInstance returns anything but null.
 * destroyInstance releases the sound service and clears the instance, so the next
 * getOrCreateInstance builds a fresh one. Activities register through setActivity, and every
 * helper that needs a screen reads the current activity at call time and does nothing when there
 * is none. The paused flag, set from outside, also blocks outgoing requests and toasts.
 */
package com.quaneria.companyuser.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.quaneria.companyuser.custom.CustomDialog;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.custom.MyToast;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.event.IWebEvent;
import com.quaneria.companyuser.model.ModelRestServer;
import com.quaneria.companyuser.notify.TsNotify;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.service.BackgroundService;
import com.quaneria.companyuser.service.SoundService;
import com.quaneria.companyuser.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** 어플리케이션의 모든 제어 클래스 입니다.  */
public class AppManager {

    /**
     * Null until getOrCreateInstance runs, and null again after destroyInstance.
     */
    private static AppManager instance;

    private ConfigManager configManager = null;
    private DataManager dataManager = null;
    /**
     * Set by setActivity to the activity that was current before the call, or to the first one
     * registered.
     */
    private BaseActivity firstActivity = null;
    private BaseActivity currentActivity = null;
    private SoundService soundService;

    private BackgroundService backgroundService;

    private boolean paused = false;
    private boolean busy = false;
    private boolean updateChecked = false;

    private IWebEvent webEvent = null;

    /**
     Return AppManager instance

     @return AppManager 인스턴스
     */
    public static AppManager getInstance() {
        return instance;
    }

    /**
     Initialize required managers for AppManager
     */
    private void init(Context context) {
        if (currentActivity != null) {
            currentActivity.onAppManagerInit(true);
        }

        configManager = new ConfigManager(context);
        dataManager = new DataManager();

        soundService= new SoundService(context);
        soundService.loadSounds();
    }

    /**
     Initialize and gets the AppManager instance

     @param context Context to use when create manager (ex, getApplicationContext())
     @return AppManager 인스턴스
     */
    public static AppManager getOrCreateInstance(Context context) {
        // The context only matters on the first call; later calls return the existing instance and
        // ignore it.
        if (instance == null) {
            instance = new AppManager();
            instance.init(context);
        }

        return instance;
    }

    /**
     Release required managers for destory AppManager
     */
    private void release() {
        configManager = null;
        dataManager = null;
        // destroyInstance clears the static field right after this, but code still holding this
        // object sees null config and data managers.
        soundService.release();
    }

    /**
     Release and clear the AppManager instance.
     */
    public static void destroyInstance() {
        if (null != AppManager.instance) {
            AppManager.instance.release();
            AppManager.instance = null;
        }
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     Returns the current Activity.

     @return Activity 인스턴스
     */
    public BaseActivity getActivity() {
        return currentActivity;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     Returns the communication interface for Server

     @return IWebEvent 인스턴스
     */
    public IWebEvent getWebEvent() throws KeyStoreException, NoSuchAlgorithmException {
        // Built once and cached, so the timeouts and base URL below apply only to the first build
        // (connect up to 30 seconds, reads up to 240).
        if (webEvent == null) {
            Gson gson = new GsonBuilder().setLenient().create();

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(240, TimeUnit.SECONDS)
                    .build();

            // The base URL comes from the companyuser.server system property, falling back to the
            // built-in default when it is unset.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("companyuser.server", "http://203.0.113.10:8081/w_ca/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();

            webEvent = retrofit.create(IWebEvent.class);
        }

        return webEvent;
    }

    public String getVersion() {
        return "Version 1.26.1";
    }

    /**
     * 일시정지 여부
     * @return 일시정지 상태이면 true
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Calls onNotify directly on the caller's thread; nothing is queued, and the event is dropped
     * when no activity is registered.
     */
    public void notifyUi(IAppNotify.APP_NOTIFY event, Object data) {
        BaseActivity baseActivity = getActivity();
        if (baseActivity == null) {
            return;
        }
        baseActivity.onNotify(event, data);
    }

    public CustomDialog createDialog(Context context, String title, String message, String leftBtnName, String rightBtnName, String centerBtnName, CustomDialogListener listener, View view, boolean copyable) {
        // The guard checks the current activity, not the context passed in; callers get null
        // instead of a dialog when the screen is gone or finishing, so they must check the result.
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }

        CustomDialog customDialog = new CustomDialog(context, title, message, leftBtnName, rightBtnName, centerBtnName, listener, view, copyable);
        // The Back key does not cancel it.
        customDialog.setCancelable(false);
        return customDialog;
    }

    public void showDialog(Context context, String title, String message, String leftBtnName, String rightBtnName, String centerBtnName, CustomDialogListener listener, View view, boolean copyable) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        CustomDialog dialog = new CustomDialog(context, title, message, leftBtnName, rightBtnName, centerBtnName, listener, view, copyable);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void sendRequest(ProtocolHttpRest.HTTP retrofitHttp, byte[] data, Handler handler) {
        // Requests are dropped without any callback to the handler while paused or with no
        // activity.
        if (isPaused()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Here the body bytes are passed and the string parameters are null; sendStringRequest
        // does the opposite. The created object is not kept.
        new ModelRestServer(getActivity(), retrofitHttp, data, null, handler);
    }

    public void sendStringRequest(ProtocolHttpRest.HTTP retrofitHttp, String[] param, Handler handler) {
        if (isPaused()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        new ModelRestServer(getActivity(), retrofitHttp, null, param, handler);
    }

    /**
     * 현재 Activity 에 알림을 전달합니다.
     * @param requestCode 요청 코드
     * @param data 결과 object
     */
    public void postNotify(TsNotify.NOTIFY_WHAT requestCode, Object data) {
        BaseActivity baseActivity = getActivity();
        if (baseActivity == null) {
            return;
        }
        // Unlike notifyUi, this goes as a message built by TsNotify.createMessageWithData through
        // the activity's sendHandlerMessage rather than a direct onNotify call.
        baseActivity.sendHandlerMessage(TsNotify.createMessageWithData(requestCode, data));
    }

    public void setActivity(BaseActivity activity) {
        // Example: registering A, then B, then C leaves firstActivity as A, A, then B, while
        // currentActivity ends as C.
        this.firstActivity = (currentActivity == null ? activity : currentActivity);
        this.currentActivity = activity;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setUpdateChecked(boolean updateChecked) {
        this.updateChecked = updateChecked;
    }

    public void setBackgroundService(BackgroundService service) {
        this.backgroundService = service;
    }

    public void showToast(final String message) {
        // The pause check runs when the runnable runs, not when it is posted, so a toast posted
        // just before pausing is skipped.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPaused()) {
                    MyToast.showToast(AppManager.this.getActivity(), message);
                }
            }
        });
    }
}
