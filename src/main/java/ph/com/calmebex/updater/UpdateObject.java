/*
 * A Serializable record for one update entry, holding its name, package, version, download
 * location, checksum, size and download state. It has no methods, and its fields are
 * package-private, so other classes in this package read and write them directly. The TAG_
 * constants are key strings, and TYPE_MAIN and TYPE_RELATED are the two values declared for type.
 */
package ph.com.calmebex.updater;

import java.io.Serializable;

public class UpdateObject implements Serializable
{
    public static final String TAG_VERSION = "version_code";
    public static final String TAG_NAME = "application_name";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_PHOTO_URL = "img_url";
    public static final String TAG_WHITELISTED = "is_whitelisted";
    public static final String TAG_TYPE = "type";
    public static final String TAG_PACKAGE_NAME = "package_name";
    public static final String TAG_URL = "url";
    public static final String TAG_BASELINE_VERSION = "baseline_version";
    public static final String TAG_DISABLE = "disable";
    public static final String TAG_CHECKSUM = "checksum";
    public static final String TAG_FILE_SIZE = "filesize";
    /**
     * These are values for the type field, not keys.
     */
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_RELATED = "related";
    /**
     * These two keys have no matching field in this class.
     */
    public static final String TAG_UPDATES = "updates";
    public static final String TAG_UPDATE = "update";
    String name;
    String package_name;
    /**
     * Starts true, so a new entry counts as selected unless something clears it.
     */
    boolean selected = true;
    int versionCode;
    String description;
    long fileSize;
    String photoUrl;
    boolean isWhiteListed;
    String type;
    String url;
    int baseline_version;
    String checksum;
    /**
     * No TAG_ constant is declared for this flag.
     */
    boolean isMandatory;
    /**
     * This flag and download_progress start at false and 0 until a download updates them.
     */
    boolean downloading = false;
    boolean downloaded;
    boolean disableCurrentVersion;
    boolean currentVersionUpdated;
    int download_progress = 0;
}
