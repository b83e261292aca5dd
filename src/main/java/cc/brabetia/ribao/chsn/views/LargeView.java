/*
 * Screen view that shows a vertically paged stack of pages and a "newest" label. created() sets up
 * the pager with no overscroll effect, a stacked page transform and two offscreen pages, and makes
 * a pull at the top call showNewest(). The pager has no content until fetchAdapter supplies an
 * adapter, and hideNewest() hides the label again.
 */
package cc.brabetia.ribao.chsn.views;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.StackPageAdapter;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.StackTransformer;
import cc.brabetia.ribao.chsn.widgets.VerticalViewPager;

public class LargeView extends ViewImpl {

    @BindView(R.id.vertical_view_pager)
    VerticalViewPager mVerticalViewPager;

    @BindView(R.id.newest_txt)
    TextView mNewestTxt;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_large;
    }


    @Override
    public void created() {
        mVerticalViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mVerticalViewPager.setPageTransformer(true, new StackTransformer());
        // Keeps up to two pages on each side of the current one attached rather than recreating
        // them on every swipe.
        mVerticalViewPager.setOffscreenPageLimit(2);
        mVerticalViewPager.setOnPulledListener(new VerticalViewPager.OnPulledListener() {
            @Override
            public void onTop() {
                // A pull past the first page reveals the newest label; nothing here hides it
                // again.
                showNewest();
            }
        });
    }

    public void fetchAdapter(StackPageAdapter pageAdapter) {
        mVerticalViewPager.setAdapter(pageAdapter);
    }

    public void showNewest(){
        // Visibility is only written when it differs, so repeated pulls make no redundant change.
        if (mNewestTxt.getVisibility() != View.VISIBLE){
            mNewestTxt.setVisibility(View.VISIBLE);
        }
    }

    public void hideNewest(){
        if (mNewestTxt.getVisibility() != View.GONE){
            mNewestTxt.setVisibility(View.GONE);
        }
    }


}
