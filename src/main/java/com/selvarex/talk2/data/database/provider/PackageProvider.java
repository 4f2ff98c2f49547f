/*
 * Serves the packages table through TableProvider under its own authority and content URI.
 */
package com.selvarex.talk2.data.database.provider;

import android.net.Uri;

/**
 * The packages table.
 */
public class PackageProvider extends TableProvider {
    public static final String AUTHORITY = "com.selvarex.talk2.provider.packages";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/packages");

    public PackageProvider() {
        // getType reports vnd.android.cursor.dir/vnd.selvarex.talk2.packages, built from this
        // name.
        super("packages", CONTENT_URI);
    }
}
