/*
 * Flattens the top-level keys of a JSON object string into a map of string values.
 */
package com.telvitra.jhzdoctor.web.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static Map<String,String> getMap(String jsonStr){
        //此处以最简单例子创建Map
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator iterator = jsonObject.keys();
            Map<String,String> map = new HashMap<>();
            while (iterator.hasNext()){
                String key = (String) iterator.next();
                // Each value is stored through toString, so numbers, booleans, objects and arrays
                // keep their text form and nesting is not expanded.
                String value = jsonObject.get(key).toString();
                map.put(key,value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return  null;
        }
    }
}
