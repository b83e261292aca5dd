/*
 * Builds the start screen from its layout and plays one animation on the logo. The logo's opacity
 * rises from 0.3 to full while both scales grow from 1 to 1.2, all at once. The caller's listener
 * hears the set's events, and the logo field must be bound before animation is called.
 */
package cc.brabetia.ribao.chsn.views;

import android.widget.ImageView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.view.ViewImpl;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Start screen: the logo fades in and grows; the listener hears when that has ended.
 */
public class SplashView extends ViewImpl {

    private static final long ANIMATION_DURATION = 2000;

    @BindView(R.id.iv_splash)
    ImageView mIvSplash;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void created() {

    }

    public void animation(AnimatorListenerAdapter listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mIvSplash, "alpha", 0.3f, 1f),
                ObjectAnimator.ofFloat(mIvSplash, "scaleX", 1f, 1.2f),
                ObjectAnimator.ofFloat(mIvSplash, "scaleY", 1f, 1.2f));
        // The duration is applied to all three animators, so they start and end together after two
        // seconds.
        set.setDuration(ANIMATION_DURATION);
        set.addListener(listener);
        set.start();
    }
}
