/*
 * List size that counts a null list as empty, 0.
 */
package com.alvatia.smallYellowBox.utils;

import java.util.List;

public final class ListUtil {

    /** null 为 0 */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
