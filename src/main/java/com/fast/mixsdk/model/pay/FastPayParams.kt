/*
 * Mutable fields default to empty strings and zero; extension is a JSONObject rather than a string
 * and starts empty.
 */
package com.fast.mixsdk.model.pay

import org.json.JSONObject

/**
 * 游戏下单参数，extension 可带 payback_url
 */
class FastPayParams {
    var orderID = ""
    var extension = JSONObject()
    var price = 0f
    var serverId = ""
    var serverName = ""
    var roleId = ""
    var roleName = ""
    var roleLevel = 0
    var productId = ""
    var productDesc = ""
    var productName = ""
    var vip = ""
}
