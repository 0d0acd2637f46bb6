/*
 * Builds the exit dialog without any ad area, from a builder that gathers a title, negative and
 * neutral button texts and listeners and inflates the empty exit layout in create. There is no
 * positive button setter, so this code neither configures nor hides a positive button. Each of the
 * two buttons is labelled and wired only when its text was set and is hidden otherwise. Clicks
 * forward to the caller's listener with the built dialog and the matching button constant.
 */
package com.jalvatro.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.NetTools;

import java.io.File;
import java.util.List;

public class ShowExitEmpty extends Dialog {

	public ShowExitEmpty(Context context, int theme) {
		super(context, theme);
	}

	public ShowExitEmpty(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private List<TjAtom> adAtoms;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private Handler handler;
		private View contentView;
		private AdapterView.OnItemClickListener onItemClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		DialogInterface.OnClickListener neutralButtonClickListener;

		/**
		 * Unlike the ad variant, no ad list is taken, so adAtoms keeps its default of null.
		 */
		public Builder(Context context,Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Expects a plain string resource, because the CharSequence from getText is cast to
		 * String.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the neutral button resource and its listener
		 */
		public Builder setNeutralButton(int neutralButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = (String) context
					.getText(neutralButtonText);
			this.neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and its listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
			this.onItemClickListener = onItemClickListener;
			return this;
		}

		/**
		 * Builds a fresh dialog and layout from the builder's current values on each call, themed
		 * with the style named "Dialog", and returns it unshown. A null title reaches setText and
		 * shows as empty text.
		 */
		public ShowExitEmpty create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ShowExitEmpty dialog = new ShowExitEmpty(context,
					AppTools.getStyleIdByName(context, "Dialog"));
			View layout = inflater.inflate(
					AppTools.getLayoutIdByName(context, "jalvatro_exit_empty"), null);
			
			((TextView) layout.findViewById(AppTools.getWidgetIdByName(context, "title"))).setText(title);
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(AppTools.getWidgetIdByName(context,
						"negativeButton"))).setText(negativeButtonText);
				// The wrapper forwards the built dialog and BUTTON_NEGATIVE and does not dismiss
				// it; closing is left to the listener.
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(AppTools.getWidgetIdByName(context,
							"negativeButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(AppTools.getWidgetIdByName(context,
						"negativeButton")).setVisibility(View.GONE);
			}
			// set the neutral button
			if (neutralButtonText != null) {
				((Button) layout.findViewById(AppTools.getWidgetIdByName(context,
						"neutralButton"))).setText(neutralButtonText);
				// Same forwarding with BUTTON_NEUTRAL. The listener field is read at click time,
				// so a later setNeutralButton changes what the next click runs, but only if a
				// listener existed when create ran.
				if (neutralButtonClickListener != null) {
					((Button) layout.findViewById(AppTools.getWidgetIdByName(context,
							"neutralButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									neutralButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEUTRAL);
								}
							});
				}
			} else {
				// if no neutral button just set the visibility to GONE
				layout.findViewById(AppTools.getWidgetIdByName(context,
						"neutralButton")).setVisibility(View.GONE);
			}
			// The title and buttons are set on the layout first, then the whole layout becomes the
			// dialog content.
			dialog.setContentView(layout);
			
			return dialog;
		}
		
		/**
		 * True when the ad's icon file exists in the picture cache under the name taken from its
		 * URL, or when the device is online.
		 */
		public boolean picCheck(TjAtom ad){
			String pngFilePath = BaseConf.SAVE_PATH_PIC_CACHE + DecoderTools.getPicNameFromUrl(ad.getIconUrl());
			File iconPic = new File(pngFilePath);
			if(iconPic.exists() || NetTools.isConnect(context)){
				return true;
			}
			return false;
		}
		

	}
}
