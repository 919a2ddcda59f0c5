/*
 * Maps TopicHistoryBean objects to rows of TOPIC_HISTORY_BEAN for greenDAO. createTable and
 * dropTable manage the schema. The bindValues overloads write an entity into an insert or update
 * statement by parameter index, and readKey and readEntity turn a cursor row back into a key or an
 * entity, starting at a column offset the caller gives. The Properties ordinals, the CREATE TABLE
 * text, the bind indexes (ordinal plus one) and the read offsets all share one column order, so
 * adding or moving a column means changing all four together.
 */
package com.norverio.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table TOPIC_HISTORY_BEAN.
*/
public class TopicHistoryBeanDao extends AbstractDao<TopicHistoryBean, Long> {

    public static final String TABLENAME = "TOPIC_HISTORY_BEAN";

    /**
     * Properties of entity TopicHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the column position, and the true flag marks id as the primary key,
         * stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Menu_id = new Property(3, String.class, "menu_id", false, "MENU_ID");
        public final static Property TopicCount = new Property(4, int.class, "topicCount", false, "TOPIC_COUNT");
        public final static Property FinishCount = new Property(5, int.class, "finishCount", false, "FINISH_COUNT");
        public final static Property Juan_id = new Property(6, String.class, "juan_id", false, "JUAN_ID");
        public final static Property Zy_id = new Property(7, String.class, "zy_id", false, "ZY_ID");
    }


    public TopicHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor, which ties the DAO to that session.
     */
    public TopicHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns a new rowid when id is
        // left unbound; the two count columns are NOT NULL to match their int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_HISTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"SUBTITLE\" TEXT," + // 2: subtitle
                "\"MENU_ID\" TEXT," + // 3: menu_id
                "\"TOPIC_COUNT\" INTEGER NOT NULL ," + // 4: topicCount
                "\"FINISH_COUNT\" INTEGER NOT NULL ," + // 5: finishCount
                "\"JUAN_ID\" TEXT," + // 6: juan_id
                "\"ZY_ID\" TEXT);"); // 7: zy_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicHistoryBean entity) {
        // Statements are reused, so clearing first makes any field left unbound below become NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so an insert gets an autoincremented key; for example, a new
        // bean with a null id ends up with the rowid passed to updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String menu_id = entity.getMenu_id();
        if (menu_id != null) {
            stmt.bindString(4, menu_id);
        }
        // The counts are always bound because they are primitives and their columns reject NULL.
        stmt.bindLong(5, entity.getTopicCount());
        stmt.bindLong(6, entity.getFinishCount());
 
        String juan_id = entity.getJuan_id();
        if (juan_id != null) {
            stmt.bindString(7, juan_id);
        }
 
        String zy_id = entity.getZy_id();
        if (zy_id != null) {
            stmt.bindString(8, zy_id);
        }
    }

    /**
     * Binds the same way as the DatabaseStatement overload, but on the platform SQLiteStatement;
     * keep both in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicHistoryBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String menu_id = entity.getMenu_id();
        if (menu_id != null) {
            stmt.bindString(4, menu_id);
        }
        stmt.bindLong(5, entity.getTopicCount());
        stmt.bindLong(6, entity.getFinishCount());
 
        String juan_id = entity.getJuan_id();
        if (juan_id != null) {
            stmt.bindString(7, juan_id);
        }
 
        String zy_id = entity.getZy_id();
        if (zy_id != null) {
            stmt.bindString(8, zy_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, for example 0 for a plain
        // query; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads columns offset through offset+7 in constructor order; nullable text columns become
     * null, not empty strings.
     */
    @Override
    public TopicHistoryBean readEntity(Cursor cursor, int offset) {
        TopicHistoryBean entity = new TopicHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subtitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // menu_id
            cursor.getInt(offset + 4), // topicCount
            cursor.getInt(offset + 5), // finishCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // juan_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // zy_id
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place with the same column mapping as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, TopicHistoryBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMenu_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTopicCount(cursor.getInt(offset + 4));
        entity.setFinishCount(cursor.getInt(offset + 5));
        entity.setJuan_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZy_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /**
     * Copies the new rowid onto the entity so that later updates and deletes can find the row by
     * its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(TopicHistoryBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, while hasKey calls getId on its argument directly.
     */
    @Override
    public Long getKey(TopicHistoryBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TopicHistoryBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO issue UPDATE statements for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
