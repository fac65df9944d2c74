package app.tasks;

import h1.B_2;

import java.util.concurrent.Executor;

/**
 * One place to get the main-thread executor, the background executor and the dispatcher
 */
public interface TaskExecutorProvider {

    Executor getMainThreadExecutor();

    TaskExecutor getBackgroundExecutor();

    /**
     * Executes the given runnable on {@link #getBackgroundExecutor()}
     * @param runnable runnable to execute
     */
    void executeInBackground(Runnable runnable);

    B_2 getCoroutineDispatcher();
}
