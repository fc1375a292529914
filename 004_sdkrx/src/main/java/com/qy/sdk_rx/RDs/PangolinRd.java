/*
 * Loads the Pangolin ad SDK (com.bytedance.sdk.openadsdk) at run time and drives each of its ad
 * formats through reflection. Each load call first runs loadCsjDex, which uses the SDK classes if
 * the host already has them; otherwise it appends a plugin apk's dex to the host class loader,
 * adds the apk to the contexts' AssetManagers and calls initSdk once an app id is configured.
 * isCsjResourceLoadSuccess then checks that an SDK layout resolves, and getAdSlot builds the SDK
 * AdSlot and TTAdNative from an AdSlotBuilder. The load call passes an AdInterface listener whose
 * AdLoadSuccess callback stores the loaded ad in adObject, and the matching show call later
 * attaches an interaction listener to that object and displays it. Static flags and caches stop
 * class injection, resource injection and SDK init from being repeated within the process.
 */
package com.qy.sdk_rx.RDs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.ADEnum;
import com.qy.sdk_rx.Datas.AdApis.PangolinApi;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Datas.NativeObject;
import com.qy.sdk_rx.Interfaces.Rd;
import com.qy.sdk_rx.Utils.ADUpload;
import com.qy.sdk_rx.Utils.AdInterface;
import com.qy.sdk_rx.Utils.AppUtils;
import com.qy.sdk_rx.Utils.Log;
import com.qy.sdk_rx.Utils.Utils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance keeps the last loaded ad in a single adObject field shared by every format, so a
 * show call expects the matching load to be the most recent one on this instance. The SDK manager,
 * loading flags and caches are static and so are shared by all instances.
 */
public class PangolinRd extends Rd {

    public static boolean notSdk = false;
    private static float density;
    /**
     * Set only while loadOpen makes its one retry, so a failure inside that retry reports an error
     * instead of recursing again.
     */
    private static boolean init = false;
    /**
     * 是否加载了穿山甲的dex
     */
    static boolean hasloadcsjdex = false;
    /**
     * Prefix of extracted plugin files and the preferences key for the asset's MD5.
     * readFileFromAsset names its output csc_<version>.apk and deletes any other file in the
     * plugin dir whose name starts with this prefix.
     */
    static final String assetFileName = "csc";
    static File csj = null;
    /**
     * TTAdManager returned by TTAdSdk.init. getAdSlot needs it to create TTAdNative, so every slot
     * build fails until initSdk has succeeded.
     */
    private static Object ttAdManager;
    /**
     * 是否已经初始化
     */
    static boolean hasinitsdk = false;
    /**
     * Whether the application context's AssetManager already has the plugin path; set once so
     * isCsjResourceLoadSuccess does not add it again for every activity.
     */
    static boolean hasAddApplicationContext = false;
    /**
     * Contexts whose AssetManager already has the plugin path added. Weak references let cached
     * activities still be collected.
     */
    static HashSet<WeakReference<Context>> ctxCache = new HashSet<>();
    /**
     * Canonical apk paths already appended to the host class loader by loadApk2Path; appending a
     * path a second time would add its dex elements twice.
     */
    static HashSet<String> apkPathCache = new HashSet<>();

    /**
     * Big-endian, with the most significant byte first: 0x01020304 gives {1, 2, 3, 4}. byte2int
     * reverses it.
     */
    static byte[] int2byte(int val) {
        byte[] b4 = new byte[4];
        for (int i = 0; i < b4.length; i++)
            b4[b4.length - i - 1] = (byte) ((val >> i * 8) & 0xff);
        return b4;
    }

    /**
     * Folds the bytes in order as big-endian, so {1, 2, 3, 4} gives 0x01020304. With more than
     * four bytes, only the last four survive the shifts.
     */
    static int byte2int(byte[] b4) {
        int val = 0;

        for (int i = 0; i < b4.length; i++) {
            //noinspection PointlessBitwiseExpression
            val = (val << 8) + (b4[i] & 0xff);
        }
        return val;
    }

    /**
     * **加载asset下的文件**
     */
    File readFileFromAsset(Context ctx, String filename, File dir) {

        // Copies an asset into dir as csc_<version>.apk, strips the optional header and undoes its
        // encoding, stores the MD5 of the raw asset bytes under key csc in preferences xy_config,
        // and deletes other csc files. If the target name already exists, copying stops at once
        // and no MD5 is stored. It returns the target file, or null if an exception occurs before
        // the file is named; exceptions are logged, not thrown.
        File savefile = null;
        Log.i("core " + this, "read asset " + filename);
        try {
            //如果文件夹不存在则创建
            if (!dir.isDirectory()) {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up later when the output stream opens.
                dir.mkdirs();
            }
            //获取Asset下文件的本地输入流
            InputStream input = ctx.getAssets().open(filename);
            //指定缓存大小
            byte[] read = new byte[8192];
            //指定本地流
            FileOutputStream fos = null;
            // idfile marks the first chunk, the only one where the header is parsed. encode
            // records whether the remaining bytes must be XOR-decoded.
            boolean idfile = true;
            boolean encode = false;
            // csjVersion stays 0 unless the header carries a version, which gives the name
            // csc_0.apk.
            int len, csjVersion = 0;
            MessageDigest digest = null;
            // A read can return fewer than 8192 bytes, so len bounds every use of the buffer. The
            // loop ends at end of stream, when read returns -1.
            while ((len = input.read(read)) > 0) {
                int offset = 0;
                // The header is looked for only in the first chunk, so all of its up to 12 bytes
                // must arrive in that first read.
                if (idfile) {
                    idfile = false;
                    // 文件头: 加密标志(4字节), 可选的版本标志(4字节)和版本号(4字节)
                    try {
                        int version = 0;
                        for (int i = 0; i < 4; i++) {
                            // Reads bytes 0 to 3 big-endian, the same computation as byte2int.
                            version += (read[i] & 0xff) << (3 - i) * 8;
                        }
                        // Example: with the flag present, the version flag present and version
                        // bytes {0, 0, 0, 5}, offset ends at 12 and the file is named csc_5.apk.
                        // Only bytes from index 12 of this first chunk are decoded and written.
                        // Without the flag, offset stays 0.
                        if (version == ENCODED_FILE_HEADER_FLAG) {
                            encode = true;
                            offset += 4;

                            byte[] b4 = new byte[4];
                            for (int i = 0; i < 4; i++) {
                                b4[i] = read[offset + i];
                            }

                            int ver_flag = byte2int(b4);
                            Log.i("core", "csj version flag :" + ver_flag);
                            if (ver_flag == VERSION_FLAG) {
                                offset += 4;

                                for (int i = 0; i < 4; i++) {
                                    b4[i] = read[offset + i];
                                }
                                csjVersion = byte2int(b4);
                                offset += 4;
                            }


                            Log.i("core " + this, "is encode file, assetVersion:" + csjVersion);
                        } else {
                            Log.i("core " + this, "is not encode file");
                        }
                    } catch (Exception e) {
                    }
                }
                // The output name depends on the version in the header, so it can only be chosen
                // after the first chunk. An existing file with that name counts as already
                // extracted, and the loop stops before fos is opened.
                if (savefile == null) {
                    savefile = new File(dir, assetFileName + "_" + csjVersion + ".apk");
                    Log.i("core", "csj apk:" + savefile);
                    if (savefile.exists()) {
                        break;
                    } else {
                        fos = new FileOutputStream(savefile);
                    }
                }

                // The digest covers every byte as read, header included and before decoding, so
                // the stored MD5 is that of the asset, not of the written apk.
                if (digest == null)
                    digest = MessageDigest.getInstance("md5");
                digest.update(read, 0, len);

                // 异或解码
                if (encode) {
                    // XOR with 0x12 is its own inverse. It only touches bytes from offset on, so
                    // header bytes are neither decoded nor written.
                    for (int i = offset; i < len; i++) {
                        read[i] = (byte) ((read[i] & 0xff) ^ 0x12);
                    }
                }
                // On the first chunk offset skips the header; later chunks are written whole,
                // since offset restarts at 0 for each chunk.
                fos.write(read, offset, len - offset);
            }

            //关闭
            input.close();
            //关闭文件流
            if (null != fos)
                fos.close();

            if (digest != null) {
                byte[] cpDigest = digest.digest();
                BigInteger bi = new BigInteger(1, cpDigest);
                // BigInteger.toString(16) drops leading zeros, so the hex string can be shorter
                // than 32 characters.
                String plgmd5 = bi.toString(16);
                // commit writes synchronously, so the value is on disk before the method goes on.
                ctx.getSharedPreferences("xy_config", Context.MODE_PRIVATE).edit().putString(assetFileName, plgmd5).commit();
            }

            // Keeps only the file just named: any other file in dir that begins with csc, such as
            // an extract of another version, is deleted. This also runs when an existing file
            // stopped the copy.
            File[] csjs = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return s.startsWith(assetFileName);
                }
            });
            if (csjs == null)
                return savefile;

            for (File f : csjs) {
                if (!f.getName().equals(savefile.getName())) {
                    Log.i("core ", "csj delete old file:" + f);
                    f.delete();
                }
            }
        } catch (Exception e) {
            // Any failure, including an unreadable asset, is only logged; the caller sees
            // savefile, which may still be null.
            Log.i("core " + this, "::excep " + e);
        }
        return savefile;
    }

    /**
     * Adds the plugin apk at getResourceFile to ctx's AssetManager through the hidden addAssetPath
     * method, once per context object. The cache check compares identity, so a different context
     * over the same resources is still processed.
     */
    void addResource2Context(Context ctx) {
        for (WeakReference<Context> ref : ctxCache) {
            if (ref.get() != null && ref.get() == ctx) {
                Log.i(this, " addResource2Context cancel for has done before");
                return;
            }
        }
        try {
            File apkres = getResourceFile(ctx);
            // Without the file there is nothing to add and ctx is not cached, so a later call
            // tries again.
            if (!apkres.isFile())
                return;
            AssetManager assets = ctx.getAssets();
            assets.getClass().getMethod("addAssetPath", String.class).invoke(assets, apkres.getCanonicalPath());
            // ctx is cached only after addAssetPath succeeded; if it fails, ctx stays out of the
            // cache and the next call repeats the attempt.
            ctxCache.add(new WeakReference<>(ctx));
        } catch (Exception e) {
            Log.i(this, " addResource2Context:" + e);
            e.printStackTrace();
        }
        Log.i(this, " addResource2Context:" + ctx + ", cache:" + ctxCache);
    }

    /**
     * Fixed name csc.apk in the plugin dir, which differs from the versioned csc_<version>.apk
     * that readFileFromAsset writes.
     */
    File getResourceFile(Context ctx) {
        return new File(getPluginDir(ctx), "csc.apk");
    }

    /**
     * Uses the path stored under plugin_dir_path in preferences xy_config when present; otherwise
     * it uses plugs2 inside the app's files dir.
     */
    File getPluginDir(Context ctx) {
        String plugin_dir_path = ctx.getSharedPreferences("xy_config", Context.MODE_PRIVATE).getString("plugin_dir_path", null);
        return plugin_dir_path != null ? new File(plugin_dir_path) : new File(ctx.getFilesDir() + String.format("/%s/", "plugs2"));
    }

    /**
     * Makes the SDK classes and resources reachable, then initializes the SDK. If act's loader can
     * instantiate TTAdConfig$Builder, the host already bundles the SDK and only initSdk runs.
     * Otherwise, when csc.apk exists, the apk is appended to the loader, its resources are added
     * to act and the application context, and the SDK is initialized. If the apk is absent,
     * hasloadcsjdex stays false and the next call checks again.
     */
    void loadCsjDex(Activity act) {
        if (!hasloadcsjdex) {
            try {
                // Instantiating the class, not just loading it, is the probe; any exception sends
                // control to the plugin path below.
                act.getClassLoader().loadClass("com.bytedance.sdk.openadsdk.TTAdConfig$Builder").newInstance();
                hasloadcsjdex = true;// 	//检测到穿山甲sdk
                initSdk(act.getClassLoader());
                Log.i("csj", "检测到穿山甲SDK");
            } catch (Exception e) {
                e.printStackTrace();
                File resourceFile = getResourceFile(act);
                if (resourceFile.isFile()) {
                    ClassLoader loader = act.getClassLoader();
                    try {
                        Object pathList = Utils.getValue(loader, "pathList");
                        // pathList's toString lists the loader's dex elements, so a substring
                        // match on the canonical path avoids appending the apk when it is already
                        // on the loader.
                        if (!pathList.toString().contains(resourceFile.getCanonicalPath()))
                            loadApk2Path(act, resourceFile);
                        addResource2Context(act);
                        addResource2Context(act.getApplicationContext());
                        // Set here so that isCsjResourceLoadSuccess does not add the application
                        // context a second time.
                        hasAddApplicationContext = true;
                        hasloadcsjdex = true;
                        initSdk(loader);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            // The classes are there: an init that found no app id in the config then is tried
            // again with the config of now.
            try {
                initSdk(act.getClassLoader());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Alternative loader that extracts the apk from assets itself. A static boolean hasLoadCsj on
     * the class named by AppData.RDCpplictPath, read and written by reflection, records the load;
     * if it is set, only initSdk runs. Otherwise it extracts, injects the dex and the asset paths,
     * sets the marker, initializes and registers lifecycle callbacks. Any exception sets
     * loadcsjfailed, which makes every later call return at once.
     */
    void loadCsjDex_bak(Activity act) {
        if (hasloadcsjdex || loadcsjfailed)
            return;
        try {
            Field hasLoadCsj = Class.forName(AppData.RDCpplictPath).getDeclaredField("hasLoadCsj");
            hasLoadCsj.setAccessible(true);
            Log.i("csj", "hasloadcsj:" + hasLoadCsj);
            Boolean loaded = (Boolean) hasLoadCsj.get(null);
            if (loaded != null && loaded) {
                hasloadcsjdex = true;
                initSdk(act.getClassLoader());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File dir = getPluginDir(act);
            // readFileFromAsset returns null when it fails before naming its output, for example
            // when the asset cannot be opened; that is what triggers the second asset name.
            csj = readFileFromAsset(act, "csj.apk", dir);
            if (csj == null) {
                csj = readFileFromAsset(act, "csc.res", dir);
            }
            if (csj == null) {
                Log.i("core " + this, "read csj failed");
                return;
            }
            density = act.getResources().getDisplayMetrics().density;
            Log.i("csj", "csjlength::" + csj.length() + ",pid::" + android.os.Process.myPid());
            long start = System.currentTimeMillis();
            loadApk2Path(act, csj);


            AssetManager assets = act.getAssets();
            Object addAssetPath = assets.getClass().getMethod("addAssetPath", String.class).invoke(assets, csj.getCanonicalPath());
            //加载rotation 改变的资源，必须设置到application的生命周期中
            Application app = act.getApplication();
            assets = app.getAssets();
            assets.getClass().getMethod("addAssetPath", String.class).invoke(assets, csj.getCanonicalPath());
            // getApplicationContext can return an object other than getApplication; in that case
            // its AssetManager is patched too.
            if (act.getApplicationContext() != app) {
                assets = act.getApplicationContext().getAssets();
                assets.getClass().getMethod("addAssetPath", String.class).invoke(assets, csj.getCanonicalPath());
            }

            Log.i("csj", "addAssetPath::" + addAssetPath);
            Log.i("csj", "load csj apk usetime: " + (System.currentTimeMillis() - start));

            // Probes a layout that ships in the SDK; the result is only logged here.
            int identifier = act.getResources().getIdentifier("tt_activity_rewardvideo", "layout", act.getPackageName());
            Log.i("core ", "csj id" + identifier);
            hasloadcsjdex = true;

            Field hasLoadCsj = Class.forName(AppData.RDCpplictPath).getDeclaredField("hasLoadCsj");
            hasLoadCsj.setAccessible(true);
            hasLoadCsj.set(null, new Boolean(true));
            initSdk(act.getClassLoader());

            // Each activity created after this point gets the plugin path added to its own
            // AssetManager in onActivityCreated, using the static csj file. The other callbacks do
            // nothing.
            act.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    try {
                        Log.i(this, "onActivityCreated::" + activity);
                        AssetManager assets = activity.getAssets();
                        assets.getClass().getMethod("addAssetPath", String.class).invoke(assets, csj.getCanonicalPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });

        } catch (Exception e) {
            Log.i("core " + this, "load csj excep:" + e);
            loadcsjfailed = true;
        }
    }

    /**
     * Makes the apk's classes loadable through act's class loader. A separate DexClassLoader opens
     * the apk, and its dexElements are appended after the host loader's own, both reached through
     * the pathList field by reflection. Because host elements come first, a class present in both
     * resolves from the host. Example: a host with 2 elements and an apk with 1 give 3 elements,
     * with the apk at index 2.
     */
    public static void loadApk2Path(Context act, File apk) throws IOException, IllegalAccessException, NoSuchFieldException {
        Log.i(PangolinRd.class, "load apk to path: " + apk);
        // Returns quietly for a null context, a null apk or a missing file.
        if (act == null || apk == null || !apk.exists())
            return;
        if (apkPathCache.contains(apk.getCanonicalPath())) {
            Log.i(PangolinRd.class, "load apk to path cancel because has done :" + apk);
            return;
        }
        // The path is recorded before the reflective work, so a path whose injection throws is not
        // tried again in this process.
        apkPathCache.add(apk.getCanonicalPath());
        // The apk's directory serves as both the optimized dex output and the native library path.
        // The parent is the loader that loaded Context, so this loader sees framework classes plus
        // the apk.
        Object dexClassloader = new DexClassLoader(apk.getCanonicalPath(), apk.getParent(), apk.getParent(), Context.class.getClassLoader());
        Object dexPathList = Utils.getValue(dexClassloader, "pathList");
        Object[] dexElements = (Object[]) Utils.getValue(dexPathList, "dexElements");

        ClassLoader baseClassLoader = act.getClassLoader();
        Object basePathList = Utils.getValue(baseClassLoader, "pathList");
        Object[] baseDexElements = (Object[]) Utils.getValue(basePathList, "dexElements");

        // Arrays.copyOf keeps the host element type and order and pads the end with nulls, which
        // the arraycopy then fills with the apk's elements.
        Object[] newDexElements = Arrays.copyOf(baseDexElements, baseDexElements.length + dexElements.length);
        System.arraycopy(dexElements, 0, newDexElements, baseDexElements.length, dexElements.length);
        // Replacing the field is what makes the host loader search the new elements.
        Utils.setValue(basePathList, "dexElements", newDexElements);
    }

    /**
     * Runs only after the classes are reachable, and only until one init has succeeded. If no app
     * id is found, it returns without setting hasinitsdk, so a later call with a refreshed config
     * can still initialize. Reflection errors propagate to the caller.
     */
    public static void initSdk(ClassLoader loader) throws Exception {
        if (!hasloadcsjdex || hasinitsdk)
            return;
        // adBean and the results of getStart, getScreen, getBanner and getVideo are dereferenced
        // without null checks.
        ADBean adBean = AppData.adBean;
        String appId = null;
        // The first of the start, screen, banner and video configs whose id is non-empty, not -1
        // and whose source is PANGOLIN wins. Example: start has id -1, screen has 123 with source
        // PANGOLIN, so 123 is used even if banner also has an id.
        if (Utils.StringNotNull(adBean.getStart().getAppId()) && adBean.getStart().getAdSrc() == ADEnum.PANGOLIN
                && !adBean.getStart().getAppId().equals("-1")) {
            appId = adBean.getStart().getAppId();
        } else if (Utils.StringNotNull(adBean.getScreen().getAppId()) && adBean.getScreen().getAdSrc() == ADEnum.PANGOLIN
                && !adBean.getScreen().getAppId().equals("-1")) {
            appId = adBean.getScreen().getAppId();
        } else if (Utils.StringNotNull(adBean.getBanner().getAppId()) && adBean.getBanner().getAdSrc() == ADEnum.PANGOLIN
                && !adBean.getBanner().getAppId().equals("-1")) {
            appId = adBean.getBanner().getAppId();
        } else if (Utils.StringNotNull(adBean.getVideo().getAppId()) && adBean.getVideo().getAdSrc() == ADEnum.PANGOLIN
                && !adBean.getVideo().getAppId().equals("-1")) {
            appId = adBean.getVideo().getAppId();
        }
        Log.i("initcsj", AppData.application + "");
        if (appId != null && !appId.equals("")) {
            Log.i("csj", "穿山甲APPID:" + appId);
            //穿山甲初始化
            Object configBuilder = loader.loadClass("com.bytedance.sdk.openadsdk.TTAdConfig$Builder").newInstance();
            configBuilder.getClass().getMethod("appId", String.class).invoke(configBuilder, appId);
            configBuilder.getClass().getMethod("appName", String.class).invoke(configBuilder, getAppName());
            // Every init passes debug true to the SDK config.
            configBuilder.getClass().getMethod("debug", boolean.class).invoke(configBuilder, true);
            Object config = configBuilder.getClass().getMethod("build").invoke(configBuilder);

            // init is static, hence the null target. It receives the application rather than an
            // activity, and it returns the manager that getAdSlot needs.
            ttAdManager = loader.loadClass("com.bytedance.sdk.openadsdk.TTAdSdk")
                    .getMethod("init", Context.class, config.getClass()).invoke(null, AppData.application, config);
            ttAdManager.getClass().getMethod("requestPermissionIfNecessary", Context.class).invoke(ttAdManager, AppData.application);

            String csjversion = (String) ttAdManager.getClass().getMethod("getSDKVersion").invoke(ttAdManager);
            Log.i(PangolinRd.class, "初始化穿山甲完成:version:" + csjversion);
            // Set last, so an exception in any step above leaves the SDK uninitialized and the
            // next call tries again.
            hasinitsdk = true;
        }
    }

    /**
     * Requests a full-screen video ad. Once the SDK and resources are ready, it records act and
     * the callback for showVideo, reports the request, builds a 1080x1920 slot and calls
     * loadFullScreenVideoAd with a listener built by AdInterface. That listener's json holds the
     * AdLoadSuccess callback that stores the ad in adObject. Failures reach videoInterface.onError
     * only, without onClose.
     */
    @Override
    public void loadVideo(final Activity act, final SDKInterface videoInterface) {
        Log.i("csj " + this, "loadvideo, classloader:" + this.getClass().getClassLoader());
        // This must run before the resource check, because it is what injects the plugin resources
        // and initializes the SDK.
        loadCsjDex(act);
        if (!isCsjResourceLoadSuccess(act)) {
            notifyCsjResourceFail(videoInterface);
            return;
        }

        try {

            userActivity = act;
            userInterface = videoInterface;
            ADUpload.upload(new ADUpload.Builder()
                    .setModel(Integer.parseInt(ADEnum.Video))
                    .setAgent(ADEnum.PANGOLIN)
                    .setAdvertId(videoPid).setRequest(1));
            // The orientation set here is not used by getAdSlot, which reads getOrientation: 1
            // when Utils.getOrientation of the top activity is 0, else 2.
            AdSlotBuilder slotBuilder = new AdSlotBuilder()
                    .setCodeId(videoPid) //广告位id
                    .setImageAcceptedSize(1080, 1920)
                    .setUserOrientation(true)
                    .setActivity(act)
                    .setOrientation(Utils.getOrientation(act) == 0 ? 1 : 2)
                    .build();

            // Null when the SDK is not initialized; the get below then throws, and the catch
            // reports the error.
            final Map<String, Object> ttAdNative = getAdSlot(slotBuilder);

            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Video);
            json.put("src", ADEnum.PANGOLIN);
            json.put("aid", videoPid);
            json.put("adObject", new AdLoadSuccess() {
                @Override
                public void adObject(Object obj) {
                    adObject = obj;
                }
            });
            // The SDK listener interface is looked up by name through loader. getListener receives
            // the callback and json, whose adObject entry is how the loaded ad reaches this
            // instance.
            AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTAdNative$FullScreenVideoAdListener");
            ttAdNative.get("object").getClass().getMethod("loadFullScreenVideoAd",
                    ttAdNative.get("adSlot").getClass(), adInterface.getListenerClass())
                    .invoke(ttAdNative.get("object"), ttAdNative.get("adSlot"), adInterface.getListener(userInterface, json));

        } catch (Exception e) {
            videoInterface.onError(Log.getErrorLog(e));
        }
    }

    /**
     * Treats the SDK resources as present when the layout tt_activity_rewardvideo resolves in
     * ctx's package. If it does not, the plugin path is added to ctx and, the first time only, to
     * the application context, and the lookup repeats. getIdentifier returns 0 for a missing name,
     * so false means injection did not help.
     */
    boolean isCsjResourceLoadSuccess(Context ctx) {
        int identifier = ctx.getResources().getIdentifier("tt_activity_rewardvideo", "layout", ctx.getPackageName());
        Log.i("csj", "test resource id::" + Integer.toHexString(identifier) + ",pid:" + android.os.Process.myPid() + ",tid:" + Thread.currentThread().getName() + ",file:" + csj + ",ctx:" + ctx);
        if (identifier > 0) {

        } else {
            addResource2Context(ctx);
            if (!hasAddApplicationContext) {
                addResource2Context(ctx.getApplicationContext());
                hasAddApplicationContext = true;
            }
            identifier = ctx.getResources().getIdentifier("tt_activity_rewardvideo", "layout", ctx.getPackageName());
            Log.i("csj", "test resource id::" + Integer.toHexString(identifier));
            if (identifier <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports the missing resources and then closes, so the caller's flow ends as it would after a
     * failed load. A null callback is ignored.
     */
    void notifyCsjResourceFail(SDKInterface intf) {
        if (intf != null) {
            intf.onError("穿山甲资源异常");
            intf.onClose();
        }
    }

    /**
     * Requests a splash ad with a 600x900 slot for one ad. If building the slot throws or yields
     * null, it reloads the config when its status is -1, retries initSdk through the application's
     * loader and calls itself once with init set. Only a failure in that nested call reports
     * onError and onClose. On success the request is reported and loadSplashAd is called with a
     * SplashAdListener from AdInterface.
     */
    @Override
    public void loadOpen(final Activity act, final SDKInterface siface) {
        Log.i(this, "loadopen>>" + act);
        loadCsjDex(act);

        if (!isCsjResourceLoadSuccess(act)) {
            notifyCsjResourceFail(siface);
            return;
        }
        userInterface = siface;
        userActivity = act;
        Map<String, Object> ttAdNative = new HashMap<>();
        try {
            PangolinApi.PangolinInterApi.openShowNum = 0;

            AdSlotBuilder slotBuilder = new AdSlotBuilder()
                    .setImageAcceptedSize(600, 900)
                    .setCodeId(openPid)
                    .setAdCount(1)
                    .setActivity(act)
                    .setUserOrientation(true)
                    .setOrientation(1)
                    .build();
            ttAdNative = getAdSlot(slotBuilder);
            if (ttAdNative == null)
                throw new IllegalStateException("no ad slot, the SDK is not initialised");
        } catch (Exception e) {
            // When building the slot fails, this reloads the config if its status is -1, retries
            // SDK init, and calls loadOpen again, once: init marks that retry, whose failure
            // reaches siface.
            if (init) {
                siface.onError(Log.getErrorLog(e));
                siface.onClose();
                return;
            }
            // The config is reloaded only when getStatus returns -1; otherwise the retry uses the
            // config already loaded.
            if (AppData.adBean.getStatus() == -1)
                AppUtils.loadAdBean();
            try {
                initSdk(AppData.application.getClassLoader());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // init is static, so the nested call sees it and reports the error instead of
            // recursing. It is cleared afterwards so that the next independent load can again
            // retry once.
            init = true;
            loadOpen(act, siface);
            init = false;
            return;
        }

        ADUpload.upload(new ADUpload.Builder().setAdvertId(openPid).setModel(Integer.parseInt(ADEnum.Open)).setAgent(ADEnum.PANGOLIN).setRequest(1));
        JSONObject json = new JSONObject();
        try {
            json.put("type", ADEnum.Open);
            json.put("src", ADEnum.PANGOLIN);
            json.put("aid", openPid);
            json.put("adObject", new AdLoadSuccess() {
                @Override
                public void adObject(Object obj) {
                    adObject = obj;
                }
            });

            // loadSplashAd only starts the request. The ad reaches adObject through the
            // AdLoadSuccess callback in json, and showOpen needs it there.
            AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTAdNative$SplashAdListener");
            ttAdNative.get("object").getClass().getMethod("loadSplashAd",
                    ttAdNative.get("adSlot").getClass(), adInterface.getListenerClass())
                    .invoke(ttAdNative.get("object"), ttAdNative.get("adSlot"), adInterface.getListener(siface, json));
        } catch (Exception e) {
            e.printStackTrace();
            siface.onError(Log.getErrorLog(e));
            siface.onClose();
        }
    }

    /**
     * 通过反射创建穿山甲的AdSlot和TTAdNative
     */
    private Map<String, Object> getAdSlot(AdSlotBuilder builder) {
        // Replays the AdSlotBuilder values through AdSlot$Builder setters and creates a TTAdNative
        // for the builder's activity from ttAdManager. It returns a map with keys object and
        // adSlot, or null if any step throws. Code id, ad count and image size are always set;
        // each other setter runs only when its value is present, positive or flagged.
        Map<String, Object> map = null;
        try {
            Object adSlot = loader.loadClass("com.bytedance.sdk.openadsdk.AdSlot$Builder").newInstance();
            adSlot.getClass().getMethod("setCodeId", String.class).invoke(adSlot, builder.getCodeId());
            adSlot.getClass().getMethod("setAdCount", int.class).invoke(adSlot, builder.getAdCount());
            adSlot.getClass().getMethod("setImageAcceptedSize", int.class, int.class)
                    .invoke(adSlot, builder.getWidth(), builder.getHeight());
            // Only the width gates this call, so banner and native pass a height of 0 together
            // with a width of 350.
            if (builder.getExpressViewAcceptedSizeWidth() > 0) {
                float w = builder.getExpressViewAcceptedSizeWidth();
                float h = builder.getExpressViewAcceptedSizeHeight();
                adSlot.getClass().getMethod("setExpressViewAcceptedSize", float.class, float.class).invoke(adSlot, w, h);
            }
            if (builder.isUserDeeplink()) {
                adSlot.getClass().getMethod("setSupportDeepLink", boolean.class).invoke(adSlot, builder.isDeeplink());
            }
            if (builder.isUserOrientation()) {
                // getOrientation does not use the stored orientation; see
                // AdSlotBuilder.getOrientation.
                adSlot.getClass().getMethod("setOrientation", int.class).invoke(adSlot, builder.getOrientation());
            }
            if (!TextUtils.isEmpty(builder.getUserId())) {
                adSlot.getClass().getMethod("setUserID", String.class).invoke(adSlot, builder.getUserId());
            }
            if (!TextUtils.isEmpty(builder.getRewardName())) {
                adSlot.getClass().getMethod("setRewardName", String.class).invoke(adSlot, builder.getRewardName());
            }
            if (builder.getRewardAmount() > 0) {
                adSlot.getClass().getMethod("setRewardAmount", int.class).invoke(adSlot, builder.getRewardAmount());
            }
            if (!TextUtils.isEmpty(builder.getMediaExtra())) {
                adSlot.getClass().getMethod("setMediaExtra", String.class).invoke(adSlot, builder.getMediaExtra());
            }
            // build on AdSlot$Builder returns the real AdSlot. Its class then selects the load
            // method that callers look up with getMethod.
            adSlot = adSlot.getClass().getMethod("build").invoke(adSlot);
            // With ttAdManager still null before initSdk, this throws, and the whole method
            // returns null.
            Object ttAdNative = ttAdManager.getClass().getMethod("createAdNative", Context.class)
                    .invoke(ttAdManager, builder.getActivity());
            map = new HashMap<>();
            map.put("object", ttAdNative);
            map.put("adSlot", adSlot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Requests one banner express ad with a 640x100 image size and an express size of 350 by 0,
     * and loads it through loadBannerExpressAd; showBanner later displays the stored ad. bannerPid
     * must parse as an int for the report, otherwise the NumberFormatException ends the load
     * through onError. Errors here call onError only, without onClose.
     */
    @Override
    public void loadBanner(final Activity act, final SDKInterface siface) {
        loadCsjDex(act);
        if (!isCsjResourceLoadSuccess(act)) {
            notifyCsjResourceFail(siface);
            return;
        }
        try {

            ADUpload.upload(new ADUpload.Builder().setAdvertId(Integer.parseInt(bannerPid)).setModel(Integer.parseInt(ADEnum.Banner)).setAgent(ADEnum.PANGOLIN).setRequest(1));
            userInterface = siface;
            userActivity = act;

            float w = 350;
            float h = 0;
            AdSlotBuilder slotBuilder = new AdSlotBuilder()
                    .setCodeId(bannerPid)
                    .setImageAcceptedSize(640, 100)
                    .setExpressViewAcceptedSize(w, h)
                    .setAdCount(1)
                    .setActivity(act)
                    .build();
            Map<String, Object> ttAdNative = getAdSlot(slotBuilder);

            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Banner);
            json.put("src", ADEnum.PANGOLIN);
            json.put("aid", bannerPid);
            json.put("adObject", new AdLoadSuccess() {
                @Override
                public void adObject(Object obj) {
                    adObject = obj;
                }
            });

            AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTAdNative$NativeExpressAdListener");
            ttAdNative.get("object").getClass().getMethod("loadBannerExpressAd",
                    ttAdNative.get("adSlot").getClass(), adInterface.getListenerClass())
                    .invoke(ttAdNative.get("object"), ttAdNative.get("adSlot"), adInterface.getListener(siface, json));
        } catch (Exception e) {
            siface.onError(Log.getErrorLog(e));
            Log.e(this, e);
        }
    }

    /**
     * Requests one interstitial express ad with a 640x320 image and a 330x330 express size. The
     * slot's code id comes from the screen config's ad position, while the report and the listener
     * json use interPid. Errors inside the try call onError and then onClose.
     */
    @Override
    public void loadInter(final Activity act, final SDKInterface siface) {
        loadCsjDex(act);
        if (!isCsjResourceLoadSuccess(act)) {
            notifyCsjResourceFail(siface);
            return;
        }
        userInterface = siface;
        userActivity = act;

        ADUpload.upload(new ADUpload.Builder().setAdvertId(interPid).setModel(Integer.parseInt(ADEnum.Inter)).setAgent(ADEnum.PANGOLIN).setRequest(1));
        AdSlotBuilder slotBuilder = new AdSlotBuilder()
                .setCodeId(AppData.adBean.getScreen().getAdPosition()) //广告位id
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(330, 330)
                .setActivity(act)
                .build();


        Log.i("插屏数据", slotBuilder.toString());
        try {

            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Inter);
            json.put("src", ADEnum.PANGOLIN);
            json.put("aid", interPid);
            json.put("adObject", new AdLoadSuccess() {
                @Override
                public void adObject(Object obj) {
                    adObject = obj;
                }
            });

            // 穿山甲代码
            Map<String, Object> ttAdNative = getAdSlot(slotBuilder);
            AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTAdNative$NativeExpressAdListener");
            ttAdNative.get("object").getClass().getMethod("loadInteractionExpressAd",
                    ttAdNative.get("adSlot").getClass(), adInterface.getListenerClass())
                    .invoke(ttAdNative.get("object"), ttAdNative.get("adSlot"), adInterface.getListener(siface, json));

        } catch (Exception e) {
            e.printStackTrace();
            siface.onError(Log.getErrorLog(e));
            siface.onClose();
        }
    }

    /**
     * Requests up to three native express ads and delivers their rendered views as one list. When
     * the list arrives, the adObject callback stores it and attaches an
     * ExpressAdInteractionListener to each ad, whose json carries this instance under pangolin. It
     * then renders each ad; an ad that throws is skipped without stopping the rest.
     */
    @Override
    public void loadNative(final Activity act, final SDKInterface siface, int num) {
        loadCsjDex(act);
        if (!isCsjResourceLoadSuccess(act)) {
            notifyCsjResourceFail(siface);
            return;
        }
        // Example: num 5 becomes 3, so the slot asks for three ads, and onNativeViewCallback waits
        // for three views or for its 3-second fallback.
        if (num > 3) {
            num = 3;
        }
        nativeNum = num;
        // A new load waits for and delivers its own list.
        nativeObjects = new ArrayList<>();
        nativeHasCallback = false;
        nativeCallbackDelay = null;
        try {

            ADUpload.upload(new ADUpload.Builder().setAdvertId(Integer.parseInt(nativePid)).setModel(Integer.parseInt(ADEnum.Native)).setAgent(ADEnum.PANGOLIN).setRequest(1));
            userInterface = siface;
            userActivity = act;

            float w = 350;
            float h = 0;
            Log.i(this, "csj native id:" + nativePid);
            AdSlotBuilder slotBuilder = new AdSlotBuilder()
                    .setCodeId(nativePid)
                    .setImageAcceptedSize(640, 320)
                    .setExpressViewAcceptedSize(w, h)
                    .setAdCount(num)
                    .setActivity(act)
                    .build();
            Map<String, Object> ttAdNative = getAdSlot(slotBuilder);

            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Native);
            json.put("src", ADEnum.PANGOLIN);
            json.put("aid", nativePid);
            json.put("adObject", new AdLoadSuccess() {
                @Override
                public void adObject(Object obj) {
                    Log.i(this, "csj set adobject::" + obj);
                    // For native loads the callback receives the list of loaded ads rather than a
                    // single ad; a null list ends the callback.
                    adObjects = (List<Object>) obj;
                    if (adObjects == null)
                        return;
                    for (Object object : adObjects) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("type", ADEnum.Native);
                            json.put("src", ADEnum.PANGOLIN_INTER);
                            json.put("aid", nativePid);
                            json.put("adobj", object);
                            // The activity recorded is whichever userActivity holds when the ads
                            // arrive.
                            json.put("activity", userActivity);
                            json.put("pangolin", PangolinRd.this);
                            AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTNativeExpressAd$ExpressAdInteractionListener");
                            object.getClass().getMethod("setExpressInteractionListener", adInterface.getListenerClass()).invoke(object, adInterface.getListener(userInterface, json));

                            object.getClass().getMethod("render").invoke(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTAdNative$NativeExpressAdListener");
            ttAdNative.get("object").getClass().getMethod("loadNativeExpressAd", ttAdNative.get("adSlot").getClass(), adInterface.getListenerClass()).invoke(ttAdNative.get("object"), ttAdNative.get("adSlot"), adInterface.getListener(siface, json));
        } catch (Exception e) {
            siface.onError(Log.getErrorLog(e));
            Log.e(this, e);
        }

    }

    /**
     * Shows the splash ad from the last load. It attaches a TTSplashAd interaction listener, wraps
     * getSplashView in a match-parent FrameLayout and passes it to rdView for the caller to place.
     * With no loaded ad it reports Splash No Ready; reflection errors are only printed.
     */
    @Override
    public void showOpen() {

        if (adObject != null) {
            AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTSplashAd$AdInteractionListener");
            try {
                JSONObject json = new JSONObject();
                json.put("type", ADEnum.Open);
                json.put("aid", openPid);
                json.put("src", ADEnum.PANGOLIN_INTER);
                adObject.getClass().getMethod("setSplashInteractionListener", adInterface.getListenerClass()).invoke(adObject, adInterface.getListener(userInterface, json));
                // A null view makes view.getContext throw, and the catch below handles it, so
                // rdView is not called.
                final View view = (View) adObject.getClass().getMethod("getSplashView").invoke(adObject);
                FrameLayout fl = new FrameLayout(view.getContext());
                fl.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                userInterface.rdView(fl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            userInterface.onError("Splash No Ready");
        }
    }

    /**
     * 显示banner
     */
    @Override
    public void showBanner() {
        // Attaches an express interaction listener and a dislike callback tied to userActivity,
        // then calls render. Both listeners get the same json, which includes the ad and the
        // activity. Without a loaded ad, nothing happens.
        Log.i("core " + this, "show banner " + adObject);
        // com.bytedance.sdk.openadsdk.TTNativeExpressAd$ExpressAdInteractionListener.onAdDismiss()
        // com.bytedance.sdk.openadsdk.TTNativeExpressAd.setExpressInteractionListener
        if (adObject != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", ADEnum.Banner);
                json.put("src", ADEnum.PANGOLIN_INTER);
                json.put("adobj", adObject);
                json.put("aid", bannerPid);
                json.put("activity", userActivity);

                AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTNativeExpressAd$ExpressAdInteractionListener");
                adObject.getClass().getMethod("setExpressInteractionListener", adInterface.getListenerClass()).invoke(adObject, adInterface.getListener(userInterface, json));

                adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTAdDislike$DislikeInteractionCallback");
                // Class.forName resolves the dislike interface through this class's own loader,
                // whereas the AdInterface just above was built with loader.
                adObject.getClass().getMethod("setDislikeCallback", Activity.class,
                        Class.forName("com.bytedance.sdk.openadsdk.TTAdDislike$DislikeInteractionCallback"))
                        .invoke(adObject, userActivity, adInterface.getListener(userInterface, json));
                Log.i(this, "csj object::" + adObject);
                adObject.getClass().getMethod("render").invoke(adObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Largest measured ImageView width found by iter. iter only ever raises it, so a caller that
     * wants a fresh result sets it to 0 first.
     */
    int max = 0;

    /**
     * Walks the view tree depth first. Each ImageView is measured with spec 0, which MeasureSpec
     * reads as UNSPECIFIED, so getMeasuredWidth gives its natural width. Example: image views of
     * 120 and 300 px leave max at 300 if it started lower.
     */
    void iter(ViewGroup vg) {
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = vg.getChildAt(i);
            if (childAt instanceof ViewGroup)
                iter((ViewGroup) childAt);
            if (childAt instanceof ImageView) {
                childAt.measure(0, 0);
                int measuredWidth = childAt.getMeasuredWidth();
                if (measuredWidth > max)
                    max = measuredWidth;
            }
        }
    }

    /**
     * Renders the interstitial from the last load. The resource check runs first so the plugin
     * resources are added to userActivity if missing; its result is not used. After the listener
     * is set, render is posted to AppData.handler, and errors inside the posted task are
     * swallowed. Without a loaded ad it reports Interstitial No Ready.
     */
    @Override
    public void showInter() {
        isCsjResourceLoadSuccess(userActivity);
        Log.i(this, "appdata handler::" + AppData.handler);
        if (AppData.handler != null)
            Log.i(this, "appdata handler looper ismain::" + (AppData.handler.getLooper() == Looper.getMainLooper()));
        if (adObject != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", ADEnum.Inter);
                json.put("src", ADEnum.PANGOLIN_INTER);
                json.put("adobj", adObject);
                json.put("aid", interPid);
                json.put("activity", userActivity);
                AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTNativeExpressAd$AdInteractionListener");
                adObject.getClass().getMethod("setExpressInteractionListener", adInterface.getListenerClass()).invoke(adObject, adInterface.getListener(userInterface, json));

                // A null AppData.handler throws here and is caught below, so render never runs;
                // the logs above show whether the handler's looper is the main one.
                AppData.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(this, "show interview thread::" + Thread.currentThread().getName());
                        try {
                            adObject.getClass().getMethod("render").invoke(adObject);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            userInterface.onError("Interstitial No Ready");
        }
    }

    /**
     * Works like loadVideo but loads a reward video ad, passing userId, rewardName, rewardAmount
     * and extra into the slot. getAdSlot sets each of them only when non-empty or, for the amount,
     * positive; for example, rewardAmount 0 and an empty extra leave both unset.
     */
    @Override
    public void loadReward(Activity act, SDKInterface siface, String userId, String rewardName, int rewardAmount, String extra) {
        Log.i("csj " + this, "loadReward, classloader:" + this.getClass().getClassLoader());
        loadCsjDex(act);
        if (!isCsjResourceLoadSuccess(act)) {
            notifyCsjResourceFail(siface);
            return;
        }

        try {

            userActivity = act;
            userInterface = siface;
            ADUpload.upload(new ADUpload.Builder()
                    .setModel(Integer.parseInt(ADEnum.Reward))
                    .setAgent(ADEnum.PANGOLIN)
                    .setAdvertId(rewardPid).setRequest(1));
            AdSlotBuilder slotBuilder = new AdSlotBuilder()
                    .setCodeId(rewardPid) //广告位id
                    .setImageAcceptedSize(1080, 1920)
                    .setUserOrientation(true)
                    .setActivity(act)
                    .setOrientation(Utils.getOrientation(act) == 0 ? 1 : 2)
                    .setUserId(userId)
                    .setRewardName(rewardName)
                    .setRewardAmount(rewardAmount)
                    .setMediaExtra(extra)
                    .build();

            final Map<String, Object> ttAdNative = getAdSlot(slotBuilder);

            JSONObject json = new JSONObject();
            json.put("type", ADEnum.Reward);
            json.put("src", ADEnum.PANGOLIN);
            json.put("aid", rewardPid);
            json.put("adObject", new AdLoadSuccess() {
                @Override
                public void adObject(Object obj) {
                    adObject = obj;
                }
            });
            AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTAdNative$RewardVideoAdListener");
            ttAdNative.get("object").getClass().getMethod("loadRewardVideoAd",
                    ttAdNative.get("adSlot").getClass(), adInterface.getListenerClass())
                    .invoke(ttAdNative.get("object"), ttAdNative.get("adSlot"), adInterface.getListener(userInterface, json));

        } catch (Exception e) {
            siface.onError(Log.getErrorLog(e));
        }
    }

    /**
     * Attaches the reward listener and shows the ad on userActivity. Without a loaded ad, nothing
     * happens and no error is reported, unlike showOpen and showInter.
     */
    @Override
    public void showReward() {
        if (adObject != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", ADEnum.Reward);
                json.put("aid", rewardPid);
                json.put("src", ADEnum.PANGOLIN_INTER);
                AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTRewardVideoAd$RewardAdInteractionListener");
                adObject.getClass().getMethod("setRewardAdInteractionListener", adInterface.getListenerClass()).invoke(adObject, adInterface.getListener(userInterface, json));
                // 显示奖励影视
                adObject.getClass().getMethod("showRewardVideoAd", Activity.class).invoke(adObject, userActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the full-screen video listener, then shows the ad on userActivity. As with
     * showReward, a missing ad is silently ignored.
     */
    @Override
    public void showVideo() {
        if (adObject != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", ADEnum.Video);
                json.put("aid", videoPid);
                json.put("src", ADEnum.PANGOLIN_INTER);
                AdInterface adInterface = new AdInterface(loader, "com.bytedance.sdk.openadsdk.TTFullScreenVideoAd$FullScreenVideoAdInteractionListener");
                adObject.getClass().getMethod("setFullScreenVideoAdInteractionListener", adInterface.getListenerClass()).invoke(adObject, adInterface.getListener(userInterface, json));
                // 显示全屏视频
                adObject.getClass().getMethod("showFullScreenVideoAd", Activity.class).invoke(adObject, userActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showLog(boolean isOpen) {

    }

    @Override
    public void show() {

    }

    /**
     * Always true, so a caller cannot use it to learn whether adObject has been set.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Supplies the label passed as appName in the SDK config. It resolves the package through
     * getPackageInfo and then reads the application label; an empty string is returned if the
     * package lookup fails.
     */
    private static String getAppName() {
        String appName = "";
        try {
            PackageManager packageManager = AppData.application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageManager.getPackageInfo(
                    AppData.application.getPackageName(), 0).packageName, 0);
            appName = applicationInfo.loadLabel(packageManager).toString();
            Log.i("core appname ", appName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Collects native views and hands the list to userInterface.onNativeList at most once per
     * load. Reaching nativeNum delivers at once; the first view short of it schedules, once per
     * load, a 3000 ms task that delivers whatever has arrived. Example: with nativeNum 3 and views
     * at 0.2 s and 0.5 s, the task fires at 3.2 s with two views. Views arriving after delivery
     * are still added to the same list object.
     */
    public void onNativeViewCallback(View view) {
        nativeObjects.add(new NativeObject(view, ADEnum.PANGOLIN));
        if (nativeObjects.size() >= nativeNum) {
            if (!nativeHasCallback) {
                nativeHasCallback = true;
                userInterface.onNativeList(nativeObjects);
            }

        } else {
            if (nativeCallbackDelay == null) {
                nativeCallbackDelay = new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeHasCallback) {
                            nativeHasCallback = true;
                            userInterface.onNativeList(nativeObjects);
                        }
                    }
                };
                // Runs on the main looper, so the delayed delivery happens on the UI thread
                // whatever thread called this.
                new Handler(Looper.getMainLooper()).postDelayed(nativeCallbackDelay, 3000);
            }
        }
    }

    /**
     * Replaced by loadNative for each load and filled by onNativeViewCallback.
     */
    List<Object> nativeObjects = new ArrayList<>();
    private int nativeNum = 1;
    private Activity userActivity;
    private SDKInterface userInterface;
    /**
     * Ad of whichever format was loaded last. The AdLoadSuccess callbacks write it, and the show
     * methods read it.
     */
    private Object adObject;
    private List<Object> adObjects;
    boolean nativeHasCallback;
    Runnable nativeCallbackDelay;
    /**
     * Set by loadCsjDex_bak when loading throws, so that later calls on this instance return at
     * once.
     */
    boolean loadcsjfailed;
    /**
     * SDK classes for AdInterface and AdSlot$Builder are looked up through this loader, so they
     * must be on the application's loader, either bundled or appended by loadApk2Path.
     */
    private ClassLoader loader;
    {
        // Reads AppData.application at construction, so it must already be set whenever an
        // instance is created.
        loader = AppData.application.getClassLoader();
    }
    /**
     * Callback placed in the listener json under adObject. It receives the loaded ad, or the list
     * of ads for native loads.
     */
    public interface AdLoadSuccess {
        void adObject(Object obj);
    }

    /**
     * Plain holder for slot parameters that getAdSlot reads back; build returns the same instance
     * without validation. Unset fields keep their defaults of 0, false or null, which getAdSlot
     * treats as not set, except code id, ad count and image size, which are always passed.
     */
    class AdSlotBuilder {
        // 放入广告获奖名字
        private String rewardName;
        private String codeId;
        private int width;
        private int height;
        private float expressViewAcceptedSizeWidth;
        private float expressViewAcceptedSizeHeight;
        private int adCount;

        /**
         * TTAdConstant.HORIZONTAL 设置为横版
         * TTAdConstant.VERTICAL 设置为竖版
         */
        private int orientation;
        /**
         * true 使用
         */
        private boolean userOrientation = false;
        private boolean userDeeplink = false;
        private boolean deeplink;
        private Activity activity;
        // 奖励的数量
        private int rewardAmount;
        private String userId;
        private String mediaExtra;

        public AdSlotBuilder() {

        }

        public AdSlotBuilder setUserId(String s) {
            userId = s;
            return this;
        }

        public String getUserId() {
            return userId;
        }

        public AdSlotBuilder setMediaExtra(String s) {
            mediaExtra = s;
            return this;
        }

        public String getMediaExtra() {
            return mediaExtra;
        }

        public AdSlotBuilder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public AdSlotBuilder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public String getRewardName() {
            return rewardName;
        }

        public String getCodeId() {
            return codeId;
        }

        public AdSlotBuilder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public AdSlotBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public AdSlotBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public int getAdCount() {
            return adCount;
        }

        public AdSlotBuilder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * Returns 1 when Utils.getOrientation of AppUtils.getTopActivity is 0, else 2, evaluated
         * when getAdSlot reads it. The value stored by setOrientation is not used.
         */
        public int getOrientation() {
            return Utils.getOrientation(AppUtils.getTopActivity()) == 0 ? 1 : 2;
        }

        public AdSlotBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public boolean isUserOrientation() {
            return userOrientation;
        }

        /**
         * @param userOrientation 使用Orientation
         * @return
         */
        public AdSlotBuilder setUserOrientation(boolean userOrientation) {
            // When true, getAdSlot calls setOrientation on the SDK builder; when false, the SDK
            // keeps its own default.
            this.userOrientation = userOrientation;
            return this;
        }

        public boolean isDeeplink() {
            return deeplink;
        }

        public AdSlotBuilder setDeeplink(boolean deeplink) {
            this.deeplink = deeplink;
            return this;
        }

        public boolean isUserDeeplink() {
            return userDeeplink;
        }

        public AdSlotBuilder setUserDeeplink(boolean userDeeplink) {
            this.userDeeplink = userDeeplink;
            return this;
        }

        public Activity getActivity() {
            return activity;
        }

        public AdSlotBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public AdSlotBuilder build() {
            return this;
        }

        public AdSlotBuilder setExpressViewAcceptedSize(float expressViewAcceptedSizeWidth, float expressViewAcceptedSizeHeight) {
            this.expressViewAcceptedSizeWidth = expressViewAcceptedSizeWidth;
            this.expressViewAcceptedSizeHeight = expressViewAcceptedSizeHeight;
            return this;
        }

        public float getExpressViewAcceptedSizeWidth() {
            Log.i(this, "csj width::" + expressViewAcceptedSizeWidth);
            return this.expressViewAcceptedSizeWidth;
        }

        public float getExpressViewAcceptedSizeHeight() {
            return expressViewAcceptedSizeHeight;
        }

        public AdSlotBuilder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Debug text for the interstitial log. It leaves out the express size and reward fields,
         * and shows the stored orientation rather than the value of getOrientation.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"activity\":").append(activity);
            sb.append(",\"codeId\":\"").append(codeId).append('\"');
            sb.append(",\"width\":").append(width);
            sb.append(",\"height\":").append(height);
            sb.append(",\"adCount\":").append(adCount);
            sb.append(",\"orientation\":").append(orientation);
            sb.append(",\"userOrientation\":").append(userOrientation);
            sb.append(",\"deeplink\":").append(deeplink);
            sb.append(",\"userDeeplink\":").append(userDeeplink);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Compared with the first four bytes of an asset, read big-endian, to decide whether the asset
     * carries the encoded header.
     */
    public static final int ENCODED_FILE_HEADER_FLAG = 0x23233232;
    /**
     * Expected in bytes 4 to 7 of an encoded asset; when it matches, bytes 8 to 11 hold the
     * version that names the extracted file.
     */
    public static final int VERSION_FLAG = 0x20B;

    /**
     * Has the same value, 0x12, as the XOR key written inline in readFileFromAsset.
     */
    public static final int FILE_ENCODED_FACTOR = 0x12;
}
