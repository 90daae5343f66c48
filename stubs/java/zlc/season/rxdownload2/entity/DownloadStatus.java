package zlc.season.rxdownload2.entity;

import java.util.Locale;

/**
 * Stand-in for RxDownload2 (not served): the progress of a download.
 */
public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    /** totalSize is -1 when the server did not tell the length. */
    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /** The share done, like "42.00%"; "0.00%" while the length is unknown. */
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
