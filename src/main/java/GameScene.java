/*
 * Keeps one global scrolling scene: a tile map rendered into an off-screen back buffer, with
 * layers and sprites composited over it each frame. scroll moves every registered member and only
 * accumulates the pixel shift. flushScroll, reached from render and drawClipped, applies that
 * shift by copying the back buffer into the swap buffer at the new offset, repainting just the
 * exposed strips from the tile map, and swapping the two images. ensureBuffers must run before
 * setScene, setViewSize, drawClipped or any shift, since these draw through backGraphics or
 * backBuffer.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {
    
    
    
    /**
     * Scene members installed by setScene; scroll and render skip a null field or array, so a
     * scene can leave any of them out.
     */
    public static PathSprite[] objects;
    public static SpriteLayer overlays;
    public static AnimatedSprite secondClimber;
    
    public static AnimatedSprite climber;
    public static AnimatedSprite[] pickups;
    
    public static SpriteLayer2 background;
    public static SpriteLayer2 foreground;
    
    /**
     * The only member painted into the off-screen buffers, through renderLayer; every other member
     * is drawn straight onto the target Graphics on each render.
     */
    public static TileMap camera;
    
    public static AnimatedSprite marker;
    
    public static AnimatedSprite tooltip;
    
    /**
     * Two images of equal size created together: backBuffer holds the current tile image and
     * swapBuffer is the scratch target for a shift, and shiftBuffer exchanges their roles, with
     * their Graphics, each time.
     */
    public static Image backBuffer;
    public static Image swapBuffer;
    
    public static Graphics backGraphics;
    public static Graphics swapGraphics;
    
    /**
     * Pixel shift accumulated by scroll and not yet applied to backBuffer; flushScroll consumes it
     * and resets both to zero.
     */
    public static int scrollX;
    public static int scrollY;
    
    public static int viewWidth;
    public static int viewHeight;
    
    private GameScene() {}
    
    /**
     * Moves every non-null member by the same delta so sprites stay aligned with the tiles, while
     * the buffer pixels wait for the next flush; calls of (3,0) and then (-1,2) leave scrollX 2
     * and scrollY 2 for one combined shift.
     */
    public static final void scroll(int moveX, int moveY) {
        GameScene.scrollX += moveX;
        GameScene.scrollY += moveY;
        
        if (camera != null)
            camera.move(moveX, moveY);
        
        if (foreground != null)
            foreground.move(moveX, moveY);
        
        if (background != null)
            background.move(moveX, moveY);
        
        if (overlays != null)
            overlays.move(moveX, moveY);
        
        int sprCount = objects != null ? objects.length : 0;
        
        for (int sprite = 0; sprite < sprCount; sprite++)
            objects[sprite].move(moveX, moveY);
        
        int pickupCount = pickups != null ? pickups.length : 0;
        
        for (int pickup = 0; pickup < pickupCount; pickup++)
            pickups[pickup].move(moveX, moveY);
        
        if (marker != null)
            marker.move(moveX, moveY);
        
        if (tooltip != null)
            tooltip.move(moveX, moveY);
        
        if (climber != null)
            climber.move(moveX, moveY);
        
        if (secondClimber != null)
            secondClimber.move(moveX, moveY);
        
    }
    
    /**
     * Resets the pending scroll and clears every member; because setScene repaints the back
     * buffer, the buffers must already exist.
     */
    public static final void setViewSize(int width, int height) {
        GameScene.viewWidth = width;
        GameScene.viewHeight = height;
        
        scrollX = scrollY = 0;
        
        GameScene.setScene(null, null, null, null, null, null, null, null,
                null, null);
        
    }
    
    /**
     * Replaces every member at once, null included, then repaints the back buffer from the new
     * tile map; no clip is set here, so the repaint covers only the clip backGraphics holds at
     * that moment.
     */
    public static final void setScene(PathSprite[] spriteList,
            SpriteLayer overlayLayer, AnimatedSprite secondClimberSprite,
            AnimatedSprite climberSprite, AnimatedSprite[] pickupGroup,
            SpriteLayer2 backgroundLayer, SpriteLayer2 foregroundLayer,
            TileMap cameraMap, AnimatedSprite markerSprite, AnimatedSprite infoBox) {
        GameScene.objects = spriteList;
        GameScene.overlays = overlayLayer;
        GameScene.secondClimber = secondClimberSprite;
        GameScene.climber = climberSprite;
        GameScene.pickups = pickupGroup;
        GameScene.background = backgroundLayer;
        GameScene.foreground = foregroundLayer;
        GameScene.camera = cameraMap;
        GameScene.marker = markerSprite;
        GameScene.tooltip = infoBox;
        
        Graphics graphics = backGraphics;
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        
        GameScene.renderLayer(graphics, directGraphics);
        
    }
    
    /**
     * Creates both buffers and their Graphics only on the first call; later calls keep the
     * existing images even when the requested size differs.
     */
    public static final void ensureBuffers(int bufferWidth, int bufferHeight) {
        if (backBuffer == null) {
            backBuffer = Image.createImage(bufferWidth, bufferHeight);
            swapBuffer = Image.createImage(bufferWidth, bufferHeight);
            
            backGraphics = backBuffer.getGraphics();
            swapGraphics = swapBuffer.getGraphics();
            
        }
    }
    
    /**
     * Applies any pending scroll first so the region is redrawn at the current position; drawing
     * before the flush would let the later shift carry the fresh pixels out of place.
     */
    public static final void drawClipped(int x, int y, int width, int height) {
        GameScene.flushScroll();
        Graphics graphics = GameScene.backGraphics;
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.setClip(x, y, width, height);
        GameScene.renderLayer(graphics, directGraphics);
        
    }
    
    public static final void flushScroll() {
        if ((GameScene.scrollX != 0) || (GameScene.scrollY != 0)) {
            GameScene.shiftBuffer(GameScene.scrollX, GameScene.scrollY);
            
        }
        
        GameScene.scrollX = GameScene.scrollY = 0;
        
    }
    
    public static final void shiftBuffer(int moveX, int moveY) {
        if ((moveX == 0) && (moveY == 0)) {
            return;
        }
        
        int bufferWidth = GameScene.backBuffer.getWidth();
        int bufferHeight = GameScene.backBuffer.getHeight();
        
        Graphics graphics = GameScene.swapGraphics;
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.setClip(0, 0, bufferWidth, bufferHeight);
        
        //wipe
        graphics.setColor(152,147,137);
        graphics.fillRect(0,0,176,208);
        
        // With anchor 0 (top-left) the old image lands offset by the delta, so a positive moveX
        // exposes a strip at the left edge and a negative one a strip at the right.
        graphics.drawImage(GameScene.backBuffer, moveX, moveY, 0);
        
        int fillX = 0;
        int fillY = 0;
        int fillW = bufferWidth;
        int fillH = bufferHeight;
        
        // A diagonal move exposes an L-shaped area, covered by a full-height column and then a
        // full-width row; their shared corner is painted twice.
        if ((moveX != 0) && (moveY != 0)) {
            // For a buffer 100 wide and moveX -6 the column starts at x 94 and is 6 wide; for
            // moveX 6 it starts at x 0 and is 6 wide.
            int clipX = moveX < 0 ? bufferWidth + moveX : 0;
            int clipW = moveX < 0 ? -moveX : moveX;
            
            graphics.setClip(clipX, 0, clipW, bufferHeight);
            GameScene.renderLayer(graphics, directGraphics);
            
            int clipY = moveY < 0 ? bufferHeight + moveY : 0;
            int clipH = moveY < 0 ? -moveY : moveY;
            
            graphics.setClip(0, clipY, bufferWidth, clipH);
            GameScene.renderLayer(graphics, directGraphics);
            
        } else {
            if (moveX == 0) {
                // With a buffer 100 high, moveY -8 gives fillY 92 and fillH 8; moveY 8 leaves
                // fillY 0 and the step below sets fillH to 8.
                fillY = moveY < 0 ? bufferHeight + moveY : fillY;
                fillH = moveY < 0 ? -moveY : fillH;
                
                fillH = moveY > 0 ? moveY : fillH;
                
            } else {
                fillX = moveX < 0 ? bufferWidth + moveX : fillX;
                fillW = moveX < 0 ? -moveX : fillW;
                
                fillW = moveX > 0 ? moveX : fillW;
                
            }
            
            graphics.setClip(fillX, fillY, fillW, fillH);
            GameScene.renderLayer(graphics, directGraphics);
            
        }
        
        // The freshly composed image becomes backBuffer and the old one the next scratch target,
        // so each shift copies between two distinct images.
        Image tempImage = GameScene.swapBuffer;
        GameScene.swapBuffer = GameScene.backBuffer;
        GameScene.backBuffer = tempImage;
        
        Graphics tempGraphics = GameScene.swapGraphics;
        GameScene.swapGraphics = GameScene.backGraphics;
        GameScene.backGraphics = tempGraphics;
        
    }
    
    /**
     * Points ImageFrame.screenGraphics at the target while the tile map paints, then restores the
     * previous value, so anything reading that static during the paint draws into the buffer.
     */
    private static final void renderLayer(Graphics target,
            DirectGraphics directGraphics) {
        Graphics resumeGraphics = ImageFrame.screenGraphics;
        ImageFrame.screenGraphics = target;
        
        if (GameScene.camera != null)
            GameScene.camera.paint(target, directGraphics);
        
        ImageFrame.screenGraphics = resumeGraphics;
        
    }
    
    /**
     * Composes one frame: the pending scroll is flushed, the back buffer is blitted at the origin,
     * then members are drawn over it in call order, so later ones appear on top.
     */
    public static final void render(Graphics graphics) {
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.setClip(0, 0, viewWidth, viewHeight);
        
        GameScene.flushScroll();
        
        graphics.drawImage(backBuffer, 0, 0, 0);
        
        // background, foreground and overlays are drawn without a visibility check; pickups, both
        // climbers, objects, marker and tooltip are drawn only while their visible flag is set.
        if (GameScene.background != null)
            GameScene.background.paint(graphics, directGraphics);
        
        if (GameScene.foreground != null)
            GameScene.foreground.paint(graphics, directGraphics);
        
        if (GameScene.pickups != null) {
            int pickupCount = GameScene.pickups.length;
            
            for (int pickup = 0; pickup < pickupCount; pickup++) {
                if (GameScene.pickups[pickup].visible)
                    GameScene.pickups[pickup].draw(graphics, directGraphics);
                
            }
        }
        
        if ((GameScene.climber != null) && GameScene.climber.visible)
            GameScene.climber.draw(graphics, directGraphics);
        
        if ((GameScene.secondClimber != null) && GameScene.secondClimber.visible)
            GameScene.secondClimber.draw(graphics, directGraphics);
        
        if (GameScene.overlays != null)
            GameScene.overlays.draw(graphics, directGraphics);
        
        if (GameScene.objects != null) {
            int spriteCount = GameScene.objects.length;
            
            for (int sprite = 0; sprite < spriteCount; sprite++) {
                if (GameScene.objects[sprite].visible)
                    GameScene.objects[sprite].draw(graphics, directGraphics);
                
            }
        }
        
        if ((GameScene.marker != null) && GameScene.marker.visible)
            GameScene.marker.draw(graphics, directGraphics);
        
        if ((GameScene.tooltip != null) && GameScene.tooltip.visible)
            GameScene.tooltip.draw(graphics, directGraphics);
        
    }
    
}
