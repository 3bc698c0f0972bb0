/*
 * Runs a scheduled job on a daemon thread named "connect-bg-check". onStartJob returns true, so
 * the job stays open after the method returns. onStopJob sets a volatile stop flag and interrupts
 * that thread. It returns false, so the job is not rescheduled.
 */
package pro.dorsavo.dorsavo_app;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.AppHelpers;
import unnamed.TaskRunner;

/**
 * Фоновая проверка по расписанию JobScheduler в отдельном потоке «connect-bg-check».
 */
public final class NoticeJobService extends JobService {

    public static final int JOB_ID = 0;

    /** Флаг остановки для рабочего потока. */
    public volatile boolean stopRequested;
    public Thread workThread;

    @Override
    public boolean onStartJob(final JobParameters params) {
        params.getClass();
        AppHelpers.installCrashHandler(getApplicationContext(), "app");
        // The flag is reset on every start, so a stop request from an earlier run does not end
        // this one.
        stopRequested = false;
        Thread t = new Thread(
                new TaskRunner(19, this, params),
                "connect-bg-check");
        t.setDaemon(true);
        t.start();
        workThread = t;
        return true; // работа продолжается в фоновом потоке
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        params.getClass();
        stopRequested = true;
        Thread t = workThread;
        if (t != null) t.interrupt();
        return false;
    }

}
