/*
 * Runs each start request on its own background thread. A request must carry action "b". When the
 * user has not agreed and the active network is mobile, the request goes to NetworkChangeActivity;
 * otherwise the service looks up the record by id and fetches its URL up to dtimes + 1 times. A
 * successful fetch fires the record's success tracks once and ends the retries. Each request stops
 * only its own startId, and stopSelf(startId) leaves the service running while a later request is
 * still pending.
 */
package com.ww.ut;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.uniplay.adsdk.report.ReportRule;
import com.uniplay.adsdk.utils.DatabaseUtils;
import com.uniplay.adsdk.utils.Record;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Downloads the URL of a download record into DL_PATH. Extras: action "b", id (the record), isdown (the user
 * already agreed; otherwise on a mobile network NetworkChangeActivity asks first), dtimes (retries).
 */
public class DownloadService extends Service {
    /**
     * Static and set only in onCreate, so it is null until some instance has been created; the
     * tests read it to find the downloaded file.
     */
    public static String DL_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        DL_PATH = new File(getCacheDir(), "download").getPath();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Anything other than action "b" ends this request without work.
        if (intent == null || !"b".equals(intent.getStringExtra("action"))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // -1 when the extra is missing; the record lookup then decides whether anything is
        // fetched.
        final long id = intent.getLongExtra("id", -1);
        // isdown true skips the network check entirely. The id is passed on as a one-element
        // array, the form NetworkChangeActivity reads.
        if (!intent.getBooleanExtra("isdown", false) && isMobile()) {
            Intent ask = new Intent(this, NetworkChangeActivity.class);
            ask.putExtra("ids", new long[]{id});
            ask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ask);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final int dtimes = intent.getIntExtra("dtimes", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Record record = DatabaseUtils.getRecordById(DownloadService.this, id);
                // i runs from 0 to dtimes, so dtimes 2 means at most three attempts; a missing
                // record means none.
                for (int i = 0; record != null && i <= dtimes; i++) {
                    if (download(record.getUrl(), id)) {
                        if (!TextUtils.isEmpty(record.getDownsucc())) {
                            // downsucc holds one track URL per line, so "a\nb" sends two tracks.
                            new ReportRule.Builder().arrayList(new ArrayList<String>(Arrays.asList(record.getDownsucc().split("\n"))))
                                    .build().sendReportTrack();
                        }
                        break;
                    }
                }
                // Reached whether or not any attempt succeeded.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean isMobile() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private boolean download(String url, long id) {
        try {
            String name = Uri.parse(url).getLastPathSegment();
            File dir = new File(DL_PATH);
            dir.mkdirs();
            File file = new File(dir, TextUtils.isEmpty(name) ? id + ".apk" : name);
            // Bytes go to a ".part" file first and are renamed only after the whole body is read,
            // so the final name never points at a partial file.
            File part = new File(dir, file.getName() + ".part");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // getInputStream throws for HTTP error statuses; that lands in the catch and counts as
            // a failed attempt.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                conn.disconnect();
            }
            Log.i("DownloadService", "downloaded " + url + " to " + file);
            // The rename's result is the attempt's result: a failed rename counts as a failed
            // download and leaves the ".part" file behind.
            return part.renameTo(file);
        } catch (Exception e) {
            Log.e("DownloadService", "download " + url + " failed", e);
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is used only through start requests.
        return null;
    }
}
