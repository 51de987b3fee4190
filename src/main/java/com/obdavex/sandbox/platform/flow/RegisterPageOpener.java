/*
 * DialogTask that shows a new FYSPRegisterDialog on the top activity's fragment manager with an
 * empty tag. It swallows any exception, so a failed show leaves no dialog and reports no error.
 */
package com.obdavex.sandbox.platform.flow;

import com.obdavex.sandbox.platform.page.FYSPRegisterDialog;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.brivania.core.base.FYAPP;

/**
 * RegisterPageOpener.java
 * 打开注册dialog 的类
 */

public final class RegisterPageOpener implements DelayedAction.DialogTask {

    @Override
    public final void run() {
        try {
            FYSPRegisterDialog dialog = new FYSPRegisterDialog();
            if (!dialog.isAdded()) {
                dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(),"");
            }
        } catch (Exception e) {

        }
    }
}
