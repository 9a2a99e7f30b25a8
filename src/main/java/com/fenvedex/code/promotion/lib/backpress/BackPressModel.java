/*
 * Gson holder for one promoted app: its package name, address and description.
 */
package com.fenvedex.code.promotion.lib.backpress;

import com.fenvedex.code.promotion.lib.BaseModel;
import com.google.gson.annotations.SerializedName;

public class BackPressModel extends BaseModel {

	public static final String PKG_NAME = "pkgName";
	public static final String URL = "url";
	public static final String DESC = "desc";

	@SerializedName(PKG_NAME)
	public String pkgName;

	@SerializedName(URL)
	public String url;

	@SerializedName(DESC)
	public String desc;

	public String getPkgName() {
		return pkgName;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}
}
