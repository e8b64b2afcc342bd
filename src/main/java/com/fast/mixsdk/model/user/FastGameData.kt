package com.fast.mixsdk.model.user

/**
 * 游戏上报的角色数据，createRoleTime 为秒或毫秒时间戳
 */
data class FastGameData(
    var dataType: Int = 0,
    var roleId: String = "",
    var roleName: String = "",
    var roleLevel: String = "0",
    var createRoleTime: String = "",
    var serverId: String = "",
    var serverName: String = ""
)
