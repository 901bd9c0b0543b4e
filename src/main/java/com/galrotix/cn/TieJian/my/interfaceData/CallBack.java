/*
 * Declares a single no-argument call() hook for callers to implement.
 */
package com.galrotix.cn.TieJian.my.interfaceData;

public interface CallBack {
    void call();
}
