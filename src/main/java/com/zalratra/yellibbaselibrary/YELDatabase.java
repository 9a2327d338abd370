/*
 * Manages an SQLite database whose tables are declared in code and are created or extended on
 * demand, not through the helper's own version callbacks. Callers build TableColumns lists and
 * register each table with AddTable, then call CheckForUpdates. It compares each table's Version
 * with the number stored through YELTools under table_<name>_ver and routes each table to
 * CreateTable or UpdateTable, both of which store the new version after their SQL runs. execSQL
 * and CreateMap with MapValues turn query results into lists of column-name maps.
 */
package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YELDatabase extends SQLiteOpenHelper 
{
	/**
	 * Holds one table's name, column list and schema version, and the outer class reads
	 * tableColumns and Version directly.
	 */
	public class Table
	{
		private String tableName;
		private ArrayList<TableColumns> tableColumns;
		private int Version;
		
		public Table(String pTableName, ArrayList<TableColumns> pTableColumns, int pVersion)
		{
			tableName = pTableName;
			tableColumns = pTableColumns;
			Version = pVersion;
		}
		
		public String TableName()
		{
			return tableName;
		}
	}
	
	/**
	 * Size is used only by CreateTable when above zero, and so is primary. As a non-static inner
	 * class it is built through an instance, e.g. db.new TableColumns("id", TableColumns.INTEGER,
	 * true).
	 */
	public class TableColumns
	{
		/**
		 * These are SQL type names written verbatim into the SQL, and any other string is passed
		 * through the same way.
		 */
		public static final String STRING = "VARCHAR";
		public static final String INTEGER = "INTEGER";
		public static final String FLOAT = "FLOAT";
		public static final String BOOLEAN = "BOOLEAN";
		public static final String TEXT = "TEXT";
		public static final String DATETIME = "DATETIME";
		private String ColName;
		private String DataType;
		private boolean primary;
		private int Size;
		
		// CONSTRUCTOR
		public TableColumns(String pColName, String pDataType, int pLength)
		{
			ColName = pColName;
			DataType = pDataType;
			Size = pLength;
			primary = false;
		}
		
		//CONSTRUCTOR
		public TableColumns(String pColName, String pDataType)
		{
			ColName = pColName;
			DataType = pDataType;
			Size = 0;
			primary = false;
		}
		
		//CONSTRUCTOR
		public TableColumns(String pColName, String pDataType, boolean pPrimary)
		{
			ColName = pColName;
			DataType = pDataType;
			Size = 0;
			primary = pPrimary;
		}
    }
	
	//----------------------------------------------------------------------------
	private Context context;
	private ArrayList<Table> Tables = new  ArrayList<Table>();
	private int DatabaseVersion;
	private String DatabaseName;
	private YELDatabase This;
	//----------------------------------------------------------------------------
	
	
	public YELDatabase(Context context, String pDatabaseName) 
	{   
		// onUpgrade is empty, so this helper version changes no tables; per-table versions drive
		// that.
		super(context, pDatabaseName, null, 1);
		this.context=context;
		This = this;
		DatabaseName = pDatabaseName;
	}
	
	public YELDatabase(Context context, String pDatabaseName, int pVersion) 
	{   
		super(context, pDatabaseName, null, pVersion);
		this.context=context;
		This = this;
		DatabaseName = pDatabaseName;
	}
	
	//---------------------------------------------------------------------------
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
	}
	//---------------------------------------------------------------------------
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
	//---------------------------------------------------------------------------
	
	private void CreateTable(Table pTable)
	{
		 // Creates the table only when sqlite_master lists none of that name. If the table already
		 // exists, nothing runs and no version is stored, so CheckForUpdates tries again on its
		 // next call.
		 SQLiteDatabase sqdb = This.getWritableDatabase();
		 
		 Cursor cursor = sqdb.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + pTable.TableName() + "'", null);
		 boolean tableExists = false;
		    if (cursor.moveToFirst())
		    {
		        if (cursor.getInt(0) > 0) 
		        	tableExists = true;
		    }
		 
		 cursor.close();
		 
		if (!tableExists)
		{       	
	        String sql = "CREATE TABLE " + pTable.TableName();
	        sql += "( ";
	        
	        for(int i = 0; i<pTable.tableColumns.size(); i++)
	        {
	        	String ColName = pTable.tableColumns.get(i).ColName;
	        	String DataType = pTable.tableColumns.get(i).DataType;
	        	// A size of 0 leaves the length out; a positive size is placed after the type in
	        	// parentheses, e.g. "name VARCHAR (50)".
	        	String Size = (pTable.tableColumns.get(i).Size>0)?"(" + pTable.tableColumns.get(i).Size + ")":"";
	        	// For example, a primary INTEGER column "id" yields "id INTEGER  primary key".
	        	String Primary = (pTable.tableColumns.get(i).primary)?"primary key":"";
	        	
	        	String col = Size + " " + Primary;
	        	
	        	// The last column gets no trailing comma, e.g. "CREATE TABLE t( id INTEGER
	        	// primary key, name VARCHAR (50) ) ".
	        	sql += ColName + " " + DataType + " " + col + ((i==pTable.tableColumns.size()-1)?"":", ");
	        }
	        
	        sql += ") ";			        

	        YELTools sft = new YELTools(context);
	        try
	        {
		        sqdb.execSQL(sql);
		        // The version is stored only after CREATE TABLE succeeds; a rethrown SQLException
		        // leaves the key empty, so the create is retried.
		        sft.SetSettings("table_" + pTable.TableName() + "_ver", String.valueOf(pTable.Version));
		        sqdb.close();
	        }
	        catch(SQLException e)
	        {
	        	throw e;
	        }
		}
	}
	
	/**
	 * Adds each declared column the existing table lacks and never drops or alters present ones. A
	 * missing table means nothing happens and no version is stored.
	 */
	private void UpdateTable(Table pTable)
	{
		 SQLiteDatabase sqdb = This.getWritableDatabase();
		 Cursor cursor = sqdb.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + pTable.TableName() + "'", null);
		 boolean tableExists = false;
		    if (cursor.moveToFirst())
		    {
		        if (cursor.getInt(0) > 0) 
		        	tableExists = true;
		    }
		 
		 cursor.close();
		 
		if (tableExists)
		{   	
	        // For example, with stored columns id and name and a declared list of id, name and
	        // age, only age is added.
	        for(int i = 0; i<pTable.tableColumns.size(); i++)
	        {
	        	String ColName = pTable.tableColumns.get(i).ColName;
	        	String DataType = pTable.tableColumns.get(i).DataType;
	        	
	        	boolean FieldExists = false;
	        	
	        	try
	        	{
		        	// LIMIT 0 returns no rows but still gives the column names, which is all the
		        	// existence check needs. The query is rerun for each column and its cursor closed.
		        	Cursor c  = sqdb.rawQuery("SELECT * FROM " + pTable.TableName() + " LIMIT 0", null);

		            
		           if (c.getColumnIndex(ColName) != -1) FieldExists = true;
		           else FieldExists = false;
		           c.close();
	        	}
	        	catch(Exception ex)
	        	{
	        		// This return skips the version save, so the next CheckForUpdates retries.
	        		Toast.makeText(context, "Unable to create table " + pTable.TableName(), Toast.LENGTH_LONG).show();
	        		return;
	        	}
	        	
	        	if (!FieldExists)
	        	{
	        	
		        	String Size = (pTable.tableColumns.get(i).Size>0)?String.valueOf(pTable.tableColumns.get(i).Size):"";
		        	boolean Primary = (pTable.tableColumns.get(i).primary)?true:false;
		        	
		        	// The added column carries only its name and type, e.g. "ALTER TABLE t ADD
		        	// COLUMN age INTEGER ".
		        	String sql = "ALTER TABLE " + pTable.TableName() + " ADD COLUMN " + ColName + " " + DataType + " ";
				        
			        try
			        {
				        sqdb.execSQL(sql);
			        }
			        catch(SQLException e)
			        {
			        	throw e;
			        }
			        
	        	}
	        }
	        
	        YELTools sft = new YELTools(context);
	        // This line is reached only after every missing column was added, so a rethrown
	        // SQLException leaves the old version stored.
	        sft.SetSettings("table_" + pTable.TableName() + "_ver", String.valueOf(pTable.Version));
			sqdb.close();
		}
	}
	public void DropTable(Table pTable)
	{
		 YELTools sft = new YELTools(context);
		 // Drops the table and clears the stored version, so the next CheckForUpdates creates the
		 // table again.
		 This.getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + pTable.TableName());
		 sft.SetSettings("table_" + pTable.TableName() + "_ver", "");
	}
	
	/**
	 * An empty stored version means create, and a stored version below Version means update. For
	 * example, stored "1" with Version 2 runs UpdateTable, while stored "2" with Version 2 does
	 * nothing. A non-integer stored value makes parseInt throw NumberFormatException.
	 */
	public void CheckForUpdates()
	{
		
		YELTools sft = new YELTools(context);
		
		for(int i = 0; i<Tables.size(); i++)
		{
			String key = "table_" + Tables.get(i).TableName() + "_ver";
			
			String val = sft.GetSettings(key);
			if (val.isEmpty())
			{
				CreateTable(Tables.get(i));
			}
			else
			{
				int v = Integer.parseInt(val);
				
				if (Tables.get(i).Version > v)
				{
					UpdateTable(Tables.get(i));
				}
			}
			
		}//for
	}
	
	/**
	 * Only registers the table in memory, and no SQL runs until CheckForUpdates; registering a
	 * name twice keeps both entries.
	 */
	public void AddTable(String pTableName, ArrayList<TableColumns> pTableColumns, int pVersion)
	{
		Tables.add(new Table(pTableName, pTableColumns, pVersion));
	}
	
	/**
	 * The caller owns and closes the returned cursor, and gets null instead when rawQuery throws
	 * SQLException.
	 */
	public Cursor execSQL(String SQL)
	{
		try
		{
			SQLiteDatabase sqdb = This.getReadableDatabase();
			return sqdb.rawQuery(SQL, null);
			
		}
		catch(SQLException e)
		{
			return null;
		}
	}
	
	public SQLiteDatabase GetDatabase(boolean ReadOnly)
	{
		if (ReadOnly)
		return This.getReadableDatabase();
		else return This.getWritableDatabase();
	}

	//---------------------------------------------------
	public Map<String, Object> MapValues(Cursor cursor)
	{
		// Copies the cursor's current row, so the cursor must sit on a row; two columns with the
		// same name keep only the later value.
		Map<String, Object> values = new HashMap<>();

		int colCount = cursor.getColumnCount();

		for(int i = 0; i<colCount; i++)
		{
			int colType = cursor.getType(i);

			switch (colType)
			{
				case Cursor.FIELD_TYPE_INTEGER:
					// Read as long, so values outside the int range keep their high bits.
					values.put(cursor.getColumnName(i).toString(), cursor.getLong(i));
					break;
				case Cursor.FIELD_TYPE_STRING:
					values.put(cursor.getColumnName(i).toString(), cursor.getString(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					values.put(cursor.getColumnName(i).toString(), cursor.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_BLOB:
					// BLOB columns are read as byte arrays.
					values.put(cursor.getColumnName(i).toString(), cursor.getBlob(i));
					break;
				// FIELD_TYPE_NULL and any other type land here and are read with getString.
				default:
					values.put(cursor.getColumnName(i).toString(), cursor.getString(i));
			}
		}

		return values;
	}
	//-------------------------------------------------------
	public List<Map> CreateMap(Cursor cursor)
	{
		// One map per row from the first; the cursor is left past its last row and is not closed
		// here.
		List<Map> result = new ArrayList<>();
		try
		{
			// An empty cursor gives an empty list. On an error a toast is shown and the error is
			// thrown on, so no partial list is returned as if complete.
			if (cursor.moveToFirst())
			{
				do
				{
					result.add(MapValues(cursor));
				}while(cursor.moveToNext());
			}
		}
		catch(Exception e)
		{
			Toast.makeText(context, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
			throw e;
		}

		return result;
	}
}
