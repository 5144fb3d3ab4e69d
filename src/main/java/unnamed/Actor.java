package unnamed;

/**
 * Anything on the level: the player, enemies, projectiles, attacks and placements.
 * Positions, velocities and sizes are fixed point; angles take 256 steps per turn.
 * The link back to the level is held under the name each subclass reads
 * (game: WalkerAi and placements, gameState: Player, world: MobileUnit and Soldier, state: AttackAbility).
 */
public class Actor {
    public GameState game;
    public GameState gameState;
    public GameState world;
    public GameState state;
    public Player player;
    public Actor target;
    public Actor currentTarget;

    public int kind;
    public int category;
    public int layer;
    public int prevLayer;
    public Position position;
    public Position location;
    public Position velocity;
    public int facing;
    public int speed;
    public int status;
    public int weight;
    public int maxSpeed;
    public int acceleration;
    public int turnSpeed;
    public int verticalVelocity;
    public int verticalOffset;
    public int moveMode;
    public int moveType;
    public int jumpVel;
    public int groundY;
    public int width;
    public int height;
    public int frameWidth;
    public int frameHeight;
    public int offsetX;
    public int offsetY;
    public int offsetA;
    public int offsetB;
    public int stepX;
    public int stepY;
    public int stepSize;
    public int spawnY;
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public int bodyHeight;
    public int hitWidth;
    public int hitHeight;
    public int hitOffsetX;
    public int hitOffsetY;
    public int sizeMode;
    public int health;
    public int maxHealth;
    public int damage;
    public int attackRange;
    public int sightRange;
    public int attackIndex = -1;
    public int overlayIndex = -1;
    public int impact = -1;
    public int actionState;
    public int pendingState;
    public int shownBar;
    public int displayHealth;
    public boolean invulnerable;
    public boolean frozen;

    public void init() {
    }

    public void activate() {
        if (player != null) {
            target = player;
        }
    }

    public void update(long now) {
    }

    public void draw(Painter painter, Position camera) {
    }

    public void drawOverlay(Painter painter, Position camera) {
    }

    public void onCollide(Actor other) {
    }

    public void retire() {
        pendingState = 4;
    }

    public boolean isDying() {
        return actionState >= 3 || maxHealth > 0 && health <= 0;
    }

    /** Ground line: the y of the feet, which units line up on. */
    public int groundLine() {
        return position.y + hitOffsetY + (height >> 1);
    }

    public boolean isInRange(Actor other) {
        return Math.abs(other.position.x - position.x) <= sightRange
            && Math.abs(other.groundLine() - groundLine()) <= toFixed(16);
    }

    public boolean isInRange(Position p) {
        return Math.abs(p.x - position.x) <= sightRange << 1;
    }

    public boolean isVisibleAt(Position camera) {
        int x = position.x - camera.x;
        int y = position.y - camera.y;
        return x >= 0 && x <= toFixed(176) && y >= 0 && y <= toFixed(220);
    }

    // one hit handler under three names: each class overrides the one it uses, the others lead to it
    public void takeHit(Actor other) {
        onHitBy(other);
    }

    public void onHitBy(Actor other) {
        onHit(other);
    }

    public void onHit(Actor other) {
        takeHit(other);
    }

    public int toFixed(int x) {
        return x << 8;
    }

    public int toPixels(int x) {
        return x >> 8;
    }

    public int toScreen(int x) {
        return x >> 8;
    }

    public int toPixelUnits(int x) {
        return x >> 8;
    }

    public int distanceX(int x) {
        return x >> 8;
    }

    public int scaleSize(int x) {
        return x << 8;
    }

    protected int multiply(int a, int b) {
        return FixedMath.multiply(a, b);
    }

    protected int cosine(int angle) {
        return FixedMath.headingCos(angle);
    }

    protected int sine(int angle) {
        return FixedMath.sin(angle);
    }
}
