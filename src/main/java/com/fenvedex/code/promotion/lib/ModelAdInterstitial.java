/*
 * Gson model for the interstitial service reply, along with the request URL, key names, and the
 * preference file and counter key that AdInterstitialService uses to keep the index between runs.
 */
package com.fenvedex.code.promotion.lib;

import com.google.gson.annotations.SerializedName;

public class ModelAdInterstitial extends BaseModel {

	/**
	 * JASON URL and Keys
	 */
	public static final String JASONURL = "http://www.promo-server.example/mypromotion/instantialadd/instan_index.php";
	public static final String PACKAGE_NAME = "packageName";
	public static final String THUMBNAIL = "thumbnail";
	public static final String INDEX = "index";
	
	public static String add_id = "id";
	
	/**
	 * Shared Preference
	 */
	public static final String promotionDB = "myInterstitialAds";
	public static final String promoInterstitialCounter = "myInterstitialCounter"; 
	
	/**
	 * Checked against installed apps and opened in the store when the ad is tapped.
	 */
	@SerializedName(PACKAGE_NAME)
	public String packageName;
	
	/**
	 * Image URL that the service downloads and caches as the ad picture.
	 */
	@SerializedName(THUMBNAIL)
	public String thumbnail;
	
	/**
	 * Parsed as an int and saved as the index to send on the next request.
	 */
	@SerializedName(INDEX)
	public String index;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
