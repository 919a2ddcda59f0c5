/*
 * Sets up the greenDAO session for the single TopicHistoryBean table. The constructor copies that
 * DAO's config, gives the copy an identity scope of the requested type, builds the DAO on it and
 * registers it, so generic session calls for TopicHistoryBean reach that DAO.
 */
package com.norverio.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig topicHistoryBeanDaoConfig;

    private final TopicHistoryBeanDao topicHistoryBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache separate from the shared config held in the
        // map.
        topicHistoryBeanDaoConfig = daoConfigMap.get(TopicHistoryBeanDao.class).clone();
        topicHistoryBeanDaoConfig.initIdentityScope(type);

        topicHistoryBeanDao = new TopicHistoryBeanDao(topicHistoryBeanDaoConfig, this);

        registerDao(TopicHistoryBean.class, topicHistoryBeanDao);
    }
    
    public void clear() {
        topicHistoryBeanDaoConfig.clearIdentityScope();
    }

    public TopicHistoryBeanDao getTopicHistoryBeanDao() {
        return topicHistoryBeanDao;
    }

}
