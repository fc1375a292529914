/*
 * Asks the user, in a non-cancelable dark dialog, whether downloads should continue on a mobile
 * network. Cancel simply finishes. OK shows a toast and, for each record id in the "ids"
 * long-array extra, starts DownloadService with action "b" and isdown set, falling back to
 * gdService when Utils.isServiceExisted does not see DownloadService running. Unlike the landing
 * page, no dtimes value is forwarded, and the activity finishes once every id has been sent.
 */
package com.ww.ut;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.uniplay.adsdk.gdService;
import com.uniplay.adsdk.utils.Utils;

public class NetworkChangeActivity extends android.app.Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before any content is set, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Marked not cancelable, so Back and taps outside do not dismiss it; only the two
            // buttons end the dialog.
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                    .setMessage("您当前在移动网络环境下，是否继续下载?")
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (!isFinishing()) {
                                NetworkChangeActivity.this.finish();
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Utils.showToast(NetworkChangeActivity.this, "继续下载中...请稍候!");
                                // If the "ids" extra is missing, the exception is swallowed by the
                                // outer catch and finish below is not reached.
                                long[] ids = getIntent().getExtras().getLongArray("ids");
                                for (long recordId : ids) {
                                    Intent serviceIntent = new Intent(NetworkChangeActivity.this, DownloadService.class);
                                    serviceIntent.putExtra("action", "b");
                                    serviceIntent.putExtra("id", recordId);
                                    serviceIntent.putExtra("isdown", true);
                                    NetworkChangeActivity.this.startService(serviceIntent);
                                    try {
                                        // The fallback check runs once per id, so each record can
                                        // be sent to gdService separately.
                                        if (!Utils.isServiceExisted(NetworkChangeActivity.this, DownloadService.class.getName())) {
                                            Intent intent = new Intent(NetworkChangeActivity.this.getApplicationContext(), gdService.class);
                                            intent.putExtra("action", "b");
                                            intent.putExtra("id", recordId);
                                            intent.putExtra("isdown", true);
                                            NetworkChangeActivity.this.startService(intent);
                                        }
                                    } catch (Throwable e) {
                                        Log.d(this.getClass().getName(), "start download err.", e);
                                    }
                                }
                                // Finishing only after the loop ensures every id has been handed
                                // to a service first.
                                if (!isFinishing()) {
                                    NetworkChangeActivity.this.finish();
                                }
                            } catch (Throwable t) {
                            }
                        }
                    })
                    .create().show();
        } catch (Throwable t) {
        }
    }
}
