package com.renbedex.wifiunion.db;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Provide basic database operating APIs.
 */
public class DBManager
{
    /**
     * Created on the first getInstance() call. The members below are per-call scratch state that
     * init() clears at the start of most operations.
     */
    private static     DBManager dbManager;
    private            Field[]   fds;
    private            Object    object;
    private            String    tableName = null;
    private            String[]  columns   = null;

    private DBManager()
    {

    }

    /**
     * Create data table for software automatic.
     * Note:Until the table was called,which table will can be automatic create for first time
     */
    private void creatTable(String tableName)
    {
        // getIncreColumns needs fds filled first; it runs twice here and rebuilds columns each
        // time.
        if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(getIncreColumns()))
        {
            DBBase.getInstance().creatTable(tableName, getIncreColumns());
        }
    }

    private String getIncreColumns()
    {
        // fds[0] gets no column of its own; _id takes its place, and columns holds the remaining
        // names. Example: sorted fields [id, name, size] with size an int give "(_id integer
        // PRIMARY KEY autoincrement, name TEXT, size INTEGER)". fds must hold at least one field,
        // or the array size is negative.
        String sql = "(_id integer PRIMARY KEY autoincrement";
        columns = new String[fds.length - 1];
        for (int i = 1; i < fds.length; i++)
        {
            sql += (", " + fds[i].getName() + " " + DBAssist.checkType(fds[i].getType()));
            columns[i - 1] = fds[i].getName();
        }
        sql += ")";
        return sql;
    }

    public static DBManager getInstance()
    {
        if (dbManager == null)
        {
            dbManager = new DBManager();
        }
        return dbManager;
    }

    private String getTableName()
    {
        // The table name is the simple class name, so same-named classes in different packages
        // share a table.
        tableName = object.getClass().getSimpleName();
        return tableName;
    }

    private void init()
    {
        tableName = null;
        columns = null;
        fds = null;
        object = null;
    }

    /**
     * Begin a transaction.
     * if this method is called,need to call endTransaction() method to reset
     */
    public void beginTransaction()
    {
        DBBase.getInstance().beginTransaction();
    }

    /**
     * Clear resource and cache of table.
     *
     * @param cls reflect for producing entity
     */
    public void clearTable(Class cls)
    {
        init();
        try
        {
            // cls needs an accessible no-arg constructor. If that fails, tableName stays null and
            // null is passed to tableIsExist.
            object = cls.newInstance();
            getTableName();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        if (DBBase.getInstance().tableIsExist(tableName))
        {
            DBBase.getInstance().clearTable(tableName);
        }
    }

    public void clearTable(String table)
    {
        if (DBBase.getInstance().tableIsExist(table))
        {
            DBBase.getInstance().clearTable(table);
        }
    }

    /**
     * Delete table records data.
     * The first field with a non-null value is used as the condition.
     *
     * @param o         entity
     * @param tableName table name
     */
    public synchronized boolean deleteValue(Object o, String tableName)
    {
        boolean isSucceed = false;
        Object value = null;
        String columnName = null;
        init();
        if (o != null)
        {
            // init() has just set object to null, so this check always passes and fds is rebuilt
            // from o's own declared fields, superclass fields excluded.
            if (this.object != o)
            {
                this.object = o;
                fds = DBAssist.sortProperty(this.object.getClass().getDeclaredFields());
            }
            if (DBBase.getInstance().tableIsExist(tableName) && (fds != null && fds.length > 0))
            {
                int i = 0;
                while (true)
                {
                    if (i < fds.length)
                    {
                        // The first field in sorted order with a non-null value becomes the
                        // condition. A null String yields "" and scalars never yield null, so this
                        // is usually the alphabetically first field: with fields age (int) and
                        // name, rows are deleted by age.
                        if (DBAssist.getAttriValue(fds[i], this.object) == null)
                        {
                            i++;
                            continue;
                        }
                        if (fds[i] != null)
                        {
                            value = DBAssist.getAttriValue(fds[i], this.object);
                            columnName = fds[i].getName();
                            break;
                        }
                    }
                    // Reached only when every field gave null.
                    value = null;
                    break;
                }
                if (value != null && columnName != null)
                {
                    DBBase.getInstance().deleteValue(tableName, columnName, value);
                    // True means a condition was found and the delete was issued, not that a row
                    // matched.
                    isSucceed = true;
                }
            }
        }
        return isSucceed;
    }

    /**
     * End a transaction.
     * to call this method must to call <br>beginTransaction() method</br> first.
     */
    public void endTransaction()
    {
        DBBase.getInstance().endTransaction();
    }

    /**
     * Produce the data by the class and table name.
     *
     * @param tableName   the table name
     * @param entityClass the class of entity
     *
     * @return the data what we get from table
     */
    public synchronized ArrayList selectAllByTableName(String tableName, Class entityClass)
    {
        init();
        ArrayList returnVal = null;
        if (DBBase.getInstance().tableIsExist(tableName))
        {
            returnVal = DBBase.getInstance().selectAll(tableName, entityClass);
        }
        return returnVal;
    }

    /**
     * Select records of table, as well as paging.
     *
     * @param tableName  the table name
     * @param cls        the class of entity
     * @param maxResults The maximum number per page
     * @param pageIndex  page number
     *
     * @return the records of the page, or null if the arguments are invalid or the table does not exist
     */
    public synchronized ArrayList selectByPage(String tableName, Class cls, int maxResults, int pageIndex)
    {
        ArrayList returnVal = null;
        init();
        // pageIndex counts from 1 and maxResults must be at least 1; otherwise null is returned
        // without touching the table.
        if (pageIndex >= 1 && maxResults >= 1)
        {
            try
            {
                object = cls.newInstance();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            if (DBBase.getInstance().tableIsExist(tableName))
            {
                returnVal = DBBase.getInstance().selectByPage(tableName, cls, maxResults, pageIndex);
            }
        }
        return returnVal;
    }

    /**
     * Save object to database.
     *
     * @return program put data into database situations, true: succeed, otherwise is fail.
     */
    public synchronized boolean updateValue(String tableName, Object object)
    {
        init();
        String[] colunmNames;
        Object[] colunmValues;
        String[] colunmTypes;
        if (object != null)
        {
            if (this.object != object)
            {
                this.object = object;
                fds = DBAssist.sortProperty(this.object.getClass().getDeclaredFields());
            }
            if (!DBBase.getInstance().tableIsExist(tableName))
            {
                creatTable(tableName);
            }
            ArrayList<String> columnNameList = new ArrayList<String>();
            ArrayList columnValue = new ArrayList();
            ArrayList<String> columnTypes = new ArrayList<String>();
            // This local shadows the member fds and holds the declared fields in reflection order.
            // Only fields annotated with DBColumn are written, under the annotation's column name;
            // _id is left to SQLite's autoincrement.
            Field[] fds = object.getClass().getDeclaredFields();
            for (int i = 0; i < fds.length; i++)
            {
                DBColumn columnAnnotation = fds[i].getAnnotation(DBColumn.class);
                if (columnAnnotation != null && !"_id".equals(columnAnnotation.columnName()))
                {

                    columnNameList.add(columnAnnotation.columnName());
                    columnValue.add(DBAssist.getAttriValue(fds[i], this.object));
                    columnTypes.add(DBAssist.checkType(fds[i].getType()));
                }
            }
            colunmNames = new String[columnNameList.size()];
            colunmValues = new Object[columnNameList.size()];
            colunmTypes = new String[columnNameList.size()];
            for (int j = 0; j < columnNameList.size(); j++)
            {
                colunmNames[j] = columnNameList.get(j);
                colunmValues[j] = columnValue.get(j);
                colunmTypes[j] = columnTypes.get(j);
            }
            if (DBBase.getInstance().onlyInsertValue(tableName, colunmNames, colunmValues, colunmTypes) == -1)
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        // true only when the row was inserted.
        return true;
    }
}
