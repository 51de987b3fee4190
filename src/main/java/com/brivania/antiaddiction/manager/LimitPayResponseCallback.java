/*
 * Handles the server reply to a pay-limit request and decides whether the pending payment may go
 * on. A status-0 reply picks an age band from the server config's pay sections, using the player's
 * age from PlayTimeManager. The band's ban, single and monthly limits are then checked against the
 * order amount and the month's earlier spending. A breached limit shows a dialog and marks the
 * payment finished. The decision goes out as a response with status 0 (continue) or -1 (end),
 * logged to the debugger and passed to the listener when one is registered.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiPayDialog;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LimitPayResponseCallback implements FYVolley.FYVolleyResponse {

    /**
     * Keeps the helper used to show limit dialogs and the order being checked. Both are read in
     * onResponse.
     */
    public LimitPayResponseCallback(LimitPayHelper manager, FYANLimitPayInfo info) {
        this.helper = manager;
        this.info = info;
    }

    final LimitPayHelper helper;
    final FYANLimitPayInfo info;
    @Override
    public void onResponse(boolean isSuccess, String response, Map map) {

        // Stays false unless a limit blocks the payment. Network errors, non-zero statuses and
        // empty replies therefore all let the payment continue.
        boolean isFinished = false;
        FYANResponse limitResponse = new FYANResponse();
        if (isSuccess) {
            // An empty reply skips parsing and falls through to the continue response, with no
            // request report sent.
            if (!FYStringUtils.isEmpty(response)) {
                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                // Unparseable JSON takes its own early path. The continue response is filled and
                // sent here, and the shared code at the end of the method is skipped.
                if (jsonObject == null) {
                    limitResponse.setStatus(0);
                    //解析失败时继续支付
                    limitResponse.setDataValue("player_id", info.getPlayerId());
                    limitResponse.setDataValue("server_id", info.getServerId());
                    limitResponse.setDataValue("open_id", info.getOpenId());
                    limitResponse.setDataValue("amount", info.getAmount());
                    limitResponse.setDataValue("extra", info.getExtra());
                    limitResponse.setMessage("继续支付");
                    LimitPayHelper.logCallback("FYANLimitPayCallback",limitResponse.toJSON(),"",limitResponse.getMessage());
                    if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                        limitResponse.setStatus(0);
                        FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(limitResponse);
                        LimitPayHelper.reportLimitPayCallback(limitResponse, info);
                    }
                    return;
                }
                // A missing status reads as 0 through optInt, so it counts as success.
                String status = jsonObject.optInt("status") + "";
                if ("0".equals(status)) {//接口成功
                    //获取到限额的信息
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // Added to the order amount for the monthly check.
                    int monthPayAmount = dataObject.optInt("month_pay_amount");
                    // Integer.valueOf throws NumberFormatException if the order amount is not a
                    // plain integer string.
                    int amount = Integer.valueOf(info.getAmount());
                    //用户实名认证的年龄
                    int myAge = com.brivania.antiaddiction.manager.PlayTimeManager.getInstance().userAge;
                    JSONArray jsonArray = com.brivania.antiaddiction.manager.FYANServerConfigManager.getInstance().getPaySection();
                    // Each pay section's "section" array gives an age range from its first to its
                    // last entry, start inclusive and end exclusive. For example, [8, 16] matches
                    // ages 8 to 15, and age 16 goes to a later band.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        JSONArray ageRage = jsonObject1.optJSONArray("section");
                        int start = ageRage.optInt(0);
                        int end = ageRage.optInt(ageRage.length() - 1);
                        if (myAge >= start && myAge < end) {
                            int singleLimit = jsonObject1.optInt("every_time");
                            int monthLimit = jsonObject1.optInt("every_month");
                            String singleMsg = jsonObject1.optString("every_time_msg");
                            String monthMsg = jsonObject1.optString("every_month_msg");
                            String forbidMsg = jsonObject1.optString("disabled_msg");
                            // A single limit of 0 is treated as a full ban. The forbid message is
                            // shown with no amount filled in.
                            if (singleLimit == 0) {
                                FYANAntiPayDialog   dialog = new FYANAntiPayDialog();
                                dialog.title = "健康系统";
                                dialog.callback = new PayDialogConfirmListener(helper);
                                dialog.content = forbidMsg;
                                if (!dialog.isAdded())
                                    dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                                isFinished = true;
                            }
                            //单笔限制
                            else if (amount > singleLimit) {
                                helper.showPayLimitDialog(singleLimit, singleMsg, true);

                                isFinished = true;
                            }
                            //月支付限制
                            else if (amount + monthPayAmount > monthLimit) {
                                helper.showPayLimitDialog(monthLimit, monthMsg, false);
                                isFinished = true;
                            }
                            // A matching band that does not block lets the loop go on to later
                            // bands. The first blocking band ends the search.
                            if (isFinished)
                                break;
                        }
                    }
                    //成功！
                    LimitPayHelper.reportReqLimitPay(true, "");

                } else {
                    //接口失败
                    LimitPayHelper.reportReqLimitPay(false, response);
                }
            }
        } else {
            //请求失败！
            LimitPayHelper.reportReqLimitPay(false, "");
        }

        // The order's own fields are echoed back so the listener can match the decision to its
        // order.
        limitResponse.setDataValue("player_id", info.getPlayerId());
        limitResponse.setDataValue("server_id", info.getServerId());
        limitResponse.setDataValue("open_id", info.getOpenId());
        limitResponse.setDataValue("amount", info.getAmount());
        limitResponse.setDataValue("extra", info.getExtra());
        // isFinished maps to status -1 "结束支付". Otherwise the status is 0 "继续支付".
        if (isFinished) {
            limitResponse.setStatus(-1);
            limitResponse.setMessage("结束支付");
            LimitPayHelper.logCallback("FYANLimitPayCallback",limitResponse.toJSON(),"",limitResponse.getMessage());
        } else {
            limitResponse.setStatus(0);
            limitResponse.setMessage("继续支付");
            LimitPayHelper.logCallback("FYANLimitPayCallback",limitResponse.toJSON(),"",limitResponse.getMessage());
        }
        // With no listener registered, the decision is only logged to the debugger and no callback
        // trace is reported.
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(limitResponse);
            LimitPayHelper.reportLimitPayCallback(limitResponse, info);
        }
    }
}
