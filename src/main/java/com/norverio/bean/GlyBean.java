/*
 * Holds post-style records as String fields. The strategyInfos and strategy fields are two
 * separate lists of the same class, so one instance can wrap two collections of further GlyBean
 * entries. All values, including counts and times, are kept as text. The class is Serializable
 * with no serialVersionUID, so changing its fields changes the derived identifier and breaks
 * reading data serialized before the change.
 */
package com.norverio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GlyBean implements Serializable {

    private String PS_ZW;
    private String PS_createTime;
    private String PS_ID;
    private String PS_lastRevertTime;
    private String PS_lastRevert;
    private String YH_ID;
    private String PS_BT;
    /**
     * PS_revertCount and PS_clickCount are Strings. Numeric sorting or arithmetic needs parsing:
     * compared as text, "9" orders after "10".
     */
    private String PS_revertCount;
    private String PS_cover;
    /**
     * storStrategyId and PS_ID are independent; setting one does not fill or check the other.
     */
    private String storStrategyId;
    private String PS_clickCount;
    private String PS_author;
    private String ZY_ID;
    /**
     * Two self-typed lists with no link between them. Each is null until its setter runs, and the
     * setter keeps the caller's list, not a copy.
     */
    private ArrayList<GlyBean> strategyInfos;
    private ArrayList<GlyBean> strategy;

    public String getYH_ID() {
        return YH_ID;
    }

    public void setYH_ID(String YH_ID) {
        this.YH_ID = YH_ID;
    }

    public ArrayList<GlyBean> getStrategy() {
        return strategy;
    }

    public void setStrategy(ArrayList<GlyBean> strategy) {
        this.strategy = strategy;
    }

    public String getPS_ZW() {
        return PS_ZW;
    }

    public void setPS_ZW(String PS_ZW) {
        this.PS_ZW = PS_ZW;
    }

    public String getPS_createTime() {
        return PS_createTime;
    }

    public ArrayList<GlyBean> getStrategyInfos() {
        return strategyInfos;
    }

    public void setStrategyInfos(ArrayList<GlyBean> strategyInfos) {
        this.strategyInfos = strategyInfos;
    }

    public void setPS_createTime(String PS_createTime) {
        this.PS_createTime = PS_createTime;
    }

    public String getPS_ID() {
        return PS_ID;
    }

    public void setPS_ID(String PS_ID) {
        this.PS_ID = PS_ID;
    }

    public String getPS_lastRevertTime() {
        return PS_lastRevertTime;
    }

    public void setPS_lastRevertTime(String PS_lastRevertTime) {
        this.PS_lastRevertTime = PS_lastRevertTime;
    }

    public String getPS_lastRevert() {
        return PS_lastRevert;
    }

    public void setPS_lastRevert(String PS_lastRevert) {
        this.PS_lastRevert = PS_lastRevert;
    }

    public String getPS_BT() {
        return PS_BT;
    }

    public void setPS_BT(String PS_BT) {
        this.PS_BT = PS_BT;
    }

    public String getPS_revertCount() {
        return PS_revertCount;
    }

    public void setPS_revertCount(String PS_revertCount) {
        this.PS_revertCount = PS_revertCount;
    }

    public String getPS_cover() {
        return PS_cover;
    }

    public void setPS_cover(String PS_cover) {
        this.PS_cover = PS_cover;
    }

    public String getStorStrategyId() {
        return storStrategyId;
    }

    public void setStorStrategyId(String storStrategyId) {
        this.storStrategyId = storStrategyId;
    }

    public String getPS_clickCount() {
        return PS_clickCount;
    }

    public void setPS_clickCount(String PS_clickCount) {
        this.PS_clickCount = PS_clickCount;
    }

    public String getPS_author() {
        return PS_author;
    }

    public void setPS_author(String PS_author) {
        this.PS_author = PS_author;
    }

    public String getZY_ID() {
        return ZY_ID;
    }

    public void setZY_ID(String ZY_ID) {
        this.ZY_ID = ZY_ID;
    }
}
