/*
 * Loads the clips named in soundFiles into MIDI Players once and plays one at a time: starting a
 * different clip stops and releases the one still playing, and a listener releases each clip when
 * it reaches its end. Nothing plays while Resources.soundEnabled is false.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager implements PlayerListener {
    
    /**
     * Static, so every instance shares which clip is playing; the end-of-media callback clears
     * soundActive.
     */
    private static boolean soundActive = false;
    private static int currentSound = -1;
    
    public static Player[] players = null;
    public static final String [] soundFiles = {"hit.mid","fall.mid","pickup.mid","pickup2.mid","won.mid","scree.mid"};
    
    
    public SoundManager() {
        
        // Only the first construction loads; later instances reuse the shared players.
        if (players != null) {
            return;
        }
        
        System.out.println("init sounds");
        
        try {
            
            players = new Player[soundFiles.length];
            
            for (int i = 0; i < soundFiles.length; i++) {
                players[i] = Manager.createPlayer(this.getClass().getResourceAsStream(soundFiles[i]),"audio/midi");
                players[i].addPlayerListener(this);
                
            }
            
        } catch (Exception error) {
            
        }
    }
    
    public final void playSound(int index) {
        
        if (!Resources.soundEnabled) {
            return;
        }
        
        try {
            
            
            // Replaying the same clip skips the stop and release, and only prefetches and starts
            // it again.
            if (soundActive&&currentSound!=index) {
                
                players[currentSound].stop();
                players[currentSound].deallocate();
                
            }
            
            soundActive = true;
            
            
            
            players[index].prefetch();
            players[index].start();
            
            currentSound = index;
            
        } catch (Exception error) {
            
        }
    }
    
    public final void playerUpdate(Player player,String cmd,Object data)
    {
        //on end deallocate player to restart immediatly
        try {
            // Releasing the finished player and clearing soundActive lets the next request start
            // without stopping anything.
            if (cmd.equals(PlayerListener.END_OF_MEDIA)) {
                System.err.println("deallocating sound");
                player.deallocate();
                soundActive = false;
            }
            
        } catch (Exception error) {
            error.printStackTrace();
        }
        
    }
    
    
    
}
