/*
 * Tests the storage helpers on the test application's context: YELTools settings, YELDatabase
 * tables that carry a version, and YELUtilsSQLite tables described by Field lists, which map Row
 * objects to rows and back. The db helper declares the scores table and runs CheckForUpdates; the
 * version stored under table_scores_ver decides whether a new declaration changes the table. rows
 * reads every row into maps.
 */
package com.zalratra.yellibbaselibrary;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalratra.yellibbaselibrary.YELUtilsSQLite.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
  Context ctx = RuntimeEnvironment.getApplication();

  YELDatabase db(int version, String... cols) {
    // Each call opens the same game.db, so within a test every call builds on the table the
    // previous call left.
    YELDatabase db = new YELDatabase(ctx, "game.db");
    ArrayList<YELDatabase.TableColumns> c = new ArrayList<>();
    c.add(db.new TableColumns("id", YELDatabase.TableColumns.INTEGER, true));
    c.add(db.new TableColumns("name", YELDatabase.TableColumns.STRING, 20));
    // Each extra name becomes a FLOAT column, which is how version 2 adds score.
    for (String n : cols) c.add(db.new TableColumns(n, YELDatabase.TableColumns.FLOAT));
    db.AddTable("scores", c, version);
    db.CheckForUpdates();
    return db;
  }

  List<Map> rows(YELDatabase db) {
    Cursor c = db.execSQL("SELECT * FROM scores");
    List<Map> r = db.CreateMap(c);
    c.close();
    return r;
  }

  @Test public void settings() {
    new YELTools(ctx).SetSettings("player", "Ann");
    assertEquals("Ann", new YELTools(ctx).GetSettings("player"));
    assertEquals("", new YELTools(ctx).GetSettings("none"));
  }

  @Test public void database() {
    YELTools tools = new YELTools(ctx);
    tools.SetSettings("player", "Ann");
    YELDatabase db = db(1);
    // Only name is given; id comes back as 1, assigned by the database.
    db.GetDatabase(false).execSQL("INSERT INTO scores(name) VALUES(?)", new Object[] {tools.GetSettings("player")});
    assertEquals("1", tools.GetSettings("table_scores_ver"));
    assertEquals(List.of(Map.of("id", 1L, "name", "Ann")), rows(db));
    db = db(2, "score");
    assertEquals("2", tools.GetSettings("table_scores_ver"));
    db.GetDatabase(false).execSQL("UPDATE scores SET score=?", new Object[] {2.5});
    // get(0) needs a row, so the row from version 1 outlives the bump to version 2.
    assertEquals(2.5, rows(db).get(0).get("score"));
    // Invalid SQL gives null from execSQL rather than an exception.
    assertNull(db.execSQL("SELEC x"));
    db.DropTable(db.new Table("scores", null, 2));
    // Dropping the table also clears its stored version, so the next db call recreates it empty.
    assertEquals("", tools.GetSettings("table_scores_ver"));
    db = db(2, "score");
    assertEquals("2", tools.GetSettings("table_scores_ver"));
    assertTrue(rows(db).isEmpty());
  }

  @Test public void versionAndBlob() {
    db(2);
    YELDatabase db = db(2, "late");
    // Same version with a new column brings no change, so the query on late fails and gives null.
    assertNull(db.execSQL("SELECT late FROM scores"));
    // 2^40 = 1099511627776 needs more than 32 bits, and the name column is given bytes.
    db.GetDatabase(false).execSQL("INSERT INTO scores(id, name) VALUES(?, ?)", new Object[] {1L << 40, new byte[] {65}});
    // CreateMap returns a value of the type stored, here byte[], whatever type the column was
    // declared with.
    assertArrayEquals(new byte[] {65}, (byte[]) rows(db).get(0).get("name"));
    assertEquals(1L << 40, rows(db).get(0).get("id"));
  }

  /**
   * Public fields mirror the table's columns. The query on its projection works only if
   * createProjection leaves out the static KIND and the transient seen, as the table has no such
   * columns.
   */
  public static class Row {
    public int id;
    public String name;
    public double score;
    public boolean ok;
    public long big;
    public Date day;
    public Integer n;
    public static final String KIND = "row";
    public transient int seen;
  }

  ArrayList<Table> tables(String... names) {
    ArrayList<Table> ts = new ArrayList<>();
    for (String name : names) {
      Table t = new Table(name);
      t.add(new Field("id", FieldType.INTEGER, new FieldProperty(false, true, true)));
      t.add(new Field("name", FieldType.CHAR, 20, new FieldProperty()));
      t.add(new Field("score", FieldType.REAL, new FieldProperty()));
      t.add(new Field("ok", FieldType.BOOLEAN, new FieldProperty()));
      t.add(new Field("big", FieldType.BIGINT, new FieldProperty()));
      t.add(new Field("day", FieldType.DATETIME, new FieldProperty()));
      t.add(new Field("n", FieldType.INTEGER, new FieldProperty()));
      ts.add(t);
    }
    return ts;
  }

  @Test public void utilsSQLite() throws Exception {
    YELUtilsSQLite u = new YELUtilsSQLite(ctx, "u.db", tables("rows"), 1, null);
    Row r = new Row();
    r.name = "Ann"; r.score = 2.5; r.ok = true; r.big = 1L << 40; r.n = 7;
    // The date is parsed from the SQLite text form and must come back unchanged.
    r.day = YELUtilsSQLite.SQLiteDateTimeToDate("2020-01-02 03:04:05");
    u.getWritableDatabase().insert("rows", null, YELUtilsSQLite.constructContentValues(Row.class, r));
    String[] p = YELUtilsSQLite.createProjection(Row.class);
    Cursor c = u.getReadableDatabase().query("rows", p, null, null, null, null, null);
    assertTrue(c.moveToFirst());
    Row back = (Row) YELUtilsSQLite.processResult(Row.class, c, p);
    c.close();
    assertEquals("Ann 2.5 true 1099511627776 7", back.name + " " + back.score + " " + back.ok + " " + back.big + " " + back.n);
    assertEquals("2020-01-02 03:04:05", YELUtilsSQLite.DateToSQLiteDateTimeString(back.day));
    // The date-only form keeps the day and sets the time to midnight.
    assertEquals("2020-01-02 00:00:00", YELUtilsSQLite.DateToSQLiteDateString(back.day));
    u.close();
    assertNull(YELUtilsSQLite.constructContentValues(Row.class, new Row()).get("day"));
    int[] up = new int[2];
    // Reopening with version 2 calls the listener with the old and new versions, 1 and 2, and
    // creates the added table.
    u = new YELUtilsSQLite(ctx, "u.db", tables("rows", "more"), 2, (d, o, n) -> { up[0] = o; up[1] = n; });
    assertArrayEquals(new int[] {1, 2}, up);
    assertTrue(u.isTableExisting(u.getReadableDatabase(), "more"));
    u.DropTable("more");
    assertFalse(u.isTableExisting(u.getReadableDatabase(), "more"));
    u = new YELUtilsSQLite(ctx, "s.db", "CREATE TABLE s (a INTEGER)", 1, null);
    assertTrue(u.isTableExisting(u.getReadableDatabase(), "s"));
  }

  @Test public void charKeyAndText() {
    Table t = new Table("codes");
    t.add(new Field("code", FieldType.CHAR, 5, new FieldProperty(false, false, true)));
    t.add(new Field("note", FieldType.CHAR, new FieldProperty()));
    SQLiteDatabase d = new YELUtilsSQLite(ctx, "k.db", new ArrayList<>(List.of(t)), 1, null).getWritableDatabase();
    // A CHAR column gets SQLite's text affinity, so the integer 12 is stored as text.
    d.execSQL("INSERT INTO codes VALUES(?,?)", new Object[] {"AB", 12});
    Cursor c = d.rawQuery("SELECT typeof(note) FROM codes", null);
    assertTrue(c.moveToFirst());
    assertEquals("text", c.getString(0));
    c.close();
    // Inserting only code, with note left out, must break a constraint.
    assertThrows(SQLiteConstraintException.class, () -> d.execSQL("INSERT INTO codes(code) VALUES(?)", new Object[] {"CD"}));
    Table bad = new Table("bad");
    bad.add(new Field("code", FieldType.CHAR, 5, new FieldProperty(false, true, true)));
    // A CHAR column flagged for auto-increment fails table creation; clearing the flag below lets
    // the same table be built.
    assertThrows(SQLiteException.class, () -> new YELUtilsSQLite(ctx, "b.db", new ArrayList<>(List.of(bad)), 1, null));
    bad.get(0).mFieldProperty.mIsAutoIncrement = false;
    YELUtilsSQLite u = new YELUtilsSQLite(ctx, "b.db", new ArrayList<>(List.of(bad)), 1, null);
    assertTrue(u.isTableExisting(u.getReadableDatabase(), "bad"));
  }
}
