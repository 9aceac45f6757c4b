/*
 * Declares a single onExit callback, with no arguments, for implementers to provide.
 */
package com.garneren.brightest.led.flash.light.Interface;

public interface DialogExitListener {
    void onExit();
}
