/*
 * Network layer for the SDK: GET and POST with callbacks, query-string building, and file
 * download. Each request opens its own HttpURLConnection on a new Thread, so HttpInterface and
 * DownloadInterface callbacks run on that worker thread, not the caller's. POST bodies are
 * encrypted with AESUtils and KD.AES_KEY before sending, and the reply is decrypted with the same
 * key. Instances come from init(), which hands out one shared object whose isNet flag changes how
 * later posts check connectivity.
 */
package com.qy.selfrd.Utils;

import android.text.TextUtils;

import com.qy.selfrd.Datas.AppData;
import com.qy.selfrd.Datas.KD;
import com.qy.selfrd.Interfaces.DownloadInterface;
import com.qy.selfrd.Interfaces.HttpInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTools{
    private static HttpTools instance;
    private static final String TAG = HttpTools.class.getName();
    /**
     * Computed once when the class is first loaded, so AppData.context must be set before anything
     * touches HttpTools. Downloads given a bare file name land in this directory.
     */
    public static String downloadPath = AppData.context.getFilesDir()+"/plugs/";

    private HttpTools(){

    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static HttpTools init(){
        if(instance == null){
            instance = new HttpTools();
        }
        return instance;
    }

    /**
     * Runs asynchronously, appending the query from toGetSplice only when it is non-empty.
     * networkInterface must be non-null, because both the success and error paths call it without
     * checking.
     */
    public void httpGet(String url, JSONObject json, HttpInterface networkInterface, Map<String,String> headers){
        Log.i(TAG,url+"?"+toGetSplice(json));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String query = toGetSplice(json);
                    HttpURLConnection connection = (HttpURLConnection)new URL(url + (TextUtils.isEmpty(query)?"":"?"+query)).openConnection();
                    connection.addRequestProperty("Connection","keep-alive");
                    if(headers!=null && headers.size() > 0){
                        Set<String> keys = headers.keySet();
                        for(String key : keys){
                            connection.setRequestProperty(key,headers.get(key));
                        }
                    }

                    connection.connect();
                    int code = connection.getResponseCode();
                    Log.i("状态码",url+","+code);
                    // Any 30x status with a Location header is followed by a new asynchronous GET.
                    // A relative location is resolved against the current URL, so "/b" on a
                    // request to "/a" keeps the same scheme and host. json is passed as null
                    // because the redirect target carries its own query, and the chain has no hop
                    // limit.
                    if(String.valueOf(code).startsWith("30")){
                        String urlRedirect = connection.getHeaderField("Location");
                        if(!TextUtils.isEmpty(urlRedirect)){
                            Log.i("HTTP","::redirect>"+urlRedirect);
                            if(!urlRedirect.startsWith("http")){
                                URL baseUrl = new URL(url);
                                urlRedirect = new URL(baseUrl, urlRedirect).toString();
                            }
                            connection.disconnect();
                            httpGet(urlRedirect,null,networkInterface,headers);
                            return;
                        }
                    }
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String body = "",temp;
                    // readLine strips line breaks, so a multi-line body arrives as one joined
                    // string.
                    while ((temp=bufferedReader.readLine()) != null){
                        body += temp;
                    }
                    bufferedReader.close();

                    networkInterface.httpGetData(body,code);
                    Log.i(TAG+"["+url+"]","body:"+body+" ("+code+")");
                } catch (Exception e) {
                    e.printStackTrace();
                    networkInterface.httpError(e);
                    Log.e(TAG,url+"\n"+e);
                }
            }
        }).start();
    }
    /**
     * Starts true and becomes false after a connection failure whose message contains "Failed to
     * connect to". While it is false, the checkNet guard below is skipped and every post is
     * attempted over the network.
     */
    public boolean isNet = true;
    public void httpPost(final String url,final JSONObject body, final HttpInterface networkInterface) {
        // With isNet true and no active network, the error callback runs at once on the calling
        // thread, so networkInterface must be non-null in this case.
        if(!AppUtils.checkNet() && isNet){
            networkInterface.httpError(new RuntimeException("网络连接错误"));
        }else{
            try {
                // Mutates the caller's JSONObject by adding androidId before it is encrypted.
                body.put("androidId",AppUtils.getAndroidId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = "";
                    try {
                        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.addRequestProperty("Connection","keep-alive");
                        // Only the connect timeout is set; reads use the connection's default.
                        connection.setConnectTimeout(10000);

                        OutputStream outputStream = connection.getOutputStream();
                        String aesEncrypt = AESUtils.aesEncrypt(body.toString(), KD.AES_KEY);
                        outputStream.write(aesEncrypt.getBytes());

                        outputStream.flush();
                        outputStream.close();

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String temp;
                        while ((temp = bufferedReader.readLine()) !=null){
                            response += temp;
                        }
                        // The whole reply is decrypted as one string after its lines are joined. A
                        // decryption failure goes to the catch and is reported through httpError.
                        response = AESUtils.aesDecrypt(response, KD.AES_KEY);
                        Log.i(TAG,"[域名]"+url+" = [body]"+body.toString()+" -> [接收] "+ response);

                        if(networkInterface!=null){
                            // The status code is read only after the body. A 4xx or 5xx reply
                            // makes getInputStream throw, so such replies reach httpError instead
                            // of this callback.
                            networkInterface.httpGetData(response,connection.getResponseCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG+"ERROR","[域名]"+url+" = [body]"+body.toString());
                        try{
                            if(e.getMessage()!=null && e.getMessage().contains("Failed to connect to")){
                                isNet = false;
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        if(networkInterface!=null){
                            networkInterface.httpError(e);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Joins every key as key=value with '&' in the JSONObject's iteration order, without
     * URL-encoding values, then drops the leading '&' and removes all spaces. For example,
     * {"a":1,"b":"x y"} becomes "a=1&b=xy". Null or empty input gives "".
     */
    public static String toGetSplice(JSONObject json) {
        String query = "";
        if(json!=null && !json.toString().equals("{}")){
            Iterator<String> keys = json.keys();
            while (keys.hasNext()){
                String key = keys.next();
                try {
                    query += "&" + key + "=" + json.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        query += "&" + URLEncoder.encode(key, "UTF-8") + "=";
                    } catch (Exception e1){
                        query += "&" + key + "=";
                    }
                }
            }
            query = query.substring(1,query.length()).replaceAll(" ","");
        }

        return query;
    }

    /**
     * One counter shared by every download, reset to 0 on success or after giving up.
     */
    private static final AtomicInteger retryCount = new AtomicInteger();
    public static synchronized void download(final String url,final String saveName){
        download(url,saveName,null);
    }

    /**
     * synchronized covers only starting the worker thread, not the transfer, so several downloads
     * can run at once and share retryCount.
     */
    public static synchronized void download(final String url,final String saveName,final DownloadInterface downloadInterface){
        // In a Java regex, \n matches a newline character, so any newlines are removed from the
        // URL.
        final String downloadUrl = url.replaceAll("\\n","");
        Log.i("HTTP","下载地址:!!!"+downloadUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file =null;
                File tempFile = null;
                try {
                    File dir = new File(downloadPath);
                    if(!dir.exists())dir.mkdirs();

                    // A saveName containing "/" is used as a full path; otherwise it is placed
                    // under downloadPath. The temp file follows the same rule with "_tmp.tmp"
                    // appended.
                    if(saveName.contains("/")){
                        file = new File(saveName);
                    }else {
                        file = new File(downloadPath+saveName);
                    }
                    Log.i(TAG,"下载文件:"+ downloadUrl +" 保存文件:"+saveName);
                    HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(downloadUrl).openConnection();
                    Log.i(TAG,"获取到网络请求："+httpURLConnection.getResponseCode());

                    InputStream inputStream = httpURLConnection.getInputStream();
                    if(saveName.contains("/")){
                        tempFile = new File(saveName+"_tmp"+ ".tmp");
                    }else{
                        tempFile = new File(downloadPath+saveName+ "_tmp" + ".tmp");
                    }
                    Log.i("文件大小",file.length()+"  "+httpURLConnection.getContentLength());
                    // Skips the transfer when a file of exactly the Content-Length already exists.
                    // When the length is unknown (-1), this never matches and the file is fetched
                    // again.
                    if(file.exists() && file.length()==httpURLConnection.getContentLength()){
                        Log.i(HttpTools.class,"文件已存在，不再下载");
                        if(downloadInterface!=null){
                            downloadInterface.over();
                        }

                        httpURLConnection.disconnect();
                        return;
                    }else{
                        tempFile.createNewFile();
                        Log.i(HttpTools.class,"临时保存文件:"+tempFile.getAbsolutePath());
                    }



                    // try-with-resources closes both streams even when the copy fails, before the
                    // outer catch deletes the temp file.
                    try (InputStream input = inputStream; OutputStream outputStream = new FileOutputStream(tempFile)) {

                        byte[] bytes = new byte[1024];
                        int count = 0;
                        while ((count=input.read(bytes))>0){
                            outputStream.write(bytes,0,count);
                        }
                    }
                    // Data goes to the temp file first and is renamed only after the copy
                    // finishes, so a partial transfer never replaces the target. The result of
                    // renameTo is not checked.
                    tempFile.renameTo(file);
                    httpURLConnection.disconnect();
                    Log.i(HttpTools.class,"实际保存："+file.getAbsolutePath()+" "+file.getName());
                    retryCount.set(0);
                    if(downloadInterface!=null){
                        downloadInterface.over();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(tempFile!=null){
                        tempFile.delete();
                    }

                    // getAndIncrement returns the old value, so counts 0, 1 and 2 each start a
                    // retry. That gives up to four attempts in all before error() is called once.
                    if(retryCount.getAndIncrement() < 3){
                        download(downloadUrl, saveName,downloadInterface);
                    }else{
                        retryCount.set(0);
                        if(downloadInterface!=null){
                            downloadInterface.error();
                        }
                    }
                }
            }
        }).start();
    }
}
