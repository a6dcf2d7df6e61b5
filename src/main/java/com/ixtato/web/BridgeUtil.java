/*
 * Defines the URL scheme constants, the JavaScript injected into the page, and parsers for the
 * URLs the page uses to return data. The page script keeps a queue of outgoing messages and a
 * table of callbacks keyed by callbackId. A reply comes back as a message with a matching
 * responseId; it is dispatched to that callback once, and the callback is then removed. Messages
 * without a responseId go to the named handler, or to the init handler when no name is given,
 * together with a reply function that queues a response only if the sender supplied a callbackId.
 */
package com.ixtato.web;

import android.webkit.WebView;

/**
 * JS 桥的约定与工具。
 * 网页端脚本（BRIDGE_JS）提供 window.WebViewJavascriptBridge：init(默认处理函数)、send、callHandler、
 * registerHandler。网页有消息要发时让隐藏的 iframe 打开 "yy://__QUEUE_MESSAGE__/"，WebViewClient 见到
 * "yy://" 即调用 BridgeWebView.flushMessageQueue()；Java 端执行 _fetchQueue() 取走消息队列，网页把它以
 * "yy://return/_fetchQueue/" + 编码后的 JSON 数组送回，WebViewClient 见到 "yy://return/" 即调用
 * BridgeWebView.handlerReturnData(url)。Java 发往网页的消息经 _handleMessageFromNative(json) 送达。
 */
public class BridgeUtil {

    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String FETCH_QUEUE = "_fetchQueue";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative";

    /** 网页端的桥接脚本（在 javascript: 地址中执行，所以一行写完且不含 '%'） */
    public static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var sendQueue=[],handlers={},callbacks={},seq=0,defaultHandler=null;"
            + "var frame=document.createElement('iframe');"
            + "frame.style.display='none';"
            + "document.documentElement.appendChild(frame);"
            + "function queue(message,callback){"
            + "if(callback){var id='cb_'+(++seq)+'_'+new Date().getTime();callbacks[id]=callback;message.callbackId=id;}"
            + "sendQueue.push(message);"
            + "frame.src='" + YY_OVERRIDE_SCHEMA + "__QUEUE_MESSAGE__/';}"
            + "function handle(message){"
            + "if(message.responseId){var callback=callbacks[message.responseId];delete callbacks[message.responseId];"
            + "if(callback){callback(message.responseData);}return;}"
            + "var reply=function(data){if(message.callbackId){queue({responseId:message.callbackId,responseData:data});}};"
            + "var handler=message.handlerName?handlers[message.handlerName]:defaultHandler;"
            + "if(handler){handler(message.data,reply);}}"
            + "var bridge={"
            + "init:function(handler){defaultHandler=handler;},"
            + "send:function(data,callback){queue({data:data},callback);},"
            + "callHandler:function(name,data,callback){queue({handlerName:name,data:data},callback);},"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "_fetchQueue:function(){var json=JSON.stringify(sendQueue);sendQueue=[];"
            + "frame.src='" + YY_RETURN_DATA + FETCH_QUEUE + "/'+encodeURIComponent(json);},"
            + "_handleMessageFromNative:function(json){handle(JSON.parse(json));}};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var event=document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge=bridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    /** 在网页中执行 app 自带的脚本 */
    public static void webViewLoadLocalJs(WebView view, String js) {
        view.loadUrl("javascript:" + js);
    }

    /** "yy://return/_fetchQueue/[...]" → "_fetchQueue" */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "yy://return/_fetchQueue/[...]" → "[...]"（调用方已对整个地址做过 URL 解码） */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        // Only the first slash splits, so slashes inside the JSON stay in the returned text.
        // Without any slash there is no data, and the result is null.
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /** 把 JSON 文本放进单引号 JS 字符串；'%' 也要转义，因为 javascript: 地址会被 URL 解码 */
    public static String toJsString(String s) {
        // Backslashes are escaped first, so the backslashes added before quotes are not doubled
        // again. U+2028 and U+2029 count as line terminators in older JavaScript engines and would
        // break the one-line literal, so they are escaped too. Example: it's becomes 'it\'s'.
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\u0025")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "'";
    }
}
