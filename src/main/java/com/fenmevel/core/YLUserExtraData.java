/*
 * Carries the role data the game reports: server, role name, level and ID, currency, creation
 * time, guild details, power, profession, gender, VIP and guild rank. It is a plain mutable holder
 * whose public fields can be set directly or through setters. Nothing validates the values, so
 * anything never set stays null or zero. toString puts whatever SDKConnectorImpl.fields renders
 * for this object after the class name.
 */
package com.fenmevel.core;

public class YLUserExtraData {

    /**
     * dataType is a bare int, and nothing here restricts its values.
     */
    public int dataType;
    public String serverID;
    public String serverName;
    public String roleName;
    public int roleLevel;
    public String roleID;
    /**
     * The types are mixed: moneyNum, guildLevel and gender are strings; vip, roleLevel and the
     * profession and guild role IDs are ints; roleCreateTime and power are longs. Callers convert
     * their values before setting them.
     */
    public String moneyNum;
    public long roleCreateTime;
    public String guildId;
    public String guildName;
    public String guildLevel;
    public String guildLeader;
    public long power;
    public int professionid;
    public String profession;
    public String gender;
    public int professionroleid;
    public String professionrolename;
    public int vip;
    public int guildroleid;
    public String guildrolename;

    public void setDataType(int dataType) { this.dataType = dataType; }

    public void setServerID(String serverID) { this.serverID = serverID; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }

    public void setRoleID(String roleID) { this.roleID = roleID; }

    public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }

    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }

    public void setGuildId(String guildId) { this.guildId = guildId; }

    public void setGuildName(String guildName) { this.guildName = guildName; }

    public void setGuildLevel(String guildLevel) { this.guildLevel = guildLevel; }

    public void setGuildLeader(String guildLeader) { this.guildLeader = guildLeader; }

    public void setPower(long power) { this.power = power; }

    public void setProfessionid(int professionid) { this.professionid = professionid; }

    public void setProfession(String profession) { this.profession = profession; }

    public void setGender(String gender) { this.gender = gender; }

    public void setProfessionroleid(int professionroleid) { this.professionroleid = professionroleid; }

    public void setProfessionrolename(String professionrolename) { this.professionrolename = professionrolename; }

    public void setVip(int vip) { this.vip = vip; }

    public void setGuildroleid(int guildroleid) { this.guildroleid = guildroleid; }

    public void setGuildrolename(String guildrolename) { this.guildrolename = guildrolename; }

    @Override
    public String toString() {
        return "YLUserExtraData" + SDKConnectorImpl.fields(this);
    }
}
