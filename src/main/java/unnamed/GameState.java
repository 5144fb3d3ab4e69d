package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The level engine under GameLevel: the unit lists read from the map, the actors, projectiles and hit effects,
 * collisions, the tables the actors read, and the in-level screen flow
 * (state 1 intro banner, 2 play, 3 dialogue, 6 outro banner, 7 results, 8 dying, 9 game over, 11 the ending is over).
 */
public abstract class GameState extends GameModel implements LevelTable {
    public MathUtil game;
    public MathUtil gameLevel;
    public GameHost screen;
    public BattleHudScreen hudScreen;
    public int levelId;
    public int levelIndex;
    public int state;
    public int phase;
    public int waveIndex;
    public int pauseTimer;
    public int pauseCount;
    public long memoryBaseline;
    public boolean cutsceneActive;
    public boolean waveEnded;
    public boolean inCombat;
    public boolean attacking;
    public boolean locked;
    public boolean hideIntro;
    public boolean bossActive;
    public MobileUnit boss;
    public int x;
    public int y;
    public int width;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int viewWidth;
    public int maxCameraX;
    public int maxCameraY;
    public int tileSize;
    public int mapCols;
    public int mapRows;
    public int visibleRows;
    public int nearestDistance;
    public int attackRange;
    public int spread;
    public Position camera;
    public Position checkpoint;
    public Position[] partOffsets;
    public Player player;
    public MobileUnit currentEnemy;
    public Robot leftTurret;
    public Robot rightTurret;
    public Robot centerRobot;
    public Vector actors;
    public Vector activeEnemies;
    public Vector spawned;
    public Vector activeActors;
    public Vector projectiles;
    public UnitLists unitLists;
    public UnitLists world;
    public int[][] table;
    public int[][] speedTable;
    public int[][] damageTable;
    public int[][] shotDamageTable;
    public int[][] valueTable;
    public int[][] rangeTable;
    public Animation[] effects;
    public Animation[] sprites;
    public Animation[] overlays;
    public Bitmap spriteSheet;
    public Bitmap terrain;
    public Bitmap healthBar;
    public Bitmap energyBar;
    public Bitmap effectImage;
    public Bitmap chainHead;
    public Bitmap chainSegment;
    public Bitmap beamHead;
    public Bitmap beamSegment;
    public Bitmap projectileImage;
    public Bitmap altProjectileImage;
    public PartDefinition healthParts;
    public EnemyDefinition pickupSprite;
    public int pickupBoxX;
    public int pickupBoxY;
    public int pickupBoxWidth;
    public int pickupBoxHeight;
    public HitSprite hitSprite;
    public Clock clock;
    public Stats stats;
    public Counters counters;
    public Checkpoint checkpointData;
    public SaveSystem saveSystem;
    private Controller controller;
    private int flowTimer;
    private long playTime;
    private int tutorialStep;
    private boolean tutorialShown;
    private static final int[] boxA = new int[4];
    private static final int[] boxB = new int[4];
    /** The band the units walk in: ground lines between these (world pixels). */
    static final int GROUND_TOP = 124;
    static final int GROUND_BOTTOM = 212;

    public static final class UnitLists {
        public Vector active = new Vector();
        public Vector pending = new Vector();
        public Vector deadUnits = new Vector();
    }

    public static final class Clock {
        public long delta;
        public long elapsedTime;
    }

    public static final class Stats {
        public int energon;
        public int destruction;
        public int enemies;
        public int destroyedCount;
    }

    public static final class Counters {
        public int retired;
    }

    public static final class Checkpoint {
        public int layer;
        public int flags;
    }

    public static final class SaveSystem {
        Checkpoint saved;

        public void save(Checkpoint c) {
            saved = c;
        }
    }

    public static final class HitSprite {
        PartDefinition part;

        public void drawCell(Painter p, int x, int y, int cell, int anchor) {
            part.drawFrame(p, x, y, cell, anchor);
        }
    }

    public static final class Controller {
        boolean enabled;

        public void setEnabled(boolean e) {
            enabled = e;
        }
    }

    public GameState(MathUtil g, int id) {
        game = gameLevel = g;
        screen = g.display;
        levelId = levelIndex = stageIndex = id;
        width = screenWidth = viewWidth = g.screenWidth;
        height = screenHeight = g.height;
        attackRange = FixedMath.toFixed(100);
        spread = FixedMath.toFixed(60);
        table = new int[][] {{200, 0, 0, 0, 0, 0, FixedMath.toFixed(3)}, {200, 0, 0, 0, 0, 0, FixedMath.toFixed(3)}};
        speedTable = new int[16][];
        for (int i = 0; i < speedTable.length; i++) {
            speedTable[i] = new int[] {0, FixedMath.toFixed(2), 64};
        }
        damageTable = new int[][] {{10, 10, 12, 16, 20, 20}, {10, 10, 12, 16, 20, 20}};
        shotDamageTable = new int[][] {{10, 12, 14, 16}, {10, 12, 14, 16}, {10, 12, 14, 16}, {0, 0, 0, 0}, {0, 0, 0, 0},
            {40, 50, 60, 70}, {8, 10, 12, 14}};
        valueTable = new int[6][7];
        valueTable[5][6] = 10;
        rangeTable = new int[][] {{0, 0, 0, 0}, {0, 0, 0, 12}};
    }

    public void initialize() {
        unitLists = world = new UnitLists();
        spawned = activeActors = new Vector();
        projectiles = new Vector();
        effects = sprites = overlays = new Animation[5];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new Animation();
        }
        clock = new Clock();
        stats = new Stats();
        counters = new Counters();
        checkpointData = new Checkpoint();
        saveSystem = new SaveSystem();
        controller = new Controller();
        hideIntro = levelId == 9;
        memoryBaseline = Runtime.getRuntime().freeMemory();
    }

    public void loadState() {
        switch (game.getLoadState()) {
        case 3:
            projectileImage = ResourceLoader.load(11);
            altProjectileImage = ResourceLoader.load(10);
            effectImage = beamHead = ResourceLoader.load(12);
            beamSegment = chainSegment = ResourceLoader.load(13);
            chainHead = ResourceLoader.load(11);
            hitSprite = new HitSprite();
            hitSprite.part = new PartDefinition(14, 15);
            healthParts = new PartDefinition(97, 98);
            pickupSprite = new EnemyDefinition(52);
            pickupSprite.addPart("powerup", new PartDefinition(53, 54));
            // the energon in a crate takes the crate's box
            EnemyDefinition crate = getSprite(41);
            pickupBoxWidth = FixedMath.toFixed(crate.width);
            pickupBoxHeight = FixedMath.toFixed(crate.height);
            EnemyDefinition hit = new EnemyDefinition(44);
            hit.addPart("melee_hit", new PartDefinition(45, 46));
            short[][] all = {{0, (short) (hit.sets[0].frames.length - 1)}};
            for (int i = 0; i < effects.length; i++) {
                effects[i].setSequences(all, hit);
            }
            return;
        case 6:
            player.health = player.maxHealth = table[player.stage][0];
            return;
        }
    }

    /** Reads the map: one placement a line, "type x y key=value ..." in pixels (see the maps). */
    public void loadStage(int id) {
        Vector lines = readLines(id);
        Hashtable byId = new Hashtable();
        Placement[] units = new Placement[lines.size()];
        int[][] links = new int[lines.size()][2];
        for (int i = 0; i < units.length; i++) {
            String[] words = (String[]) lines.elementAt(i);
            Robot unit = new Robot();
            unit.game = this;
            unit.type = (short) Integer.parseInt(words[0]);
            unit.typeId = unit.spawnType = unit.type;
            unit.position = new Position(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            int list = " 6 8 12 15 16 25 30 35 36 37 38 ".indexOf(" " + words[0] + " ") >= 0 ? 1 : 0;
            links[i][0] = links[i][1] = -1;
            for (int k = 3; k < words.length; k++) {
                int eq = words[k].indexOf('=');
                String key = words[k].substring(0, eq);
                int value = Integer.parseInt(words[k].substring(eq + 1));
                if (key.equals("w")) {
                    unit.width = FixedMath.toFixed(value);
                } else if (key.equals("h")) {
                    unit.height = FixedMath.toFixed(value);
                } else if (key.equals("sw")) {
                    unit.spriteWidth = FixedMath.toFixed(value);
                } else if (key.equals("sh")) {
                    unit.spriteHeight = FixedMath.toFixed(value);
                } else if (key.equals("sub")) {
                    unit.subtype = (short) value;
                } else if (key.equals("wave")) {
                    unit.spawnWave = value;
                } else if (key.equals("health")) {
                    unit.health = value;
                } else if (key.equals("damage")) {
                    unit.damage = unit.attackDamage = value;
                } else if (key.equals("layer")) {
                    unit.layer = value;
                } else if (key.equals("aggressive")) {
                    unit.aggressive = value != 0;
                } else if (key.equals("list")) {
                    list = value;
                } else if (key.equals("id")) {
                    byId.put(new Integer(value), unit);
                } else if (key.equals("owner")) {
                    links[i][0] = value;
                } else if (key.equals("next")) {
                    links[i][1] = value;
                } else {
                    unit.stats.put(key, new Integer(value));
                }
            }
            unit.active = list == 0;
            (list == 0 ? unitLists.active : list == 1 ? unitLists.pending : unitLists.deadUnits).addElement(unit);
            units[i] = unit;
        }
        for (int i = 0; i < units.length; i++) {
            units[i].owner = (Placement) byId.get(new Integer(links[i][0]));
            Placement next = (Placement) byId.get(new Integer(links[i][1]));
            if (next != null) {
                units[i].nextActor = next;
                next.previousActor = units[i];
            }
        }
    }

    /** The lines of a text resource, split into words; '#' starts a comment. */
    static Vector readLines(int id) {
        Vector lines = new Vector();
        byte[] data = ResourceLoader.loadBytes(id);
        Vector text = Platform.lines(data == null ? "" : new String(data));
        for (int n = 0; n < text.size(); n++) {
            String line = (String) text.elementAt(n);
            if (line.indexOf('#') >= 0) {
                line = line.substring(0, line.indexOf('#'));
            }
            Vector words = new Vector();
            for (int i = 0, j; i < line.length(); i = j + 1) {
                for (j = i; j < line.length() && line.charAt(j) > ' '; j++) {
                }
                if (j > i) {
                    words.addElement(line.substring(i, j));
                }
            }
            if (words.size() > 0) {
                String[] w = new String[words.size()];
                words.copyInto(w);
                lines.addElement(w);
            }
        }
        return lines;
    }

    public void setState(int s) {
        state = s;
        flowTimer = 0;
        if (s == 1) {
            setPhase(1);
            screen.setName("level_intro");
        }
    }

    public void setPhase(int p) {
        phase = p;
    }

    public void tick(int dt, long now) {
        clock.delta = clock.elapsedTime = dt;
        screen.frameTime = dt;
    }

    private boolean playing() {
        return state == 2 && pauseCount == 0 && !tutorialShown && screen.currentMenu instanceof BattleHudScreen;
    }

    public void update(long dt) {
        tick((int) dt, game.gameTime);
        if (!playing()) {
            return;
        }
        playTime += dt;
        long now = game.gameTime;
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (a.kind == 1 && a.target == null) {
                a.activate();
            }
            a.update(now);
            if (a != player || player.state != 5) {
                a.position.x += a.velocity.x;
                a.position.y += a.velocity.y;
                int ground = a.groundLine();
                a.position.y += Math.max(0, FixedMath.toFixed(GROUND_TOP) - ground) - Math.max(0, ground - FixedMath.toFixed(GROUND_BOTTOM));
            }
            if (a.pendingState >= 3) {
                a.category = a.pendingState;
                if (a.pendingState == 4) {
                    actors.removeElementAt(i--);
                }
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            WalkerAi w = (WalkerAi) projectiles.elementAt(i);
            w.location = w.position;
            w.update(now);
            w.position.x += w.velocity.x;
            w.position.y += w.velocity.y;
            if (w.actionState == 4) {
                projectiles.removeElementAt(i--);
            } else if (w.actionState == 0 && w.variant != 0) {
                if (!player.isDying() && overlaps(w, player)) {
                    w.onCollide(player);
                }
            } else if (w.actionState == 0) {
                for (int j = 0; j < actors.size(); j++) {
                    Actor a = (Actor) actors.elementAt(j);
                    if (a.kind == 1 && !a.isDying() && overlaps(w, a)) {
                        w.onCollide(a);
                    }
                }
                for (int j = 0; j < unitLists.active.size(); j++) {
                    Placement r = (Placement) unitLists.active.elementAt(j);
                    if (!r.isDying() && overlaps(w, r)) {
                        r.onCollide(w);
                    }
                }
            }
        }
        for (int i = 0; i < unitLists.active.size(); i++) {
            Placement r = (Placement) unitLists.active.elementAt(i);
            if (r.state == 4) {
                unitLists.active.removeElementAt(i--);
                continue;
            }
            r.update(now);
            if (player.health > 0 && overlaps(r, player)) {
                touch(r);
            }
            for (int j = 0; j < actors.size(); j++) {
                Actor a = (Actor) actors.elementAt(j);
                if (a.kind == 1 && overlaps(r, a)) {
                    r.onCollide(a);
                    if (r.type == 3 && a instanceof Soldier) {
                        ((Soldier) a).onEncounter(r);
                    }
                }
            }
        }
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            for (int j = 0; j < actors.size() && a instanceof Soldier; j++) {
                Actor b = (Actor) actors.elementAt(j);
                if (b != a && !b.isDying() && overlaps(a, b)) {
                    ((Soldier) a).onEncounter(b);
                }
            }
        }
        if (attacking && currentEnemy != null && currentEnemy.isDying()) {
            attacking = bossActive = false;
            walkOff();
        }
    }

    /** The player touches placement r: triggers start a fight (17) or lead out of the level (46). */
    private void touch(Placement r) {
        if (r.type == 17) {
            if (!inCombat && !attacking) {
                r.setState(4);
                ((GameLevel) this).startCombat(r);
            }
        } else if (r.type == 46) {
            if (!inCombat && !attacking && player.state != 5) {
                r.setState(4);
                walkOff();
            }
        } else {
            r.onCollide(player);
            player.onCollide(r);
        }
    }

    private void walkOff() {
        player.state = 5;
        player.facing = 0;
        player.velocity.x = player.velocity.y = 0;
        player.controller.play(player.lookupState(1), 2, -1);
        player.position.moveToWithSpeed(FixedMath.fromFixed(player.position.x) + screenWidth + 60,
            FixedMath.fromFixed(player.position.y), FixedMath.toFixed(3));
    }

    /** The screen flow; runs every frame, also while a menu is opening or closing. */
    public void refresh() {
        flowTimer += game.frameTime;
        switch (state) {
        case 1:
            if (flowTimer > 2500) {
                setPhase(0);
                setState(2);
                screen.setName("ingame");
            }
            break;
        case 2:
            if (phase == 7) {
                finishLevel();
                setState(6);
                screen.setName("level_outro");
            } else if (phase == 8) {
                player.setPaused(true);
                setState(8);
            } else if (levelId == 0 && !tutorialShown && tutorialStep < 6 && hudScreen != null
                && screen.currentMenu == hudScreen && screen.isReady() && tutorialDue()) {
                hudScreen.showTutorialStep(tutorialStep);
                tutorialShown = true;
            }
            break;
        case 6:
            if (flowTimer > 2500) {
                setState(7);
                screen.setName("levelend");
            }
            break;
        case 8:
            if (flowTimer > 2000) {
                setState(9);
                screen.setName("gameover");
            }
            break;
        }
    }

    /** When tutorial box k is due: 0 at once, 1 (melee) in the first fight, 2 (shooting) after the first kill, 3 (energon) after the fight, 4 (deep cover) when the bar is full, 5 (health, pause) in the next fight. */
    private boolean tutorialDue() {
        switch (tutorialStep) {
        case 0:
            return true;
        case 2:
            return stats.enemies > 0;
        case 3:
            return waveEnded;
        case 4:
            return player.powered;
        default:
            return inCombat;
        }
    }

    public void tutorialAdvance() {
        if (tutorialShown) {
            hudScreen.hideTutorial();
            tutorialShown = false;
            tutorialStep++;
        }
    }

    private void finishLevel() {
        stats.destruction = stats.destroyedCount * 50;
        if (levelId < 9) {
            game.progress.saveFlags.setLevel(levelId + 1);
            game.scores.unlock(levelId + 1);
        }
    }

    public void drawHud(Painter p) {
        for (int i = 0; i < unitLists.active.size(); i++) {
            ((Actor) unitLists.active.elementAt(i)).draw(p, camera);
        }
        for (int i = 1; i < actors.size(); i++) {
            for (int j = i; j > 0 && ((Actor) actors.elementAt(j - 1)).groundLine() > ((Actor) actors.elementAt(j)).groundLine(); j--) {
                Object a = actors.elementAt(j);
                actors.setElementAt(actors.elementAt(j - 1), j);
                actors.setElementAt(a, j - 1);
            }
        }
        for (int i = 0; i < actors.size(); i++) {
            ((Actor) actors.elementAt(i)).draw(p, camera);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            ((WalkerAi) projectiles.elementAt(i)).render(p, camera);
        }
    }

    public void render(Painter p) {
        for (int i = 0; i < effects.length; i++) {
            Animation effect = effects[i];
            if (effect.playing) {
                effect.draw(p, FixedMath.fromFixed(effect.position.x - camera.x), FixedMath.fromFixed(effect.position.y - camera.y));
            }
        }
    }

    public void pause() {
        pauseGame();
    }

    public void stop() {
        game.stopMusic();
    }

    public void startAttack(int instance) {
        if (attacking && currentEnemy != null) {
            boss = currentEnemy;
            bossActive = true;
        }
    }

    /** Drops the projectiles that are over (called before a shockwave adds more). */
    public void reset() {
        for (int i = 0; i < projectiles.size(); i++) {
            if (((Actor) projectiles.elementAt(i)).actionState == 4) {
                projectiles.removeElementAt(i--);
            }
        }
    }

    public void resetTimers() {
        flowTimer = 0;
        pauseTimer = 0;
    }

    public void refreshSave() {
        checkpointData.flags |= 1;
    }

    public int startLayer() {
        return checkpointData.layer;
    }

    public void centerOn(Position p) {
        camera.x = Math.min(maxCameraX, Math.max(0, p.x - FixedMath.toFixed(screenWidth >> 1)));
        camera.y = Math.min(maxCameraY, Math.max(0, p.y - FixedMath.toFixed(screenHeight >> 1)));
    }

    public Controller getController() {
        return controller;
    }

    public Player getPlayer() {
        return player;
    }

    public Position getCamera() {
        return camera;
    }

    public Position camera() {
        return camera;
    }

    public int getHealth() {
        return player.health;
    }

    public int getMaxHealth() {
        return player.maxHealth;
    }

    /** Points for the time taken: 2000 less 10 a second of play. */
    public int getTime() {
        return Math.max(0, 2000 - (int) (playTime / 100));
    }

    public EnemyDefinition loadSprite(int id) {
        return ((GameLevel) this).getPartGroup(id);
    }

    public EnemyDefinition getSprite(int id) {
        return ((GameLevel) this).getPartGroup(id);
    }

    public EnemyDefinition getEnemyDefinition(int id) {
        return ((GameLevel) this).getPartGroup(id);
    }

    public void spawn(Placement placement) {
        ((GameLevel) this).spawnUnit(placement);
    }

    /** A type-14 trigger was reached: the level's scene (and its boss, if any) comes in. */
    public void onBossSpawned() {
        ((GameLevel) this).setPlayerMode();
        if (state != 3) {
            setState(3);
        }
    }

    public void onUnitDied() {
        stats.enemies++;
    }

    public void dropSmallEnergon(Position p) {
        collect(1);
    }

    public void dropMediumEnergon(Position p) {
        collect(5);
        player.energy = Math.min(40000, player.energy + 4000);
        if (hudScreen != null) {
            hudScreen.showDeepFx();
        }
    }

    public void dropLargeEnergon(Position p) {
        collect(10);
        player.health = Math.min(player.maxHealth, player.health + 25);
        if (hudScreen != null) {
            hudScreen.showLifeFx();
        }
    }

    private void collect(int amount) {
        game.scores.count += amount;
        stats.energon += amount * 10;
        if (hudScreen != null) {
            hudScreen.showEngFx();
        }
    }

    /** Starts a hit effect at x,y and returns its index (-1 when all are busy). */
    public int spawnEffect(int x, int y) {
        for (int i = 0; i < effects.length; i++) {
            if (!effects[i].playing) {
                effects[i].position.x = x;
                effects[i].position.y = y;
                effects[i].play(0, 1, -1);
                return i;
            }
        }
        return -1;
    }

    public int addOverlay(int x, int y) {
        return spawnEffect(x, y);
    }

    public int impactAt(int x, int y) {
        return spawnEffect(x, y);
    }

    /** The nearest foe in reach: for the player an enemy in front, for an enemy the player. */
    public Actor findTarget(Actor a) {
        if (a.kind != 0) {
            return player.health > 0 && a.isInRange(player) ? player : null;
        }
        Actor best = null;
        int dir = a.facing == 0 ? 1 : -1;
        for (int i = 0; i < actors.size(); i++) {
            Actor e = (Actor) actors.elementAt(i);
            int dx = (e.position.x - a.position.x) * dir;
            if (e.kind == 1 && !e.isDying() && dx >= -FixedMath.toFixed(10) && dx <= a.stepX + FixedMath.toFixed(30)
                && Math.abs(e.groundLine() - a.groundLine()) <= FixedMath.toFixed(16)
                && (best == null || dx < (best.position.x - a.position.x) * dir)) {
                best = e;
            }
        }
        return best;
    }

    /** A breakable placement in the reach of a's melee. */
    public Robot findSecondary(Actor a) {
        int reach = a.position.x + (a.facing == 0 ? a.stepX : -a.stepX);
        int ground = a.groundLine();
        for (int i = 0; i < unitLists.active.size(); i++) {
            Placement placement = (Placement) unitLists.active.elementAt(i);
            bounds(placement, boxB);
            if (placement.maxHealth > 0 && !placement.isDying() && reach >= boxB[0] - FixedMath.toFixed(16) && reach <= boxB[2] + FixedMath.toFixed(16)
                && ground >= boxB[1] - FixedMath.toFixed(8) && ground <= boxB[3] + FixedMath.toFixed(8)) {
                return (Robot) placement;
            }
        }
        return null;
    }

    /** Box of a: placements and projectiles by their box, units by their footprint around the ground line. */
    static void bounds(Actor a, int[] box) {
        if (a.kind == 2 || a.kind == 4) {
            box[0] = a.position.x + a.boxX;
            box[1] = a.position.y + a.boxY;
            box[2] = box[0] + a.boxWidth;
            box[3] = box[1] + a.boxHeight;
        } else {
            int halfWidth = Math.max(a.width >> 1, FixedMath.toFixed(14));
            int ground = a.groundLine();
            box[0] = a.position.x - halfWidth;
            box[2] = a.position.x + halfWidth;
            box[1] = ground - FixedMath.toFixed(8);
            box[3] = ground + FixedMath.toFixed(8);
        }
    }

    static boolean overlaps(Actor a, Actor b) {
        bounds(a, boxA);
        bounds(b, boxB);
        return boxA[0] <= boxB[2] && boxB[0] <= boxA[2] && boxA[1] <= boxB[3] && boxB[1] <= boxA[3];
    }

    public static void checkAttack(UnitLists lists, Actor target, Position camera) {
        for (int i = 0; i < lists.active.size(); i++) {
            Placement unit = (Placement) lists.active.elementAt(i);
            if (unit.type == 1 && !unit.isDying() && overlaps(unit, target)) {
                target.onHit(unit);
            }
        }
    }

    public static int distance(Position a, Position b) {
        int dx = (b.x - a.x) >> 8;
        int dy = (b.y - a.y) >> 8;
        return FixedMath.sqrt(dx * dx + dy * dy) << 8;
    }

    public static int angleBetween(Position a, Position b) {
        return FixedMath.atan2(b.y - a.y, b.x - a.x);
    }

    // the menus' side: pause, restart, dialogue

    public void pauseGame() {
        pauseCount = 1;
        game.pauseGame();
        screen.setMenu(screen.loadMenu("pause"));
    }

    public void resumeGame() {
        pauseCount = 0;
        screen.popMenu();
    }

    public void restartGame() {
        game.selectLevel(levelId);
        game.startMission();
    }

    public void restart() {
        restartGame();
    }

    public void startScript(int index, Vector script) {
        cue((ScriptLine) script.elementAt(index));
    }

    public boolean advanceScript(int index, Vector script) {
        if (camera.moving || currentEnemy != null && currentEnemy.position.moving) {
            return true;
        }
        if (index >= script.size() - 1) {
            endScript();
            return true;
        }
        cue((ScriptLine) script.elementAt(index + 1));
        return false;
    }

    public void skipScript(int index) {
        endScript();
    }

    /** A line's cue: 1 and 3 move the camera to the scene's point, 2 walks the boss to its place. */
    private void cue(ScriptLine line) {
        GameLevel level = (GameLevel) this;
        if ((line.extra == 1 || line.extra == 3) && (levelId == 5 || level.spawnPoint != null)) {
            level.moveCameraTo(2);
        } else if (line.extra == 2 && currentEnemy != null) {
            setPhase(2);
        }
    }

    private void endScript() {
        if (levelId == 9) {
            setState(11);
            screen.setName("returnToHub");
            return;
        }
        screen.setName("ingame");
        startAttack(0);
        setState(2);
    }
}
