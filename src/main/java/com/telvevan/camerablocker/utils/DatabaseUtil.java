/*
 * Wraps the application's DataBaseHelper for the white_list_app table: insert a row, change its
 * selection flag, delete or count rows by package name, and read every row as WhiteListAppBean
 * objects through MicroOrm. The single instance and the helper are static, and they are created
 * only when getInstance receives the SimpleCameraDisableApp object.
 */
package com.telvevan.camerablocker.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telvevan.camerablocker.application.SimpleCameraDisableApp;
import com.telvevan.camerablocker.database.DataBaseHelper;
import com.telvevan.camerablocker.model.WhiteListAppBean;

import java.util.ArrayList;
import java.util.List;

import org.chalup.microorm.MicroOrm;

public class DatabaseUtil {

    private static DatabaseUtil dbDatabaseUtil;
    private static DataBaseHelper dataBaseHelper;

    private DatabaseUtil(Context context) {
        dataBaseHelper = ((SimpleCameraDisableApp) context).getDatabaseHelper();
    }

    /**
     * If the instance does not exist yet and any other context is passed, this returns null and
     * creates nothing; once the instance exists, every later call returns it whatever context is
     * passed.
     */
    public static DatabaseUtil getInstance(Context context) {
        if (dbDatabaseUtil == null) {
            if (context instanceof SimpleCameraDisableApp) {
                dbDatabaseUtil = new DatabaseUtil(context);
            }
        }
        return dbDatabaseUtil;
    }

    public DataBaseHelper getDataBaseHelper() {

        return dataBaseHelper;
    }

    /**
     * Removes every row with that package name; errors are only logged, so the caller gets no sign
     * of failure.
     */
    public void deleteWhiteListApp(String aPackageName) {
        try {
            long id = dataBaseHelper.deleteQuery("white_list_app", "package_name = ?", new String[]{aPackageName});
            Logger.e("Upate Row Id:-->" + id);
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
    }

    /**
     * Only the selection column changes, on every row that matches the package name.
     */
    public void updateWhiteListApp(WhiteListAppBean aWhiteListAppBean) {
        try {
            ContentValues conValues = new ContentValues();
            conValues.put("selection", aWhiteListAppBean.getIsSel());
            long id = dataBaseHelper.updateQuery("white_list_app", conValues, "package_name = ?", new String[]{aWhiteListAppBean.getPackageName()});
            Logger.e("Upate Row Id:-->" + id);
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
    }

    /**
     * Returns -1 when an exception is caught, otherwise what insertQuery returns; time is stored
     * as the text of the current epoch milliseconds.
     */
    public long addWhiteListApp(WhiteListAppBean aWhiteListAppBean) {
        long id = -1;

        try {
            ContentValues conValues = new ContentValues();
            conValues.put("app_name", aWhiteListAppBean.getName());
            conValues.put("package_name", aWhiteListAppBean.getPackageName());
            conValues.put("selection", aWhiteListAppBean.getIsSel());
            conValues.put("time", System.currentTimeMillis() + "");

            id = dataBaseHelper.insertQuery("white_list_app", conValues);
            Logger.e("Value Of Insert Result:-" + id);
            return id;
        } catch (
                Exception e) {
            Logger.e(e.getLocalizedMessage());
            return -1;
        }
    }

    public List<WhiteListAppBean> getWhiteAppList() {
        Cursor cursor = dataBaseHelper.execRawSQL("select * from white_list_app");
        // Stays empty, never null, when the table has no rows; the cursor is closed on both paths.
        List<WhiteListAppBean> list = new ArrayList();
        if (cursor.getCount() > 0) {
            MicroOrm microOrm = new MicroOrm();
            list = microOrm.listFromCursor(cursor, WhiteListAppBean.class);
        }
        cursor.close();
        return list;
    }

    public int getEntityDeviceListCount(String packageName) {
        // sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so it
        // is matched as one literal; the result is the number of matching rows, 0 when none.
        String sql = "select * from white_list_app where package_name = " + DatabaseUtils.sqlEscapeString(packageName);
        Cursor cursor = dataBaseHelper.execRawSQL(sql);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
