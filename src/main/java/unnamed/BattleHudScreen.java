/*
 * Drives the in-battle heads-up display. On its first open it caches bar widths and element
 * references from the layout. Each update tick then redraws the life, energy and boss bars from
 * the game state, sets a three-digit counter from scores.count, and steps the effect animations. A
 * charge counter decides when the life-fill element reappears: a drop in life resets it, and
 * elapsed time raises it. Game code reaches the screen through the hudScreen field set in onOpen,
 * and uses it to call the show*Fx and tutorial methods.
 */
package unnamed;

public final class BattleHudScreen extends SoftkeyScreen implements ProductTables
{
	private GameState gameState;
	/**
	 * Full bar sizes, read from the mask elements in onOpen; every later bar size is a fraction of
	 * these.
	 */
	private int lifeBarWidth;
	private int deepCoverWidth;
	private int bossBarWidth;

	/**
	 * Life bar width from the previous updateLifeBar call. It is used to spot a drop, and to
	 * restore the mask width when life-fill is shown again.
	 */
	private int lastLife;
	/**
	 * Grows by each tick's elapsed value. Life-fill is visible only while this is at least 250,
	 * and a life drop resets it to zero.
	 */
	private int charge;
	static
	{
		// Runs once when the class loads, before any HUD instance is created.
		MathUtil.init(40);
	}
	private Element engBar;
	private Element engSquare;

	private Element lifeFill;
	private Element lifeSpark;
	private Element deepFill;

	/**
	 * Once set, later onOpen calls return at once, and they skip super.onOpen as well.
	 */
	private boolean initialized = false;

	public BattleHudScreen(MenuManager owner)
	{
		super(owner);
		this.gameState = ((GameHost) owner).game.getState();
	}

	public void onOpen()
	{
		if (initialized)
			return;
		Element child;

		// When the intro is hidden, clipX is cleared on every top-level child and its subtree,
		// except the tutorial box and the boss bar.
		if (super.host.game.getState().hideIntro)
		{
			for (int i = 0; i < this.children.length; i++)
				if (!(child = this.children[i]).name.equals("tutorial_box")
						&& !child.name.equals("boss_bar"))
					hideTree(child);
		}
		charge = 250;
		// The widths must be cached before updateDeepCoverBar and updateLifeBar run below, because
		// both scale by them.
		this.lifeBarWidth = ((Element) this.elementsByName.get("life-bar-mask")).width;
		this.deepCoverWidth = ((Element) this.elementsByName.get("deepcover-mask")).length;
		this.bossBarWidth = ((Element) this.elementsByName.get("boss_fill_mask")).width;
		// Registers this screen with the game state so game code can trigger the show*Fx and
		// tutorial methods.
		this.gameState.hudScreen = this;
		this.engBar = (Element) this.elementsByName.get("eng-bar");
		this.engSquare = (Element) this.elementsByName.get("eng-square");
		this.lifeFill = (Element) this.elementsByName.get("life-fill");
		this.lifeSpark = (Element) this.elementsByName.get("life-spark");
		this.deepFill = (Element) this.elementsByName.get("deep-fill");
		super.updateSoftkeys(6, 7);
		if (this.elementsByName.containsKey("warning_arrow_left"))
			((Element) this.elementsByName.get("warning_arrow_left")).frameSet = 2;

		this.navTarget = "pause";
		this.updateDeepCoverBar();
		this.updateLifeBar();
		((Element) this.elementsByName.get("life-fill")).visible = false;
		this.addCharge(1000);
		this.initialized = true;
		super.onOpen();
	}

	public void onPause()
	{
		MathUtil game = super.host.game;
		MathUtil.refresh();
	}

	public boolean handleCommand(Element element, String command)
	{
		// Both tutorial commands advance the tutorial the same way. Every command, handled here or
		// not, is still passed on to super.handleCommand.
		if (command.equals("advance_tutorial"))
		{
			super.host.game.getState().tutorialAdvance();
		}
		else if (command.equals("dismiss_tutorial"))
		{
			super.host.game.getState().tutorialAdvance();
		}
		else if (command.equals("pause"))
		{
			MathUtil game = super.host.game;
			MathUtil.refresh();

			super.host.game.getState().pauseGame();
		}

		return super.handleCommand(element, command);
	}

	public void update(int i)
	{
		BattleHudScreen hud = this;
		GameState state = ((GameHost) super.host).game.getState();
		// Energy is scaled to the bar width; for example, width 80 and energy 20000 give
		// 80*20000/40000 = 40.
		int left = hud.deepCoverWidth * state.getPlayer().energy / 40000;
		hud.elementsByName.get("deep-fill");
		// Only when the energy bar is full: deepFill fades in if it is idle at frame 0, and the
		// left softkey's scroll frame follows half of deepFill's frame.
		if (left == hud.deepCoverWidth)
		{
			if (!hud.deepFill.done && hud.deepFill.frame == 0)
				fadeIn(hud.deepFill);
			Element item = (Element) ((Element) hud.elementsByName.get("lsk")).childrenByName.get("softkeys");
			item.scrollFrame = (short) (hud.deepFill.frame / 2);
		}
		Widget widget = this;
		((GameHost) super.host).game.getState();
		int value = widget.host.game.scores.count;
		Element ones = (Element) widget.elementsByName.get("eng_ones");
		Element tens = (Element) widget.elementsByName.get("eng_tens");
		Element hundreds = (Element) widget.elementsByName.get("eng_hundreds");
		ones.frame = (short) (value % 10);
		tens.frame = (short) (value / 10 % 10);
		hundreds.frame = (short) (value / 100 % 10);
		// Frame 10 replaces 0 for a digit that has a nonzero digit above it. Value 105 gives ones
		// 5, tens 10 and hundreds 1, while value 5 leaves tens and hundreds at 0.
		if (ones.frame == 0 && value >= 10)
			ones.frame = 10;
		if (tens.frame == 0 && value >= 100)
			tens.frame = 10;
		if (hundreds.frame == 0 && value >= 1000)
			hundreds.frame = 10;
		this.updateLifeBar();
		this.updateDeepCoverBar();
		BattleHudScreen hudBoss = this;
		GameLevel bossState = (GameLevel) ((GameHost) super.host).game.getState();
		// The boss bar is handled only while this screen is in state 1. Its animation starts when
		// a boss becomes active and the bar is hidden, and stops when the boss is gone.
		if (hudBoss.state == 1)
		{
			Element bossBar;
			if (!(bossBar = (Element) hudBoss.elementsByName.get("boss_bar")).visible && bossState.bossActive)
				bossBar.startAnimation();
			else if (bossBar.visible && !bossState.bossActive)
				bossBar.stopAnimation();
			if (bossState.bossActive)
			{
				Element bossFillMask = (Element) hudBoss.elementsByName.get("boss_fill_mask");
				Element bossFillDrain = (Element) hudBoss.elementsByName.get("boss_fill_drain_mask");
				Element bossFill = (Element) bossFillMask.children.elementAt(0);
				// For example, width 120, health 3 and max 400 give 360/400 = 0. A living boss
				// would then show an empty bar, so the width is forced to 2.
				int bossFillWidth = hudBoss.bossBarWidth * bossState.boss.health / bossState.boss.maxHealth;
				if (bossState.boss.health > 0 && bossFillWidth == 0)
				{
					Actor boss = bossState.boss;
					bossFillWidth = 2;
					boss.displayHealth = 2;
				}
				bossFillDrain.visible = bossFillWidth > 0;
				bossFill.visible = bossFillWidth > 0;
				bossFillMask.width = (short) bossFillWidth;
				// displayHealth trails the fill by one unit per tick while it shrinks, which draws
				// the drain segment; when the fill grows, it snaps up at once.
				if (bossState.boss.displayHealth > bossFillWidth)
					bossState.boss.displayHealth--;
				else
					bossState.boss.displayHealth = bossFillWidth;
				bossFillDrain.width = (short) bossState.boss.displayHealth;
				// Places the fill child at the right edge of the filled width.
				bossFill.x = (short) bossFillWidth;
			}
		}
		this.addCharge(i);
		BattleHudScreen hudEng = this;
		// Each effect element that has reached its last frame and is not done plays animation 1
		// once. Elements that are still fading in are left alone.
		fadeOut(engBar);
		fadeOut(hudEng.engSquare);
		fadeOut(hudEng.lifeFill);
		fadeOut(hudEng.lifeSpark);
		fadeOut(hudEng.deepFill);
		super.update(i);
		return;
	}

	private void updateLifeBar()
	{
		GameState state = ((GameHost) super.host).game.getState();
		Element lifeMask = (Element) this.elementsByName.get("life-bar-mask");
		Element lifeBar = (Element) this.elementsByName.get("life-bar");
		Element lifeBarCopy = lifeBar;
		// Shifts the bar left by the missing fraction: x = baseX - W + W*health/max + 1. For
		// example, W 60 with health 30 of 60 gives baseX - 29.
		lifeBar.x = (short) (lifeBar.baseX - this.lifeBarWidth + this.lifeBarWidth * state.getHealth()
				/ state.getMaxHealth() + 1);

		int barWidth = this.lifeBarWidth * state.getPlayer().health / state.getMaxHealth();

		// Visibility uses lastLife from the previous call, before it is updated below.
		lifeMask.visible = this.lastLife > 0;

		// The mask grows by one unit per call. A drop does not shrink it here: it clears charge
		// and hides life-fill, so addCharge later snaps the mask to lastLife once charge reaches
		// 250 again.
		if (barWidth > lifeMask.width)
			lifeMask.width += 1;
		else if (barWidth < lastLife)
		{
			this.charge = 0;
			Element sparkBar = (Element) this.elementsByName.get("life-fill");
			sparkBar.visible = false;
		}
		this.lastLife = barWidth;

		lifeMask.refresh();
	}

	private void updateDeepCoverBar()
	{
		GameState state = ((GameHost) super.host).game.getState();
		Element coverMask = (Element) this.elementsByName.get("deepcover-mask");
		int coverWidth = deepCoverWidth * state.getPlayer().energy / 40000;
		// Visibility is tested before the clamp to 4, so an empty bar is hidden even though its
		// length stays at least 4.
		coverMask.visible = coverWidth > 0;
		if (coverWidth < 4)
			coverWidth = 4;
		// The length rises by one unit per call and falls straight to the target.
		if (coverWidth > coverMask.length)
			coverMask.length += 1;
		else
			coverMask.length = (short) coverWidth;
		Element coverBar = (Element) coverMask.children.elementAt(0);
		coverBar.fillOffset = coverMask.length;
	}

	public boolean dispatchKey(IntPoint key)
	{
		return super.dispatchKey(key);
	}

	/**
	 * Null is ignored. Alpha is reset to 100 even when the element is already done.
	 */
	private static void fadeIn(Element element)
	{
		if (element != null)
		{
			element.alpha = 100;
			if (!element.done)
				element.playAnimation(0, 1);
		}
	}

	private static void fadeOut(Element element)
	{
		// Starts animation 1 only from the final frame of the current animation, and only when the
		// element is not done.
		if (element != null && !element.done && element.frame == element.frameCount - 1)
			element.playAnimation(1, 1);
	}

	public void render(Painter painter, int x, int y, int flags)
	{
		// Nothing is drawn while the game is paused.
		if (super.host.game.getState().pauseCount != 0)
			return;
		super.render(painter, x, y, flags);
	}

	public void showLifeFx()
	{
		fadeIn(this.lifeFill);
		fadeIn(this.lifeSpark);
	}

	public void showDeepFx()
	{
		fadeIn(this.deepFill);
	}

	public void showEngFx()
	{
		fadeIn(this.engBar);
		fadeIn(this.engSquare);
	}

	public void showTutorialStep(int step)
	{
		MathUtil game = super.host.game;
		MathUtil.refresh();
		// step picks one of six string ids, so it must be 0 to 5; any other value throws
		// ArrayIndexOutOfBoundsException.
		int[] stringIds = new int[]
		{ 106, 107, 108, 109, 110, 111 };
		Element tutorialBox = (Element) this.elementsByName.get("tutorial_box");
		Element textBox;
		(textBox = (Element) this.elementsByName.get("tutorial_text")).text = StringTable.get(stringIds[step],
				(RichText) null);
		textBox.refresh();
		// Pushes the box and switches the softkeys and nav target to dismissal; hideTutorial
		// reverses all three.
		super.pushElement(tutorialBox);
		super.updateSoftkeys(4, 11);
		this.navTarget = "dismiss_tutorial";
	}

	public void hideTutorial()
	{
		super.popElement((Element) this.elementsByName.get("tutorial_box"));
		super.updateSoftkeys(6, 7);
		this.navTarget = "pause";
	}

	public void onResume()
	{
		loadHudAssets();
	}

	public void hideWarning()
	{
		// Only layouts that contain warning_sign are changed, and the code expects all four
		// warning parts to be present in that case.
		if (this.elementsByName.containsKey("warning_sign"))
		{
			Element arrowLeft = (Element) this.elementsByName.get("warning_arrow_left");
			Element arrowRight = (Element) this.elementsByName.get("warning_arrow_right");
			Element exclaim = (Element) this.elementsByName.get("warning_exclaim");
			Element backer = (Element) this.elementsByName.get("warning_backer");
			arrowLeft.visible = false;
			arrowRight.visible = false;
			exclaim.visible = false;
			backer.visible = false;
		}
	}

	/**
	 * Sets clipX to zero on the element and, by recursion, on every descendant.
	 */
	private void hideTree(Element element)
	{
		element.clipX = 0;
		for (int i = 0; i < element.children.size(); i++)
			hideTree((Element) element.children.elementAt(i));
	}

	private void addCharge(int charge)
	{
		this.charge += charge;
		Element lifeFill;
		// On the hidden-to-visible transition, the life mask width is snapped to lastLife. For an
		// element that is already visible, only its visibility is recomputed.
		if (!(lifeFill = (Element) this.elementsByName.get("life-fill")).visible)
		{
			lifeFill.visible = this.charge >= 250;
			if (lifeFill.visible)
				((Element) this.elementsByName.get("life-bar-mask")).width = (short) this.lastLife;
		}
		else
			lifeFill.visible = this.charge >= 250;
	}

	final void setPopupOptions(String leftCommand, String rightCommand, String target)
	{
		// Stores the target as the navigation target.
		this.navTarget = target;
	}
}
