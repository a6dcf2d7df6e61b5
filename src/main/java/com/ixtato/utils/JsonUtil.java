/*
 * Converts between plain Java collections and org.json types. getJSONObject and getJSONArray
 * recurse into nested HashMap and ArrayList values to build JSON, and fromHashMap turns the result
 * into text. getMapFromJsonObject and parseJsonFinal go the other way, turning JSON back into
 * HashMaps whose scalar values become strings and whose arrays become lists. parseJsonOnlyString
 * reads every value as a string. Errors are printed and swallowed rather than thrown, so callers
 * receive an empty or partly filled result instead of an exception.
 */
package com.ixtato.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Any Throwable from the conversion is caught, and the method then returns the empty string,
     * so an empty result means the conversion failed.
     */
    public static String fromHashMap(HashMap<String, Object> map) {
        String json = "";
        try {
            json = getJSONObject(map).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 转化为JSONObject
     * @param data map数据
     * @return JSONObject object
     * @throws JSONException
     */
    public static JSONObject getJSONObject(HashMap<String, Object> data) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            // Only HashMap and ArrayList values are recursed into; any other Map or List type is
            // passed to JSONObject.put unchanged.
            if (value instanceof HashMap) {
                value = getJSONObject((HashMap<String, Object>) value);
            } else if(value instanceof ArrayList){
                value= getJSONArray((ArrayList<Object>) value);
            }
            object.put(entry.getKey(), value);
        }
        return object;
    }

    /**
     * 转化为JSONArray
     * @param array 列表
     * @return JSONArray array
     * @throws JSONException
     */
    private static JSONArray getJSONArray(ArrayList<Object> array) throws JSONException {
        JSONArray json = new JSONArray();
        for (Object object : array) {
            if (object instanceof HashMap) {
                object = getJSONObject((HashMap<String, Object>) object);
            } else if(object instanceof ArrayList){
                object= getJSONArray((ArrayList<Object>) object);
            }
            json.put(object);
        }
        return json;
    }
    /**
     * 解析JSONObject
     * @param jo JSONObject
     * @return hm HashMap<String,Object>
     */
    public static HashMap<String,Object> getMapFromJsonObject(JSONObject jo){
        HashMap<String,Object> hm = new HashMap<String,Object>();
        for(Iterator<String> keys = jo.keys();keys.hasNext();){
            String key = keys.next();
            try{
                Object object = jo.get(key);
                // String, Integer, Float and Double values are stored as their toString text, so 3
                // becomes "3" and 1.5 becomes "1.5". Values of any other type, such as Boolean,
                // Long or JSONObject.NULL, match no branch and are not put in the map.
                if(object instanceof String || object instanceof Integer || object instanceof Float || object instanceof Double){
                    String value = object.toString();
                    hm.put(key, value);
                }
                else if(object instanceof JSONObject){
                    hm.put(key, getMapFromJsonObject((JSONObject)object));
                }
                else if(object instanceof JSONArray){
                    JSONArray ja = (JSONArray)object;
                    ArrayList<String> al       = new ArrayList<String>();
                    ArrayList<HashMap<String,Object>> al_map  = new ArrayList<HashMap<String,Object>>();
                    ArrayList<ArrayList<String>> al_arr = new  ArrayList<ArrayList<String>>();

                    // The list kind is chosen from flags set while scanning: an object clears
                    // isobj, a nested array sets isArray, and a scalar sets isobj back to true.
                    // The last element therefore decides between scalar and non-scalar. For
                    // example, [{"a":1},"x"] stores ["x"], and [] stores an empty string list.
                    boolean isobj = true;
                    boolean isArray = false;
                    for(int i = 0, n = ja.length(); i < n ; i++){
                        if(ja.get(i) instanceof JSONObject){
                            isobj = false;
                            al_map.add(getMapFromJsonObject(ja.getJSONObject(i)));
                        }
                        else if(ja.get(i) instanceof JSONArray){
                            isArray = true;
                            isobj = false;
                            JSONArray arr = (JSONArray)ja.get(i);
                            ArrayList<String> a_arr = new  ArrayList<String>();
                            for(int ii = 0 , nn = arr.length() ; ii < nn ; ii++){
                                // Inner arrays are stored one level deep as strings, so an element
                                // that is itself an object is kept as its JSON text.
                                a_arr.add(arr.get(ii).toString());
                            }
                            al_arr.add(a_arr);
                        }
                        else{
                            al.add(ja.get(i) + "");
                            isobj = true;
                        }
                    }
                    if(isobj){
                        hm.put(key, al);
                    }
                    else if(isArray){
                        hm.put(key, al_arr);
                    }
                    else{
                        hm.put(key, al_map);
                    }
                }
            }catch(JSONException e1){
                e1.printStackTrace();
            }
        }
        return hm;
    }
    /**
     * 解析JSONObject
     *
     */
    public static HashMap<String,Object> parseJsonFinal(String jstring){
        // A parse failure is caught and the method returns an empty map; a failure partway through
        // returns the entries added so far.
        HashMap<String,Object> hm = new HashMap<String,Object>();
        try {
            JSONObject jo = new JSONObject(jstring);
            for(Iterator<String> keys = jo.keys();keys.hasNext();){
                String key = keys.next();
                Object object = jo.get(key);

                if(object instanceof Object[]){
                    continue;
                }
                else if(object instanceof String || object instanceof Integer || object instanceof Float || object instanceof Double){
                    String value = object.toString();
                    hm.put(key, value);
                }
                else if(object instanceof JSONObject){
                    hm.put(key, getMapFromJsonObject((JSONObject)object));  //handle alone,浅协议中object类型则为JSONObject
                }
                else if(object instanceof JSONArray){
                    JSONArray ja = (JSONArray)object;
                    ArrayList<String> al       = new ArrayList<String>();
                    ArrayList<HashMap<String,Object>> al_map  = new ArrayList<HashMap<String,Object>>();

                    // 数组里嵌套的数组不单独处理，按字符串放入
                    boolean isobj = true;
                    // Unlike getMapFromJsonObject, this loop has no nested-array branch, so an
                    // array whose elements are arrays stores each inner array as its text in the
                    // string list.
                    for(int i = 0, n = ja.length(); i < n ; i++){
                        if(ja.get(i) instanceof JSONObject){
                            isobj = false;
                            al_map.add(getMapFromJsonObject(ja.getJSONObject(i)));
                        }
                        else{
                            al.add(ja.get(i) + "");
                            isobj = true;
                        }
                    }
                    if(isobj){
                        hm.put(key, al);
                    }
                    else{
                        hm.put(key, al_map);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hm;
    }
    /**
     * 解析JSONObject
     *
     */
    public static HashMap<String,String> parseJsonOnlyString(String jstring){
        // The try wraps the whole loop, so if getString throws for a value, the keys after it are
        // not read and the map keeps only the entries read before it.
        HashMap<String,String> hm = new HashMap<String,String>();
        try {
            JSONObject jo = new JSONObject(jstring);
            for(Iterator<String> keys = jo.keys();keys.hasNext();){
                String key = keys.next();
                String value = jo.getString(key);
                hm.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return hm;
    }

}
