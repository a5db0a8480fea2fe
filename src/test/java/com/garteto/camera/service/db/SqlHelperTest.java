/*
 * Checks the BaseSqlHelper wrappers that the DAOs call: execSQL and querySQL with bound Object
 * arguments, transactions that commit only when marked successful, SQLException carrying the name
 * from the failing statement, and AlbumDbHelperV2 upgrading a version 1 file. Each test opens its
 * own database file name, so tests share no rows. The count helper runs a single-value query and
 * closes its cursor even when reading fails.
 */
package com.garteto.camera.service.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garteto.camera.domain.dao.IDBCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;

/**
 * The SQLite helpers as the DAOs use them: transactions, bound arguments, errors and the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads column 0 of the first row, so it suits count(*) queries. The result of moveToFirst is
     * not checked.
     */
    private static int count(BaseSqlHelper db, String sql, Object... args) throws SQLException {
        IDBCursor c = db.querySQL(sql, args);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void aTransactionKeepsItsWritesOnlyWhenMarkedSuccessful() throws Exception {
        AlbumDbHelperV2 db = new AlbumDbHelperV2(context, "tx.db");
        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO TB_UPLOAD_TASK (MEDIAID,SOURCETYPE,STATUS,UPLOADAT) VALUES (?,?,?,?)", new Object[]{"m1", 1, 0, 5L});
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls the insert back, so
            // the count below is 0.
            db.endTransaction();
        }
        assertEquals(0, count(db, "SELECT count(*) FROM TB_UPLOAD_TASK"));

        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO TB_UPLOAD_TASK (MEDIAID,SOURCETYPE,STATUS,UPLOADAT) VALUES (?,?,?,?)", new Object[]{"m1", 1, 0, 5L});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // arguments of a query bind as strings; the numeric column still matches them
        assertEquals(1, count(db, "SELECT count(*) FROM TB_UPLOAD_TASK WHERE SOURCETYPE=? AND MEDIAID=?", 1, "m1"));
        db.close();
    }

    @Test
    public void aNullArgumentBindsAsSqlNullAndNoArgumentsMayBeNull() throws Exception {
        AlbumDbHelperV2 db = new AlbumDbHelperV2(context, "nulls.db");
        db.execSQL("INSERT INTO TB_UPLOAD_TASK (MEDIAID,STATUS) VALUES (?,?)", new Object[]{null, 1});
        db.execSQL("INSERT INTO TB_UPLOAD_TASK (MEDIAID,STATUS) VALUES (?,?)", new Object[]{"m2", 1});
        // ifnull turns both the stored NULL and the bound null into an empty string, so they
        // compare equal. The m2 row does not match, giving 1.
        assertEquals(1, count(db, "SELECT count(*) FROM TB_UPLOAD_TASK WHERE ifnull(MEDIAID,'')=ifnull(?,'')", (Object) null));
        // A null argument array is accepted as meaning no arguments.
        db.execSQL("DELETE FROM TB_UPLOAD_TASK", null);
        assertEquals(0, count(db, "SELECT count(*) FROM TB_UPLOAD_TASK"));
        db.close();
    }

    @Test
    public void aBadStatementFailsWithSqlException() throws Exception {
        ChatDbHelper db = new ChatDbHelper(context, "chat.db");
        try {
            // The failure is expected to surface as java.sql.SQLException, with a message naming
            // the missing table.
            db.execSQL("INSERT INTO TB_NO_SUCH_TABLE VALUES (?)", new Object[]{1});
            fail();
        } catch (SQLException expected) {
            assertTrue(expected.getMessage().contains("TB_NO_SUCH_TABLE"));
        }
        try {
            db.querySQL("SELECT NO_SUCH_COLUMN FROM TB_SYS_MESSAGE", null);
            fail();
        } catch (SQLException expected) {
            assertTrue(expected.getMessage().contains("NO_SUCH_COLUMN"));
        }
        db.close();
    }

    @Test
    public void theAlbumDatabaseOfVersionOneGainsTheFamilyPhotoColumnAndKeepsItsRows() throws Exception {
        // A plain SQLiteOpenHelper at version 1 writes the old TB_MEDIA schema with one row and no
        // family photo column.
        SQLiteOpenHelper v1 = new SQLiteOpenHelper(context, "album_v1.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE TB_MEDIA (ID VARCHAR(255) PRIMARY KEY NOT NULL,URI VARCHAR(255))");
                db.execSQL("INSERT INTO TB_MEDIA (ID,URI) VALUES ('a','file:/a.jpg')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database as writable runs onCreate, and closing it releases the file before
        // the newer helper opens it.
        v1.getWritableDatabase();
        v1.close();

        AlbumDbHelperV2 db = new AlbumDbHelperV2(context, "album_v1.db");
        // This UPDATE can only succeed if opening with AlbumDbHelperV2 added
        // ADDED_FAMILY_PHOTO_ID.
        db.execSQL("UPDATE TB_MEDIA SET ADDED_FAMILY_PHOTO_ID=? WHERE ID=?", new Object[]{"f1", "a"});
        IDBCursor c = db.querySQL("SELECT URI, ADDED_FAMILY_PHOTO_ID FROM TB_MEDIA", null);
        assertTrue(c.moveToFirst());
        assertEquals("file:/a.jpg", c.getString(0));
        assertEquals("f1", c.getString(1));
        assertFalse(c.moveToNext());
        c.close();
        // The upgrade is also expected to create TB_UPLOAD_TASK, which is checked through
        // sqlite_master.
        assertEquals(1, count(db, "SELECT count(*) FROM sqlite_master WHERE name='TB_UPLOAD_TASK'"));
        db.close();
    }
}
