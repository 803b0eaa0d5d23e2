package crash.store;

/**
 * Saves the store's logs after a resolved flag was toggled.
 */
public final class LogSyncTask implements Runnable {
    public final TaskDispatcher dispatcher;

    public LogSyncTask(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        dispatcher.saveLogs();
    }
}
