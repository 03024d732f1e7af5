package com.lansania.common;

/**
 * Marks a member whose visibility is wider than its use needs, so that tests can reach it.
 */
public @interface VisibleForTesting {
}
