/*
 * Concrete picker screen: its static getParamsIntent puts the same three extras as
 * AbsParamsActivity's but targets this class, and onResume also requests garbage collection.
 */
package com.fenvedex.code.water.effects.activity;

import android.content.Context;
import android.content.Intent;

public class CameraParamsActivity extends AbsParamsActivity {

	
	public static Intent getParamsIntent(Context context, String[] sizes,
			String msg, int selected) {
		Intent paramsIntent = new Intent(context, CameraParamsActivity.class);
		paramsIntent.putExtra(CAMERA_SIZES, sizes);
		paramsIntent.putExtra(PROMPT_MSG, msg);
		paramsIntent.putExtra(SELECTED, selected);

		return paramsIntent;
	}

	protected void onResume() {
		super.onResume();
		System.gc();
	}
}
