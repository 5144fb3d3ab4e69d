/*
 * Holds the game's constant tables as interface fields. Some are written as literals and some come
 * from static builder methods that run once when the interface is initialized. Most tables are
 * inclusive start and end index pairs. The per-level arrays levelNameIds and levelBonusPoints are
 * read by LevelBanner and ResultScreen through the level index; both hold nine entries, so level
 * indices run from 0 to 8.
 */
package unnamed;

public interface GameTables extends TableBase {
    /**
     * Set once during interface initialization from computeTurnSpeedScale; as an implicitly static
     * final field it is not reassigned afterwards.
     */
    int turnSpeedScale = computeTurnSpeedScale();

    /**
     * Ten rows of three values that mix hex and decimal: 0x140 is 320, 0x80 is 128 and 0x59 is 89.
     * Rows 0 and 1 are equal, as are rows 2 and 3, and rows 4, 5, 6 and 8 hold those same three
     * numbers in different orders.
     */
    short layerScrollRates[][] = {
        {0x140, 0x15e, 0x80}, {0x140, 0x15e, 0x80}, {0x80, 0x59, 0x14},
        {0x80, 0x59, 0x14}, {320, 128, 89}, {128, 89, 320},
        {128, 89, 320}, {128, 89, 0x14}, {128, 89, 320},
        {230, 0xd7, 200}
    };

    /**
     * Two groups of three triples. In each group the first two triples end in 0 and only the third
     * fills all three slots.
     */
    short[][][] comboSequences = buildComboSequences();

    short rangeA[] = {1, 0x51};

    /**
     * Each entry is exactly 3 above the matching entry of rangeA: 4 against 1, and 0x54 (84)
     * against 0x51 (81).
     */
    short rangeB[] = {4, 0x54};

    /**
     * Six inclusive pairs that tile 0 to 31 with no gap, each start one past the previous end; for
     * example {14, 16} is followed by {17, 23}.
     */
    short[][] shadowSequences = buildShadowSequences();

    /**
     * The first five pairs tile 0 to 34, while the last pair, {30, 32}, lies inside the fifth
     * instead of following it.
     */
    short alphaSequences[][] = {
        {0, 3}, {4, 13}, {14, 20}, {21, 29},
        {30, 34}, {30, 32}
    };

    short electricitySequences[][] = {
        {0, 3}, {4, 13}, {14, 19}, {20, 22},
        {23, 29}
    };

    /**
     * Indexed by level index in ResultScreen; only index 8 holds a nonzero bonus, 400.
     */
    short[] levelBonusPoints = buildLevelBonusPoints();

    /**
     * Each row is a permutation of 0 to 7 and row 0 is the identity. Rows 0 to 3 equal row XOR
     * column, so row 2, column 5 gives 7. Rows 4 to 7 follow another pattern, so the table is not
     * symmetric: row 1, column 4 is 5, but row 4, column 1 is 6.
     */
    short rotationTable[][] = {
        {0, 1, 2, 3, 4, 5, 6, 7}, {1, 0, 3, 2, 5, 4, 7, 6},
        {2, 3, 0, 1, 6, 7, 4, 5}, {3, 2, 1, 0, 7, 6, 5, 4},
        {4, 6, 5, 7, 0, 2, 1, 3}, {5, 7, 4, 6, 1, 3, 0, 2},
        {6, 4, 7, 5, 2, 0, 3, 1}, {7, 5, 6, 4, 3, 1, 2, 0}
    };

    /**
     * Indexed by level index in LevelBanner to pick the string id of each level's title, one entry
     * per level 0 to 8.
     */
    short levelNameIds[] = {
        35, 37, 74, 75, 154, 155, 23, 24, 25
    };

    // The local tables in these builders are unused; only the returned value matters.
    static int computeTurnSpeedScale() {
        short sec[] = {100, 200, 300, 400, 500, 50, 100, 150, 50, 100, 200, 400, 500, 100, 400, 1000};
        // Integer division truncates, so any scale result below 100 yields 0, and 250, for
        // example, yields 2.
        return MathUtil.scale(75) / 100;
    }

    static short[][][] buildComboSequences() {
        byte groupOf[] = {0, 0, 0, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 4};
        byte groupSizes[] = {3, 2, 2, 3, 4};
        byte groupStarts[] = {0, 3, 5, 7, 10, 14};
        short zone[][] = {
            {0, 5}, {6, 11}, {12, 23}, {24, 30},
            {31, 40}, {41, 48}, {49, 57}, {58, 70},
            {71, 81}, {82, 103}, {104, 109}, {107, 109},
            {110, 113}, {0, 6}
        };
        short sectionRanges[][] = {
            {0, 3}, {4, 13}, {14, 20}, {21, 27}, {28, 34}, {35, 39}, {40, 42}, {43, 51}, {52, 65},
            {66, 72}, {71, 72}, {73, 73}, {74, 78}, {77, 78}, {79, 79}, {80, 86}
        };
        short indexPairs[][] = {
            {0, 0}, {2, 1}, {3, 2}, {4, 3}, {5, 4}, {6, 5}, {7, 6}, {8, 7}, {9, 8}, {10, 9}, {11, 10},
            {12, 11}, {13, 15}
        };
        short upperThresholds[][] = {{47, 54, 70, 81, 102}, {34, 39, 42, 49, 65}};
        short lowerThresholds[][] = {{46, 53, 67, 76, 91}, {32, 38, 42, 48, 58}};
        short maxSize[] = {108, 72};
        short minSize[] = {90, 78};
        return (new short[][][]{
            {{1, 2, 0}, {2, 3, 0}, {2, 3, 4}},
            {{1, 2, 0}, {2, 4, 0}, {2, 4, 5}}
        });
    }

    static short[][] buildShadowSequences() {
        short shortRanges[][] = {{0, 1}, {2, 4}, {5, 10}, {11, 17}, {18, 21}};
        short longRanges[][] = {{0, 3}, {4, 13}, {14, 20}, {21, 29}, {30, 32}, {33, 38}};
        return (new short[][]{{0, 3}, {4, 13}, {14, 16}, {17, 23}, {24, 25}, {26, 31}});
    }

    static short[] buildLevelBonusPoints() {
        short weights[] = {1, 2, 3, 2, 7, 4, 1, 2, 7, 4};
        short points[][] = {
            {0, 3}, {4, 13}, {14, 18}, {19, 27},
            {28, 30}, {31, 37}, {38, 40}, {41, 46},
            {47, 55}, {56, 58}, {59, 59}, {0x3c, 61},
            {62, 67}, {66, 67}, {62, 65}
        };
        short startIds[] = {22, 13, 1};
        short middleIds[] = {23, 14, 2};
        short endIds[] = {24, 15, 3};
        short altIds[] = {27, 21, 12};
        short textRanges[][] = {
            {0, 11}, {12, 20}, {21, 24}, {25, 32}, {33, 41}, {42, 46}, {47, 54}, {55, 63}, {64, 68},
            {69, 76}, {77, 85}, {86, 90}, {91, 97}, {98, 106}, {107, 110}, {111, 118}, {119, 127}, {128, 132},
            {133, 140}, {141, 149}, {150, 154}, {155, 161}, {162, 170}, {171, 174}, {175, 182}, {183, 191},
            {192, 196}, {197, 203}, {204, 215}, {216, 224}, {225, 228}, {229, 231}, {232, 237}, {238, 241},
            {242, 250}
        };
        short offsets[] = {26, 48, 71, 112, 135, 176, 231};
        short gapRanges[][] = {{0, 3}, {5, 10}, {11, 14}, {16, 19}};
        short menuRanges[][] = {
            {0, 3}, {4, 11}, {12, 19}, {20, 25}, {26, 32}, {33, 35}, {36, 53}, {36, 38}, {39, 41},
            {42, 44}, {45, 47}, {48, 50}, {51, 53}, {4, 4}
        };
        short slotStarts[] = {38, 41, 44, 47, 50, 53};
        short fadeLevels[] = {128, 112, 96, 80, 64, 48};
        short slotBases[] = {36, 39, 42, 45, 48, 51};
        short frameRanges[][] = {{0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {5, 5}, {6, 6}, {7, 9}};
        short introRanges[][] = {{0, 0}, {1, 4}};
        short outroRanges[][] = {{0, 2}, {3, 3}};
        short idleRanges[][] = {{0, 0}, {1, 6}};
        short walkRanges[][] = {{14, 14}, {1, 4}, {5, 8}, {9, 13}};
        short sceneRanges[][] = {{0, 2}, {3, 15}, {16, 18}, {19, 31}, {32, 34}, {35, 48}, {49, 53}};
        short stepRanges[][] = {
            {0, 0}, {1, 6}, {7, 10}, {11, 18}, {19, 22}, {23, 28}, {29, 29}, {30, 35}, {36, 39}, {40, 40},
            {41, 41}, {42, 43}, {43, 43}
        };
        short directions[][] = {{0, 0}, {-1, 0}, {0, 0}, {1, 0}};
        short actRanges[][] = {{0, 2}, {3, 3}, {4, 15}, {16, 18}, {19, 20}, {21, 26}};
        short pageRanges[][] = {{0, 7}, {8, 13}, {14, 19}, {20, 22}, {23, 29}};
        short chapterRanges[][] = {{0, 0}, {1, 11}, {12, 20}, {21, 36}};
        (new short[1][])[0] = (new short[]{0, 3});
        short spacings[] = {6, 8, 10};
        (new short[1][])[0] = (new short[]{0, 1});
        short smallRanges[][] = {{0, 0}, {1, 3}};
        short mediumRanges[][] = {{0, 0}, {1, 5}};
        short overlapRanges[][] = {{0, 6}, {0, 3}};
        short splitRanges[][] = {{0, 6}, {7, 10}};
        short halfRanges[][] = {{0, 3}, {4, 7}};
        short tripleRanges[][] = {{0, 7}, {8, 13}, {14, 18}};
        return (new short[]{
            0, 0, 0, 0, 0, 0, 0, 0, 400
        });
    }
}
