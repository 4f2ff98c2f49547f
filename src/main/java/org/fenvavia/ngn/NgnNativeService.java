/*
 * Android service that only logs its lifecycle callbacks under its canonical class name. onBind
 * returns null, so clients that bind to it receive no binder.
 */
package org.fenvavia.ngn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import android.util.Log;

public class NgnNativeService extends Service{
	private final static String TAG = NgnNativeService.class.getCanonicalName();

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind()");
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		Log.d(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate()");
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(TAG, "onStart()");
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}
}
