/*
 * Opens the user.db SQLite database and creates three tables: TB_USER, TB_USER_BASE_INFO and the
 * OAuth info table, whose DDL comes from SQL_CONST. onCreate and onUpgrade share createTables. An
 * upgrade first drops all three tables and then rebuilds them, so a version change loses every
 * stored row.
 */
package com.garteto.camera.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garteto.camera.domain.dao.SQL_CONST;

public class UserDbHelper extends BaseSqlHelper {

    private static final String NAME = "user.db";
    /**
     * Passed to the base helper with the name; onUpgrade ignores both version arguments and
     * rebuilds the whole schema whatever the old version was.
     */
    private static final int VERSION = 1;

    public UserDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        dropTables(db);

        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {

        // TB_USER is keyed by a string ID, and IF NOT EXISTS lets this run on a database that
        // already has the table without raising an error.
        String tb_user =
                "CREATE TABLE IF NOT EXISTS TB_USER("
                        + "ID VARCHAR(255) PRIMARY KEY NOT NULL,"
                        + "TYPE TINYINT,"
                        + "CREATE_TIME INTEGER,"
                        + "DB_NAME VARCHAR(255),"
                        + "SANDBOX_PATH VARCHAR(255),"
                        + "LAST_LOGIN_TIME INTEGER,"
                        + "PROPS TEXT"
                        + ")";
        db.execSQL(tb_user);

        // This table uses its own integer key and links to a user only through the plain USER_ID
        // text column, which has no foreign-key constraint.
        String tb_user_base_info =
                "CREATE TABLE IF NOT EXISTS TB_USER_BASE_INFO("
                        + "ID INTEGER PRIMARY KEY NOT NULL,"
                        + "USER_ID VARCHAR(255),"
                        + "FIRST_NAME VARCHAR(255),"
                        + "LAST_NAME VARCHAR(255),"
                        + "EMAIL VARCHAR(255),"
                        + "PHONE VARCHAR(255),"
                        + "THIRDPART_ID VARCHAR(255),"
                        + "UINFO_OPER_ID VARCHAR(255),"
                        + "UINFO_TOTAL_STORAGE INTEGER,"
                        + "UINFO_USED_STORAGE INTEGER,"
                        + "UINFO_OPER_SEX INTEGER,"
                        + "UINFO_BIRTHDAY VARCHAR(255),"
                        + "UINFO_OPER_ICON VARCHAR(255),"
                        + "UINFO_NICKNAME VARCHAR(255),"
                        + "UINFO_OPER_PASSWD VARCHAR(255),"
                        + "UINFO_SAFETY_ENHANCE VARCHAR(10),"
                        + "UINFO_CAN_AWARD VARCHAR(10),"
                        + "UINFO_INVITE_CODE VARCHAR(255),"
                        + "PROPS TEXT"
                        + ")";
        db.execSQL(tb_user_base_info);

        db.execSQL(SQL_CONST.CREATE_TB_USER_OAUTH_INFO);
    }

    private void dropTables(SQLiteDatabase db) {
        // Each drop uses IF EXISTS, so an upgrade still succeeds when a table is missing; these
        // names must stay in step with the tables created above.
        db.execSQL("DROP TABLE IF EXISTS TB_USER");
        db.execSQL("DROP TABLE IF EXISTS TB_USER_BASE_INFO");

        db.execSQL("DROP TABLE IF EXISTS TB_USER_OAUTH_INFO");
    }
}
