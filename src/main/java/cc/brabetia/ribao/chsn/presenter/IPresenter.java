/*
 * A presenter contract with two creation hooks that receive saved state, plus a getter for the
 * view's Class.
 */
package cc.brabetia.ribao.chsn.presenter;

import android.os.Bundle;

public interface IPresenter<T> {

    void create(Bundle savedInstanceState);

    void created(Bundle savedInstanceState);

    Class<T> getViewClass();

}
