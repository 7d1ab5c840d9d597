package com.weldera.games.incremental;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Class to manage on the fly changes to stats or values during gameplay
 */
public class Market {
    
    /**
     * Maps a key to its value; register, changeValue and delete change it only while holding sem.
     */
    private static final Map<String, BigDecimal> transact;
    //Guards access to the transaction map.
    private static final Semaphore sem;
    //Pool to run stuff on.
    private static final ScheduledExecutorService pool;
    
    static {
        transact = new HashMap<>();
        // One permit makes this a mutex: a second acquire blocks until the holder calls release.
        sem = new Semaphore(1);
        // Two daemon threads run the delayed modifications that doGradualModify queues, so they
        // don't keep the JVM from exiting.
        pool = Executors.newScheduledThreadPool(2, run -> {
            Thread thread = new Thread(run);
            thread.setDaemon(true);
            return thread;
        });
    }
    
    private Market() {
        // Static-only class; even a reflective constructor call fails with AssertionError.
        throw new AssertionError();
    }
    
    public static void register() {
        try {
            sem.acquire();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return;
        }
        // Stores zero under the literal key "String", replacing any earlier value there.
        transact.put("String", new BigDecimal(0));
        sem.release();
    }
    
    public static void changeValue(String key, BigDecimal bd) {
        try {
            sem.acquire();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return;
        }
        transact.put(key, bd);
        sem.release();
    }
    
    public static void delete(String s) {
        try {
            sem.acquire();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return;
        }
        transact.remove(s);
        sem.release();
        
    }
    
    //Adds mod to the value of toMod after the given delay in milliseconds.
    public static void doGradualModify(String toMod, BigDecimal mod, long duration) {
        // Adds once, after duration milliseconds, holding sem; if toMod has no entry, get returns
        // null and the task fails with NullPointerException.
        pool.schedule(() -> {
            sem.acquireUninterruptibly();
            try {
                transact.put(toMod, transact.get(toMod).add(mod));
            } finally {
                sem.release();
            }
        }, duration, TimeUnit.MILLISECONDS);
    }
    
    public static void stopChangesFor() {
        try {
            sem.acquire();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return;
        }
        sem.release();
    }
    
    
    public static void applyAndReAdd() {
        try {
            sem.acquire();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return;
        }

        sem.release();
    }
    
}
