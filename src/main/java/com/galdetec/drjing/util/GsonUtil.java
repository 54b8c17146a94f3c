package com.galdetec.drjing.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 解析工具
 */
public class GsonUtil {

	private static final GsonUtil instance = new GsonUtil();

	private final Gson gson = new Gson();

	private GsonUtil() {
	}

	public static GsonUtil getInstance() {
		return instance;
	}

	/** The bean, or null when json is null or does not fit clazz. */
	public <T> T json2Bean(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
