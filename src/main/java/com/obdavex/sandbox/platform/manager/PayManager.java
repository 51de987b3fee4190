/*
 * Declares only a public static PayManager field named instance; PayCallback keeps a reference of
 * this type.
 */
package com.obdavex.sandbox.platform.manager;

public final class PayManager {
    public static PayManager instance;
}
