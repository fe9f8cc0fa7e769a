/*
 * Closes a stream if it is non-null, logging and swallowing any IOException so cleanup never
 * throws.
 */
package com.soldetix.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    public static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
