/*
 * Handles one named bridge call from page script and replies through the function.
 */
package com.ixtato.web;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
