/*
 * Decides whether a payment by a minor may proceed and reports the result through the listener's
 * fyanLimitPayCallback. getCountAmountWithInfo allows at once with status 0 when anti-addiction or
 * pay limiting is off, no real-name info is set, or the account is adult or whitelisted. Otherwise
 * it asks the server for this month's paid total. isLimit then matches the age held by
 * FYANAddictionManager against the configured age bands. When a rule blocks the payment it shows a
 * dialog and the reply carries status -1. Age, adult and whitelist flags are read from that
 * singleton, so they must be set before a check.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiPayDialog;
import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.service.FYAntiActionHttpUtil;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYANLimitPayManager {

    private static com.brivania.antiaddiction.manager.FYANLimitPayManager instance;

    private FYANLimitPayManager() {

    }

    public static com.brivania.antiaddiction.manager.FYANLimitPayManager getInstance() {
        if (instance == null) {
            instance = new com.brivania.antiaddiction.manager.FYANLimitPayManager();
        }
        return instance;
    }

    /**
     * 查询当月已支付金额并回调是否限制本次支付
     */
    public void getCountAmountWithInfo(final FYANLimitPayInfo payInfo) {

        // A null payInfo returns before any callback, so the caller gets no answer at all.
        FYANResponse response = new FYANResponse();
        if (payInfo == null) {
            return;
        }

        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            // Each early exit echoes playerId, serverId, openId, amount and extra with status 0,
            // letting the caller match the reply to its request.
            response.setStatus(0);
            response.setDataValue("playerId", payInfo.getPlayerId());
            response.setDataValue("serverId", payInfo.getServerId());
            response.setDataValue("openId", payInfo.getOpenId());
            response.setDataValue("amount", payInfo.getAmount());
            response.setDataValue("extra", payInfo.getExtra());
            if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
            }
            return;
        } else if (!FYANServerConfigManager.getInstance().isPayLimit()) {
            response.setStatus(0);
            response.setDataValue("playerId", payInfo.getPlayerId());
            response.setDataValue("serverId", payInfo.getServerId());
            response.setDataValue("openId", payInfo.getOpenId());
            response.setDataValue("amount", payInfo.getAmount());
            response.setDataValue("extra", payInfo.getExtra());
            if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
            }
            return;
        }

        FYANAddictionManager FYANAddictionManager = com.brivania.antiaddiction.manager.FYANAddictionManager.getInstance();
        // With no real-name info there is no age to judge, so the payment is allowed; this runs
        // before isAdult, which defaults to true.
        if (FYANAddictionManager.getInfo() == null) {
            response.setDataValue("playerId", payInfo.getPlayerId());
            response.setDataValue("serverId", payInfo.getServerId());
            response.setDataValue("openId", payInfo.getOpenId());
            response.setDataValue("amount", payInfo.getAmount());
            response.setDataValue("extra", payInfo.getExtra());
            response.setStatus(0);
            if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
            }
            return;
        }

        if (FYANAddictionManager.isAdult()) {
            response.setDataValue("playerId", payInfo.getPlayerId());
            response.setDataValue("serverId", payInfo.getServerId());
            response.setDataValue("openId", payInfo.getOpenId());
            response.setDataValue("amount", payInfo.getAmount());
            response.setDataValue("extra", payInfo.getExtra());
            response.setStatus(0);
            if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
            }
            return;
        }


        if (FYANAddictionManager.isWhiteList()) {
            response.setDataValue("playerId", payInfo.getPlayerId());
            response.setDataValue("serverId", payInfo.getServerId());
            response.setDataValue("openId", payInfo.getOpenId());
            response.setDataValue("amount", payInfo.getAmount());
            response.setDataValue("extra", payInfo.getExtra());
            response.setStatus(0);
            if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
            }
            return;
        }

        // The answer arrives asynchronously; each path inside reports at most once, and only when
        // a listener is registered.
        FYAntiActionHttpUtil.getInstance().getCountAmount(payInfo, new FYVolley.FYVolleyResponse() {

            @Override
            public void onResponse(boolean success, String msg, Map responseHeaders) {
                boolean isLimit = false;
                // A failed request or empty body leaves isLimit false, so network failure allows
                // the payment.
                if (success && !FYStringUtils.isEmpty(msg)) {
                    JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(msg);
                    // An unparsable body reports status 0 without the echoed payment fields.
                    if (jsonObject == null) {
                        FYANResponse fyanResponse = new FYANResponse();
                        fyanResponse.setStatus(0);
                        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                            fyanResponse.setStatus(0);
                            FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(fyanResponse);
                        }
                        return;
                    }

                    // optInt gives 0 for a missing status, so a body without one is handled like
                    // success; any other status allows the payment without checking limits.
                    String status = String.valueOf(jsonObject.optInt("status"));

                    if ("0".equals(status)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int payCount = data.optInt("month_pay_amount");
                        // month_pay_amount is summed with the requested amount in isLimit, so both
                        // must use the same unit as the configured limits.
                        isLimit = isLimit(payCount, Integer.valueOf(payInfo.getAmount()));
                    }
                }

                FYANResponse fyanResponse = new FYANResponse();
                fyanResponse.setDataValue("playerId", payInfo.getPlayerId());
                fyanResponse.setDataValue("serverId", payInfo.getServerId());
                fyanResponse.setDataValue("openId", payInfo.getOpenId());
                fyanResponse.setDataValue("amount", payInfo.getAmount());
                fyanResponse.setDataValue("extra", payInfo.getExtra());
                if (isLimit) {
                    fyanResponse.setStatus(-1);
                } else {
                    fyanResponse.setStatus(0);
                }

                if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
                    FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(fyanResponse);
                }
            }
        });
    }

    /**
     * 是否执行限定金额逻辑
     *
     * @param payCount 本月已支付金额
     * @param maxMount 单次支付金额
     * @return
     */
    public boolean isLimit(int payCount, int maxMount) {

        // Without a matching age band the payment is never limited.
        boolean isLimit = false;
        int age;
        age = FYANAddictionManager.getInstance().getAge();
        JSONArray jsonArray;
        jsonArray = FYANServerConfigManager.getInstance().getPaySection();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parentObject = jsonArray.optJSONObject(i);
            JSONArray sectionArray = parentObject.optJSONArray("section");
            int start = sectionArray.optInt(0);
            // The first and last entries of section bound the band, with start inclusive and end
            // exclusive: [8,16] matches ages 8 through 15, and a one-entry section matches no age.
            int end = sectionArray.optInt(sectionArray.length() - 1);
            // A matching band that allows the payment does not end the loop, so a later
            // overlapping band can still block it.
            if (age >= start && age < end) {
                int everyTime = parentObject.optInt("every_time");
                int everyMonth = parentObject.optInt("every_month");
                String everyTimeMsg = parentObject.optString("every_time_msg");
                String everyMonthMsg = parentObject.optString("every_month_msg");
                String disabledMsg = parentObject.optString("disabled_msg");

                // Rules run in this order and the first that fires picks the dialog. A missing key
                // reads as 0 through optInt, so a band without every_time disables payment. With
                // every_time 5000 and every_month 20000, amount 6000 hits the single limit; amount
                // 3000 with 18000 already paid gives 21000 > 20000, the monthly limit.
                if (everyTime == 0) {
                    isLimit = true;
                    disablePayDialog(disabledMsg);
                    break;
                } else if (maxMount > everyTime) {
                    isLimit = true;
                    limitPayDialog(everyTime, everyTimeMsg, true);
                    break;
                } else if (maxMount + payCount > everyMonth) {
                    isLimit = true;
                    limitPayDialog(everyMonth, everyMonthMsg, false);
                    break;
                }
            }
        }

        return isLimit;
    }

    /**
     * msg限额提示语
     *
     * @param msg
     */
    private void limitPayDialog(int max, String msg, boolean isTime) {
        int fen = max;
        // Integer division by 100 before substitution: 5000 shows as 50, 5050 also as 50.
        int yuan = fen / 100;
        FYLog.d(msg);
        String source = "";
        // isTime picks the placeholder: {单笔限额} for the single-payment limit, {月付限额} for the
        // monthly one.
        if (isTime) {
            source = msg.replace("{单笔限额}", String.valueOf(yuan));
        } else {
            source = msg.replace("{月付限额}", String.valueOf(yuan));
        }

        FYANAntiPayDialog mDialog;
        mDialog = new FYANAntiPayDialog();
        mDialog.setTitle("健康系统");
        mDialog.setTextContent(source);
        // Both buttons do nothing, so the dialog only informs; the blocked status is reported by
        // the caller whatever the user taps.
        mDialog.setOnContinueCancelClick(new FYANAntiTimeDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked() {
            }

            @Override
            public void onCancelClicked() {

            }
        });
        mDialog.setTextContent(source);
        if (!mDialog.isAdded()) {
            // Uses the fragment manager of the activity FYAPP reports as topmost, so one must
            // exist when a limit fires.
            mDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }
    }

    /**
     * Shows disabled_msg as given; unlike limitPayDialog, no placeholder is replaced.
     */
    private void disablePayDialog(String msg) {

        FYANAntiPayDialog mDialog;
        mDialog = new FYANAntiPayDialog();
        mDialog.setTitle("健康系统");
        mDialog.setOnContinueCancelClick(new FYANAntiTimeDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked() {
            }

            @Override
            public void onCancelClicked() {

            }
        });
        mDialog.setTextContent(msg);
        if (!mDialog.isAdded()) {
            mDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }
    }


}
