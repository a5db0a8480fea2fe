/*
 * Satisfies ItemDao without any storage: find always returns null and every insert, update or
 * delete returns 0, whatever the argument.
 */
package com.b.a.c.dao.sqlite;

import com.sysalin.core.download.TaskSnapshot;
import com.b.a.c.dao.ItemDao;

public class StubItemDao implements ItemDao {

    @Override
    public TaskSnapshot find(Object ID) {
        return null;
    }

    @Override
    public long delete(TaskSnapshot entity) {
        return 0;
    }

    @Override
    public long insert(TaskSnapshot entity) {
        return 0;
    }

    @Override
    public long update(TaskSnapshot entity) {
        return 0;
    }

    @Override
    public long deleteByKey(String key) {
        return 0;
    }
}
