/*
 * A second registerAct for an id replaces the first, and getActByActId gives null for an id never
 * registered, so a caller checks before invoking an Act.
 */
package com.fast.mixsdk

import android.os.Bundle
import com.fast.mixsdk.permission.request.ChainTask

/**
 * Acts the game registers by id; SDK parts report to them (10001: the web view closed).
 */
object MixSdk {

    fun interface Act {
        fun invokeCallback(bundle: Bundle, task: ChainTask)
    }

    private val acts = HashMap<Int, Act>()

    fun registerAct(id: Int, act: Act) {
        acts[id] = act
    }

    fun getActByActId(id: Int): Act? = acts[id]
}
