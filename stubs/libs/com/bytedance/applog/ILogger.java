// Stand-in for the ByteDance AppLog (Ocean Engine / Toutiao attribution) SDK, which no registry here
// serves: the log sink the SDK writes its own messages to.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
