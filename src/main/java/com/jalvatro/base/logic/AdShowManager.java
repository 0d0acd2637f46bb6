package com.jalvatro.base.logic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.PullLoadService;
import com.jalvatro.base.service.UmEventManager;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DeviceTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;
import com.jalvatro.base.view.ShowDetailAd;
import com.jalvatro.base.view.ShowExitAd;
import com.jalvatro.base.view.ShowExitEmpty;
import com.jalvatro.base.view.ShowImageAd;
import com.jalvatro.base.view.ShowTableAd;
import com.jalvatro.base.view.ShowWallAd;
import com.jalvatro.base.view.jalvatro_click_ad;
import com.jalvatro.base.view.jalvatro_package;
import com.jalvatro.base.view.jalvatro_unlock_ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens each kind of ad screen or dialog. Every show method stamps an ad type on the TjAtom in
 * place before handing it on, so the caller's object keeps that type afterwards.
 */
public class AdShowManager {
	private Context context;
	private Handler handler = new Handler();
	private AdDbo dbo;

	public AdShowManager(Context context) {
		this.context = context;
		dbo = new AdDbo(context);
	}

	/**
	 * Descrip: 展示全屏详情广告<br/>
	 * 
	 * @param adAtom
	 *            广告所对应的类
	 */
	// 展示全屏详情广告
	public void showFullScreenJalvatroAd(TjAtom adAtom) {
		// A null atom does nothing: no analytics event and no screen.
		if (adAtom != null) {
			// The type is set before the event, so the event reports this type, and the receiving
			// screen reads the same atom from the extra.
			adAtom.setAdType("FullScreen_Jalvatro");
			UmEventManager.adShowEvent(context, adAtom.getAdType(),
					adAtom.getAppName());
			Intent intent = new Intent(context, ShowDetailAd.class);
			// "single_ad" is the extra key shared by every single-ad screen and by
			// PullLoadService. TjAtom has to be Parcelable or Serializable for this putExtra to
			// compile.
			intent.putExtra("single_ad", adAtom);
			// startActivity from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK, and none is
			// set here, so callers pass an activity context.
			context.startActivity(intent);
		}
	}

	/**
	 * Descrip: 展示全屏图片广告<br/>
	 * 
	 * @param adAtom
	 *            广告所对应的类
	 */
	// 展示全屏图片广告
	public void showFullScreenImageAd(TjAtom adAtom) {
		if (adAtom != null) {
			adAtom.setAdType("FullScreen_Image");
			UmEventManager.adShowEvent(context, adAtom.getAdType(),
					adAtom.getAppName());
			Intent intent = new Intent(context, ShowImageAd.class);
			intent.putExtra("single_ad", adAtom);
			context.startActivity(intent);
		}
	}

	/**
	 * Descrip: 展示全屏解锁类广告<br/>
	 * 
	 * @param adAtom
	 *            广告所对应的类
	 */
	// 展示全屏解锁类广告
	public void showUnlockJalvatroAd(TjAtom adAtom) {
		if (adAtom != null) {
			adAtom.setAdType("FullUnlock_Jalvatro");
			UmEventManager.adShowEvent(context, adAtom.getAdType(),
					adAtom.getAppName());
			Intent intent = new Intent(context, jalvatro_unlock_ad.class);
			intent.putExtra("single_ad", adAtom);
			context.startActivity(intent);
		}
	}

	/**
	 * Descrip: 展示推荐弹框类广告方法<br/>
	 * 
	 * @param adAtom
	 *            广告所对应的类
	 */
	// 展示推荐弹框类广告方法
	public void showTableJalvatroAd(final TjAtom adAtom) {
		if (adAtom != null) {
			adAtom.setAdType("Table_Jalvatro");
			UmEventManager.adShowEvent(context, adAtom.getAdType(),
					adAtom.getAppName());
			ShowTableAd.Builder customBuilder = new ShowTableAd.Builder(
					context, adAtom, this.handler);
			customBuilder.setTitle(context.getString(AppTools.getStringIdByName(context, "ad_table_dialog_title")));
            LogTools.v(this, "showTableJalvatroAd");
			customBuilder.setNeutralButton(
					context.getString(AppTools.getStringIdByName(context, "ad_exit_dialog_back")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			customBuilder.setPositiveButton(
					context.getString(AppTools.getStringIdByName(context, "ad_exit_dialog_download")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// The download starts only when this returns true. The message is
							// handed over for the no-network dialog.
							if (NetTools
									.notConnectDialog(
											context,
											context.getString(AppTools.getStringIdByName(context,
													"ad_net_dialog_message")))) {
								new TjUserClickLogic(context)
										.downloadManager(adAtom);
							}

						}
					});

			customBuilder.create().show();
		}
	}

	/**
	 * Descrip: 展示退出弹框类广告列表<br/>
	 * 
	 * @param adAtoms
	 *            广告所对应的List
	 */
	public void showTableExitAd(final List<TjAtom> adAtoms) {
		// A null list skips the events, but the dialog below is still built and shown with that
		// null list.
		if (adAtoms != null) {
			for (int i = 0; i < adAtoms.size(); i++) {
				adAtoms.get(i).setAdType("Table_Exit");
				UmEventManager.adShowEvent(context, adAtoms.get(i).getAdType(),
						adAtoms.get(i).getAppName());
			}
		}
		ShowExitAd.Builder customBuilder = new ShowExitAd.Builder(context,
				adAtoms, handler);
		customBuilder.setTitle("");
		customBuilder.setMessage(context
				.getString(AppTools.getStringIdByName(context, "ad_exit_dialog_message")));
		// The negative button ends the whole app process.
		customBuilder.setNegativeButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process
								.myPid());
						dialog.dismiss();
					}
				});

		customBuilder.setNeutralButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int postion,
					long index) {
                // postion indexes adAtoms directly, so the dialog must list the ads in the same
                // order as adAtoms.
                if (NetTools
                        .notConnectDialog(
                                context,
                                context.getString(AppTools.getStringIdByName(context,
                                        "ad_net_dialog_message")))) {
                    new TjUserClickLogic(context)
                            .downloadManager(adAtoms.get(postion));
                }

            }

        });

        customBuilder.setPositiveButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The wall is opened before this dialog is dismissed.
                        showWallList();
                        dialog.dismiss();
                    }
                });

        customBuilder.create().show();

    }

    // 展示无广告的退出弹框
    public void showTableExitEmpty() {
        ShowExitEmpty.Builder customBuilder = new ShowExitEmpty.Builder(
                context, handler);
        customBuilder.setTitle("");
        customBuilder.setNegativeButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process
                                .myPid());
                        dialog.dismiss();
                    }
                });

        customBuilder.setNeutralButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        customBuilder.create().show();

    }

    /**
     * Descrip: 启动预加载下载<br/>
     * 
     * @param adAtom
     *            广告所对应的类
     */
    // 启动预加载下载
    public void startPreloadAction(TjAtom adAtom) {
        // Preload and quiet downloads differ only in the ad type written here; both go to
        // PullLoadService under "single_ad".
        if (adAtom != null) {
            adAtom.setAdType("BackDown_Preload");
            Intent intent = new Intent(context, PullLoadService.class);
            intent.putExtra("single_ad", adAtom);
            context.startService(intent);
        }
    }

    /**
     * Descrip: 设置对象的广告类型，并启动静默下载服务<br/>
     * 
     * @param adAtom
     *            广告所对应的类
     */
    // 设置对象的广告类型，并启动静默下载服务
    public void startQuietAction(TjAtom adAtom) {
        if (adAtom != null) {
            adAtom.setAdType("BackDown_Quiet");
            Intent intent = new Intent(context, PullLoadService.class);
            intent.putExtra("single_ad", adAtom);
            context.startService(intent);
        }
    }

    /**
     * Descrip: 展示全屏积分墙<br/>
     * 
     */
    public void showWallPointsList() {
        // Any exception, including a null switcher, is swallowed, and then no wall is shown.
        try {
            LogTools.e(this, "Point11");
            if (dbo.getPointData() == null) {
                LogTools.e(this, "Point1");
                return;
            }
            if (dbo.getPointData().getPlatforms() == null) {
                LogTools.e(this, "Point2");
                return;
            }
            // The switch is trimmed and lowercased, so " OFF " also disables the wall.
            if (dbo.getPointData().getSwitcher().trim().toLowerCase()
                    .equals("off")) {
                LogTools.e(this, "Point3");
                return;
            }
            final TjAtom[] pointAtoms = new AdDbo(context).getPointBin()
                    .getDispListAll();
            if (pointAtoms != null && pointAtoms.length > 0) {
                LogTools.e(this, "Point12");
                List<TjAtom> list = new ArrayList<TjAtom>();
                for (int i = 0; i < pointAtoms.length; i++) {
                    // Apps already installed on the device are left out.
                    if (!DeviceTools.isAppExist(context,
                            pointAtoms[i].getPackageName())) {
                        pointAtoms[i].setAdType("Wall_Points_Ad");
                        // Coins are scaled by the user rate and truncated toward zero. For
                        // example, 33 coins at rate 0.5 become 16.
                        pointAtoms[i].setCoin((int) (pointAtoms[i].getCoin() * dbo
                                .getUserRate()));
                        list.add(pointAtoms[i]);
                    }
                }
                // The screen opens only if at least one ad remains after filtering.
                if (list.size() > 0) {
                    Intent intent = new Intent(context, ShowWallAd.class);
                    // The list is an ArrayList, so the cast holds and the list can travel as a
                    // Serializable extra.
                    intent.putExtra("ad_list", (ArrayList<TjAtom>) list);
                    context.startActivity(intent);
                }
            } else {
                LogTools.e(this, "Point5");
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Descrip: 展示全屏广告墙<br/>
     * 
     */
    // 展示全屏广告墙
    public void showWallList() {
        // The wall config gates this the same way as the points wall: missing data or a switch of
        // "off" shows nothing, and exceptions are swallowed.
        try {
            if (dbo.getWallData() == null
                    || dbo.getWallData().getPlatforms() == null
                    || dbo.getWallData().getSwitcher().trim().toLowerCase()
                            .equals("off")) {
                return;
            }
            final TjAtom[] wallAtoms = new AdDbo(context).getWallBin()
                    .getDispListAll();
            if (wallAtoms != null && wallAtoms.length > 0) {
                List<TjAtom> list = new ArrayList<TjAtom>();
                for (int i = 0; i < wallAtoms.length; i++) {
                    if (!DeviceTools.isAppExist(context,
                            wallAtoms[i].getPackageName())) {
                        wallAtoms[i].setAdType("List_Ad");
                        list.add(wallAtoms[i]);
                    }
                }
                if (list.size() > 0) {
                    Intent intent = new Intent(context, ShowWallAd.class);
                    intent.putExtra("ad_list", (ArrayList<TjAtom>) list);
                    context.startActivity(intent);
                }

            }
        } catch (Exception ex) {

        }
    }

    // 展示点击广告列表
    public void showClickList() {
        Log.v("", "jalvatro_click_ad:1");
        try {
            // This is gated by the wall config, but the ads come from the package bin.
            if (dbo.getWallData() == null
                    || dbo.getWallData().getPlatforms() == null
                    || dbo.getWallData().getSwitcher().trim().toLowerCase()
                            .equals("off")) {
                return;
            }
            
            final TjAtom[] wallAtoms = new AdDbo(context).getPackageBin()
            		.getDispListAll();
            if (wallAtoms != null && wallAtoms.length > 0) {
                List<TjAtom> list = new ArrayList<TjAtom>();
                for (int i = 0; i < wallAtoms.length; i++) {
                    if (!DeviceTools.isAppExist(context,
                            wallAtoms[i].getPackageName())) {
                        wallAtoms[i].setAdType("List_Ad");
                        list.add(wallAtoms[i]);
                    }
                }
                if (list.size() > 0) {
                    Log.v("", "jalvatro_click_ad:2");
                    Intent intent = new Intent(context, jalvatro_click_ad.class);
                    intent.putExtra("ad_list", (ArrayList<TjAtom>) list);
                    context.startActivity(intent);
                }

            }
        } catch (Exception ex) {

        }
    }
    
    // 展示推荐包广告列表
    public void showPackageList() {
        // The same flow as showClickList, except the filtered package list opens jalvatro_package.
        Log.v("", "jalvatro_click_ad:1");
        try {
            if (dbo.getWallData() == null
                    || dbo.getWallData().getPlatforms() == null
                    || dbo.getWallData().getSwitcher().trim().toLowerCase()
                            .equals("off")) {
                return;
            }
            
            final TjAtom[] wallAtoms = new AdDbo(context).getPackageBin()
            		.getDispListAll();
            if (wallAtoms != null && wallAtoms.length > 0) {
                List<TjAtom> list = new ArrayList<TjAtom>();
                for (int i = 0; i < wallAtoms.length; i++) {
                    if (!DeviceTools.isAppExist(context,
                            wallAtoms[i].getPackageName())) {
                        wallAtoms[i].setAdType("List_Ad");
                        list.add(wallAtoms[i]);
                    }
                }
                if (list.size() > 0) {
                    Log.v("", "jalvatro_click_ad:2");
                    Intent intent = new Intent(context, jalvatro_package.class);
                    intent.putExtra("ad_list", (ArrayList<TjAtom>) list);
                    context.startActivity(intent);
                }

            }
        } catch (Exception ex) {

        }
    }
}
