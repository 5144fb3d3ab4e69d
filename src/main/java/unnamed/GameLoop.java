/*
 * Callbacks the canvas drives: update at start, render on each paint, and key down and up events
 * from each input tick.
 */
package unnamed;

public interface GameLoop
{
    void update();
    
    void resume();
    
    void reset();
    
    void tick(long ms);
    
    void render(Painter painter);
    
    void dispose();
    
    void onKeyDown(int key);
    
    void onKeyUp(int key, long time);
}
