// Stand-in for the ad-conversion SDK's runtime: keeps the context that the SDK's init gives it.
package com.qq.gdt.action;

import android.content.Context;

public class ActionRuntime {

    private static final ActionRuntime INSTANCE = new ActionRuntime();

    private Context context;

    public static ActionRuntime getInstance() {
        return INSTANCE;
    }

    /** The SDK's init. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
