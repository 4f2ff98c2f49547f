package com.selvarex.talk2.host;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The system's side of binding to the app's services (robolectric.properties): a bind reaches
 * the service that runs, or a new one when the last has been destroyed (Host.bind), and the host
 * knows which clients are bound, as Android keeps a service that has stopped itself while one is.
 */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Host.bind(intent, connection);
        return super.bindService(intent, connection, flags);
    }

    @Override
    protected void unbindService(ServiceConnection connection) {
        Host.unbind(connection);
        super.unbindService(connection);
    }
}
