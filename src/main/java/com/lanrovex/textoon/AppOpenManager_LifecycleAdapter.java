package com.lanrovex.textoon;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;

import unnamed.Lifecycle;
import unnamed.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager manager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(
            LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger example) {
        boolean hasLogger = example != null;
        // The manager has no ON_ANY handler, so that pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Skip the call if onStart was already dispatched for this event
                Integer calls = example.mCalledMethods.get("onStart");
                int mask = calls != null ? calls : 0;
                // Bit 1 is set before the call, so a second dispatch through the same logger
                // returns here.
                boolean alreadyCalled = (mask & 1) != 0;
                example.mCalledMethods.put("onStart", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            this.manager.onStart();
        }
    }
}
