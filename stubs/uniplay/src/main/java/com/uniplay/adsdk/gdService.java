// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): its own download service, not rebuilt; com.ww.ut.DownloadService downloads.
package com.uniplay.adsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class gdService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
