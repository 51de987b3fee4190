/*
 * Shows the methods and callback methods registered for one debugger module, chosen by the
 * "modelkeyString" argument, as two lists, and opens a detail screen for a tapped row.
 * onCreateView inflates the layout, initView binds the views and click listeners, and initData
 * fills both lists. The lists come from the FYDRegisteMoudleManager registry through getMethodList
 * and getCallBackMethodList, which refill reusable buffers. initData copies those buffers into the
 * adapters' own lists. The arguments must be set before the view is created, because initData
 * reads them there.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.adapter.FYDebugerCallBackAdapter;
import com.brivania.debuger.adapter.FYDebugerListAdapter;
import com.brivania.debuger.listview.XListView;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Used as a back-stack page inside the host activity's "content" container, and serves as the
 * click listener for its own header views.
 */
public class FYDebuggerCombineFragement extends DialogFragment implements View.OnClickListener {


    private RelativeLayout mDebugerRelayout;
    private ImageView mLeftRow;
    private FYDebugerListAdapter mAdapter;
    private XListView mCombineList;
    private XListView mCombineCallBackList;
    private RelativeLayout mCallbacklistRelayout;
    private TextView mTv;
    /**
     * Holds the same object that getCallBackMethodList returns, which is callBackInfoArrayList
     * itself, not a copy.
     */
    private List<FYDMethodInfo> callList;
    /**
     * Created on the first row tap and then reused for every tap in both lists; each tap replaces
     * its arguments before the transaction.
     */
    private FYDebuggerDetailedFragment detailedFragment;
    private TextView mTitle;


    /**
     * Reusable buffer returned by getMethodList; it stays null until the first call.
     */
    private ArrayList<FYDMethodInfo> methodInfoArrayList;
    private ArrayList<FYDMethodInfo> callBackInfoArrayList;
    private FYDebugerCallBackAdapter mCallBackAdapter;
    /**
     * Callback rows the callback adapter reads; refilled from callList in initData.
     */
    private ArrayList<FYDMethodInfo> mMethodCallBack = new ArrayList<>();

    /**
     * Method rows the method adapter reads; kept apart from the buffer returned by getMethodList.
     */
    private ArrayList<FYDMethodInfo> mMethodList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // The back arrow and the header layout both go back one page; the header text closes the
        // whole hosting activity.
        int button = v.getId();
        if (button == FYResUtils.getId("fydebugerleftrow")||button == FYResUtils.getId("fydebugerrelayout")) {
            getActivity().getSupportFragmentManager().popBackStack();
            FYLog.d("fydebugerleftrow");

            // The adapters hold mMethodList and mMethodCallBack, not these lists, so clearing them
            // here does not empty rows still on screen.
            methodInfoArrayList.clear();
            callBackInfoArrayList.clear();
        }else if (button == FYResUtils.getId("fydebugerHeaderViewText2")){
            getActivity().finish();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_sdkcombine_listview_layout"),container,false);
        // initView must run first, since initData sets adapters and text on the views it finds.
        initView(view);
        initData();

        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog has no title bar and ignores touches outside it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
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

        // Views are looked up by resource name through FYResUtils; the three views given this as
        // listener are told apart in onClick by id.
        mLeftRow = view.findViewById(FYResUtils.getId("fydebugerleftrow"));
        mDebugerRelayout = view.findViewById(FYResUtils.getId("fydebugerrelayout"));
        mLeftRow.setOnClickListener(this);
        mDebugerRelayout.setOnClickListener(this);
        mCombineList = view.findViewById(FYResUtils.getId("lv_comine_list"));
        mCombineCallBackList = view.findViewById(FYResUtils.getId("lv_cominecallback_list"));
        mCallbacklistRelayout = view.findViewById(FYResUtils.getId("callbacklist"));
        mTv = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mTv.setOnClickListener(this);
        mTitle = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));

    }

    private void initData() {
        // Expects "modelkeyString", which selects the module, and "modelName", which becomes the
        // title.
        Bundle bundle = getArguments();
        String modelkeyString = bundle.getString("modelkeyString");
        // Both adapters use this row layout; when FY_GAME_ORIENTATION equals "1" it switches to
        // fydebuger_proit_itemview.
        int itemviewId = FYResUtils.getLayoutId("fydebuger_item_view");
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            itemviewId = FYResUtils.getLayoutId("fydebuger_proit_itemview");
        }
        List<FYDMethodInfo> methodList = getMethodList(modelkeyString);
        // Copies the buffer into mMethodList, so later clears of methodInfoArrayList leave the
        // adapter's data alone.
        mMethodList.clear();
        mMethodList.addAll(methodList);
        mAdapter = new FYDebugerListAdapter(mMethodList, modelkeyString, itemviewId);
        mCombineList.setAdapter(mAdapter);
        mCombineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The key and name are read back from the tapped row's TextViews, so navigation
                // uses what the adapter rendered in that row.
                TextView keyView = itemView.findViewById(FYResUtils.getId("methodtmodule"));
                TextView nameView = itemView.findViewById(FYResUtils.getId("methodename"));
                String keyString = keyView.getText().toString();
                String methodename = nameView.getText().toString();
                FYLog.d(keyString);
                // A row with an empty key shows a toast and stays on this screen.
                if (FYStringUtils.isEmpty(keyString)){
                    FYBaseToast.show("无接口调试信息");
                    return;
                }
                if (detailedFragment == null) {
                    detailedFragment = new FYDebuggerDetailedFragment();
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("keyString", keyString);
                // Passed on to the detail screen's adapter to mark the rows as coming from the
                // method list.
                bundle1.putString("methodmodle", "methodlist");
                bundle1.putString("methodename", methodename);
                detailedFragment.setArguments(bundle1);
                // Replaces the "content" container and pushes a back-stack entry named after the
                // application class, so the detail screen's back arrow returns here.
                // commitAllowingStateLoss avoids the exception a plain commit throws after the
                // state is saved.
                getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), detailedFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
            }
        });

        callList = getCallBackMethodList(modelkeyString);

        // getCallBackMethodList always returns a list, so the size alone decides whether the
        // callback section is shown.
        if (callList != null&&callList.size()>0) {
            mMethodCallBack.clear();
            mMethodCallBack.addAll(callList);
            mCallBackAdapter = new FYDebugerCallBackAdapter(mMethodCallBack, modelkeyString, itemviewId);
            mCombineCallBackList.setAdapter(mCallBackAdapter);
            mCombineCallBackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    TextView keyView = itemView.findViewById(FYResUtils.getId("methodtmodule"));
                    TextView nameView = itemView.findViewById(FYResUtils.getId("methodename"));
                    String keyString = keyView.getText().toString();
                    String methodename = nameView.getText().toString();
                    FYLog.d(keyString);
                    if (FYStringUtils.isEmpty(keyString)){
                        FYBaseToast.show("无接口调试信息");
                        return;
                    }
                    if (detailedFragment == null) {
                        detailedFragment = new FYDebuggerDetailedFragment();
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("keyString", keyString);
                    // Marks the rows as coming from the callback list; the method list passes
                    // "methodlist" instead.
                    bundle1.putString("methodmodle", "callbacklist");
                    bundle1.putString("methodename", methodename);
                    detailedFragment.setArguments(bundle1);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), detailedFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
                }
            });
        }else {
            // With no callbacks, both the list and the layout around it are hidden, so no empty
            // section stays on screen.
            mCombineCallBackList.setVisibility(View.GONE);
            mCallbacklistRelayout.setVisibility(View.GONE);
        }
        String modelName = bundle.getString("modelName");
        mTitle.setText(modelName);
    }

    /**
     * Clears or creates the buffer, looks up the module by key in the registry, and copies its
     * getMethods() into the buffer. An unknown key or a null method list gives an empty list. For
     * example, a key registered with 3 methods returns 3 entries. Each call returns the same
     * object, so a later call changes what an earlier caller holds.
     */
    public List<FYDMethodInfo> getMethodList(String modelkeyString) {
        if (methodInfoArrayList == null) {
            methodInfoArrayList = new ArrayList<>();
        } else {
            methodInfoArrayList.clear();
        }
        FYDRegistModuleInfo registModuleInfo = FYDRegisteMoudleManager.getInstance().getRegistModuleInfo().get(modelkeyString);
        if (registModuleInfo != null) {
            ArrayList<FYDMethodInfo> methods = registModuleInfo.getMethods();
            if (methods != null) {
                methodInfoArrayList.addAll(methods);
            }
        }
        return methodInfoArrayList;
    }

    /**
     * Callback counterpart of getMethodList. It also returns the reused, refilled list, and the
     * list is empty when nothing is registered.
     */
    public List<FYDMethodInfo> getCallBackMethodList(String modelkeyString) {
        if (callBackInfoArrayList == null) {
            callBackInfoArrayList = new ArrayList<>();
        } else {
            callBackInfoArrayList.clear();
        }
        FYDRegistModuleInfo moduleInfo = FYDRegisteMoudleManager.getInstance().getRegistModuleInfo().get(modelkeyString);
        if (moduleInfo != null) {
            // The only difference from getMethodList is that this reads getCallbackMethods().
            ArrayList<FYDMethodInfo> methods = moduleInfo.getCallbackMethods();
            if (methods != null) {
                callBackInfoArrayList.addAll(methods);
            }
        }
        return callBackInfoArrayList;
    }
}
