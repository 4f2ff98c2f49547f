/*
 * Base for services that run each start intent on a thread pool instead of a single worker;
 * subclasses implement onHandleIntent, which runs on a pool thread. Every start raises an atomic
 * count of outstanding tasks, and each finished task lowers it. The service stops itself when the
 * count reaches zero, and onDestroy shuts the pool down.
 */
package com.selvarex.talk2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ConcurrentIntentService extends Service {
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool keeps one thread
     * per processor and queues extra work instead of rejecting it.
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final String Prefix = "talk2_";
    private final AtomicInteger activeTasks = new AtomicInteger(0);
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final ThreadFactory factory = new NumberedThreadFactory();
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, tasks, factory) {
                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    super.afterExecute(r, t);
                    // afterExecute runs even when onHandleIntent throws, so the count stays
                    // balanced.
                    if (activeTasks.decrementAndGet() == 0) {
                        stopSelf();
                    }
                }
            };
    private boolean redeliver;

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public void onStart(final Intent intent, int startId) {
        activeTasks.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The count is raised before the task is queued, so it covers tasks that are
                // still queued as well as those that have started.
                onHandleIntent(intent);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // Returns START_REDELIVER_INTENT only when redeliver is true; otherwise a killed service
        // is not restarted for its pending intents.
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued tasks finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    private static final class NumberedThreadFactory implements ThreadFactory {
        /**
         * Static, so thread names keep increasing across service instances: talk2_1, talk2_2 and
         * so on.
         */
        private static final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, Prefix + threadCounter.getAndIncrement());
        }
    }
}
