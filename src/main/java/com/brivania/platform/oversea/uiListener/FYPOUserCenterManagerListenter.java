/*
 * Single-method callback taking a Bundle, registered through FYPOUseCenterManagerLisenHoder.
 */
package com.brivania.platform.oversea.uiListener;

import android.os.Bundle;

public interface FYPOUserCenterManagerListenter {
    void managerSwitchFragment(Bundle mBundle);
}
