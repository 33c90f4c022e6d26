package com.fenrebex.personneltreasure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.account.AccountLoginPresenter;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.account.LoginPresenter;
import com.fenrebex.personneltreasure.activity.filemanager.PickFileListActivity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.net.ThreadPoolManager;
import com.fenrebex.personneltreasure.util.FunctionCodeUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrivex.mapsdk.LocationHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StandInHost;
import server.StandInServer;
import server.Store;

/**
 * The HR server stand-in for Robolectric tests, with the app's host setting pointed at it and,
 * on request, the seed's account logged in through the app's own login code.
 * <pre>
 * &#64;Rule public StandInSession session = new StandInSession();
 *
 * &#64;Test public void job() {
 *     session.login();                       // user, company and function codes as after a login
 *     MyActivity a = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
 *     StandInSession.idle();                 // until the requests made so far are answered
 *     a.findViewById(R.id.btn).performClick();
 *     StandInSession.idleUntil(() -&gt; list.getChildCount() &gt; 0, 5000);
 *     session.store()...                     // what the app posted
 * }
 * </pre>
 * Each test starts from the seed with nothing logged in: the rule stops the stand-in after the
 * test and clears the static state that the app keeps between screens (preferences, login
 * flags, function codes).
 */
public class StandInSession extends ExternalResource {

    /** The seed's account (stubs/server/seed.json): Ada Lang, HR and admin in company c1. */
    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "secret-1";

    /** Hosts other than this machine that the app asked for (see OutsideGuard). */
    private static final List<String> OUTSIDE = new CopyOnWriteArrayList<>();

    static {
        // This runs once per JVM, so every test using this rule shares one guard. It wraps the
        // selector that was the default at that moment.
        ProxySelector.setDefault(new OutsideGuard(ProxySelector.getDefault()));
    }

    private String baseUrl;

    @Override
    protected void before() {
        // This is cleared before each test too, so the first test of a run starts from the same
        // state as the rest.
        resetAppState();
        OUTSIDE.clear();
        // Only io tasks are counted. The computation scheduler carries timers and countdowns,
        // whose tasks are scheduled ahead, and counting them would hold idle() for its full 10 s.
        RxJavaPlugins.setIoSchedulerHandler(io -> new CountingScheduler(io, true));
        RxJavaPlugins.setComputationSchedulerHandler(timers -> new CountingScheduler(timers, false));
        baseUrl = StandInHost.pointApp();
    }

    @Override
    protected void after() {
        idle();
        CountingScheduler.disposeAll();
        StandInServer.stop();
        resetAppState();
        if (!OUTSIDE.isEmpty()) {
            throw new AssertionError("the app asked for outside hosts (refused): " + OUTSIDE);
        }
    }

    /** The URLs on other hosts than this machine that the app asked for in this test; none reached it. */
    public static List<String> outsideCalls() {
        // A copy, so calls noted after this returns do not change what the caller holds.
        return new ArrayList<>(OUTSIDE);
    }

    /** The stand-in's base URL, such as "http://127.0.0.1:41234/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** The stand-in's store: what the app posted, and the seed. */
    public Store store() {
        return StandInServer.runningStore();
    }

    /**
     * Logs in the seed's account as the login screen does after its button: the password login
     * of AccountLoginManager (the path LoginActivity takes for a full-login account), then
     * AccountLoginManager.fetchUserInfoAndEnter (user, company, theme, languages), then the home
     * screen that it opens, until the home configuration has given the function codes. The home
     * screen is closed again before this returns.
     */
    public void login() {
        agreePrivacy();
        // Both presenters read these static fields, so both are set to take the password path.
        LoginPresenter.loginType = "PASSWORD";
        AccountLoginPresenter.loginType = "PASSWORD";
        // One-element arrays let the anonymous callback hand its result out to the idleUntil
        // condition.
        final String[] answer = new String[1];
        final Throwable[] failure = new Throwable[1];
        AppPreferences.getInstance().addPhoneNumber(ACCOUNT);
        AccountLoginManager.login(ACCOUNT, PASSWORD, "", "PASSWORD", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }

            @Override
            public void onError(Throwable error) {
                failure[0] = error;
            }
        });
        // This fails on no answer within 10 s, on an error, or when the answer's "success" is not
        // true. failure[0] is the cause, and null when only the answer was refused.
        if (!idleUntil(() -> answer[0] != null || failure[0] != null, 10000) || failure[0] != null
                || !HttpParseUtil.parseBooleanValue(answer[0], "success")) {
            throw new AssertionError("login refused: " + answer[0], failure[0]);
        }
        AppPreferences.getInstance().setLoginType("PASSWORD");
        // The login screen hands itself over as the context that opens the next screen.
        ActivityController<Activity> login = Robolectric.buildActivity(Activity.class).setup();
        AccountLoginManager.fetchUserInfoAndEnter(login.get());
        final Intent[] home = new Intent[1];
        // The assignment inside the condition keeps the intent from the first call that finds one.
        // getNextStartedActivity takes it off the queue, so a later call would return null.
        idleUntil(() -> (home[0] = shadowOf(login.get()).getNextStartedActivity()) != null, 10000);
        login.pause().stop().destroy();
        if (home[0] == null || !HomeActivity.class.getName().equals(home[0].getComponent().getClassName())) {
            throw new AssertionError("the login did not open the home screen: " + home[0]);
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home[0]).setup();
        boolean codes = idleUntil(() -> FunctionCodeUtil.getInstance().open != null, 10000);
        // Requests the home screen started after the codes are answered before it is destroyed,
        // and its teardown posts run afterwards.
        idle();
        controller.pause().stop().destroy();
        idle();
        if (!codes) {
            throw new AssertionError("the home screen did not load the function codes");
        }
    }

    /**
     * What the welcome screen's privacy notice does on "agree": the consent is kept and the SDKs
     * (image loader, push, maps, web cache) are set up. login() does this first.
     */
    public void agreePrivacy() {
        AppPreferences.getInstance().setPrivacyAgreed();
        PersonnelTreasureApplication.getInstance().initSdk();
    }

    /**
     * Runs the main looper until the app's requests are answered and their callbacks have run
     * (at most 10 s). The looper's clock moves with the time waited, so delayed posts run too.
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // The loop ends only after three steps in a row with no call in flight and an idle looper.
        // A callback posted as a call ends makes the looper busy again and sets the count back to
        // zero. It gives up without error after 10 s of wall time.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            step();
            quiet = runningCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Runs the main looper until the condition holds; false when it still fails after timeoutMillis. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The condition is tested before the clock, so a condition that already holds returns true
        // even with a timeout of zero.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            step();
        }
        return true;
    }

    private static void step() {
        // Advancing the looper's clock by 10 ms runs the posts due in that time. The real sleep
        // lets the HTTP and Rx threads work and post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Requests in flight on the app's HTTP client (ApiClient, ServerApiClient, H5ApiClient), and
     * those of the older screens, which run on the request pool of the net package
     * (ThreadPoolManager, for ApiRequest).
     */
    private static int runningCalls() {
        try {
            Method retrofit = retrofitProvider().getMethod("getRetrofit");
            retrofit.setAccessible(true);
            Object provider = retrofit.invoke(null);
            OkHttpClient client = (OkHttpClient) ((retrofit2.Retrofit) provider).callFactory();
            // OkHttp's runningCallsCount leaves out calls still queued in its dispatcher. The cast
            // holds only while the provider's Retrofit is built on an OkHttpClient.
            return client.dispatcher().runningCallsCount() + legacyCalls() + CountingScheduler.PENDING.get();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Requests queued or running on the older client's pool (HttpRequestClient, through
     * ThreadPoolManager), which the screens built on ApiRequest use.
     */
    private static int legacyCalls() throws ReflectiveOperationException {
        Field field = ThreadPoolManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ThreadPoolManager.getInstance());
        // Active threads plus waiting tasks. ThreadPoolExecutor's active count is an estimate.
        return pool.getActiveCount() + pool.getQueue().size();
    }

    /**
     * Taps the shown text where it stands in its window, as a finger does: the window hands the
     * touch to whatever view lies under that point and takes it, as on a device (nothing when
     * only an empty view beside the text takes clicks).
     */
    public static void tapText(View root, String text) {
        View view = shownText(root, text);
        if (view == null) {
            throw new AssertionError("no text '" + text + "' is shown");
        }
        tap(view);
    }

    private static View shownText(View view, String text) {
        // The whole text must match after trimming, unlike findText, which takes a part and does
        // not trim.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the middle of the shown view (a text, an icon) through its window; scrolls it into sight first. */
    public static void tap(View view) {
        // With immediate true, scrolling parents jump straight to the view. The idle runs the
        // layout that follows, before the location is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a view at (100, 400) in its window, 200 wide and 60 high, is tapped at
        // (200, 430).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // The events go to the root, so hit-testing picks the view under the point, unlike
        // performClick. The up comes 50 ms after the down, well inside the long-press timeout.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Clicks the row of the list view that holds the view, as a tap on that row does. */
    public static void clickRow(View view) {
        View row = view;
        // The view must sit inside a ListView; otherwise the walk runs past the top and fails.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // This is the adapter position, with header rows counted.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The first shown text view of the activity whose text contains the text, or null. */
    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    public static TextView findText(View view, String text) {
        // The first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clears what the app keeps in static fields from one test to the next: the preferences
     * (bound to the last test's Application, with its cookies and user), the login flags, the
     * function codes, the HTTP client (built with the JVM's trust store of its time, which
     * StandInServer.startSecure() extends) and the location helper (bound to the last test's
     * Application and its LocationManager).
     */
    public static void resetAppState() {
        setStatic(DynamicLanguageManager.class, "instance", null); // its strings' preferences, too
        setStatic(EventBus.class, "defaultInstance", null); // screens a test left open hear no later events
        setStatic(AppPreferences.class, "instance", null);
        setStatic(FunctionCodeUtil.class, "mInstance", null);
        // Screens that earlier tests left open are still subscribed to the app's events.
        setStatic(EventBus.class, "defaultInstance", null);
        // A new HTTP client for each test, so that it sees the guard and no old connection.
        setStatic(ApiClient.class, "api", null);
        // This is cleared together with ApiClient's client, so runningCalls reads the client of
        // this test.
        setStatic(retrofitProvider(), "instance", null);
        setStatic(LocationHelper.class, "instance", null);
        // The workbench keeps its first page in a static field; a home screen of an earlier test must not hand it on.
        setStatic(com.fenrebex.personneltreasure.activity.home.WorkbenchFragment.class, "firstFragment", null);
        // Screens of earlier tests that were never destroyed stay subscribed to the default event
        // bus and would act on this test's events (a workbench of an earlier home screen taking
        // this test's first page): each test gets a bus of its own.
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        LoginHelper.canSimpleLogin = false;
        LoginHelper.canTrace = false;
        LoginHelper.loginAborted = false;
        LoginHelper.loggingIn = false;
        LoginHelper.userInfoLoaded = false;
        LoginActivity.loggingIn = false;
        LoginActivity.isActive = true;
        AccountLoginPresenter.companyIdentifier = null;
        HomeActivity.versionMap = null;
        // Files a picker handed back that no form took (FilesJobsTest's) would be the next form's pick.
        JsonCache.remove(false, PickFileListActivity.SELECTED_FILE_KEY);
    }

    private static Class<?> retrofitProvider() {
        try {
            // A failed lookup fails every test at its rule, not just one call.
            return Class.forName("com.fenrebex.personneltreasure.http.RetrofitProvider");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends every HTTP request of the app for a host other than this machine to a closed local
     * port, so no test or run reaches an outside or example host, and notes its URL.
     */
    private static class OutsideGuard extends ProxySelector {
        private final ProxySelector plain;

        OutsideGuard(ProxySelector plain) {
            this.plain = plain;
        }

        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            // Only these two loopback names count as this machine; any other host, such as "::1",
            // is refused. A null default selector means a direct connection.
            if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) {
                return plain == null ? Collections.singletonList(Proxy.NO_PROXY) : plain.select(uri);
            }
            OUTSIDE.add(uri.toString());
            // Port 9 on this machine is taken as closed, so the request fails at once. Each such
            // URL is noted, repeats included.
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // Only static fields can be set this way. A missing or final field gives an
            // IllegalStateException.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An Rx scheduler (io, or the computation scheduler of timers and countdowns) whose workers
     * end with the test, so that no countdown of a screen left open ticks into the next test. On
     * io it also counts the tasks handed to it (a request subscribed on io) from the moment they
     * are scheduled until they have run or are disposed, so that idle() also waits for a request
     * whose thread has not yet started its call.
     */
    private static final class CountingScheduler extends Scheduler {
        /**
         * This is static, so the counts of every io scheduler built during the test add up in one
         * place.
         */
        static final AtomicInteger PENDING = new AtomicInteger();
        private static final List<Worker> WORKERS = new CopyOnWriteArrayList<>();
        private final Scheduler scheduler;
        private final boolean counting;

        CountingScheduler(Scheduler scheduler, boolean counting) {
            this.scheduler = scheduler;
            this.counting = counting;
        }

        static void disposeAll() {
            for (Worker worker : WORKERS) {
                // Each dispose removes its worker from WORKERS. The copy-on-write list lets the
                // loop go on over its snapshot.
                worker.dispose();
            }
            WORKERS.clear();
        }

        @Override
        public Worker createWorker() {
            final Worker worker = scheduler.createWorker();
            final List<AtomicBoolean> open = new CopyOnWriteArrayList<>();
            Worker tracked = new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    // Tasks on computation start settled, so they never move PENDING. Every task
                    // goes into open so that disposing the worker can settle it.
                    final AtomicBoolean pending = new AtomicBoolean(counting);
                    if (counting) {
                        PENDING.incrementAndGet();
                    }
                    open.add(pending);
                    final Disposable task = worker.schedule(() -> {
                        try {
                            run.run();
                        } finally {
                            // This is in finally, so a task that throws still leaves the count.
                            settle(pending);
                        }
                    }, delay, unit);
                    return new Disposable() {
                        @Override
                        public void dispose() {
                            task.dispose();
                            // The compareAndSet in settle makes running and disposing count down
                            // once between them. For example, a task disposed after it ran leaves
                            // PENDING unchanged.
                            settle(pending);
                        }

                        @Override
                        public boolean isDisposed() {
                            return task.isDisposed();
                        }
                    };
                }

                @Override
                public void dispose() {
                    worker.dispose();
                    WORKERS.remove(this);
                    // Tasks the inner worker drops on dispose never run, so they are settled here.
                    // Entries that are already settled are skipped by the compareAndSet.
                    for (AtomicBoolean pending : open) {
                        settle(pending);
                    }
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
            WORKERS.add(tracked);
            return tracked;
        }

        private static void settle(AtomicBoolean pending) {
            if (pending.compareAndSet(true, false)) {
                PENDING.decrementAndGet();
            }
        }
    }
}
