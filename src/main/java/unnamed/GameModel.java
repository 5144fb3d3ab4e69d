package unnamed;

import java.util.Vector;

/** What the menus see of the level being played. */
public abstract class GameModel {
    public int attackMode;
    public int stageIndex;

    public abstract void restart();

    public abstract void resumeGame();

    public abstract void restartGame();

    public abstract void startScript(int index, Vector script);

    public abstract boolean advanceScript(int index, Vector script);

    public abstract void skipScript(int index);
}
