import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends FullCanvas implements Runnable {
    public boolean paused;
    public int exitCode;
    public int resultValue;

    public final void setLevel(LevelLoader level) {
    }

    public final void run() {
    }

    public final void paint(Graphics g) {
    }

    public static final void restoreSave(byte[] data) {
    }

    public final void applySave(byte[] data) {
    }

    public final byte[] serialize() {
        return new byte[0];
    }

    public final void cleanup() {
    }
}
