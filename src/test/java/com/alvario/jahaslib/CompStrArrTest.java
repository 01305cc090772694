/*
 * Sorting with CompStrArr(1) must order whole rows by their second column, here "1", "2", "3",
 * moving the first column with them.
 */
package com.alvario.jahaslib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class CompStrArrTest
{
  @Test
  void sortsRowsByTheGivenColumn ()
  {
    String[][] rows = { {"a", "3"}, {"b", "1"}, {"c", "2"} };
    Arrays.sort(rows, new CompStrArr(1));
    assertArrayEquals(new String[][] { {"b", "1"}, {"c", "2"}, {"a", "3"} }, rows);
  }
}
