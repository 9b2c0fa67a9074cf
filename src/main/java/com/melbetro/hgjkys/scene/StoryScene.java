/*
 * Plays a scripted story, or skips straight to a SceneLayer for the same story id. The constructor
 * parses story/adv<id>.txt into StoryLine entries, and update walks through them with lineIndex,
 * handling one line per call until a text line sets waiting. The touch handlers share waiting and
 * touchDeadline with update to move past each text line, and an END line or the end of the script
 * changes to SceneLayer.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import lib.util.NumParser;

/**
 * ストーリー再生シーン
 */
public final class StoryScene extends BaseScene {
	final StoryHolder owner;
	StoryLine[] lines = null;

	/**
	 * Index of the next line update will handle; an END line leaves it in place.
	 */
	int lineIndex = 0;
	int replayCount = 0;

	int phase = 0;

	// ユーザ操作待ち
	boolean waiting = false;

	/**
	 * 遅延タイムアウト
	 */
	private long touchDeadline = -1;

	// 背景ウィンドウ
	org.cocos2d.f.i windowSprite;

	// 送りマーク
	org.cocos2d.f.i triangleSprite;

	// 文字用ラベル
	org.cocos2d.f.c_2 textLabel;

	protected StoryScene(StoryHolder holder) {
		owner = holder;
		Logger.log("%s", "SceneStory");
		SoundEffects.playBgm(1);
		// 条件に合わなければストーリーを飛ばして次のシーンへ
		final int lastStory = StageData.getStageId(GameData.values[151], GameData.values[150]);
		final int currentStory = StageData.getStageId(GameData.values[153], GameData.values[152]);
		// The story plays when Settings.forceScenario is true, or when the id from values[151]/[150]
		// equals this storyId and differs from the one from values[153]/[152]. Otherwise it goes
		// straight to SceneLayer.
		if (!Settings.forceScenario
				&& (lastStory != holder.storyId || lastStory == currentStory)) {
			changeScene(new SceneLayer(holder.storyId), true);
		} else {
			windowSprite = ImageLoader.load("story/window.png");
			windowSprite.b(org.cocos2d.j.c_2.a(0, -170));
			addChild(windowSprite, 2);
			triangleSprite = ImageLoader.load("triangle.png");
			triangleSprite.b(org.cocos2d.j.c_2.a(205, -205));
			triangleSprite.e(false);
			addChild(triangleSprite, 3);
			textLabel = org.cocos2d.f.c_2.a("",
					org.cocos2d.j.e.a(500, 260),
					org.cocos2d.f.e.LEFT, "", 18f);
			textLabel.b(windowSprite.u());
			textLabel.c(35, -63);
			textLabel.a(org.cocos2d.j.g.k);
			addChild(textLabel, 2);
			try {
				final String[] contentLines = Strings.load("story/adv"
						+ holder.storyId + ".txt");
				lines = new StoryLine[contentLines.length];
				for (int i = 0; i < lines.length; i++) {
					lines[i] = new StoryLine(this);
					// Each line splits on ':', so text after a second colon is dropped. Tags match
					// anywhere in the first cell and are tested in the order PEOPLE, BACK, VOICE,
					// BGM, END. For example, PEOPLE:a.png:3:-100:20 gives type 1, layer 3 and
					// position (-100, 20).
					final String[] cells = contentLines[i].split(":");
					if (cells[0].indexOf("PEOPLE") >= 0) {
						lines[i].type = 1;
						lines[i].imageName = cells[1];
						lines[i].layerId = NumParser
								.parse(cells[2]);
						lines[i].posX = NumParser.parse(cells[3]);
						lines[i].posY = NumParser.parse(cells[4]);
					} else if (cells[0].indexOf("BACK") >= 0) {
						lines[i].type = 2;
						lines[i].imageName = cells[1];
						lines[i].posX = NumParser.parse(cells[2]);
						lines[i].posY = NumParser.parse(cells[3]);
					} else if (cells[0].indexOf("VOICE") >= 0) {
						// VOICE keeps its first number in layerId, which update passes to
						// playRange along with voiceId.
						lines[i].type = 4;
						lines[i].layerId = NumParser
								.parse(cells[1]);
						lines[i].voiceId = NumParser.parse(cells[2]);
					} else if (cells[0].indexOf("BGM") >= 0) {
						// BGM reuses layerId for the music number given to playBgm.
						lines[i].type = 3;
						lines[i].layerId = NumParser
								.parse(cells[1]);
					} else if (cells[0].indexOf("END") >= 0) {
						lines[i].type = 5;
					} else {
						// Any other line is text: the second cell after SERIF, otherwise the whole
						// first cell.
						lines[i].type = 0;
						if (cells[0].indexOf("SERIF") >= 0) {
							lines[i].text = cells[1];
						} else {
							lines[i].text = cells[0];
						}
					}
				}
			} catch (final Exception e) {
				// Any exception while loading or parsing, such as a line with too few cells, skips
				// the story.
				changeScene(new SceneLayer(holder.storyId), true);
			}
		}
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void update() {
		// touchDeadline is -1 while no touch is held, and touch down sets it 500 ms ahead. A touch
		// down at t=0 first clears waiting after t=600, and resetting the deadline to now repeats
		// the clear more than 100 ms after each one while the touch is held.
		if (touchDeadline > 0 && System.currentTimeMillis() - touchDeadline > 100) {
			waiting = false;
			touchDeadline = System.currentTimeMillis();
		}
		if (!waiting) {
			if (lineIndex >= lines.length) {
				changeScene(new SceneLayer(owner.storyId), true);
			} else if (lines[lineIndex].type == 1) {
				final String image = lines[lineIndex].imageName;
				// layerId indexes layers directly, and BACK lines always use slot 50 of the same
				// array; any node already in the slot gets A() before showLayer fills it.
				if (layers[lines[lineIndex].layerId] != null) {
					layers[lines[lineIndex].layerId].A();
				}
				showLayer(lines[lineIndex].layerId, "story/"
						+ lines[lineIndex].imageName, org.cocos2d.j.c_2
						.a(lines[lineIndex].posX,
								lines[lineIndex].posY));
				layers[lines[lineIndex].layerId].e(false);
				layers[lines[lineIndex].layerId]
						.a(org.cocos2d.a.c.j.a(org.cocos2d.a.b.e.d(),
								org.cocos2d.a.c.c_2.d(0.2f)));
				lineIndex++;
			} else if (lines[lineIndex].type == 2) {
				final String image = lines[lineIndex].imageName;
				if (layers[50] != null) {
					layers[50].A();
				}
				// Backgrounds are added at depth 0, below the window and the text at depth 2.
				layers[50] = ImageLoader
						.load("story/" + lines[lineIndex].imageName);
				layers[50].b(org.cocos2d.j.c_2
						.a(lines[lineIndex].posX,
								lines[lineIndex].posY));
				addChild(layers[50], 0);
				lineIndex++;
			} else if (lines[lineIndex].type == 3) {
				SoundEffects.playBgm(lines[lineIndex].layerId);
				lineIndex++;
			} else if (lines[lineIndex].type == 4) {
				SoundEffects.playRange(lines[lineIndex].layerId, lines[lineIndex].voiceId);
				lineIndex++;
			} else if (lines[lineIndex].type == 5) {
				changeScene(new SceneLayer(owner.storyId), true);
			} else if (lines[lineIndex].type == 0) {
				final String line = lines[lineIndex].text;
				textLabel.a(lines[lineIndex].text);
				lineIndex++;
				// Only text lines set waiting, so every other line runs one per update call until
				// the next text line.
				waiting = true;
				triangleSprite
						.a(org.cocos2d.a.c.j.a(
								org.cocos2d.a.b.c_2
										.d(),
								org.cocos2d.a.c.b
										.d(0.5f),
								org.cocos2d.a.b.e
										.d(),
								org.cocos2d.a.c.a_2
										.a(1000f,
												1000)));
			}
		}
	}

	@Override
	public boolean onTouchDown(final MotionEvent event) {
		super.onTouchDown(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		touchDeadline = System.currentTimeMillis() + 500;
		return true;
	}

	@Override
	public boolean onTouchUp(final MotionEvent event) {
		super.onTouchUp(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		// Touch up only stops the hold timer; in this class waiting is cleared only by a move or
		// by holding past the deadline.
		touchDeadline = -1;
		return true;
	}

	@Override
	public boolean onTouchMove(final MotionEvent event) {
		super.onTouchMove(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		waiting = false;
		touchDeadline = -1;
		return true;
	}

	@Override
	public boolean onTouchCancel(final MotionEvent event) {
		super.onTouchCancel(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		return true;
	}
}
