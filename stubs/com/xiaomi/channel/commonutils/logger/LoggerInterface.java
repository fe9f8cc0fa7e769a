// Stand-in for the Xiaomi push SDK's LoggerInterface: plain, only what this repo's code calls.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
