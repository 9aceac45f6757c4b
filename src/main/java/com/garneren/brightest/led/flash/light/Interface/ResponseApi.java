/*
 * Callback with three outcomes: a response string, no network, or a failure string.
 */
package com.garneren.brightest.led.flash.light.Interface;

public interface ResponseApi {
    void onResponse(String s);
void onNetworkNotAvailable();
    void onFailed(String  s);
}
