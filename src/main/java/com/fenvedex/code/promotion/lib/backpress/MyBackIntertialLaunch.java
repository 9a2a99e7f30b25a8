/*
 * Lets a host activity show a promotion for a state key. The constructor registers a
 * MyBackBroadCastReciver for FINISH_STATE on the host and opens a private preference file. mLaunch
 * chooses between AdInterstitial and the list activity, and mDestroy unregisters the receiver, so
 * it belongs to the end of the host's life.
 */
package com.fenvedex.code.promotion.lib.backpress;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;

import com.fenvedex.code.promotion.lib.AdInterstitial;

public class MyBackIntertialLaunch implements MyBroadCastInterface{

	Activity mActivityContext;
	String mKey;
	/**
	 * Toggle kept in the preference file named below: 0 means the next auto launch shows
	 * AdInterstitial, and 1 means it opens the list.
	 */
	private static final String intertialLaunchcount = "my_int_count";
	private static final String intertialLaunch = "mydb";
	private SharedPreferences mIntertialSharedPref;
	private SharedPreferences.Editor mIntertialSharedEditor;
	MyBackBroadCastReciver myReciver;

	public MyBackIntertialLaunch(Activity mContext) {
		this.mActivityContext = mContext;
		myReciver = new MyBackBroadCastReciver(mActivityContext);
		mActivityContext.registerReceiver(myReciver, new IntentFilter(MyBackBroadCastReciver.FINISH_STATE));
		mIntertialSharedPref = mActivityContext.getSharedPreferences(intertialLaunch, 0);
		mIntertialSharedEditor = mIntertialSharedPref.edit();
	}

	@Override
	public void mLaunch(String Key) {
		mKey = Key;
		// For example, a stored 0 shows AdInterstitial and writes 1; the next auto launch reads 1,
		// writes 0 and opens the list, so the two alternate.
		int count = mIntertialSharedPref.getInt(intertialLaunchcount, 0);
		if(Key.equalsIgnoreCase(MyBackBroadCastReciver.AUTO_LAUNCH_STATE)){
			if(count==0){
				AdInterstitial.initialize(mActivityContext);
				AdInterstitial.show(mActivityContext);
				mIntertialSharedEditor.putInt(intertialLaunchcount, 1);
				mIntertialSharedEditor.commit();
			}else{
				mIntertialSharedEditor.putInt(intertialLaunchcount,0);
				mIntertialSharedEditor.commit();
				// Opens the list 1.5 s later, passing the key on as the action for its closing
				// broadcast.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent myMainIntent = new Intent(mActivityContext, BackInterstitialActivity.class);
						myMainIntent.putExtra(MyBackBroadCastReciver.CALLING_FROM_KEY, mKey);
						mActivityContext.startActivity(myMainIntent);

					}
				}, 1500);
			}
		}else{
			// Any other key opens the list at once and leaves the counter unchanged.
			Intent myBackIntent = new Intent(mActivityContext, BackInterstitialActivity.class);
			myBackIntent.putExtra(MyBackBroadCastReciver.CALLING_FROM_KEY, mKey);
	    	mActivityContext.startActivity(myBackIntent);
		}
	}

	@Override
	public void mDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must run only once.
		mActivityContext.unregisterReceiver(myReciver);
	}

}
