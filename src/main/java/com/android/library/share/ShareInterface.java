package com.android.library.share;

import android.content.Context;

/**
 * What an app supplies to {@link ShareManager}: texts, the context and the file to share.
 */
public interface ShareInterface {

	String getApplicationMoto();

	String getApplicationTitle();

	Context getContext();

	/**
	 * ShareManager.shareImage reads this as the path of the file it sends.
	 */
	String getFilePathName();

	String getPackageName();

	String getPublisherMoto();

	String getPublisherTitle();

	String getUserMessage();

	void setFilePathName(String filePathName);
}
