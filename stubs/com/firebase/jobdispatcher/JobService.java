/*
 * Stand-in for Firebase JobDispatcher's job service base class (the library is not served by Maven
 * Central): an Android Service whose scheduled job is started and stopped through the two abstract
 * methods.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
