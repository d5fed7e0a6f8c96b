/**
 * Base for drawable items: a fixed size, a visibility flag that starts true, and an offset that
 * move shifts relatively and setOffset replaces.
 */
public abstract class Sprite {
    
    public int width;
    
    public int height;
    
    public int offsetX;
    
    public int offsetY;
    
    public boolean visible;
    
    public Sprite(int width, int height) {
        this.width = width;
        this.height = height;
        
        offsetX = offsetY = 0;
        visible = true;
        
    }
    
    /**
     * Writes the offset into output[0] and output[1], so the array needs at least two slots.
     */
    public void readOffset(int[] output) {
        output[0] = offsetX;
        output[1] = offsetY;
        
    }
    
    public final void move(int moveX, int moveY) {
        this.offsetX += moveX;
        this.offsetY += moveY;
        
    }
    
    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        
    }
    
}
