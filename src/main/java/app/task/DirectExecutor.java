package app.task;

import java.util.concurrent.Executor;

/** Executor that runs each command on the calling thread. */
public final class DirectExecutor implements Executor {
  @Override
  public final void execute(Runnable command) {
    // The command runs inline, and its exceptions reach the caller of execute.
    command.run();
  }
}
