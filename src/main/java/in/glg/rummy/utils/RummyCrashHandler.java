package in.glg.rummy.utils;

/** Logs an uncaught exception, then hands it on to the default handler that was set before. */
public class RummyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = RummyCrashHandler.class.getSimpleName();

    private final Thread.UncaughtExceptionHandler previous;

    public RummyCrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The home screen installs a new handler on every create: skip earlier ones of ours.
        if (current instanceof RummyCrashHandler) {
            current = ((RummyCrashHandler) current).previous;
        }
        // Passing on to the earlier handler keeps its own behaviour after logging, such as the
        // platform ending the process.
        previous = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        RummyTLog.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        // Null when no default handler was set before. The exception is then only logged.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
