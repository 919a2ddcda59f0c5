package com.norverio.utils;

import java.util.Collection;

/**
 * 集合工具类
 *
 */
public class CollectionUtils {

    /**
     * 空判断
     *
     * @param collection 集合
     * @return true 为null或为空
     */
    public static boolean isEmpty(Collection<? extends Object> collection) {
        // A null collection counts as empty.
        return null == collection || collection.isEmpty();
    }

}
