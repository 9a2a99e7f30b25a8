/*
 * Supplies the values a share flow reads through ShareInterface. Title and motto both come from
 * the app name resource and the package name from the context. The file path is the one given at
 * construction or through setFilePathName, and the publisher and user fields are fixed strings.
 */
package com.fenvedex.code.water.effects.util;

import android.content.Context;

import com.android.library.share.ShareInterface;
import com.fenvedex.code.water.effects.R;

public class ShareContent implements ShareInterface {

	private Context context;
	/**
	 * Replaced by setFilePathName, so later getFilePathName calls return the newest path.
	 */
	private String filePathName;

	public ShareContent(Context context, String filePathName) {
		this.context = context;
		this.filePathName = filePathName;
	}

	@Override
	public String getApplicationMoto() {
		return context.getString(R.string.app_name);
	}

	@Override
	public String getApplicationTitle() {
		return context.getString(R.string.app_name);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public String getFilePathName() {
		return filePathName;
	}

	@Override
	public String getPackageName() {
		return context.getPackageName();
	}

	@Override
	public String getPublisherMoto() {
		return "publisher moto";
	}

	@Override
	public String getPublisherTitle() {
		return "Google+Inc.";
	}

	@Override
	public String getUserMessage() {
		return "user message";
	}

	@Override
	public void setFilePathName(String filePathName) {
		this.filePathName = filePathName;
	}

}
