/*
 * Holds only constants: the class is abstract, with no methods and no state beyond public static
 * final fields. The scalar ints range from 0 to 126. By name suffix they fall into runs that
 * mostly climb by one and restart at 0 or 1, so equal values under different names are common. The
 * int arrays are fixed tables of larger values. Read as positions, each scalar must stay below the
 * length of the table it is used with, and each table's entry order decides what a position
 * selects.
 */
package app.resources;

// Attribute indices and attribute id tables for styleable resources.
public abstract class StyleableAttrIds {

     /**
      * Every scalar here is a compile-time constant, so the Java compiler copies its value into
      * each class that reads it. After a value changes, classes compiled against the old one keep
      * it until they are recompiled.
      */
     public static final int attrIdA = 2;
     public static final int attrIdA0 = 1;
     /**
      * Upper-case names ending in 1 form one run, from attrIdA1 = 4 up to attrIdS1 = 22, one step
      * per letter. attrIdU1 = 1 begins a separate run, so attrIdV1 and attrIdB1 both equal 5
      * without the value linking them.
      */
     public static final int attrIdA1 = 4;
     public static final int attrIdA2 = 2;
     public static final int attrIdA3 = 0;
     public static final int attrIdB = 3;
     /**
      * At 86 this needs a table of at least 87 entries; only attrArrayLowerY0, with 127, is that
      * long, as every other table here holds 30 entries or fewer.
      */
     public static final int attrIdB0 = 86;
     public static final int attrIdB1 = 5;
     public static final int attrIdB2 = 3;
     public static final int attrIdB3 = 1;
     public static final int attrIdC = 4;
     /**
      * attrIdC0 through attrIdM0 climb one per letter from 116 to 126. 126 is the last valid
      * position of the 127-entry attrArrayLowerY0, so one more step would run past the end of
      * every table here.
      */
     public static final int attrIdC0 = 116;
     public static final int attrIdC1 = 6;
     public static final int attrIdC2 = 4;
     public static final int attrIdC3 = 2;
     public static final int attrIdD = 5;
     public static final int attrIdD0 = 117;
     public static final int attrIdD1 = 7;
     public static final int attrIdE0 = 118;
     public static final int attrIdE1 = 8;
     public static final int attrIdF0 = 119;
     public static final int attrIdF1 = 9;
     /**
      * Upper-case names ending in 2 restart at 0 here: attrIdF2, G2 and H2 take 0, 1 and 2.
      * attrIdI2 then jumps to 10 and the run climbs to attrIdN2 = 15, leaving 3 to 9 without a
      * name in this stretch.
      */
     public static final int attrIdF2 = 0;
     public static final int attrIdG = 0;
     public static final int attrIdG0 = 120;
     public static final int attrIdG1 = 10;
     public static final int attrIdG2 = 1;
     public static final int attrIdH = 1;
     public static final int attrIdH0 = 121;
     public static final int attrIdH1 = 11;
     public static final int attrIdH2 = 2;
     public static final int attrIdI = 2;
     public static final int attrIdI0 = 122;
     public static final int attrIdI1 = 12;
     public static final int attrIdI2 = 10;
     public static final int attrIdJ = 3;
     public static final int attrIdJ0 = 123;
     public static final int attrIdJ1 = 13;
     public static final int attrIdJ2 = 11;
     public static final int attrIdK = 4;
     public static final int attrIdK0 = 124;
     public static final int attrIdK1 = 14;
     public static final int attrIdK2 = 12;
     public static final int attrIdL = 5;
     public static final int attrIdL0 = 125;
     public static final int attrIdL1 = 15;
     public static final int attrIdL2 = 13;
     public static final int attrIdM = 6;
     public static final int attrIdM0 = 126;
     public static final int attrIdM1 = 16;
     public static final int attrIdM2 = 14;
     public static final int attrIdN = 7;
     public static final int attrIdN1 = 17;
     public static final int attrIdN2 = 15;
     /**
      * Upper-case names ending in 0 restart at 0 twice from here: attrIdO0 and attrIdQ0 are both
      * 0, Q0 to T0 run 0 to 3, and V0 to Y0 again run 0 to 3.
      */
     public static final int attrIdO0 = 0;
     public static final int attrIdO1 = 18;
     public static final int attrIdP1 = 19;
     /**
      * attrIdP2 = 0 restarts the 2-suffix run once more; no name takes 1, and attrIdQ2 = 2 climbs
      * one per letter to attrIdZ2 = 11.
      */
     public static final int attrIdP2 = 0;
     public static final int attrIdQ = 1;
     public static final int attrIdQ0 = 0;
     public static final int attrIdQ1 = 20;
     public static final int attrIdQ2 = 2;
     public static final int attrIdR = 2;
     public static final int attrIdR0 = 1;
     public static final int attrIdR1 = 21;
     public static final int attrIdR2 = 3;
     public static final int attrIdS = 3;
     public static final int attrIdS0 = 2;
     public static final int attrIdS1 = 22;
     public static final int attrIdS2 = 4;
     public static final int attrIdT0 = 3;
     public static final int attrIdT2 = 5;
     /**
      * Unsuffixed upper-case names drop back to 0 at attrIdG, attrIdU and attrIdZ. Those three are
      * equal, but the value alone does not tie them together.
      */
     public static final int attrIdU = 0;
     public static final int attrIdU1 = 1;
     public static final int attrIdU2 = 6;
     public static final int attrIdV = 1;
     public static final int attrIdV0 = 0;
     public static final int attrIdV1 = 5;
     public static final int attrIdV2 = 7;
     public static final int attrIdW = 2;
     public static final int attrIdW0 = 1;
     public static final int attrIdW1 = 7;
     public static final int attrIdW2 = 8;
     public static final int attrIdX = 3;
     public static final int attrIdX0 = 2;
     public static final int attrIdX1 = 8;
     public static final int attrIdX2 = 9;
     public static final int attrIdY0 = 3;
     public static final int attrIdY2 = 10;
     public static final int attrIdZ = 0;
     public static final int attrIdZ1 = 0;
     public static final int attrIdZ2 = 11;
     public static final int attrIdLowerA0 = 1;
     public static final int attrIdLowerA2 = 2;
     /**
      * Lower-case names ending in 3 climb one per letter from attrIdLowerA3 = 12 to attrIdLowerR3
      * = 29. Position 29 exists only in tables of 30 or more entries, which here means attrArrayO2
      * and attrArrayLowerY0.
      */
     public static final int attrIdLowerA3 = 12;
     public static final int attrIdLowerB = 0;
     public static final int attrIdLowerB0 = 2;
     public static final int attrIdLowerB1 = 0;
     public static final int attrIdLowerB3 = 13;
     public static final int attrIdLowerC = 1;
     public static final int attrIdLowerC0 = 3;
     public static final int attrIdLowerC1 = 1;
     public static final int attrIdLowerC3 = 14;
     public static final int attrIdLowerD = 2;
     public static final int attrIdLowerD0 = 4;
     public static final int attrIdLowerD1 = 2;
     public static final int attrIdLowerD2 = 0;
     public static final int attrIdLowerD3 = 15;
     public static final int attrIdLowerE = 3;
     public static final int attrIdLowerE0 = 5;
     public static final int attrIdLowerE1 = 3;
     public static final int attrIdLowerE2 = 1;
     public static final int attrIdLowerE3 = 16;
     /**
      * Unsuffixed lower-case names skip values from here on: after attrIdLowerE = 3 come 7, 9, 10
      * and 12, so 4 to 6, 8 and 11 have no name in this series.
      */
     public static final int attrIdLowerF = 7;
     public static final int attrIdLowerF0 = 6;
     public static final int attrIdLowerF1 = 4;
     public static final int attrIdLowerF3 = 17;
     public static final int attrIdLowerG = 9;
     public static final int attrIdLowerG1 = 5;
     public static final int attrIdLowerG2 = 0;
     public static final int attrIdLowerG3 = 18;
     public static final int attrIdLowerH = 10;
     /**
      * The lower-case 0-suffix run restarts here at 1 after attrIdLowerF0 = 6. It climbs to
      * attrIdLowerV0 = 15, then jumps to 18 and 19 for LowerW0 and LowerX0.
      */
     public static final int attrIdLowerH0 = 1;
     public static final int attrIdLowerH1 = 6;
     public static final int attrIdLowerH2 = 1;
     public static final int attrIdLowerH3 = 19;
     public static final int attrIdLowerI = 12;
     public static final int attrIdLowerI0 = 2;
     public static final int attrIdLowerI1 = 7;
     public static final int attrIdLowerI2 = 2;
     public static final int attrIdLowerI3 = 20;
     public static final int attrIdLowerJ = 13;
     public static final int attrIdLowerJ0 = 3;
     public static final int attrIdLowerJ1 = 8;
     public static final int attrIdLowerJ2 = 3;
     public static final int attrIdLowerJ3 = 21;
     public static final int attrIdLowerK = 14;
     public static final int attrIdLowerK0 = 4;
     public static final int attrIdLowerK2 = 4;
     public static final int attrIdLowerK3 = 22;
     public static final int attrIdLowerL = 15;
     public static final int attrIdLowerL0 = 5;
     public static final int attrIdLowerL2 = 5;
     public static final int attrIdLowerL3 = 23;
     public static final int attrIdLowerM = 17;
     public static final int attrIdLowerM0 = 6;
     public static final int attrIdLowerM1 = 0;
     public static final int attrIdLowerM2 = 6;
     public static final int attrIdLowerM3 = 24;
     public static final int attrIdLowerN = 20;
     public static final int attrIdLowerN0 = 7;
     public static final int attrIdLowerN1 = 1;
     public static final int attrIdLowerN2 = 7;
     public static final int attrIdLowerN3 = 25;
     public static final int attrIdLowerO = 22;
     public static final int attrIdLowerO0 = 8;
     public static final int attrIdLowerO2 = 8;
     public static final int attrIdLowerO3 = 26;
     public static final int attrIdLowerP = 25;
     public static final int attrIdLowerP0 = 9;
     public static final int attrIdLowerP1 = 0;
     public static final int attrIdLowerP2 = 9;
     public static final int attrIdLowerP3 = 27;
     public static final int attrIdLowerQ = 26;
     public static final int attrIdLowerQ0 = 10;
     public static final int attrIdLowerQ1 = 1;
     public static final int attrIdLowerQ2 = 10;
     public static final int attrIdLowerQ3 = 28;
     public static final int attrIdLowerR = 27;
     public static final int attrIdLowerR0 = 11;
     public static final int attrIdLowerR1 = 2;
     public static final int attrIdLowerR2 = 11;
     public static final int attrIdLowerR3 = 29;
     public static final int attrIdLowerS = 28;
     public static final int attrIdLowerS0 = 12;
     public static final int attrIdLowerS1 = 3;
     public static final int attrIdLowerS2 = 12;
     public static final int attrIdLowerT0 = 13;
     public static final int attrIdLowerT1 = 4;
     public static final int attrIdLowerT2 = 13;
     /**
      * attrIdLowerT3 = 0 starts a new 3-suffix group after attrIdLowerR3 = 29. It continues with
      * LowerU3 = 4, and LowerW3 to LowerY3 take 0, 1 and 2.
      */
     public static final int attrIdLowerT3 = 0;
     public static final int attrIdLowerU = 0;
     public static final int attrIdLowerU0 = 14;
     public static final int attrIdLowerU1 = 5;
     public static final int attrIdLowerU2 = 14;
     public static final int attrIdLowerU3 = 4;
     public static final int attrIdLowerV0 = 15;
     public static final int attrIdLowerV2 = 15;
     public static final int attrIdLowerW = 0;
     public static final int attrIdLowerW0 = 18;
     public static final int attrIdLowerW1 = 0;
     public static final int attrIdLowerW2 = 16;
     public static final int attrIdLowerW3 = 0;
     public static final int attrIdLowerX0 = 19;
     public static final int attrIdLowerX1 = 1;
     public static final int attrIdLowerX3 = 1;
     public static final int attrIdLowerY1 = 2;
     public static final int attrIdLowerY2 = 0;
     public static final int attrIdLowerY3 = 2;
     public static final int attrIdLowerZ = 0;
     public static final int attrIdLowerZ0 = 0;
     public static final int attrIdLowerZ1 = 3;
     public static final int attrIdLowerZ2 = 1;
     /**
      * Every non-empty table in this class lists its values in strictly ascending order, so
      * inserting a value in order moves each later entry up one position. The final modifier fixes
      * only the array reference: any code can still write an element, and every reader of the
      * shared array sees the change. This table has 29 entries, positions 0 to 28.
      */
     public static final int[] attrArrayA = new int[]{2130968632, 2130968634, 2130968635, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752,
            2130968753, 2130968769, 2130968774, 2130968775, 2130968794, 2130968850, 2130968855, 2130968860,
            2130968861, 2130968863, 2130968875, 2130968886, 2130968955, 2130968970, 2130968991, 2130968995,
            2130968996, 2130969061, 2130969064, 2130969138, 2130969149};
    /**
     * A one-entry table accepts only position 0; its single value is also the first entry of
     * attrArrayLowerK1.
     */
    public static final int[] attrArrayT = new int[]{16842931};
    public static final int[] attrArrayV = new int[]{16843071};
    /**
     * attrArrayX and attrArrayUpperO are both empty, so any index into them throws
     * ArrayIndexOutOfBoundsException. Each new int[0] is a separate object, so the two are not
     * equal by reference.
     */
    public static final int[] attrArrayX = new int[0];
    /**
     * Of its six entries, five also appear in attrArrayA in the same relative order; only the
     * third does not.
     */
    public static final int[] attrArrayY = new int[]{2130968632, 2130968634, 2130968728, 2130968850, 2130969064, 2130969149};
    public static final int[] attrArrayUpperE = new int[]{2130968800, 2130968876};
    public static final int[] attrArrayUpperF = new int[]{16842994, 2130968668, 2130968669, 2130968943, 2130968944, 2130968967, 2130969034, 2130969035};
    public static final int[] attrArrayUpperO = new int[0];
    public static final int[] attrArrayUpperP = new int[]{16843033, 2130969046, 2130969136, 2130969137};
    public static final int[] attrArrayUpperT = new int[]{16843074, 2130969133, 2130969134, 2130969135};
    public static final int[] attrArrayUpperY = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 22 entries, positions 0 to 21; its last four values also close attrArrayE2.
     */
    public static final int[] attrArrayLowerG0 = new int[]{16842804, 2130968627, 2130968628, 2130968629, 2130968630, 2130968631, 2130968779, 2130968780,
            2130968781, 2130968782, 2130968784, 2130968785, 2130968786, 2130968787, 2130968795, 2130968824,
            2130968827, 2130968837, 2130968917, 2130968935, 2130969097, 2130969123};
    /**
     * At 127 entries, positions 0 to 126, this is the longest table and the only one that can take
     * the scalars at 86 and from 116 to 126.
     */
    public static final int[] attrArrayLowerY0 = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968611, 2130968615, 2130968616, 2130968617, 2130968618, 2130968625,
            2130968647, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968671, 2130968672,
            2130968694, 2130968699, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739,
            2130968740, 2130968741, 2130968742, 2130968745, 2130968760, 2130968771, 2130968772, 2130968773,
            2130968776, 2130968778, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968860,
            2130968874, 2130968939, 2130968940, 2130968941, 2130968942, 2130968945, 2130968946, 2130968947,
            2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968980, 2130968981,
            2130968982, 2130968990, 2130968992, 2130969009, 2130969011, 2130969012, 2130969013, 2130969023,
            2130969024, 2130969025, 2130969026, 2130969043, 2130969044, 2130969068, 2130969108, 2130969109,
            2130969110, 2130969111, 2130969113, 2130969114, 2130969115, 2130969116, 2130969119, 2130969120,
            2130969151, 2130969152, 2130969153, 2130969154, 2130969172, 2130969180, 2130969181, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189};
    /**
     * attrArrayN0 and attrArrayLowerB2 each hold one entry, so only position 0 is valid for them.
     */
    public static final int[] attrArrayN0 = new int[]{2130968619};
    public static final int[] attrArrayP0 = new int[]{16843016, 2130968691, 2130968692, 2130968693};
    public static final int[] attrArrayU0 = new int[]{16843015, 2130968666, 2130968673, 2130968674};
    public static final int[] attrArrayZ0 = new int[]{2130968623, 2130968624, 2130968638, 2130968733, 2130968783, 2130968846, 2130969042, 2130969129};
    public static final int[] attrArrayLowerA1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968775, 2130968777, 2130968964, 2130969031};
    public static final int[] attrArrayLowerK1 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] attrArrayLowerL1 = new int[]{16843436, 16843437};
    public static final int[] attrArrayLowerO1 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 entries, positions 0 to 22. Five of attrArrayLowerO1's six values also appear here;
     * 16843232 does not.
     */
    public static final int[] attrArrayLowerV1 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968610, 2130968621, 2130968747,
            2130968869, 2130968870, 2130968973, 2130969030, 2130969155};
    public static final int[] attrArrayT1 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130968993, 2130969059};
    public static final int[] attrArrayY1 = new int[]{16843126, 16843465, 2130968974};
    public static final int[] attrArrayLowerB2 = new int[]{2130969050};
    public static final int[] attrArrayLowerC2 = new int[]{2130968975, 2130968978};
    public static final int[] attrArrayLowerF2 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968721, 2130968746, 2130968770, 2130968848,
            2130968871, 2130968922, 2130969006, 2130969007, 2130969021, 2130969022, 2130969060, 2130969065,
            2130969173};
    public static final int[] attrArrayLowerX2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130968991};
    public static final int[] attrArrayD2 = new int[]{16843044, 16843045, 16843074, 2130969033, 2130969045, 2130969066, 2130969067, 2130969069,
            2130969130, 2130969131, 2130969132, 2130969157, 2130969158, 2130969159};
    /**
     * 16 entries, positions 0 to 15; the last four repeat the last four of attrArrayLowerG0 in the
     * same order.
     */
    public static final int[] attrArrayE2 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968827, 2130968837, 2130969097, 2130969123};
    /**
     * 30 entries, positions 0 to 29, the second-longest table; it is one of the two tables long
     * enough for attrIdLowerR3 = 29.
     */
    public static final int[] attrArrayO2 = new int[]{16842927, 16843072, 2130968667, 2130968729, 2130968730, 2130968748, 2130968749, 2130968750,
            2130968751, 2130968752, 2130968753, 2130968955, 2130968956, 2130968962, 2130968965, 2130968968,
            2130968969, 2130968991, 2130969061, 2130969062, 2130969063, 2130969138, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148};
    public static final int[] attrArrayLowerS3 = new int[]{16842752, 16842970, 2130968976, 2130968977, 2130969128};
    public static final int[] attrArrayLowerV3 = new int[]{16842964, 2130968636, 2130968637};
    /**
     * Three entries, positions 0 to 2; its first value also appears in attrArrayLowerO1 and
     * attrArrayLowerV1.
     */
    public static final int[] attrArrayLowerZ3 = new int[]{16842960, 16842994, 16842995};
}
