/*
 * Runs one spot-the-difference level: the same picture appears twice side by side, with patch
 * textures laid over the right copy, and the player taps the patched spots. The constructor turns
 * the level number into an asset prefix and a list of difference entries. `show` builds the whole
 * stage, parses each entry into a patch texture and a hit rectangle, and attaches touch, wheel and
 * pinch handlers. A tap on either picture is tested against the rectangles in that picture's local
 * coordinates. A hit goes to `onRight`, which advances `ProgressGroup`; a miss goes to `onError`,
 * which costs a heart in `HeartsGroup`. Both groups set the shared `isFinish` flag and open the
 * end window, and zooming or panning always moves both pictures together through `limitPoint`.
 */
package com.garronex.difference;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class GameScreen implements Screen {

    /**
     * Number of differences the level needs; the constructor sets it to 5 for new levels and 9
     * otherwise, and it sizes `matched`, `rectangles` and the progress row.
     */
    int TARGET = 9;

    private MyGroup groupUp;
    private MyGroup groupDown;
    MyStage stage;
    /**
     * One flag per difference, indexed like `rectangles`: 0 means not yet found and 1 means found.
     */
    int[] matched;
    /**
     * Hit areas in picture-local coordinates with y pointing up, each widened to at least 40 by 40
     * after its patch is placed.
     */
    Rectangle[] rectangles;
    /**
     * Free hints left; `show` sets it from the raw level argument and a rewarded hint sets it back
     * to 1.
     */
    int hintNum = 1;
    /**
     * Patch textures drawn on the right picture, in the same order as `rectangles`; `dispose`
     * frees them.
     */
    Array<Texture> changeImages = new Array<>();
    NinePatch ninePatch;
    Texture blackPoint;
    TImage zhezhao;
    TImage imageLeft;
    TImage imageRight;

    HeartsGroup heartsGroup;
    ProgressGroup progressGroup;
    TImage hintImage;
    TImage btnSkip;
    boolean hasRewarded = false;
    /**
     * Set by the revive reward; once true, running out of hearts goes straight to the fail window
     * instead of offering another revive.
     */
    boolean hasRevived = false;

    ScissorGroup upScissorGroup;
    ScissorGroup downScissorGroup;

    Texture defaultImage;

    /**
     * Once true, taps on the pictures are ignored; it is set when the level is won, lost or
     * skipped, and cleared again by a revive.
     */
    boolean isFinish = false;

    public boolean isNewLevel = false;

    /**
     * Added to the level index before the picture lookup, so level 0 of each mode maps to entry
     * 150 or 100 before wrapping.
     */
    int NEWLEVEL_OFFSET = 150;
    int LEVEL_OFFSET = 100;

    /**
     * Largest allowed picture scale; the smallest is always 1.
     */
    private float zoom = 2f;

    /**
     * `show_level` is the 0-based number shown to the player (displayed plus one), `level` keeps
     * the raw constructor argument, and `pic_prefix` names the picture files.
     */
    int show_level;
    int level;
    String pic_prefix;

    /**
     * Comma-separated difference entries for this picture; each becomes `pic_prefix_entry` and is
     * parsed around its last `_` and last `-`.
     */
    String[] diffNames;

    public GameScreen(int level) {
        this(level, false);
    }

    /**
     * The parameter `level` shadows the field: the field gets the untouched argument, while the
     * local copy is offset and wrapped only to find the picture.
     */
    public GameScreen(int level, boolean isNewLevel) {
        this.isNewLevel = isNewLevel;
        show_level = level;
        this.level = level;
        // New level 5 traces as: 5 + 150 = 155, which is below the wrap limit, so picIndex = 157
        // and the prefix is zero-padded to "0157".
        if (isNewLevel) {
            TARGET = 5;
            show_level = level % Settings.show_new_max_level;
            level += NEWLEVEL_OFFSET;
            if (level >= Settings.new_max_level) {
                level = level % Settings.new_max_level;
            }
            // The padding always yields at least four digits: 7 gives "0007", 42 gives "0042" and
            // 1234 stays "1234".
            int picIndex = level + 2;
            if (picIndex > 999) {
                pic_prefix = "" + picIndex;
            } else if (picIndex > 99) {
                pic_prefix = "0" + picIndex;
            } else if (picIndex > 9) {
                pic_prefix = "00" + picIndex;
            } else {
                pic_prefix = "000" + picIndex;
            }
            // The lookup key is `picIndex`, not `level`, so the data map must hold an entry for
            // every padded picture number.
            diffNames = LevelData.getNewLevelData().get(picIndex).split(",");
            System.out.println("pic_prefix:" + pic_prefix);
            // A wrong count is only logged; construction continues, and a short list fails later
            // when `show` reads TARGET entries.
            if (diffNames.length != 5) {
                Gdx.app.log("error:" + level, "----Length must be 5!");
            }
        } else {
            // Normal level 5 traces as: 5 + 100 = 105, then picIndex = 306 and the prefix is
            // "lev306", provided 105 stays below `Settings.max_level`.
            TARGET = 9;
            show_level = level % Settings.show_max_level;
            level += LEVEL_OFFSET;
            if (level >= Settings.max_level) {
                level = level % Settings.max_level;
            }
            int picIndex = level + 201;
            pic_prefix = "lev" + picIndex;
            diffNames = LevelData.getLevelData().get(picIndex).split(",");
            if (diffNames.length < 9) {
                Gdx.app.log("error:" + level, "----Length can't less than 9!");
            }
        }
    }

    private TextureRegion getRegion(String key) {
        return Assets.getRegion(key);
    }

    @Override
    public void show() {
        // Hides the native and banner ads through the platform handler and raises `MyGame.inGame`,
        // which `dispose` clears again.
        MyGame.mHandler.hideNative();
        MyGame.mHandler.hideBanner();

        MyGame.inGame = true;

        // The stage becomes the input processor, so every tap, key, wheel and pinch below goes
        // through it.
        stage = new MyStage(new PolygonSpriteBatch());
        Gdx.input.setInputProcessor(stage);
        new TImage(Assets.getTexture("game_bg")).add(stage);

        if (isNewLevel) {
            new TImage(getRegion("word_level")).pos(1136, 685).add(stage);
        }

        if (isNewLevel) {
            new TImage(getRegion("word_progress")).pos(468, 685).add(stage);
        }
        // The back button opens the confirm window and does not leave the screen by itself.
        new TImage(getRegion("btn_back")).add(stage).pos(118, 678)
                .isButton(image -> PopWindows.showConfirmWindow(stage, isNewLevel));
        // Debug-only keys: A and D rebuild the screen at the previous or next level and save it as
        // current, and S forces a win after 0.5 s.
        stage.setMyKeyAction(keycode -> {
            if (Settings.DEBUG) {
                if (keycode == Input.Keys.A) {
                    // Going back from level 0 gives -1, which the `<= 0` check wraps up by the
                    // mode's maximum.
                    int toLevel = show_level - 1;
                    if (isNewLevel) {
                        if (toLevel <= 0) {
                            toLevel += Settings.show_new_max_level;
                        }
                        Settings.setNewCurrentLevel(toLevel);
                    } else {
                        if (toLevel <= 0) {
                            toLevel += Settings.show_max_level;
                        }
                        Settings.setCurrentLevel(toLevel);
                    }
                    MyGame.mGame.setScreen(new GameScreen(toLevel, isNewLevel));
                } else if (keycode == Input.Keys.D) {
                    // Going past the maximum wraps to 0.
                    int toLevel = show_level + 1;
                    if (isNewLevel) {
                        if (toLevel > Settings.show_new_max_level) {
                            toLevel = 0;
                        }
                        Settings.setNewCurrentLevel(toLevel);
                    } else {
                        if (toLevel > Settings.show_max_level) {
                            toLevel = 0;
                        }
                        Settings.setCurrentLevel(toLevel);
                    }
                    MyGame.mGame.setScreen(new GameScreen(toLevel, isNewLevel));
                } else if (keycode == Input.Keys.S) {
                    isFinish = true;
                    stage.addAction(Actions.delay(0.5f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            MyUtils.playSound("success");
                            PopWindows.showFinishWindow(stage, show_level, heartsGroup.heartNum, isNewLevel);
                            return true;
                        }
                    }));
                }
            }
        });

        // Uses the raw level argument, so only levels 0 to 5 start with a free hint.
        hintNum = (level <= 5) ? 1 : 0;

        // hint0 shows while a free hint remains. Otherwise the icon depends on ad availability,
        // which matches changeHintImage while hasRewarded is false.
        String tName = "hint0";
        if (hintNum <= 0) {
            if (!MyGame.mHandler.isAdOpen()) {
                tName = "hint1";
            } else {
                tName = "hint2";
            }
        }
        // The hint button spends a free hint if one is left; otherwise it offers the reward
        // window, but only while ads are available and no reward has been taken.
        hintImage = new TImage(getRegion(tName)).add(stage).pos(228, 675).isButton(image -> {
            if (hintNum > 0) {
                hintNum--;
                changeHintImage();
                showHint();
            } else if (!hasRewarded && MyGame.mHandler.isAdOpen()) {
                PopWindows.showGetPropWindow(stage, GameScreen.this, Settings.TYPE_HINT);
            }
        });

        // Shows the 1-based level number; new levels recolor and move it next to the "level" word.
        ImageFont numFont = new ImageFont(getRegion("num_level"), 0.9f).addTo(stage.getRoot()).setText((show_level + 1) + "").pos(675, 728, Align.center);
        if (isNewLevel) {
            numFont.color(new Color(0.4f, 0.6862745f, 0.95686275f, 1)).pos(1220, 684);
        }

        // The two end pieces frame the number: `di0` ends at the font's left edge and `di1` starts
        // at its right edge.
        new TImage(Assets.getRegion("di0")).pos(numFont.getX(), numFont.getY(), Align.bottomRight).add(stage);
        new TImage(Assets.getRegion("di1")).pos(numFont.getX() + numFont.getWidth(), numFont.getY()).add(stage);


        heartsGroup = new HeartsGroup();
        MyUtils.setTouchTrack(heartsGroup);

        progressGroup = new ProgressGroup();

        stage.addActor(heartsGroup);
        stage.addActor(progressGroup);
        MyUtils.setTouchTrack(progressGroup);

        upScissorGroup = new ScissorGroup();
        downScissorGroup = new ScissorGroup();

        // The mouse wheel routes into `scrolled`, which steps the zoom of both pictures.
        stage.setScrolled(new MyStage.ScrollAction() {
            @Override
            public void onScroll(float x, float y) {
                scrolled(y);
            }
        });
        // Pinch zoom lives on the stage, while dragging and tapping are handled per picture by
        // `getInputListener`.
        stage.addListener(new ActorGestureListener() {
            // Pinch zoom scales relative to the scale at touch down, so the picture does not jump
            // when the second finger lands. zoomTo clamps the result to [1, zoom].
            private float prefScale = 1f;

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                prefScale = groupUp.getScaleX();
            }

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                float scale = prefScale * distance / initialDistance;
                zoomTo(scale);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });


        groupUp = new MyGroup();
        groupDown = new MyGroup();


        // Each picture sits inside a ScissorGroup that clips it to the unzoomed picture area, so a
        // zoomed picture never draws over its neighbour or the HUD.
        stage.addActor(upScissorGroup);
        stage.addActor(downScissorGroup);
        upScissorGroup.addActor(groupUp);
        downScissorGroup.addActor(groupDown);

        // New levels load from `big/`, and normal levels load from `lev_images/lev/`.
        if (isNewLevel) {
            defaultImage = new Texture("big/lev" + pic_prefix + ".jpg");
        } else {
            defaultImage = new Texture("lev_images/lev/" + pic_prefix + ".jpg");
        }
        defaultImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        InputListener listener1 = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!isFinish) {
                    boolean hit = false;
                    for (int i = 0; i < matched.length; i++) {
                        if (rectangles[i].contains(x, y)) {
                            hit = true;
                            if (matched[i] == 0) {
                                ParticleEffect particleEffect = new ParticleEffect();
                                particleEffect.load(Gdx.files.internal("pop_star.p"), Assets.mainAtlas);
                                particleEffect.setPosition(x, y);

                                MyGroup group = (MyGroup) (event.getTarget().getParent());
                                group.addParticle(particleEffect);
                                particleEffect.start();

                                onRight(i);
                                break;
                            }
                        }
                    }
                    if (!hit) onError(x, y);
                }
                return true;
            }
        };

        // Both pictures share one texture; only the right group later receives the patch textures.
        imageLeft = new TImage(defaultImage).name("up").add(groupUp);
        imageRight = new TImage(defaultImage).name("down").add(groupDown);

        // The clip frame and the picture group both take the image size, and the centre origin
        // makes scaling grow the picture around its middle.
        upScissorGroup.setSize(imageLeft.width(), imageLeft.height());
        groupUp.setSize(imageLeft.width(), imageLeft.height());
        groupUp.setOrigin(Align.center);
        if (isNewLevel) {
            // New levels sit at x 0, centred vertically in a 522-pixel band starting at y 100; for
            // example, a 450-pixel-tall image gets y = 100 + 36 = 136.
            upScissorGroup.setPosition(0, 100 + (522 - upScissorGroup.getHeight()) / 2);
        } else {
            upScissorGroup.setPosition(105, 30);
        }
        // The culling area is the group's own bounds in local coordinates, and `ScissorGroup.draw`
        // turns it into the screen clip rectangle.
        upScissorGroup.setCullingArea(new Rectangle(0, 0, upScissorGroup.getWidth(), upScissorGroup.getHeight()));

        downScissorGroup.setSize(imageRight.width(), imageRight.height());
        groupDown.setSize(imageRight.width(), imageRight.height());
        groupDown.setOrigin(Align.center);

        // Each listener drags its own picture and copies the new position onto the other, so both
        // always show the same part.
        groupUp.addListener(getInputListener(groupUp, groupDown));
        groupDown.addListener(getInputListener(groupDown, groupUp));

        if (isNewLevel) {
            // On normal levels the right frame overlaps the left by 4 pixels, and the border
            // strips below cover that seam.
            downScissorGroup.setPosition(upScissorGroup.getRight(), upScissorGroup.getY());
        } else {
            downScissorGroup.setPosition(upScissorGroup.getRight() - 4, upScissorGroup.getY());
        }
        downScissorGroup.setCullingArea(new Rectangle(0, 0, downScissorGroup.getWidth(), downScissorGroup.getHeight()));

        // Only the first TARGET entries are used; extra entries are ignored, and fewer than TARGET
        // makes `diffs.get` throw.
        Array<String> diffs = new Array<>();
        for (int i = 0; i < diffNames.length; i++) {
            diffs.add(pic_prefix + "_" + diffNames[i]);
        }
        // Normal levels shuffle, so each play picks a different subset of a longer list; new
        // levels keep the listed order.
        if (!isNewLevel) {
            diffs.shuffle();
        }

        matched = new int[TARGET];


        rectangles = new Rectangle[TARGET];
        String dirName = "lev_images/";
        if (isNewLevel) {
            dirName = "small/";
        }
        // The patch file name is everything before the last `_`; for example, "lev306_a_120-340"
        // loads "lev306_a.png".
        for (int i = 0; i < matched.length; i++) {
            Texture texture = new Texture(dirName + diffs.get(i).substring(0, diffs.get(i).lastIndexOf("_")) + ".png");
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            changeImages.add(texture);
        }

        // The coordinates sit between the last `_` and the last `-`: "lev306_a_120-340" gives x =
        // 120 and y = 340.
        for (int i = 0; i < rectangles.length; i++) {
            String diffName = diffs.get(i);
            Texture texture = changeImages.get(i);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            int index1 = diffName.lastIndexOf("_");
            int index2 = diffName.lastIndexOf("-");
            int x = Integer.parseInt(diffName.substring(index1 + 1, index2));
            int y = Integer.parseInt(diffName.substring(index2 + 1));
            // New-level coordinates are scaled by 675/1602 and taken as the patch's top-left
            // corner with y flipped. For example, x = 801 and y = 400 round to 338 and 169, and on
            // a 450-high image with a 30-high patch this gives y = 450 - 169 - 30 = 251.
            if (isNewLevel) {
                x = Math.round(x * 675f / 1602f);
                y = Math.round(y * 675f / 1602f);
                rectangles[i] = new Rectangle(x, defaultImage.getHeight() - y - texture.getHeight(), texture.getWidth(),
                        texture.getHeight());
            } else {
                // Normal-level coordinates are the patch centre with y flipped, so the rectangle
                // is moved back by half its size to reach its lower-left corner.
                rectangles[i] = new Rectangle(x, defaultImage.getHeight() - y, texture.getWidth(), texture.getHeight());
                rectangles[i].setX(rectangles[i].x - rectangles[i].width / 2);
                rectangles[i].setY(rectangles[i].y - rectangles[i].height / 2);
            }

            // The patch is placed before widening, so it keeps its own size while only the hit
            // area grows; it is untouchable, so taps reach the picture's listener.
            new TImage(texture).pos(rectangles[i].x, rectangles[i].y).add(groupDown).disableTouch();
            // Widening keeps the centre: a 20-wide rectangle moves left by 10 and becomes 40 wide,
            // and the same applies to height.
            if (rectangles[i].width < 40) {
                rectangles[i].x -= (40 - rectangles[i].width) / 2;
                rectangles[i].width = 40;
            }
            if (rectangles[i].height < 40) {
                rectangles[i].y -= (40 - rectangles[i].height) / 2;
                rectangles[i].height = 40;
            }
        }

        // An 8-pixel-border nine-patch drawn around found differences and, in debug, around every
        // hit area.
        ninePatch = new NinePatch(getRegion("rect"), 8, 8, 8, 8);

        // A 1x1 black texture stretched into the border strips and the hint overlay.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();
        blackPoint = new Texture(pixmap);
        blackPoint.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        pixmap.dispose();

        // Border strips run along the right picture's right edge, along both edges of the left
        // picture, and across the top and bottom of both.
        new TImage(blackPoint).size(4, downScissorGroup.getHeight()).pos(downScissorGroup.getRight() - 4, downScissorGroup.getY()).add(stage);

        new TImage(blackPoint).size(4, upScissorGroup.getHeight()).pos(upScissorGroup.getX(), upScissorGroup.getY()).add(stage);
        new TImage(blackPoint).size(4, upScissorGroup.getHeight()).pos(upScissorGroup.getRight() - 4, upScissorGroup.getY()).add(stage);

        new TImage(blackPoint).size(downScissorGroup.getX(Align.right) - upScissorGroup.getX(), 4).pos(upScissorGroup.getX(), upScissorGroup.getY()).add(stage);
        new TImage(blackPoint).size(downScissorGroup.getX(Align.right) - upScissorGroup.getX(), 4).pos(upScissorGroup.getX(), upScissorGroup.getTop() - 4).add(stage);


        // Debug outlines show every widened hit area on the left picture.
        if (Settings.DEBUG) {
            for (int i = 0; i < rectangles.length; i++) {
                new TImage(ninePatch).size(rectangles[i].width, rectangles[i].height)
                        .color(Color.ORANGE).pos(rectangles[i].x, rectangles[i].y).disableTouch()
                        .add(groupUp);
            }
        }

        // A full-screen overlay at 0.3 alpha; it is built here but only added to the stage while a
        // hint is flying.
        zhezhao = new TImage(blackPoint).size(Settings.WIDTH, Settings.HEIGHT).alpha(0.3f);

    }


    /**
     * Called after a reward with the reward type; the hint and skip types are named, and any other
     * type is treated as a revive.
     */
    public void onRewarded(int typeId) {
        if (typeId == Settings.TYPE_HINT) {
            hintNum = 1;
            changeHintImage();
        } else if (typeId == Settings.TYPE_SKIP) {
            isFinish = true;

            MyUtils.playSound("success");
            PopWindows.showFinishWindow(stage, show_level, 3, isNewLevel, true);
        } else {
            isFinish = false;
            hasRevived = true;

            heartsGroup.addOne();
        }
    }

    /**
     * Dims the screen, resets zoom to 1 so picture coordinates plus the left frame's offset give
     * stage coordinates, then flies a spot from the hint button to the first unfound difference.
     */
    public void showHint() {
        zhezhao.add(stage);

        zoomTo(1);

        // Picks the lowest-index unmatched difference; when all are found, `index` stays -1 and
        // the overlay is removed at once.
        int index = -1;
        for (int i = 0; i < matched.length; i++) {
            if (matched[i] == 0) {
                index = i;
                break;
            }
        }
        // Pauses through the platform handler, passing the hint event, the shown level and the
        // mode.
        if (index >= 0) {
            MyGame.mHandler.gamePause(Settings.GAME_HINT, show_level, isNewLevel);

            final int hintIndex = index;
            // `moveTo` sets the spot's lower-left corner, offset by 22 from the rectangle centre
            // on the left picture.
            float targetX = rectangles[index].x + rectangles[index].width / 2 + upScissorGroup.getX() - 22;
            float targetY = rectangles[index].y + rectangles[index].height / 2 + upScissorGroup.getY() - 22;
            float startX = 245;
            float startY = 685;
            // The spot travels at 400 stage pixels per second; a 400-pixel trip takes 1 s,
            // followed by a 0.3 s grow-and-fade, and only then is the difference marked.
            float duration = MyUtils.getDistance(startX, startY, targetX, targetY) / 400;
            new TImage(getRegion("spot")).originCenter().add(stage).pos(startX, startY, Align.center)
                    .addAction(sequence(Actions.moveTo(
                            targetX,
                            targetY,
                            duration
                    ), parallel(scaleBy(3f, 3f, 0.3f), alpha(0f, 0.3f)), new Action() {
                        @Override
                        public boolean act(float delta) {
                            zhezhao.remove();
                            onRight(hintIndex);
                            return true;
                        }
                    }));
        } else {
            zhezhao.remove();
        }

    }

    /**
     * x and y are local to the tapped picture, and the same local point is used on both groups so
     * the miss marks line up at any zoom.
     */
    public void onError(float x, float y) {
        MyUtils.playSound("wrong");

        // The mark rotates +30, -60 and +30 degrees, ending upright after 0.6 s, and then removes
        // itself.
        new TImage(Assets.getRegion("miss_icon")).originCenter().pos(x, y, Align.center).add(groupUp)
                .addAction(sequence(rotateBy(30, 0.15f), rotateBy(-60, 0.3f),
                        rotateBy(30, 0.15f), removeActor()));
        new TImage(Assets.getRegion("miss_icon")).originCenter().pos(x, y, Align.center).add(groupDown)
                .addAction(sequence(rotateBy(30, 0.15f), rotateBy(-60, 0.3f),
                        rotateBy(30, 0.15f), removeActor()));

        // Losing the last heart ends the level inside `minusOne`.
        heartsGroup.minusOne();
    }

    /**
     * Callers choose only unmatched indexes, because this method does not check `matched` itself.
     */
    public void onRight(int index) {
        MyUtils.playSound("right");
        new TImage(ninePatch).size(rectangles[index].width, rectangles[index].height).pos(rectangles[index].x, rectangles[index].y).disableTouch()
                .add(groupUp);
        new TImage(ninePatch).size(rectangles[index].width, rectangles[index].height).pos(rectangles[index].x, rectangles[index].y).disableTouch()
                .add(groupDown);

        // Marking the difference before `progressGroup.addOne` matters, since `addOne` may end the
        // level.
        matched[index] = 1;
        progressGroup.addOne();

        new ShineStar(index).add(groupUp);
        new ShineStar(index).add(groupDown);
    }

    /**
     * Same choice as the initial icon in `show`: hint0 while a free hint is left, otherwise hint2
     * if an ad can still be offered, otherwise hint1.
     */
    private void changeHintImage() {
        String tName = "hint0";
        if (hintNum <= 0) {
            if (MyGame.mHandler.isAdOpen() && !hasRewarded) {
                tName = "hint2";
            } else {
                tName = "hint1";
            }
        }
        hintImage.setDrawable(new TextureRegionDrawable(Assets.getRegion(tName)));
    }


    /**
     * Each call creates a new 5x1 texture of one color and returns it wrapped, with nearest
     * filtering.
     */
    public TextureRegionDrawable getDrawable(Color color) {
        Pixmap pixmap = new Pixmap(5, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        pixmap.dispose();
        return new TextureRegionDrawable(texture);
    }

    @Override
    public void render(float delta) {
        // All motion here is action-driven, so advancing the stage and drawing it is the whole
        // frame.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Hiding disposes everything, so a GameScreen is used once and a new one is built for each
     * level switch.
     */
    @Override
    public void hide() {
        dispose();
    }

    /**
     * Frees the stage and every texture this screen created with `new Texture`; `inGame` drops
     * back to false.
     */
    @Override
    public void dispose() {
        MyGame.inGame = false;
        stage.dispose();
        for (int i = 0; i < changeImages.size; i++) {
            changeImages.get(i).dispose();
        }
        defaultImage.dispose();
        blackPoint.dispose();
    }

    /**
     * Touch coordinates are local to the touched picture, so rectangles match at any zoom or pan.
     */
    private InputListener getInputListener(MyGroup touched, MyGroup other) {
        // Pointer 0 drives dragging and tapping; any second pointer cancels the tap for this
        // gesture, and pinch scaling is left to the stage's gesture listener.
        return new InputListener() {
            private float prefX;
            private float prefY;
            private boolean isClick = false;

            private float startX;
            private float startY;
            private float prefScale;

            private boolean isMove = false;

            // Records where the touch began, both the group position and scale and the local touch
            // point, so `touchUp` can tell a tap from a drag or a zoom.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (isFinish) {
                    return true;
                }
                // Returning true claims the touch so that dragged and up events arrive.
                if (pointer == 0) {
                    isClick = true;
                    isMove = true;
                    startX = touched.getX();
                    startY = touched.getY();
                    prefScale = touched.getScaleX();
                    prefX = x;
                    prefY = y;
                } else {
                    isClick = false;
                }
                return true;
            }

            // Moves by the distance from the touch-down point in local coordinates; `prefX` is not
            // updated, because the group moves along with the finger.
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!isMove) {
                    return;
                }
                // A drag by another pointer stops panning for the rest of this gesture.
                if (pointer == 0) {
                    float dX = x - prefX;
                    float dY = y - prefY;
                    touched.moveBy(dX, dY);
                    other.setPosition(touched.getX(), touched.getY());
                } else {
                    isMove = false;
                }
                // Clamping after every step keeps the picture covering its frame while dragging.
                limitPoint(touched, other);
            }

            // Ends any drag, clamps the position, then treats the touch as a tap only if it passes
            // all three 4-pixel and scale checks below.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isMove = false;
                limitPoint(touched, other);
                if (isClick && pointer == 0) {
                    // A tap counts only if the picture was neither dragged nor zoomed
                    if (Vector2.dst(touched.getX(), touched.getY(), startX, startY) > 4) {
                        return;
                    }

                    if (Vector2.dst(x, y, prefX, prefY) > 4) {
                        return;
                    }

                    if (prefScale != touched.getScaleX()) {
                        return;
                    }

                    // Tapping inside an already found rectangle sets `hit` without calling
                    // `onRight`, so it costs no heart; only a tap outside every rectangle is an
                    // error.
                    if (!isFinish) {
                        boolean hit = false;
                        for (int i = 0; i < TARGET; i++) {
                            if (rectangles[i].contains(x, y)) {
                                hit = true;
                                if (matched[i] == 0) {
                                    ParticleEffect particleEffect = new ParticleEffect();
                                    particleEffect.load(Gdx.files.internal("pop_star.p"), Assets.mainAtlas);
                                    particleEffect.setPosition(x, y);
                                    touched.addParticle(particleEffect);
                                    particleEffect.start();
                                    onRight(i);
                                    break;
                                }
                            }
                        }
                        if (!hit) onError(x, y);
                    }
                }
            }
        };
    }

    // Keeps the zoomed picture covering its clipping area and moves both pictures together
    private void limitPoint(Group group1, Group group2) {
        // Builds the scaled bounds around the centre. With a 500-wide picture at scale 2 centred
        // at 250, minX is -250 and maxX is 750, which fully covers the 500-wide frame, so nothing
        // moves.
        float centerX = group1.getX(Align.center);
        float centerY = group1.getY(Align.center);
        float currentScale = group1.getScaleX();
        float halfWidth = (group1.getWidth() * currentScale) * 0.5f;
        float halfHeight = (group1.getHeight() * currentScale) * 0.5f;
        float maxX = centerX + halfWidth;
        float maxY = centerY + halfHeight;
        float minX = centerX - halfWidth;
        float minY = centerY - halfHeight;

        // If that picture is dragged right by 300, its centre is 550 and minX is 50 > 0, so
        // centerX becomes 500 and the left edge snaps to 0. Both groups share the frame size, so
        // the upper frame's size serves for both.
        boolean needChange = false;
        if (minX > 0) {
            centerX = halfWidth;
            needChange = true;
        } else if (maxX < upScissorGroup.getWidth()) {
            centerX = upScissorGroup.getWidth() - halfWidth;
            needChange = true;
        } else {
            centerX = group1.getX(Align.center);
        }

        if (minY > 0) {
            centerY = halfHeight;
            needChange = true;
        } else if (maxY < upScissorGroup.getHeight()) {
            centerY = upScissorGroup.getHeight() - halfHeight;
            needChange = true;
        } else {
            centerY = group1.getY(Align.center);
        }

        // Any running move or scale actions on either picture are always cancelled, even when the
        // position is already valid.
        group1.clearActions();
        group2.clearActions();

        // Both groups get the same centre, so the two pictures stay aligned after clamping.
        if (needChange) {
            group1.setPosition(centerX, centerY, Align.center);
            group2.setPosition(centerX, centerY, Align.center);
        }
    }

    /**
     * A positive wheel amount zooms out by 0.1 down to 1; zero or negative zooms in by 0.1 up to
     * `zoom`, and the clamp is decided from the upper picture.
     */
    public void scrolled(float amountY) {
        if (amountY > 0) {
            groupUp.scaleBy(-0.1f);
            groupDown.scaleBy(-0.1f);
            if (groupUp.getScaleX() < 1) {
                groupUp.setScale(1);
                groupDown.setScale(1);
            }
        } else {
            groupUp.scaleBy(0.1f);
            groupDown.scaleBy(0.1f);
            if (groupUp.getScaleX() > zoom) {
                groupUp.setScale(zoom);
                groupDown.setScale(zoom);
            }
        }
        limitPoint(groupUp, groupDown);
    }

    /**
     * Clamps to [1, zoom], scales both pictures equally, then re-clamps the position, because
     * shrinking can expose the frame's edge.
     */
    public void zoomTo(float scale) {
        if (scale > zoom) {
            groupUp.setScale(zoom);
            groupDown.setScale(zoom);
        } else if (scale < 1) {
            groupUp.setScale(1);
            groupDown.setScale(1);
        } else {
            groupUp.setScale(scale);
            groupDown.setScale(scale);
        }
        limitPoint(groupUp, groupDown);
    }

    /**
     * A plain Group whose hit test stops at its own bounds and whose drawing is clipped to its
     * culling area, so zoomed picture parts outside the frame can be neither seen nor touched.
     */
    class ScissorGroup extends Group {
        private final Rectangle scissorBounds = new Rectangle();

        public ScissorGroup() {
        }

        private Vector2 tmp = new Vector2();

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            // Points outside the frame return null even where a scaled child extends there;
            // children are tried topmost first, after converting to each child's coordinates.
            if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                Actor[] children = getChildren().items;
                for (int i = getChildren().size - 1; i >= 0; i--) {
                    Actor child = children[i];
                    child.parentToLocalCoordinates(tmp.set(x, y));
                    Actor hit = child.hit(tmp.x, tmp.y, touchable);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
            return null;
        }

        /**
         * Turns the culling area into a screen scissor rectangle under the current transform;
         * `pushScissors` returns false for an empty area, and then the children are not drawn.
         */
        @Override
        public void draw(Batch batch, float parentAlpha) {
            applyTransform(batch, computeTransform());

            getStage().calculateScissors(getCullingArea(), scissorBounds);
            if (ScissorStack.pushScissors(scissorBounds)) {
                drawChildren(batch, parentAlpha);
                // Flushing before popping makes the batched child drawing happen while the scissor
                // is still active.
                batch.flush();
                ScissorStack.popScissors();
            }

            resetTransform(batch);
        }
    }

    /**
     * A star that keeps rotating and, in a loop, pops up at a random point inside one difference's
     * rectangle, growing to a random scale between 0.3 and 1 over 0.3 s and shrinking back over
     * 0.3 s.
     */
    class ShineStar extends TImage {
        boolean isScaling = false;
        int index;

        public ShineStar(int index) {
            super(Assets.getRegion("star"));
            this.index = index;
            originCenter().scale(0);
            addAction(forever(Actions.rotateBy(360, 3)));
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // `isScaling` stays true until the grow-shrink sequence ends, so a new position is
            // picked only once per cycle.
            if (!isScaling) {
                isScaling = true;
                setPosition(rectangles[index].x + MathUtils.random() * rectangles[index].width, rectangles[index].y + MathUtils.random() * rectangles[index].height, Align.center);
                float targetScale = MathUtils.random(0.3f, 1f);
                addAction(sequence(Actions.scaleTo(targetScale, targetScale, 0.3f), Actions.scaleTo(0, 0, 0.3f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        isScaling = false;
                        return true;
                    }
                }));
            }
        }
    }

    /**
     * A picture group that draws particle effects over its children inside its own transform, so
     * the effects zoom and pan with the picture.
     */
    class MyGroup extends Group {

        ArrayList<ParticleEffect> particleEffects = new ArrayList<ParticleEffect>();

        public MyGroup() {

        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            applyTransform(batch, computeTransform());

            drawChildren(batch, parentAlpha);

            // Walking backwards lets finished effects be removed without skipping the next one,
            // and each frame step is capped at 1/30 s.
            for (int i = particleEffects.size() - 1; i >= 0; i--) {
                ParticleEffect particleEffect = particleEffects.get(i);
                if (particleEffect.isComplete()) {
                    particleEffects.remove(i);
                } else {
                    particleEffect.draw(batch, Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
                }
            }

            resetTransform(batch);
        }

        public void addParticle(ParticleEffect particleEffect) {
            particleEffects.add(particleEffect);
        }
    }

    /**
     * Three heart icons, placed at 65-pixel steps; `heartNum` counts the full ones and is read by
     * the finish window.
     */
    class HeartsGroup extends Group {
        TImage[] hearts = new TImage[3];
        int heartNum = 3;

        public HeartsGroup() {
            for (int i = 0; i < 3; i++) {
                hearts[i] = new TImage(Assets.getRegion("heart0")).add(this)
                        .pos(i * 65, 0);
            }
            if (isNewLevel) {
                setPosition(916, 680);
            } else {
                setPosition(335, 675);
            }
        }

        /**
         * Capped at 3, and refills the first `heartNum` icons, so a revive from 0 restores
         * `hearts[0]`.
         */
        public void addOne() {
            heartNum++;
            if (heartNum > 3) heartNum = 3;
            for (int i = 0; i < heartNum; i++) {
                hearts[i].setDrawable(new TextureRegionDrawable(Assets.getRegion("heart0")));
            }
        }

        /**
         * Greys icons from the right: at `heartNum` 1 the loop runs twice and empties `hearts[2]`
         * and `hearts[1]`.
         */
        public void minusOne() {
            heartNum--;
            for (int i = 0; i < 3 - heartNum; i++) {
                hearts[2 - i].setDrawable(new TextureRegionDrawable(Assets.getRegion("heart1")));
            }
            // At zero hearts input stops, and after 0.5 s a revive is offered once while ads are
            // available; otherwise the fail window shows with 0 hearts.
            if (heartNum <= 0) {
                isFinish = true;
                stage.addAction(Actions.delay(0.5f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (hasRevived || !MyGame.mHandler.isAdOpen()) {
                            MyUtils.playSound("fail");
                            PopWindows.showFinishWindow(stage, show_level, 0, isNewLevel);
                        } else {
                            PopWindows.showReviveWindow(stage, GameScreen.this);
                        }
                        return true;
                    }
                }));
            }
        }
    }

    /**
     * One icon per difference at 36-pixel steps, plus a "found/TARGET" counter.
     */
    class ProgressGroup extends Group {
        int progress;
        /**
         * Sized from TARGET when `show` creates this group, which is after the constructor has set
         * TARGET for the mode.
         */
        TImage[] progressImages = new TImage[TARGET];
        ImageFont progressFont;

        public ProgressGroup() {
            progress = 0;
            for (int i = 0; i < progressImages.length; i++) {
                progressImages[i] = new TImage(Assets.getRegion("progress0")).add(this).pos(i * 36, 0);
            }
            progressFont = new ImageFont(Assets.getRegion("num_progress"), 11, 0.9f).color(new Color(0.93333334f, 0.19215687f, 0.20392157f, 1)).setText("0/" + TARGET).addTo(this).pos(345, 2);
            setPosition(790, 693);
        }

        /**
         * Each correct find fills the next icon and updates the counter, for example from "2/9" to
         * "3/9".
         */
        public void addOne() {
            progress++;

            progressFont.setText(progress + "/" + TARGET);

            // The guard keeps progress - 1 inside the TARGET images.
            if (progress < progressImages.length + 1) {
                progressImages[progress - 1].setDrawable(new TextureRegionDrawable(Assets.getRegion("progress1")));
            }
            // Once progress reaches TARGET, input stops and the finish popup shows after 0.5 s with
            // the remaining hearts.
            if (progress >= progressImages.length) {
                isFinish = true;

                stage.addAction(Actions.delay(0.5f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        MyUtils.playSound("success");
                        PopWindows.showFinishWindow(stage, show_level, heartsGroup.heartNum, isNewLevel);
                        return true;
                    }
                }));
            }

        }
    }

}
