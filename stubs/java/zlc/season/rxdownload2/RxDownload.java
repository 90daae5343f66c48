package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Stand-in for RxDownload2 (not served): a small downloader on OkHttp. It fetches a URL in one
 * stream into savePath/saveName through a temporary file, so a failed download leaves no partial
 * file, and retries as many times as maxRetryCount says. maxThread is accepted and
 * ignored.
 */
public class RxDownload {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private int maxRetryCount;

    private RxDownload() {
    }

    /** A new downloader with its own settings. */
    public static RxDownload getInstance(Context context) {
        return new RxDownload();
    }

    /** One stream is enough for the small files fetched here. */
    public RxDownload maxThread(int max) {
        // The count is ignored and one request fetches the whole file, unlike RxDownload2, which
        // splits a download into that many ranged requests run side by side.
        return this;
    }

    public RxDownload maxRetryCount(int count) {
        maxRetryCount = count;
        return this;
    }

    /**
     * Downloads on subscription (on the subscriber's thread), emitting progress and completing
     * once the file is in place. A non-2xx answer or an I/O error is an error after the retries.
     */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) {
                try {
                    fetch(url, new File(savePath, saveName), emitter);
                } catch (Exception e) {
                    // tryOnError drops the error once the subscriber is gone (e.g. a cancelled call).
                    emitter.tryOnError(e);
                }
            }
        }).retry(maxRetryCount);
    }

    private static void fetch(String url, File target, ObservableEmitter<DownloadStatus> emitter)
            throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        final Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        emitter.setCancellable(call::cancel);
        // Every attempt, retries included, starts again from byte zero in this temporary file,
        // which the finally block removes, unlike RxDownload2, which can resume a broken download
        // from where it stopped.
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    emitter.onNext(new DownloadStatus(done, total));
                }
            }
            if (!temp.renameTo(target) && !(target.delete() && temp.renameTo(target))) {
                throw new IOException("cannot move the download to " + target);
            }
            emitter.onNext(new DownloadStatus(done, done));
            emitter.onComplete();
        } finally {
            temp.delete();
        }
    }
}
