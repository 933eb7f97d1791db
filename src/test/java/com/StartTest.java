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
        // Sound starts off so that the left soft key's effect can be seen.
        GameCanvas.soundOn = false;
        // The prompt ignores keys for its first 20 frames (100 ms each once the main menu has run).
        Phone.frames(50);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue("left soft key turns sound on", GameCanvas.soundOn);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenu.class);
    }
}
