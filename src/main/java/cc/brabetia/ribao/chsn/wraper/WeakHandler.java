package cc.brabetia.ribao.chsn.wraper;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Main-thread handler that holds posted runnables only weakly, so a pending animation step does
 * not keep its screen alive. The handler itself keeps the runnables until they have run.
 */
public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Runnable> pending = new HashSet<>();

    public boolean post(Runnable runnable) {
        return handler.post(wrap(runnable));
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(wrap(runnable), delayMillis);
    }

    private Runnable wrap(Runnable runnable) {
        pending.add(runnable);
        return new WeakRunnable(this, runnable);
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> target;

        WeakRunnable(WeakHandler owner, Runnable target) {
            this.owner = new WeakReference<>(owner);
            this.target = new WeakReference<>(target);
        }

        @Override
        public void run() {
            Runnable runnable = target.get();
            WeakHandler handler = owner.get();
            if (handler != null) {
                handler.pending.remove(runnable);
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
