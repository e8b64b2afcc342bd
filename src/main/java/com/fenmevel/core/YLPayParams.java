/*
 * Carries one payment request from the game: the amount, callback URL, extra data, server, role
 * and product details, a VIP value and a test flag. Every field is public and also has a setter.
 * Nothing checks the fields or gives them defaults, so unset strings stay null and numbers stay
 * zero.
 */
package com.fenmevel.core;

public class YLPayParams {

    /**
     * money is a float and roleLevel and istest are ints; every other value travels as a string.
     */
    public float money;
    public String cburl;
    public String attach;
    public String sid;
    public String servername;
    public String roleid;
    public String rolename;
    public int roleLevel;
    public String productid;
    public String productdesc;
    public String productname;
    public String vip;
    public int istest;

    public void setMoney(float money) { this.money = money; }

    public void setCburl(String cburl) { this.cburl = cburl; }

    public void setAttach(String attach) { this.attach = attach; }

    public void setSid(String sid) { this.sid = sid; }

    public void setServername(String servername) { this.servername = servername; }

    public void setRoleid(String roleid) { this.roleid = roleid; }

    public void setRolename(String rolename) { this.rolename = rolename; }

    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }

    public void setProductid(String productid) { this.productid = productid; }

    public void setProductdesc(String productdesc) { this.productdesc = productdesc; }

    public void setProductname(String productname) { this.productname = productname; }

    public void setVip(String vip) { this.vip = vip; }

    public void setIstest(int istest) { this.istest = istest; }
}
