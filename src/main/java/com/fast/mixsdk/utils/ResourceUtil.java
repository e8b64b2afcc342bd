/*
 * The lookup is by resource name in the given context's package, done at runtime on every call.
 */
package com.fast.mixsdk.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * 按名字找 style 的 id，没有时为 0
     */
    public static int getStyle(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
