package unnamed;

/**
 * SubPanel with an empty paint method.
 */
final class ScreenPanel extends SubPanel {

	ScreenPanel(int surfaceWidth, int surfaceHeight) {
		super(surfaceWidth, surfaceHeight);
	}

	/**
	 * Paints nothing; this panel adds no drawing of its own.
	 */
	protected final void paint(Painter g) {}
}
