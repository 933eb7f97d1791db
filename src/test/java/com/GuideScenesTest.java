package com;

import org.junit.Test;

public class GuideScenesTest {
    static String last = "";
    static int same;
    static void trace(int i) {
        StringBuffer b = new StringBuffer();
        Screen s = Phone.top();
        b.append(s == null ? "null" : s.getClass().getName());
        b.append(" prev=").append(GameCanvas.scene.previousScreen() == null ? "-" : GameCanvas.scene.previousScreen().getClass().getName());
        b.append(" w=").append(Game.waiting).append(" t=").append(Game.transitioning).append(" go=").append(unnamed.Globals.gameOver).append(" barrier=").append(unnamed.Config.getValue("barrier"));
        if (!b.toString().equals(last)) { System.out.println(i + ": " + b); last = b.toString(); same = 0; } else same++;
    }
    @Test
    public void explore() {
        Phone.start();
        GameCanvas.scene.pushScreen(new MainMenu(), true);
        Phone.waitFor(MainMenu.class);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 600; i++) {
            Phone.frames(1);
            trace(i);
            Screen s = Phone.top();
            if (same == 25 && !(s instanceof unnamed.Context) && !(s.getClass().getName().endsWith("CarouselMenu"))) {
                int key = s instanceof unnamed.MessageDialog ? Phone.RIGHT_SOFT : Phone.FIRE;
                if (s instanceof unnamed.TaskFactory) key = Phone.RIGHT_SOFT;
                if (s instanceof unnamed.Globals) break;
                System.out.println(i + ": press " + key);
                Phone.press(key);
            }
        }
        unnamed.Hero h = Game.party.getHeroes()[0];
        System.out.println("weapon " + h.getStatuses()[0].item + " notch " + (h.getStatuses()[0].item == null ? null : h.getStatuses()[0].item.notch) + " act " + h.getStat("act"));
        unnamed.ActorManager.setBackground(1);
        unnamed.ActorManager.addMonster(101, 1);
        GameCanvas.scene.pushScreen(new unnamed.ActorManager(), true);
        for (int i = 0; i < 200; i++) {
            Phone.frames(1);
            trace(i);
            Screen s = Phone.top();
            if (same == 25) {
                int key = s.getClass().getName().equals("unnamed.ConfirmScene") ? Phone.FIRE : Phone.RIGHT_SOFT;
                if (s instanceof unnamed.ActorManager) key = Phone.FIRE;
                System.out.println(i + ": press " + key);
                Phone.press(key);
            }
        }
    }
}
