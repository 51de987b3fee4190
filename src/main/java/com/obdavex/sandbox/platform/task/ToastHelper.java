/*
 * Subclasses FYBaseToast without adding or overriding any members.
 */
package com.obdavex.sandbox.platform.task;

import com.brivania.core.utils.FYBaseToast;

public final class ToastHelper extends FYBaseToast {
}
