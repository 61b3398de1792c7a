package com.mimetix.finance.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.activity.SplashActivity;
import com.mimetix.finance.utils.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the phone the app runs on, inside a Robolectric test: starts the app at
 * SplashActivity, runs the main looper and the network until the app settles, opens the
 * activities it starts (keeping the back stack) and its services, allows the permissions it asks
 * for, takes a user's clicks, typing and Back, and prints each screen as it opens. IDs are the
 * resource names of R.id.
 */
public class Device {
    /** Delayed work due within this time after an action (such as the splash's 1 s) runs with it. */
    private static final long HORIZON_MS = 2000;
    /** Settled once nothing happens for this many naps in a row. */
    private static final int CALM_NAPS = 5;
    private static final long NAP_MS = 20;
    private static final String ASSETS = "file:///android_asset/";
    /** Moves a swipe makes between two of its points. */
    private static final int SWIPE_STEPS = 10;

    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** For each entry of stack, the request code it was started with (-1 when not for a result). */
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    /** Volley requests queued and not yet delivered. */
    private final AtomicInteger requests = new AtomicInteger();
    /** Services the app started that have not stopped themselves yet. */
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Activity shown;
    private boolean inBackground;
    private Dialog dialogShown;
    private PopupWindow popupShown;
    private int toastsShown;
    /** What the app started that no activity of its own takes (another app, the system's installer). */
    public final List<Intent> outside = new ArrayList<Intent>();
    /** The address each web view was last seen loading, once fetched. */
    private final Map<WebView, String> pagesFetched = new WeakHashMap<WebView, String>();

    /**
     * A device with the app freshly installed; out receives each screen as it opens (null prints
     * nothing). Robolectric gives each test a new application but keeps static fields, so the
     * app's preferences singleton of an earlier test is dropped here, as a new process would.
     */
    public Device(PrintStream out) {
        this.out = out;
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        // OApplication.onCreate read the earlier test's stored password before it was dropped.
        OApplication.hasPassword = false;
        // The phone's clock: the framework's time (Time, SystemClock) reads the date java.util does.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // As on a phone, the apps' own folders (Android/data/…) lie in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    /**
     * Taps the app's icon: launches it at SplashActivity, or brings it back to the front after
     * home(); then lets it settle.
     */
    public void start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        if (inBackground) {
            rank(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            stack.get(stack.size() - 1).restart().resume();
            settle();
            return;
        }
        OApplication.instance.getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    requests.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    requests.decrementAndGet();
                }
            }
        });
        push(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
        settle();
    }

    /** Presses Home: the app goes to the background, where its screen stops. */
    public void home() {
        rank(RunningAppProcessInfo.IMPORTANCE_CACHED);
        stack.get(stack.size() - 1).pause().stop();
        print("== (home screen)\n");
        shown = null;
        settle();
    }

    /** Sets the importance the system gives the app's process (foreground, or cached in the background). */
    private void rank(int importance) {
        inBackground = importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        RunningAppProcessInfo process = new RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(),
                android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** The activity on top of the back stack, or null once the app has closed. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The view with this id, looked for in a shown dialog first, then in a shown popup, then in the current screen. */
    public View view(String id) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int resId = res.getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (resId == 0) {
            resId = res.getIdentifier(id, "id", "android");
        }
        View found = null;
        Dialog dialog = dialog();
        if (dialog != null && resId != 0) {
            found = find(dialog.getWindow().getDecorView(), resId);
        }
        PopupWindow popup = popup();
        if (found == null && popup != null && resId != 0) {
            found = find(popup.getContentView(), resId);
        }
        if (found == null && current() != null && resId != 0) {
            found = find(current().getWindow().getDecorView(), resId);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + id);
        }
        return found;
    }

    public void click(String id) {
        view(id).performClick();
        settle();
    }

    /** Types text into a text field; a date picker is set to a date typed as yyyy-MM-dd. */
    public void type(String id, String text) {
        View view = view(id);
        if (view instanceof DatePicker) {
            String[] date = text.split("-");
            ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        } else {
            ((TextView) view).setText(text);
        }
        settle();
    }

    /** Taps row n of a list; on a ViewPager, turns to page n. */
    public void item(String id, int n) {
        View view = view(id);
        if (view instanceof ViewPager) {
            ((ViewPager) view).setCurrentItem(n, false);
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            if (row == null) {
                row = list.getAdapter().getView(n, null, list);
            }
            // A row with a click listener of its own takes the tap itself, as on a phone.
            if (row.hasOnClickListeners()) {
                row.performClick();
            } else {
                list.performItemClick(row, n, list.getAdapter().getItemId(n));
            }
        }
        settle();
    }

    /**
     * Draws with a finger on the view: down at the first point, through the others in small
     * moves, up at the last. Points are fractions of the view's width and height.
     */
    public void swipe(String id, float[]... points) {
        View view = view(id);
        long downTime = SystemClock.uptimeMillis();
        touch(view, downTime, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
        for (int i = 1; i < points.length; i++) {
            for (int step = 1; step <= SWIPE_STEPS; step++) {
                float f = step / (float) SWIPE_STEPS;
                touch(view, downTime, MotionEvent.ACTION_MOVE, points[i - 1][0] + (points[i][0] - points[i - 1][0]) * f,
                        points[i - 1][1] + (points[i][1] - points[i - 1][1]) * f);
            }
        }
        float[] last = points[points.length - 1];
        touch(view, downTime, MotionEvent.ACTION_UP, last[0], last[1]);
        settle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                x * view.getWidth(), y * view.getHeight(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses Back on a shown dialog, else closes a shown popup, else on the current screen (the app handles it in onKeyDown). */
    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else if (popup() != null) {
            popup().dismiss();
        } else {
            current().dispatchKeyEvent(down);
            current().dispatchKeyEvent(up);
        }
        settle();
    }

    /** Lets this much time pass on the main looper. */
    public void elapse(double seconds) {
        looper.idleFor(Duration.ofMillis((long) (seconds * 1000)));
        settle();
    }

    /** Prints the current screen again, with the latest toast. */
    public void show() {
        print(screen());
        if (ShadowToast.getLatestToast() != null) {
            print("toast: " + flat(ShadowToast.getTextOfLatestToast()) + "\n");
        }
    }

    /** Runs one command line; false for quit. */
    public boolean command(String line) {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "click":
                click(words[1]);
                break;
            case "type":
                type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "item":
                item(words[1], Integer.parseInt(words[2]));
                break;
            case "swipe":
                String[] pairs = words[2].trim().split("\\s+");
                float[][] points = new float[pairs.length][];
                for (int i = 0; i < pairs.length; i++) {
                    String[] xy = pairs[i].split(",");
                    points[i] = new float[] {Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
                }
                swipe(words[1], points);
                break;
            case "back":
                back();
                break;
            case "home":
                home();
                break;
            case "start":
                start();
                break;
            case "show":
                show();
                break;
            case "wait":
                elapse(Double.parseDouble(words[1]));
                break;
            case "screenshot":
                screenshot();
                break;
            case "quit":
                return false;
            case "":
                break;
            default:
                print("commands: click ID | type ID TEXT | item ID N | swipe ID X,Y X,Y … | back | home | start | show | wait SECONDS | screenshot | quit\n");
        }
        return true;
    }

    /** The current screen: its class, each visible view with an id, and a shown dialog's or popup's texts. */
    public String screen() {
        Activity activity = current();
        if (activity == null) {
            return "== (app closed)\n";
        }
        StringBuilder text = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append('\n');
        views(activity.findViewById(android.R.id.content), text, "  ");
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append(dialogText(dialog));
        }
        PopupWindow popup = popup();
        if (popup != null) {
            text.append(popupText(popup));
        }
        return text.toString();
    }

    /**
     * Takes a screenshot as the phone does: the screen saved as a picture where screenshots go and
     * added to the media store, whose observers hear of it on their own threads.
     */
    public void screenshot() {
        View screen = current().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        dir.mkdirs();
        File file = new File(dir, "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        print("screenshot " + file + "\n");
        for (Looper other : ShadowLooper.getAllLoopers()) {
            if (other != Looper.getMainLooper() && other.getThread().isAlive()) {
                shadowOf(other).idle();
            }
        }
        settle();
    }

    private void push(Intent intent, int requestCode) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // The system asks the user, who allows.
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            print("(permissions allowed: " + String.join(", ", names) + ")\n");
            shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            print("(outside the app: " + intent + ")\n");
            outside.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (singleTask(component)) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type) {
                    // The task's own instance comes to the front with the new intent; those above close.
                    while (stack.size() > i + 1) {
                        ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                        requestCodes.remove(requestCodes.size() - 1);
                        above.pause().stop().destroy();
                    }
                    stack.get(i).newIntent(intent).restart().resume();
                    return;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requestCodes.add(requestCode);
        if (below != null) {
            below.stop();
        }
    }

    private static boolean singleTask(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the activities and services the app started and closes the finished ones; true if any. */
    private boolean arrange() {
        boolean moved = false;
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            report();
            try {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(type, service).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            moved = true;
        }
        for (int i = services.size() - 1; i >= 0; i--) {
            if (shadowOf(services.get(i).get()).isStoppedBySelf()) {
                services.remove(i).destroy();
                moved = true;
            }
        }
        ShadowActivity.IntentForResult started;
        while (current() != null && (started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            if (current() != shown) {
                report();
            }
            push(started.intent, started.requestCode);
            moved = true;
        }
        Activity top = current();
        Activity returning = null;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> entry = stack.get(i);
            if (!entry.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            if (wasTop) {
                entry.pause().stop();
            }
            entry.destroy();
            stack.remove(i);
            int requestCode = requestCodes.remove(i);
            if (wasTop) {
                // Only a result from right above reaches the new top.
                returning = requestCode < 0 ? null : entry.get();
            }
            moved = true;
        }
        if (current() != top && current() != null) {
            ActivityController<? extends Activity> entry = stack.get(stack.size() - 1);
            entry.restart();
            if (returning != null) {
                shadowOf(entry.get()).receiveResult(returning.getIntent(), shadowOf(returning).getResultCode(),
                        shadowOf(returning).getResultIntent());
            }
            entry.resume();
        }
        return moved;
    }

    /**
     * Runs the main looper, waiting for network replies and started services, opening and closing activities, and
     * running delayed work due within HORIZON_MS, until nothing more happens; then prints news.
     */
    private void settle() {
        long until = SystemClock.uptimeMillis() + HORIZON_MS;
        int calm = 0;
        while (calm < CALM_NAPS) {
            looper.idle();
            if (arrange() || fetchPages(current() == null ? null : current().getWindow().getDecorView())) {
                calm = 0;
                continue;
            }
            if (!looper.isIdle()) {
                calm = 0;
                continue;
            }
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (requests.get() > 0 || !services.isEmpty()) {
                calm = 0;
            } else if (next > 0 && next <= until) {
                looper.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
                calm = 0;
                continue;
            } else {
                calm++;
            }
            try {
                Thread.sleep(NAP_MS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        report();
    }

    /**
     * Does what the phone's browser engine does with a web view told to load a page: fetches an
     * http(s) page (with the headers the app gave) or reads a local asset page, prints its text,
     * then tells the app the title and that the page has finished. A script the app runs in the
     * page is printed. True if any page was loaded.
     */
    private boolean fetchPages(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url == null || url.equals(pagesFetched.get(web))
                    || !url.matches("(?s)(https?://|javascript:|" + ASSETS + ").*")) {
                return false;
            }
            pagesFetched.put(web, url);
            report();
            if (url.startsWith("javascript:")) {
                print("page script " + url.substring("javascript:".length()) + "\n");
                return true;
            }
            String html = url.startsWith(ASSETS) ? asset(url.substring(ASSETS.length()))
                    : fetch(url, shadowOf(web).getLastAdditionalHttpHeaders());
            print("page " + url + "\n  " + html.replaceAll("(?s)<(script|style).*?</\\1>", " ")
                    .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() + "\n");
            Matcher title = Pattern.compile("(?s)<title>(.*?)</title>").matcher(html);
            if (shadowOf(web).getWebChromeClient() != null) {
                shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
                if (title.find()) {
                    shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1).trim());
                }
            }
            if (shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
            return true;
        }
        boolean fetched = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fetched |= fetchPages(group.getChildAt(i));
            }
        }
        return fetched;
    }

    /** The page's HTML, or what went wrong. */
    private static String fetch(String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return (status < 400 ? "" : "HTTP " + status + ": ") + read(in);
        } catch (IOException e) {
            return "not loaded: " + e;
        }
    }

    /** An asset page of the app, or what went wrong. */
    private static String asset(String path) {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return read(in);
        } catch (IOException e) {
            return "not loaded: " + e;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Prints the screen if it is not the one printed last, else a dialog that has opened; then a new toast. */
    private void report() {
        Dialog dialog = dialog();
        if (current() != shown) {
            print(screen());
            shown = current();
        } else if (dialog != null && dialog != dialogShown) {
            print(dialogText(dialog));
        } else if (popup() != null && popup() != popupShown) {
            print(popupText(popup()));
        }
        dialogShown = dialog;
        popupShown = popup();
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            print("toast: " + flat(ShadowToast.getTextOfLatestToast()) + "\n");
        }
    }

    private void print(String text) {
        if (out != null) {
            out.print(text);
            out.flush();
        }
    }

    /** The newest dialog showing over the current screen (one left open on a screen below doesn't count). */
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && (context == current() || !(context instanceof Activity))) {
                return dialog;
            }
        }
        return null;
    }

    /** The popup window the current screen shows, or null. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().getContext() == current() ? popup : null;
    }

    private static String popupText(PopupWindow popup) {
        StringBuilder text = new StringBuilder("popup:\n");
        views(popup.getContentView(), text, "  ");
        return text.toString();
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder("dialog:\n");
        views(dialog.getWindow().getDecorView(), text, "  ");
        return text.toString();
    }

    /** A visible view with the id, else any. */
    private static View find(View root, int id) {
        View found = findShown(root, id);
        return found != null ? found : root.findViewById(id);
    }

    private static View findShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One line per visible view with an id of the app (framework ids only for texts): "id: text"
     * for text views, "id" for others; a list shows its rows, each on one line.
     */
    private static void views(View view, StringBuilder text, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = name(view);
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            int count = list.getAdapter().getCount();
            text.append(indent).append(name == null ? "list" : name).append(" [").append(count).append("]\n");
            for (int i = 0; i < count; i++) {
                StringBuilder row = new StringBuilder();
                views(list.getAdapter().getView(i, null, list), row, "");
                if (row.length() == 0) {
                    // A row showing nothing, such as a pull-to-refresh list's header.
                    continue;
                }
                text.append(indent).append("  ").append(i).append(": ").append(row.toString().trim().replace("\n", " | ")).append('\n');
            }
            return;
        }
        if (name != null) {
            text.append(indent).append(name);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                text.append(": ").append(flat(textView.getText()));
                if (textView.length() == 0 && textView.getHint() != null) {
                    text.append('[').append(flat(textView.getHint())).append(']');
                }
            }
            if (view instanceof Checkable) {
                text.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
            }
            if (!view.isEnabled()) {
                text.append(" (disabled)");
            }
            text.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views(group.getChildAt(i), text, indent);
            }
        }
    }

    /** The view's id name: any id of the app's package, a framework id only on a text view with text. */
    private static String name(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        Resources res = RuntimeEnvironment.getApplication().getResources();
        try {
            if ("android".equals(res.getResourcePackageName(view.getId()))
                    && !(view instanceof TextView && ((TextView) view).length() > 0)) {
                return null;
            }
            return res.getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String flat(CharSequence text) {
        return text == null ? "" : text.toString().replace("\n", "\\n");
    }
}
