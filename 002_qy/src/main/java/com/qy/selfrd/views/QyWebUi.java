/*
 * Shows an ad's landing page full screen in a WebView, under a white bar that holds a "×" close
 * control. The constructor stores the ad JSON and id in static fields and hands this class name to
 * the base class's start. createView then builds the layout and the WebView, and onCreate loads
 * the ad's "command" URL. onCreate also installs a client that keeps http(s) links inside the view
 * and opens any other scheme as an external app link. Closing by the bar, or by back when there is
 * no history, reports onClose to the registered listener once.
 */
package com.qy.selfrd.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.Track;
import com.qy.selfrd.Interfaces.RDADKActivity;
import com.qy.selfrd.Utils.AppUtils;
import com.qy.selfrd.Utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class QyWebUi extends RDADKActivity {
    /**
     * Static, so values set through the argument constructor are also seen by instances made with
     * the no-arg constructor.
     */
    private static JSONObject adData;
    private static int advertId = 0;
    private static LinearLayout ui = null;
    /**
     * Listener told when the page is closed. It is cleared after the first onClose so that a
     * second close path does not repeat the call.
     */
    private static QyRDInterface rdInterface = null;
    /**
     * The ad landing URL, read from the "command" key in onCreate and loaded again after an app
     * link is launched.
     */
    private static String url = null;
    private WebView webView;
    private Activity activity;

    public QyWebUi(Activity activity, JSONObject adData, int advertId) {
        QyWebUi.adData = adData;
        QyWebUi.advertId = advertId;
        start(activity);
    }

    public QyWebUi() {
    }

    public void setInter(QyRDInterface instance) {
        rdInterface = instance;
    }

    private void start(Activity activity) {
        super.start(activity, "com.qy.selfrd.views.QyWebUi");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        Intent intent = activity.getIntent();
        if (intent != null) {
            // The intent extra overrides the id given to the constructor, and becomes 0 when the
            // extra is absent.
            advertId = intent.getIntExtra("advertId", 0);
        }
        try {
            // If "command" is missing, url keeps whatever value it held before, which is null if
            // none was ever read.
            url = adData.getString("command");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // webView must already exist at this point, so createView has to run before onCreate.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Set once the first non-http link has been handed to another app. From then on, every
            // link gets the default WebView handling.
            private boolean deeplink = false;

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (deeplink) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // For http(s) links the page is loaded here and the default result is returned as
                // well. For other schemes, the default implementation passes the request on to the
                // String overload below, which handles the app link.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String requestUrl = request.getUrl().toString();
                    if (requestUrl.startsWith("http://") || requestUrl.startsWith("https://")) {
                        view.loadUrl(request.getUrl().toString());
                    }
                    Log.i("WebView", "URL:" + request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("WebView", "URL:" + url);
                if (deeplink) {
                    if (url.contains(".apk")) {

                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    // Returning false lets the WebView carry on with this navigation itself.
                    return false;
                } else {
                    // Set before the launch, so even a failed launch makes later links take the
                    // default handling.
                    deeplink = true;
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // BROWSABLE limits the match to activities that accept links opened from a
                        // browser.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        QyWebUi.this.activity.startActivity(intent);
                        Track.doTrackByType(adData, Track.TYPE_DEEPLINK);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When no app handles the link the start throws, and the "install the
                        // client" toast is shown by a Runnable posted to AppData.handler.
                        AppData.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QyWebUi.this.activity, "请安装客户端!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // Reloads the ad page so the view does not stay on the page that triggered the
                    // link. Returning true stops the WebView from loading the non-http URL itself.
                    webView.loadUrl(QyWebUi.url);
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reapplies the hardware layer set in configWebView each time a page finishes.
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });
    }

    @Override
    public View createView(Activity activity) {
        ui = new LinearLayout(activity);
        webView = new WebView(activity);
        configWebView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The bar's height is 50 dp converted to pixels, while the 40 left margin is in raw
        // pixels.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.getPixelsFromDp(activity, 50));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.leftMargin = 40;
        ui.setLayoutParams(layoutParams);
        ui.setOrientation(LinearLayout.VERTICAL);
        TextView exitButton = new TextView(activity);
        exitButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        exitButton.setLayoutParams(buttonLayoutParams);
        exitButton.setText("×");
        exitButton.setTextSize(40);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose fires at most once per listener. The host activity is then finished
                // whether or not a listener was set.
                if (rdInterface != null) {
                    rdInterface.onClose();
                    rdInterface = null;
                }
                QyWebUi.this.activity.finish();
            }
        });
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.addView(exitButton);
        webView.setLayoutParams(layoutParams);
        ui.addView(linearLayout);
        ui.addView(webView);
        ui.setBackgroundColor(Color.WHITE);
        return ui;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On versions that have this mode, lets http resources load inside https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the page history and consumes the key. Only when no history is left
            // does it report onClose and pass the key on to the base class.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            //没有上一页时按返回键即关闭，同关闭按钮
            if (rdInterface != null) {
                rdInterface.onClose();
                rdInterface = null;
            }
        }
        return super.onKeyDown(keyCode);
    }
}
