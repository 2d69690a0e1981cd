/*
 * Parses a Gson JsonElement into the requested class, logging any failure and returning null
 * instead of throwing.
 */
package com.quaneria.companyuser.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

public class TsLibraryUtil {

	public static <T> T fromJsonSafely(JsonElement data, Class<T> aClass) {
		try {
			return (new Gson()).fromJson(data, aClass);
		} catch (JsonSyntaxException e) {
			Log.i("fromJsonSafety", e.getMessage());
		} catch (Exception e) {
			Log.i("fromJsonSafety", e.getMessage());
		}

		// Reached only after a caught exception, so callers must null-check the result.
		return null;
	}
}
