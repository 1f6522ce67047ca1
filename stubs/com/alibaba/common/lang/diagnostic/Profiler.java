/*
 * Stand-in for the library class com.alibaba.common.lang.diagnostic.Profiler, which no registry
 * serves. Nothing in this project starts a profiler entry, so there is never anything to dump.
 */
package com.alibaba.common.lang.diagnostic;

/**
 * Profiler of the current thread's calls.
 */
public class Profiler {

    /**
     * @return the entries started on this thread: none, so an empty string
     */
    public static String dump() {
        return "";
    }
}
