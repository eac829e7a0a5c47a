package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import device.DeviceContacts;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Plays the host's part under Robolectric, where startActivity only records an intent: builds
 * each activity the app starts, finishes those that finish, hands results back to the activity
 * that asked for them, and runs the main looper and the app's background work (AsyncTasks, Rx io
 * work and loaders' loads) until nothing is pending; the device's contacts provider is the stand-in
 * device.DeviceContacts, empty at first. Used by the start harness and by the job tests.
 */
public class AppHost {
    /** Delayed main-looper work due within this time is run by settle(); later work is left. */
    private static final long HORIZON_MS = 3000;

    private static final AtomicInteger pending = new AtomicInteger();
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    /** AsyncTask.execute runs its tasks one at a time, in order, as on Android. */
    private static final ExecutorService serial = Executors.newSingleThreadExecutor();
    /** The pool on which androidx loaders (CursorLoader) load; it cannot be swapped, only watched. */
    private static final ThreadPoolExecutor LOADERS = loaderPool();

    /** The activities still alive, the top last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Simple names of every activity built, in order. */
    public final List<String> visited = new ArrayList<>();
    /** Intents the app sent to other apps (dialler, browser, mail, contacts). */
    public final List<Intent> outside = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    /** How many of the app's broadcasts were handed to the manifest's receivers. */
    private int broadcastsDelivered;

    private static class Request {
        final Activity requester;
        final Activity started;
        final Intent intent;

        Request(Activity requester, Activity started, Intent intent) {
            this.requester = requester;
            this.started = started;
            this.intent = intent;
        }
    }

    public AppHost() {
        // Background work that an earlier test left running ends first, as it would with its
        // process, so that it cannot reach into this test's app.
        for (int waited = 0; busy() && waited < 20000; waited += 10) {
            pause(10);
        }
        DeviceContacts.register();
        // Android creates the app's declared content providers when its process starts;
        // Robolectric only when one is first resolved (Picasso.get() needs its provider created).
        try {
            for (ProviderInfo provider : app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                app().getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Frames come at their vsync times as settle() moves the clock, so an endless animation
        // (a spinner) cannot keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        ShadowPausedAsyncTask.overrideExecutor(command -> runInBackground(serial, command));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(command -> runInBackground(pool, command)));
    }

    /** Waits in real time (SystemClock.sleep only moves Robolectric's clock). */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Background work is pending: the app's tasks, or a loader's load on the loaders' own pool. */
    private static boolean busy() {
        return pending.get() > 0 || LOADERS.getActiveCount() > 0 || !LOADERS.getQueue().isEmpty();
    }

    private static ThreadPoolExecutor loaderPool() {
        try {
            Field field = Class.forName("androidx.loader.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void runInBackground(ExecutorService executor, Runnable command) {
        pending.incrementAndGet();
        executor.execute(() -> {
            try {
                command.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits up to 10 s for the default rate sheet, which the app loads on a thread of its own at start. */
    public static void awaitDefaultRates() {
        for (int waited = 0; !Settings.getRatesForceUpdated() && waited < 10000; waited += 10) {
            pause(10);
        }
    }

    /** The intent of the activity that the manifest names as MAIN/LAUNCHER. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return intent.setClassName(app(), found.get(0).activityInfo.name);
    }

    /** Starts the activity of the intent as the host would, then settles. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        build(intent, null);
        settle();
        return (T) top();
    }

    /** Rebuilds the top activity from its saved state, as the system does on rotation, and settles. */
    public void recreateTop() {
        ActivityController<? extends Activity> old = stack.remove(stack.size() - 1);
        Bundle state = new Bundle();
        old.pause().saveInstanceState(state).stop().destroy();
        ActivityController<? extends Activity> fresh = Robolectric.buildActivity(old.get().getClass(), old.getIntent());
        stack.add(fresh);
        fresh.setup(state);
        settle();
    }

    /** The activity on top, or null when none is alive. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The newest live activity of the class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).get())) {
                return (T) stack.get(i).get();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void build(Intent intent, Activity requester) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(intent.getComponent().getClassName() + " is not in the build yet", e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int index = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (type.isInstance(stack.get(i).get())) {
                    index = i;
                }
            }
            for (int i = index; index >= 0 && i < stack.size(); i++) {
                stack.get(i).get().finish();
            }
        }
        Activity below = top();
        if (below != null && !below.isFinishing() && type.isInstance(below) && singleTop(intent)) {
            // A singleTop activity already on top gets the intent instead of a new instance.
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        if (below != null && !below.isFinishing()) {
            ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
            controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        visited.add(type.getSimpleName());
        controller.setup();
        if (requester != null) {
            requests.add(new Request(requester, controller.get(), intent));
        }
    }

    /** The intent asks for singleTop, or the manifest declares its activity so. */
    private static boolean singleTop(Intent intent) {
        try {
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and the background work, builds the activities started meanwhile and
     * drops those that finished, until nothing more happens within the horizon.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int round = 0; round < 500; round++) {
            looper.idle();
            long waited = 0;
            while (busy() && waited < 20000) {
                pause(5);
                waited += 5;
                looper.idle();
            }
            if (deliverBroadcasts() | startNext() | dropFinished()) {
                continue;
            }
            if (busy()) {
                continue;
            }
            Duration next = looper.getNextScheduledTaskTime();
            long now = SystemClock.uptimeMillis();
            long due = next.isZero() ? Long.MAX_VALUE : next.toMillis();
            if (ShadowChoreographer.getNextVsyncTime() > now) {
                // a frame the views asked for (a layout pass, an animation step) comes at the vsync
                due = Math.min(due, ShadowChoreographer.getNextVsyncTime());
            }
            if (due == Long.MAX_VALUE || due - now > HORIZON_MS) {
                return;
            }
            looper.idleFor(Duration.ofMillis(Math.max(due - now, 1)));
        }
    }

    /**
     * Hands each broadcast the app sent to the receivers its manifest declares for it, as the
     * system does; Robolectric delivers only to the receivers registered in code.
     */
    private boolean deliverBroadcasts() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        boolean delivered = false;
        while (broadcastsDelivered < sent.size()) {
            Intent intent = sent.get(broadcastsDelivered++);
            for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
                try {
                    ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app(), intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                delivered = true;
            }
        }
        return delivered;
    }

    /** Builds the next activity that the app started, if any. */
    private boolean startNext() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        Activity requester = null;
        if (top() != null) {
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == intent) {
                shadow.getNextStartedActivityForResult();
                requester = top();
            }
        }
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                // An outside app's screen (dialler, browser, mail): the host records it only.
                outside.add(intent);
                return true;
            }
            intent.setClassName(app(), found.get(0).activityInfo.name);
        }
        build(intent, requester);
        return true;
    }

    /** Destroys the activities that finished and resumes the one left on top. */
    private boolean dropFinished() {
        boolean dropped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!activity.isDestroyed()) {
                if (wasTop) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
            for (Request request : new ArrayList<>(requests)) {
                if (request.started == activity) {
                    requests.remove(request);
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(request.requester).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
            }
            if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            dropped = true;
        }
        return dropped;
    }

    /** The texts shown on the top screen, and on a dialog above it, one per line. */
    public String visibleTexts() {
        StringBuilder texts = new StringBuilder();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
