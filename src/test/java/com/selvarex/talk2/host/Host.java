package com.selvarex.talk2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of Android for the app under Robolectric: starts activities the way the system
 * does, runs the main looper while the app waits on its servers, and shows what is on screen.
 */
public final class Host {

    /** The app's own services that run, one instance each, as Android keeps one instance of a service. */
    private static final Map<String, Service> services = new HashMap<>();
    /** The start id last given to each of them, as Android numbers a service's starts. */
    private static final Map<Service, Integer> startIds = new HashMap<>();
    /** The activities launched, so that the next test starts without them (as a new process). */
    public static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    /** The clients bound to the app's services: each connection and its service's class. */
    private static final Map<android.content.ServiceConnection, String> bindings = new HashMap<>();
    /** Whether the services that the app starts are printed (the start, while a push is handled). */
    static boolean printServices;

    private Host() {}

    /**
     * Hands on what Android supplies before the app runs: the app's bound services (created,
     * their binders given to bindService; see bind) and the Play billing service's binding.
     */
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        services.clear();
        startIds.clear();
        bindings.clear();
        // A click leaves ButterKnife's debouncing off until a posted task runs; a test that ended
        // before it ran must not leave the next test's clicks ignored.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Each test is a new process: a singleton that keeps the first caller's Context starts empty
        java.lang.reflect.Field notifier = Class.forName("com.selvarex.talk2.common.util.SipStatusNotifier").getDeclaredField("instance");
        notifier.setAccessible(true);
        notifier.set(null, null);
        // The device's default ringtone, which the SIP engine plays for incoming calls.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        PackageManager pm = app.getPackageManager();
        for (ServiceInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(app, info.name);
            if (IntentService.class.isAssignableFrom(Class.forName(info.name))) {
                continue; // no binder: Android creates it only when it is started
            }
            Service service = service(intent.getComponent());
            android.os.IBinder binder = service.onBind(intent);
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            }
        }
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = "com.android.vending";
        resolve.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(pm).addResolveInfoForIntent(billing, resolve);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", resolve.serviceInfo.name), new InAppBillingService(app));
        Phone.install(app);
        ContactsHost.install();
        MediaHost.install();
    }

    /** The app's service of that name, created on first use. */
    @SuppressWarnings("unchecked")
    public static Service service(ComponentName component) {
        Service service = services.get(component.getClassName());
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()),
                        new Intent().setComponent(component)).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(component.getClassName(), service);
        }
        return service;
    }

    /** A client binds to the app's service: one destroyed since is created anew for it, as Android does. */
    static void bind(Intent intent, android.content.ServiceConnection connection) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component != null && app.getPackageName().equals(component.getPackageName())) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service(component).onBind(intent));
            bindings.put(connection, component.getClassName());
        }
    }

    static void unbind(android.content.ServiceConnection connection) {
        bindings.remove(connection);
    }

    /**
     * Android destroys a started service that has stopped itself once no client is bound to it;
     * the next start or bind creates a new one. (An IntentService: when it is next started.)
     */
    private static void destroyStoppedServices() {
        List<Service> stopped = new ArrayList<>();
        for (Service service : services.values()) {
            if (!(service instanceof IntentService) && shadowOf(service).isStoppedBySelf()
                    && !bindings.containsValue(service.getClass().getName())) {
                stopped.add(service);
            }
        }
        for (Service service : stopped) {
            services.remove(service.getClass().getName());
            service.onDestroy();
        }
    }

    /** Delivers the app's startService calls to its services, as Android does. */
    private static void deliverStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                // An IntentService that has stopped itself after its last start is gone (one that
                // stopped after an earlier start still has work queued); the next start creates it anew
                Service running = services.get(intent.getComponent().getClassName());
                if (running instanceof IntentService && shadowOf(running).isStoppedBySelf()
                        && Integer.valueOf(shadowOf(running).getStopSelfId()).equals(startIds.get(running))) {
                    running.onDestroy();
                    services.remove(intent.getComponent().getClassName());
                }
                if (printServices) {
                    System.out.println("host: starting service " + intent.getComponent().getShortClassName());
                }
                Service service = service(intent.getComponent());
                service.onStartCommand(intent, 0, startIds.merge(service, 1, Integer::sum));
            }
        }
    }

    /**
     * Delivers a push message as Google's service does one that the server sent: GCM's ordered
     * broadcast to the app, with the message in its "message" extra and, for anything but a
     * regular message, its message_type.
     */
    public static void push(String messageType, String message) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("from", "talk2").putExtra("message", message);
        if (messageType != null) {
            push.putExtra("message_type", messageType);
        }
        app.sendOrderedBroadcast(push, null);
        idle();
    }

    /** Ends the activities launched, as the end of the app's process would (after each test). */
    public static void closeActivities() {
        for (ActivityController<? extends Activity> controller : launched) {
            controller.close();
        }
        launched.clear();
        // The process ends with them: its services, its chat connection and the call timer's thread
        // go too.
        for (Service service : services.values()) {
            if (service instanceof com.selvarex.talk2.service.XmppService) {
                ((com.selvarex.talk2.service.XmppService) service).connection.disconnect();
            }
            if (service instanceof com.selvarex.talk2.service.Talk2SipService
                    && ((com.selvarex.talk2.service.Talk2SipService) service).callTimer != null) {
                ((com.selvarex.talk2.service.Talk2SipService) service).callTimer.scheduler.shutdownNow();
            }
            service.onDestroy();
        }
        services.clear();
        startIds.clear();
        bindings.clear();
        endApiCalls();
    }

    /**
     * The API calls still in flight end with the process: they are cancelled and their callbacks
     * run now, while no activity listens, so that no answer reaches the next test.
     */
    private static void endApiCalls() {
        try {
            java.lang.reflect.Field clientField = com.selvarex.talk2.data.api.client.ApiClient.class.getDeclaredField("client");
            java.lang.reflect.Field executorField = com.selvarex.talk2.data.api.client.ApiClient.class.getDeclaredField("executor");
            clientField.setAccessible(true);
            executorField.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) clientField.get(null)).dispatcher();
            java.util.concurrent.ExecutorService callbacks = (java.util.concurrent.ExecutorService) executorField.get(null);
            long end = System.currentTimeMillis() + 10000;
            do {
                dispatcher.cancelAll();
                while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
                callbacks.submit(() -> { }).get();
                shadowOf(Looper.getMainLooper()).idle();
            } while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            launched.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Brings the activity that the given one started to the front in Android's order: the given
     * one pauses, the next is created, started and resumed, then the given one stops.
     */
    public static Activity switchTo(Activity from) {
        idle();
        Intent next;
        do {
            next = shadowOf(from.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null); // a system screen (e.g. permissions)
        for (ActivityController<? extends Activity> controller : new ArrayList<>(launched)) {
            if (controller.get() == from) {
                controller.pause();
                Activity activity = launch(next);
                controller.stop();
                return activity;
            }
        }
        throw new IllegalStateException("not launched by the host: " + from);
    }

    /**
     * Follows the activities that the app starts from the given one, as the system would bring
     * each to the front, and returns the last.
     */
    public static Activity follow(Activity activity) {
        for (int i = 0; i < 10; i++) {
            idle();
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("host: starting " + next.getComponent().getShortClassName());
            activity = launch(next);
        }
        return activity;
    }

    /** Runs the main looper until nothing is due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        deliverStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        destroyStoppedServices();
    }

    /** The dialog that shows over the activity: the last shown of those that it opened, or null. */
    public static Dialog dialogOf(Activity activity) {
        Dialog over = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == activity && dialog.isShowing()) {
                over = dialog;
            }
        }
        return over;
    }

    /** Runs the main looper until the condition holds, for up to thirty seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Lays the activity's window out as a phone screen of 480 x 800 shows it; returns the window. */
    public static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /**
     * Lays a dialog's window out as a phone shows it over the 480 x 800 screen: as wide as its
     * content, and at least the minimum width that its theme gives (windowMinWidthMinor, a part of
     * the screen's width), in the middle; returns its top left corner.
     */
    public static Point layOutDialog(Dialog dialog) {
        View window = dialog.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        TypedValue minWidth = new TypedValue();
        int least = dialog.getContext().getTheme().resolveAttribute(android.R.attr.windowMinWidthMinor, minWidth, true)
                && minWidth.type == TypedValue.TYPE_FRACTION ? (int) minWidth.getFraction(480, 480) : 0;
        if (window.getMeasuredWidth() < least) {
            window.measure(View.MeasureSpec.makeMeasureSpec(least, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        }
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        return new Point((480 - window.getWidth()) / 2, (800 - window.getHeight()) / 2);
    }

    /**
     * Draws the activity's window, and an open dialog's over it, into a PNG file, as a phone
     * screen of 480 x 800.
     */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = layOut(activity);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            Point corner = layOutDialog(dialog);
            canvas.drawColor(0x99000000);
            canvas.translate(corner.x, corner.y);
            dialog.getWindow().getDecorView().draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
