/*
 * Shows an order's amount, product name and product ID in a dialog that cannot be cancelled, and
 * lets the user confirm or cancel the payment. onCreateView copies the order values from the
 * fragment arguments into fields. onClick then either reports a cancel to the platform listener,
 * or packs those fields into FYSPUserPayInfo and sends them through AccountApi. The outcome comes
 * back through PayCallback to the view control built in the confirm branch.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.sandbox.platform.network.AccountApi;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.flow.PaySuccessOpener;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPayViewControl;
import com.obdavex.sandbox.platform.manager.PayManager;
import com.obdavex.sandbox.platform.manager.PayCallback;
import com.obdavex.sandbox.platform.task.DelayedAction;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

import java.text.DecimalFormat;

/**
 * Expects arguments with the keys amount, productName, productId, orderId and notifyUrl. The
 * amount must be a parseable number string, since Float.valueOf is applied to it unconditionally.
 */
public class FYSPPayDialog extends DialogFragment implements View.OnClickListener {


    private TextView amountLabel;

    private TextView productNameLabel;

    private TextView productIdLabel;

    private Button cancelButton;

    private Button sureButton;

    private RelativeLayout closeLayout;

    private ImageView closeButton;
     /**
      * orderId, amount and notifyUrl are filled in onCreateView and copied into the payment
      * request when confirm is pressed.
      */
     private String orderId = "";

    private  String  amount = "";

    private  String  notifyUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_pay"), container, false);
        amountLabel=view.findViewById(FYResUtils.getId("amoutlabel"));
        productNameLabel=view.findViewById(FYResUtils.getId("productnamelabel"));
        productIdLabel=view.findViewById(FYResUtils.getId("productidlabel"));
        cancelButton=view.findViewById(FYResUtils.getId("cancel"));
        sureButton=view.findViewById(FYResUtils.getId("sure"));
        this.closeButton = view.findViewById(FYResUtils.getId("fysp_pay_close"));
        closeLayout=view.findViewById(FYResUtils.getId("fysp_pay_close_relayout"));
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        amount = getArguments().getString("amount");

        //价格转换为小数
        float price = Float.valueOf(amount) / 100;
        String money = "";
        // The amount argument is divided by 100, formatted with two decimals and at least one
        // integer digit, and given the 元 suffix. For example, "1999" shows as "19.99元" and "5" as
        // "0.05元".
        DecimalFormat priceformat = new DecimalFormat("##0.00");
        money = priceformat.format(price) + "元";

        String name = getArguments().getString("productName");

        String productId = getArguments().getString("productId");

        // Each label is set only when its argument is non-empty; otherwise it keeps the layout's
        // default text.
        if (!FYStringUtils.isEmpty(amount)){
            amountLabel.setText(money);
        }
        if (!FYStringUtils.isEmpty(name)){
            productNameLabel.setText(name);
        }
        if (!FYStringUtils.isEmpty(productId)){
            productIdLabel.setText("商品ID:"+productId);
        }

        orderId = getArguments().getString("orderId");
        notifyUrl = getArguments().getString("notifyUrl");

        return view;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //去掉Dialog的头部。
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The transparent window background lets the layout's own background define the visible
        // shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches and the back key are both blocked, so the dialog closes only through
        // cancel, the close views or a successful payment.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    /*
                     * 屏蔽点击系统手机回退按钮。
                     */
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == FYResUtils.getId("cancel")) {
            // Cancel and both close views dismiss the dialog first and then report PAY_CANCEL, but
            // only when a listener is registered.
            dismissAllowingStateLoss();
            if (FYSPListenerHolder.getInstence().getListener() != null) {
                FYSPPayCallbackInfo payCallbackInfo = new FYSPPayCallbackInfo();
                payCallbackInfo.setStatus(FYSPResponse.PAY_CANCEL);
                FYSPListenerHolder.getInstence().getListener().payCallback(payCallbackInfo);
            }

        }else if(id==FYResUtils.getId("sure")){
            FYSPUserPayInfo userPayInfo = new FYSPUserPayInfo();
            userPayInfo.setOrderId(orderId);
            userPayInfo.setPayAmount(amount);
            userPayInfo.setNotifyUrl(notifyUrl);
            // The button stays disabled until the payment reply arrives, so repeated taps cannot
            // send duplicate requests. payCallBack re-enables it for every outcome.
            sureButton.setEnabled(false);
            // PayManager is created lazily through its public static field and reused by later
            // payments.
            if (PayManager.instance == null) {
                PayManager.instance = new PayManager();
            }
            PayManager payManager = PayManager.instance;
            FYSPPayViewControl payViewControl = new FYSPPayViewControl(){
                @Override

                public void payCallBack(FYSPResponse message) {
                    sureButton.setEnabled(true);

                    int statusode = message.getStatus();
                    FYSPPayCallbackInfo payCallbackInfo = new FYSPPayCallbackInfo();
                    // On success, the result is delivered 300 ms later through PaySuccessOpener,
                    // and the dialog is dismissed right away.
                    if ("0".equals(String.valueOf(statusode))) {
                        DelayedAction delayedAction = new DelayedAction();
                        delayedAction.task = new PaySuccessOpener();
                        delayedAction.delay = 300L;
                        delayedAction.start();
                        dismissAllowingStateLoss();

                    } else {
                        // Failure reports -1 if a listener exists.
                        payCallbackInfo.setStatus(-1);
                        if (FYSPListenerHolder.getInstence().getListener() != null) {
                            FYSPListenerHolder.getInstence().getListener().payCallback(payCallbackInfo);
                        }
                    }
                }

            };
            // PayCallback receives the shared PayManager together with this dialog's view control,
            // and the outcome reaches payCallBack through that control.
            AccountApi.getInstance().pay(userPayInfo, new PayCallback(payManager, payViewControl));

        }else if(id==FYResUtils.getId("fysp_pay_close_relayout") || id == FYResUtils.getId("fysp_pay_close")){
            dismissAllowingStateLoss();
            if (FYSPListenerHolder.getInstence().getListener() != null) {
                FYSPPayCallbackInfo payCallbackInfo = new FYSPPayCallbackInfo();
                payCallbackInfo.setStatus(FYSPResponse.PAY_CANCEL);
                FYSPListenerHolder.getInstence().getListener().payCallback(payCallbackInfo);
            }
        }
    }


}
