package com.alvario.jahaslib;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLTimeoutException;
import java.sql.Statement;

/**
 * JDBC 처리를 위한 클래스
 */
public class Database implements AutoCloseable
{
  /**
   * Methods other than close use conn without a null check, so calling them before connecting
   * fails inside their catch blocks.
   */
  public Connection conn = null;
  public int timeout = 0;
  public boolean debugFlag = false;
  private boolean openFlag = false;

  public Database () {}
  public Database (boolean _debugFlag) {debugFlag = _debugFlag;}

  /**
   * DB 연결 설정
   * @param drv = DB 드라이버
   * @param url = DB 접속 URL
   * @param user = DB 접속 ID
   * @param pw = ID의 비밀번호
   * @return 성공 여부()
   */
  public boolean connect (String drv, String url, String user, String pw)
  {
    try {
      Class.forName(drv);
      // A failed attempt leaves conn and openFlag as they were.
      conn = DriverManager.getConnection(url, user, pw);
      openFlag = true;
      return true;
    } catch (Exception e) {
      printError(e);
      return false;
    }
  }

  /**
   * DB 연결 설정
   * @param drv = DB 드라이버
   * @param url = DB 접속 URL
   * @param user = DB 접속 ID
   * @param pw = ID의 비밀번호
   * @param _timeout = 타임 아웃 시간(초)
   * @return 성공 여부()
   */
  public boolean connect (String drv, String url, String user, String pw, int _timeout) {
    // The value is in seconds and applies to each statement created later, not to the connection
    // attempt; 0 means no limit.
    timeout = _timeout;
    return connect(drv, url, user, pw);
  }

  /**
   * 연결을 이미 맺은 경우 Connection을 설정해줌
   * @param _conn = DB 접속 Connection
   */
  public void setConnection (Connection _conn)
  {
    conn = _conn;
    openFlag = true;
  }

  /**
   * H2 DB 연결
   * @param url = H2 접속 URL
   * @param user = H2 접속 ID
   * @param pw = ID의 비밀번호
   * @return 성공 여부()
   */
  public boolean connectH2Db (String url, String user, String pw)
  {
    return connect("org.h2.Driver",url,user,pw);
  }

  /**
   * MariaDB 연결
   * @param url = MariaDB 접속 URL
   * @param user = MariaDB 접속 ID
   * @param pw = ID의 비밀번호
   * @return 성공 여부()
   */
  public boolean connectMariaDb (String url, String user, String pw)
  {
    return connect("org.mariadb.jdbc.Driver",url,user,pw);
  }

  /**
   * DB 연결 종료
   */
  public void close ()
  {
    if (conn != null) {
      try { conn.close(); } catch (Exception e) {}
      // Closing errors are ignored; the connection is dropped regardless.
      conn = null;
    }
    openFlag = false;
    // Resetting the timeout means a later plain connect runs statements with no limit.
    timeout = 0;
  }

  public void printError (Exception e)
  {
    // Without debugFlag, failures show only through return values or defaults.
    if (debugFlag) System.out.println(e);
  }

  /** 
   * 커넥션 유효 여부 체크
   * @return 닫힘 또는 사용불가(true)/사용가능(false)
   */
  public boolean isClosed ()
  {
    if (!openFlag) return true;
    // This is a live query, so any error or empty result counts as closed, because getInt returns
    // 0 for both.
    return getInt("select 1") != 1;
  }

  /**
   * Errors here are dropped even with debugFlag set.
   */
  public void setAutoCommit (boolean t) { try { conn.setAutoCommit(t); } catch (Exception e) {} }

  /**
   * commit
   */
  public void commit ()
  {
    try {
      conn.commit();
    } catch (Exception e) { printError(e); }
  }

  /**
   * rollback
   */
  public void rollback ()
  {
    try {
      conn.rollback();
    } catch (Exception e) { printError(e); }
  }

  public PreparedStatement getPreparedStatement (String q)
  {
    PreparedStatement pstmt = null;
    try {
      pstmt = conn.prepareStatement(q);
      pstmt.setQueryTimeout(timeout);
    } catch (Exception e) { printError(e); }
    return pstmt;
  }

  /**
   * Statement 객체를 반환한다.<br>
   * Object 타입의 배열(arr)이 없으면(null) Statement로 생성하고,<br>
   * 있는 경우(not null) PreparedStatement에 값을 넣어서 생성한다. 
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 생성된 Statement 객체
   */
  public Statement getStatement (String q, Object[] arr)
  {
    Statement stmt = null;
    PreparedStatement pstmt = null;
    try {
      // A non-null empty array still goes the prepared path with no parameters bound.
      if (arr != null) {
        pstmt = conn.prepareStatement(q);
        pstmt.setQueryTimeout(timeout);
        // Elements bind in order to the 1-based placeholders, so the array length must match the
        // number of '?' marks.
        for (int i = 0; i < arr.length; i++)
          pstmt.setObject(i + 1, arr[i]);
        return pstmt;
      } else {
        stmt = conn.createStatement();
        stmt.setQueryTimeout(timeout);
        return stmt;
      }
    } catch (Exception e) { printError(e); return null; }
  }

  /**
   * SQL문을 실행함.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 성공 여부
   */
  public boolean execute (String q, Object[] arr)
  {
    Statement stmt = null;
    try {
      // A null statement from a failed getStatement throws below, which the generic catch turns
      // into false.
      stmt = getStatement(q, arr);
      if (arr != null) {
        ((PreparedStatement)stmt).executeUpdate(); return true;
      } else {
        // A plain Statement was not built with the SQL, so it is passed again here.
        stmt.executeUpdate(q); return true;
      }
    } catch (SQLTimeoutException ste) {
      // Only a timeout closes the whole connection; every later call needs a reconnect, while
      // other errors leave it open.
      printError(ste); close(); } catch (Exception e) { printError(e);
    } finally { try { if (stmt != null) stmt.close(); } catch (Exception e) {} }
    return false;
  }

  public boolean execute (String q) { return execute(q, null); }
  /**
   * The connection is closed before throwing, so callers must reconnect before further use.
   */
  public void tryExecute (String q, Object[] arr) throws Exception { if (!execute(q, arr)) { close(); throw new Exception("DB error!"); } }
  public void tryExecute (String q) throws Exception { if (!execute(q, null)) { close(); throw new Exception("DB error!"); } }

  /**
   * SQL문을 실행하고 DB 연결을 끊음.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 성공 여부
   * @see {@link #execute(String)}
   * @see {@link #close()}
   * @see {@link #execute(String, Object[])}
   */
  public boolean executeAndClose (String q, Object[] arr)
  {
    boolean res = execute(q, arr);
    // Closes whether or not the statement succeeded.
    close();
    return res;
  }

  public boolean executeAndClose (String q) { return executeAndClose(q, null); }

  /**
   * 필드가 하나고 하나의 String값이 넘어올 경우 그 값을 반환해줌.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 결과값
   */
  public String getString (String q, Object[] arr)
  {
    String res = "";
    // With no row, rs is null; the call on it throws and is swallowed, so res stays at its initial
    // value.
    try (RowSet rs = getRowNext(q, arr)) {
      res = rs.getString(1);
    } catch (Exception e) {}
    return res;
  }

  /**
   * {@link #getString(String q, Object[] arr)}의 arr을 null로 지정
   */
  public String getString (String q) { return getString(q, null); }

  /**
   * 필드가 하나고 하나의 int값이 넘어올 경우 그 값을 반환해줌.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 결과값
   */
  public int getInt (String q, Object[] arr)
  {
    int res = 0;
    try (RowSet rs = getRowNext(q, arr)) {
      // A result of 0 can mean a real zero, no row or any failure.
      res = rs.getInt(1);
    } catch (Exception e) {}
    return res;
  }

  /**
   * {@link #getInt(String q, Object[] arr)}의 arr을 null로 지정
   */
  public int getInt (String q) { return getInt(q, null); }

  /**
   * 필드가 하나고 하나의 long값이 넘어올 경우 그 값을 반환해줌.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 결과값
   */
  public long getLong (String q, Object[] arr)
  {
    long res = 0;
    try (RowSet rs = getRowNext(q, arr)) {
      res = rs.getLong(1);
    } catch (Exception e) {}
    return res;
  }

  /**
   * {@link #getLong(String q, Object[] arr)}의 arr을 null로 지정
   */
  public long getLong (String q) { return getLong(q, null); }

  /**
   * 필드가 하나고 하나의 float값이 넘어올 경우 그 값을 반환해줌.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 결과값
   */
  public float getFloat (String q, Object[] arr)
  {
    float res = 0;
    try (RowSet rs = getRowNext(q, arr)) {
      res = rs.getFloat(1);
    } catch (Exception e) {}
    return res;
  }

  /**
   * {@link #getFloat(String q, Object[] arr)}의 arr을 null로 지정
   */
  public float getFloat (String q) { return getFloat(q, null); }

  /**
   * 필드가 하나고 하나의 double값이 넘어올 경우 그 값을 반환해줌.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 결과값
   */
  public double getDouble (String q, Object[] arr)
  {
    double res = 0.0;
    try (RowSet rs = getRowNext(q, arr)) {
      res = rs.getDouble(1);
    } catch (Exception e) {}
    return res;
  }

  /**
   * {@link #getDouble(String q, Object[] arr)}의 arr을 null로 지정
   */
  public double getDouble (String q) { return getDouble(q, null); }

  /**
   * 필드가 하나고 하나의 boolean값이 넘어올 경우 그 값을 반환해줌.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 결과값
   */
  public boolean getBoolean (String q, Object[] arr)
  {
    boolean res = false;
    try (RowSet rs = getRowNext(q, arr)) {
      // False can mean a real false, no row or any failure.
      res = rs.getBoolean(1);
    } catch (Exception e) {}
    return res;
  }

  /**
   * {@link #getBoolean(String q, Object[] arr)}의 arr을 null로 지정
   */
  public boolean getBoolean (String q) { return getBoolean(q, null); }

  /**
   * 필드가 하나고 하나의 Object값이 넘어올 경우 그 값을 반환해줌.
   * @param q SQL문
   * @param arr Object 타입 배열
   * @return 결과값
   */
  public Object getObject (String q, Object[] arr)
  {
    Object res = null;
    try (RowSet rs = getRowNext(q, arr)) {
      res = rs.getObject(1);
    } catch (Exception e) {}
    return res;
  }

  /**
   * {@link #getObject(String q, Object[] arr)}의 arr을 null로 지정
   */
  public Object getObject (String q) { return getObject(q, null); }

  public RowSet getRowSet (String q, Object[] arr) { RowSet rs = new RowSet(this); rs.open(q, arr); return rs; }
  public RowSet getRowSet (String q) { RowSet rs = new RowSet(this); rs.open(q); return rs; }

  /**
   * On success the RowSet is already on the first row and the caller must close it; with no row it
   * is closed here and null is returned.
   */
  public RowSet getRowNext (String q, Object[] arr) { RowSet rs = getRowSet(q, arr); if (!rs.next()) { rs.close(); return null; } else return rs; }
  public RowSet getRowNext (String q) { RowSet rs = getRowSet(q); if (!rs.next()) { rs.close(); return null; } else return rs; }

  /** 필드가 하나고 하나의 문자열이 넘어올 경우 그 값을 Boolean 값으로 반환해줌 : String to Boolean */
  public boolean str2bool (String q, Object[] arr) { return Lib.str2bool(getString(q, arr)); }

  /** {@link #str2bool(String q, Object[] arr)}의 arr을 null로 지정 */
  public boolean str2bool (String q) { return Lib.str2bool(getString(q, null)); }

  /** 필드가 하나고 하나의 숫자가 넘어올 경우 그 값을 Boolean 값으로 반환해줌 : Integer to Boolean */
  public boolean int2bool (String q, Object[] arr) { return Lib.int2bool(getInt(q, arr)); }

  /** {@link #int2bool(String q, Object[] arr)}의 arr을 null로 지정 */
  public boolean int2bool (String q) { return Lib.int2bool(getInt(q, null)); }
}
