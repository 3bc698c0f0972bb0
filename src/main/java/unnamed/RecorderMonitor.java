package unnamed;

import android.media.AudioRecord;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches one AudioRecord: keeps whether the system has silenced it.
 */
public final class RecorderMonitor {
    public final AudioRecord recorder;
    public final AtomicBoolean silenced = new AtomicBoolean(false);

    public RecorderMonitor(AudioRecord recorder) {
        this.recorder = recorder;
    }

    public final void onConfigChanged(boolean isSilenced) {
        silenced.set(isSilenced);
    }
}
