/*
 * Hands back a NicknameView_ViewBinding that fills the target's view fields from the source.
 */
package cc.brabetia.ribao.chsn.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NicknameView_ViewBinder implements ViewBinder<NicknameView> {
  @Override public Unbinder bind(Finder finder, NicknameView target, Object source) {
    return new NicknameView_ViewBinding<>(target, finder, source);
  }
}
