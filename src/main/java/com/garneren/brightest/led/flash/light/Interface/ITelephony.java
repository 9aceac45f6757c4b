/*
 * Declares three call-control methods, of which only endCall returns a value.
 */
package com.garneren.brightest.led.flash.light.Interface;

public interface ITelephony {
    boolean endCall();

    void answerRingingCall();

    void silenceRinger();
}
