/*
 * Restarts an activity from a bound service. The activity binds, gets the MyBinder from onBind and
 * calls startRestart with itself and its connection. That call unbinds, launches a new instance of
 * the same activity class and stops the service.
 */
package com.LWService.cm;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by MainActivity.Restart; once the activity has finished, it starts the activity anew.
 */
public class LWService extends Service {

	private final MyBinder binder = new MyBinder();

	public class MyBinder extends Binder {

		/** Unbinds the connection, starts the activity's class anew and stops the service. */
		public void startRestart(Activity activity, ServiceConnection connection) {
			// Unbinding comes first, so the activity no longer holds a binding when stopSelf runs.
			activity.unbindService(connection);
			Intent intent = new Intent(activity, activity.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
