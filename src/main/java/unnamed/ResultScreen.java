/*
 * End-of-level results screen. onOpen computes six point categories, records their total as the
 * level's score and shows each value. update then counts the categories down, up to 10 points per
 * tick, while the total line rises by the same amount. Confirming during the count skips it.
 * Confirming afterwards either moves to stage 9 after the last level or offers the shop.
 */
package unnamed;

public final class ResultScreen extends SoftkeyScreen implements ProductTables {

    private int totalScore;
    /**
     * Seven slots in display order: enemies, health, destruction, time, energon, boss, and a total
     * slot that stays 0.
     */
    private int pointsPerCategory[];
    /**
     * Stays true until update finds all six counted categories at zero; the confirm commands check
     * it to choose between skipping the count and leaving.
     */
    private boolean tallying = true;

    public ResultScreen(MenuManager mgr) {
        super(mgr);
        totalScore = 0;
        pointsPerCategory = new int[7];
    }

    public final void onOpen() {
        elementsByName.get("fnt_sml");
        GameHost gh = (GameHost)host;
        GameState state = gh.host.getGameState();
        int energon = state.stats.energon;
        int destruction = state.stats.destruction;
        // Enemies give 10 points each. Health is scaled to 0..500 of maxHealth, which must be
        // nonzero; for example, 30 of 60 gives 250.
        int enemies = state.stats.enemies * 10;
        int health = state.getPlayer().health * 500 / state.getPlayer().maxHealth;
        int time = state.getTime();
        int la = super.host.host.getGameState().levelIndex;
        // Because the boss bonus comes from GameTables.levelBonusPoints, only level index 8 earns
        // a nonzero 400.
        int boss = GameTables.levelBonusPoints[la];
        totalScore = energon + destruction + enemies + health + time + boss;
        // The score is recorded before any counting, so skipping the tally does not change it.
        super.host.host.scores.addScore(la, totalScore);

        int NKEYS[] = {
            159, 160, 161, 0xa2, 42, 15, 0x93
        };
        Element pnl = (Element)elementsByName.get("desc col");
        // The description column may hold at most seven children, one for each NKEYS entry.
        for (int ni = 0; ni < pnl.items.size(); ni++) {
            Element ch = (Element)pnl.items.elementAt(ni);
            ch.text = Platform.getString(NKEYS[ni], null);
        }

        Element hdr = (Element)elementsByName.get("LEVEL X-X CLEAR");
        hdr.text = Platform.getString(68, null);

        String RKEYS[] = {
            "Enemies PTS", "Health PTS", "Destruction PTS", "Time PTS",
            "Energon PTS", "Boss PTS", "Total PTS"
        };
        // The total starts at 0 and is filled in by update as the categories drain.
        int VALS[] = {
            enemies, health, destruction, time, energon, boss, 0
        };
        for (int vi = 0; vi < 7; vi++) {
            pointsPerCategory[vi] = VALS[vi];
            Element val = (Element)elementsByName.get(RKEYS[vi]);
            val.text = new RichText(Integer.toString(VALS[vi]));
            val.refresh();
        }

        // With no boss bonus the boss row is hidden; otherwise its label comes from BKEYS by level
        // index.
        if (boss == 0) {
            Element l = (Element)elementsByName.get("[Boss] Bonus");
            Element r = (Element)elementsByName.get("Boss PTS");
            l.visible = false;
            r.visible = false;
        } else {
            int lvl = super.host.host.getGameState().levelIndex;
            int BKEYS[] = {
                0, 17, 0, 0, 0, 16, 0, 17, 0x12
            };
            Element bl = (Element)elementsByName.get("[Boss] Bonus");
            bl.text = Platform.getString(BKEYS[lvl], null);
        }

        updateSoftkeys(0, 11);
        super.setPopupOptions("result_done", "none", "go_hub");

        if (elementsByName.containsKey("shop_prompt_text")) {
            Element spt = (Element)elementsByName.get("shop_prompt_text");
            Platform.getString(69, spt.text);
            spt.refresh();
        }

        current = (Element)elementsByName.get("centerbox");
    }


    public final boolean dispatchKey(IntPoint k) {
        if (state != 1) return false;
        return super.dispatchKey(k);
    }

    public final boolean handleCommand(Element el, String cmd) {
        if (cmd.equals("result_done")) {
            // Zeroing every category lets the next update end the tally and show the full total at
            // once.
            if (tallying) {
                // skip the count-down animation
                for (int i = 0; i < pointsPerCategory.length; i++)
                    pointsPerCategory[i] = 0;
            } else {
                GameHost gh = (GameHost)super.host;
                // After the last level, index 8, the host is set to stage 9 and advanced instead
                // of being offered the shop.
                if (gh.host.getGameState().levelIndex == 8) {
                    focused = true;
                    gh.host.setStage(9);
                    gh.host.advanceStage();
                } else {
                    super.showElement("shopprompt");
                    super.hideElement("centerbox");
                    super.updateSoftkeys(0, 1);
                    String left = "go_hub";
                    String cl = "go_shop";
                    super.setPopupOptions("go_shop", left, left);
                }
            }
        } else if (cmd.equals("go_shop")) {
            ((MenuManager)super.host).name = "returnToShop";
        } else if (cmd.equals("go_hub")) {
            // go_hub during the tally only skips the count, just as result_done does.
            if (tallying) {
                for (int i = 0; i < pointsPerCategory.length; i++)
                    pointsPerCategory[i] = 0;
            } else {
                GameHost gh = (GameHost)super.host;
                if (gh.host.getGameState().levelIndex == 8) {
                    gh.host.setStage(9);
                    gh.host.advanceStage();
                } else {
                    returnToHub();
                }
            }
        }

        return super.handleCommand(el, cmd);
    }

    public final void update(int dt) {
        if (state == 1) {
            String NAMES[] = {
                "Enemies PTS", "Health PTS", "Destruction PTS", "Time PTS",
                "Energon PTS", "Boss PTS"
            };

            // count the first non-empty category down by up to 10 per tick
            int ti = 0;
            // Index 6 is never counted: the scan stops there, and reaching it means all six real
            // categories are empty, which ends the tally.
            for (; pointsPerCategory[ti] == 0 && ti < pointsPerCategory.length - 1; ti++);
            if (ti < pointsPerCategory.length - 1) {
                // For example, 25 enemy points drop to 15, then 5, then 0 over three ticks, one
                // step per update call whatever dt is.
                int v = Math.min(10, pointsPerCategory[ti]);
                pointsPerCategory[ti] -= v;
            } else {
                tallying = false;
            }

            ResultScreen rs = this;
            // The displayed total is totalScore minus what is still being counted, so a total of
            // 1000 with 300 left shows 700.
            int sum = rs.totalScore;
            for (int j = 0; j < NAMES.length; j++) {
                sum -= rs.pointsPerCategory[j];
                Element el = (Element)rs.elementsByName.get(NAMES[j]);
                el.text = new RichText(String.valueOf(rs.pointsPerCategory[j]));
                el.refresh();
            }
            Element total = (Element)rs.elementsByName.get("Total PTS");
            total.text = new RichText(String.valueOf(sum));
            total.refresh();
        }
        super.update(dt);
    }
}
