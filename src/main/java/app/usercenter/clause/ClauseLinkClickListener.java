/*
 * A clickable link span that opens its address in WebActivity when tapped, passing the address and
 * an empty title as extras.
 */
package app.usercenter.clause;

import android.content.Intent;
import android.view.View;

import app.widget.countdown.LinkSpan;
import com.brivania.core.base.FYAPP;
import com.brivania.platform.oversea.usercenter.clauseackdialog.FYClauseAckTip;
import com.brivania.platform.oversea.webview.WebActivity;

/**
 * 用户协议点击事件.
 */
public class ClauseLinkClickListener extends LinkSpan {
    public final String url;
    public ClauseLinkClickListener(FYClauseAckTip dialog, String url) {
        this.url = url;
    }
    @Override
    public void onClick(View widget) {
        //打开协议网页
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        // The launch goes through the top activity rather than the application, so it starts from
        // an activity context and needs no new-task flag.
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }
}
