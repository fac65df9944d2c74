package app.tasks;

import kotlinx.coroutines.CoroutineDispatcher;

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

    CoroutineDispatcher getCoroutineDispatcher();
}
