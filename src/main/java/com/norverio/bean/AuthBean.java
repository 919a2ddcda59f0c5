/*
 * Holds authorization records as plain String fields with getters and setters. The auth field is a
 * list of the same type, so one instance can carry a nested list of further instances. The same
 * class can therefore describe both a container and the entries inside it.
 */
package com.norverio.bean;

import java.util.ArrayList;

public class AuthBean {

    /**
     * Every field is a String, including ones holding times or amounts such as overTime, openTime
     * and integral. Any comparison or arithmetic needs the caller to parse them first, and an
     * unset value stays null.
     */
    private String ZY_XF;
    /**
     * professionID and ZY_ID are separate fields and nothing here ties them together, so setting
     * one leaves the other unchanged.
     */
    private String professionID;
    private String ZY_NF;
    private String overTime;
    private String IS_USE;
    private String ZY_MC;
    private String openTime;
    private String memberID;
    private String ZY_ID;
    private String memberAuthID;
    private String yhid;
    private String integral;
    /**
     * Null until setAuth is called. The setter stores the caller's list and the getter returns
     * that same list, so changes made through either reference show up in this object.
     */
    private ArrayList<AuthBean> auth;

    public String getYhid() {
        return yhid;
    }

    public void setYhid(String yhid) {
        this.yhid = yhid;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public ArrayList<AuthBean> getAuth() {
        return auth;
    }

    public void setAuth(ArrayList<AuthBean> auth) {
        this.auth = auth;
    }

    public String getZY_XF() {
        return ZY_XF;
    }

    public void setZY_XF(String ZY_XF) {
        this.ZY_XF = ZY_XF;
    }

    public String getProfessionID() {
        return professionID;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public String getZY_NF() {
        return ZY_NF;
    }

    public void setZY_NF(String ZY_NF) {
        this.ZY_NF = ZY_NF;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getIS_USE() {
        return IS_USE;
    }

    public void setIS_USE(String IS_USE) {
        this.IS_USE = IS_USE;
    }

    public String getZY_MC() {
        return ZY_MC;
    }

    public void setZY_MC(String ZY_MC) {
        this.ZY_MC = ZY_MC;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getZY_ID() {
        return ZY_ID;
    }

    public void setZY_ID(String ZY_ID) {
        this.ZY_ID = ZY_ID;
    }

    public String getMemberAuthID() {
        return memberAuthID;
    }

    public void setMemberAuthID(String memberAuthID) {
        this.memberAuthID = memberAuthID;
    }
}
