/*
 * Answers every message with an empty string so the page's callback completes; a null callback is
 * skipped.
 */
package com.ixtato.web;

/**
 * 没有指定 handlerName 的消息由它处理：不做任何事，只回一个空的应答，让网页的回调得以结束。
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
