package org.fenvavia.ngn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fenvavia.utils.NgnLog;

public class NgnNativeService extends Service{
	private final static String TAG = NgnNativeService.class.getCanonicalName();

	/**
	 * Returning null gives binding clients no interface. This service does nothing beyond logging
	 * its lifecycle calls.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		NgnLog.d(TAG, "onBind()");
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		NgnLog.d(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		NgnLog.d(TAG, "onCreate()");
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		NgnLog.d(TAG, "onStart()");
	}
	
	@Override
	public void onDestroy() {
		NgnLog.d(TAG, "onDestroy()");
		super.onDestroy();
	}
}
