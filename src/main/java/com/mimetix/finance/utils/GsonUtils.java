package com.mimetix.finance.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GsonUtils
{

	/**
	 * Created on first use and reused by every method here.
	 */
	private static Gson gson;

	public static Gson getGson()
	{
		if(gson==null){
			gson = new Gson();
		}
		return gson;
	}

	
	
	
	
	
	/**
	 * 将json转为制定的Bean对象
	 * 
	 * @param json
	 * @param cls
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> cls)
	{
		T bean = null;
		// Null or empty input returns null, and so does any parse failure because every exception
		// is swallowed. Callers must null-check the result.
		if (!TextUtils.isEmpty(json))
		{
			try
			{
				bean = getGson().fromJson(json, cls);
			} catch (JsonSyntaxException e)
			{
			} catch (JsonParseException e)
			{
			} catch (Exception e)
			{
			}
		}
		return bean;
	}

	/**
	 * 将对象转为json
	 * 
	 * @param src
	 * @return
	 */
	public static String toJson(Object src)
	{
		String json = null;
		// A null src returns null rather than the JSON text "null".
		if (src != null)
		{
			json = getGson().toJson(src);
		}
		return json;
	}

	/**
	 * 将json转为制定Bean集合
	 * 
	 * @param jsonArray
	 * @param cls
	 * @return
	 */
	public static <T> List<T> fromJsonArray(JSONArray jsonArray, Class<T> cls)
	{
		return fromJsonList(jsonArray.toString(), cls);
	}

	/***
	 * Gson ：将json转为制定的List<T>
	 * 
	 * @param jsonList
	 * @return
	 */
	public static <T> List<T> fromJsonList(String jsonList, Class<T> cls)
	{
		List<T> tempList = null;
		// Null or empty input returns null, not an empty list. Unlike fromJson, errors here are
		// not caught: malformed JSON or a non-array root throws to the caller.
		if (!TextUtils.isEmpty(jsonList))
		{
			tempList = new ArrayList<T>();
			JsonArray jsonArray = new JsonParser().parse(jsonList)
					.getAsJsonArray();

			for (final JsonElement elem : jsonArray)
			{

				tempList.add(getGson().fromJson(elem, cls));
			}

			return tempList;
		}
		return tempList;

	}

	
	
}
