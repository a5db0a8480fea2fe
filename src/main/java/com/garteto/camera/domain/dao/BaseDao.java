/*
 * Declares the CRUD contract each subclass fills in for entity type T keyed by K, and keeps the
 * ISQLExecutor that subclasses fetch through getSQLExecutor and can swap through setSQLExector.
 */
package com.garteto.camera.domain.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Base class for data access objects backed by an {@link ISQLExecutor}.
 */
public abstract class BaseDao<T, K> {

    private ISQLExecutor mSQLExector;

    public BaseDao(ISQLExecutor SQLExector) {
        super();
        setSQLExector(SQLExector);
    }

    public ISQLExecutor getSQLExecutor() {
        return mSQLExector;
    }

    public void setSQLExector(ISQLExecutor SQLExector) {
        this.mSQLExector = SQLExector;
    }

    public abstract void delete(T entry) throws SQLException;

    /**
     * Returns a key of type K, the same type queryByPrimaryKey takes.
     */
    public abstract K insert(T entry) throws SQLException;

    public abstract List<T> queryAll() throws SQLException;

    public abstract T queryByPrimaryKey(K keyId) throws SQLException;

    public abstract void update(T queryByPrimaryKey) throws SQLException;
}
