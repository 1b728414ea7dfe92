/*
 * Runs when the search timeout elapses: stops the active scanner, then hands every gathered device
 * to stopDevices.
 */
package com.zalvobex.printsdk.core;

class SearchTimeoutTask implements Runnable{
    final PrintManager manager;

    SearchTimeoutTask(PrintManager manager) {
        this.manager = manager;
    }

    public void run() {
        if (manager.scanner != null) {
            manager.scanner.stop();
        }

        if (manager.searchCallback != null) {
            manager.searchCallback.stopDevices(manager.devices);
        }
    }
}
