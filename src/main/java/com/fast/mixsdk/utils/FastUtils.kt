/*
 * Serializes the map through org.json's JSONObject; an empty map gives {}.
 */
package com.fast.mixsdk.utils

import org.json.JSONObject

object FastUtils {

    fun <T> createJsonDataFormHashMap(map: HashMap<String, in T>): String = JSONObject(map as Map<*, *>).toString()
}
