/*
 * Integer ids that the data-binding library uses to name bindable variables and properties, each
 * unique within the class.
 */
package main;

public class BR {
  /**
   * Id 0 is the data-binding convention for a change notification that covers every property at
   * once.
   */
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int callback = 2;

  public static final int context = 3;

  public static final int data = 4;

  public static final int denomination = 5;

  public static final int imtua = 6;

  public static final int isSelected = 7;

  public static final int model = 8;

  public static final int operator1 = 9;

  public static final int operator2 = 10;

  public static final int pin = 11;

  public static final int pos = 12;

  public static final int prodGrp = 13;

  public static final int selectedNumber = 14;

  public static final int share = 15;

  public static final int success = 16;

  public static final int text = 17;

  public static final int title = 18;

  public static final int viewmodel = 19;
}
