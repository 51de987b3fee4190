package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivania.core.base.FYAPP;

/**
 * Short toast from any thread; modules subclass it for their own toast helper.
 */
public class FYBaseToast {

    public static void show(final String msg) {
        // Posted to the main looper so it can be called from any thread. The toast appears after
        // the main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FYAPP.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
