/*
 * Call order is open, then next, then the getters, then close. A failed open leaves rs null, so
 * next just returns false and the caller's loop looks the same as for a query with no rows.
 */
package com.alvario.jahaslib;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Database를 통해 실행한 쿼리 하나의 결과 행들<br>
 * 실패는 db.printError로 넘기고, 호출자에게는 false 또는 기본값으로만 전해진다.
 */
public class RowSet implements AutoCloseable
{
  private Database db;
  private Statement stmt = null;
  private ResultSet rs = null;

  public RowSet (Database _db) { db = _db; }

  /**
   * 쿼리를 실행함.
   * @param q SQL문
   * @param arr Object 타입 배열(null이면 일반 Statement로 실행)
   */
  public void open (String q, Object[] arr)
  {
    try {
      stmt = db.getStatement(q, arr);
      // With parameters the statement is already a prepared one holding the SQL, so it runs with
      // no argument; otherwise the SQL is passed at execution.
      if (arr != null) rs = ((PreparedStatement)stmt).executeQuery();
      else rs = stmt.executeQuery(q);
    } catch (Exception e) { db.printError(e); }
  }

  public void open (String q) { open(q, null); }

  /**
   * 다음 행으로 이동
   * @return 행이 있으면 true, 끝이거나 실패하면 false(open 실패 포함)
   */
  public boolean next ()
  {
    try {
      return rs != null && rs.next();
    } catch (Exception e) { db.printError(e); return false; }
  }

  /**
   * Columns are 1-based as in JDBC; any exception, including a NullPointerException when open
   * failed, yields the default value.
   */
  public String getString (int i) { try { return rs.getString(i); } catch (Exception e) { db.printError(e); return null; } }
  public int getInt (int i) { try { return rs.getInt(i); } catch (Exception e) { db.printError(e); return 0; } }
  public long getLong (int i) { try { return rs.getLong(i); } catch (Exception e) { db.printError(e); return 0; } }
  public float getFloat (int i) { try { return rs.getFloat(i); } catch (Exception e) { db.printError(e); return 0; } }
  public double getDouble (int i) { try { return rs.getDouble(i); } catch (Exception e) { db.printError(e); return 0.0; } }
  public boolean getBoolean (int i) { try { return rs.getBoolean(i); } catch (Exception e) { db.printError(e); return false; } }
  public Object getObject (int i) { try { return rs.getObject(i); } catch (Exception e) { db.printError(e); return null; } }

  /**
   * ResultSet과 Statement를 닫음
   */
  public void close ()
  {
    // Separate tries let the statement close even if the result set fails; nulling makes a second
    // close do nothing.
    try { if (rs != null) rs.close(); } catch (Exception e) {}
    try { if (stmt != null) stmt.close(); } catch (Exception e) {}
    rs = null;
    stmt = null;
  }
}
