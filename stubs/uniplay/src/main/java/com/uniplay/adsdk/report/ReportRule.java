// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): sends an ad's track URLs by HTTP GET, with their click macros filled.
package com.uniplay.adsdk.report;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.joomob.listener.OnSendReportListener;
import com.uniplay.adsdk.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ReportRule {
    private final Builder b;

    private ReportRule(Builder b) {
        this.b = b;
    }

    public void sendReportTrack() {
        final ArrayList<String> urls = b.urls == null ? new ArrayList<String>() : new ArrayList<String>(b.urls);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String track : urls) {
                    // a trailing "@@" marks a URL kept for a retry; it is sent without the mark
                    final String url = track.endsWith("@@") ? track.substring(0, track.length() - 2) : track;
                    String send = url;
                    if (b.xy) send = Utils.replaceXY(send, b.dx, b.dy, b.ux, b.uy, "ReportRule");
                    if (b.clickId != null && !b.clickId.isEmpty()) send = send.replace("__CLICK_ID__", b.clickId);
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(send).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        int code = conn.getResponseCode();
                        conn.disconnect();
                        Log.d("ReportRule", "track " + b.typeId + " " + send + " -> " + code);
                        if (code < 400 && b.listener != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    b.listener.onSuccess(url);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.d("ReportRule", "track " + b.typeId + " " + send + " failed: " + e);
                    }
                }
            }
        }).start();
    }

    public static class Builder {
        private ArrayList<String> urls;
        private int typeId;
        private boolean xy;
        private float dx, dy, ux, uy;
        private String clickId;
        private OnSendReportListener listener;

        public Builder setIsfxy(int isfxy) {
            return this;
        }

        public Builder arrayList(ArrayList<String> urls) {
            this.urls = urls;
            return this;
        }

        public Builder sendTypeId(int typeId) {
            this.typeId = typeId;
            return this;
        }

        public Builder change_WH(String rightWH, String errorWH, String location) {
            return this;
        }

        public Builder clickXY(float dx, float dy, float ux, float uy) {
            this.xy = true;
            this.dx = dx;
            this.dy = dy;
            this.ux = ux;
            this.uy = uy;
            return this;
        }

        public Builder currentPosition(int seconds) {
            return this;
        }

        public Builder setGdtClickId(String clickId) {
            this.clickId = clickId;
            return this;
        }

        public Builder setRequestListener(OnSendReportListener listener) {
            this.listener = listener;
            return this;
        }

        public ReportRule build() {
            return new ReportRule(this);
        }
    }
}
