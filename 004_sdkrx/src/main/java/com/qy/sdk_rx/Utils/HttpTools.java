/*
 * Runs HTTP requests and file downloads for the SDK, each on a new background thread, and reports
 * results through callbacks that are invoked on that worker thread. GET requests turn a JSON
 * object into query parameters with toGetSplice. POST requests add the SDK version and device id
 * to the JSON body, AES-encrypt it with KD.AES_KEY and decrypt the reply. A POST that times out is
 * retried once, tracked per body object in timeoutRetries. Downloads skip URLs already listed in
 * downloadCache, write to a temporary file under downloadPath before renaming it, and retry on
 * failure using a counter shared by every download.
 */
package com.qy.sdk_rx.Utils;

import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.KD;
import com.qy.sdk_rx.Interfaces.DownloadInterface;
import com.qy.sdk_rx.Interfaces.HttpInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTools {

    private final static String TAG = HttpTools.class.getName();
    /**
     * Evaluated when the class is first loaded, so AppData.application must already be set by
     * then; a null application throws during class initialization.
     */
    public static String downloadPath = AppData.application.getFilesDir() + "/plugs2/";
    private static HttpTools instance;

    /**
     * One counter for all downloads, not one per URL: a success anywhere resets it, and failures
     * of different files add to the same count.
     */
    private static int downloadRetries = 0;

    private HttpTools() {
    }

    /**
     * Creates the single instance on the first call and returns it afterwards; the log line shows
     * whether AppData.application is set yet.
     */
    public static HttpTools init() {
        Log.i("httptools","application:"+AppData.application);
        if (instance == null) {
            instance = new HttpTools();
        }
        return instance;
    }

    public boolean isNet = true;

    public void httpGet(final String url, final JSONObject body, final HttpInterface networkInterface) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //创建URL对象
                try {
                    URL myURL = new URL(url + "&" + toGetSplice(body));
                    //创建Http连接对象
                    HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
                    System.out.println(url + "&" + toGetSplice(body));
                    //取得输入流
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    conn.connect();
                    //逐行读取响应内容
                    String line = "";
                    String result = "";
                    while ((line = br.readLine()) != null) {
                        result = result + line;
                    }
                    br.close();
                    if (networkInterface != null)
                        networkInterface.httpGetData(result, conn.getResponseCode());
                    Log.i(TAG + "[" + url + "]", "body:" + result + " (" + conn.getResponseCode() + ")");

                } catch (Exception e) {
                    e.printStackTrace();
                    if (networkInterface != null)
                        networkInterface.httpError(e);
                    Log.e(TAG, url + "\n" + e);
                }
            }
        });
        thread.start();
    }

    /**
     * Keyed by the body object itself; a retry passes the same body instance, so its entry is
     * found again.
     */
    private Map<JSONObject,Integer> timeoutRetries = Collections.synchronizedMap(new HashMap<>());

    /**
     * The network and status -2 checks call httpError directly, without a null check and before
     * any thread starts, so networkInterface must not be null here. The caller's body is modified
     * in place, and a retry puts the same two keys again.
     */
    public void httpPost(final String url, final JSONObject body, final HttpInterface networkInterface) {
        if (!AppUtils.checkNet()) {
            networkInterface.httpError(new ConnectException("网络连接错误"));
            return;
        } else if (AppData.adBean.getStatus() == -2) {
            networkInterface.httpError(new ConnectException("SDK停止运行"));
            return;
        }
        String sdkversion = AppUtils.getSDKVersion();
        try {
            if(sdkversion != null){
                body.put("qySdkVersion",sdkversion);
            }
            body.put("androidId", AppUtils.getAndroidId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Thread thread = new Thread(new Runnable() {//开启线程
            @Override
            public void run() {
                String result = "";//响应内容
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();//连接地址
                    conn.setRequestMethod("POST");//以Post形式进行连接
                    conn.setDoOutput(true);//允许输出
                    conn.setDoInput(true);//允许输入
                    // If either limit expires, a SocketTimeoutException is raised and the request
                    // takes the single-retry path below.
                    conn.setConnectTimeout(5000);//连接超时
                    conn.setReadTimeout(10000);//读取超时
                    conn.addRequestProperty("Connection","keep-alive");//请求属性 保持连接
                    OutputStream os=conn.getOutputStream();//获取写入到链接的ouputstream对象
                    // The whole JSON text is encrypted as one string and sent with the default
                    // charset. The reply lines are joined and decrypted with the same key, so the
                    // response must be ciphertext only.
                    String encryptedBody =(AESUtils.aesEncrypt(body.toString(), KD.AES_KEY));
                    os.write(encryptedBody.getBytes());//写入传送的数据 参数部分
                    os.flush();//回响缓冲区（清空），把信息输出给实际的设备
                    os.close();//关闭输出流
                    String line = "";//每次读取的结果
                    //获取来源于服务器的响应内容输入流
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while((line = br.readLine())!=null){//直至无响应时为止，读取输入流内容，也就是服务器端响应内容
                        result += line;
                    }
                    br.close();
                    result = (AESUtils.aesDecrypt(result, KD.AES_KEY));
                    Log.i(TAG,"[域名]" + url + " = [body]" + body.toString() + " -> [接收] " + result);
                    String finalResult = result;
                    // Only the log message is posted to AppData.handler; networkInterface is still
                    // called on this worker thread.
                    AppData.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShellTools.init().send(ShellTools.httpLogMsg, HttpTools.class,
                                     "[域名]" + url + " = [body]" + body.toString() + " -> [接收] " + finalResult);
                        }
                    });

                    // Clearing the marker after success lets a later request with the same body
                    // object get its own retry.
                    if (timeoutRetries.containsKey(body)) {
                        timeoutRetries.remove(body);
                    }
                    if (networkInterface != null) {
                        networkInterface.httpGetData(result, conn.getResponseCode());
                    }
                    conn.disconnect();//断开连接
                } catch (SocketTimeoutException e) {
                    Log.e(TAG, url + "\n传参:" + body.toString() + "\n密文：" + result + "\n" + e);
                    //当遇到一次超时将在重试一次，超过两次则抛出异常
                    synchronized (HttpTools.this) {
                        if (!timeoutRetries.containsKey(body)) {
                            timeoutRetries.put(body, 0);
                        }
                        if (timeoutRetries.get(body) != null && timeoutRetries.get(body) == 0) {
                            timeoutRetries.put(body, 1);
                            httpPost(url, body, networkInterface);
                        } else if (networkInterface != null) {
                            networkInterface.httpError(e);
                        }
                    }
                } catch (ConnectException e) {
                    e.printStackTrace();
                    if (networkInterface != null)
                        networkInterface.httpError(e);
                } catch (ProtocolException e) {
                    if (networkInterface != null)
                        networkInterface.httpError(e);
                } catch (MalformedURLException e) {
                    if (networkInterface != null)
                        networkInterface.httpError(e);
                } catch (IOException e) {
                    if (networkInterface != null)
                        networkInterface.httpError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    networkInterface.httpError(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();//开启线程
    }

    //拼接请求地址，转换
    public String toGetSplice(JSONObject jsonbody) {
        String splice = "";
        if (jsonbody == null)
            return splice;
        if (jsonbody.toString().equals("{}"))
            return splice;
        for (Iterator iterator = jsonbody.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            try {
                splice = splice + "&" + key + "=" + jsonbody.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    splice = splice + "&" + URLEncoder.encode(key, "UTF-8") + "=";
                } catch (Exception e1) {
                    splice = splice + "&" + key + "=";
                }
            }
        }

        // substring(1) removes the "&" placed before the first pair.
        return splice.substring(1, splice.length()).replaceAll(" ", "");
    }

    /**
     * Holds the URLs that have a download in progress. A URL is removed in finally after each
     * attempt, whether it succeeded or failed.
     */
    static Set<String> downloadCache = Collections.synchronizedSet(new HashSet<String>());

    public static  synchronized void download(final String urls, final String savename) {
        download(urls,savename,null);
    }

    /**
     * Static synchronization makes the contains/add pair atomic, while the transfer runs outside
     * the lock. A second request for a URL that is in progress is dropped, and its
     * downloadInterface is never called.
     */
    public static  synchronized void download(final String urls, final String savename, final DownloadInterface downloadInterface) {
        if (downloadCache.contains(urls)) {
            return;
        }
        downloadCache.add(urls);
        Thread thread = new Thread(new Runnable() {//开启线程
            @Override
            public void run() {
                File tmpFile = null;
                boolean retry = false;
                try {
                    File path = new File(downloadPath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    Log.i(TAG, "下载文件:" + urls + " 保存文件:" + savename);
                    URL url = new URL(urls);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream is = conn.getInputStream();

                    // The target file is replaced only after the whole body has been read into
                    // "<savename>_tmp.tmp". A failed attempt deletes the temp file and leaves any
                    // earlier file untouched.
                    tmpFile = new File(downloadPath + savename + "_tmp.tmp");
                    tmpFile.createNewFile();
                    Log.i(HttpTools.class, "临时保存文件:" + tmpFile.getAbsolutePath());

                    OutputStream os = new FileOutputStream(tmpFile);

                    byte[] buf = new byte[1024];
                    int len;

                    // Copies in 1 KB chunks until read returns -1; a read of 0 also ends the loop.
                    while ((len = is.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }

                    os.close();
                    is.close();

                    File file = new File(downloadPath + savename);
                    if (file.exists()) {
                        file.delete();
                    }
                    tmpFile.renameTo(file);
                    downloadRetries = 0;

                    Log.i(HttpTools.class, "实际保存：" + file.getAbsolutePath() + " " + file.getName());
                    // downloadInterface is notified only on success; failures never call it.
                    Log.toast(AppData.application, "下载完成，重启生效");
                    if(downloadInterface != null)
                        downloadInterface.DownloadOver();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (tmpFile != null) {
                        tmpFile.delete();
                    }
                    // Starting from 0, failures one to three each increment the count and set
                    // retry. The fourth failure resets the count to 0 and stops, so there are at
                    // most four attempts.
                    synchronized (HttpTools.class) {
                        if (downloadRetries < 3) {
                            downloadRetries++;
                            retry = true;
                        } else {
                            downloadRetries = 0;
                        }
                    }
                } finally {
                    downloadCache.remove(urls);
                }
                // 重试须在移出下载缓存之后，否则会被视为正在下载而跳过
                if (retry) {
                    // Starts a fresh thread, so retries do not nest on this thread's stack.
                    download(urls, savename,downloadInterface);
                }
            }
        });
        thread.start();//开启线程
    }
}
