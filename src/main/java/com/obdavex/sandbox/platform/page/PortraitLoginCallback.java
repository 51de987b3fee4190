/*
 * Applies the user-detail reply to FYSPUserPortraitDialog's real-name and age rows. On status "0",
 * the isCertificate value picks one of three states: certified (masked id name, age shown, row
 * locked), not certified (grey label, age hidden, row clickable) or any other value shown as
 * pending with the row locked. When the request fails, the id name cached in FYSPLoginUserInfo is
 * used instead.
 */
package com.obdavex.sandbox.platform.page;

import android.graphics.Color;
import android.view.View;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

final class PortraitLoginCallback implements FYSPLoginViewControl {
    final FYSPUserPortraitDialog portraitDialog;

    PortraitLoginCallback(FYSPUserPortraitDialog userPortraitDialog) {
        this.portraitDialog = userPortraitDialog;
    }

    @Override
    public void loginCallBack(FYSPResponse getUserResponse) {

        // Success is the status read as the text "0"; anything else takes the cached-data branch
        // below.
        if ("0".equals(String.valueOf(getUserResponse.getStatus()))) {
            String age = String.valueOf(getUserResponse.getDataValue("age"));
            String isCertificate = String.valueOf(getUserResponse.getDataValue("isCertificate"));
            // Stored on the dialog so its click handler can allow binding when the value is "-1".
            portraitDialog.certificateStatus = isCertificate;
            FYLog.d("isCertificate:" + isCertificate);
            String idNoUserName = String.valueOf(getUserResponse.getDataValue("idNoUserName"));
            if ("0".equals(isCertificate)) {
                if (!FYStringUtils.isEmpty(idNoUserName)) {
                    // Only the last character is kept after a "*". For example, "ABC" becomes
                    // "*C", "AB" becomes "*B" and "A" becomes "*". Names of length 2 or less go
                    // through the substring(1) branch, which gives the same result for length 2.
                    if (idNoUserName.length() > 2) {
                        idNoUserName = "*" + idNoUserName.substring(idNoUserName.length() - 1,idNoUserName.length());
                        portraitDialog.realnameStatusText.setText(idNoUserName);
                    } else {
                        idNoUserName = "*" + idNoUserName.substring(1, idNoUserName.length());
                        portraitDialog.realnameStatusText.setText(idNoUserName);
                    }
                    portraitDialog.realnameStatusText.setTextColor(Color.parseColor("#333333"));
                    // The cached certificate flag is set to "0" only when a non-empty id name was
                    // shown; the age and row locking below apply regardless.
                    FYSPLoginUserInfo.getInstence().setIsCertificate("0");
                }

                // The age value is shown with a "岁" suffix. A certified reply never hides
                // ageBindLayout, so the row stays as set in onCreateView.
                portraitDialog.ageStatusText.setText(age + "岁");
                portraitDialog.ageStatusText.setTextColor(Color.parseColor("#333333"));

                portraitDialog.realnameBindLayout.setEnabled(false);
                portraitDialog.realnameArrow.setVisibility(View.GONE);
            }else if ("-1".equals(isCertificate) ) {
                portraitDialog.realnameStatusText.setText("未认证");
                portraitDialog.realnameStatusText.setTextColor(Color.parseColor("#999999"));
                portraitDialog.ageBindLayout.setVisibility(View.GONE);
                portraitDialog.realnameBindLayout.setEnabled(true);
                portraitDialog.realnameArrow.setVisibility(View.VISIBLE);
            } else {
                portraitDialog.realnameStatusText.setText("认证中");
                portraitDialog.realnameStatusText.setTextColor(Color.parseColor("#fff77e23"));
                portraitDialog.ageBindLayout.setVisibility(View.GONE);
                portraitDialog.realnameBindLayout.setEnabled(false);
                portraitDialog.realnameArrow.setVisibility(View.GONE);
            }
        } else {
            // On a failed request, the id name cached from login is used with the same
            // last-character masking as above.
            String idNoUserName = FYSPLoginUserInfo.getInstence().getIdNoUserName();
            if (!FYStringUtils.isEmpty(idNoUserName)) {
                if (idNoUserName.length() > 2) {
                    idNoUserName = "*" + idNoUserName.substring(idNoUserName.length() - 1,idNoUserName.length());
                    portraitDialog.realnameStatusText.setText(idNoUserName);
                } else {
                    idNoUserName = "*" + idNoUserName.substring(1, idNoUserName.length());
                    portraitDialog.realnameStatusText.setText(idNoUserName);
                }
                portraitDialog.realnameStatusText.setTextColor(Color.parseColor("#333333"));
                FYSPLoginUserInfo.getInstence().setIsCertificate("0");
                // Returning here leaves the age row and the bind row's enabled state as they were
                // when the view was built.
                return;
            }
            // With no cached name, the dialog shows the same not-certified state as a "-1" reply,
            // but certificateStatus stays "". Clicks then pass because the cached name is empty.
            portraitDialog.realnameStatusText.setText("未认证");
            portraitDialog.realnameStatusText.setTextColor(Color.parseColor("#999999"));
            portraitDialog.ageBindLayout.setVisibility(View.GONE);
            portraitDialog.realnameBindLayout.setEnabled(true);
            portraitDialog.realnameArrow.setVisibility(View.VISIBLE);
        }
    }
}
