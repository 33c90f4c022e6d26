/*
 * Process-wide fixed thread pool sized at five threads per available processor; for example, 4
 * processors give 20 threads. The instance is created eagerly when the class loads. Extra tasks
 * wait in the executor's unbounded queue.
 */
package com.fenrebex.personneltreasure.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个简单的fixed线程池，封装了线程池ExcecutorService
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private ExecutorService executor;

    private ThreadPoolManager() {
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 5);
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
