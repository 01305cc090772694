/*
 * Each test gets its own named in-memory H2 database with table t, opened before the test and
 * closed after it through one shared Database field. The tests check which failures leave the
 * connection open (a bad statement in execute) and which close it (tryExecute throwing,
 * executeAndClose, a query timeout), plus reads that fall back to defaults.
 */
package com.alvario.jahaslib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseTest
{
  static final AtomicInteger seq = new AtomicInteger();
  String url;
  Database db = new Database();

  @BeforeEach
  void open ()
  {
    // The counter makes every database name unique, and DB_CLOSE_DELAY=-1 keeps the in-memory data
    // after the connection closes, so tests can close and reconnect to the same rows.
    url = "jdbc:h2:mem:t" + seq.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
    assertTrue(db.connectH2Db(url, "sa", ""));
    db.execute("create table t (id int primary key, name varchar(20), amount double, flag boolean)");
  }

  @AfterEach
  void shut () { db.close(); }

  @Test
  void connectsAndChecksTheConnection () throws Exception
  {
    assertFalse(db.isClosed());
    db.close();
    assertTrue(db.isClosed());

    assertTrue(db.connect("org.h2.Driver", url, "sa", "", 7));
    assertEquals(7, db.getStatement("select 1", null).getQueryTimeout());
    db.close();
    db.setConnection(DriverManager.getConnection(url, "sa", ""));
    assertFalse(db.isClosed());

    Database other = new Database();
    assertFalse(other.connect("no.such.Driver", url, "sa", ""));
    assertFalse(other.connectH2Db("jdbc:h2:mem:x;NO_SUCH_SETTING=1", "sa", ""));
    assertTrue(other.isClosed());
  }

  @Test
  void runsPlainAndParameterisedSql () throws Exception
  {
    assertTrue(db.execute("insert into t values (1, 'a', 1.5, true)"));
    assertTrue(db.execute("insert into t values (?, ?, ?, ?)", new Object[] {2, "b", 2.5, false}));
    // A duplicate primary key makes execute return false, yet the connection stays open.
    assertFalse(db.execute("insert into t values (1, 'dup', 0, false)"));
    assertFalse(db.isClosed());

    PreparedStatement ps = db.getPreparedStatement("delete from t where id = ?");
    ps.setInt(1, 2);
    assertEquals(1, ps.executeUpdate());

    db.tryExecute("update t set name = ? where id = ?", new Object[] {"z", 1});
    assertEquals("z", db.getString("select name from t where id = 1"));
    // tryExecute throws instead of returning false, and after its failure the connection is
    // closed, so the test reconnects below.
    assertThrows(Exception.class, () -> db.tryExecute("no such statement"));
    assertTrue(db.isClosed());

    assertTrue(db.connectH2Db(url, "sa", ""));
    assertTrue(db.executeAndClose("insert into t values (3, 'c', 0, false)"));
    assertTrue(db.isClosed());
    assertTrue(db.connectH2Db(url, "sa", ""));
    // Rows 1 and 2 were inserted, 2 was deleted and 3 was added by executeAndClose, leaving 2.
    assertEquals(2, db.getInt("select count(*) from t"));
  }

  @Test
  void closesTheStatementsItExecutes () throws Exception
  {
    List<Statement> made = new ArrayList<>();
    Connection real = db.conn;
    // The proxy forwards every call to the real connection and records each Statement it hands
    // out, so the test can check later that all were closed.
    db.setConnection((Connection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
      Object r = m.invoke(real, a);
      if (r instanceof Statement) made.add((Statement)r);
      return r;
    }));
    assertTrue(db.execute("insert into t values (1, 'a', 0, false)"));
    assertTrue(db.execute("insert into t values (?, 'b', 0, false)", new Object[] {2}));
    assertFalse(db.execute("no such statement"));
    // One statement per execute, the failing one included, and each must be closed.
    assertEquals(3, made.size());
    for (Statement s : made) assertTrue(s.isClosed());
  }

  @Test
  void aTimedOutStatementClosesTheConnection ()
  {
    db.close();
    assertTrue(db.connect("org.h2.Driver", url, "sa", "", 1));
    // The where clause is never true, so nothing is inserted, but scanning the range outlasts the
    // one-second timeout; the timeout makes execute return false and closes the connection.
    assertFalse(db.execute("insert into t select x, 'n', 0, false from system_range(1, 10000000000) where x * 0 = 1"));
    assertTrue(db.isClosed());
  }

  @Test
  void commitsAndRollsBack ()
  {
    db.setAutoCommit(false);
    db.execute("insert into t values (1, 'a', 0, false)");
    db.rollback();
    // With auto-commit off, the rollback discards the insert, so the count is 0; the committed
    // insert below survives a reconnect.
    assertEquals(0, db.getInt("select count(*) from t"));
    db.execute("insert into t values (1, 'a', 0, false)");
    db.commit();
    db.setAutoCommit(true);
    db.close();
    assertTrue(db.connectH2Db(url, "sa", ""));
    assertEquals(1, db.getInt("select count(*) from t"));
  }

  @Test
  void readsOneValue ()
  {
    db.execute("insert into t values (?, ?, ?, ?)", new Object[] {5, "Y", 2.5, true});
    Object[] id = {5};
    assertEquals("Y", db.getString("select name from t where id = ?", id));
    assertEquals(5, db.getInt("select id from t"));
    assertEquals(5L, db.getLong("select id from t where id = ?", id));
    assertEquals(2.5f, db.getFloat("select amount from t"));
    assertEquals(2.5, db.getDouble("select amount from t where id = ?", id));
    assertTrue(db.getBoolean("select flag from t"));
    assertEquals(5, db.getObject("select id from t where id = ?", id));
    // The stored name "Y" reads as true, and on the next line the id 5, being non-zero, also reads
    // as true.
    assertTrue(db.str2bool("select name from t where id = ?", id));
    assertTrue(db.int2bool("select id from t"));
  }

  @Test
  void readsTheDefaultWhenThereIsNoRowOrAnError ()
  {
    // With no row or a bad column, each read falls back to its default rather than throwing.
    assertEquals("", db.getString("select name from t where id = ?", new Object[] {9}));
    assertEquals(0L, db.getLong("select no_such_column from t"));
    assertNull(db.getObject("select id from t"));
    assertFalse(db.str2bool("select name from t"));
  }

  @Test
  void walksTheRowsOfAQuery ()
  {
    db.execute("insert into t values (1, 'a', 1.5, true), (2, 'b', 2.5, false)");
    StringBuilder sb = new StringBuilder();
    try (RowSet rs = db.getRowSet("select id, name, amount, flag from t where id >= ? order by id", new Object[] {1})) {
      while (rs.next())
        sb.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getDouble(3)).append(rs.getBoolean(4)).append(';');
    }
    assertEquals("1a1.5true;2b2.5false;", sb.toString());

    // getRowNext returns a RowSet already on its first row, here id 2 under descending order,
    // which the caller must close; with no row it returns null.
    RowSet first = db.getRowNext("select id from t order by id desc");
    assertEquals(2L, first.getLong(1));
    first.close();
    assertNull(db.getRowNext("select id from t where id = ?", new Object[] {9}));
    assertFalse(db.getRowSet("select no_such_column from t").next());
  }

  @Test
  void printsErrorsOnlyWhenDebugging ()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is swapped for a buffer and restored in finally, so a failing assertion cannot
    // leave output redirected.
    System.setOut(new PrintStream(buf, true));
    try {
      db.execute("no such statement");
      assertEquals("", buf.toString());
      Database debug = new Database(true);
      debug.connectH2Db(url, "sa", "");
      debug.execute("no such statement");
      debug.getRowSet("select no_such_column from t").next();
      debug.close();
    } finally {
      System.setOut(out);
    }
    // Only the debug Database prints: the buffer holds the bad SQL text and H2's upper-cased
    // column name.
    assertTrue(buf.toString().contains("no such statement") && buf.toString().contains("NO_SUCH_COLUMN"), buf.toString());
  }
}
