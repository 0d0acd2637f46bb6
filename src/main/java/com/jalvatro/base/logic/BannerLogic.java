package com.jalvatro.base.logic;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.platform.JalvatroHelper;
import com.jalvatro.base.platform.Platform;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.LogTools;

import java.util.Random;

/**
 * Picks one banner platform by weighted random draw from the banner config. A view is built only
 * for JALVATRO.
 */
public class BannerLogic {

    private Context context;

    private AdDbo dbo;

    private RelativeLayout.LayoutParams params;

    private View bannerLayout;

    /**
     * Selection runs in the constructor, so getBannerView returns null when no platform fits.
     */
    public BannerLogic(Context context) {
        super();
        this.context = context;
        dbo = new AdDbo(context);
        initLayout();
        layoutAd();
    }

    public View getBannerView() {
        return bannerLayout;
    }

    public void initLayout() {

    }

    private Platform getRandomPlatform() {
        Platform platform = null;
        Platform tempPlatform = null;
        try {
            if (dbo.getBannerData() == null
                    || dbo.getBannerData().getPlatforms() == null) {
                return platform;
            }
              
            if (dbo.getBannerData().getSwitcher().trim().toLowerCase().equals("off")) {
                return platform;
            }
            
            Platform[] adPlatform = dbo.getBannerData().getPlatforms();
            Random random = new Random();
            // The draw is in the range 0 to 99.
            int value = random.nextInt(100);
            if (adPlatform != null && adPlatform.length > 0) {
                int tempPar = 0;
                // Percents are turned into running totals in place on the Platform objects. For
                // example, 30, 50 and 20 become 30, 80 and 100, and a draw of 45 picks the second.
                // If the totals stay under 100, a high draw picks nothing.
                for (int i = 0; i < adPlatform.length; i++) {
                    if (i > 0) {
                        tempPar = adPlatform[i].getPercent()
                                + adPlatform[i - 1].getPercent();
                        adPlatform[i].setPercent(tempPar);
                    }
                    
                    if (value < adPlatform[i].getPercent()) {
                        tempPlatform = adPlatform[i];
                        break;
                    }
                }
            }

        } catch (Exception e) {
            return platform;
        }
        // A null or unavailable pick falls back to the first available platform.
        platform = getAvailablePlatform(tempPlatform);
        return platform;
    }

    /**
     * 功能说明：根据广告的名字布局广告
     */
    // 根据广告的名字布局广告
    public void layoutAd() {
        try {
            Platform platform = getRandomPlatform();
            if (platform != null) {
                // The name is saved under "BannerName" before any view is built.
                IoTools.saveStringInPreferences("BannerName", platform.getName(), this.context);
                LogTools.e(this, "adChoice3:" + platform.getName());
                // Only a JALVATRO name gets a view. Any other name leaves bannerLayout null.
                if (!platform.getName().toLowerCase().equals(Platform.GDT)
                        && platform.getName().toLowerCase().equals(Platform.JALVATRO)) {
                    JalvatroHelper jalvatroHelper = new JalvatroHelper(context);
                    bannerLayout = jalvatroHelper.getAdView();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private Platform getAvailablePlatform(Platform platform) {

        Platform gPlatform = null;

        if (dbo.getBannerData() == null
                || dbo.getBannerData().getPlatforms() == null) {
            return gPlatform;
        }
        LogTools.e(this, "Banner before:" + (platform != null ? platform.getName() : null));
        // An available pick is kept as chosen.
        if (platform != null && isPlatformAvailable(platform)) {
        } else {
            Platform[] adPlatform = dbo.getBannerData().getPlatforms();
            if (adPlatform != null && adPlatform.length > 0) {
                for (int i = 0; i < adPlatform.length; i++) {
                    if (isPlatformAvailable(adPlatform[i])) {
                        platform = adPlatform[i];
                        break;
                    }
                }
            }
        }
        LogTools.e(this, "Banner after:" + (platform != null ? platform.getName() : null));
        gPlatform = isPlatformAvailable(platform) ? platform : null;
        return gPlatform;
    }

    private boolean isPlatformAvailable(Platform platform) {
        boolean isExistPlatform = false;
        if (platform != null) {
            try {
                // Only an exact, case-sensitive JALVATRO match counts as available.
                if (platform.getName().equals(Platform.JALVATRO)) {
                    LogTools.e(this, "Banner exist:GDT");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogTools.e(this, "Banner exist:false>" + platform.getName());
        }
        return isExistPlatform;
    }
}
