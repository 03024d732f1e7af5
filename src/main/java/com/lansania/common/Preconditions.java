/*
 * Throws a NullPointerException with a fixed message when given null.
 */
package com.lansania.common;

public class Preconditions {

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }
}
