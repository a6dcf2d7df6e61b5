/*
 * Carries messages between Java and the page's JS bridge. Messages from send wait in
 * startupMessage until the WebViewClient sets it to null, then go straight to dispatchMessage,
 * which runs the page's receive function through loadUrl. Callbacks waiting for replies sit in
 * mResponseCallbacks under a generated callbackId. flushMessageQueue puts a callback under the
 * fetch-queue key and asks the page for its queue; each fetched message then goes either to a
 * waiting callback (a reply) or to a registered or default handler (a request). handlerReturnData
 * removes any callback it fires, so each one fires at most once.
 */
package com.ixtato.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView（协议见 BridgeUtil）。使用它的 WebViewClient 负责：
 * "yy://return/" 开头的地址交给 handlerReturnData，其余 "yy://" 地址调用 flushMessageQueue；
 * onPageFinished 中用 BridgeUtil.webViewLoadLocalJs 执行 toLoadJs，再把 startupMessage 逐条
 * dispatchMessage 并置为 null。
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /** 页面加载完后要执行的桥接脚本 */
    public String toLoadJs = BridgeUtil.BRIDGE_JS;
    /** 页面加载完之前发出的消息先存在这里；置为 null 后消息直接发往网页 */
    public List<Message> startupMessage = new ArrayList<Message>();

    /** 等待网页回复的回调，按 callbackId（或 "_fetchQueue"）存放 */
    private Map<String, CallBackFunction> mResponseCallbacks = new HashMap<String, CallBackFunction>();
    /**
     * Handlers by name; a second registerHandler with the same name replaces the first.
     */
    private Map<String, BridgeHandler> mMessageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Used for requests with no handlerName or an unregistered one; after setDefaultHandler(null)
     * such requests get no handler call and no reply.
     */
    private BridgeHandler mDefaultHandler = new DefaultHandler();
    /**
     * Only ever incremented, so callback ids from this view never repeat their counter part.
     */
    private long mUniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 处理没有指定 handlerName（或名字没有注册）的网页消息 */
    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    /** 注册网页可以用 callHandler(handlerName, ...) 调用的处理器 */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored rather than stored, so an existing entry under that name
        // stays.
        if (handler != null) {
            mMessageHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.data = data;
        if (responseCallback != null) {
            // Pre-increment makes the first id use 1; the third callback gets "JAVA_CB_3_"
            // followed by the current milliseconds.
            String callbackId = "JAVA_CB_" + (++mUniqueId) + "_" + System.currentTimeMillis();
            mResponseCallbacks.put(callbackId, responseCallback);
            m.callbackId = callbackId;
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // A non-null list means the page is not ready; appending keeps send order for the later
        // replay.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** 把一条消息交给网页的 _handleMessageFromNative */
    public void dispatchMessage(Message m) {
        // Builds one call of the page's receive function with the message JSON, quoted by
        // toJsString, as its only argument.
        loadUrl(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA + "(" + BridgeUtil.toJsString(m.toJson()) + ");");
    }

    /** 网页以 "yy://return/函数名/数据" 送回的数据，交给等待该函数结果的回调 */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // remove rather than get: a second return for the same name finds nothing and is dropped.
        CallBackFunction function = mResponseCallbacks.remove(functionName);
        if (function != null) {
            function.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    /** 网页有消息待取：取回网页的消息队列，逐条处理 */
    public void flushMessageQueue() {
        // Put in place before the fetch is loaded so the callback exists when the page's return
        // URL names this key; a second flush before the answer replaces the pending callback.
        mResponseCallbacks.put(BridgeUtil.FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // Unparsable data needs no check here: toArrayList then returns an empty list and
                // the loop does nothing.
                if (data == null) {
                    return;
                }
                for (Message m : Message.toArrayList(data)) {
                    // A message carrying responseId is treated as a reply even if it also has a
                    // handlerName.
                    if (m.responseId != null) {
                        // 网页对 Java 所发消息的回复
                        CallBackFunction function = mResponseCallbacks.remove(m.responseId);
                        if (function != null) {
                            function.onCallBack(m.responseData);
                        }
                        continue;
                    }
                    // 网页发来的请求，处理器的回复按 callbackId 送回网页
                    final String callbackId = m.callbackId;
                    CallBackFunction responseFunction = new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            // A request without callbackId expects no answer, so the handler's
                            // reply is dropped.
                            if (callbackId != null) {
                                Message response = new Message();
                                response.responseId = callbackId;
                                response.responseData = responseData;
                                // Goes through queueMessage, so while startupMessage is non-null
                                // the reply waits with the other startup messages.
                                queueMessage(response);
                            }
                        }
                    };
                    // A null name skips the map lookup and goes straight to the default handler.
                    BridgeHandler handler = m.handlerName == null ? null : mMessageHandlers.get(m.handlerName);
                    if (handler == null) {
                        handler = mDefaultHandler;
                    }
                    if (handler != null) {
                        handler.handler(m.data, responseFunction);
                    }
                }
            }
        });
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }
}
