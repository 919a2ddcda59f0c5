package com.norverio.bean;

import java.io.Serializable;

/**
 * One page of the topic pagers: a topic group with its view type (AppUtils.parseTopicType).
 */
public class BaseTopic implements Serializable {
    private int type;
    /**
     * Serializing a BaseTopic also writes this field, so TopicBean must be Serializable as well.
     */
    private TopicBean topic;

    public BaseTopic(int type, TopicBean topic) {
        this.type = type;
        this.topic = topic;
    }

    public int getType() {
        return type;
    }

    public TopicBean getTopic() {
        return topic;
    }
}
