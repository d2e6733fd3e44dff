/*
 * A fixed-size executor: the core and maximum sizes are equal, keep-alive is zero, and the
 * LinkedBlockingQueue is unbounded, so tasks beyond the thread count wait in the queue instead of
 * starting new threads.
 */
package app.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed-size thread pool (core size = max size, unbounded queue) made through its Builder.
 */
public class ThreadPool extends ThreadPoolExecutor {

    public ThreadPool(int corePoolSize) {
        super(corePoolSize, corePoolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    public static class Builder {
        /**
         * A default of 1 gives a single worker thread. A value below 1 makes the
         * ThreadPoolExecutor constructor throw IllegalArgumentException.
         */
        private int corePoolSize = 1;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public ThreadPool build() {
            return new ThreadPool(corePoolSize);
        }
    }
}
