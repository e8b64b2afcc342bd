/*
 * Keeps a singly linked chain of tasks, adding each new one after the current tail through its
 * next link and running the chain by requesting the head.
 */
package com.fast.mixsdk.permission.request

class RequestChain {

    private var headTask: BaseTask? = null
    private var tailTask: BaseTask? = null

    internal fun addTaskToChain(task: BaseTask) {
        if (headTask == null) {
            headTask = task
        }
        tailTask?.next = task as ChainTask
        tailTask = task
    }

    internal fun runTask() {
        headTask?.request()
    }

}
