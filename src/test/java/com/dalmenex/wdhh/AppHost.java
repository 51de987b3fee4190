package com.dalmenex.wdhh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.volley.FYVolley;
import com.brivania.stub.FYStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the device's part for the app under Robolectric: starts the SDK server stand-in where the
 * manifest's dev URL map points, launches the activities the app starts, delivers results, and
 * taps, types and presses keys in the top window.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final FYStubServer server;
    /**
     * stack and requestCodes are parallel lists that share one index. -1 marks a start that
     * delivers no result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * How many log lines and toasts newLogs and newToast have already returned.
     */
    private int logIndex;
    private int toastIndex;

    public AppHost() {
        this(true);
    }

    /**
     * Starts the server stand-in where the dev URL map points, unless one already runs there.
     */
    public AppHost(boolean withServer) {
        // Cleared before anything reads configuration, so no singleton carries over from the
        // previous test.
        forgetSingletons();
        // The device grants the manifest's normal permissions at install.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // The device's clock shows today's date (Robolectric's starts in 1970), as the app's code sees it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        URI core = URI.create(FYCUrlService.getInstance().getDevURLMap().get("FY_CORE_URL"));
        server = withServer ? new FYStubServer(core.getPort(), FYCoreConfigManager.getInstance().FY_GAME_APPKEY) : null;
        if (server != null) {
            server.start();
        }
    }

    /**
     * Robolectric keeps the SDK's classes loaded from one test to the next, so each test clears
     * their singletons, as a new process of the app would start without them.
     */
    private static void forgetSingletons() {
        // Only classes compiled under these roots are walked. Singletons of classes elsewhere
        // survive between tests.
        File classes = new File("target/classes");
        for (String root : new String[]{"com/brivania", "com/obdavex", "app", "login", "facebook", "com/facebook", "com/google"}) {
            forgetSingletons(classes, new File(classes, root));
        }
    }

    private static void forgetSingletons(File classes, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                forgetSingletons(classes, file);
                continue;
            }
            String path = classes.toURI().relativize(file.toURI()).getPath();
            if (!path.endsWith(".class")) {
                continue;
            }
            try {
                // initialize=false keeps static initializers from running merely because the class
                // is loaded.
                Class<?> cls = Class.forName(path.replace(".class", "").replace('/', '.'), false, AppHost.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    // FYAPP already holds this test's application.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == cls && cls != FYAPP.class) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (Throwable e) {
                // a class that cannot load holds no singleton
            }
        }
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Gives the app another value for one of its manifest's meta-data, as a build configured so
     * would; call it before launch.
     */
    public void setMetaData(String key, String value) {
        // The package manager's own record is changed, so later metadata reads see the new value.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData.putString(key, value);
        // the configuration read so far is read again
        forgetSingletons();
    }

    /** Starts the manifest's launcher activity. */
    public void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher activity found. get(0) throws if the manifest declares none.
        launch(found.get(0).activityInfo.name);
    }

    public void launch(String activityClass) {
        // -1: no result goes back to any caller.
        start(new Intent().setClassName(app, activityClass), -1);
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // An explicit component is used as it is; otherwise the package manager resolves the
            // intent. A failure is printed and the start dropped, not thrown.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (Exception e) {
            System.out.println("[host] cannot start " + intent + ": " + e);
            return;
        }
        // This follows the platform's order: the previous activity pauses, the new one is created,
        // started and resumed, and only then does the previous one stop, unless it finished
        // meanwhile.
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
        // Runs work the new activity posted while starting.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper and waits for answers from the network until the app is quiet, then
     * starts what the app started and closes what it finished.
     */
    public void settle() {
        // Returns after 100 ms with nothing to do, or gives up after 10 s. Any busy pass restarts
        // the quiet period.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Measured before idling, so work that idling just cleared still counts as activity.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || networkBusy();
            ShadowLooper.idleMainLooper();
            // |= makes both run on every pass, whatever the earlier checks found.
            busy |= launchStarted();
            busy |= closeFinished();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 100) {
                return;
            }
            try {
                // A real sleep lets network threads deliver their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Whether a request of the app's HTTP client is under way. */
    private static boolean networkBusy() {
        // Found by scanning every thread's stack for FYVolley.execute, a full stack dump on each
        // pass.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(FYVolley.class.getName()) && frame.getMethodName().equals("execute")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean launchStarted() {
        ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
        if (next == null) {
            return false;
        }
        // Takes the same start off the plain started-activity queue too, so the two queues stay in
        // step.
        shadowOf(app).getNextStartedActivity();
        start(next.intent, next.requestCode);
        return true;
    }

    private boolean closeFinished() {
        // Scans from the top and closes at most one finished activity per call. settle() loops for
        // the rest.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            ActivityController<? extends Activity> controller = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            // After the removal, i equals the size only if the activity was on top.
            boolean wasTop = i == stack.size();
            controller.pause().stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                Activity caller = top();
                // A result is delivered only to an activity started for a result, and only when
                // the one that finished was on top.
                if (requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                // The caller comes back through restart and resume, as when returning to it.
                stack.get(stack.size() - 1).restart().resume();
            }
            return true;
        }
        return false;
    }

    /**
     * Lets fake time pass in at most about a hundred steps; timers and delayed tasks run in order
     * within each step, and answers from the network are taken between steps.
     */
    public void advance(long millis) {
        // Steps are at least 100 ms: advance(500) runs 5 steps of 100 ms, and advance(5370000)
        // runs 100 steps of 53700 ms. min() shortens the last step.
        long step = Math.max(100, millis / 100);
        for (long done = 0; done < millis; done += step) {
            ShadowLooper.idleMainLooper(Math.min(step, millis - done), TimeUnit.MILLISECONDS);
            launchStarted();
            closeFinished();
            try {
                // A real pause lets network answers arrive between steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        settle();
    }

    /** Root views of the top activity's windows, bottom first; its dialogs sit above it. */
    public List<View> windows() {
        List<View> views = new ArrayList<>();
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs whose context unwraps to the top activity.
            if (dialog.isShowing() && owner(dialog.getContext()) == top()) {
                dialogs.add(dialog.getWindow().getDecorView());
            }
        }
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // && binds tighter than ||, so this keeps the top activity's window and its dialogs.
            if (view.isShown() && (top() != null && view == top().getWindow().getDecorView() || dialogs.contains(view))) {
                views.add(view);
            }
        }
        // the activity's own window stays below its dialogs, even when a dialog was shown first
        if (top() != null && views.remove(top().getWindow().getDecorView())) {
            views.add(0, top().getWindow().getDecorView());
        }
        return views;
    }

    private static Activity owner(Context context) {
        // Unwraps ContextWrapper layers until an Activity or a plain context is left.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** A view of the top window, by id name or by its text. */
    public View find(String idOrText) {
        List<View> windows = windows();
        // Only the topmost window is searched. The get throws when there is no window.
        View window = windows.get(windows.size() - 1);
        // getIdentifier returns 0 for an unknown name. Then, as for a hidden view with that id,
        // the text is searched instead.
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        View found = id != 0 ? window.findViewById(id) : null;
        if (found == null || !found.isShown()) {
            found = findText(window, idOrText);
        }
        if (found == null) {
            throw new AssertionError("no view '" + idOrText + "' in " + texts());
        }
        return found;
    }

    private View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void tap(String idOrText) {
        View view = find(idOrText);
        // a row of a list is tapped through its list
        View row = view;
        // Climbs to the first clickable ancestor, stopping just below an AdapterView.
        while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // A non-clickable row sitting directly in a list gets an item click at its position.
        if (!row.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle();
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
        settle();
    }

    public void key(int keyCode) {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        // The key goes to the top window's root as a down event followed by an up event.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    public void back() {
        key(KeyEvent.KEYCODE_BACK);
    }

    /** Texts of the visible views, window by window, the top window last. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collect(window, texts);
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                return;
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The SDK results the demo logged as JSON ({"status":..}), oldest first. */
    public List<JSONObject> responses() {
        List<JSONObject> responses = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FYSDK")) {
            // Only FYSDK lines that start with "{", parse as JSON and carry a status.
            if (item.msg.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(item.msg);
                    if (json.has("status")) {
                        responses.add(json);
                    }
                } catch (Exception e) {
                    // not a result
                }
            }
        }
        return responses;
    }

    public JSONObject lastResponse() {
        List<JSONObject> responses = responses();
        return responses.isEmpty() ? null : responses.get(responses.size() - 1);
    }

    /** Log lines written since the last call. */
    public List<String> newLogs() {
        List<String> lines = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logIndex; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            // Keeps FYSDK lines plus warnings or worse from any tag.
            if ("FYSDK".equals(item.tag) || item.type >= Log.WARN) {
                lines.add(item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        logIndex = logs.size();
        return lines;
    }

    /** Text of the latest toast, when one was shown since the last call. */
    public String newToast() {
        int count = ShadowToast.shownToastCount();
        // Compared with the count seen last time, so each toast is reported at most once.
        String text = count > toastIndex ? ShadowToast.getTextOfLatestToast() : null;
        toastIndex = count;
        return text;
    }

    public void screenshot(String file) throws Exception {
        List<View> windows = windows();
        View root = windows.get(windows.size() - 1);
        // Width and height are at least 1, since a bitmap cannot be created with a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
