/*
 * DialogTask that starts FYSPRealNameActivity from the application context with both isForce and
 * isTwoRealName set to "1". The DialogLauncher openers both pass isTwoRealName "0".
 * FLAG_ACTIVITY_NEW_TASK is added because the starting context is not an activity.
 */
package com.obdavex.sandbox.platform.flow;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.brivania.core.base.FYAPP;

/**
 * ForcedTwoRealNameOpener.java
 *
 */

public final class ForcedTwoRealNameOpener implements DelayedAction.DialogTask {

    @Override
    public final void run() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("isForce", "1");
        bundle.putString("isTwoRealName", "1");
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(FYAPP.getInstance().getApplication(),FYSPRealNameActivity.class);
        FYAPP.getInstance().getApplication().startActivity(intent);
    }
}
