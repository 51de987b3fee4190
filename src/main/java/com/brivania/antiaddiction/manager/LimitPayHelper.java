/*
 * Helpers for the pay-limit check. The one instance method builds and shows a limit dialog. The
 * static methods report pay-limit request and callback outcomes to the trace log, and write
 * debugger log entries. LimitPayResponseCallback calls these after it reads the server reply. None
 * of the methods keep state between calls.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiPayDialog;
import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDebuggerLogInfo;

public final class LimitPayHelper {
    //单例
    public static LimitPayHelper instance;

    //显示限额弹窗dialog 单笔或者是月付两种
    final void showPayLimitDialog(int payMaxLimit, String msg, boolean isSingleLimit) {
        // Integer division by 100, so a limit of 5000 shows as 50 and 5099 also shows as 50. The
        // placeholder gets this whole number.
        int value = payMaxLimit / 100;
        FYLog.d(msg);
        // Only the placeholder for the given limit kind is replaced. Any other placeholder text
        // stays in the message as written.
        if (isSingleLimit) {
            msg = msg.replace("{单笔限额}", value + "");
        } else {
            msg = msg.replace("{月付限额}", value + "");
        }

        FYANAntiPayDialog payDialog = new FYANAntiPayDialog();
        payDialog.title = "健康系统";
        payDialog.content = msg;
        // Confirming this dialog does nothing, so the dialog only informs the player.
        payDialog.callback = new FYANAntiTimeDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        };
        payDialog.content = msg;

        // The dialog is shown on the top activity's fragment manager. The isAdded guard keeps the
        // same dialog instance from being shown twice.
        if (!payDialog.isAdded())
            payDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }


    //上报限制支付回调结果

    public static void reportLimitPayCallback(FYANResponse limitResponse, FYANLimitPayInfo pinfo) {

        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setLevel("1");
        fyLogTraceInfo.setId("11007");
        fyLogTraceInfo.setDesc("limit_pay_callback");
        fyLogTraceInfo.setProjectVersion("3.2.2.0430");
        fyLogTraceInfo.setProject("anti");
        // Status 0 (continue paying) reports extra "0,<amount>" and any other status reports
        // "1,<amount>". For example, a continued order of "600" gives "0,600".
        if (limitResponse.getStatus() == 0)
            fyLogTraceInfo.setExtra(0 + "," + FYStringUtils.clearNull(pinfo.getAmount()));
        else {
            fyLogTraceInfo.setExtra(1 + "," + FYStringUtils.clearNull(pinfo.getAmount()));
        }
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }


    //记录回调的调试日志

    public static void logCallback(String method, String params,String message, String status) {
        // Writes one entry to the debugger log and mirrors the method and message to the debug
        // log. Params and status go only to the debugger entry.
        FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
        logInfo.setModule("antiaddiction");
        logInfo.setMethod(method);
        logInfo.setMessage(message);
        logInfo.setStatus(status);
        logInfo.setParams(params);
        logInfo.setTime(FYTimeUtils.getDate());
        FYDebugger.getInstance().log(logInfo);
        FYLog.d("SDK:FYAntiAddiction>>antiaddiction >>method:" + method + ">>message:" + message);
    }

    //上报限制支付接口请求结果
    static void reportReqLimitPay(boolean isSuccess, String response) {
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setLevel("1");
        fyLogTraceInfo.setId("11012");
        fyLogTraceInfo.setDesc("req_limit_pay");
        fyLogTraceInfo.setProjectVersion("3.2.2.0430");
        fyLogTraceInfo.setProject("anti");
        // Success reports just "0". Failure reports "1," followed by the raw response, which is
        // empty when the request itself failed.
        if (isSuccess) {
            fyLogTraceInfo.setExtra(0 + "");
        } else {
            fyLogTraceInfo.setExtra(1 + "," + response);
        }
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }
}
