package com.android.library.share;

import java.io.File;

import android.content.Intent;
import android.net.Uri;

/**
 * Shares the app (text) or a picture (JPEG file) through the system chooser.
 */
public class ShareManager {

	private ShareInterface share;

	public ShareManager(ShareInterface share) {
		this.share = share;
	}

	/**
	 * Sends the title as subject and the moto, user message and store link as text.
	 */
	public void shareText() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		putSubjectAndText(intent);
		start(intent);
	}

	/**
	 * Sends the file at getFilePathName() as a JPEG stream, with the same subject and text.
	 */
	public void shareImage() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The path is read at the moment of sharing, so set it with setFilePathName first.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share.getFilePathName())));
		putSubjectAndText(intent);
		start(intent);
	}

	private void putSubjectAndText(Intent intent) {
		intent.putExtra(Intent.EXTRA_SUBJECT, share.getApplicationTitle());
		intent.putExtra(Intent.EXTRA_TEXT, share.getApplicationMoto() + "\n"
				+ share.getUserMessage() + "\n"
				+ "market://details?id=" + share.getPackageName());
	}

	private void start(Intent intent) {
		// This expects a Context that can start activities directly, such as an Activity, because
		// no FLAG_ACTIVITY_NEW_TASK is added.
		share.getContext().startActivity(Intent.createChooser(intent, share.getApplicationTitle()));
	}
}
