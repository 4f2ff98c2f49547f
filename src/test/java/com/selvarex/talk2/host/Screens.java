package com.selvarex.talk2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The system's activity stack for the app under the host: starts the activities the app asks for
 * (an activity-alias starts its target), stops the one they cover, clears the stack for
 * FLAG_ACTIVITY_CLEAR_TASK, and when the top activity finishes, hands its result to the activity
 * that started it for one and brings that one back.
 */
public final class Screens {

    private static final class Entry {
        ActivityController<? extends Activity> controller;
        Intent request;
        int requestCode;
        boolean paused;
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    /** The activity created last, through which the host reads what the app started. */
    private Activity last;
    /** The system screen (camera, gallery, contact picker) open for a result, and who asked for it. */
    private Intent systemScreen;
    private Activity systemScreenFor;

    /** Starts the activity as the launcher would and follows what the app does next. */
    public Screens(Intent intent) {
        start(intent, -1);
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the main looper and follows started and finished activities until the screen is still. */
    public Activity settle() {
        for (int i = 0; i < 20 && last != null; i++) {
            Host.idle();
            IntentForResult next = shadowOf(last).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                start(next.intent, next.requestCode);
            } else if (stack.isEmpty()) {
                break;
            } else if (top().isFinishing()) {
                finishTop();
            } else if (stack.peek().paused) {
                stack.peek().controller.resume();
                stack.peek().paused = false;
            } else {
                break;
            }
        }
        return top();
    }

    /** Runs the app until the condition holds, following activities as they change. */
    public Activity waitFor(java.util.concurrent.Callable<Boolean> condition) {
        Host.waitFor(() -> settle() != null && condition.call());
        return top();
    }

    /** The system screen that the app opened for a result and that has not answered yet, or null. */
    public Intent systemScreen() {
        return systemScreen;
    }

    /** The open system screen returns, as Android hands its result to the activity that asked. */
    public Activity answerSystemScreen(int resultCode, Intent data) {
        shadowOf(systemScreenFor).receiveResult(systemScreen, resultCode, data);
        systemScreen = null;
        return settle();
    }

    /**
     * The app's icon tapped while its screens are open: the top one leaves as for the phone's
     * home key (paused, stopped), then comes back (restarted, resumed); nothing new is started.
     */
    public Activity bringBack() {
        Entry top = stack.peek();
        if (!top.paused) {
            top.controller.pause();
        }
        top.controller.stop();
        Host.idle();
        top.controller.restart().resume();
        top.paused = false;
        return settle();
    }

    /** The system back key on the top activity. */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ActivityInfo info;
        try {
            info = intent.getComponent() == null ? null
                    : RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        if (info == null) {
            System.out.println("host: " + intent.getAction() + " (not an activity of the app)"
                    + (intent.getComponent() != null ? " to " + intent.getComponent().flattenToShortString()
                            : intent.getPackage() != null ? " to " + intent.getPackage() : "")
                    + (intent.getData() != null ? " data " + intent.getData() : "")
                    + (intent.getType() != null ? " type " + intent.getType() : "")
                    + (intent.getStringExtra(Intent.EXTRA_TEXT) != null ? " text \"" + intent.getStringExtra(Intent.EXTRA_TEXT) + "\"" : ""));
            // The permission dialog is answered apart (Phone.answerPermissions)
            if (requestCode >= 0 && top() != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                systemScreen = intent;
                systemScreenFor = top();
            }
            return;
        }
        System.out.println("host: starting " + (info.targetActivity != null ? info.targetActivity : info.name));
        Entry covered = stack.peek();
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        if (covered != null && !covered.paused) {
            covered.controller.pause();
            covered.paused = true;
        }
        Entry entry = new Entry();
        entry.request = intent;
        entry.requestCode = requestCode;
        try {
            entry.controller = Robolectric.buildActivity((Class<? extends Activity>)
                    Class.forName(info.targetActivity != null ? info.targetActivity : info.name), intent).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Host.launched.add(entry.controller);
        last = entry.controller.get();
        if (last.isFinishing()) {
            // Android destroys an activity that finishes in onCreate without starting it; the task
            // that its start cleared stays cleared
            entry.controller.destroy();
            while (clearTask && !stack.isEmpty()) {
                stack.pop().controller.stop().destroy();
            }
            return;
        }
        entry.controller.start().postCreate(null).resume().visible();
        while (!stack.isEmpty() && (clearTask || stack.peek().controller.get().isFinishing())) {
            stack.pop().controller.stop().destroy();
        }
        if (covered != null && stack.peek() == covered) {
            covered.controller.stop();
        }
        stack.push(entry);
    }

    private void finishTop() {
        Entry done = stack.pop();
        done.controller.pause();
        if (!stack.isEmpty()) {
            Entry back = stack.peek();
            back.controller.restart();
            back.paused = false;
            if (done.requestCode >= 0) {
                shadowOf(back.controller.get()).receiveResult(done.request,
                        shadowOf(done.controller.get()).getResultCode(), shadowOf(done.controller.get()).getResultIntent());
            }
            back.controller.resume();
        }
        done.controller.stop().destroy();
    }
}
