package cc.brabetia.ribao.chsn.helper;

import android.view.View;

/**
 * Hands the views' clicks to the presenter, which implements View.OnClickListener.
 */
public class EventHelper {

    public static void click(Object listener, View... views) {
        View.OnClickListener onClickListener = (View.OnClickListener) listener;
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }
}
