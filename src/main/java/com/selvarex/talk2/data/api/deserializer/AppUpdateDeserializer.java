/*
 * Turns an update-check JSON reply into an UpdateInfo by reading five fields from its nested
 * "main" object. ApiClient registers it with Gson for that type, so typeOfT and context go unused.
 */
package com.selvarex.talk2.data.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.selvarex.talk2.data.api.response.UpdateInfo;

import java.lang.reflect.Type;

public final class AppUpdateDeserializer implements JsonDeserializer<UpdateInfo> {

  @Override public final UpdateInfo deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
      throws JsonParseException {
    return parse(json);
  }

  private static UpdateInfo parse(final JsonElement json) throws JsonParseException {
    try {
      final UpdateInfo info = new UpdateInfo();
      final JsonObject mainNode = json.getAsJsonObject().get("main").getAsJsonObject();
      info.packageName = mainNode.get("package_name").getAsString();
      info.url = mainNode.get("url").getAsString();
      info.minSdkVersion = mainNode.get("min_sdk_version").getAsInt();
      info.versionCode = mainNode.get("version_code").getAsInt();
      // 1 means mandatory; 0, 2 or any other number gives false.
      info.mandatory = mainNode.get("is_mandatory").getAsInt() == 1;
      return info;
    } catch (final Exception e) {
      throw new JsonParseException(e);
    }
  }

}
