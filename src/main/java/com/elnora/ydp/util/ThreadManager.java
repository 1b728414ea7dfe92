/*
 * Lazily creates a process-wide ThreadManager and, through it, a shared ThreadPoolProxy for short
 * tasks. The proxy's ThreadPoolExecutor is itself built on the first execute.
 */
package com.elnora.ydp.util;

import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description 自定义线程池管理类
 */
public class ThreadManager {


    private static ThreadManager mThreadManager;

    private ThreadManager(){

    }
    /**
     * 获取当前对象的单例
     */
    public static ThreadManager getInstance() {
        // Locks on every call, not only the first, so the check and the creation can't race.
        synchronized (ThreadManager.class) {
            if (mThreadManager == null) {
                mThreadManager = new ThreadManager();
            }
        }
        return mThreadManager;
    }

    private ThreadPoolProxy mLongPool = null;
    private Object mLongLock = new Object();

    private ThreadPoolProxy mShortPool = null;
    private Object mShortLock = new Object();

    /**
     * 创建或获取一个短时任务的线程池
     */
    public ThreadPoolProxy createShortPool() {
        synchronized (mShortLock) {

            if (mShortPool == null) {
                // Core 0, an unbounded maximum and a 60 s keep-alive with a SynchronousQueue. Each
                // task goes to an idle thread or a new one, and idle threads end after 60 s, so an
                // unused pool holds no threads.
                mShortPool = new ThreadPoolProxy(0, Integer.MAX_VALUE, 60);
            }
        }
        return mShortPool;
    }

    /**
     * 线程池的代理类
     */
    public static class ThreadPoolProxy {
        private ThreadPoolExecutor mPool;
        private int mCorePoolSize;
        private int maximumPoolSize;
        private long mKeepAliveTime;

        public ThreadPoolProxy(int mCorePoolSize, int maximumPoolSize, long mKeepAliveTime) {
            this.mCorePoolSize = mCorePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.mKeepAliveTime = mKeepAliveTime;
        }


        /**
         * 执行任务
         */
        public  synchronized void execute(Runnable r) {
            // Null tasks are ignored rather than passed to the executor.
            if (r == null) {
                return;
            }

            // The constructor only stores settings; the executor exists from the first execute
            // onward, guarded by this method's lock.
            if (mPool == null) {
                mPool = new ThreadPoolExecutor(
                        //核心线程数量
                        mCorePoolSize,
                        //线程数量上限
                        maximumPoolSize,
                        //当前线程数量超过corePoolSize时，空闲线程的最大存活时间
                        mKeepAliveTime,
                        //keepAliveTime的时间单位
                        TimeUnit.SECONDS,
                        //任务队列
                        new SynchronousQueue<Runnable>(),
                        // 每个线程的工厂
                        Executors.defaultThreadFactory());

            }
            mPool.execute(r);
        }

        /**
         * 取消任务
         */
        public synchronized void cancel(Runnable r) {
            if (r == null) {
                return;
            }
            // Removes r only if it is still waiting in the executor's queue; a task already
            // running is not interrupted.
            if (mPool != null && (!mPool.isShutdown() || mPool.isTerminated())) {
                mPool.getQueue().remove(r);
            }
        }


    }
}
