package com.jalvatro.base.platform;

/**
 * Receives a result string when an ad is clicked. See BaseAdHelper.adClickListener.
 */
public interface AdClickListener {
	public void onClickAd(String result);
}
