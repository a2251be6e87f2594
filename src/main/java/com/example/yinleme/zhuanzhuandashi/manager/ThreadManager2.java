package com.example.yinleme.zhuanzhuandashi.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程：任务按提交顺序逐个执行，所以最后一个任务完成时前面的都已完成
 */
public class ThreadManager2 {

    private static final ThreadManager2 instance = new ThreadManager2();

    /**
     * One daemon worker named ThreadManager2, so tasks never overlap and the thread does not hold
     * up JVM exit.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ThreadManager2");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadManager2 getInstance() {
        return instance;
    }

    public void run(Runnable runnable) {
        // A task that throws ends only that task; the executor replaces the worker thread and
        // later tasks still run in order.
        pool.execute(runnable);
    }
}
