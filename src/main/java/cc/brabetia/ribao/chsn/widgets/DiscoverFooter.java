package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cc.brabetia.ribao.chsn.R;

/**
 * Footer row of a list that loads more on reaching its end: a turning loading image while a page
 * loads, empty once reset. Callers may set another image, such as the end-of-list mark.
 */
public class DiscoverFooter extends ImageView {

    public DiscoverFooter(Context context) {
        super(context);
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setScaleType(ScaleType.CENTER);
    }

    public void onUILoadingBegin() {
        setImageResource(R.drawable.footer_loading);
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void onUIReset() {
        clearAnimation();
        setImageDrawable(null);
    }
}
