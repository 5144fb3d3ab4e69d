package unnamed;

/** The player's measures and animation tables (sequences of optimus_master, 14 rows of first/last frame). */
public interface LevelTable extends ProductTables {
    int areaAttackRange = FixedMath.toFixed(60);
    short[][] playerFrames = {{0, 5}, {6, 11}, {12, 23}, {24, 30}, {31, 40}, {41, 48}, {49, 57}, {58, 70},
        {71, 81}, {82, 103}, {104, 109}, {107, 109}, {110, 113}, {0, 6}};
    short[][] comboHitFrame = {{46, 53, 67, 76, 91}, {32, 38, 42, 48, 58}};
    short[][] comboChainFrame = {{47, 54, 70, 81, 102}, {34, 39, 42, 49, 65}};
    short[] specialFireFrame = {90, 78};
    short[] chargeFireFrame = {108, 72};
}
