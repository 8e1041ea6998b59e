/*
 * Runnable that, when run, sets the stored text on whatever DownloadProgress.noticeTextOf returns
 * for the stored progress.
 */
package unnamed;

import com.evtanix.android.component.DownloadProgress;

public class TextUpdater  implements Runnable{

    final DownloadProgress progress;
    final String text;

    public TextUpdater(DownloadProgress progress, String text) {
        this.progress = progress;
        this.text = text;
    }

    @Override
    public void run(){
        DownloadProgress.noticeTextOf(progress).setText(text);
    }
}
