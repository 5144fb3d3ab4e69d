package unnamed;

// MobileUnit - Base class for moving units
public class MobileUnit extends Actor {

	public MobileUnit() {
		this.animation = new Animation();
	}

	/**
	 * Starts the unit at the screen centre with type-0 speeds; subclasses overwrite most of these
	 * fields. A 240 by 320 screen gives a start of (120, 160).
	 */
	public MobileUnit(GameState level, Placement placement) {
		this.animation = new Animation();
		this.kind = 1;
		this.unitType = 0;
		this.world = level;
		this.spawner = placement;
		this.position = new Position(level.screenWidth >> 1, level.screenHeight >> 1);
		this.verticalVelocity = 0;
		this.maxSpeed = level.speedTable[0][1];
		this.width = 5120;
		this.height = 5120;
		this.velocity = new Position(0, 0);
		this.acceleration = level.speedTable[this.unitType][2];
		this.overlayIndex = -1;
	}

	/**
	 * Adds the acceleration to the turn speed, clamped to the top speed.
	 */
	final void accelerateTurn() {
		// The result is clamped to [-maxSpeed, maxSpeed]. With maxSpeed 100, turnSpeed 95 and
		// acceleration 10, the result is 100, not 105.
		this.turnSpeed += this.acceleration;
		this.turnSpeed = Math.max(-this.maxSpeed, Math.min(this.maxSpeed, this.turnSpeed));
	}

	/**
	 * Adds the turn speed scaled by GameTables.turnSpeedScale to the turn speed.
	 */
	final void applyTurn() {
		// This is not clamped, so the value may pass maxSpeed until the next accelerateTurn call
		// clamps it again.
		this.turnSpeed += multiply(GameTables.turnSpeedScale, this.turnSpeed);
	}

	Animation animation;
	int unitType;
	Placement spawner;
	Placement parentBase;
	private int lastOffsetY;
	int minRange;
	int maxRange;
	boolean flipped;
	int animSet;

	/**
	 * Draws a unit with its animation and overlay.
	 */
	public void draw(Painter painter, Position screenPos) {
		int render_x = this.position.x - screenPos.x;
		Object frames = null;
		int screenX = FixedMath.cos(render_x);
		int screenY = FixedMath.cos(this.position.y - screenPos.y);
		// flipped inverts the mirror choice: facing 0 draws with mirror 0 normally and with mirror
		// 2 when flipped.
		int mirror = this.flipped
			? ((this.facing == 0) ? 2 : 0)
			: ((this.facing == 0) ? 0 : 2);

		this.animation.frames.drawFrame(painter, this.animSet, this.animation.getFrame(), screenX, screenY, 3, mirror);

		// An index of -1 means no overlay. The overlay is drawn at its own position, not the
		// unit's.
		if (this.overlayIndex >= 0) {
			Animation effect = this.world.overlays[this.overlayIndex];
			effect.draw(painter, FixedMath.cos(effect.position.x - screenPos.x), FixedMath.cos(effect.position.y - screenPos.y));
		}
	}

	/**
	 * Draws the health bar for this unit above its head.
	 */
	final void drawHealthBar(Painter painter, Position screenPos, int renderY) {
		int screenX = FixedMath.cos(this.position.x - screenPos.x);
		PartDefinition gaugeResource = this.world.healthParts;
		short barWidth = gaugeResource.widths[0];
		short barHeight = gaugeResource.heights[0];
		// Calculate target health bar width based on current health percentage
		int targetWidth = barWidth * this.health / this.maxHealth;
		// Ensure a minimum visible width for positive health
		if (targetWidth == 0 && this.health > 0) {
			// Integer division can round a small positive health down to 0, for example 40 * 1 /
			// 50. The bar is then kept 2 wide so it still shows.
			this.shownBar = 2;
			targetWidth = 2;
		} if (this.shownBar > targetWidth)
			this.shownBar--;
		// At zero health the trailing part vanishes at once.
		if (this.health == 0)
			this.shownBar = 0;
		// Layer order matters: part 0 is the full background, part 2 is the trailing strip, and
		// part 1 is the current health, drawn last on top.
		gaugeResource.draw(painter, screenX, renderY, 0);
		painter.setClip(screenX - (barWidth / 2), renderY, this.shownBar, barHeight);
		gaugeResource.draw(painter, screenX, renderY, 2);
		painter.setClip(screenX - (barWidth / 2), renderY, targetWidth, barHeight);
		gaugeResource.draw(painter, screenX, renderY, 1);
		// Restores the full-screen clip so later drawing is not cut to the bar.
		painter.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);
	}

	/**
	 * Retires the unit once its health is gone and clears the attacker's target.
	 */
	public void takeHit(Actor attacker) {
		if (this.isDying())
			return;
		if (attacker.kind == 2 || attacker.kind == 0) {
			GameState level = this.world;
		}
		// This only checks health, so damage must already have been subtracted. Clearing
		// attacker.target stops the attacker aiming at a retired unit.
		if (this.health <= 0) {
			retire();
			attacker.target = null;
		}
	}

	/**
	 * Increments the retired counter and marks the unit for removal.
	 */
	public final void retire() {
		// There is no guard here: each call counts again, so a unit must be retired only once.
		this.world.counters.retired++;
		this.pendingState = 3;
	}

	/**
	 * Keeps the target between minRange and maxRange, then lines up vertically.
	 * Returns true once aligned. Side effects: updates velocity.
	 */
	final boolean moveIntoRange(int distance_to_target) {
		if (this.target != null) {
			int angle_to_enemy = GameState.angleBetween(this.position, this.target.position);
			// This is the vertical offset between hit-box centres, each taken as y + hitOffsetY +
			// height / 2.
			int enemy_offset_y = Math.abs(this.target.position.y + this.target.hitOffsetY + (this.target.height >> 1) - (this.position.y + this.hitOffsetY + (this.height >> 1)));
			int y_dir = (this.target.position.y + this.target.hitOffsetY + (this.target.height >> 1) - (this.position.y + this.hitOffsetY + (this.height >> 1)) > 0) ? 1 : -1;
			this.velocity.y = multiply(this.turnSpeed, sine(angle_to_enemy));
			// Gives the edge-to-edge gap. A centre distance of 20000 between two 5120-wide units
			// leaves 14880.
			int gap = distance_to_target - ((this.width >> 1) + (this.target.width >> 1));
			// If we are too close to the enemy, back off
			if (gap < this.magnitude(this.minRange)) {
				this.velocity.x = -multiply(this.turnSpeed, cosineOfHeading(angle_to_enemy));
			} else
				// If we are too far away, move closer
				if (gap > this.magnitude(this.maxRange)) {
					this.velocity.x = multiply(this.turnSpeed, cosineOfHeading(angle_to_enemy));
				} else {
					// In range: stay in position horizontally
					this.velocity.x = 0;
					// Get vertical allignment
					int vertical_offset = Math.min(enemy_offset_y, this.turnSpeed);
					this.velocity.y = y_dir * vertical_offset;
					// If we are close enough vertically then return in position
					if (enemy_offset_y < this.height >> 1) {
						this.velocity.y = 0;
						return true;
					}
				}
		}
		return false;
	}

	final boolean pursueTarget(int distance_to_target) {
        if (this.target != null) {
            boolean should_stop = true;
            int angle_to_enemy = GameState.angleBetween(this.position, this.target.position);
			int enemy_offset_x_abs = Math.abs(this.target.position.x - this.position.x);
            int enemy_offset_y_abs = Math.abs(this.target.position.y + this.target.hitOffsetY + (this.target.height >> 1) - (this.position.y + this.hitOffsetY + (this.height >> 1)));
            int y_dir = (this.target.position.y + this.target.hitOffsetY + (this.target.height >> 1) - (this.position.y + this.hitOffsetY + (this.height >> 1)) > 0) ? 1 : -1;
            this.velocity.y = multiply(this.turnSpeed, sine(angle_to_enemy));
            int gap = distance_to_target - ((this.width >> 1) + (this.target.width >> 1));
            // The unit closes in until the gap is within a sixteenth of the screen width, passed
            // through magnitude; on a 240-wide screen that is 15 before scaling.
            if (gap > this.magnitude(this.world.screenWidth >> 4)) {
                this.velocity.x = multiply(this.turnSpeed, cosineOfHeading(angle_to_enemy));
            }
            else {
                this.velocity.x = 0;
                this.velocity.y = 0;
                this.facing = (this.position.x < this.target.position.x) ? 0 : 128;
                // This is the only place that returns true, after the unit has stopped next to the
                // target.
                if (this.isInRange(this.target)) {
                    return true;
                }
                int vertical_offset = Math.min(enemy_offset_y_abs, this.turnSpeed);
                this.velocity.y = y_dir * vertical_offset;
                // An unchanged vertical offset means no vertical progress since the last call, so
                // the unit sidesteps away from the target for this frame.
                if (enemy_offset_y_abs == this.lastOffsetY) {
                    int dodge_dir = (this.position.x < this.target.position.x) ? -1 : 1;
                    this.facing = ((this.position.x < this.target.position.x) ? 128 : 0);
                    this.velocity.x = dodge_dir * this.turnSpeed;
                    this.velocity.y = 0;
                    should_stop = false;
                }
                this.lastOffsetY = enemy_offset_y_abs;
            }
            // Skipped after a sidestep so the unit keeps facing away while it moves.
            if (should_stop) {
                this.facing = ((this.position.x < this.target.position.x) ? 0 : 128);
            }
        }
        return false;
    }

	public void stop() {
	}

	// Wrapper methods
	protected final int cosine(int value) {
		return FixedMath.cos(value);
	}

	protected final int magnitude(int value) {
		return FixedMath.magnitude(value);
	}

	protected final int multiply(int a, int b) {
		return FixedMath.multiply(a, b);
	}

	protected final int sine(int angle) {
		return FixedMath.sin(angle);
	}

	protected final int cosineOfHeading(int angle) {
		return FixedMath.headingCos(angle);
	}

	/** The health bar over the unit's head. */
	public void drawOverlay(Painter painter, Position screenPos) {
		// Drawn only for damaged, living units; full or zero health shows no bar.
		if (this.health > 0 && this.health < this.maxHealth) {
			drawHealthBar(painter, screenPos, FixedMath.cos(this.position.y - screenPos.y) - 28);
		}
	}
}
