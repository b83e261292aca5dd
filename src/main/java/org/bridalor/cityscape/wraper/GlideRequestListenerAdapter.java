package org.bridalor.cityscape.wraper;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide request listener whose onComplete runs once a load ends, whether it failed or succeeded.
 * Glide's own handling goes on (both callbacks return false).
 */
public abstract class GlideRequestListenerAdapter<T, R> implements RequestListener<T, R> {

    @Override
    public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
        onComplete();
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
                                   boolean isFirstResource) {
        onComplete();
        return false;
    }

    protected abstract void onComplete();
}
