package com.selvarex.talk2.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.api.session.ApiRequester;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.linphone.core.LinphoneCoreImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start's means for a person to use the app: reads commands from a file, one a line, also
 * while the file grows (append lines to it as the app runs), and prints the screen after each and
 * whenever it changes. The screen is also drawn to target/screen.png. Commands:
 *   tap TEXT        taps the view (or list item) showing TEXT, an open dialog's first; else an
 *                   icon described as TEXT or the screen's menu item of that title
 *   touch X Y       a finger taps the point X, Y of the screen as target/screen.png draws it
 *                   (480 x 800; only the open dialog's window takes touches while it shows)
 *   type TEXT       types TEXT into the first text field on the screen
 *   swipe           shows the next page of a paged screen
 *   back            the back key
 *   allow | deny    answers the open permission dialog
 *   sms FROM TEXT   an incoming SMS, e.g. sms TALK2 Your TALK2 verification code is 1234
 *   accountkit NUMBER  the web stand-in asks for Account Kit sign-in, which signs in as NUMBER
 *   revoke          the web stand-in revokes the signed-in number's token (error -301)
 *   ring NUMBER     a call from NUMBER reaches the phone (the SIP engine's incoming call)
 *   hangup          the far side ends the current call (unanswered: a missed call)
 *   push TEXT       a push message from the server, as Google's service delivers it
 *   answer [NAME]   the open system screen answers: the camera takes a photo, the gallery gives
 *                   one of the phone's photos, the contact picker gives the contact NAME
 *   cancel          the open system screen returns without an answer
 *   hold TEXT SECONDS  a finger holds the icon described as TEXT (or the view showing TEXT) for
 *                   that many seconds, then lets go
 *   signup NUMBER   another user signs up at the web stand-in with NUMBER (+63...) and their phone
 *                   stays online, acknowledging what it receives
 *   from NUMBER text TEXT | photo | voice SECONDS | location LAT,LNG | contact NAME NUMBER
 *                   that signed-up number's phone sends the app's user a message
 *   from NUMBER typing | paused | read  its person starts or stops typing to the app's user, or
 *                   reads the last message that the app's user sent them
 *   from NUMBER offline | online  that phone leaves the network, or comes back and receives what
 *                   the XMPP service kept for it meanwhile
 *   rate N          a finger sets the open rating bar to N stars
 *   server METHOD ARGS  the server's operator calls the web stand-in's method (setMandatoryUpdate,
 *                   addBulletin, completePaypalPayment, expireToken, failNext, setOffline, ...)
 *   network off | on  the phone loses its network, or gets it back
 *   refuse CODE     the far side or the SIP server answers the next call with that SIP code
 *   wait MINUTES    time passes on the phone: its clock moves on and the alarms that fall due fire
 *   launch          taps the app's icon: starts the app, or brings its open screens back
 *   quit
 * The phone's notifications are printed as they are posted and as they go; a tap on one's text
 * sends its content intent. The web stand-in prints each verification code it sends to this console. While the start runs,
 * the app's clock moves on with real time, its alarms fire as they fall due, and its windows are
 * drawn a frame at a time, as a phone's display would (frames()).
 */
public final class Commands {

    private static final long IDLE_LIMIT_MS = 30 * 60 * 1000;
    private static final long FRAME_MS = 16;

    private final Intent launcher;
    private Screens screens;
    private String shown = "";
    private int toasts;
    /** The other users' phones that signup brought online, by number; they stay online while the start runs. */
    private final Map<String, XMPPTCPConnection> phones = new HashMap<>();
    /** The id of the last message that the app's user sent to each of those phones. */
    private final Map<String, String> lastReceived = new HashMap<>();
    /** The notifications shown in the phone's shade: each one's tag and id, then its title and text. */
    private Map<String, String> notifications = new HashMap<>();
    /** The real time, in ms, up to which the app's clock has been moved on. */
    private long clock = System.nanoTime() / 1000000;
    private Bitmap frame;

    private Commands(Intent launcher) {
        this.launcher = launcher;
    }

    public static void run(Intent launcher, String path) throws IOException, InterruptedException {
        Commands commands = new Commands(launcher);
        commands.screens = new Screens(launcher);
        commands.show(false);
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            long idleSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - idleSince < IDLE_LIMIT_MS) {
                String line = in.readLine();
                if (line == null) {
                    Thread.sleep(200);
                    AlarmHost.passTime(Duration.ZERO); // the alarms that real time has brought due fire
                    commands.screens.settle();
                    commands.frames();
                    commands.show(false);
                    continue;
                }
                idleSince = System.currentTimeMillis();
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line.trim());
                if (line.trim().equals("quit")) {
                    return;
                }
                try {
                    commands.perform(line.trim());
                } catch (Exception e) {
                    System.out.println("failed: " + e);
                }
                commands.quiet();
                commands.show(true);
            }
        }
    }

    private void perform(String line) throws Exception {
        String[] words = firstWord(line);
        String word = words[0];
        String rest = words[1];
        Activity top = screens.top();
        if (top == null && java.util.Arrays.asList("type", "swipe", "back", "allow", "deny", "answer", "cancel", "hold", "rate", "touch").contains(word)) {
            System.out.println("the app is closed: launch starts it");
            return;
        }
        switch (word) {
            case "tap": tap(rest); break;
            case "touch": {
                String[] point = firstWord(rest);
                touch(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                break;
            }
            case "type": {
                EditText field = first(EditText.class);
                if (field == null) {
                    System.out.println("no text field on the screen");
                } else {
                    field.requestFocus();
                    field.setText(rest);
                }
                break;
            }
            case "swipe": {
                ViewPager pager = first(ViewPager.class);
                if (pager != null) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                break;
            }
            case "back": {
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    screens.back();
                }
                break;
            }
            case "allow":
            case "deny":
                if (!Phone.answerPermissions(top, word.equals("allow"))) {
                    System.out.println("no permission dialog is open");
                }
                break;
            case "sms": {
                String[] sms = firstWord(rest);
                Phone.receiveSms(sms[0], sms[1]);
                break;
            }
            case "accountkit":
                HostRunner.server().setAuthMethod("account_kit");
                HostRunner.server().setAccountKitMsisdn(rest);
                break;
            case "revoke":
                HostRunner.server().revokeToken(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getInputNumber());
                break;
            case "ring": LinphoneCoreImpl.current().injectIncomingCall(rest); break;
            case "hangup": LinphoneCoreImpl.current().remoteHangUp(); break;
            case "push":
                Host.printServices = true;
                Host.push(null, rest);
                quiet();
                Host.printServices = false;
                break;
            case "answer": answer(rest); break;
            case "cancel":
                if (screens.systemScreen() == null) {
                    System.out.println("no system screen is open");
                } else {
                    screens.answerSystemScreen(Activity.RESULT_CANCELED, null);
                }
                break;
            case "hold": hold(rest.substring(0, rest.lastIndexOf(' ')), Double.parseDouble(rest.substring(rest.lastIndexOf(' ') + 1))); break;
            case "signup": {
                XMPPTCPConnection phone = Users.phone(rest);
                DeliveryReceiptManager.getInstanceFor(phone).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
                phones.put(rest, phone);
                phone.addAsyncStanzaListener(message -> lastReceived.put(rest, message.getStanzaId()),
                        stanza -> stanza.hasExtension(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE));
                break;
            }
            case "server": server(rest); break;
            case "network":
                if (rest.equals("off")) {
                    NetworkHost.lose();
                } else {
                    NetworkHost.regain();
                }
                break;
            case "refuse": LinphoneCoreImpl.current().failNextCall(Integer.parseInt(rest)); break;
            case "from": {
                String[] from = firstWord(rest);
                from(from[0], from[1]);
                break;
            }
            case "rate": {
                RatingBar bar = first(RatingBar.class);
                if (bar == null) {
                    System.out.println("no rating bar on the screen");
                } else {
                    bar.setRating(Float.parseFloat(rest));
                }
                break;
            }
            case "wait": AlarmHost.passTime(Duration.ofMinutes(Long.parseLong(rest))); break;
            case "launch":
                if (top == null) {
                    screens = new Screens(launcher);
                } else {
                    screens.bringBack();
                }
                break;
            default: System.out.println("unknown command: " + word);
        }
    }

    /**
     * The phone of a number that signup brought online sends the app's user a message, built as
     * the app builds it; a photo or voice clip is first put on the media server, as the app uploads it.
     */
    private void from(String number, String message) throws Exception {
        XMPPTCPConnection phone = phones.get(number);
        if (phone == null) {
            System.out.println("no phone of " + number + " is online: signup " + number + " brings one");
            return;
        }
        String to = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getInputNumber() + "@" + Users.XMPP_DOMAIN;
        String[] words = firstWord(message);
        String kind = words[0];
        String rest = words[1];
        ConnectionCallback sender = new ConnectionCallback(phone);
        switch (kind) {
            case "text": sender.sendTextMessage(null, rest, to, null); break;
            case "photo":
                sender.sendImageMessage(null, HostRunner.server().putMedia(MediaHost.photo(), "photo.jpeg", "image/jpeg"),
                        null, to, "image/jpeg", null);
                break;
            case "voice":
                sender.sendAudioMessage(null, HostRunner.server().putMedia(MediaHost.wav((int) (Double.parseDouble(rest) * 1000)),
                        "voice.wav", "audio/x-wav"), to, "audio/x-wav", null);
                break;
            case "location": sender.sendLocationMessage(null, rest, to, null); break;
            case "contact":
                sender.sendContacts(null, Collections.singletonList(rest.substring(0, rest.lastIndexOf(' ')) + "|"
                        + rest.substring(rest.lastIndexOf(' ') + 1)), to, null);
                break;
            case "offline": phone.disconnect(); break;
            case "online": phone.connect(); break; // Smack logs a connection that was logged in in again
            case "typing": sender.updateChatState(to, 1); break;
            case "paused": sender.updateChatState(to, 0); break;
            case "read":
                if (lastReceived.containsKey(number)) {
                    sender.markRead(to, lastReceived.get(number));
                } else {
                    System.out.println("no message from the app's user has reached " + number);
                }
                break;
            default: System.out.println("unknown message: " + kind + " (text, photo, voice, location, contact, typing, paused, read, offline or online)");
        }
    }

    /**
     * Calls the web stand-in's public method of that name with as many arguments, the last one
     * taking the rest of the line, converted to the method's types; prints what it returns.
     */
    private static void server(String line) throws Exception {
        String[] words = firstWord(line);
        String name = words[0];
        String rest = words[1];
        for (Method method : HostRunner.server().getClass().getMethods()) {
            String[] args = rest.isEmpty() ? new String[0] : rest.split(" ", method.getParameterCount());
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] arguments = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    arguments[i] = type == int.class ? Integer.valueOf(args[i]) : type == double.class ? Double.valueOf(args[i])
                            : type == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                Object answer = method.invoke(HostRunner.server(), arguments);
                if (method.getReturnType() != void.class) {
                    System.out.println("server: " + answer);
                }
                return;
            }
        }
        System.out.println("the web stand-in has no method " + name + " of " + rest.split(" ").length + " arguments");
    }

    /** The open system screen answers with what the phone has (see the commands). */
    private void answer(String name) throws Exception {
        Intent open = screens.systemScreen();
        if (open == null) {
            System.out.println("no system screen is open");
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(open.getAction())) {
            Uri output = open.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(Paths.get(output.getPath()), MediaHost.photo());
            screens.answerSystemScreen(Activity.RESULT_OK, null);
        } else if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(open.getData())) {
            screens.answerSystemScreen(Activity.RESULT_OK, new Intent().setData(MediaHost.addImage(MediaHost.photo())));
        } else if (ContactsContract.Contacts.CONTENT_URI.equals(open.getData())) {
            String id = ContactsHost.idOf(name);
            if (id == null) {
                System.out.println("no contact is named \"" + name + "\"");
            } else {
                screens.answerSystemScreen(Activity.RESULT_OK,
                        new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
            }
        } else {
            System.out.println("the phone has no answer for " + open.getAction());
        }
    }

    /**
     * A finger holds the view for that many seconds, then lets go: the touch goes to the window
     * at the view's middle, as a finger's would, while the app runs on.
     */
    private void hold(String text, double seconds) throws InterruptedException {
        View held = null;
        for (boolean exact : new boolean[] {true, false}) {
            for (View view : views()) {
                if (held == null && view.getContentDescription() != null && matches(view.getContentDescription().toString(), text, exact)) {
                    held = view;
                }
            }
            for (View view : views()) {
                if (held == null && view instanceof TextView && matches(((TextView) view).getText().toString(), text, exact)) {
                    held = view;
                }
            }
        }
        if (held == null) {
            System.out.println("nothing shows \"" + text + "\"");
            return;
        }
        int[] at = new int[2];
        held.getLocationInWindow(at);
        float x = at[0] + held.getWidth() / 2f;
        float y = at[1] + held.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        View window = held.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            screens.settle();
            frames();
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger taps the point of the screen as it is drawn: the open dialog's window takes the
     * touch (outside it, as the dialog answers a touch outside), else the top screen's window.
     */
    private void touch(float x, float y) {
        Activity top = screens.top();
        Host.layOut(top);
        Dialog dialog = dialog();
        Point corner = dialog == null ? new Point() : Host.layOutDialog(dialog);
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x - corner.x, y - corner.y, 0);
            if (dialog != null) {
                dialog.dispatchTouchEvent(event);
            } else {
                top.dispatchTouchEvent(event);
            }
        }
    }

    /**
     * Taps the clickable view around the first text that equals TEXT (or contains it); else the
     * shown notification whose title or text it is.
     */
    private void tap(String text) throws PendingIntent.CanceledException {
        for (boolean exact : new boolean[] {true, false}) {
            for (View view : views()) {
                if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        if (hasText(list.getAdapter().getItem(i)) && matches(String.valueOf(list.getAdapter().getItem(i)), text, exact)) {
                            // A shown row that takes its own clicks gets the tap, as under a finger
                            View row = list.getChildAt(i - list.getFirstVisiblePosition());
                            if (row != null && row.isClickable()) {
                                row.performClick();
                            } else {
                                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                            }
                            return;
                        }
                    }
                } else if (view instanceof TextView && matches(((TextView) view).getText().toString(), text, exact)) {
                    View target = view;
                    while (!target.isClickable() && target.getParent() instanceof View) {
                        if (target.getParent() instanceof AdapterView) { // a list row: the list takes the tap
                            AdapterView<?> list = (AdapterView<?>) target.getParent();
                            int position = list.getPositionForView(target);
                            list.performItemClick(target, position, list.getItemIdAtPosition(position));
                            return;
                        }
                        target = (View) target.getParent();
                    }
                    if (!target.isClickable()) {
                        continue; // a label: the icon next to it may be described the same
                    } else if (!target.isEnabled()) {
                        System.out.println("\"" + text + "\" is disabled");
                    } else {
                        target.performClick();
                    }
                    return;
                }
            }
            for (View view : views()) {
                if (view.isClickable() && view.getContentDescription() != null
                        && matches(view.getContentDescription().toString(), text, exact)) {
                    view.performClick();
                    return;
                }
                Menu menu = view instanceof Toolbar ? ((Toolbar) view).getMenu() : null;
                for (int i = 0; menu != null && i < menu.size(); i++) {
                    if (menu.getItem(i).isVisible() && matches(String.valueOf(menu.getItem(i).getTitle()), text, exact)) {
                        menu.performIdentifierAction(menu.getItem(i).getItemId(), 0); // the item itself, as a finger's tap
                        return;
                    }
                }
            }
            for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                Notification notification = posted.getNotification();
                if (matches(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)), text, exact)
                        || matches(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)), text, exact)) {
                    if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        notificationManager().cancel(posted.getTag(), posted.getId());
                    }
                    if (notification.contentIntent != null) {
                        notification.contentIntent.send();
                    }
                    return;
                }
            }
        }
        System.out.println("nothing shows \"" + text + "\"");
    }

    /** The line's first word, and the rest of it trimmed. */
    private static String[] firstWord(String line) {
        String word = line.split(" ")[0];
        return new String[] {word, line.substring(word.length()).trim()};
    }

    /** Whether a list item's string is its own text, not Object's class name and hash. */
    private static boolean hasText(Object item) {
        try {
            return item != null && item.getClass().getMethod("toString").getDeclaringClass() != Object.class;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean matches(String shown, String text, boolean exact) {
        return exact ? shown.equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase());
    }

    /** Runs the app until its calls to the servers have been answered for half a second. */
    private void quiet() throws InterruptedException {
        int quietRounds = 0;
        for (int i = 0; i < 100 && quietRounds < 5; i++) {
            screens.settle();
            Thread.sleep(100);
            frames();
            quietRounds = ApiRequester.getInstance().pendingCalls.isEmpty() ? quietRounds + 1 : 0;
        }
        screens.settle();
    }

    /**
     * The display's part: moves the main looper's clock on by the real time passed, a frame at a
     * time, and draws each window that has changed, as a phone's screen would at each frame.
     * Robolectric draws nothing itself, so without it an animation that moves on as it is drawn
     * (the drawer's slide) and a delayed step (a search, the connection bar's hiding) never run.
     */
    private void frames() {
        long now = System.nanoTime() / 1000000;
        for (; clock + FRAME_MS <= now; clock += FRAME_MS) {
            ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
            for (View window : windows()) {
                if (window.isDirty() && window.getWidth() > 0 && window.getHeight() > 0) {
                    if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
                        frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    window.draw(new Canvas(frame));
                }
            }
        }
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /** Prints each notification as it is posted or changed, and as it goes, as the phone's shade shows them. */
    private void notifications() {
        Map<String, String> now = new HashMap<>();
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            String notification = extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT);
            String key = posted.getTag() + "/" + posted.getId();
            now.put(key, notification);
            if (!notification.equals(notifications.get(key))) {
                System.out.println("notification: " + notification);
            }
        }
        for (Map.Entry<String, String> gone : notifications.entrySet()) {
            if (!now.containsKey(gone.getKey())) {
                System.out.println("notification gone: " + gone.getValue());
            }
        }
        notifications = now;
    }

    /**
     * Prints the screen when it differs from what was printed last, and draws it then and after
     * each command (a tap may change only what no text shows); then the notifications' changes.
     */
    private void show(boolean afterCommand) {
        Activity top = screens.top();
        StringBuilder screen = new StringBuilder();
        if (top == null) {
            screen.append("screen: none (the app is closed)\n");
        } else {
            screen.append("screen: ").append(top.getClass().getSimpleName()).append('\n');
            texts(top.getWindow().getDecorView(), screen);
            Dialog dialog = dialog();
            if (dialog != null) {
                screen.append("dialog:\n");
                texts(dialog.getWindow().getDecorView(), screen);
            }
            if (Phone.permissionsAsked(top) != null) {
                screen.append("permission dialog (allow or deny): ").append(String.join(", ", Phone.permissionsAsked(top))).append('\n');
            }
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        boolean changed = !screen.toString().equals(shown);
        if (changed) {
            shown = screen.toString();
            System.out.print(shown);
        }
        if (changed || afterCommand) {
            if (top != null) {
                try {
                    Host.screenshot(top, "target/screen.png");
                } catch (IOException | RuntimeException e) {
                    System.out.println("no screenshot: " + e);
                }
            }
        }
        notifications();
    }

    /** One line per visible text, a text field's in brackets. */
    private static void texts(View root, StringBuilder out) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (view instanceof EditText) {
                out.append("  [").append(((EditText) view).getText()).append("]\n");
            } else if (view instanceof WebView) { // the renderer is not rebuilt: the address it loads
                out.append("  web page: ").append(Shadows.shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append("  ").append(((TextView) view).getText()).append('\n');
            }
        }
    }

    /** The dialog that shows over the top screen (one that another screen opened does not). */
    private Dialog dialog() {
        return screens.top() == null ? null : Host.dialogOf(screens.top());
    }

    /** The visible views of the open dialog and then of the top activity, in layout order. */
    private List<View> views() {
        List<View> views = new ArrayList<>();
        for (View window : windows()) {
            collect(window, views);
        }
        return views;
    }

    /** The open dialog's window, then the top activity's. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            windows.add(dialog.getWindow().getDecorView());
        }
        if (screens.top() != null) {
            windows.add(screens.top().getWindow().getDecorView());
        }
        return windows;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), views);
                }
            }
        }
    }

    private <T extends View> T first(Class<T> type) {
        for (View view : views()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }
}
