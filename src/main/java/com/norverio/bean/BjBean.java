/*
 * Carries one note's fields between parts of the app. All identifiers, text and times are Strings;
 * collectflag and isEdit are the only booleans, and both start as false. The class implements
 * Serializable with no serialVersionUID, so Java derives one from the class shape. Adding,
 * removing or retyping a field changes that value, and an older serialized form will then fail to
 * read back.
 */
package com.norverio.bean;

import java.io.Serializable;

public class BjBean implements Serializable {

    private String menu_id;
    private String yh_id;
    /**
     * Defaults to false on a new instance; only setCollectflag changes it.
     */
    private boolean collectflag;
    private String bj_id;
    private String storNote_id;
    private String bj_nr;
    private String bj_update_time;
    /**
     * zdybj_id and bj_id are independent String fields; nothing here keeps them consistent.
     */
    private String zdybj_id;
    private String bj_bjrq;
    private String bj_bt;
    private String bj_create_time;
    private String zdybj_nr;
    /**
     * Field named isEdit with accessors isEdit() and setEdit(). Bean-style tools see this as a
     * property called "edit", not "isEdit".
     */
    private boolean isEdit;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getYh_id() {
        return yh_id;
    }

    public void setYh_id(String yh_id) {
        this.yh_id = yh_id;
    }

    public boolean isCollectflag() {
        return collectflag;
    }

    public void setCollectflag(boolean collectflag) {
        this.collectflag = collectflag;
    }

    public String getBj_id() {
        return bj_id;
    }

    public void setBj_id(String bj_id) {
        this.bj_id = bj_id;
    }

    public String getStorNote_id() {
        return storNote_id;
    }

    public void setStorNote_id(String storNote_id) {
        this.storNote_id = storNote_id;
    }

    public String getBj_nr() {
        return bj_nr;
    }

    public void setBj_nr(String bj_nr) {
        this.bj_nr = bj_nr;
    }

    public String getBj_update_time() {
        return bj_update_time;
    }

    public void setBj_update_time(String bj_update_time) {
        this.bj_update_time = bj_update_time;
    }

    public String getZdybj_id() {
        return zdybj_id;
    }

    public void setZdybj_id(String zdybj_id) {
        this.zdybj_id = zdybj_id;
    }

    public String getBj_bjrq() {
        return bj_bjrq;
    }

    public void setBj_bjrq(String bj_bjrq) {
        this.bj_bjrq = bj_bjrq;
    }

    public String getBj_bt() {
        return bj_bt;
    }

    public void setBj_bt(String bj_bt) {
        this.bj_bt = bj_bt;
    }

    public String getBj_create_time() {
        return bj_create_time;
    }

    public void setBj_create_time(String bj_create_time) {
        this.bj_create_time = bj_create_time;
    }

    public String getZdybj_nr() {
        return zdybj_nr;
    }

    public void setZdybj_nr(String zdybj_nr) {
        this.zdybj_nr = zdybj_nr;
    }
}
