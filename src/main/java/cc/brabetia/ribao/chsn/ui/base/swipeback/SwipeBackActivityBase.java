package cc.brabetia.ribao.chsn.ui.base.swipeback;

import cc.brabetia.ribao.chsn.widgets.SwipeBackLayout;

/**
 * Shared contract for the swipe-back activities, so callers can drive the gesture without knowing
 * the concrete base class.
 */
public interface SwipeBackActivityBase {
    /**
     * @return An instance of {@link SwipeBackLayout} in the view hierarchy.
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * Sets the swipe back enable during run-time.
     */
    void setSwipeBackEnable(boolean enable);

    /**
     * 将activity 通过动画划出
     */
    void scrollToFinishActivity();
}
