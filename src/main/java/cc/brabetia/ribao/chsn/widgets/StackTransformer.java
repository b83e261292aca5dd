package cc.brabetia.ribao.chsn.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for a VerticalViewPager that stacks the pages: the current page leaves upwards
 * while the next ones wait behind it, each a little smaller and a little lower.
 */
public class StackTransformer implements ViewPager.PageTransformer {

    private static final float SCALE_STEP = 0.05f;
    private static final float OFFSET_STEP = 0.03f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0f) {
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setAlpha(1f);
        } else {
            float scale = 1f - SCALE_STEP * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Undo the pager's move below the current page, then drop the page a little under it.
            page.setTranslationY(-position * page.getHeight()
                    + (page.getHeight() * (1f - scale) / 2f) + OFFSET_STEP * page.getHeight() * position);
            page.setAlpha(position < 3f ? 1f : 0f);
        }
    }
}
