// Part of the JIDE Grids stand-in (commercial, not served): class-keyed lookup shared by the renderer and editor managers.
package com.jidesoft.grid;

import java.util.Map;

/**
 * Finds the entry registered for a class, its interfaces or its superclasses, nearest first, and
 * falls back to the entry for Object.
 */
final class ClassLookup {
    private ClassLookup() {
    }

    static <T> T find(Map<Class<?>, T> map, Class<?> type) {
        if (map == null) {
            return null;
        }
        T value = search(map, type == null ? Object.class : type);
        return value != null ? value : map.get(Object.class);
    }

    private static <T> T search(Map<Class<?>, T> map, Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            T value = map.get(c);
            if (value != null) {
                return value;
            }
            for (Class<?> i : c.getInterfaces()) {
                value = search(map, i);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }
}
