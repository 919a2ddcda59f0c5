package com.norverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norverio.db.TopicHistoryBean;
import com.norverio.db.TopicHistoryBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startsFromManifestAndKeepsHistoryRows() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        TopicHistoryBeanDao dao = app.getDaoSession().getTopicHistoryBeanDao();

        // as a practice screen leaves: drop the row with the same title and subtitle, insert anew
        for (int finished : new int[]{3, 7}) {
            List<TopicHistoryBean> same = dao.queryBuilder().where(
                    TopicHistoryBeanDao.Properties.Title.eq("章节练习"),
                    TopicHistoryBeanDao.Properties.Subtitle.eq("内科护理-呼吸系统")).list();
            if (!same.isEmpty()) {
                dao.delete(same.get(0));
            }
            TopicHistoryBean row = new TopicHistoryBean();
            row.setTitle("章节练习");
            row.setSubtitle("内科护理-呼吸系统");
            row.setMenu_id("101");
            row.setFinishCount(finished);
            row.setTopicCount(12);
            row.setZy_id("1");
            dao.insert(row);
        }

        app.getDaoSession().clear();
        List<TopicHistoryBean> rows = dao.loadAll();
        assertEquals(1, rows.size());
        assertEquals("内科护理-呼吸系统", rows.get(0).getSubtitle());
        assertEquals(7, rows.get(0).getFinishCount());
        assertEquals(12, rows.get(0).getTopicCount());
        assertEquals("101", rows.get(0).getMenu_id());
        assertEquals("1", rows.get(0).getZy_id());
    }
}
