// Stand-in for the ad-conversion SDK: the ad server's answer.
package com.qq.gdt.action.net;

public class NetResponse {

    private final int code;

    public NetResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
