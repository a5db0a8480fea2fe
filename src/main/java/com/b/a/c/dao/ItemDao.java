/*
 * Storage contract for TaskSnapshot records, adding removal by a string key.
 */
package com.b.a.c.dao;

import com.sysalin.core.download.TaskSnapshot;

public interface ItemDao extends Dao<TaskSnapshot> {
    long deleteByKey(String s);
}
