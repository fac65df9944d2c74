/*
 * Checks small helpers in util.result that mirror Kotlin stdlib ones: a lazy value guarded by a
 * lock, results that are passed around as plain Objects and tested through static calls, value
 * pairs, and adding a suppressed exception. The lazy test needs LazyKt.lazy to return a
 * SynchronizedLazy, because it reads that class's private field by reflection.
 */
package util.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Under Robolectric: with android-all on the class path, the kotlin stdlib reads android.os.Build
 */
@RunWith(RobolectricTestRunner.class)
public class ResultHelpersTest {

    /**
     * Eight threads block on one latch so that they all call getValue at nearly the same moment.
     * The initializer must run once, each thread must get the same value, and the initializer must
     * then be set to null.
     */
    @Test
    public void lazyComputesOnceAcrossThreadsThenDropsItsInitializer() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        CountDownLatch start = new CountDownLatch(1);
        Lazy lazy = LazyKt.lazy(() -> {
            calls.incrementAndGet();
            return "value";
        });
        assertFalse(lazy.isInitialized());
        Thread[] threads = new Thread[8];
        Object[] seen = new Object[8];
        for (int i = 0; i < threads.length; i++) {
            final int slot = i;
            threads[i] = new Thread(() -> {
                try {
                    start.await();
                } catch (InterruptedException e) {
                    return;
                }
                seen[slot] = lazy.getValue();
            });
            threads[i].start();
        }
        start.countDown();
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(1, calls.get());
        assertArrayEquals(new Object[] {"value", "value", "value", "value", "value", "value", "value", "value"}, seen);
        // Reflection ties this test to the field name "initializer".
        Field initializer = SynchronizedLazy.class.getDeclaredField("initializer");
        initializer.setAccessible(true);
        assertNull(initializer.get(lazy));
    }

    /**
     * The failure must keep the very IOException instance, and throwOnFailure must rethrow it
     * unwrapped. The catch is on Throwable because Java code cannot name a checked exception that
     * the call does not declare.
     */
    @Test
    public void failureRethrowsTheOriginalCheckedException() {
        IOException cause = new IOException("offline");
        Object failure = ResultKt.failure(cause);
        assertTrue(Result.isFailure(failure));
        assertSame(cause, Result.exceptionOrNull(failure));
        try {
            ResultKt.throwOnFailure(failure);
            fail();
        } catch (Throwable thrown) {
            assertSame(cause, thrown);
        }

        Object success = Result.success("ok");
        // On success, throwOnFailure returns normally.
        ResultKt.throwOnFailure(success);
        assertFalse(Result.isFailure(success));
        assertNull(Result.exceptionOrNull(success));
    }

    @Test
    public void pairsAreEqualByBothValues() {
        // Pairs made with the constructor and with to are equal, even when the second value is
        // null, and equal pairs have equal hash codes.
        assertEquals(new Pair("a", null), TuplesKt.to("a", null));
        assertEquals(new Pair("a", 1).hashCode(), TuplesKt.to("a", 1).hashCode());
        // A difference in either value makes the pairs unequal.
        assertNotEquals(TuplesKt.to("a", 1), TuplesKt.to("a", 2));
        assertNotEquals(TuplesKt.to("a", 1), TuplesKt.to("b", 1));
    }

    @Test
    public void addSuppressedSkipsTheThrowableItself() {
        Exception main = new Exception("main");
        Exception other = new Exception("other");
        // Throwable.addSuppressed throws IllegalArgumentException when an exception would suppress
        // itself, so the helper must skip that case and add only the other exception.
        ThrowableUtils.addSuppressedException(main, main);
        ThrowableUtils.addSuppressedException(main, other);
        assertArrayEquals(new Throwable[] {other}, main.getSuppressed());
    }
}
