/*
 * Holds one lazily created, process-wide thread pool whose workers wait before each task while a
 * pause flag is set. The pool keeps three core threads and queues work in a deque whose add,
 * addFirst, addLast and poll methods log a message before delegating to the plain deque. Rejected
 * tasks are dropped without notice. Code that clears the pause flag must signal the condition
 * under the same lock to wake the waiting workers.
 */
package com.zalvafen.tyikan.executor;

import com.zalvafen.tyikan.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TaskExecutor {
    /**单例模式的控制器变量*/
    private static TaskExecutor instance;
    /**创建一个可重用固定线程数的线程池：保持在线程池中的线程数*/
    private int corePoolSize = 3;
    /**创建一个可重用固定线程数的线程池：线程池中允许的最大线程数*/
    private int maxPoolSize = Integer.MAX_VALUE;
    /**创建一个可重用固定线程数的线程池：当前多余的线程空闲存活时间*/
    private long keepAliveTime = 3;
    /**创建一个可重用固定线程数的线程池：时间的单位*/
    private TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**创建一个可重用固定线程数的线程池：传递运行的线程队列*/
    private BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque() {
        @Override
        public boolean add(Object o) {
            return addTask((Runnable) o);
        }

        @Override
        public void addFirst(Object o){
            addFirstTask((Runnable) o);
        }

        @Override
        public void addLast(Object o){
            addLastTask((Runnable) o);
        }

        @Override
        public Object poll(){
            return pollTask();
        }

        /**添加任务*/
        public boolean addTask(Runnable task){
            Logger.log("add pending task first");
            // Calling super rather than add avoids recursing into the override above.
            return super.add(task);
        }

        /**将任务添加在头部*/
        public void addFirstTask(Runnable task){
            Logger.log("add pending task first");
            super.addFirst(task);
        }

        /**将任务添加到尾部*/
        public void addLastTask(Runnable task){
            Logger.log("add running task last");
            super.addLast(task);
        }

        /**从队列头部取任务*/
        public Runnable pollTask(){
            Logger.log("poll running task last");
            return (Runnable) super.poll();
        }
    };
    /**创建一个可重用固定线程数的线程池：饱和策略*/
    private RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    };

    /**创建一个可重用固定线程数的线程池*/
    private PausableExecutor executor = new PausableExecutor(corePoolSize, maxPoolSize, keepAliveTime,
            keepAliveUnit, workQueue, rejectedHandler);

    private TaskExecutor(){
    }

    /**提供一个线程安全的只执行单实例*/
    public static synchronized TaskExecutor getInstance(){
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**暂停状态下，任务执行前等待的线程池*/
    class PausableExecutor extends ThreadPoolExecutor {
        /**
         * Read only while pauseLock is held; while true, each worker blocks before starting its
         * next task.
         */
        private boolean paused;
        private ReentrantLock pauseLock = new ReentrantLock();
        private Condition resumeCondition = pauseLock.newCondition();

        public PausableExecutor(int corePoolSize, int maximumPoolSize,
                                long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue,
                                RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            pauseLock.lock();
            try {
                // A loop rather than a single await, so a spurious wakeup rechecks the flag.
                while(paused){
                    resumeCondition.await();
                }
            } catch (InterruptedException e){
                // Restores the interrupt flag; the task still runs afterwards because
                // beforeExecute returns normally.
                t.interrupt();
                return;
            } finally {
                // Unlocking in finally frees the lock even when the wait is interrupted.
                pauseLock.unlock();
            }
        }
    }
}
