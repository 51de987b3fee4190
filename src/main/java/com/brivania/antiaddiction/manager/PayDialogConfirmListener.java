/*
 * Confirm listener for the payment-ban dialog. It holds the helper, but confirming does nothing.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;

final class PayDialogConfirmListener implements FYANAntiTimeDialog.OnConfirmListener {
    final LimitPayHelper helper;
    PayDialogConfirmListener(LimitPayHelper helper) {
        this.helper =  helper;
    }
    @Override
    public void onConfirm() {
    }
}
