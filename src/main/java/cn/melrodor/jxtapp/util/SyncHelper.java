/*
 * Holds state only and declares no methods: a hasher shared by all instances, a lock object, two
 * flags, two counters, a map and a Handler.
 */
package cn.melrodor.jxtapp.util;

import android.os.Handler;

import java.util.HashMap;

public class SyncHelper {
    private static Md5Hasher sharedHelper = new Md5Hasher();
    private Object lock = new Object();
    private boolean running = true;
    private boolean enabled= true;
    private int count = 0;
    private int total = 0;
    /**
     * new Handler() binds to the looper of the constructing thread, so an instance must be created
     * on a thread that has one.
     */
    final Handler handler = new Handler();
    private HashMap map = new HashMap();
}
