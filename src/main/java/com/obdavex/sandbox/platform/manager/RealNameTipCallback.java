/*
 * Both confirm and close on the real-name tip reopen a real-name dialog, so the user returns to
 * verification either way. The optional flag fixed at construction picks the optional or the
 * forced dialog.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.flow.DialogLauncher;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;

public final class RealNameTipCallback implements FYSPRealNameTip.RealNameTipListener {
    final PlatformState state;
    final boolean optional;

    /**
     * optional chooses between the optional and the forced real-name dialog.
     */
    public RealNameTipCallback(PlatformState state, boolean optional) {
        this.state = state;
        this.optional = optional;
    }

    @Override
    public void onConfirm() {
        if (optional) {
            DialogLauncher.showRealNameOptional();
        } else {
            DialogLauncher.showRealNameForced();
        }
    }

    /**
     * Closing the tip does the same as confirming, so dismissing it does not skip verification.
     */
    @Override
    public void onClose() {
        if (optional) {
            DialogLauncher.showRealNameOptional();
        } else {
            DialogLauncher.showRealNameForced();
        }
    }
}
