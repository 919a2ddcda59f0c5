/*
 * Holds one order's values. amount, num and count are Strings that callers must parse before doing
 * arithmetic. state is the only boolean and starts false. The class is not Serializable, so
 * passing it as a Serializable extra is not possible.
 */
package com.norverio.bean;

public class OrderBean {

    private String id;
    private String amount;
    private String platform;
    /**
     * Stored as given, with no format check.
     */
    private String callbackUrl;
    private String num;
    private String yh_id;
    private String count;
    private String zy_id;
    /**
     * Defaults to false until setState(true) is called.
     */
    private boolean  state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getYh_id() {
        return yh_id;
    }

    public void setYh_id(String yh_id) {
        this.yh_id = yh_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getZy_id() {
        return zy_id;
    }

    public void setZy_id(String zy_id) {
        this.zy_id = zy_id;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
