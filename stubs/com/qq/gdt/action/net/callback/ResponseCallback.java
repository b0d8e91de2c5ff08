// Stand-in for the ad-conversion SDK: how a report is answered.
package com.qq.gdt.action.net.callback;

import com.qq.gdt.action.net.NetResponse;

public interface ResponseCallback {

    void onResponse(int statusCode, NetResponse response);

    void onFailure(Throwable e);
}
