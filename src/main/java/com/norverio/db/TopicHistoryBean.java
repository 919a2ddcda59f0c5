/*
 * Holds one row of the TOPIC_HISTORY_BEAN table as a plain mutable object. TopicHistoryBeanDao
 * fills it from a cursor through the full constructor or the setters, and reads it back through
 * the getters when it binds insert and update statements.
 */
package com.norverio.db;

public class TopicHistoryBean {
    /**
     * Null until the row is inserted, and a null id lets SQLite choose the key; the DAO then
     * writes the assigned row id back through setId.
     */
    private Long id;
    private String title;
    private String subtitle;
    private String menu_id;
    /**
     * These are primitive ints because their columns are NOT NULL, so a bean whose counts were
     * never set stores 0 for both.
     */
    private int topicCount;
    private int finishCount;
    private String juan_id;
    private String zy_id;

    /**
     * The argument order matches column positions 0 to 7, and readEntity relies on that order.
     */
    public TopicHistoryBean(Long id, String title, String subtitle,
            String menu_id, int topicCount, int finishCount, String juan_id,
            String zy_id) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.menu_id = menu_id;
        this.topicCount = topicCount;
        this.finishCount = finishCount;
        this.juan_id = juan_id;
        this.zy_id = zy_id;
    }

    public TopicHistoryBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public String getJuan_id() {
        return juan_id;
    }

    public void setJuan_id(String juan_id) {
        this.juan_id = juan_id;
    }

    public String getZy_id() {
        return zy_id;
    }

    public void setZy_id(String zy_id) {
        this.zy_id = zy_id;
    }
}
