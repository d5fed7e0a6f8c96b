package com.nokia.mid.sound;

/**
 * Stand-in for Nokia's tone device (served by no registry): it keeps the tone and its state, and
 * makes no sound.
 */
public class Sound {

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;
    private int frequency;
    private long duration;
    private int gain;

    public Sound(int frequency, long duration) {
        init(frequency, duration);
    }

    public void init(int frequency, long duration) {
        this.frequency = frequency;
        this.duration = duration;
        state = SOUND_STOPPED;
    }

    public void play(int loop) {
        // Ignores loop and never stops by itself, unlike Nokia's Sound.
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }
}
