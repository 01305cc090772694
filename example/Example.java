/*
 * Runs as one path in main: connect first, then create, fill and read the table, close the RowSet
 * before the database, and finish with date calls that need no connection.
 */
import com.alvario.jahaslib.CompStrArr;
import com.alvario.jahaslib.Database;
import com.alvario.jahaslib.LibDate;
import com.alvario.jahaslib.RowSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A short tour of jahaslib: an in-memory H2 database, rows sorted with CompStrArr, a few LibDate results. */
public class Example
{
  public static void main (String[] args)
  {
    Database db = new Database(true);
    db.connectH2Db("jdbc:h2:mem:example", "sa", "");
    db.execute("create table fruit (name varchar(20), price int)");
    db.execute("insert into fruit values (?, ?)", new Object[] {"pear", 300});
    db.execute("insert into fruit values (?, ?)", new Object[] {"apple", 500});
    db.execute("insert into fruit values (?, ?)", new Object[] {"melon", 900});
    System.out.println("rows: " + db.getInt("select count(*) from fruit"));

    List<String[]> rows = new ArrayList<String[]>();
    try (RowSet rs = db.getRowSet("select name, price from fruit")) {
      while (rs.next()) rows.add(new String[] {rs.getString(1), rs.getString(2)});
    }
    String[][] arr = rows.toArray(new String[0][]);
    // Column 0 is the name, so the rows print as apple 500, melon 900, pear 300.
    Arrays.sort(arr, new CompStrArr(0));
    for (String[] row : arr) System.out.println(row[0] + " " + row[1]);
    db.close();

    System.out.println("20240131 + 1 month: " + LibDate.strftimeAddMonth("yyyyMMdd", "20240131", 1));
    // January 1 to February 1 is 31 days, plus 14 more gives 45.
    System.out.println("days 20240101..20240215: " + LibDate.strftimeSubDay("yyyyMMdd", "20240215", "20240101"));
    // The step is in seconds and the end is left out, giving 0900 0915 0930 0945.
    System.out.println("every 15 minutes from 0900: " + String.join(" ", LibDate.strftimeArr("HHmm", "0900", "1000", 900)));
  }
}
