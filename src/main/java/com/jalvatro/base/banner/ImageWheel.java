package com.jalvatro.base.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.platform.BaseAdHelper;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Builds a banner pager from the stored banner bin and keeps at most four banners. While started,
 * it moves forward one page every five seconds.
 */
public class ImageWheel {
    private ViewPager viewPager;
    private List<View> imageViews;
    private Context context;
    private FrameLayout root;
    private AdDbo adDbo;
    private List<TjAtom> adList;
    private ImageLoader loader;
    private String imageId = "wheel_image";
    private ScheduledExecutorService scheduledExecutorService;

    public ImageWheel(Context context) {
        super();
        this.context = context;
        // handler is a field initializer, so it is already set here, and the object must be built
        // on a thread that has a Looper.
        loader = new ImageLoader(handler, context);
        loader.setCache(true);
        loader.setImgViewID(imageId);
        loader.setSampleSize(1);
        loader.setAddInverse(false);
        adDbo = new AdDbo(context);
        adList = new ArrayList<TjAtom>();
        init();
    }

    private int currentItem = 0;

    public void init() {
        imageViews = new ArrayList<View>();
        TjBin bin = adDbo.getBannerBin();
        LogTools.e(this, "Banner init");
        if (bin != null) {
            LogTools.e(this, "Banner bin not null");
            TjAtom[] adArray = bin.getDispListAll();
            if (adArray != null) {
                for (int i = 0; i < adArray.length; i++) {
                    // Each atom gets the type "Ad_Jalvatro_Banner", replacing the type it had.
                    adArray[i].setAdType("Ad_Jalvatro_Banner");
                    adList.add(adArray[i]);
                }
            }
        }
        // keep at most four banners, dropping random extras
        if (adList.size() > 4) {
            // Each removal picks a random index in the current list, and the remaining banners
            // keep their order. With seven banners, three removals leave four.
            int size = adList.size() - 4;
            Random random = new Random();
            for (int i = 0; i < size; i++) {
                adList.remove(random.nextInt(adList.size()));
            }
        }
        LogTools.e(this, "Banner size:" + adList.size());
        for (int i = 0; i < adList.size(); i++) {
            LogTools.e(this, "Banner size:" + adList.size());
            final RelativeLayout bannerLayout = (RelativeLayout) View.inflate(context, AppTools.getLayoutIdByName(context, "image_wheel_item"), null);
            // The row's tag holds the atom for the click handler, and the image view's tag holds
            // the big image URL.
            bannerLayout.setTag(adList.get(i));
            bannerLayout.findViewById(AppTools.getWidgetIdByName(context, "wheel_image")).setTag(adList.get(i).getBigImageUrl());
            bannerLayout.findViewById(AppTools.getWidgetIdByName(context, "wheel_image")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetTools.notConnectDialog(context, "网络未连接，请您先联网")) {
                        TjUserClickLogic tjUserClickLogic = new TjUserClickLogic(context);
                        tjUserClickLogic.downloadManager((TjAtom) bannerLayout.getTag());
                    }
                    // The click listener gets the package name whether or not the network check
                    // passed.
                    if (BaseAdHelper.adClickListener != null) {
                        BaseAdHelper.adClickListener.onClickAd(((TjAtom) bannerLayout.getTag()).getPackageName());
                    }

                }
            });
            loader.loadBitmap(bannerLayout);
            imageViews.add(bannerLayout);
        }
        root = (FrameLayout) View.inflate(context, AppTools.getLayoutIdByName(context, "image_wheel_layout"), null);
        viewPager = (ViewPager) root.findViewById(AppTools.getWidgetIdByName(context, "image_wheel_vp"));
        viewPager.setAdapter(new ImageWheelAdapter(imageViews));
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Every message sent to this handler, whatever its sender, moves the pager to currentItem.
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }

    };

    public void onStart() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Nothing is scheduled when there are no banners, since ScrollTask takes the remainder by
        // imageViews.size(). The executor is still created so that onStop can shut it down.
        if (!imageViews.isEmpty()) {
            // The first scroll comes after one second, then every five seconds.
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        }
    }

    public void onStop() {
        scheduledExecutorService.shutdown();
    }

    /**
     * Each call creates a new executor, and onStop shuts down only the latest one.
     */
    public View getBanner() {
        onStart();
        return root;
    }

    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (viewPager) {
                // With three banners the order is 0, 1, 2, 0.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }
}
