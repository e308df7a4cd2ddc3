/*
 * Declares every call the game makes out to its host, so the shared game code reaches ads, store
 * rating, dialogs, the clipboard and child mode only through one object. Queries such as isAdOpen
 * and isVideoAvailable return booleans that the game branches on, while the void calls only ask
 * the host to act.
 */
package com.game.theflash;

import com.garronex.difference.GameScreen;

/**
 * What the game asks of the platform it runs on: ads, events, dialogs and channel facts. The
 * Android activity implements it and hands itself to MyGame.
 */
public interface IActivityRequestHandler {
    String getChannel();

    void rate();

    void setSysClipboardText(String text);

    void commentNow();

    void commentLater();

    boolean isOppo();

    boolean isHuawei();

    void gamePause(int type, int level, boolean hard);

    void initAd();

    boolean isChildMode();

    void gameTime(String sceneName, int sec);

    void unlock(String key);

    boolean isChinese();

    void setChildMode(boolean b);

    boolean isAdOpen();

    boolean isVideoAvailable();

    void showBanner();

    void hideBanner();

    void hideNative();

    void esc();

    void showPrivacy(int type);

    boolean isSignIn();

    boolean playVideoAd(GameScreen gameScreen, int flag);

    boolean splashFinished();

    boolean isCommentOpen();

    String getCommentKey();
}
