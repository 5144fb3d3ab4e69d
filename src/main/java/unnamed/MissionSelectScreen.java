/*
 * Lets the player pick a mission by area and level. The highest level that can be picked is
 * scores.lastLevel, with -1 treated as 0. The higher_arrows row changes area and the lower_arrows
 * row changes the level within the area, bounded by the levelArea and areaFirstLevel tables. Each
 * command updates the map and labels and sets needsRefresh so the next update redraws the arrows.
 * The rollout command selects the level and starts the mission.
 */
package unnamed;

public final class MissionSelectScreen extends SoftkeyScreen implements ProductTables
{
	private int selectedLevel;
	private int selectedArea;
	/**
	 * Highest level index that can be selected, fixed when the screen opens.
	 */
	private int unlockedLimit;
	/**
	 * Set after opening and after each command, so that the next update redraws the arrows once.
	 */
	private boolean needsRefresh;

	public MissionSelectScreen(MenuManager owner)
	{
		super(owner);
	}

	public final void onClose()
	{
		// Clearing current makes the next onOpen start again on higher_arrows.
		if (super.current != null)
		{
			super.current.hide();
			super.current = null;
		}
	}

	public final void onOpen()
	{
		if (super.current == null)
		{
			(super.current = (Element) this.elementsByName.get("higher_arrows")).show();
		}
		((Element) this.elementsByName.get("WHEELJACK'S")).text = StringTable.get(156, (RichText) null);
		Element select;
		(select = (Element) this.elementsByName.get("Select a Mission and roll out.")).text = StringTable
				.get(129, (RichText) null);
		select.refresh();
		Element missionHub;
		(missionHub = (Element) this.elementsByName.get("MISSION HUB")).text = StringTable.get(73, (RichText) null);
		missionHub.refresh();
		super.updateSoftkeys(0, 2);
		super.setPopupOptions("rollout", "back", "back");
		this.selectedLevel = this.host.game.scores.lastLevel;
		if (this.selectedLevel == -1)
			this.selectedLevel = 0;
		this.unlockedLimit = this.selectedLevel;
		// The area always follows from the selected level's entry in levelArea.
		this.selectedArea = levelArea[this.selectedLevel];
		this.refreshLabels();
		this.updateArrows();
		this.needsRefresh = true;
		super.focused = true;
		super.onOpen();
	}

	public final void update(int i)
	{
		if (this.needsRefresh)
		{
			this.updateArrows();
			this.needsRefresh = false;
		}
		super.update(i);
	}

	public final boolean handleCommand(Element element, String command)
	{
		// super.handleCommand runs first and its result is returned. The labels are refreshed
		// after every command, even one not handled here.
		boolean handled = super.handleCommand(element, command);
		if (command.equals("rollout"))
		{
			this.host.game.selectLevel(this.selectedLevel);
			this.host.game.startMission();
		}
		else if (command.equals("next_level"))
		{
			MissionSelectScreen screen = this;
			// The cap is the last level of the area or unlockedLimit, whichever is lower. For
			// example, if the next area starts at level 5 and the limit is 3, the cap is 3.
			int maxLevel = Math.min(areaFirstLevel[screen.selectedArea + 1] - 1, screen.unlockedLimit);
			if (screen.selectedLevel < maxLevel)
				screen.selectedLevel++;
		}
		else if (command.equals("prev_level"))
		{
			MissionSelectScreen screen = this;
			if (this.selectedLevel > areaFirstLevel[screen.selectedArea])
				screen.selectedLevel--;
		}
		else if (command.equals("next_area"))
		{
			MissionSelectScreen screen = this;
			// The area cannot pass the area of the highest unlocked level, and changing area jumps
			// to that area's first level.
			byte lastArea = levelArea[this.unlockedLimit];
			if (screen.selectedArea < lastArea)
			{
				screen.selectedArea++;
				screen.selectedLevel = areaFirstLevel[screen.selectedArea];
			}
		}
		else if (command.equals("prev_area"))
		{
			MissionSelectScreen screen = this;
			if (this.selectedArea > 0)
			{
				screen.selectedArea--;
				screen.selectedLevel = areaFirstLevel[screen.selectedArea];
			}
		}

		this.refreshLabels();
		this.needsRefresh = true;
		return handled;
	}

	public final boolean dispatchKey(IntPoint key)
	{
		if (super.state != 1)
			return false;
		else if (key.x == 64 && key.y == 1)
		{
			host.popMenu();
			return true;
		}
		else
		{
			IntPoint key2 = key;
			MissionSelectScreen screen = this;
			if (super.current != null
					&& (((SoftkeyScreen) screen).current.name.equals("higher_arrows") || ((SoftkeyScreen) screen).current.name.equals("lower_arrows")))
				if (key2.x == 4 || key2.x == 8)
				{
					Element rightArrow = (Element) screen.current.childrenByName.get("arrow_r");
					Element leftArrow = (Element) screen.current.childrenByName.get("arrow_l");
					int position;
					if (screen.current.name.equals("higher_arrows"))
						position = screen.selectedArea;
					else
						position = screen.selectedLevel;

					// A press of 8 or 4 (y 0) gives the matching arrow of the current row frame 2.
					if (key2.x == 8 && key2.y == 0)
						SoftkeyScreen.setPopupFrame(rightArrow, 2);
					else if (key2.x == 4 && key2.y == 0)
						SoftkeyScreen.setPopupFrame(leftArrow, 2);
				}

			return super.dispatchKey(key);
		}
	}

	private void refreshLabels()
	{
		int[] descriptionIds;
		if (super.elementsByName.containsKey("map"))
		{
			Element mapIndicator;
			Element map = (Element) elementsByName.get("map");

			int index;
			// Nine map children, one per level; only the selected one is shown. The four map-back
			// children mark the selected level's area.
			for (index = 0; index < 9; ++index)
				((Element) map.children.elementAt(index)).visible = index == this.selectedLevel;
			mapIndicator = (Element) elementsByName.get("map-back");
			for (index = 0; index < 4; ++index)
				((Element) mapIndicator.children.elementAt(index)).visible = index == levelArea[this.selectedLevel];
		}

		MissionSelectScreen screen = this;
		short[] nameIds = GameTables.levelNameIds;
		// Description string ids, indexed by level.
		descriptionIds = new int[]
		{ 172, 174, 178, 179, 176, 177, 169, 170, 171 };
		int[] areaNames = new int[]
		{ 26, 76, 152, 30 };
		Element nameLabel;
		Element descLabel;
		(nameLabel = (Element) screen.elementsByName.get("AREA VARIABLE")).text = StringTable.get(
				areaNames[levelArea[screen.selectedLevel]], (RichText) null);
		nameLabel.refresh();
		// The description label is optional, and it is skipped when the layout lacks it.
		if ((descLabel = (Element) screen.elementsByName.get("Mission Description Variable")) != null)
		{
			descLabel.text = StringTable.get(descriptionIds[screen.selectedLevel], (RichText) null);
			descLabel.refresh();
		}

		(nameLabel = (Element) screen.elementsByName.get("Mission Name variable")).text = StringTable.get(
				(int) nameIds[screen.selectedLevel], (RichText) null);
		nameLabel.refresh();
	}

	private void updateArrows()
	{
		Element higher = (Element) elementsByName.get("higher_arrows");
		Element lower = (Element) elementsByName.get("lower_arrows");
		Element higherLeft = (Element) higher.childrenByName.get("arrow_l");
		Element higherRight = (Element) higher.childrenByName.get("arrow_r");
		if (this.selectedArea == 0)
			SoftkeyScreen.setHeadVisible(higherLeft, false);
		else
			SoftkeyScreen.setHeadVisible(higherLeft, true);
		// Arrows of whichever row is current get frame 1. This reads current.name, so current must
		// be set, as onOpen ensures.
		SoftkeyScreen.setPopupFrame(higherLeft, super.current.name.equals("higher_arrows") ? 1 : 0);

		int area = this.unlockedLimit;
		// The right area arrow hides once the selected area is that of the highest unlocked level.
		if (this.selectedArea == levelArea[area])
			SoftkeyScreen.setHeadVisible(higherRight, false);
		else
			SoftkeyScreen.setHeadVisible(higherRight, true);
		SoftkeyScreen.setPopupFrame(higherRight, super.current.name.equals("higher_arrows") ? 1 : 0);
		Element lowerLeft = (Element) lower.childrenByName.get("arrow_l");
		Element lowerRight = (Element) lower.childrenByName.get("arrow_r");
		if (this.selectedLevel == areaFirstLevel[this.selectedArea])
			SoftkeyScreen.setHeadVisible(lowerLeft, false);
		else
			SoftkeyScreen.setHeadVisible(lowerLeft, true);
		SoftkeyScreen.setPopupFrame(lowerLeft, super.current.name.equals("lower_arrows") ? 1 : 0);
		// The same cap as next_level, so the right level arrow hides exactly where next_level
		// stops.
		area = Math.min(areaFirstLevel[this.selectedArea + 1] - 1, this.unlockedLimit);
		if (this.selectedLevel == area)
			SoftkeyScreen.setHeadVisible(lowerRight, false);
		else
			SoftkeyScreen.setHeadVisible(lowerRight, true);
		SoftkeyScreen.setPopupFrame(lowerRight, super.current.name.equals("lower_arrows") ? 1 : 0);
	}
}
