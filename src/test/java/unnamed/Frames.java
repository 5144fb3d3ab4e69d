package unnamed;

import java.util.function.BooleanSupplier;

/** Runs a level frame by frame: the MIDlet's own thread is held, and the test ticks the canvas and the game itself. */
final class Frames {
    final Emulator emu;
    /** Closes the first level's tutorial boxes as they come, as a player would. */
    boolean skipTutorial = true;
    private boolean dismissing;

    Frames(Emulator emu) throws InterruptedException {
        this.emu = emu;
        AppInfo.instance.paused = true;
        Thread.sleep(200);
    }

    /** Starts the game and goes to the mission hub through a new game's story, as a player does. */
    static Frames toHub() throws Exception {
        Emulator emu = Emulator.startGame();
        emu.toMainMenu();
        emu.tap(-5);
        emu.waitMenu("story_intro");
        emu.tap(-5);
        emu.waitMenu("hub");
        return new Frames(emu);
    }

    MathUtil game() {
        return emu.game();
    }

    GameState level() {
        return game().getGameState();
    }

    Widget menu() {
        return game().display.currentMenu;
    }

    void step(int frames) {
        for (int i = 0; i < frames; i++) {
            AppInfo.instance.canvas.tick();
            game().tick(40);
            Widget m = menu();
            if (skipTutorial && !dismissing && m != null && m.current != null && "tutorial_box".equals(m.current.id)) {
                dismissing = true;
                tap(-6);
                dismissing = false;
            }
        }
    }

    void down(int key) {
        AppInfo.instance.canvas.keyPressed(key);
    }

    void up(int key) {
        AppInfo.instance.canvas.keyReleased(key);
    }

    void tap(int key) {
        down(key);
        step(2);
        up(key);
        step(2);
    }

    void hold(int key, int frames) {
        down(key);
        step(frames);
        up(key);
        step(1);
    }

    boolean until(BooleanSupplier cond, int frames) {
        for (int i = 0; i < frames && !cond.getAsBoolean(); i++) {
            step(1);
        }
        return cond.getAsBoolean();
    }

    /** Steps until the menu named name is up and takes keys. */
    boolean waitMenu(String name) {
        return until(() -> menu() != null && name.equals(menu().name) && menu().state == 1 && game().display.pendingMenu == null, 400);
    }

    /** Starts level n as the hub's roll-out does, and plays up to the HUD. */
    GameState start(int n) {
        game().selectLevel(n);
        game().startMission();
        waitMenu("ingame");
        return level();
    }

    /** The first placement of the given type still in the level's active list, or null. */
    Placement placement(int type) {
        for (int i = 0; i < level().unitLists.active.size(); i++) {
            Placement a = (Placement) level().unitLists.active.elementAt(i);
            if (a.type == type) {
                return a;
            }
        }
        return null;
    }

    /** Sets the player down with its feet at x,y (pixels), facing right. */
    void put(int x, int y) {
        Player p = level().player;
        p.position.x = x << 8;
        p.position.y = y << 8;
        p.facing = 0;
        step(1);
    }

    /** Lands hits as the player's melee does until the unit is down. */
    void beat(Actor unit) {
        for (int i = 0; i < 100 && !unit.isDying(); i++) {
            level().player.comboIndex = 1;
            unit.onHitBy(level().player);
            step(1);
        }
        level().player.comboIndex = 0;
    }
}
