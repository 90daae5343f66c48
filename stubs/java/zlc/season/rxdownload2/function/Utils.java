package zlc.season.rxdownload2.function;

import io.reactivex.disposables.Disposable;

/**
 * Stand-in for RxDownload2 (not served): its helper for ending a subscription.
 */
public final class Utils {
    private Utils() {
    }

    /** Disposes d unless it is null or already disposed. */
    public static void dispose(Disposable d) {
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }
}
