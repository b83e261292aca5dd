/*
 * Declares the contract a screen's view layer implements. It supplies a layout id, builds its root
 * with create, gets set up by created and bindEvent, takes a presenter, and receives pause, resume
 * and destroy callbacks.
 */
package org.bridalor.cityscape.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.brabetia.ribao.chsn.presenter.IPresenter;

public interface IView {

    int getLayoutId();

    View getRootView();

    Context getContext();

    View create(LayoutInflater inflater, ViewGroup container);

    void created();

    void bindEvent();

    void bindPresenter(IPresenter presenter);

    <V extends View> V findViewById(int viewId);

    void onPause();

    void onResume();

    void onDestroy();

    void onDestroyView();
}
