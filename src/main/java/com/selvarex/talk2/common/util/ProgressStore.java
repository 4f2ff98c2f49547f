package com.selvarex.talk2.common.util;

import java.util.Map;

/**
 * Process-wide store of times (ms) keyed by id. EPinDialog keeps the time of the last accepted
 * submit tap per view id here; the map is created by its first user.
 */
public final class ProgressStore {

    public static Map<Integer, Long> downloadProgress;

    private ProgressStore() {
    }
}
