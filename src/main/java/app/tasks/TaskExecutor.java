/*
 * Executor that can also report whether the current thread is the main thread.
 */
package app.tasks;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
    boolean isMainThread();
}
