/*
 * Turns JSON text into Java objects with Gson. ObjFromJson first checks that the string parses and
 * then maps it to the requested type. listFromJson maps each element of an org.json array to the
 * given class, one element at a time.
 */
package com.galdetec.drjing.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Title: 增强解析json工具 包含了如果将json字串快速转换成javaBean和list
 */
public class JsonForMatUtil {

	/** Json转换javaBean */
	public static Object ObjFromJson(String jsonData, Type mType) {

		// Stays null when the text does not parse or Gson throws, so callers must check the result
		// for null.
		Object obj = null;
		try {
			Gson gson = new Gson();
			if (isGoodJson(jsonData)) {

				obj = gson.fromJson(jsonData, mType);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return obj;

	}

	public static List listFromJson(JSONArray jsonData, Class clazz) throws JSONException {
		Gson gson = new Gson();
		List ret = new ArrayList();
		for (int i = 0; i < jsonData.length(); i++) {
			// Each element is turned back into text with toString and parsed on its own. The list
			// keeps the array's order.
			ret.add(gson.fromJson(jsonData.get(i).toString(), clazz));
		}
		return ret;
	}
	
	public static boolean isGoodJson(String json){

        try {

            // Only JsonParseException is caught here, so any other exception from parsing reaches
            // the caller.
            new JsonParser().parse(json);

            return true;

        } catch(JsonParseException e){

            return false;

        }
    }

}
