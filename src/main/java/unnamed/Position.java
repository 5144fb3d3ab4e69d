package unnamed;

public final class Position implements ProductTables {

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int facing;
	public int moveMode;
	public long startTime;
	public long endTime;
	public boolean moving;
	public int speed;
	public int moveType;

	public Position() {
		super();
		this.y = 0;
		this.x = 0;
	}

	public Position(int x, int y) {
		super();
		this.x = FixedMath.toFixed(x);
		this.y = FixedMath.toFixed(y);
		this.targetX = this.x;
		this.targetY = this.y;
	}

	public final void setPosition(Position other) {
		this.x = other.x;
		this.y = other.y;
	}

	public final void moveTo(int x, int y) {
		this.targetX = FixedMath.toFixed(x);
		this.targetY = FixedMath.toFixed(y);
		moveMode = speed = 15;
		moving = true;
		if (moveMode == 0) {
			this.x = this.targetX;
			this.y = this.targetY;
		}
		moveType = 3;
	}

	public final void moveToWithSpeed(int x, int y, int speed) {
		this.targetX = (x << 8);
		this.targetY = (y << 8);
		this.speed = speed;
		if (speed == 0) {
			this.x = this.targetX;
			this.y = this.targetY;
		}
		moving = true;
		moveType = 1;
	}

	public final void step() {
		int absX, absY;
		int stepX, stepY;

		moving = false;
		if ((this.x != this.targetX) || (this.y != this.targetY)) {
			moving = true;
			absX = Math.abs(this.targetX - this.x);
			absY = Math.abs(this.targetY - this.y);
			// split the speed between the axes in proportion to the remaining distance
			stepX = (absX << 8) / (absX + absY) * this.speed >> 8;
			stepY = (absY << 8) / (absX + absY) * this.speed >> 8;
			if (this.targetX - this.x > 0) {
				this.x = Math.min(this.x + stepX, this.targetX);
			} else {
				this.x = Math.max(this.x - stepX, this.targetX);
			}
			if (this.targetY - this.y > 0) {
				this.y = Math.min(this.y + stepY, this.targetY);
			} else {
				this.y = Math.max(this.y - stepY, this.targetY);
			}
			if ((this.x == this.targetX) && (this.y == this.targetY)) {
				moving = false;
			}
		}
	}

	public int offsetX;
	public int offsetY;
}
