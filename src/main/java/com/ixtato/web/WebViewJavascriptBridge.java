/*
 * Sends data to page script, optionally with a callback for the reply.
 */
package com.ixtato.web;

public interface WebViewJavascriptBridge {

    public void send(String data);

    public void send(String messageJSON, CallBackFunction responseCallback);

}
