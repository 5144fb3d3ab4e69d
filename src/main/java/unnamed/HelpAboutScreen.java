/*
 * Shows a scrollable help or about text in a textbox, switching between the two on the "toggle
 * helpabout" command. Key presses set a scroll direction, and update applies it each tick to the
 * textbox's fixed-point scrollX. The scroll is clamped between 0 and the negative overflow of the
 * text height, and a quick press and release nudges it instead. afterRender sizes and places a
 * scrollbar thumb from the same scroll state. Keys are ignored unless the screen state is 1.
 */
package unnamed;

public final class HelpAboutScreen extends SoftkeyScreen implements ProductTables
{
	/**
	 * 0 shows help and 1 shows about; handleCommand flips it.
	 */
	private int showAbout;
	/**
	 * +1, -1 or 0. Set by key presses and cleared on release and on each onTick.
	 */
	private int scrollDirection;
	/**
	 * Elapsed update time since the last direction key press; update adds to it on every tick.
	 */
	private long holdTimer;

	public HelpAboutScreen(MenuManager owner)
	{
		super(owner);
	}

	public final void onOpen()
	{
		// State 0 makes dispatchKey ignore every key.
		super.state = 0;
		this.scrollDirection = 0;
		Element fntSml;
		(fntSml = (Element) this.elementsByName.get("fnt_sml")).text = StringTable.get(6, (RichText) null);
		((Element) this.elementsByName.get("HELP/ABOUT")).text = StringTable.get(53, (RichText) null);
		fntSml.animation.getFrame();
		super.focused = true;
		this.current = (Element) this.elementsByName.get("arrows");
		this.current.show();
		super.updateSoftkeys(11, 2);
		String string = "back";
		super.setPopupOptions("", string, string);
		super.onOpen();
	}

	public final boolean handlesSoftkeys()
	{
		// Defers to the screen on top of the menu stack, and returns false when peek gives null.
		if (super.host.menuStack.peek() != null)
			return ((SoftkeyScreen) super.host.menuStack.peek()).handlesSoftkeys();
		return false;
	}

	public final void onTick()
	{
		this.scrollDirection = 0;
	}

	public final boolean dispatchKey(IntPoint key)
	{
		if (super.state != 1)
			return false;

		if ((key.x == 64 || key.x == 524288) && key.y == 1)
		{
			super.host.popMenu();
			return true;
		}

		// For x 1 or 2, a y of 0 starts scrolling in that direction and restarts holdTimer.
		if (key.x == 1 && key.y == 0)
		{
			this.scrollDirection = 1;
			this.holdTimer = 0L;
		}
		else if (key.x == 2 && key.y == 0)
		{
			this.scrollDirection = -1;
			this.holdTimer = 0L;
		}
		else if ((key.x == 1 || key.x == 2) && key.y == 1)
		{
			// If the key is released before holdTimer reaches 500, the text jumps by 5 in the
			// direction that was held. The direction is read before it is cleared on the next
			// line.
			if (this.holdTimer < 500L)
			{
				Element textbox = (Element) this.elementsByName.get("textbox");
				textbox.scrollX += this.scrollDirection * 5;
			}

			this.scrollDirection = 0;
		}

		IntPoint key2 = key;
		Widget widget = this;
		Element rightArrow = (Element) this.elementsByName.get("arrow_sm_r");
		Element leftArrow = (Element) widget.elementsByName.get("arrow_sm_l");
		// Small arrows hide while key 8 or 4 has y 0 and reappear when y is 1.
		if (key2.x == 8 && key2.y == 0)
			rightArrow.hide();
		else if (key2.x == 4 && key2.y == 0)
			leftArrow.hide();
		else if (key2.x == 8 && key2.y == 1)
			rightArrow.show();
		else if (key2.x == 4 && key2.y == 1)
			leftArrow.show();
		return super.dispatchKey(key);
	}

	public final void update(int i)
	{
		Element textbox = (Element) this.elementsByName.get("textbox");
		Element fntSml = (Element) this.elementsByName.get("fnt_sml");
		this.holdTimer += i;
		// Scrolling applies only while the position lies inside its range. The step is (i/10)<<8
		// in fixed point, so i = 50 moves 1280.
		if (MathUtil.integerPart(textbox.scrollX) >= textbox.length - fntSml.contentHeight()
				&& textbox.scrollX <= 0L)
			textbox.scrollX += this.scrollDirection * (i / 10 << 8);
		if (textbox.scrollX > 0L)
			textbox.scrollX = 0L;
		// For text taller than the box, the bottom is clamped. For example, content 300 and length
		// 200 give scrollX = -toFixed(100).
		if (fntSml.contentHeight() > textbox.length
				&& MathUtil.integerPart(textbox.scrollX) < textbox.length - fntSml.contentHeight())
			textbox.scrollX = -MathUtil.toFixed(fntSml.contentHeight() - textbox.length);
		super.update(i);
	}

	public final boolean handleCommand(Element element, String command)
	{
		if (command.equals("toggle helpabout"))
		{
			HelpAboutScreen screen = this;
			int result;
			// Flips between help (string ids 6 and 53) and about (ids 5 and 7).
			if (screen.showAbout == 0)
				result = 1;
			else
				result = 0;
			screen.showAbout = result;
			Element fntSml = (Element) screen.elementsByName.get("fnt_sml");
			Element helpAbout = (Element) screen.elementsByName.get("HELP/ABOUT");
			int tableIndex;
			if (screen.showAbout == 0)
				tableIndex = 6;
			else
				tableIndex = 5;
			fntSml.text = StringTable.get(tableIndex, (RichText) null);
			if (screen.showAbout == 0)
				tableIndex = 53;
			else
				tableIndex = 7;
			helpAbout.text = StringTable.get(tableIndex, (RichText) null);
			if (screen.showAbout == 1)
			{
				// In about mode, the app version from AppInfo is appended to the body text.
				String version = AppInfo.get("MIDlet-Version");
				fntSml.text = fntSml.text.append(new RichText(version));
			}

			Element textbox;
			(textbox = (Element) screen.elementsByName.get("textbox")).scrollX = 0L;
			textbox.refresh();
			return true;
		}

		return super.handleCommand(element, command);
	}

	public final void afterRender(Element element, int i)
	{
		element.prepare();
		int top = i;
		// This reduces to viewSize, because top cancels out.
		int trackSize = top + element.viewSize() - top;
		// For example, view 100 and scrollLength 400 give a thumb of 25. Scrolled by 150, the
		// thumb sits (100-25)*150/300 = 37 below top.
		int thumbSize = trackSize * element.viewSize() / element.scrollLength;

		int scrollRange = element.scrollLength - element.viewSize();
		MathUtil game = super.host.game;
		i = (trackSize - thumbSize) * -(int) MathUtil.integerPart(element.scrollX) / scrollRange;
		Element fillRect = (Element) elementsByName.get("fillrect");
		// The thumb only moves in state 1, but its length is always updated.
		if (super.state == 1)
			fillRect.fillOffset = (short) (top += i);
		fillRect.length = (short) thumbSize;
	}
}
