/*
 * Minimal search contract: start a timed search, or stop it.
 */
package com.zalvobex.printsdk.core;

public interface Scanner {
    void stop();
    boolean search(int timeOut);
}
