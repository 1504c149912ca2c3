/*
 * Keeps RestDataService and SocketIOService bound through a reference count. The first
 * acquireBinding binds both with BIND_AUTO_CREATE, and the release that brings the count back to
 * zero unbinds and stops both. Callers must pair each acquireBinding with one releaseBinding,
 * because any extra acquire keeps the services bound. The connection callbacks are empty, so
 * binding here only creates the services and keeps them running, and no binder is used.
 */
package com.obvomex.ObvoMex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvomex.ObvoMex.data.RestDataService;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.utils.logs.L;

import java.util.concurrent.atomic.AtomicInteger;

public class ServiceManager
{
    private final static String TAG = ServiceManager.class.getSimpleName();
    private Context context;
    /**
     * Counts outstanding acquireBinding calls that have not yet been released.
     */
    private final AtomicInteger mServicesBoundCount = new AtomicInteger();
    /**
     * This is set on the first bind and cleared on unbind, so a later release without a new
     * acquire does not unbind connections that are no longer bound.
     */
    private boolean mBound;
    /**
     * Both connections ignore their callbacks, so nothing in this class reacts to a service
     * connecting or dropping.
     */
    private ServiceConnection mSocketIOServiceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {

        }

        public void onServiceDisconnected(ComponentName className)
        {

        }
    };
    private ServiceConnection mRestDataServiceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {

        }

        public void onServiceDisconnected(ComponentName className)
        {

        }
    };

    public ServiceManager(Context applicationContext)
    {
        this.context = applicationContext;
    }

    /**
     * Empty; in this class the services are created by the first acquireBinding.
     */
    public void startServices()
    {
    }

    public void acquireBinding()
    {
        // Only the step from 0 to 1 binds: after two acquires the count is 2 but each service is
        // bound once.
        if (mServicesBoundCount.incrementAndGet() == 1)
        {
            context.bindService(new Intent(context, RestDataService.class),
                    mRestDataServiceConnection, Context.BIND_AUTO_CREATE);

            context.bindService(new Intent(context, SocketIOService.class),
                    mSocketIOServiceConnection, Context.BIND_AUTO_CREATE);

            mBound = true;
        }
    }

    public void releaseBinding()
    {
        // When the count is already 0, the short-circuit skips the decrement, so it never goes
        // below zero. Otherwise only the step from 1 to 0 unbinds: with two acquires, the second
        // release does the unbinding.
        if (mServicesBoundCount.get() == 0 || mServicesBoundCount.decrementAndGet() == 0)
        {
            if (mBound)
            {
                L.d(TAG, "stopping restDataServiceConnection");
                context.unbindService(mRestDataServiceConnection);
                // stopService follows unbindService, so a service that was also started is stopped
                // as well as unbound.
                context.stopService(new Intent(context, RestDataService.class));

                L.d(TAG, "stopping socketioServiceConnection");
                context.unbindService(mSocketIOServiceConnection);
                context.stopService(new Intent(context, SocketIOService.class));
                mBound = false;
            }
        }
    }
}
