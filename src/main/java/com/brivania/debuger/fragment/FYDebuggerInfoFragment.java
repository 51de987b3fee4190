/*
 * Entry screen of the debugger, with one button for each of five module keys: combine, gamereport,
 * adreport, service and antiaddiction. initData shows a button only if FYDRegisteMoudleManager
 * reports its module as registered, and labels it with the module's version. Tapping a module
 * button opens FYDebuggerCombineFragement with that key and a display name, pushed onto the back
 * stack in the "content" container. The exit button asks for confirmation. On confirm, it finishes
 * the activity and hides the debugger's button. The header text finishes the activity at once.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.widget.FYDebugerSwtichAccountTip;

public class FYDebuggerInfoFragment extends DialogFragment implements View.OnClickListener {


    private TextView mTv;
    private TextView mTitle;
    private Button mGameReportButton;
    private Button mAdReportButton;
    private Button mServiceButton;
    private Button mAntiButton;
    private Button mCombineButton;
    private Button mExit;
    /**
     * One instance serves all five module buttons; each tap overwrites its arguments, so the last
     * tap decides which module it lists.
     */
    private FYDebuggerCombineFragement mCombineFragement;

    @Override
    public void onClick(View v) {
        // All seven clickable views bound in initView come here and are told apart by resource id.
        int button = v.getId();
        if (button == FYResUtils.getId("fydebugerexit")) {

            // The confirmation dialog reads its title and message from the "title" and "content"
            // keys of this bundle.
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示消息");
            bundle.putString("content", "确定退出调试模式？");
            FYDebugerSwtichAccountTip fySwitchTip = new FYDebugerSwtichAccountTip();
            fySwitchTip.setOnContinueCancelClick(new FYDebugerSwtichAccountTip.OnContinueCancelClick() {
                @Override
                public void onContinueClicked() {
                    // The activity is finished only if this fragment is still attached; the debug
                    // button is hidden either way.
                    if (getActivity()!=null){
                        getActivity().finish();
                    }
                    FYDebugger.getInstance().hideDebugButton();
                }

                @Override
                public void onCancelClicked() {
                }
            });
            // show() can throw IllegalStateException once the state is saved; it is caught and
            // dropped, so the tap then does nothing.
            try {
                if (!fySwitchTip.isAdded()) {
                    fySwitchTip.setArguments(bundle);
                    // Shown through the fragment manager hosting this fragment, with an empty tag.
                    fySwitchTip.show(getFragmentManager(), "");
                }
            } catch (IllegalStateException e) {
            }

        } else if (button == FYResUtils.getId("fydebuger_combine_sure")) {
            if (mCombineFragement == null) {
                mCombineFragement = new FYDebuggerCombineFragement();
            }
            Bundle bundle = new Bundle();
            // This key must match the name passed to isRegisteredModule in initData, or the list
            // opens empty.
            bundle.putString("modelkeyString", "combine");
            bundle.putString("modelName", "聚合渠道模块");
            mCombineFragement.setArguments(bundle);
            // The back-stack entry lets the list page's back arrow return to this screen.
            getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), mCombineFragement).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
        } else if (button == FYResUtils.getId("fydebuger_adreport_sure")) {
            if (mCombineFragement == null) {
                mCombineFragement = new FYDebuggerCombineFragement();
            }
            Bundle bundle = new Bundle();
            // Each branch repeats the same steps; only the module key and the display name differ.
            bundle.putString("modelkeyString", "adreport");
            bundle.putString("modelName", "广告系统模块");
            mCombineFragement.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), mCombineFragement).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
        } else if (button == FYResUtils.getId("fydebuger_service_sure")) {
            if (mCombineFragement == null) {
                mCombineFragement = new FYDebuggerCombineFragement();
            }
            Bundle bundle = new Bundle();
            bundle.putString("modelName", "客服系统模块");
            bundle.putString("modelkeyString", "service");
            mCombineFragement.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), mCombineFragement).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
        } else if (button == FYResUtils.getId("fydebuger_anit_sure")) {
            if (mCombineFragement == null) {
                mCombineFragement = new FYDebuggerCombineFragement();
            }
            Bundle bundle = new Bundle();
            bundle.putString("modelName", "健康系统模块");
            // The key is "antiaddiction", which matches the isRegisteredModule check that shows
            // this button.
            bundle.putString("modelkeyString", "antiaddiction");
            mCombineFragement.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), mCombineFragement).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
        } else if (button == FYResUtils.getId("fydebuger_gamereport_sure")) {
            if (mCombineFragement == null) {
                mCombineFragement = new FYDebuggerCombineFragement();
            }
            Bundle bundle = new Bundle();
            bundle.putString("modelkeyString", "gamereport");
            bundle.putString("modelName", "游戏采集模块");
            mCombineFragement.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), mCombineFragement).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
        } else if (button == FYResUtils.getId("fydebugerHeaderViewText2")) {
            if (getActivity()!=null) {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; initView must run before initData, which sets the buttons'
        // visibility and text.
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_log_sdk_view_layout"), container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog has no title bar and ignores touches outside it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Consume the back key so the dialog cannot be dismissed with it
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true only for the back key's ACTION_DOWN; every other key event goes on
                // to the dialog's default handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    private void initView(View view) {

        mExit = view.findViewById(FYResUtils.getId("fydebugerexit"));
        mExit.setOnClickListener(this);
        mCombineButton = view.findViewById(FYResUtils.getId("fydebuger_combine_sure"));
        mCombineButton.setOnClickListener(this);
        mGameReportButton = view.findViewById(FYResUtils.getId("fydebuger_gamereport_sure"));
        mGameReportButton.setOnClickListener(this);
        mAdReportButton = view.findViewById(FYResUtils.getId("fydebuger_adreport_sure"));
        mAdReportButton.setOnClickListener(this);
        mServiceButton = view.findViewById(FYResUtils.getId("fydebuger_service_sure"));
        mServiceButton.setOnClickListener(this);
        mAntiButton = view.findViewById(FYResUtils.getId("fydebuger_anit_sure"));
        mAntiButton.setOnClickListener(this);
        mTv = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mTv.setOnClickListener(this);
        mTitle = view.findViewById(FYResUtils.getId("mTitle"));
        // When FY_GAME_DEBUG equals "1", the exit button is hidden and the title asks the user to
        // choose an SDK to debug; any other value shows the internal-debug title.
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_DEBUG)) {
            mExit.setVisibility(View.GONE);
            mTitle.setText("请选择需要对接调试的SDK");
        } else {
            mTitle.setText("内部调试");
        }

    }

    /**
     * Looks up each module once. A registered module's button is made visible and labelled as its
     * display name followed by its version in parentheses; for version string v, that gives
     * "聚合渠道模块(v)". An unregistered module's button is hidden, so onClick only ever opens keys the
     * registry knows.
     */
    private void initData() {
        boolean combineRegistered = FYDRegisteMoudleManager.getInstance().isRegisteredModule("combine");
        boolean gameReportRegistered = FYDRegisteMoudleManager.getInstance().isRegisteredModule("gamereport");
        boolean antiRegistered = FYDRegisteMoudleManager.getInstance().isRegisteredModule("antiaddiction");
        boolean adReportRegistered = FYDRegisteMoudleManager.getInstance().isRegisteredModule("adreport");
        boolean serviceRegistered = FYDRegisteMoudleManager.getInstance().isRegisteredModule("service");
        if (combineRegistered) {
            mCombineButton.setVisibility(View.VISIBLE);
            String version = FYDRegisteMoudleManager.getInstance().version("combine");
            mCombineButton.setText("聚合渠道模块(" + version + ")");
        } else {
            mCombineButton.setVisibility(View.GONE);
        }
        if (gameReportRegistered) {
            mGameReportButton.setVisibility(View.VISIBLE);
            String version = FYDRegisteMoudleManager.getInstance().version("gamereport");
            mGameReportButton.setText("游戏采集模块(" + version + ")");
        } else {
            mGameReportButton.setVisibility(View.GONE);
        }
        if (adReportRegistered) {
            // Here the label is set before the visibility change, unlike the other branches; the
            // end result is the same.
            String version = FYDRegisteMoudleManager.getInstance().version("adreport");
            mAdReportButton.setText("广告系统模块(" + version + ")");
            mAdReportButton.setVisibility(View.VISIBLE);
        } else {
            mAdReportButton.setVisibility(View.GONE);
        }
        if (antiRegistered) {
            mAntiButton.setVisibility(View.VISIBLE);
            String version = FYDRegisteMoudleManager.getInstance().version("antiaddiction");
            mAntiButton.setText("健康系统模块(" + version + ")");
        } else {
            mAntiButton.setVisibility(View.GONE);
        }
        if (serviceRegistered) {
            mServiceButton.setVisibility(View.VISIBLE);
            String version = FYDRegisteMoudleManager.getInstance().version("service");
            mServiceButton.setText("客服系统模块(" + version + ")");
        } else {
            mServiceButton.setVisibility(View.GONE);
        }
    }

}
