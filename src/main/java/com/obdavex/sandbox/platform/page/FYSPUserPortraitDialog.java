/*
 * Shows the logged-in user's profile in a title-less dialog fragment: the account name, version
 * labels, and real-name and age rows. The view is returned at once with cached values. A
 * user-detail request is started with the stored token, and PortraitLoginCallback fills in the
 * real-name and age rows and sets certificateStatus when the reply arrives. Clicks handle going
 * back, switching account, and asking the host to start real-name binding through ActivityHolder's
 * callback.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.manager.ActivityHolder;
import com.obdavex.sandbox.platform.manager.ApiCallbackHelper;
import com.obdavex.sandbox.platform.manager.UserDetailCallback;
import com.obdavex.sandbox.platform.network.AccountApi;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYSPUserPortraitDialog extends DialogFragment implements View.OnClickListener {


    /** 实名状态ui */
    TextView realnameStatusText;
    /**  绑定实名*/
    RelativeLayout realnameBindLayout;
    /**  实名认证箭头 */
    ImageView realnameArrow;
    /**  年龄ui */
    TextView ageStatusText;
    /**  年龄layout绑定实名*/
    RelativeLayout ageBindLayout;

    /**
     * Stays "" until PortraitLoginCallback stores the server's isCertificate value. onClick
     * compares it with "-1" to decide whether binding may start.
     */
    String certificateStatus = "";
    /*onCreateView*/
    private ImageView backIcon;//后退图标
    private RelativeLayout backLayout;//后退图标拓展
    private TextView switchAccountText;//切换账号文本
    private TextView switchAccountButton;//切换账号按钮

    private TextView sdkVersionText;//sdk版本
    private TextView combineSdkVersionText;//聚合sdk版本


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Consumes only the back key's ACTION_DOWN; every other key event, including the back
        // key's release, returns false.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up by resource name. The four views given click listeners must
        // exist in this layout, or the setOnClickListener calls would fail.
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_usercenter_view"), container, false);
        backIcon = view.findViewById(FYResUtils.getId("iv_back"));
        backLayout = view.findViewById(FYResUtils.getId("iv_back_relayout"));
        switchAccountText = view.findViewById(FYResUtils.getId("tv_switch_account"));
        switchAccountButton = view.findViewById(FYResUtils.getId("swtichBtn"));
        ageBindLayout = view.findViewById(FYResUtils.getId("age_bind_platform"));
        realnameStatusText = view.findViewById(FYResUtils.getId("realname_status"));
        realnameBindLayout = view.findViewById(FYResUtils.getId("realname_bind_platform"));
        realnameArrow = view.findViewById(FYResUtils.getId("realname_back"));
        ageStatusText = view.findViewById(FYResUtils.getId("age_status"));
        combineSdkVersionText=view.findViewById(FYResUtils.getId("fysp_combine_sdkversion"));
        sdkVersionText=view.findViewById(FYResUtils.getId("fysp_sdkversion"));

        backIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        switchAccountButton.setOnClickListener(this);
        realnameBindLayout.setOnClickListener(this);

        // When appIssued is "2", both rows are hidden. PortraitLoginCallback only ever sets these
        // layouts to GONE or changes whether they are enabled, so they stay hidden after the reply
        // arrives.
        if ("2".equals(FYSPInitServerConfig.getInstance().getAppIssued())) {
            ageBindLayout.setVisibility(View.GONE);
            realnameBindLayout.setVisibility(View.GONE);
        }

        combineSdkVersionText.setText("聚合渠道模块版本号:"+ FYSPPlatConfig.getInstance().getCombineSDKVersion());
        // The pass version label is a fixed string, while the combined-module label is read from
        // FYSPPlatConfig.
        sdkVersionText.setText("母包测试通行证版本号:3.3.4");

        switchAccountText.setText(FYSPLoginUserInfo.getInstence().getUserName());
        String token = FYSPLoginUserInfo.getInstence().getToken();
        // The reply arrives after this method returns, so the callback updates views that already
        // exist. Until it does, certificateStatus is still "".
        AccountApi.getInstance().userDetail(token, new UserDetailCallback(ApiCallbackHelper.getInstance(),
                new PortraitLoginCallback(this)));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("iv_back")||
                v.getId() == FYResUtils.getId("iv_back_relayout")) {
            // Back finishes the top activity tracked by FYAPP, which need not be this fragment's
            // own host activity.
            FYAPP.getInstance().getTopActivity().finish();
        } else if (v.getId() == FYResUtils.getId("swtichBtn")) {
            // The host activity is finished before logout is called on the platform.
            getActivity().finish();
            FYSandboxPlatform.getInstance().logout();
        }  else if (v.getId() == FYResUtils.getId("realname_bind_platform")) {
            // Binding is requested only when no id name is cached or the server said "-1". Before
            // the detail reply arrives, only the empty-name case can pass; otherwise the click is
            // ignored.
            if (FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getIdNoUserName())||
                    "-1".equals(certificateStatus)) {
                Bundle args = new Bundle();
                args.putString("bindType", "portraitRealName");
                // The request is passed to the host as a Bundle whose bindType is
                // "portraitRealName", through the callback field of ActivityHolder.
                ActivityHolder.getInstance().callback.onResult(args);
            }
        }

    }
}
