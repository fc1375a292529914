// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): runs an HTTP GET, parses the answer, calls back on the main thread.
package com.uniplay.adsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.uniplay.adsdk.parser.GdtParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static void AddTaskToQueueHead(final String url, final int taskId, final GdtParser parser, final TaskEntity.OnResultListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TaskEntity task = new TaskEntity();
                task.taskId = taskId;
                boolean ok = false;
                try {
                    task.outObject = parser.parse(get(url));
                    ok = true;
                } catch (Exception e) {
                    task.outObject = e;
                }
                final boolean result = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) listener.onResult(task);
                        else listener.onError(task);
                    }
                });
            }
        }).start();
    }

    static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
