/*
 * Wraps one MIDP media player built from a class resource. A missing resource or any exception
 * while building, starting or stopping leaves the player null, and after that every call does
 * nothing. Construct it, then call play, pause and resume; stop closes the player for good.
 */
package com;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 音乐播放器: one looping or counted player; a sound that cannot be played leaves the game silent.
 */
public final class AudioPlayer {
    private Player player;

    public AudioPlayer(String resource) {
        // A loop count of -1 repeats the MIDI without end.
        this(resource, "audio/midi", -1);
    }

    public AudioPlayer(String resource, String type, int loops) {
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            if (in != null) {
                player = Manager.createPlayer(in, type);
                player.realize();
                player.setLoopCount(loops);
            }
        } catch (Exception e) {
            player = null;
        }
    }

    public final void play() {
        if (player != null) {
            try {
                player.start();
            } catch (Exception e) {
                player = null;
            }
        }
    }

    public final void pause() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                player = null;
            }
        }
    }

    public final void resume() {
        // Starting a stopped player picks up from where pause left it.
        play();
    }

    public final void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
