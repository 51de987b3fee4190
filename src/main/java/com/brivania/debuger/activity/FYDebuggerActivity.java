package com.brivania.debuger.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.fragment.FYDebuggerInfoFragment;

/**
 * The debugger console: its screens replace one another in the "content" container, starting
 * with the module list.
 */
public class FYDebuggerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FYResUtils.getLayoutId("fydebuger_activity"));
        // commitAllowingStateLoss avoids an exception if state was already saved. On recreation, a
        // new module list replaces the restored screen.
        getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), new FYDebuggerInfoFragment()).commitAllowingStateLoss();
    }
}
