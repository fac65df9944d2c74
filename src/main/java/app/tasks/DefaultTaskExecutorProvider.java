/*
 * Supplies the executors for main-thread and background work. The main-thread executor posts each
 * runnable to a Handler on the main Looper. One SerialExecutor built around the given thread pool
 * serves executeInBackground, getBackgroundExecutor and the coroutine dispatcher, so all three
 * hand work to that same executor.
 */
package app.tasks;

import app.executors.SerialExecutor;

import android.os.Handler;
import android.os.Looper;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.util.concurrent.Executor;

public class DefaultTaskExecutorProvider implements TaskExecutorProvider {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };

    private final SerialExecutor backgroundExecutor;
    private final CoroutineDispatcher coroutineDispatcher;

    public DefaultTaskExecutorProvider(Executor threadPool) {
        backgroundExecutor = new SerialExecutor(threadPool);
        coroutineDispatcher = ExecutorsKt.from(backgroundExecutor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void executeInBackground(Runnable runnable) {
        // Goes through ExecutorUtils, which hands the runnable to getBackgroundExecutor().
        ExecutorUtils.executeOn(this, runnable);
    }

    @Override
    public CoroutineDispatcher getCoroutineDispatcher() {
        return coroutineDispatcher;
    }

    @Override
    public SerialExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
