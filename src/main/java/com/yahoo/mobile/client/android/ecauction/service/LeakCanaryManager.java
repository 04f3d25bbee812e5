/*
 * Supplies LeakCanary's disabled RefWatcher, so watch calls made through it do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.service;

import com.squareup.leakcanary.RefWatcher;

public class LeakCanaryManager {

	public static RefWatcher getRefWatcher(){
		return RefWatcher.DISABLED;
	}

}
