/*
 * Finishes a given activity half a second after it receives a broadcast whose action is
 * FINISH_STATE, ignoring other actions. It also holds the extra key and state names that the
 * launcher and the list activity share.
 */
package com.fenvedex.code.promotion.lib.backpress;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class MyBackBroadCastReciver extends BroadcastReceiver{

		public static final String CALLING_FROM_KEY = "calling_from";
		public static final String FINISH_STATE = "finish_state";
		public static final String AUTO_LAUNCH_STATE = "auto_launch_state";
		public static final String MORE_STATE = "more_state";
		private Activity mContext;
		
		public MyBackBroadCastReciver(Activity con) {
			this.mContext = con;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				state(action);
			} catch (Exception e) {
                e.printStackTrace();
            }
			
		}
		
		public void state(String action){
			if(action.equals(FINISH_STATE)){
				
				// The Handler binds to the thread running onReceive, which is the main thread for
				// a receiver registered without a handler; the caller finishes 500 ms after the
				// list activity has called finish.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mContext.finish();
					}
				}, 500);
			} 
		}
}
