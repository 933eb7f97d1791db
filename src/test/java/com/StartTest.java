package com;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: the MIDlet shows the splash, which answers its first keys and opens the main menu. */
public class StartTest {
    @Test
    public void splashAnswersSoundPromptThenStartButtonOpensMainMenu() {
        Phone.start();
        if (!(Phone.top() instanceof SplashScreen)) {
            // Another test ran first: show the splash as the start does.
            GameCanvas.scene.pushScreen(new SplashScreen(), true);
        }
        // The prompt ignores keys for its first 20 frames.
        Phone.frames(30);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue("left soft key turns sound on", GameCanvas.soundOn);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenu.class);
    }
}
