/*
 * Single-method callback taking a Bundle, registered through FYPOLoginManagerLisenHolder.
 */
package com.brivania.platform.oversea.uiListener;

import android.os.Bundle;

public interface FYPOLoginManagerLisenter {
    void managerSwitchFragment(Bundle mBundle);
}
