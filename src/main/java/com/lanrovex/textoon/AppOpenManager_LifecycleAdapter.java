/*
 * Routes process lifecycle events to AppOpenManager: only ON_START reaches it, through onStart,
 * and a logger, when one is given, stops the same call from running twice for one event.
 */
package com.lanrovex.textoon;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager manager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(
            LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The manager declares no ON_ANY handler, so the catch-all pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Skip the call if onStart was already dispatched for this event through the same logger
            if (hasLogger && !logger.approveCall("onStart", 1)) {
                return;
            }
            this.manager.onStart();
        }
    }
}
