/*
 * Checks DefaultTaskExecutorProvider on a four-thread pool. Twenty tasks are given alternately to
 * executeInBackground and to the coroutine dispatcher, and they must finish in submission order,
 * never two at once and never on the main thread. It then checks that the main-thread executor
 * does not run its task before the main looper is idled, and that isMainThread reports true there.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorsTest {

    @Test
    public void backgroundQueueAndDispatcherRunOneAtATimeInOrder() throws Exception {
        // Four threads would let the tasks overlap unless the provider queues them.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        DefaultTaskExecutorProvider provider = new DefaultTaskExecutorProvider(pool);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger();
        AtomicBoolean overlapped = new AtomicBoolean();
        AtomicBoolean onMainThread = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int task = i;
            Runnable runnable = () -> {
                // A running count above 1 means two tasks ran together; compareAndSet from false
                // keeps the flag once it is set.
                overlapped.compareAndSet(false, running.incrementAndGet() > 1);
                onMainThread.compareAndSet(false, provider.getBackgroundExecutor().isMainThread());
                try {
                    // The short sleep widens the window in which an overlap could show.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                order.add(task);
                running.decrementAndGet();
                done.countDown();
            };
            // Even and odd tasks use different entry points, so the 0 to 19 order shows that both
            // feed one queue.
            if (i % 2 == 0) {
                provider.executeInBackground(runnable);
            } else {
                provider.getCoroutineDispatcher().dispatch(EmptyCoroutineContext.INSTANCE, runnable);
            }
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        pool.shutdown();
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            expected.add(i);
        }
        assertEquals(expected, order);
        assertFalse(overlapped.get());
        assertFalse(onMainThread.get());

        AtomicReference<Boolean> mainThread = new AtomicReference<>();
        provider.getMainThreadExecutor().execute(() -> mainThread.set(provider.getBackgroundExecutor().isMainThread()));
        // Nothing has run yet, because the task waits on the main looper until it is idled.
        assertNull(mainThread.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, mainThread.get());
    }
}
