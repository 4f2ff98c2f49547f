/*
 * Copies bundled raw resources into the app's private files directory at construction, and keeps
 * each file's absolute path in a field. All paths are built first, then the copies run; the
 * factory config is rewritten every time, and the other files are copied only when missing.
 */
package com.gartevex.sip.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetInstaller {
    private static final String TAG = AssetInstaller.class.getSimpleName();
    private String ringPath = "/ring.wav";
    String onholdPath = "/onhold.wav";
    String ringbackPath = "/ringback.wav";
    String factoryRcPath;
    /**
     * Computed alongside the others, but no resource is copied to this path.
     */
    String userRcPath;
    String rootcaPath = "/rootca.pem";
    private String basePath;
    private Context appContext;

    public AssetInstaller(Context c) {
        this.appContext = c;
        basePath = appContext.getFilesDir().getAbsolutePath();

        factoryRcPath = basePath + "/linphonerc";
        userRcPath = basePath + "/.linphonerc";
        // Each sound and certificate field starts as a slash-led file name, so prefixing basePath
        // gives for example <files dir>/ring.wav. This must run before the copies below, which
        // take the full path.
        ringPath = basePath + ringPath;
        ringbackPath = basePath + ringbackPath;
        onholdPath = basePath + onholdPath;
        rootcaPath = basePath + rootcaPath;

        new StringBuilder("basepath=").append(basePath);
        new StringBuilder("factoryrc=").append(factoryRcPath);
        new StringBuilder("userrc=").append(userRcPath);

        copyAssetFile(c, ResourceIds.RawIds.ring, ringPath, false);
        copyAssetFile(c, ResourceIds.RawIds.ringback, ringbackPath, false);
        copyAssetFile(c, ResourceIds.RawIds.onhold, onholdPath, false);
        copyAssetFile(c, ResourceIds.RawIds.rootca, rootcaPath, false);
        copyAssetFile(c, ResourceIds.RawIds.linphonerc_factory, factoryRcPath, true);
    }

    private static void copyAssetFile(Context c, int rId, String target,
                                      boolean alwaysOverwrite) {
        new StringBuilder("Copying asset file: ").append(target).append(" always overwrite: ").append(alwaysOverwrite);
        File out = new File(target);
        if (!out.exists() || alwaysOverwrite) {
            try {
                // openFileOutput takes a bare name and writes inside the files directory, so it
                // reaches target only because target is basePath plus that name; MODE_PRIVATE
                // replaces any existing content.
                FileOutputStream outStream = c.openFileOutput(out.getName(), Context.MODE_PRIVATE);
                InputStream inStream = c.getResources().openRawResource(rId);
                byte[] buffer = new byte[8 * 1024];
                int read;
                // Copies in 8 KB chunks and writes only the count actually read, until read
                // returns -1.
                while ((read = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, read);
                }

                outStream.flush();
                outStream.close();
                inStream.close();
            } catch (IOException e) {
                new StringBuilder("Problem copying raw asset ").append(target).append(": ").append(e.getMessage());
            }
        }
    }
}
