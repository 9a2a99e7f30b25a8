/*
 * Receives broadcasts and ignores them, since its onReceive has an empty body.
 */
package com.fenvedex.code.water.effects.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
