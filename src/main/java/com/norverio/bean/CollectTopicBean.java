/*
 * Describes collected topics as a tree of Serializable objects. A CollectTopicBean has a name, a
 * type, child beans in topiclist and groups in grouplist. Each CollectGroup holds String
 * identifiers and two lists of TopicDetail. Serializing any level walks all nested lists, so every
 * element type reached, TopicDetail included, must be Serializable or writing fails with
 * NotSerializableException.
 */
package com.norverio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectTopicBean implements Serializable{

    private String name;
    private String type;
    /**
     * Self-typed list, so topics can nest. Null until setTopiclist is called, and the stored list
     * is the caller's own object.
     */
    private ArrayList<CollectTopicBean> topiclist;
    private ArrayList<CollectGroup> grouplist;

    public ArrayList<CollectTopicBean> getTopiclist() {
        return topiclist;
    }

    public void setTopiclist(ArrayList<CollectTopicBean> topiclist) {
        this.topiclist = topiclist;
    }

    public ArrayList<CollectGroup> getGrouplist() {
        return grouplist;
    }

    public void setGrouplist(ArrayList<CollectGroup> grouplist) {
        this.grouplist = grouplist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Non-static inner class: each CollectGroup holds a hidden reference to the CollectTopicBean
     * that created it. It must be built as outer.new CollectGroup(). Serializing a group also
     * serializes that outer bean and everything it holds.
     */
    public class CollectGroup implements Serializable{

        private String id;
        private String overtopicgroup_id;
        private String menu_id;
        private String timuzuMS;
        private String tx_ms;
        private String yh_id;
        private String tm_ms;
        private String zy_id;
        private String stortopic_id;
        private String tixingID;
        private String tmz_id;
        private String tmz_ms;
        /**
         * overyearsTopicVOs and topicVOs are two separate lists of the same element type. Setting
         * one leaves the other unchanged, and either may be null.
         */
        private ArrayList<TopicDetail> overyearsTopicVOs;
        private ArrayList<TopicDetail> topicVOs;
        /**
         * A String, not a boolean or number, so callers must compare its text.
         */
        private String multiple;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOvertopicgroup_id() {
            return overtopicgroup_id;
        }

        public void setOvertopicgroup_id(String overtopicgroup_id) {
            this.overtopicgroup_id = overtopicgroup_id;
        }

        public ArrayList<TopicDetail> getOveryearsTopicVOs() {
            return overyearsTopicVOs;
        }

        public void setOveryearsTopicVOs(ArrayList<TopicDetail> overyearsTopicVOs) {
            this.overyearsTopicVOs = overyearsTopicVOs;
        }

        public String getTmz_ms() {
            return tmz_ms;
        }

        public void setTmz_ms(String tmz_ms) {
            this.tmz_ms = tmz_ms;
        }

        public String getMenu_id() {
            return menu_id;
        }

        public void setMenu_id(String menu_id) {
            this.menu_id = menu_id;
        }

        public String getTimuzuMS() {
            return timuzuMS;
        }

        public void setTimuzuMS(String timuzuMS) {
            this.timuzuMS = timuzuMS;
        }

        public String getTx_ms() {
            return tx_ms;
        }

        public void setTx_ms(String tx_ms) {
            this.tx_ms = tx_ms;
        }

        public String getYh_id() {
            return yh_id;
        }

        public void setYh_id(String yh_id) {
            this.yh_id = yh_id;
        }

        public String getTm_ms() {
            return tm_ms;
        }

        public void setTm_ms(String tm_ms) {
            this.tm_ms = tm_ms;
        }

        public String getZy_id() {
            return zy_id;
        }

        public void setZy_id(String zy_id) {
            this.zy_id = zy_id;
        }

        public String getStortopic_id() {
            return stortopic_id;
        }

        public void setStortopic_id(String stortopic_id) {
            this.stortopic_id = stortopic_id;
        }

        public String getTixingID() {
            return tixingID;
        }

        public void setTixingID(String tixingID) {
            this.tixingID = tixingID;
        }

        public String getMultiple() {
            return multiple;
        }

        public void setMultiple(String multiple) {
            this.multiple = multiple;
        }

        public String getTmz_id() {
            return tmz_id;
        }

        public void setTmz_id(String tmz_id) {
            this.tmz_id = tmz_id;
        }

        public ArrayList<TopicDetail> getTopicVOs() {
            return topicVOs;
        }

        public void setTopicVOs(ArrayList<TopicDetail> topicVOs) {
            this.topicVOs = topicVOs;
        }
    }
}
