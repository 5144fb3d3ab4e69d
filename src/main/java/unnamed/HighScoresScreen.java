/*
 * Shows high scores for level indexes 0 to 8 using two score groups that alternate. An odd index
 * fills and animates group 2, and an even index fills and animates group 1, while the other
 * group's animation stops. The next and previous commands change levelIndex within its bounds, set
 * the mask clip offsets and refresh the arrows. A reset prompt switches the softkeys and popup
 * options between normal mode and confirm mode. Confirming clears and saves the scores, then
 * redraws whichever group is visible.
 */
package unnamed;

import java.util.Vector;

public final class HighScoresScreen extends SoftkeyScreen implements ProductTables
{
	/**
	 * Index into the score table and levelNameIds; kept between 0 and 8.
	 */
	private int levelIndex;

	public HighScoresScreen(MenuManager owner)
	{
		super(owner);

		super.focused = true;

		this.levelIndex = 0;
	}

	public final boolean handleCommand(Element element, String command)
	{
		HighScoresScreen screen;
		boolean changed;
		if (command.equals("next_level"))
		{
			screen = this;
			changed = false;
			// At the last level nothing changes, but the arrows are still refreshed.
			if (screen.levelIndex < 8)
			{
				screen.levelIndex++;
				changed = true;
			}

			if (changed)
			{
				// Moving forward uses a clip offset of 7, and moving back uses 10.
				screen.setMaskOffset(7);
				screen.refreshScoreGroups();
			}

			screen.updateArrows();
		}
		else if (command.equals("prev_level"))
		{
			screen = this;
			changed = false;
			if (screen.levelIndex > 0)
			{
				screen.levelIndex--;
				changed = true;
			}

			if (changed)
			{
				screen.setMaskOffset(10);
				screen.refreshScoreGroups();
			}

			screen.updateArrows();
		}
		else if (command.equals("confirm_reset_scores"))
		{
			this.host.game.scores.clearScores();
			this.host.game.scores.saveScores();
			Element group1 = (Element) this.elementsByName.get("Scores group 1");
			Element group2 = (Element) this.elementsByName.get("Scores group 2");
			// Only the visible group is redrawn with the cleared scores.
			if (group1.visible)
				this.showLevelScores(group1);
			else
				this.showLevelScores(group2);
			super.updateSoftkeys(8, 2);
		}
		else if (command.equals("hide reset_scores_prompt"))
		{
			// Restores normal mode: the left softkey opens the reset prompt, and the right softkey
			// and nav target go back.
			super.updateSoftkeys(8, 2);
			String back = "back";
			super.setPopupOptions("show reset_scores_prompt", back, back);
		}
		else if (command.equals("show reset_scores_prompt"))
		{
			super.updateSoftkeys(0, 1);
			// In the prompt, the left softkey confirms and then hides the prompt, while right and
			// nav only hide it.
			super.setPopupOptions("confirm_reset_scores,hide reset_scores_prompt", "hide reset_scores_prompt",
					"hide reset_scores_prompt");
		}

		return super.handleCommand(element, command);
	}

	public final void onOpen()
	{
		super.updateSoftkeys(8, 2);
		String back = "back";
		super.setPopupOptions("show reset_scores_prompt", back, back);
		this.current = (Element) this.elementsByName.get("arrows");
		this.current.show();
		((Element) this.elementsByName.get("HIGH SCORES")).text = StringTable.get(55, (RichText) null);
		Element textLabel;
		(textLabel = (Element) this.elementsByName.get("RESET SCORES?")).text = StringTable.get(115, (RichText) null);
		textLabel.refresh();
		this.showLevelScores((Element) this.elementsByName.get("Scores group 1"));
		this.updateArrows();
		super.onOpen();
	}

	public final boolean dispatchKey(IntPoint key)
	{
		if (super.state != 1)
			return false;

		Element leftArrow = (Element) this.elementsByName.get("arrow_l");
		Element rightArrow = (Element) this.elementsByName.get("arrow_r");
		// An arrow shows frame 1 while its key has y 0, and frame 0 otherwise.
		if (key.x == 4)
			SoftkeyScreen.setPopupFrame(leftArrow, key.y == 0 ? 1 : 0);
		if (key.x == 8)
			SoftkeyScreen.setPopupFrame(rightArrow, key.y == 0 ? 1 : 0);
		// The base class handles keys first. Only keys it does not take reach the back and reset
		// checks below.
		if (super.dispatchKey(key))
			return true;
		if (key.x == 64 && key.y == 1)
		{
			super.host.popMenu();
			return true;
		}
		else if ((key.x != 32 && key.x != 16) || key.y != 1)
			return false;
		else if ((Element) this.elementsByName.get("reset_scores_prompt") == this.current)
			return false;
		else
		{
			this.showElement("reset_scores_prompt");
			super.updateSoftkeys(0, 1);
			super.setPopupOptions("confirm_reset_scores,hide reset_scores_prompt", "hide reset_scores_prompt",
					"hide reset_scores_prompt");
			return true;
		}
	}

	private void showLevelScores(Element group)
	{
		Element levelName;
		// The level name sits under "level mask" when the group has one, and directly under the
		// group otherwise.
		if (group.childrenByName.containsKey("level mask"))
			levelName = (Element) ((Element) group.childrenByName.get("level mask")).childrenByName.get("LEVEL NAME");
		else
			levelName = (Element) group.childrenByName.get("LEVEL NAME");
		levelName.text = StringTable.get(GameTables.levelNameIds[this.levelIndex], (RichText) null);
		levelName.refresh();

		Vector rows = ((Element) group.childrenByName.get("scores")).children;
		// One row per child element. For example, the first row reads "1. " followed by
		// scores[levelIndex][0], so the score row needs at least as many entries as there are
		// rows.
		for (int i1 = 0; i1 < rows.size(); i1++)
			((Element) rows.elementAt(i1)).text = new RichText((i1 + 1)
					+ ". "
					+ host.game.scores.scores[this.levelIndex][i1]);
	}

	private void refreshScoreGroups()
	{
		Element group1 = (Element) this.elementsByName.get("Scores group 1");
		Element group2 = (Element) this.elementsByName.get("Scores group 2");
		// Odd levels use group 2 and even levels use group 1, so consecutive levels alternate
		// groups.
		if ((levelIndex & 1) == 1)
		{
			this.showLevelScores(group2);
			group2.startAnimation();
			group1.stopAnimation();
		}
		else
		{
			showLevelScores(group1);
			group1.startAnimation();
			group2.stopAnimation();
		}
	}

	private void updateArrows()
	{
		Element leftArrow = (Element) elementsByName.get("arrow_l");
		Element rightArrow = (Element) elementsByName.get("arrow_r");
		// The left arrow hides at index 0 and the right arrow at index 8; both arrows are then
		// reset to frame 0.
		SoftkeyScreen.setHeadVisible(leftArrow, levelIndex != 0);
		SoftkeyScreen.setHeadVisible(rightArrow, levelIndex != 8);
		SoftkeyScreen.setPopupFrame(rightArrow, 0);
		SoftkeyScreen.setPopupFrame(leftArrow, 0);
	}

	private void setMaskOffset(int offset)
	{
		Element group1 = (Element) elementsByName.get("Scores group 1");
		Element group2 = (Element) elementsByName.get("Scores group 2");
		Element mask1;
		(mask1 = (Element) group1.childrenByName.get("level mask")).clipX = (short) offset;
		mask1.clipY = (short) offset;
		Element mask2;
		(mask2 = (Element) group2.childrenByName.get("level mask")).clipX = (short) offset;
		mask2.clipY = (short) offset;
	}
}
