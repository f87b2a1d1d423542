package tv.melnolia.android.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable "more/less" link; the flag says whether the link is underlined.
 */
public abstract class MySpannable extends ClickableSpan {

    private boolean isUnderline;

    public MySpannable(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(isUnderline);
    }
}
