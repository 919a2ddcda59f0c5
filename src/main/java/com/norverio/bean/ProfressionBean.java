/*
 * Holds profession records as String fields, with data as a self-typed list. One instance can
 * therefore wrap a list of further ProfressionBean entries.
 */
package com.norverio.bean;

import java.util.ArrayList;

public class ProfressionBean {

    private String zy_mc;
    private String zy_id;
    private String zy_lx;
    /**
     * is_use is a String, so checks on it compare text and must handle null.
     */
    private String is_use;
    private String zy_nf;
    private String zy_xf;
    private ArrayList<ProfressionBean> data;

    public ArrayList<ProfressionBean> getData() {
        return data;
    }

    public void setData(ArrayList<ProfressionBean> data) {
        this.data = data;
    }

    public String getZy_mc() {
        return zy_mc;
    }

    public void setZy_mc(String zy_mc) {
        this.zy_mc = zy_mc;
    }

    public String getZy_id() {
        return zy_id;
    }

    public void setZy_id(String zy_id) {
        this.zy_id = zy_id;
    }

    public String getZy_lx() {
        return zy_lx;
    }

    public void setZy_lx(String zy_lx) {
        this.zy_lx = zy_lx;
    }

    public String getIs_use() {
        return is_use;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public String getZy_nf() {
        return zy_nf;
    }

    public void setZy_nf(String zy_nf) {
        this.zy_nf = zy_nf;
    }

    public String getZy_xf() {
        return zy_xf;
    }

    public void setZy_xf(String zy_xf) {
        this.zy_xf = zy_xf;
    }
}
