/*
 * Gives subclasses a toString that serializes the runtime object's fields to JSON with Gson.
 */
package com.garneren.brightest.led.flash.light.Model;

import com.google.gson.Gson;

public class Base {

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
