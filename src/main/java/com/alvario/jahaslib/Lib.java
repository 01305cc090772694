/*
 * Stateless static helpers that each reduce a string or an int to a boolean in one expression.
 */
package com.alvario.jahaslib;

/**
 * 공통 변환 함수 모음
 */
public class Lib
{
  /** "true", "y", "1"(대소문자 무시)이면 true, 그 외(null, "" 포함)는 false */
  public static boolean str2bool (String s)
  {
    return "true".equalsIgnoreCase(s) || "y".equalsIgnoreCase(s) || "1".equals(s);
  }

  /** 0이 아니면 true */
  public static boolean int2bool (int i) { return i != 0; }
}
