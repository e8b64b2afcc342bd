/*
 * The base request calls finish at once, so a plain ChainTask just passes control along, and a
 * task whose next is null ends the chain.
 */
package com.fast.mixsdk.permission.request

abstract class BaseTask {
    var next: ChainTask? = null

    abstract fun request()
}

/**
 * A task of a RequestChain: request() does its work and finish() hands on to the next task.
 */
open class ChainTask : BaseTask() {

    override fun request() = finish()

    fun finish() {
        next?.request()
    }
}
