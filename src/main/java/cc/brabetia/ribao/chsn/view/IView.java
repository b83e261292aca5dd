/*
 * The contract each screen's view side meets in the model-view-presenter split. It inflates a
 * layout and exposes its root and widgets by id. It takes a presenter to route events to, wires
 * those events in bindEvent, and follows the host's pause, resume and destroy callbacks.
 */
package cc.brabetia.ribao.chsn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.brabetia.ribao.chsn.presenter.IPresenter;

/**
 * MVP-view基础接口
 */
public interface IView {

    /**
     * 绑定事件
     */
    void bindEvent();

    void onDestroy();

    void onPause();

    void onResume();

    /**
     * @param id 控件id
     * @param <T> extends View
     * @return 根据id获取控件
     */
    <T extends View> T findViewById(int id);

    /**
     * @param mPresenter presenter
     */
    void bindPresenter(IPresenter mPresenter);

    View getRootView();

    int getLayoutId();

    void created();

    View create(LayoutInflater inflater, ViewGroup root);

    void onDestroyView();

    Context getContext();
}
