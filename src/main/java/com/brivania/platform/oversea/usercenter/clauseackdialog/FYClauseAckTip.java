/*
 * Dialog that asks the user to accept the user agreement and privacy policy and tells the server
 * once they do. initData fills the title and button from the arguments, falls back to built-in
 * clause URLs by language, and then replaces the content with HTML whose two links are rewrapped
 * as ClauseLinkClickListener spans. Tapping confirm disables the button, closes the dialog, and
 * sends a signed request to the passport "/user/clauseAck" endpoint. The result goes to
 * ClauseAckPresenter, which can call onClauseAccepted to enable the button again.
 */
package com.brivania.platform.oversea.usercenter.clauseackdialog;

import app.oversea.net.HttpRequestHelper;
import app.oversea.mvp.contract.BaseListener;
import app.login.config.UrlProvider;
import app.oversea.login.LanguageUtils;
import app.usercenter.clause.ClauseAckResponseCallback;
import app.usercenter.clause.ClauseAckPresenter;
import app.usercenter.clause.ClauseAckView;
import app.usercenter.clause.ClauseLinkClickListener;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.oversea.app.PlatDialog;
import com.brivania.platform.oversea.bean.FYPOIntServerConfig;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOlatConfig;

import java.util.Map;

public class FYClauseAckTip extends PlatDialog implements ClauseAckView, View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public Button confirmButton;

    /**
     * Renders html into textView and swaps each URLSpan that overlaps [rangeStart, rangeEnd] for a
     * ClauseLinkClickListener span on the same characters. clearSpans also drops every other span,
     * so links outside the range and any bold or italic styling from the HTML are not kept.
     */
    public final void applyLinkedHtml(String html, TextView textView, int rangeStart, int rangeEnd) {
        Spanned spanned = null;
        // FROM_HTML_MODE_LEGACY exists only from API 24. Older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        textView.setText(spanned);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Once a movement method is set, TextView keeps its text as a Spannable, which is why this
        // cast holds.
        Spannable spannableText = (Spannable) textView.getText();
        // getSpans returns spans that overlap the range, so a link partly inside it is still
        // picked up with its full bounds.
        URLSpan[] oldSpans = spannableText.getSpans(rangeStart, rangeEnd, URLSpan.class);
        // Replace the plain URL spans with the dialog's own clickable link spans
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(spanned);
        ssBuilder.clearSpans();
        for (URLSpan oldSpan : oldSpans) {
            int flags = ssBuilder.getSpanFlags(oldSpan);
            String url = oldSpan.getURL();
            ClauseLinkClickListener linkSpan = new ClauseLinkClickListener(this, url);
            // Bounds come from the TextView's text because ssBuilder's spans were cleared above.
            int start = spannableText.getSpanStart(oldSpan);
            int end = spannableText.getSpanEnd(oldSpan);
            ssBuilder.setSpan(linkSpan, start, end, flags);
            ssBuilder.removeSpan(oldSpan);
        }
        textView.setText(ssBuilder);
    }

    @Override
    public void initData() {
        // A server URL that is null or empty is replaced with a built-in page: the "zh" one when
        // the language is "zh", the English one for any other language.
        String serviceUrl = FYPOIntServerConfig.getInstance().getmServiceUrl();
        String privacyUrl = FYPOIntServerConfig.getInstance().getmPrivacyUrl();

        String language = LanguageUtils.getLanguage();
        if (FYStringUtils.isEmpty(serviceUrl)) {
            if ("zh".equals(language)) {
                serviceUrl = "https://assets.static.example/clause/oversea/service_zh.html";
            } else {
                serviceUrl = "https://assets.static.example/clause/oversea/service_en.html";
            }
        }
        if (FYStringUtils.isEmpty(privacyUrl)) {
            if ("zh".equals(language)) {
                privacyUrl = "https://assets.static.example/clause/oversea/private_zh.html";
            } else {
                privacyUrl = "https://assets.static.example/clause/oversea/private_en.html";
            }
        }

        // getArguments must be non-null here, and a null title or content leaves the layout's text
        // unchanged.
        String title = getArguments().getString("title");
        if (title != null) {
            titleView.setText(title);
        }
        String content = getArguments().getString("content");
        if (content != null) {
            // Always replaced below by applyLinkedHtml, so the "content" argument does not
            // survive.
            contentView.setText(content);
        }

        String btntitle = getArguments().getString("btntitle");
        // An empty string keeps the layout's own label, unlike title and content, where an empty
        // string is applied.
        if (!FYStringUtils.isEmpty(btntitle)) {
            confirmButton.setText(btntitle);
        }

        if ("zh".equals(language)) {
            String firstpart = "我們非常重視您的個人信息和隱私，為了更好的保障您的權益，請您閱讀並同意我們的";
            String secondpart = "《用戶協議》";
            String thirdpart = "和";
            String fourthpart = "《隱私條款》";
            String html = firstpart + "<a href='" + serviceUrl + "'>" + secondpart + "</a>" + thirdpart + "<a href='" + privacyUrl + "'>" + fourthpart + "</a>" + ".";
            FYAPP.getInstance().getApplication();
            // Links in the html that fall outside the given range lose their custom span.
            applyLinkedHtml(html, contentView, 40, 52);
        } else {
            String firstpart = "Please read our ";
            String secondpart = "\"User Agreement\"";
            String thirdpart = " and";
            String fourthpart = " \"Privacy Policy\"";
            String html = firstpart + "<a href='" + serviceUrl + "'>" + secondpart + "</a>" + thirdpart + "<a href='" + privacyUrl + "'>" + fourthpart + "</a>" + " and press OK to continue.";
            FYAPP.getInstance().getApplication();
            applyLinkedHtml(html, contentView, 17, 40);

        }
    }

    @Override
    public void onClauseAccepted() {
        // Enables the confirm button again after onClick disabled it.
        confirmButton.setEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_user_ack");
    }

    @Override
    public BaseListener createPresenter() {
        return new ClauseAckPresenter();
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(FYResUtils.getId("tv_title"));
        contentView = rootView.findViewById(FYResUtils.getId("tv_content"));
        confirmButton = rootView.findViewById(FYResUtils.getId("zoom_sure"));
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("zoom_sure")) {
            // Disabled before dismissing so a second tap cannot send a duplicate request.
            confirmButton.setEnabled(false);
            dismissAllowingStateLoss();
            ClauseAckPresenter clauseAckPresenter = (ClauseAckPresenter) presenter;
            // Report the user's acceptance of the clauses to the server
            String token = FYPOLoginUserInfo.getInstance().getToken();
            HttpRequestHelper apiClient = HttpRequestHelper.getInstance();
            ClauseAckResponseCallback callback = new ClauseAckResponseCallback(clauseAckPresenter);
            String url = UrlProvider.getInstance().getPassportUrl() + "/user/clauseAck";
            Map params = apiClient.buildCommonParams();
            params.put("token", token);
            params.put("union_id", FYPOLoginUserInfo.getInstance().getUnionId());
            // The signature covers the common params plus token and union_id, and is computed
            // before "sign" itself is put into the map.
            params.put("sign", FYSignUtils.sign(params, FYPOlatConfig.getInstance().getmAppKey()));
            // The request is sent after dismissal, and its result reaches the presenter through
            // ClauseAckResponseCallback.
            apiClient.volley.setHttpMethod(0);
            apiClient.volley.request(url, params, callback);
        }
    }
}
