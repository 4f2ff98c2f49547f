/*
 * Handles a custom function-call tag only by logging, at warn level, the name of the tag that
 * fired; the parameters are ignored.
 */
package com.selvarex.talk2.gtm.callbacks;

import com.google.android.gms.tagmanager.Container;
import com.selvarex.talk2.utility.TalkLog;

import java.util.Map;

public class GtmCustomTagCallback implements Container.FunctionCallTagCallback {

    @Override
    public void execute(String tagName, Map<String, Object> parameters) {
        TalkLog.warn(">>>", "Custom function call tag :" + tagName + " is fired.");
    }

}
