/*
 * Runs a runnable on the background executor of the given provider.
 */
package app.tasks;

public abstract class ExecutorUtils {

    public static void executeOn(TaskExecutorProvider executorProvider, Runnable runnable) {
        executorProvider.getBackgroundExecutor().execute(runnable);
    }
}
