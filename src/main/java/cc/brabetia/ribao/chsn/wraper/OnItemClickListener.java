package cc.brabetia.ribao.chsn.wraper;

/**
 * Click on one item of a list, handing on the item's data.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T data);
}
