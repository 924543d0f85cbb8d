/*
 * Runs submitted jobs one at a time on a single background thread. enQueue puts a job into a
 * static bounded queue, and run takes items in order and calls exec on each. getInstance lazily
 * creates the shared manager, and the constructor starts its thread. destory queues a marker
 * object, and the loop returns when it reaches that marker, after any jobs ahead of it.
 */
package kr.co.callalin.mdev.work;

import com.callalin.platform.NXPFinalizer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class NXPJobManager extends Thread{

    public static interface NXPWorkJob {
        public void exec();
    }

    /**
     * Capacity is two, so a third put blocks the caller until the worker takes an item.
     */
    private static BlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(2);
    private static volatile NXPJobManager instance = null;

    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    private volatile boolean suppend = false;

    public NXPJobManager(){
        super();
        if(isAlive() == false)
            start();
    }

    public static NXPJobManager getInstance() {
        if( instance == null ){
            synchronized(NXPJobManager.class){
                // The second check inside the lock stops two racing callers from each constructing
                // and starting a thread.
                if( instance == null){
                    instance = new NXPJobManager();
                }
            }
        }
        return instance;
    }

    public void enQueue(NXPWorkJob job){
        try {
            queue.put(job);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void deQueue(NXPWorkJob job){
        queue.remove(job);
    }

    @Override
    public void run() {
        while (true) {
            // While suspended, the loop keeps cycling without taking, so queued jobs wait until
            // resumed is called.
            if(suppend == true) continue;
            try {
                Object o = queue.take();
                if(o instanceof NXPJobManagerKiller)
                    return;
                ((NXPWorkJob) o).exec();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void suspended(){
        suppend = true;
    }

    public void resumed(){
        suppend = false;
    }

    public interface NXPJobManagerKiller{

    }

    public void destory() {
        try {
            queue.put(new NXPJobManagerKiller() {

            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finalize() {
        destory();
    }
}
