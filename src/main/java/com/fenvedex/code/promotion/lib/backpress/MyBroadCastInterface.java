/*
 * Contract for launching promotions by state key and releasing them afterwards.
 */
package com.fenvedex.code.promotion.lib.backpress;

public interface MyBroadCastInterface {

		public void mLaunch(String Key);
		public void mDestroy();
		
}
