package com.jalvatro.base.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Drives the update chain through jsonHandler: START leads to appDataUpdate, which posts
 * APP_COMPLETE 1 s after its config arrives. That runs wallDataUpdate, which posts POINT_COMPLETE
 * 1 s after its config arrives, and that starts the update engine.
 */
public class BaseLogic {

    private Context context;
    private AdShowManager adShowManager;
    private TjChoiceLogic choiceLogic;
    private TjUpdateLogic updateLogic;
    private AdDbo dbo;
    // 记录开始更新
    public final static int APP_DATA_UPDATE_START = 1;
    public final static int APP_DATA_UPDATE_COMPLETE = 2;
    public final static int WALL_DATA_UPDATE_COMPLETE = 3;
    public final static int POINT_DATA_UPDATE_COMPLETE = 4;
    public final static int START_PRELOAD = 5;
    private NotificationManager notificationManager;

    public static UmUpdateListener umUpdateListener;

    /**
     * Descrip: 构造函数<br/>
     * 
     * @param context
     *            Context
     */
    public BaseLogic(Context context) {
        this.context = context;
        dbo = new AdDbo(context);
        adShowManager = new AdShowManager(context);
        choiceLogic = new TjChoiceLogic(context);
        updateLogic = new TjUpdateLogic(context);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Descrip: 更新流程开始<br/>
     * 
     */
    public void start() {
        // Offline, nothing starts, not even the day tip.
        if (NetTools.isConnect(context)) {
            jsonHandler.sendEmptyMessage(APP_DATA_UPDATE_START);
            showDayTip();
        }
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so BaseLogic has to be built on a
     * thread that has one.
     */
    private Handler jsonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APP_DATA_UPDATE_COMPLETE:
                    LogTools.e(this, "APP_DATA_UPDATE_COMPLETE");
                    wallDataUpdate();
                break;
            case APP_DATA_UPDATE_START:
                LogTools.e(this, "APP_DATA_UPDATE_START");
                appDataUpdate();
                break;
            case WALL_DATA_UPDATE_COMPLETE:
                LogTools.e(this, "WALL_DATA_UPDATE_COMPLETE");
                pointDataUpdate();
                break;
            case POINT_DATA_UPDATE_COMPLETE:
                LogTools.e(this, "POINT_DATA_UPDATE_COMPLETE");
                // Restores the app-key session after the wall-key session.
                MobclickAgent.onResume(context, dbo.getAppKey(),
                        dbo.getChannel());
                updateLogic.startUpdateEngine(this);
                break;
            case START_PRELOAD:
                LogTools.e(this, "START_PRELOAD");
                startPreload();
                break;
            }
        }
    };

    /**
     * Descrip: 拉取应用的在线参数，并按返回的版本更新广告数据<br/>
     * 
     */
    public void appDataUpdate() {
        // 以应用的key重新开始友盟会话
        MobclickAgent.onPause(context);
        // The pause and resume switch the analytics session to the app key before the config is
        // fetched.
        MobclickAgent.onResume(context, dbo.getAppKey(), dbo.getChannel());
        // 开始更新
        MobclickAgent.updateOnlineConfig(context, dbo.getAppKey(),
                dbo.getChannel());
        Log.v("", "App receive1:" + dbo.getAppKey());
        // Each step replaces the single online-config listener. The wall listener is installed
        // only after this one fires, so the steps cannot overlap.
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

            @Override
            public void onDataReceived(JSONObject data) {

                LogTools.e(this, "App receive2");

                String appVersion = MobclickAgent.getConfigParams(context,
                        "AdVersion");
                // After blanks are removed, a null or empty version skips the data update, but the
                // chain still goes on.
                appVersion = DecoderTools.replaceBlank(appVersion);

                Log.v("", "App receive3:" + appVersion);
                // The static listener is told about every app config arrival, always with an empty
                // string.
                onUpdateUM("");
                if (appVersion != null && !appVersion.equals("")) {
                    updateLogic.appDataUpdateLogic(appVersion);
                }
                // Waits 1 s before the next step.
                jsonHandler.postDelayed(new Runnable() {
                    public void run() {
                        jsonHandler.sendEmptyMessage(APP_DATA_UPDATE_COMPLETE);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Descrip: 拉取广告墙的在线参数，并按返回的版本更新广告墙、积分墙和推荐包数据<br/>
     * 
     */
    public void wallDataUpdate() {
        // 以广告墙的key重新开始友盟会话
        MobclickAgent.onPause(context);
        // Switches the session to the wall key, so the wall, point and package params come from
        // that key's config.
        MobclickAgent.onResume(context, dbo.getWallKey(), dbo.getChannel());
        LogTools.e(this, "Wall receive0:" + dbo.getWallKey());
        // 开始更新
        MobclickAgent.updateOnlineConfig(context, dbo.getWallKey(),
                dbo.getChannel());
        LogTools.e(this, "Wall receive1:" + dbo.getWallKey());
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

            @Override
            public void onDataReceived(JSONObject data) {
                LogTools.e(this, "Wall receive");
                String wallVersion = MobclickAgent.getConfigParams(context,
                        "JalvatroWallVersion");
                wallVersion = DecoderTools.replaceBlank(wallVersion);
                LogTools.e(this, "Wall receive:" + wallVersion);
                if (wallVersion != null && !wallVersion.equals("")) {
                    LogTools.e(this, "Wall receive:int");
                    updateLogic.wallDataUpdate(wallVersion);
                }

                // The same variable is reused for the point version and then the package version.
                // Each key is checked on its own.
                wallVersion = MobclickAgent.getConfigParams(context,
                        "JalvatroPointVersion");
                wallVersion = DecoderTools.replaceBlank(wallVersion);
                LogTools.e(this, "Point version>:" + wallVersion);
                if (wallVersion != null && !wallVersion.equals("")) {
                    updateLogic.pointDataUpdate(wallVersion);
                }
                wallVersion = MobclickAgent.getConfigParams(context,
                        "JalvatroPackageVersion");
                wallVersion = DecoderTools.replaceBlank(wallVersion);
                LogTools.e(this, "Point version>:" + wallVersion);
                if (wallVersion != null && !wallVersion.equals("")) {
                    updateLogic.packageDataUpdate(wallVersion);
                }

                // The wall step jumps straight to POINT_DATA_UPDATE_COMPLETE.
                jsonHandler.postDelayed(new Runnable() {
                    public void run() {
                        jsonHandler
                                .sendEmptyMessage(POINT_DATA_UPDATE_COMPLETE);
                    }
                }, 1000);
            }
        });
    }

    // 延时一秒发送积分墙数据更新完成的消息
    public void pointDataUpdate()

    {
        // Only delays; it fetches nothing.
        jsonHandler.postDelayed(new Runnable() {
            public void run() {
                jsonHandler.sendEmptyMessage(POINT_DATA_UPDATE_COMPLETE);
            }
        }, 1000);
    }

    // 对选出的广告和推送逐个启动预加载下载
    public void startPreload() {
        // Ads and push entries go through the same choice logic. A null result is skipped.
        List<TjAtom> adlist = choiceLogic.choiceAdList(dbo.getAdBin());
        List<TjAtom> pushlist = choiceLogic.choiceAdList(dbo.getPush());

        if (adlist != null) {
            for (int i = 0; i < adlist.size(); i++) {
                adShowManager.startPreloadAction(adlist.get(i));
            }
        }
        if (pushlist != null) {
            for (int i = 0; i < pushlist.size(); i++) {
                adShowManager.startPreloadAction(pushlist.get(i));
            }
        }
    }

    public void startQuietdown() {
        List<TjAtom> quietList = dbo.getQuietAtomToTjAtom(dbo.getQuietAtom());
        LogTools.v(this, "Quiet:");
        for (int i = 0; i < quietList.size(); i++) {
            LogTools.v(this, "Quiet1");
            // Each quiet atom is sent to the download service as BackDown_Quiet.
            adShowManager.startQuietAction(quietList.get(i));
        }
    }

    public void showDayTip() {
        int dayCount = 0;
        int warkTime = 0;
        try {
            // If the read fails, dayCount stays 0, which means the 7-day threshold.
            dayCount = dbo.getWarkCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Thresholds in seconds: 0 gives 7 days (604800), 1 gives 15 days, 2 or more gives 30
        // days. A negative count leaves 0, so any gap qualifies.
        if (dayCount == 0) {
            warkTime = 7 * 24 * 3600;
        } else if (dayCount == 1) {
            warkTime = 15 * 24 * 3600;
        } else if (dayCount >= 2) {
            warkTime = 30 * 24 * 3600;
        }

        // Whole days since the epoch in UTC.
        int dataDay = (int) (System.currentTimeMillis() / (24 * 3600 * 1000L));
        int interval = dataDay - dbo.getLastUseDay();
        // For example, a last day of 100 and today 108 gives 691200 s, which reaches the 7-day
        // threshold.
        interval = interval * 24 * 3600;

        // A last use day of 0 or less counts as never recorded, so no tip is shown.
        if (dbo.getLastUseDay() > 0 && interval >= warkTime) {

            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the app has no launcher activity, and
            // gameTip needs a non-null intent.
            Intent tempIntent = packageManager
                    .getLaunchIntentForPackage(AppTools.getPackageName(context));
            // A fixed id means each new tip replaces the previous one.
            notificationManager.notify(10086, gameTip(context.getString(AppTools
                    .getStringIdByName(context, "app_name")), tempIntent));
        }

    }

    private Notification gameTip(String message, Intent clickIntent) {
        // Tapping the tip brings up the app in a task, clearing activities above the launch
        // activity.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated tips reuse one PendingIntent with
        // the latest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(
                AppTools.getDrawableIdByName(context, "ic_launcher"),
                message, System.currentTimeMillis());

        String temp = MobclickAgent.getConfigParams(context, "WarkText");

        // An empty or missing "WarkText" param falls back to the built-in text.
        if (temp == null || temp.equals("")) {
            temp = "小伙伴们快回来吧，你已经被很多好友超越啦！";
        }

        // recoverBuilder carries over the icon, ticker and time from the legacy constructor. It
        // needs API 24 or later.
        notification = Notification.Builder.recoverBuilder(context, notification)
                .setContentTitle(message).setContentText(temp)
                .setContentIntent(contentIntent).build();
        return notification;
    }

    /**
     * The listener is static, so it is shared by all BaseLogic instances.
     */
    private void onUpdateUM(String umParam) {
        if (umUpdateListener != null) {
            umUpdateListener.updateUM(umParam);
        }
    }

}
