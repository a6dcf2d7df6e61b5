/*
 * One bridge message and its JSON form in both directions: toJson writes the five fields, and
 * toArrayList reads an array of such objects back. The key constants are the names used on the
 * wire both ways.
 */
package com.ixtato.web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JS 桥上传递的一条消息。
 * 请求：handlerName（为空时交给默认处理器）、data，需要回复时带 callbackId；
 * 回复：responseId（等于请求的 callbackId）和 responseData。
 */
public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    public String callbackId;
    public String responseId;
    public String responseData;
    public String data;
    public String handlerName;

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out of the JSON
     * instead of being written as null.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID, callbackId);
            json.put(RESPONSE_ID, responseId);
            json.put(RESPONSE_DATA, responseData);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** 解析 JS 端送来的消息数组 */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<Message>();
        try {
            // If the text is not an array, or an element is not an object, the exception ends
            // parsing and the messages read so far are returned.
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Message m = new Message();
                m.callbackId = optString(json, CALLBACK_ID);
                m.responseId = optString(json, RESPONSE_ID);
                m.responseData = optString(json, RESPONSE_DATA);
                m.data = optString(json, DATA);
                m.handlerName = optString(json, HANDLER_NAME);
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** 缺少或为 null 的字段取 null；对象、数组等取其 JSON 文本 */
    private static String optString(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null, so opt is never null when toString
        // runs; {"data":5} yields "5" and {"data":{"a":1}} yields the object's JSON text.
        return json.isNull(key) ? null : json.opt(key).toString();
    }
}
