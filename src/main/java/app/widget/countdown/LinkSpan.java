/*
 * Clickable text span drawn in the paint's link color but without the underline the base span
 * adds; clicking it does nothing.
 */
package app.widget.countdown;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击Span
 *
 */
public class LinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(false);      //去掉底部横线
    }

    @Override
    public void onClick(View widget) {

    }
}
