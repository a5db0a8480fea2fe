/*
 * Database contract the DAOs depend on: plain and parameterised statements, parameterised queries
 * returning an IDBCursor, and begin, mark-successful and end transaction calls.
 */
package com.garteto.camera.domain.dao;

import java.sql.SQLException;

public interface ISQLExecutor {

    public void execSQL(String sql) throws SQLException;

    public void execSQL(String sql, Object[] objs) throws SQLException;

    public IDBCursor querySQL(String sql, Object[] objs) throws SQLException;

    public void beginTransaction() throws SQLException;

    public void setTransactionSuccessful() throws SQLException;

    public void endTransaction() throws SQLException;

}
