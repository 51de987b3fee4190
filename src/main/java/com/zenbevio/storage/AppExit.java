/*
 * Static exit hook taking a Context; the body does nothing with it.
 */
package com.zenbevio.storage;

import android.content.Context;

public class AppExit {

    public static void exit(Context context) {}
}
