package com.zalratra.yellibbaselibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The YELUtilsSQLite takes care of SQLite library using the simplest way possible.
 * It generates the database in SQLite format from table definitions and maps class fields
 * to and from database rows
 */
public class YELUtilsSQLite extends SQLiteOpenHelper {

  String mDatabaseName;
  int mVersion;
  Context mContext;
  ArrayList<Table> mTables;
  OnUpgradeResponse mOnUpgradeResponse;
  SQLiteDatabase mSQLiteDatabase;
  String mCreateStatement;

  /**
   * Constructor with initialization from Context, Database name, create statement, version and Upgrade listener
   */
  public YELUtilsSQLite(Context context, String databaseName, String createStatement, int version, OnUpgradeResponse listener) {
    super(context, databaseName, null, version);
    mContext = context;
    mDatabaseName = databaseName;
    mVersion = version;
    mTables = null;
    mOnUpgradeResponse = listener;
    mCreateStatement = createStatement;
    // Opening the database in the constructor runs onCreate or onUpgrade right away, so the tables
    // and listener must already be set by then.
    mSQLiteDatabase = getWritableDatabase();
  }

  /**
   * Constructor with initialization from Context, Database name, arrays of tables, version and Upgrade listener
   */
  public YELUtilsSQLite(Context context, String databaseName, ArrayList<Table> tables, int version, OnUpgradeResponse listener) {
    super(context, databaseName, null, version);
    mContext = context;
    mDatabaseName = databaseName;
    mVersion = version;
    mTables = tables;
    mOnUpgradeResponse = listener;
    mCreateStatement = "";
    // An empty create statement is only reached when the table list is null, and then execSQL
    // would be given an empty string.
    mSQLiteDatabase = getWritableDatabase();
  }

  /**
   * Basic CRUD messages field type enumerator
   */
  public enum FieldType {
    CHAR, TEXT, NUMERIC, INTEGER, TINYINT, SMALLINT,
    BIGINT, REAL, BLOB, DATETIME, DATE, BOOLEAN }

  /**
   * Basic CRUD messages response/listener interface for onUpgrade
   */
  public interface OnUpgradeResponse {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
  }

  /**
   * Basic CRUD messages field property class
   */
  public static class FieldProperty {
    public boolean mIsNull;
    public boolean mIsAutoIncrement;
    public boolean mIsPrimaryKey;

    /**
     * Constructor of YELUtilsSQLite field property class
     * @param isNull - if True null is allowed, if False null is not allowed
     * @param isAutoIncrement - if True the integer primary value will autoincrement during the creation of the database
     * @param isPrimaryKey - if True the field is PRIMARY KEY of table
     */
    public FieldProperty(boolean isNull, boolean isAutoIncrement, boolean isPrimaryKey ) {
      mIsNull          = isNull;
      mIsAutoIncrement = isAutoIncrement;
      mIsPrimaryKey    = isPrimaryKey;
    }

    /**
     * Constructor of YELUtilsSQLite field property class with all properties set to false
     */
    public FieldProperty( ) {
      mIsNull = false;
      mIsAutoIncrement = false;
      mIsPrimaryKey = false;
    }
  }

  /**
   * Basic CRUD messages field class describe the one field in the table
   */
  public static class Field {
    String mFieldName;
    FieldType mFieldType;
    int mFieldSize;
    FieldProperty mFieldProperty;

    /**
     * Constructor of YELUtilsSQLite field class with includes field type, field name and property
     * @param name - field name
     * @param type - field type
     * @param property - FieldProperty class of this field
     */
    public Field(String name, FieldType type, FieldProperty property) {
      mFieldName = name;
      mFieldType = type;
      mFieldSize = 0;
      mFieldProperty = property;
    }

    /**
     * Constructor of YELUtilsSQLite field class with includes field type, field name, size of char
     * and property
     *
     * @param name - field name
     * @param type - field type
     * @param size - field size
     * @param property - FieldProperty class of this field
     */
    public Field(String name, FieldType type, int size, FieldProperty property) {
      mFieldName = name;
      mFieldType = type;
      mFieldSize = size;
      mFieldProperty = property;
    }

    /**
     * Function for acquiring the string representation of field type from enumerator
     */
    public String getFieldType()
    {
      // Any type not listed, which also covers a null type, ends up as STRING.
      String name = "STRING";
      switch (mFieldType)
      {
        case INTEGER:
        {
          name = "INTEGER";
          break;
        }
        case TINYINT:
        {
          name = "TINYINT";
          break;
        }
        case SMALLINT:
        {
          name = "SMALLINT";
          break;
        }
        case BIGINT:
        {
          name = "BIGINT";
          break;
        }
        case CHAR:
        {
          name = "CHAR";
          break;
        }
        case TEXT:
        {
          name = "TEXT";
          break;
        }
        case NUMERIC:
        {
          name = "NUMERIC";
          break;
        }
        case REAL:
        {
          name = "REAL";
          break;
        }
        case BLOB:
        {
          name = "BLOB";
          break;
        }
        case DATETIME:
        {
          name = "DATETIME";
          break;
        }
        case DATE:
        {
          name = "DATE";
          break;
        }
        case BOOLEAN:
        {
          name = "BOOLEAN";
          break;
        }
        default:
        {
          name = "STRING";
          break;
        }
      }
      return name;
    }

    /**
     * These accessors assume the field was built with a FieldProperty that is not null.
     */
    public boolean isNull() { return mFieldProperty.mIsNull; }
    public boolean isAutoIncrement() { return mFieldProperty.mIsAutoIncrement; }
    public boolean isPrimaryKey() { return mFieldProperty.mIsPrimaryKey; }
  }

  /**
   * Basic CRUD messages table class describe the table in database
   */
  public static class Table {
    public String mTableName;
    public ArrayList<Field> mFields = new ArrayList<Field>();

    /**
     * Constructor of YELUtilsSQLite table class with the table name
     */
    public Table(String tableName) {
      mTableName = tableName;
    }

    public void setFields(ArrayList<Field> fields) { mFields = fields; }
    public void add(Field field) {  mFields.add(field); }
    public Field get(int index) { return mFields.get(index); }
    public void remove(int index) { mFields.remove(index); }
    public int size() { return mFields.size(); }

    public String getTableName() { return mTableName; }
    public void setTableName(String tableName) { this.mTableName = tableName; }
  }

  /**
   * Callback received when the database is created; creates the defined tables.
   */
  public void onCreate(SQLiteDatabase db) {
    // onCreate runs inside getWritableDatabase before the constructor stores its result, so the
    // database is kept here too for calls made during creation or upgrade.
    mSQLiteDatabase = db;

    if(mTables != null) {
      for (int tableIndex = 0; tableIndex < mTables.size(); tableIndex++) {
        try {
          // A table that fails to create is logged and the error thrown on, so onCreate fails and
          // the database version is not committed.
          db.execSQL(GenerateCreateTable(tableIndex));
          Log.d("SFUtilsSQLite", "DB table created:" + mTables.get(tableIndex).getTableName());
        } catch (SQLiteException e) {
          Log.e(e.getClass().getName().toString(), e.getMessage().toString());
          throw e;
        }
      }
    }
    else
    {
      // When no table list is given, the single create statement is executed as it is; an
      // SQLiteException raised here is not caught.
      db.execSQL(mCreateStatement);
    }
  }

  /**
   * Callback received when the database is upgraded from old to new version.
   */
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    // Upgrading reruns creation, which uses CREATE TABLE IF NOT EXISTS: new tables are added, but
    // existing tables keep their old columns. The listener runs after that, so schema changes to
    // existing tables have to happen there.
    onCreate(db);
    if(mOnUpgradeResponse != null) {
      mOnUpgradeResponse.onUpgrade(db, oldVersion, newVersion);
    }
  }

  /**
   * Adds a field with the given name, type and property to the table at the given index
   */
  private void AddField(int indexTable, String fieldName, FieldType fieldTypa, FieldProperty fieldProperty) {
    mTables.get(indexTable).add(new Field(fieldName, fieldTypa, fieldProperty));
  }

  /**
   * Adds a field with the given name, type, size and property to the table at the given index
   */
  private void AddField(int indexTable, String fieldName, FieldType fieldTypa, int fieldSize, FieldProperty fieldProperty) {
    mTables.get(indexTable).add(new Field(fieldName, fieldTypa, fieldSize, fieldProperty));
  }

  /**
   * Function expects the Date and returns the string in the format suitable to be
   * inserted into sqlite
   */
  public static String DateToSQLiteDateString(Date date) {
    // The time part is the literal text 00:00:00, so only the date of the value is kept.
    SimpleDateFormat strFormate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    return strFormate.format(date);
  }

  /**
   * Function expects the Date and returns the string in the format suitable to be
   * inserted into sqlite
   */
  public static String DateToSQLiteDateTimeString(Date date) {
    SimpleDateFormat strFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return strFormate.format(date);
  }

  /**
   * Function expects the SQLite Date String and returns the Date in the format suitable to be
   * inserted into class objects
   */
  public static Date SQLiteDateTimeToDate(String sqliteDateString) {
    SimpleDateFormat strFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = null;
    try {
      // Parsing uses the default time zone and locale, the same ones used by
      // DateToSQLiteDateTimeString when writing.
      date = strFormate.parse(sqliteDateString);
    } catch (ParseException e) {
      // Just set the current date in case of parse error
      date = new Date();
    }

    return date;
  }

  /**
   * Function expects the the table name and removes it from sqlite database
   */
  public void DropTable(String tableName) {
    try {

      String sql = "DROP TABLE IF EXISTS " + tableName;
      // Before the database is opened nothing is dropped, but the drop is still logged.
      if(mSQLiteDatabase!= null) {
        mSQLiteDatabase.execSQL(sql);
      }
      Log.d("SFUtilsSQLite", "DB table dropped:" + tableName);
    } catch (SQLiteException e) {
      Log.e(e.getClass().getName().toString(), e.getMessage().toString());
    }
  }

  /**
   * Function expects the sqlitedatabae object and the table name looks for table in the
   * database and returns true if table excists
   */
  public boolean isTableExisting(SQLiteDatabase sqliteDb, String tableName) {
    try{
      // sqlite_master also lists indexes and triggers by tbl_name, so any entry tied to that table
      // name counts as existing.
      Cursor cursor = sqliteDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { String.valueOf(tableName) });
      if(cursor!=null) {
        if(cursor.getCount() > 0) {
          cursor.close();
          return true;
        }
        cursor.close();
      }
    }
    catch(SQLiteException e){
      Log.e(e.getClass().getName().toString(), e.getMessage().toString());
    }
    return false;
  }

  /**
   * Here is the separation of Create Table statement generation where the Table definitions are in
   * use when the database is created
   */
  private String GenerateCreateTable(int tableCount)
  {
    // Table and column names are joined into the SQL as they are, so they must be valid
    // identifiers.
    String fields = "CREATE TABLE IF NOT EXISTS " + mTables.get(tableCount).getTableName() + " (";

    for (int fieldCount = 0; fieldCount < mTables.get(tableCount).size(); fieldCount++) {
      String name  = mTables.get(tableCount).get(fieldCount).mFieldName;
      String type  = mTables.get(tableCount).get(fieldCount).getFieldType();
      int length   = mTables.get(tableCount).get(fieldCount).mFieldSize;

      FieldProperty fieldProperty = mTables.get(tableCount).get(fieldCount).mFieldProperty;
      boolean isPrimaryKey = mTables.get(tableCount).get(fieldCount).isPrimaryKey();

      String s_isPrimaryKey = "";
      String s_isNull       = "";
      String s_autoIncrement= "";
      String s_length       = "";

      if(isPrimaryKey == true) {
        s_isPrimaryKey = " PRIMARY KEY ";
      }

      // A primary key field always gets NOT NULL, whatever its FieldProperty says; any other
      // field gets it when its isNull flag is false.
      if (mTables.get(tableCount).get(fieldCount).isPrimaryKey() == true || !mTables.get(tableCount).get(fieldCount).isNull()) {
        s_isNull = " NOT NULL ";
      }

      if (mTables.get(tableCount).get(fieldCount).isPrimaryKey() == true && mTables.get(tableCount).get(fieldCount).isAutoIncrement()) {
        // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so only such a key may
        // ask for it.
        s_autoIncrement = " autoincrement ";
      }

      if (length > 0)
      {
        s_length = " " + String.valueOf(length) + " ";
      }

      // CHAR with a size gives CHAR(n), for example size 20 gives " CHAR(20) "; without a size it
      // falls back to TEXT.
      if (mTables.get(tableCount).get(fieldCount).mFieldType == FieldType.CHAR) {

        if (length > 0) {
          type = String.format(" CHAR(%s) ", length);
        } else {
          type = " TEXT ";
        }
      }

      fields += name + " " + type + "" + s_isNull + "" + s_isPrimaryKey + "" + s_autoIncrement + ", ";
    }

    // Drops the trailing ", " left by the loop. For example "CREATE TABLE IF NOT EXISTS t (id
    // INTEGER, " becomes "... (id INTEGER);". A table with no fields would instead cut off the
    // "(".
    fields = fields.trim().substring(0, fields.trim().length() - 1) + ");";
    return fields;
  }


  public static ContentValues constructContentValues(final Class<? extends Object> tClass, final Object object) {
    final ContentValues values = new ContentValues();
    java.lang.reflect.Field[] fields = tClass.getDeclaredFields();
    for (java.lang.reflect.Field f : fields) {
      try {
        // f.get fails with IllegalAccessException on private fields unless setAccessible is
        // called, and that exception only skips the one field, so the rest of the object is still
        // mapped.
        Object o = f.get(object);
        final String typeName = f.getType().toString();
        // Static and transient fields are not stored
        if( isStoredField(f) ) {
          // The type name comes from Class.toString(), for example "class java.lang.String" or
          // "int", so boxed types are matched with contains and primitives with equals.
          if (typeName.contains(String.class.getName())) {
            values.put(f.getName(), (String) o);
          } else if (typeName.equals(double.class.getName()) || typeName.contains(Double.class.getName())) {
            values.put(f.getName(), (Double) o);
          } else if (typeName.equals(int.class.getName()) || typeName.contains(Integer.class.getName())) {
            values.put(f.getName(), (Integer) o);
          } else if (typeName.equals(boolean.class.getName()) || typeName.contains(Boolean.class.getName())) {
            values.put(f.getName(), (Boolean) o);
          } else if (typeName.equals(long.class.getName()) || typeName.contains(Long.class.getName())) {
            values.put(f.getName(), (Long) o);
          } else if (typeName.equals(float.class.getName()) || typeName.contains(Float.class.getName())) {
            values.put(f.getName(), (Float) o);
          } else if (typeName.equals(Date.class.getName()) || typeName.contains(Date.class.getName())) {
            values.put(f.getName(), (o == null) ? null : DateToSQLiteDateTimeString((Date) o));
          }
        }
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

    return values;
  }



  public static Object processResult(final Class<? extends Object> tClass, final Cursor cursor, final String [] columns){
    Object object = null;
    try {
      // newInstance needs an accessible no-argument constructor; without one the whole result is
      // null, not a partly filled object.
      object = tClass.newInstance();

      for (String column : columns) {
        try {
          // getField only finds public fields, while createProjection lists every declared field
          // but static and transient ones, so a non-public column raises NoSuchFieldException;
          // that column is logged and skipped, and the other columns are still read.
          java.lang.reflect.Field field = tClass.getField(column);
          final String typeName = field.getType().toString();
          final int columnIndex = cursor.getColumnIndex(column);
          // getColumnIndex returns -1 when the cursor has no such column; the field then keeps the
          // value set by the constructor.
          if(columnIndex >= 0) {
            if (typeName.contains(String.class.getName())) {
              field.set(object, cursor.getString(columnIndex));
            } else if (typeName.equals(double.class.getName()) || typeName.contains(Double.class.getName())) {
              field.set(object, cursor.getDouble(columnIndex));
            } else if (typeName.equals(int.class.getName()) || typeName.contains(Integer.class.getName())) {
              field.set(object, cursor.getInt(columnIndex));
            } else if (typeName.equals(boolean.class.getName()) || typeName.contains(Boolean.class.getName())) {
              // Booleans are read back as true only when the stored integer is exactly 1; any
              // other value, 0 included, gives false.
              field.set(object, (cursor.getInt(columnIndex) == 1));
            } else if (typeName.equals(long.class.getName()) || typeName.contains(Long.class.getName())) {
              field.set(object, cursor.getLong(columnIndex));
            } else if (typeName.equals(float.class.getName()) || typeName.contains(Float.class.getName())) {
              field.set(object, cursor.getFloat(columnIndex));
            } else if (typeName.equals(Date.class.getName()) || typeName.contains(Date.class.getName())) {
              String sDate = cursor.getString(columnIndex);
              if (sDate != null) {
                field.set(object, SQLiteDateTimeToDate(sDate));
              } else {
                field.set(object, new Date());
              }
            }
          }
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        }
      }
      return object;
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Static and transient fields are no columns, for the projection and the content values alike
   */
  private static boolean isStoredField(final java.lang.reflect.Field f) {
    return (f.getModifiers() & (java.lang.reflect.Modifier.STATIC | java.lang.reflect.Modifier.TRANSIENT)) == 0;
  }

  /**
   * Creates the projection of the class from the names of its declared fields
   */
  public static String [] createProjection(final Class <? extends Object> tClass) {
    // Every declared field becomes a column except static and transient ones, which
    // constructContentValues leaves out too.
    String [] columns = new String[tClass.getDeclaredFields().length];

    int count = 0;
    java.lang.reflect.Field[] fields = tClass.getDeclaredFields();
    for (java.lang.reflect.Field f : fields) {
      if( isStoredField(f) ) {
        columns[count++] = f.getName().toString();
      }
    }

    return java.util.Arrays.copyOf(columns, count);
  }

}
