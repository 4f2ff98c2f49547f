/*
 * Four process-wide maps keyed by file extension give an icon and a label resource id, a MIME type
 * and an enabled flag; they start empty and any code may fill or read them.
 */
package com.selvarex.talk2.manager;

import java.util.HashMap;

public class FileAttachmentManager {

    public static HashMap<String, Integer> iconResourceByExtension = new HashMap<String, Integer>();
    public static HashMap<String, Integer> labelResourceByExtension = new HashMap<String, Integer>();
    public static HashMap<String, String> mimeTypeByExtension = new HashMap<String, String>();
    public static HashMap<String, Boolean> enabledByExtension = new HashMap<String, Boolean>();

}
