package cc.brabetia.ribao.chsn.wraper;

import android.view.View;

/**
 * Click on one item of a sectioned list: the clicked view, the item's adapter position and its data.
 */
public interface OnMultItemClickListener<T> {
    void onItemClick(View v, int position, T data);
}
