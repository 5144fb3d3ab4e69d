/*
 * Holds constant tables as interface fields. The integer sizes, offsets and ranges are whole
 * numbers passed through FixedMath.toFixed. The byte and short arrays hold small index values,
 * many as two-element rows. Fields initialize in declaration order when the interface is first
 * used, and some compute methods read fields declared above them. So reordering declarations can
 * change which values those methods see.
 */
package unnamed;

public interface ProductTables extends GameTables
{
    /**
     * Each of these holds the FixedMath.toFixed form of its literal, so an edit to a size is made
     * in whole units rather than in the converted form.
     */
    static final int playerWidth = FixedMath.toFixed(90);
    static final int playerHeight = FixedMath.toFixed(80);
    static final int playerOffsetX = FixedMath.toFixed(14);
    static final int playerOffsetY = FixedMath.toFixed(75);
    static final int playerStepX = FixedMath.toFixed(52);
    static final int playerStepY = FixedMath.toFixed(15);
    static final int playerAttackRange = FixedMath.toFixed(73);
    static final int playerJumpVel = FixedMath.toFixed(5);
    /**
     * Compute methods are called during interface initialization, so they may read only fields
     * declared above their own field; fields declared below still hold 0 at that point.
     */
    static final int jValue = computeJValue();
    static final int enemyHitWidth = computeEnemyHitWidth();
    static final int enemyHitHeight = FixedMath.toFixed(72);
    static final int enemyHitOffsetX = FixedMath.toFixed(14);
    static final int enemyHitOffsetY = FixedMath.toFixed(75);
    static final int enemyWidth = FixedMath.toFixed(52);
    static final int enemyHeight = FixedMath.toFixed(20);
    static final int enemySightRange = FixedMath.toFixed(80);
    static final int enemyStepSize = FixedMath.toFixed(3);
    static final int enemyLongSightRange = FixedMath.toFixed(100);
    /**
     * Holds the same value as FixedMath.toFixed(77), the last assignment in
     * computeRobotAttackReach.
     */
    static final int robotAttackReach = computeRobotAttackReach();
    static final int constant17 = FixedMath.toFixed(90);
    static final int constant18 = FixedMath.toFixed(80);
    static final int constant19 = FixedMath.toFixed(8);
    static final int constant20 = FixedMath.toFixed(75);
    static final int constant21 = FixedMath.toFixed(65);
    static final int constant22 = FixedMath.toFixed(30);
    static final int constant23 = FixedMath.toFixed(150);
    static final int constant24 = FixedMath.toFixed(0);
    static final int cValue = computeCValue();
    static final int constant25 = FixedMath.toFixed(-15);
    static final int eValue = computeEValue();
    /**
     * levelArea and areaFirstLevel agree: for each value a, areaFirstLevel[a] is the first index
     * in levelArea holding a, and the last entry, 9, equals levelArea's length. For example, a = 3
     * starts at index 6 and ends before 9, covering indices 6 to 8; both arrays must be edited
     * together.
     */
    static final byte[] levelArea = computeLevelArea();
    static final byte[] areaFirstLevel = computeAreaFirstLevel();
    /**
     * Each row holds two short values; row order is the lookup index, so inserting a row shifts
     * every later one.
     */
    static final short[][] enemySequences = {{0, 1},
                                         {2, 5},
                                         {6, 7},
                                         {8, 10},
                                         {11, 11},
                                         {12, 13}};
    static final short[][] bossSequences = {{0, 1},
                                         {0, 1},
                                         {2, 5},
                                         {6, 8},
                                         {9, 11},
                                         {12, 14},
                                         {15, 18},
                                         {19, 23},
                                         {24, 28},
                                         {29, 40},
                                         {41, 42},
                                         {43, 45},
                                         {46, 47},
                                         {0, 6}};
    /**
     * Unlike most two-value tables here, several rows have a second value smaller than the first
     * (for example 2, 1), so code reading these rows must not assume ascending pairs.
     */
    static final short[][] stateAnimations = {{0, 0},
                                         {2, 1},
                                         {3, 2},
                                         {4, 3},
                                         {5, 4},
                                         {6, 5},
                                         {7, 6},
                                         {8, 7},
                                         {9, 8},
                                         {10, 9},
                                         {11, 10},
                                         {12, 11},
                                         {13, 15}};
    /**
     * The two rows have equal length, five entries each, so one column index selects a matching
     * pair of values.
     */
    static final short[][] rangeTableI = {{14, 18, 23, 28, 40},
                                         {34, 39, 42, 49, 65}};
    static final short[][] rangeTableJ = {{13, 17, 21, 27, 31},
                                         {32, 38, 42, 48, 58}};
    static final short[] shortTableE = {44};
    static final short[] shortTableF = {33, 35};
    /**
     * Values repeat (1, 2, 7 and 4 each appear twice), so a reverse lookup by value is ambiguous.
     */
    static final short[] shortTableG = {1, 2, 3, 2, 7, 4, 1, 2, 7, 4};
    static final short[][] pairTableK = {{0, 1},
                                         {2, 5},
                                         {6, 7},
                                         {8, 10},
                                         {11, 11},
                                         {12, 12},
                                         {13, 14},
                                         {15, 15},
                                         {16, 18},
                                         {19, 19},
                                         {20, 20},
                                         {0, 0},
                                         {21, 21},
                                         {22, 22},
                                         {0, 0}};
    /**
     * Set from computeCrateSequences, which returns two rows: {0, 0} and {1, 2}.
     */
    static final short[][] crateSequences = computeCrateSequences();
    static final short[][] pickupSequences = {{0, 0},
                                         {3, 6},
                                         {1, 1},
                                         {3, 6},
                                         {2, 2},
                                         {3, 6},
                                         {6, 4}};
    /**
     * Assigned last and computeReady returns true, so ready reads true only after every field
     * above it has been initialized.
     */
    static final boolean ready = computeReady();

    /**
     * Only the last assignment reaches the return, so the result is FixedMath.toFixed(87).
     */
    static int computeJValue() {
        int a = FixedMath.toFixed(14);
        a = FixedMath.toFixed(87);
        return a;
    }

    /**
     * The result is the final assignment, FixedMath.toFixed(90), the same value as playerWidth and
     * constant17; the other assignments and local tables do not affect it.
     */
    static int computeEnemyHitWidth() {
        int a = FixedMath.toFixed(116);
        a = FixedMath.toFixed(90);
        a = FixedMath.toFixed(80);
        a = FixedMath.toFixed(105);
        a = FixedMath.toFixed(20);
        a = FixedMath.toFixed(90);
        a = FixedMath.toFixed(80);
        a = FixedMath.toFixed(8);
        a = FixedMath.toFixed(75);
        a = FixedMath.toFixed(65);
        a = FixedMath.toFixed(30);
        a = FixedMath.toFixed(150);
        a = FixedMath.toFixed(5);
        short[][] table = {{0, 3},
                           {4, 15},
                           {16, 20},
                           {23, 30},
                           {31, 33},
                           {46, 51},
                           {52, 56},
                           {34, 45},
                           {62, 67},
                           {57, 58},
                           {59, 61},
                           {66, 67},
                           {62, 66}};
        short[] table2 = {41, 54}; // size 2
        a = FixedMath.toFixed(90);
        return a;
    }

    static int computeRobotAttackReach() {
        int a = FixedMath.toFixed(100);
        a = FixedMath.toFixed(77);
        return a;
    }

    /**
     * Returns FixedMath.toFixed(-4), the last value assigned before the return.
     */
    static int computeCValue() {
        int a = FixedMath.toFixed(37);
        a = FixedMath.toFixed(24);
        a = FixedMath.toFixed(104);
        a = FixedMath.toFixed(245);
        a = FixedMath.toFixed(62);
        short[][] table = {{130, 50},
                           {131, 65},
                           {146, 71},
                           {160, 80},
                           {175, 95},
                           {185, 80}};
        a = FixedMath.toFixed(70);
        a = FixedMath.toFixed(54);
        a = FixedMath.toFixed(-9);
        a = FixedMath.toFixed(-4);
        return a;
    }

    /**
     * Returns FixedMath.toFixed(10); computeLevelArea reads the result through eValue.
     */
    static int computeEValue() {
        int a = FixedMath.toFixed(1);
        a = FixedMath.toFixed(10);
        return a;
    }

    /**
     * Reads eValue and constant25, both declared above levelArea, so they are already set; the
     * returned array does not depend on them.
     */
    static byte[] computeLevelArea() {
        int a = FixedMath.toFixed(7);
        a = FixedMath.toFixed(12);
        int offset = eValue;
        FixedMath.fromFixed(-constant25);
        FixedMath.fromFixed(-constant25);
        FixedMath.fromFixed(-constant25);
        return new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 3};
    }

    /**
     * Returns the start index of each value run in levelArea, followed by levelArea's length as an
     * end marker.
     */
    static byte[] computeAreaFirstLevel() {
        byte[] byteTable = {2,2,2,3};
        return new byte[]{0,2,4,6,9};
    }

    static short[][] computeCrateSequences() {
        short[][] table = {{0,2},
                           {3,5}};
        return new short[][]{{0,0},{1,2}};
    }

    static boolean computeReady() {
        short[][] table1 = {{0,1},{2,4}};
        short[][] table2 = {{0,0},
                           {1,4},
                           {5,8},
                           {9,13}};
        return true;
    }
}
