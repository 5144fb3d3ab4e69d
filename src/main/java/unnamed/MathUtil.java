package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's main loop: owns the menus (GameHost), the saved settings, progress and scores,
 * the music, and the level being played. Also the fixed-point (8 fractional bits) helpers.
 */
public final class MathUtil implements GameLoop, ProductTables {

    public GameHost display;
    public MoreGames game;
    public SaveState settings;
    public SaveState saveState;
    public Progress progress;
    public Progress profile;
    public Progress scores;
    public Selection levelSelect = new Selection();
    public int height = 220;
    public int screenWidth = 176;
    public long frameTime;
    public long gameTime;
    public long step;

    static int framePeriod = 50;
    private static final Random random = new Random();
    private int mode = 1;
    private int startMode = -1;
    private int selectedLevel;
    private int loadStep;
    private GameState level;
    Player music;
    private Player effect;
    private GameCanvas canvas;

    public MathUtil(GameCanvas canvas) {
        this.canvas = canvas;
        settings = saveState = new SaveState();
        settings.load();
        Platform.setLanguage(Math.max(settings.language, 0));
        progress = profile = scores = new Progress();
        progress.load();
        game = new MoreGames();
        display = new GameHost(this, 176, 220);
    }

    // GameLoop

    public final void update() {
        display.setName(settings.language < 0 ? "language" : "frontend");
    }

    public final void resume() {
        if (mode != 3) {
            startMusic(207);
        }
    }

    public final void reset() {
        stopMusic();
    }

    public final void tick(long ms) {
        frameTime = step = ms;
        if (level != null) {
            if (loadStep <= 8) {
                level.loadState();
                loadStep++;
            } else {
                gameTime += ms;
                level.update(ms);
            }
        }
        display.updateMenu((int) ms);
        if (display.name != null && display.isReady()) {
            String name = display.name;
            display.name = null;
            if (name.startsWith("return")) {
                endLevel();
                display.setMenu(display.loadMenu(display.mainMenuName()));
                name = "hub";
            }
            display.setMenu(display.loadMenu(name));
        }
    }

    public final void render(Painter painter) {
        if (level != null && loadStep > 8) {
            level.render(painter);
        } else {
            painter.setColor(0);
            painter.fillRect(0, 0, screenWidth, height);
        }
        display.render(painter);
    }

    public final void dispose() {
        stopMusic();
    }

    public final void onKeyDown(int key) {
        display.handleInput(new IntPoint(GameHost.keyToBit(key), 0));
    }

    public final void onKeyUp(int key, long time) {
        display.handleInput(new IntPoint(GameHost.keyToBit(key), 1));
    }

    // modes and screens

    public final int mode() {
        return mode;
    }

    public final void setMode(int m) {
        mode = m;
    }

    /** 2: the menus, with the menu music when sound is on. */
    public final void changeState(int m) {
        mode = m;
        if (m == 2) {
            startMusic(207);
        }
    }

    /** 1 while the start-up language choice is open: it goes on to the splash instead of back. */
    public final int getLanguage() {
        return mode == 1 ? 1 : 0;
    }

    public final void saveSettings() {
        settings.save();
        if (mode == 1) {
            display.restart();
        }
    }

    public final void setStartMode(int m) {
        startMode = m;
    }

    /** Start mode 0: the story is over and the game goes on to the mission hub. */
    public final void startGame() {
        if (startMode == 0) {
            startMode = -1;
            display.currentMenu = (Widget) display.menuStack.pop();
            display.setName("hub");
        }
    }

    public final void stopGame() {
        startMode = -1;
    }

    public final void pauseGame() {
        if (music != null) {
            try {
                music.stop();
            } catch (Exception e) {
            }
        }
    }

    // the level

    public final GameState getGameState() {
        return level;
    }

    public final GameState getState() {
        return level;
    }

    public final GameModel getGame() {
        return level;
    }

    public final int getLoadState() {
        return loadStep;
    }

    public final void selectLevel(int levelIndex) {
        selectedLevel = levelIndex;
    }

    public final void startMission() {
        stopMusic();
        display.clearMenus();
        level = new GameLevel(this, selectedLevel);
        level.initialize();
        mode = 3;
        gameTime = 0;
        loadStep = 3;
        refresh();
    }

    /** Called by the level at the end of its last load step. */
    public final void finish() {
        loadStep = 9;
    }

    public final void setStage(int levelIndex) {
        selectedLevel = levelIndex;
    }

    public final void advanceStage() {
        startMission();
    }

    final void endLevel() {
        level = null;
        display.clearMenus();
        changeState(2);
    }

    // sound

    public final void startMusic(int id) {
        stopMusic();
        if (settings.soundOn) {
            music = play(id, -1);
        }
    }

    public final void stopMusic() {
        if (music != null) {
            music.close();
            music = null;
        }
    }

    public final void playSound(int id) {
        if (settings.soundOn) {
            if (id == 207) {
                startMusic(id);
            } else {
                if (effect != null) {
                    effect.close();
                }
                effect = play(id, 1);
            }
        }
    }

    private static Player play(int id, int loops) {
        try {
            Player p = Manager.createPlayer(new ResourceLoader(id), "audio/midi");
            p.setLoopCount(loops);
            p.start();
            return p;
        } catch (Exception e) {
            System.out.println("no sound: " + e);
            return null;
        }
    }

    public final void vibrate() {
        if (settings.vibrationOn) {
            Display.getDisplay(AppInfo.instance).vibrate(200);
        }
    }

    // input

    public static boolean isPressed(int mask) {
        return GameCanvas.isHeld(mask);
    }

    public static boolean wasPressed(int mask) {
        return GameCanvas.isPressed(mask);
    }

    /** Sets the frame period in milliseconds. */
    public static void init(int ms) {
        framePeriod = ms;
    }

    /** Forgets the keys held so far. */
    public static void refresh() {
        GameCanvas.resetInput();
    }

    // fixed point, 8 fractional bits

    public static int toFixed(int x) {
        return x << 8;
    }

    public static int fixed(int x) {
        return x << 8;
    }

    public static int scaleToFixed(int x) {
        return x << 8;
    }

    public static int fromFixed(int x) {
        return x >> 8;
    }

    public static int fixedToInt(int x) {
        return x >> 8;
    }

    public static int toPixels(int x) {
        return x >> 8;
    }

    public static long toPixels(long x) {
        return x >> 8;
    }

    public static int toWhole(int x) {
        return x >> 8;
    }

    public static long integerPart(long x) {
        return x >> 8;
    }

    public static int scale(int x) {
        return x;
    }

    public static int scale(int a, int b) {
        return a * b >> 8;
    }

    public static int scaleBy(int a, int b) {
        return a * b >> 8;
    }

    public static int add(int a, int b) {
        return a + b;
    }

    public static int cosine(int angle) {
        return FixedMath.cos(angle);
    }

    public static int randomInt(int from, int to) {
        return from + Math.abs(random.nextInt()) % (to - from + 1);
    }

    public static int clampScroll(int v) {
        return Math.min(0, v);
    }

    public static void clipRegion(Painter p, int x, int y, int w, int h) {
        p.graphics.clipRect(x, y, w, h);
    }

    public static int resourceId(String name) {
        for (int i = 0; i < AssetNames.assets.length; i++) {
            if (AssetNames.assets[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static int assetId(String name) {
        return resourceId(name);
    }

    public static int readIndex(DataInputStream in) {
        return MenuManager.readVarInt(in);
    }

    public static Bitmap getBackground(int i) {
        return ResourceLoader.load(6 + i);
    }

    /** The selection of the level's terrain set; the game has one. */
    public static final class Selection {
        public Selection selection = this;

        public final int index() {
            return 0;
        }
    }

    /** Story progress, unlocked levels and high scores, kept in one record. */
    public static final class Progress {
        public int storyIndex = -1;
        public SaveFlags saveFlags = new SaveFlags();
        public int[][] scores = new int[9][5];
        public int lastLevel = -1;
        public int count;

        public final void reset() {
            storyIndex = -1;
            saveFlags.reset();
        }

        public final void clearLevels() {
            lastLevel = -1;
        }

        public final void clearScores() {
            scores = new int[9][5];
        }

        public final void addScore(int level, int score) {
            int[] row = scores[level];
            for (int i = 0; i < row.length; i++) {
                if (score > row[i]) {
                    System.arraycopy(row, i, row, i + 1, row.length - i - 1);
                    row[i] = score;
                    break;
                }
            }
            saveProgress();
        }

        public final void unlock(int level) {
            lastLevel = Math.max(lastLevel, Math.min(level, 8));
            saveProgress();
        }

        public final void saveScores() {
            saveProgress();
        }

        public final void saveProgress() {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);
            try {
                out.writeInt(storyIndex);
                out.writeInt(lastLevel);
                saveFlags.save(out);
                for (int i = 0; i < scores.length; i++) {
                    for (int j = 0; j < scores[i].length; j++) {
                        out.writeInt(scores[i][j]);
                    }
                }
                Platform.writeRecord(2, bout.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final void load() {
            byte[] data = Platform.readRecord(2);
            if (data == null) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            try {
                storyIndex = in.readInt();
                lastLevel = in.readInt();
                saveFlags.load(in);
                for (int i = 0; i < scores.length; i++) {
                    for (int j = 0; j < scores[i].length; j++) {
                        scores[i][j] = in.readInt();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
