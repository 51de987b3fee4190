// Stand-in for com.android.app.Activity.Viewloge, outside code that nothing here supplies and
// whose work is unknown: FYSDKActivity calls show on create and start; it does nothing.
package com.android.app.Activity;

import android.app.Activity;

public class Viewloge {

    public static void show(Activity activity, int id) {
    }
}
