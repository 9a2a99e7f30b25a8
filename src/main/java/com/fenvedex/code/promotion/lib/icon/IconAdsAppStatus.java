/*
 * Holds the icon service's JSON reply, which Gson maps through the SerializedName keys. Also holds
 * the string constants the icon classes share: preferences file and key, service endpoint, and the
 * form field name for the posted id.
 */
package com.fenvedex.code.promotion.lib.icon;

import com.google.gson.annotations.SerializedName;
import com.fenvedex.code.promotion.lib.BaseModel;

public class IconAdsAppStatus extends BaseModel{
	
	
	public static final String promotionDB = "myIconAds";
	public static final String promoIconCounter = "myIcon";
	public static final String promoIconTimeCounter = "myIconTimeCounter";
	public static final String JASONURL = "http://www.promo-host.example/mypromotion/icon/icon_web_services.php";

	@SerializedName("index")
	public String index;
	@SerializedName("pkgName")
	public String pkgName;
	/**
	 * Kept as a string; AdIconLoaderTask parses it as whole seconds, and it parses index as an int
	 * the same way.
	 */
	@SerializedName("timer")
	public String timer;
	@SerializedName("url")
	public String url;

	public static final String INDEX = "index";
	public static final String PKG_NAME = "pkgName";
	public static final String TIMER = "timer";
	public static final String URL = "url";

	public static String add_id = "id";
	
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
