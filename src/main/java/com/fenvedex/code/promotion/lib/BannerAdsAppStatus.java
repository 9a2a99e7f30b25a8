/*
 * Gson model for the banner service reply, holding the request URL, the JSON key names, the form
 * field for the index, and the preference file and key names used by AdBannerView and
 * AdLoaderTask.
 */
package com.fenvedex.code.promotion.lib;

import com.google.gson.annotations.SerializedName;

public class BannerAdsAppStatus extends BaseModel 
{
	/**
	 * JASON URL and Keys
	 */
	public static final String JASONURL = "http://www.promo-server.example/mypromotion/banner/banner_web_services.php";
	public static final String PKG_NAME = "pkgName";
	public static final String URL = "url";
	public static final String TIMER = "timer";
	public static final String INDEX = "index";
	
	/**
	 * Form field name under which the current index is posted.
	 */
	public static String add_id = "id";

	
	/**
	 * Shared Preference
	 */
	public static final String promotionDB = "myBannerAds";
	public static final String promoBannerCounter = "myBannCounter"; 
	public static final String promoBannerTimeCounter = "myBannTimeCounter";
	
	
	@SerializedName(PKG_NAME)
	public String pkgName;
	
	@SerializedName(URL)
	public String url;
	
	/**
	 * Timer and index arrive as strings; AdLoaderTask parses both as ints, the timer in seconds.
	 */
	@SerializedName(TIMER)
	public String timer;
	
	@SerializedName(INDEX)
	public String index;



	public String getIndex() {
		
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getTimer() {
		return timer;
	}

	public void setTimer(String timer) {
		this.timer = timer;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}



	
	
}
