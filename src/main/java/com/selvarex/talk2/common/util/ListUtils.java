package com.selvarex.talk2.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List operations.
 */
public final class ListUtils {

    /**
     * The items of a that are not in b, in a's order.
     */
    public static <T> List<T> subtract(List<T> a, List<T> b) {
        List<T> result = new ArrayList<>(a);
        result.removeAll(b);
        return result;
    }
}
