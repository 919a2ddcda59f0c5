/*
 * Holds post-style records much like GlyBean, but with its own field names and two extra text
 * fields, PS_auditflags and PS_isElite. Fields differ in case from GlyBean's (PS_zw against PS_ZW,
 * PS_bt against PS_BT, ZY_id against ZY_ID), and neither class converts to the other. Unlike
 * GlyBean, this class is not Serializable, so it cannot be put into an Intent or Bundle as a
 * Serializable extra.
 */
package com.norverio.bean;

import java.util.ArrayList;

public class KvBean {

    private String PS_zw;
    private String PS_createTime;
    private String ZY_id;
    private String PS_id;
    private String PS_cover;
    private String PS_clickCount;
    /**
     * PS_auditflags and PS_isElite are Strings, so a check on them is a text comparison; an unset
     * value is null, not false.
     */
    private String PS_auditflags;
    private String PS_isElite;
    private String PS_lastRevert;
    private String PS_lastRevertTime;
    private String PS_revertCount;
    private String PS_author;
    private String PS_bt;
    /**
     * Self-typed list, so one instance can act as a wrapper whose data holds the entries. The
     * getter returns the stored list itself.
     */
    private ArrayList<KvBean> data;

    public ArrayList<KvBean> getData() {
        return data;
    }

    public void setData(ArrayList<KvBean> data) {
        this.data = data;
    }

    public String getPS_zw() {
        return PS_zw;
    }

    public void setPS_zw(String PS_zw) {
        this.PS_zw = PS_zw;
    }

    public String getPS_createTime() {
        return PS_createTime;
    }

    public void setPS_createTime(String PS_createTime) {
        this.PS_createTime = PS_createTime;
    }

    public String getPS_lastRevertTime() {
        return PS_lastRevertTime;
    }

    public void setPS_lastRevertTime(String PS_lastRevertTime) {
        this.PS_lastRevertTime = PS_lastRevertTime;
    }

    public String getZY_id() {
        return ZY_id;
    }

    public void setZY_id(String ZY_id) {
        this.ZY_id = ZY_id;
    }

    public String getPS_id() {
        return PS_id;
    }

    public void setPS_id(String PS_id) {
        this.PS_id = PS_id;
    }

    public String getPS_cover() {
        return PS_cover;
    }

    public void setPS_cover(String PS_cover) {
        this.PS_cover = PS_cover;
    }

    public String getPS_clickCount() {
        return PS_clickCount;
    }

    public void setPS_clickCount(String PS_clickCount) {
        this.PS_clickCount = PS_clickCount;
    }

    public String getPS_auditflags() {
        return PS_auditflags;
    }

    public void setPS_auditflags(String PS_auditflags) {
        this.PS_auditflags = PS_auditflags;
    }

    public String getPS_isElite() {
        return PS_isElite;
    }

    public void setPS_isElite(String PS_isElite) {
        this.PS_isElite = PS_isElite;
    }

    public String getPS_lastRevert() {
        return PS_lastRevert;
    }

    public void setPS_lastRevert(String PS_lastRevert) {
        this.PS_lastRevert = PS_lastRevert;
    }

    public String getPS_revertCount() {
        return PS_revertCount;
    }

    public void setPS_revertCount(String PS_revertCount) {
        this.PS_revertCount = PS_revertCount;
    }

    public String getPS_author() {
        return PS_author;
    }

    public void setPS_author(String PS_author) {
        this.PS_author = PS_author;
    }

    public String getPS_bt() {
        return PS_bt;
    }

    public void setPS_bt(String PS_bt) {
        this.PS_bt = PS_bt;
    }
}
