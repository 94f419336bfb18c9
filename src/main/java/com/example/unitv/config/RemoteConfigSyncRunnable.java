/*
 * Runnable that posts a heartbeat and then refreshes the cached remote configuration, both
 * blocking network calls made with the stored Context.
 */
package com.example.unitv.config;

import android.content.Context;

public final class RemoteConfigSyncRunnable implements Runnable {
    private final Context context;

    public RemoteConfigSyncRunnable(Context context) {
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RemoteConfig.sendHeartbeat(this.context);
        RemoteConfig.fetch(this.context);
    }
}
