/*
 * Generic lookup-by-key, insert, update and delete contract, each write returning a long.
 */
package com.b.a.c.dao;

public interface Dao<T> {
    T find(Object ID);

    long insert(T t);

    long update(T t);

    long delete(T t);
}
