/*
 * Shows the log entries recorded under one method key as a card list. onCreateView runs initView,
 * then initData. initData reads "keyString", "methodename" and "methodmodle" from the arguments,
 * sets the title to the method name, and builds the adapter. getLogEntries copies the entries
 * stored under the key in FYDLogService's map into a reusable buffer, and initData then copies
 * them into the adapter's list. The list therefore shows the entries present when the view was
 * created. Later log entries appear only when the view is created again.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.adapter.FYDebugerCardViewAdapter;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened by FYDebuggerCombineFragement as a back-stack page in the "content" container.
 */
public class FYDebuggerDetailedFragment extends DialogFragment implements View.OnClickListener {

    private RelativeLayout mDebugerRelayout;
    private ImageView mLeftRow;
    private FYDebugerCardViewAdapter mAdapter;
    private ListView mCardList;
    private TextView mTv;
    private TextView mTitle;
    /**
     * Reusable buffer returned by getLogEntries; it stays null until the first call.
     */
    private List<FYDebuggerLogInfo> logEntries;


    /**
     * The list the card adapter reads; refilled on each initData from the getLogEntries result.
     */
    private ArrayList<FYDebuggerLogInfo> mDataList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int button = v.getId();
        if (button == FYResUtils.getId("fydebugerleftrow")||button == FYResUtils.getId("fydebugerrelayout")) {
            // Pops back to the module list page that added this screen to the back stack.
            getActivity().getSupportFragmentManager().popBackStack();

        }else if (button == FYResUtils.getId("fydebugerHeaderViewText2")){
            // getActivity() can be null once the fragment is detached, so it is checked
            // before finish().
            if (getActivity()!=null) {
                getActivity().finish();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; initView must run before initData, which uses mTitle and
        // mCardList.
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_cardview_item_view"),container,false);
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
        mLeftRow = view.findViewById(FYResUtils.getId("fydebugerleftrow"));
        mLeftRow.setOnClickListener(this);
        mTitle = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));
        mDebugerRelayout = view.findViewById(FYResUtils.getId("fydebugerrelayout"));
        mDebugerRelayout.setOnClickListener(this);
        // The card list lives under the view id "listview" in this layout.
        mCardList = view.findViewById(FYResUtils.getId("listview"));
        mTv = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mTv.setOnClickListener(this);
    }

    private void initData() {
        // Expects the three keys put there by FYDebuggerCombineFragement; methodmodle is
        // "methodlist" or "callbacklist".
        Bundle bundle = getArguments();
        String keyString = bundle.getString("keyString");
        String methodename = bundle.getString("methodename");
        String methodmodle = bundle.getString("methodmodle");

        mTitle.setText(methodename);
        // This local shares the field's name and refers to the same object, since getLogEntries
        // returns the field.
        List<FYDebuggerLogInfo> logEntries = getLogEntries(keyString);
        mDataList.clear();
        mDataList.addAll(logEntries);
        // methodmodle is passed so the adapter can tell whether the entries belong to a method or
        // a callback.
        mAdapter = new FYDebugerCardViewAdapter(mDataList,methodmodle);
        mCardList.setAdapter(mAdapter);
    }
    /**
     * Clears or creates the buffer and copies in the entries stored under keyString. A key with no
     * entries yields an empty list, so the card list shows nothing. For example, 4 logged entries
     * for a key give 4 cards.
     */
    public List<FYDebuggerLogInfo> getLogEntries(String keyString) {
        if (logEntries == null) {
            logEntries = new ArrayList<>();
        } else {
            logEntries.clear();
        }
        ArrayList<FYDebuggerLogInfo> list = FYDLogService.getInstance().getArrayListHashMap().get(keyString);

        if (list != null) {
            logEntries.addAll(list);
        }
        return logEntries;
    }
}
