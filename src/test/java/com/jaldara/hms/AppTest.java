/*
 * Base class for the Robolectric tests here. Before each test it clears the static fields the app
 * keeps between activities and makes sure the stub school server listens on the port of url_fetch.
 * Subclasses then call initApp or signIn to reach the state the splash screen or the login flow
 * leaves, start screens with start, and poll with waitFor, which drives the main looper while the
 * server answers on other threads. Glide is torn down after each test so no image state carries
 * into the next.
 */
package com.jaldara.hms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldara.hms.Class.APP;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Resets the app's process-wide statics, which outlive a Robolectric test, starts the stub school
 * server when nothing listens on its port, and signs in against it.
 */
public abstract class AppTest {
    /**
     * Mobile number of the parent the stub server knows; also sent as the mob field in direct
     * requests.
     */
    public static final String PARENT = "9876543210";
    /**
     * The started server process, shared by every test in this JVM and destroyed by a shutdown
     * hook.
     */
    private static Process server;
    protected Context app;
    protected URL fetchUrl;

    @Before
    public void resetStatics() throws Exception {
        // Each of these is set by the app or by a previous test; left in place, one test's
        // session, url or visited screens would reach the next.
        Store.sp = null;
        Store.editor = null;
        My.context = null;
        My.url = "";
        My.resetVisited();
        // Cleared so each test starts as a launch that has not yet checked for an update.
        APP.isCheckedUpdate = false;
        app = RuntimeEnvironment.getApplication();
        fetchUrl = new URL(app.getString(R.string.url_fetch));
        // The port is read from the url_fetch resource, so tests and app agree on it.
        startServer(fetchUrl.getPort());
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * synchronized and guarded by a socket probe, so a server already listening, from an earlier
     * test or started by hand, is used instead of starting a second one.
     */
    private static synchronized void startServer(int port) throws Exception {
        if (listening(port)) return;
        server = new ProcessBuilder("python3", "stubs/school_server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/school_server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 200 times at 50 ms, about ten seconds; if the port still does not accept,
        // the method returns anyway and the first request fails.
        for (int i = 0; i < 200 && !listening(port); i++) Thread.sleep(50);
    }

    private static boolean listening(int port) {
        // Only a completed TCP connect counts; the socket is closed at once by try-with-resources.
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The app as the splash screen leaves it: Store and My ready. */
    protected void initApp() {
        My.context = app;
        // Points the app's fetches at the stub server's fetch url.
        My.url = fetchUrl.toString();
        Store.init(app);
    }

    /** Signs in as the given parent through the server and chooses the given ward. */
    protected void signIn(String mob, String sid, String name, String cls, String sec, String brn) throws Exception {
        initApp();
        String form = "sd=jaldara&campus=main&mob=" + mob;
        // Asks the server to send a code for the mobile; the stub then serves the sent text on
        // /sms, and every non-digit is stripped from it to leave the code.
        http(app.getString(R.string.url_verify_mobile), form);
        String otp = http(new URL(fetchUrl, "/sms?mob=" + mob).toString(), null).replaceAll("\\D", "");
        Store.putMob(mob);
        // The code is verified with the same form plus otp, and the token from the JSON answer is
        // stored the way the app stores it.
        Store.putToken(new JSONObject(http(app.getString(R.string.url_verify_otp), form + "&otp=" + otp)).getString("token"));
        // Argument order is sid, name, class, section, session, branch; the session is the same
        // for every test.
        Store.putWardData(sid, name, cls, sec, "2026-27", brn);
    }

    protected void signInAsha() throws Exception {
        signIn(PARENT, "S101", "Asha Roy", "5", "A", "1");
    }

    /**
     * Sends a POST with the form as body when form is non-null, otherwise a GET; setDoOutput is
     * what switches HttpURLConnection to POST, and an error status makes getInputStream throw.
     */
    protected static String http(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper, clock included, until the condition holds or ten seconds pass. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds, each idling the looper for 25 ms of virtual time, then checking, then
        // sleeping 25 ms of real time so background threads can deliver; about ten seconds in all.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** Runs the main looper for a second and a half, long enough for the server to answer. */
    protected static void settle() throws InterruptedException {
        // A clock condition keeps waitFor running the looper until 1.5 s of real time has passed;
        // its result is ignored.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // setup runs create, start, post-create, resume and makes the activity visible, so
        // onCreate's synchronous work is done on return.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the activity started nothing; each call takes one started intent off the
        // shadow's queue.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Whether any visible text in the activity's window, snackbars included, contains the text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Depth-first: a TextView's own text is tested first, then every child of a group;
        // contains lets part of a longer text match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
