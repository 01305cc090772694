package com.alvario.jahaslib;

import java.util.Comparator;

/**
 * String 비교 클래스<br>
 * String 배열의 sort 함수를 사용 할 수 있도록 해줌.
 */
public class CompStrArr implements Comparator<String[]>
{
  int idx = 0;

  public CompStrArr ( int _idx ) { idx = _idx; }

  public int compare (String[] arr1, String[] arr2)
  {
    // Both arrays need an element at idx, and arr1's element must be non-null.
    return arr1[idx].compareTo(arr2[idx]);
  }
}
