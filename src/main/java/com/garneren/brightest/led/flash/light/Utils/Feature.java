/*
 * Enumerates seven fixed constants that carry no fields or methods.
 */
package com.garneren.brightest.led.flash.light.Utils;

public enum Feature {

    SMS, CALL, NOTIFICATION, TEST, SMS_TEST, NON_STOP, SOS

}
