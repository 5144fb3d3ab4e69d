/*
 * Acts as the menu host for the game. It builds screen widgets from menu names, and paints a tiled
 * background behind the focused menu before the inherited menu drawing. It returns to the main
 * menu by clearing the menu stack. Render saves the caller's clip, widens it to the full screen
 * and restores it afterward. The static helpers make transformed copies of bitmaps with one
 * drawRegion pass or two. Restart and exit go through the host object, whose game state decides
 * whether exiting only sets the name to returnToHub or runs a full restart.
 */
package unnamed;

public final class GameHost extends MenuManager implements ProductTables {

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        // The copy has the source's dimensions, and the whole source is drawn into it once at the
        // origin with transform code 2.
        Bitmap flipped = Platform.createImage(bitmap.getWidth(), bitmap.getHeight());
        flipped.getGraphics().drawRegion(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 2, 0, 0, 20);
        return flipped;
    }

    public static Bitmap rotate(Bitmap bitmap) {
        // This takes two passes. The source is first drawn with transform 5 into an intermediate
        // bitmap whose width and height are swapped, and that intermediate is then drawn with
        // transform 4 into a bitmap of the original size. For a 30x20 source the intermediate is
        // 20x30 and the result is 30x20 again.
        Bitmap turned = Platform.createImage(bitmap.getHeight(), bitmap.getWidth());
        Bitmap rotated = Platform.createImage(bitmap.getWidth(), bitmap.getHeight());
        turned.getGraphics().drawRegion(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 5, 0, 0, 20);
        rotated.getGraphics().drawRegion(turned, 0, 0, turned.getWidth(), turned.getHeight(), 4, 0, 0, 20);
        return rotated;
    }

    public GameHost(MathUtil host, int width, int height) {
        super(host, width, height);
        new Bootstrap();
        // frameTime starts at zero, and the background tile comes from resource id 192.
        frameTime = 0L;
        sharedImages = ResourceLoader.loadImage(192);
        state = MathUtil.randomInt(1, 40);
    }

    public final void render(Painter painter) {
        // The caller's clip is saved here and restored at the end, so the full-screen clip set
        // below does not leak out of this call.
        int clipX = painter.getClipX();
        int clipY = painter.getClipY();
        int clipWidth = painter.getClipWidth();
        int clipHeight = painter.getClipHeight();
        painter.setClip(0, 0, width, height);
        // The background is drawn only when a current menu exists and is focused; otherwise only
        // the inherited rendering runs.
        if (currentMenu != null && currentMenu.focused) {
            // tile the background image over the whole screen
            for (int y = MathUtil.fromFixed(originY); y < height; y += sharedImages.getHeight()) {
                for (int x = MathUtil.fromFixed(originX); x < width; x += sharedImages.getWidth()) {
                    painter.drawImage(sharedImages, x, y, 20);
                }

            }

        }
        // Menu content is drawn after the background so it appears on top.
        super.render(painter);
        painter.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final Widget createMenu(String name) {
        // compareTo returning 0 works like equals here, so both main menu names build the same
        // MainMenu. The names are checked in order and the first match wins.
        if (name.compareTo("main") == 0 || name.compareTo("main_nomg") == 0) {
            return new MainMenu(this);
        }
        if (name.compareTo("ingame") == 0) {
            return new BattleHudScreen(this);
        }
        if (name.equals("frontend")) {
            return new BgIntroScreen(this);
        }
        if (name.equals("hub")) {
            return new MissionSelectScreen(this);
        }
        if (name.equals("helpabout")) {
            return new HelpAboutScreen(this);
        }
        if (name.equals("levelend")) {
            return new ResultScreen(this);
        }
        if (name.equals("pause")) {
            return new PauseScreen(this);
        }
        if (name.equals("gameover")) {
            return new GameOverScreen(this);
        }
        if (name.equals("dialog")) {
            return new DialogueScreen(this);
        }
        if (name.equals("options")) {
            return new OptionsMenu(this);
        }
        if (name.equals("level_intro") || name.equals("level_outro")) {
            return new LevelBanner(this);
        }
        if (name.equals("shop")) {
            return new Widget(this);
        }
        if (name.equals("moregames")) {
            return new InGameScreen(this);
        }
        if (name.equals("soundprompt")) {
            return new SoundPromptScreen(this);
        }
        if (name.equals("highscores")) {
            return new HighScoresScreen(this);
        }
        if (name.equals("story_intro")) {
            return new StoryIntroScreen(this);
        }
        if (name.equals("language")) {
            return new LanguageMenu(this);
        }
        // Any name not matched above falls back to a plain Widget, just as shop does.
        return new Widget(this);
    }

    // maps a key code to its input bit; other codes pass through unchanged
    public static int keyToBit(int i) {
        // For example, 4096 returns 16. The seven mapped codes from 512 to 262144 give 1, 2, 4, 8,
        // 16, 32 and 64, and 524288 returns 0x80000, which is the same number.
        switch (i) {
        default:
            break;

        case 512:
            i = 1;
            break;

        case 32768:
            i = 2;
            break;

        case 2048:
            i = 4;
            break;

        case 8192:
            i = 8;
            break;

        case 4096:
            i = 16;
            break;

        case 131072:
            i = 32;
            break;

        case 262144:
            i = 64;
            break;

        case 524288:
            i = 0x80000;
            break;
        }
        return i;
    }

    public final boolean isReady() {
        // Ready when no menu is shown or when the current menu's state equals 1.
        return currentMenu == null || currentMenu.state == 1;
    }

    public final void restart() {
        // The host state change comes first. The stack is then emptied, so the main menu name set
        // last lands on a clean stack.
        host.changeState(2);
        clearMenus();
        setName(mainMenuName());
    }

    public final void clearMenus() {
        menuStack.removeAllElements();
        currentMenu = null;
        // After every reference to the stacked menus is dropped, a garbage collection is
        // requested.
        System.gc();
    }

    public final String mainMenuName() {
        if (host.settings.hasMoreGames()) {
            return "main";
        } else {
            return "main_nomg";
        }
    }

    long frameTime;
    public boolean active;
    public boolean restartFlag;

    public static Bitmap mirrorX(Bitmap bitmap) {
        return flipHorizontal(bitmap);
    }

    public static Bitmap mirrorY(Bitmap bitmap) {
        return rotate(bitmap);
    }

    public final void reset() {
        clearMenus();
    }

    public final void exitGame() {
        // With a game state present, only the name field is assigned, directly rather than through
        // setName; otherwise the full restart runs.
        if (host.getGameState() != null) {
            name = "returnToHub";
        } else {
            restart();
        }
    }
}
