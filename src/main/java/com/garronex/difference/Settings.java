/*
 * Holds shared constants and persisted settings: screen size, level limits, result and reward
 * codes, and accessors over a libGDX Preferences store. The static prefs field must be assigned
 * before any accessor runs, since each one reads or writes it directly. Every setter flushes at
 * once, so each change is written straight to storage.
 */
package com.garronex.difference;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public class Settings {
    /**
     * PopWindows wraps the next level to 0 after show_max_level-1 in the normal mode and after
     * show_new_max_level-1 in the new mode.
     */
    public static final int show_max_level=1080;
    public static final int max_level=233;
    public static final int show_new_max_level=2160;
    public static final int new_max_level=2130;

    /**
     * Virtual screen size; its centre, 675 by 372.5, is where PopWindows places its dialogs.
     */
    public static final int WIDTH=1350;
    public static final int HEIGHT=745;
    public static final String SOUND_ON = "sound_on";
    public static final String MUSIC_ON = "music_on";
    public static final String CURRENT_LEVEL = "current_level";
    public static final String NEW_CURRENT_LEVEL = "new_current_level";
    public static final String LAST_LOGIN_TIME = "last_login_time";
    public static final String CONTINUE_LOGIN_DAYS = "CONTINUE_LOGIN_DAYS";
    public static final String LAST_REWARD_NUM= "LAST_REWARD_NUM";
    public static final String BURGER= "burger_";
    public static final int hpNeedTimes = 15*60;
    public static final int piggyTime[] = {0,2,4,6};
    public static final int days[][] = {{1,3},{4,6},{7,9}};
    public static final int RewardGolds[] = {500,1000,1500,2000,2500};
    public static final float[]starNumRate={1f, 1.5f, 2.2f};
    public static boolean isFirstIn = true;
    public static Color bgColor = Color.valueOf("#F080BA");
    public static boolean DEBUG = false;
    public static Preferences prefs;
    public static final String Default_Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
    /**
     * Result codes passed to the handler's gamePause together with the level and the mode flag.
     */
    public static final int GAME_PAUSE = 1;
    public static final int GAME_PASS = 2;
    public static final int GAME_FAIL = 4;
    public static final int GAME_HINT = 5;
    //提示
    public static final int TYPE_HINT = 0;
    /**
     * The revive window offers TYPE_HEART, and all these types are passed to playVideoAd;
     * TYPE_HINT also picks the hint text in the prop window.
     */
    public static final int TYPE_HEART = 1;
    public static final int TYPE_SKIP = 2;
    //游戏模式
    public static final int MODE0 = 0;
    public static final int MODE1 = 1;
    public static final int MODE2 = 2;
    public static final int MODE3 = 3;
    public static boolean getSound(){
        return prefs.getBoolean(SOUND_ON, true);
    }
    public static void setSound(boolean on){
        prefs.putBoolean(SOUND_ON, on).flush();
    }
    public static boolean getMusic(){
        return prefs.getBoolean(MUSIC_ON, true);
    }
    public static void setMusic(boolean on){
        prefs.putBoolean(MUSIC_ON, on).flush();
    }

    /**
     * Both level getters return 0 when their key has never been written, so a fresh install starts
     * each mode at level 0.
     */
    public static int getCurrentLevel() {
        return prefs.getInteger(CURRENT_LEVEL, 0);
    }
    public static void setCurrentLevel(int current_level) {
        prefs.putInteger(CURRENT_LEVEL, current_level).flush();
    }
    public static void setNewCurrentLevel(int current_level) {
        prefs.putInteger(NEW_CURRENT_LEVEL, current_level).flush();
    }
    public static int getNewCurrentLevel() {
        return prefs.getInteger(NEW_CURRENT_LEVEL, 0);
    }
}
