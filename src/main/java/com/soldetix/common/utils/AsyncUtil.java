/*
 * Holds one process-wide worker thread; queued tasks run one at a time, in order.
 */
package com.soldetix.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncUtil {

    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
}
