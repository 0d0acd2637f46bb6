/*
 * Builds a dialog from a chained Builder that holds title, message, up to three buttons and one
 * optional ad entry. Nothing is inflated until create() runs. create() inflates a layout looked up
 * by resource name and fills or removes its ad section, title, buttons and message from the
 * builder's state. picCheck decides whether the ad section stays. It keeps the section when the
 * ad's icon is already cached on disk or the device is online.
 */
package com.jalvatro.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.NetTools;

import java.io.File;

public class ShowTableAd extends Dialog {

	public ShowTableAd(Context context, int theme) {
		super(context, theme);
	}

	public ShowTableAd(Context context) {
		super(context);
	}

	/**
	 * Setters only store values. create() reads all of them at once, so setter order does not
	 * matter, but every setter must run before create().
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private View contentView;
		/**
		 * When null, create() removes the whole ad section instead of filling it.
		 */
		private TjAtom adAtom;
		/**
		 * Used only by the ImageLoader that create() builds for the ad icon.
		 */
		private Handler handler;

		/**
		 * Each listener gets the built dialog and the matching DialogInterface.BUTTON_* constant.
		 * create() never dismisses the dialog itself, so a listener that wants it closed must do
		 * so.
		 */
		android.content.DialogInterface.OnClickListener positiveButtonClickListener,
													negativeButtonClickListener,
													neutralButtonClickListener;
		
		public Builder(Context context, TjAtom atom, Handler handler) {
			this.context = context;
			this.adAtom = atom;
			this.handler = handler;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title){
			this.title = title;
			return this;
		}
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		public Builder setPositiveButton(int positiveButtonText, android.content.DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, android.content.DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNeutralButton(int neutralButtonText, android.content.DialogInterface.OnClickListener listener) {
			this.neutralButtonText = (String) context.getText(neutralButtonText);
			this.neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralButtonText, android.content.DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeButtonText, android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public ShowTableAd create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The style and layout are found by name through AppTools, so resources named "Dialog"
			// and "jalvatro_ad_dialog" must exist in the app.
			final ShowTableAd dialog = new ShowTableAd(context, AppTools.getStyleIdByName(context, "Dialog"));
			View layout = inflater.inflate(AppTools.getLayoutIdByName(context, "jalvatro_ad_dialog"), null);
			// Because of short-circuit evaluation, picCheck runs only when adAtom is non-null; it
			// reads the atom's icon URL. The ad section is dropped when there is no atom, or when
			// the icon is not cached and there is no network.
			if (adAtom == null || picCheck() == false) {
				((ViewGroup) layout).removeView(layout.findViewById(AppTools.getWidgetIdByName(context, "ad_layout")));
			} else {
				ImageLoader loader = new ImageLoader(handler, context);
				loader.setCache(true);
				loader.setImgViewID("app_list_item_icon");
								
				// The icon view is tagged with its URL before loadBitmap is called on the
				// container that holds it.
				layout.findViewById(AppTools.getWidgetIdByName(context, "app_list_item_icon")).setTag(adAtom.getIconUrl());
				
				// A tap anywhere on the layout acts like the positive button and reports
				// BUTTON_POSITIVE. If no positive listener is set, the tap does nothing.
				layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);	
						}
					}
				});
								
				loader.loadBitmap((ViewGroup) layout.findViewById(AppTools.getWidgetIdByName(context, "ad_layout"))
						.findViewById(AppTools.getWidgetIdByName(context, "app_icon_layout")));

				TextView name = (TextView)layout.findViewById(AppTools.getWidgetIdByName(context, "ad_dialog_appname"));
				name.setText(adAtom.getAppName() + "");
			}
			
			((TextView) layout.findViewById(AppTools.getWidgetIdByName(context, "title"))).setText(title);

			// A button with no text is hidden with GONE. A button with text but no listener stays
			// visible but gets no click handler here. The negative and neutral buttons below
			// follow the same rule.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(AppTools.getWidgetIdByName(context, "positiveButton")))
															.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(AppTools.getWidgetIdByName(context, "positiveButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(AppTools.getWidgetIdByName(context, "positiveButton")).setVisibility(View.GONE);
			}
			
			if (negativeButtonText != null) {
				((Button) layout.findViewById(AppTools.getWidgetIdByName(context, "negativeButton")))
															.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(AppTools.getWidgetIdByName(context, "negativeButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(AppTools.getWidgetIdByName(context, "negativeButton")).setVisibility(View.GONE);
			}

			if (neutralButtonText != null) {
				((Button) layout.findViewById(AppTools.getWidgetIdByName(context, "neutralButton")))
															.setText(neutralButtonText);
				if (neutralButtonClickListener != null) {
					((Button) layout.findViewById(AppTools.getWidgetIdByName(context, "neutralButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									neutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
								}
							});
				}
			} else {
				layout.findViewById(AppTools.getWidgetIdByName(context, "neutralButton")).setVisibility(View.GONE);
			}
			
			// Without a message, the content view is removed from the root. This cast requires the
			// layout root to be a LinearLayout.
			if (message != null) {
				((TextView) layout.findViewById(AppTools.getWidgetIdByName(context, "message"))).setText(message);
			} else {
				((LinearLayout) layout).removeView(layout.findViewById(AppTools.getWidgetIdByName(context, "content")));
			}

			dialog.setContentView(layout);
			
			return dialog;
		}
		
		/**
		 * Builds the cache path from the picture-cache folder plus the file name derived from the
		 * icon URL. Returns true if that file exists, or else if the device is connected, since
		 * the icon can then be fetched. Offline with no cached file, it returns false.
		 */
		public boolean picCheck() {
			String iconPath = BaseConf.SAVE_PATH_PIC_CACHE + DecoderTools.getPicNameFromUrl(adAtom.getIconUrl());
			
			File iconPic = new File(iconPath);
			
			if (iconPic.exists()) {
				return true;
			} 
			
			if (NetTools.isConnect(context)) {
				return true;
			}

			return false;
		}
	}

}
