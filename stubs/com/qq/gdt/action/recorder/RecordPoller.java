// Stand-in for the ad-conversion SDK's poller: on each poll it asks the handler it was given to
// report actions and events (RecorderHandler's messages 4 and 5).
package com.qq.gdt.action.recorder;

import android.os.Handler;

public class RecordPoller {

    private static Handler handler;

    static void start(Handler recorderHandler) {
        handler = recorderHandler;
    }

    public static void poll() {
        if (handler != null) {
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(5);
        }
    }
}
