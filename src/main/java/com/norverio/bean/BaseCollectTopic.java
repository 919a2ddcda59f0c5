package com.norverio.bean;

/**
 * One page of the collected-topic pagers: a collected group with its view type.
 */
public class BaseCollectTopic {
    private int type;
    private CollectTopicBean.CollectGroup topic;

    /**
     * Keeps the given group itself, not a copy, so later changes to it show on this page.
     */
    public BaseCollectTopic(int type, CollectTopicBean.CollectGroup topic) {
        this.type = type;
        this.topic = topic;
    }

    public int getType() {
        return type;
    }

    public CollectTopicBean.CollectGroup getTopic() {
        return topic;
    }
}
