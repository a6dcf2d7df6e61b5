/*
 * Receives a string reply; bridge handlers call it to answer the page.
 */
package com.ixtato.web;

public interface CallBackFunction {

    void onCallBack(String data);

}
