package com.selvarex.talk2.host;

import android.app.Activity;
import android.content.Intent;


import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app under Robolectric as Android would. Robolectric has created
 * the manifest's Application; this starts the manifest's launcher activity, follows the activities
 * that the app itself starts, and shows the screen: its visible texts, and target/screen.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ContactsHost.seed(System.getProperty("talk2.contacts"));
        Phone.locate();
        // The phone's apps that take a shared text (Messages is the app's preferred one)
        Phone.addShareApp("Email", "com.android.email");
        Phone.addShareApp("Messages", "com.android.mms");
        Phone.addShareApp("Notes", "com.example.notes");
        System.out.println("servers: " + System.getProperty("talk2.server"));
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (System.getProperty("talk2.commands") != null) {
            Commands.run(launcher, System.getProperty("talk2.commands"));
            return;
        }
        Activity activity = Host.follow(Host.launch(launcher));
        Host.screenshot(activity, "target/screen.png");
        System.out.println("screen: " + activity.getClass().getSimpleName());
        for (String text : Host.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
