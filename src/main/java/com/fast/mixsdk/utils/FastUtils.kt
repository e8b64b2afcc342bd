package com.fast.mixsdk.utils

import org.json.JSONObject

object FastUtils {

    /**
     * The map as a JSON object string.
     */
    fun <T> createJsonDataFormHashMap(map: HashMap<String, in T>): String = JSONObject(map as Map<*, *>).toString()
}
