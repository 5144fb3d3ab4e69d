package unnamed;

public final class Animation {

	public EnemyDefinition frames = new EnemyDefinition();
	public short[][] sequences;
	public byte sequence;
	public short frame;
	private long timer;
	public short minFrame;
	public short maxFrame;
	public byte step;
	private byte loopMode;
	private byte loopCount;
	public short startFrame;
	public boolean playing;
	public Position position = new Position();

	public final void copyFrom(Animation other) {
		frames = new EnemyDefinition();
		frames.copyFrom(other.frames);
		if (other.sequences != null) {
			sequences = new short[other.sequences.length][];
			System.arraycopy(other.sequences, 0, sequences, 0,
					other.sequences.length);
		}
		sequence = other.sequence;
		frame = other.frame;
		timer = other.timer;
		minFrame = other.minFrame;
		maxFrame = other.maxFrame;
		step = other.step;
		loopMode = other.loopMode;
		loopCount = other.loopCount;
		startFrame = other.startFrame;
		playing = other.playing;
	}

	public final void setSequences(short[][] sequences, EnemyDefinition frameSet) {
		this.sequences = sequences;
		this.frames = frameSet;
	}

	public final void setFrameSet(EnemyDefinition frameSet) {
		sequences = new short[1][];
		sequences[0] = new short[2];
		sequences[0][0] = 0;
		sequences[0][1] = (short) (frameSet.sets[0].frames.length - 1);
		this.frames = frameSet;
	}

	public final void play(int seq, int mode, int count) {
		sequence = (byte) seq;
		timer = 0;
		frame = 0;
		minFrame = 0;
		maxFrame = (short) (sequences[sequence][1] - sequences[sequence][0]);
		loopMode = (byte) mode;
		loopCount = (byte) count;
		playing = true;
		step = 1;
		startFrame = maxFrame;
	}

	public final void update(long elapsed, int setIndex) {
		if (playing) {
			timer += elapsed;
			short f = (short) (this.sequences[this.sequence][0] + this.frame);
			if (timer > frames.sets[setIndex].frames[f].duration) {
				timer = 0;
				frame += this.step;
				if (frame < minFrame || frame > maxFrame) {
					// loop mode: 1 = stop at the end, 2 = restart, 3 = ping-pong
					switch (this.loopMode) {
					case 1:
						frame = startFrame;
						playing = false;
						break;
					case 2:
						frame = minFrame;
						break;
					case 3:
					{
						step = (byte) -step;
						frame += step << 1;
						frame = (short) Math.max(frame, minFrame);
						frame = (short) Math.min(frame, maxFrame);
					}
					break;
					default:
						break;
					}
					if (loopCount > 0) {
						loopCount--;
						if (loopCount <= 0) {
							loopMode = 0;
							frame = startFrame;
							playing = false;
						}
					}
				}
			}
		}
	}

	public final int getFrame() {
		return this.sequences[this.sequence][0] + this.frame;
	}

	public final void draw(Painter graphics, int x, int y) {
		frames.draw(graphics, 0, getFrame(), x, y, 3, 0);
	}
}
