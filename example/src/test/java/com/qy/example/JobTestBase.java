/*
 * Base class for the job tests, run under Robolectric. It starts the ad server on a data dir,
 * builds the host Activity and waits for its configuration. Time advances in 50 ms steps of the
 * main looper, each paired with a real 50 ms sleep, so replies coming from other threads can
 * arrive. Each idle step also creates the proxy Activities the SDK started and collects them in
 * screens, which clickAd and clickClose search before the host and dialogs. resetCore clears the
 * SDK's static state before each test, and stopServer stops the server and deletes the data copies
 * after it.
 */
package com.qy.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.qy.sdk.RDActivity;

import com.qy.sdk_rx.Ads.InterView;
import com.qy.sdk_rx.Ads.SplashView;
import com.qy.sdk_rx.Datas.ADBean;
import com.qy.sdk_rx.Datas.AdModelV5;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.RDs.OnewayRd;
import com.qy.sdk_rx.RdInterImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.server.AdServer;

/**
 * Shared by the job tests: the server stand-in on a copy of a data dir, the example host, and
 * waiting while the main looper runs. Run them under flock /tmp/adserver.lock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /** The server stand-in's own data dir. */
    public static final File DEFAULT_DATA = new File("../stubs/server/data");

    /**
     * Set by startServer; it stays null when a test never starts a server, which stopServer
     * checks.
     */
    protected AdServer server;
    /**
     * Temp dirs made by copyData; stopServer deletes them after the test.
     */
    private final java.util.List<Path> copies = new java.util.ArrayList<>();

    /** A temp copy of a data dir, to edit before the server serves it. */
    protected File copyData(File from) throws IOException {
        Path to = Files.createTempDirectory("adserver-data");
        copies.add(to);
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            // Files.walk yields the root first and each dir before what it holds, so parents exist
            // before their files are copied. REPLACE_EXISTING lets the root, whose relative path
            // is empty, map onto the temp dir already created.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, to.resolve(from.toPath().relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to.toFile();
    }

    protected static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected AdServer startServer(File dataDir) {
        // Kept in the field so the report helpers and stopServer can reach it.
        server = AdServer.start(dataDir);
        return server;
    }

    /** The example host, created and resumed; it has loaded the configuration. */
    protected HostActivity startHost() {
        // setup() takes the Activity through create, start and resume.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // When no configuration arrives within 10 s, the test fails here rather than later inside
        // a job.
        if (!waitUntil(host::configLoaded, 10000)) {
            throw new AssertionError("no 1007 answer");
        }
        return host;
    }

    /** Runs the main looper (its clock kept with real time) until the condition holds. */
    protected boolean waitUntil(BooleanSupplier condition, long millis) {
        // The condition is checked before each 50 ms step, so one that already holds costs no
        // time. After the budget it is checked once more, and the result says whether it held. For
        // example, millis 8000 allows up to 160 steps.
        for (long t = 0; t < millis; t += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * The activities the SDK started: its proxy Activities (AppData.RDActivity), as the system
     * starts them, and those that startStarted creates.
     */
    protected final java.util.List<Activity> screens = new java.util.ArrayList<>();

    private void startActivities() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Only intents for AppData.RDActivity at the head of the queue are taken; the first other
        // intent stops the loop and stays queued for startStarted.
        while ((intent = app.peekNextStartedActivity()) != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(AppData.RDActivity)) {
            // The intent is removed from the queue and handed to the RDActivity being built, as
            // the system would do.
            screens.add(Robolectric.buildActivity(RDActivity.class, app.getNextStartedActivity()).setup().get());
        }
    }

    /** Clicks the close control of what is shown, on an activity the SDK started, the host or a dialog. */
    protected boolean clickClose(HostActivity host) {
        for (Activity screen : screens) {
            // Finishing screens are skipped. SDK screens come first, then the host window, then
            // shown dialogs.
            if (!screen.isFinishing() && HostActivity.clickClose(screen.getWindow().getDecorView())) {
                return true;
            }
        }
        if (HostActivity.clickClose(host.getWindow().getDecorView())) {
            return true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && HostActivity.clickClose(dialog.getWindow().getDecorView())) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the advert shown, on an activity the SDK started, in a dialog or on the host's window (its content or laid over it). */
    protected boolean clickAd(HostActivity host) {
        for (Activity screen : screens) {
            if (!screen.isFinishing() && HostActivity.clickAd(screen.getWindow().getDecorView())) {
                return true;
            }
        }
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are tried newest first, so the one on top takes the tap.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && HostActivity.clickAd(dialogs.get(i).getWindow().getDecorView())) {
                return true;
            }
        }
        return HostActivity.clickAd(host.getWindow().getDecorView());
    }

    static final String APK = "application/vnd.android.package-archive";

    /**
     * On: as on a device, an Activity that no app offers does not start (ActivityNotFoundException);
     * the proxy Activity and a package installer are there, other apps once installed.
     */
    protected void checkActivities(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The proxy Activity is registered so that, with checking on, its own start does not
        // throw.
        pm.addActivityIfNotPresent(new ComponentName(app, RDActivity.class));
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            apk.addDataType(APK);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        // A package installer that takes ACTION_VIEW of APK data, so an install intent from the
        // SDK resolves.
        installApp(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart"), apk);
        // From here on, with on true, starting an Activity that nothing resolves throws.
        shadowOf(app).checkActivities(on);
    }

    /**
     * The system's part in the bind of 002's download service (its manifest: QyService, action
     * com.qyrdk.service): the service is created and its binder handed to the bind.
     */
    protected void bindDownloadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service class is loaded by name and must extend Service.
        Class<? extends Service> type = Class.forName("com.qy.selfrd.services.QyService").asSubclass(Service.class);
        Intent intent = new Intent("com.qyrdk.service").setPackage(app.getPackageName());
        // Robolectric then answers a bindService for this intent with this component and the
        // binder from the created service's onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                Robolectric.buildService(type, intent).create().get().onBind(intent));
    }

    /** An app on the device, with an Activity that takes the intents of the filter. */
    protected static void installApp(ComponentName activity, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    /**
     * The package installer: the app of the APK (named as its file) is installed with a launcher
     * Activity, then PACKAGE_ADDED is sent.
     */
    private void install(Uri apk) {
        // The package name is the file name without ".apk". For example, /d/com.foo.apk installs
        // com.foo with launcher Activity com.foo.Main.
        String pkg = new File(apk.getPath()).getName().replaceFirst("\\.apk$", "");
        HostActivity.print("install " + apk.getPath() + " (" + new File(apk.getPath()).length() + " bytes) as " + pkg);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installApp(new ComponentName(pkg, pkg + ".Main"), launcher);
        // The broadcast carries a package: URI naming the new package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
    }

    protected void idle(long millis) {
        // Each step creates the proxy Activities started so far, moves the main looper's clock 50
        // ms and runs what is due, then sleeps 50 ms of real time. A value from 1 to 50 still runs
        // one step, and 500 runs ten; zero runs none.
        for (long t = 0; t < millis; t += 50) {
            startActivities();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the test with an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    /** The toasts printed so far. */
    private int toasts;

    /**
     * Creates what the program started meanwhile, as Android would (activities set up, services given
     * their command), and presses the positive button of a dialog it shows; prints each, and a toast shown.
     */
    protected void startStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // At most 20 rounds, each followed by 500 ms of idle time, so a chain of started screens
        // is followed without looping forever.
        for (int n = 0; n < 20; n++) {
            // Only the latest toast's text is printed, even when several arrived in one round.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                HostActivity.print("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // One service and one activity are taken from the queues each round.
            Intent service = app.getNextStartedService();
            Intent activity = app.getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing AlertDialog is accepted in every round while it stays the latest and
            // showing; the loop ends only when no such dialog, service or activity is left.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                HostActivity.print("dialog: " + shadowOf((AlertDialog) dialog).getMessage() + " -> positive button");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (service == null && activity == null) {
                return;
            }
            // An APK view intent installs its app first; it is then handled like any other
            // activity intent below.
            if (activity != null && APK.equals(activity.getType())) {
                install(activity.getData());
            }
            try {
                if (service != null && service.getComponent() != null) {
                    HostActivity.print("service started: " + service.getComponent().getClassName());
                    // The service is created, then given one start command with flags 0 and
                    // startId 1.
                    Robolectric.buildService((Class) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
                }
                if (activity != null && activity.getComponent() != null) {
                    HostActivity.print("activity started: " + activity.getComponent().getClassName());
                    // Added to screens, so clickAd and clickClose search it too.
                    screens.add((Activity) Robolectric.buildActivity((Class) Class.forName(activity.getComponent().getClassName()), activity).setup().get());
                } else if (activity != null) {
                    // an intent that names no class, as the host's next screen after the splash
                    HostActivity.print("activity started: " + activity);
                }
            } catch (ClassNotFoundException e) {
                // A class missing from the classpath is printed rather than thrown.
                HostActivity.print("not found: " + e.getMessage());
            }
            idle(500);
        }
    }

    /** The core's static state (and the Oneway adapter's) as at class load: Robolectric keeps it from test to test. */
    @Before
    public void resetCore() throws Exception {
        // Every static non-final field of the two classes is reset; a Timer is cancelled first so
        // its tasks do not run into the next test.
        for (Field f : (Iterable<Field>) Stream.of(AdModelV5.class, OnewayRd.class).flatMap(c -> Stream.of(c.getDeclaredFields()))::iterator) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                if (f.get(null) instanceof Timer) {
                    ((Timer) f.get(null)).cancel();
                }
                // A primitive field gets its default from a one-element array of its type (0,
                // false, '\0'), and any other field gets null.
                f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
            }
        }
        // These statics are set by hand because they sit outside the two classes reset above.
        AppData.adBean = new ADBean();
        ADBean.dataFromQy = null;
        SplashView.isClose = 0;
        InterView.isClose = 0;
        RdInterImpl.sdk = null;
    }

    @After
    public void stopServer() throws IOException {
        if (server != null) {
            server.stop();
        }
        for (Path copy : copies) {
            try (Stream<Path> paths = Files.walk(copy)) {
                // Reverse order deletes children before their dirs, so each dir is empty when its
                // turn comes.
                paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
