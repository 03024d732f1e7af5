package com.lansania.common.util;

/**
 * Marks a member that is called through reflection (by the game or the SDK itself), so that it is
 * kept as it is.
 */
public @interface ReflectionTarget {
}
