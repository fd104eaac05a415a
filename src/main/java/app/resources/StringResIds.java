/*
 * Holds four public integer constants; the abstract class declares nothing else.
 */
package app.resources;

public abstract class StringResIds {

     public static final int stringIdFirst = 2131820551;
     public static final int stringIdSecond = 2131820894;
     public static final int stringIdThird = 2131820906;
     public static final int stringIdFourth = 2131820907;
}
