package unnamed;

public interface GameLoop
{
    void update();
    
    void resume();
    
    void reset();
    
    void tick(long p0);
    
    void render(Painter p0);
    
    void dispose();
    
    void onKeyDown(int p0);
    
    void onKeyUp(int p0, long p1);
}
