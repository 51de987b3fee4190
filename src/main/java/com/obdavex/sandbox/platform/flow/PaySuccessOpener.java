/*
 * DialogTask that shows an FYSPPayStateDialog over the current top activity, with its "content"
 * argument set to the payment-success text. If finding the activity or showing the dialog throws,
 * the dialog is silently skipped.
 */
package com.obdavex.sandbox.platform.flow;

import android.os.Bundle;

import com.obdavex.sandbox.platform.swtichaacounttip.FYSPPayStateDialog;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.brivania.core.base.FYAPP;

public final class PaySuccessOpener implements DelayedAction.DialogTask {
    @Override
    public final void run() {
        FYSPPayStateDialog payStateDialog = new FYSPPayStateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", "支付成功");
        payStateDialog.setArguments(bundle);
        try {
            payStateDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        } catch (Exception e) {
        }
    }
}
