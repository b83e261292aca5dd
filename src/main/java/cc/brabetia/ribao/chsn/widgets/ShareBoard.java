package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of share targets in the share panel. Each direct child is one target; hidden targets
 * leave no gap.
 */
public class ShareBoard extends LinearLayout {

    public ShareBoard(Context context) {
        this(context, null);
    }

    public ShareBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
