/*
 * Groups notes under a name. notelist holds BjBean entries directly, while note holds nested
 * CollectBjBean groups, so the structure can nest to any depth. Being Serializable, it can only be
 * serialized while its lists hold Serializable elements, which both element types are.
 */
package com.norverio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收藏用的笔记
 */

public class CollectBjBean implements Serializable {

    private String name;
    private ArrayList<CollectBjBean> note;
    private ArrayList<BjBean> notelist;

    public ArrayList<CollectBjBean> getNote() {
        return note;
    }

    public void setNote(ArrayList<CollectBjBean> note) {
        this.note = note;
    }

    public ArrayList<BjBean> getNotelist() {
        return notelist;
    }

    public void setNotelist(ArrayList<BjBean> notelist) {
        this.notelist = notelist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
