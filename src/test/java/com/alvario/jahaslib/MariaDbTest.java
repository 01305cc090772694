/*
 * Runs one connect, write and read cycle against a live MariaDB server, mirroring the H2 tests: a
 * wrong password must fail, then the real one must allow creating, filling, counting and reading
 * back a table.
 */
package com.alvario.jahaslib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

/** Runs against the server named by JAHASLIB_MARIADB_URL, _USER and _PASSWORD; skipped without them. */
class MariaDbTest
{
  @Test
  void connectsToMariaDb ()
  {
    String url = System.getenv("JAHASLIB_MARIADB_URL");
    String user = System.getenv("JAHASLIB_MARIADB_USER");
    String pw = System.getenv("JAHASLIB_MARIADB_PASSWORD");
    // A JUnit assumption marks the test skipped, not failed, when the URL is missing.
    assumeTrue(url != null, "JAHASLIB_MARIADB_URL is not set");

    Database db = new Database();
    assertFalse(db.connectMariaDb(url, user, pw + "-wrong"));
    assertTrue(db.connectMariaDb(url, user, pw));
    assertFalse(db.isClosed());
    // Dropping the table first lets the test run again on the same server after an earlier run.
    assertTrue(db.execute("drop table if exists jahaslib_t"));
    assertTrue(db.execute("create table jahaslib_t (id int primary key, name varchar(20))"));
    assertTrue(db.execute("insert into jahaslib_t values (?, ?)", new Object[] {1, "a"}));
    assertTrue(db.execute("insert into jahaslib_t values (?, ?)", new Object[] {2, "b"}));
    assertEquals(2, db.getInt("select count(*) from jahaslib_t"));
    assertEquals("b", db.getString("select name from jahaslib_t where id = ?", new Object[] {2}));
    StringBuilder sb = new StringBuilder();
    try (RowSet rs = db.getRowSet("select id, name from jahaslib_t order by id")) {
      while (rs.next()) sb.append(rs.getInt(1)).append(rs.getString(2));
    }
    // The order by id in the query fixes the row order this string depends on.
    assertEquals("1a2b", sb.toString());
    db.close();
    assertTrue(db.isClosed());
  }
}
