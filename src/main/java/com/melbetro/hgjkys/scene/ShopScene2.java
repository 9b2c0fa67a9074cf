/*
 * Builds the status screen: onEnter reads GameData.values and a loaded BattleStats to fill level,
 * experience, stat and equipment labels placed by the UiLayout loaded from ステータス.csv, then adds
 * the DialogBox on top. onCommand routes taps by event name: dialog events drive the purchase of
 * the second accessory slot, and slot names open ItemPurchaseScene. GameData.values[65] is the
 * unlock flag both methods share: onEnter gives the locked node e(false) when it is 1, and a
 * completed purchase sets it and makes the same call at once. menu is created in onEnter, so
 * onCommand relies on onEnter having run first.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;
import com.melbetro.hgjkys.BattleStats;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.SaveData;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.DialogBox;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

/**
 * ステータスシーン
 */
public final class ShopScene2 extends BaseScene {
	/**
	 * onCommand reads its dialogType to tell which question a dialog_yes answers.
	 */
	protected DialogBox menu;

	/**
	 * Supplies the item names and power values for the equipment labels.
	 */
	SaveData game = SaveData.getInstance();

	/**
	 * コンストラクタ
	 */
	protected ShopScene2() {
		// Background music starts on construction, before onEnter builds anything.
		SoundEffects.playBgm(1);
	}

	/**
	 * UI座標
	 */
	UiLayout widgets = new UiLayout();

	// レベルラベル
	private org.cocos2d.f.c_2 levelValueLabel;

	// プレイヤー状態ラベル
	private org.cocos2d.f.c_2 levelLabel;

	// 経験値ラベル
	private org.cocos2d.f.c_2 expLabel;

	// 現在のステータスラベル
	private org.cocos2d.f.c_2 statLabel1;
	private org.cocos2d.f.c_2 statLabel2;
	private org.cocos2d.f.c_2 statLabel3;

	// 装備名ラベル
	private org.cocos2d.f.c_2 weaponNameLabel;
	private org.cocos2d.f.c_2 shieldNameLabel;
	private org.cocos2d.f.c_2 armorNameLabel;
	private org.cocos2d.f.c_2 accessoryNameLabel;
	private org.cocos2d.f.c_2 accessory2NameLabel;

	// 装備の数値ラベル
	private org.cocos2d.f.c_2 weaponPriceLabel;
	private org.cocos2d.f.c_2 shieldPriceLabel;
	private org.cocos2d.f.c_2 armorPriceLabel;

	/**
	 * シーン構築処理
	 */
	@Override
	public void onEnter() {
		Logger.log("%s", "SceneStatus");
		setState();

		// 背景画像を表示
		setBackground(ImageLoader.load("ui/_bg_shop_mask.png"));

		// This load runs before the widgets.find and add lookups below.
		widgets.load(this, "ステータス.csv", "ui");

		// ステータスを取得
		final BattleStats playerInfo = new BattleStats();
		playerInfo.load();

		// レベルを表示
		levelValueLabel = org.cocos2d.f.c_2.a("" + GameData.values[10], org.cocos2d.j.e.b(),
				org.cocos2d.f.e.LEFT, "", 24.0f);
		widgets.attach("j3ks5k5x", levelValueLabel);
		levelValueLabel.c(-150, 0);

		// 値に応じた文字列リソースを表示
		levelLabel = org.cocos2d.f.c_2.a(Strings.get(GameData.values[50] + R.string.label_level_short),
				org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "", 20.0f);
		// The text above comes from the resource id label_level_short plus values[50], so 0 picks
		// that string itself.
		widgets.attach("gtf12lkm", levelLabel);
		levelLabel.c(-85, 0);

		// EP一部分
		final double nextEp = playerInfo.expTable[GameData.values[10] + 1]
				- playerInfo.expTable[GameData.values[10]];

		// Experience is shown relative to the current level: with values[10]=3, expTable[3]=100,
		// expTable[4]=250 and values[11]=175, nextEp is 150 and currentEp is 75, so the label
		// reads 75 / 150 and the gauge gets 50. expTable needs an entry at level plus one.
		final double currentEp = (double) (GameData.values[11] - playerInfo.expTable[GameData.values[10]]);

		expLabel = org.cocos2d.f.c_2.a((int) currentEp + " / " + (int) nextEp, org.cocos2d.j.e.b(),
				org.cocos2d.f.e.RIGHT, "", 24.0f);
		widgets.attach("jxv0gkvi", expLabel);
		expLabel.c(-50, 25);
		// EPゲージ
		addGauge(4, "ui/gage_pc_exp.png", widgets.add("jxv0gkvi", 0, 0));
		org.cocos2d.a.d expGauge = actions[4];
		// With a zero nextEp and a positive currentEp, percent is infinite and is stored as 100
		// below.
		float percent = (float) (currentEp / nextEp * 100);
		// When b differs from percent, it becomes 0 if b is currently negative, else 100 if
		// percent exceeds 100, else percent; the switch below runs only in that case.
		if (expGauge.b != percent) {
			if (expGauge.b < 0.0f) {
				expGauge.b = 0.0f;
			} else if (percent > 100.0f) {
				expGauge.b = 100.0f;
			} else {
				expGauge.b = percent;
			}
			// ゲージ種別に応じて表示を更新
			switch (expGauge.e) {
				// Kinds 0 and 1 call b(), kinds 2 to 5 call a(), and any other kind calls neither.
				case 0:
				case 1:
					expGauge.b();
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					expGauge.a();
					break;
				default:
					break;
			}
		}

		// The three stat labels show values[12], values[13] and values[14] in that order.
		statLabel1 = org.cocos2d.f.c_2.a("" + GameData.values[12], "", 24.0f);
		widgets.attach("bkn4dbtz", statLabel1);
		statLabel1.c(60, 0);

		statLabel2 = org.cocos2d.f.c_2.a("" + GameData.values[13], "", 24.0f);
		widgets.attach("1grrw4jp", statLabel2);
		statLabel2.c(60, 0);

		statLabel3 = org.cocos2d.f.c_2.a("" + GameData.values[14], "", 24.0f);
		widgets.attach("y32zwj1n", statLabel3);
		statLabel3.c(60, 0);

		// The icons go at depth 3 and the locked node at 4, so the locked node draws above them.
		addChild(widgets.find("iweapon").node, 3);
		addChild(widgets.find("ishield").node, 3);
		addChild(widgets.find("iarmor").node, 3);
		addChild(widgets.find("iaccessory").node, 3);
		addChild(widgets.find("iaccessory2").node, 3);
		addChild(widgets.find("locked").node, 4);

		setEnabled(widgets.find("atl").node, false);
		setEnabled(widgets.find("def1").node, false);
		setEnabled(widgets.find("def2").node, false);

		addChild(widgets.find("atl").node, 4);
		addChild(widgets.find("def1").node, 4);
		addChild(widgets.find("def2").node, 4);

		widgets.find("iweapon").node.c(.5f);
		widgets.find("ishield").node.c(.5f);
		widgets.find("iarmor").node.c(.5f);
		widgets.find("iaccessory").node.c(.5f);
		widgets.find("iaccessory2").node.c(.5f);

		widgets.find("iweapon").node.c(-16,16);
		widgets.find("ishield").node.c(-16,16);
		widgets.find("iarmor").node.c(-16,16);
		widgets.find("iaccessory").node.c(-16,16);
		widgets.find("iaccessory2").node.c(-16,16);


		((org.cocos2d.f.i)widgets.find("locked").node).a(192);
		// values[65] becomes 1 only through the purchase in onCommand.
		if(GameData.values[65] == 1){
			widgets.find("locked").node.e(false);
		}

		// 装備名
		weaponNameLabel = org.cocos2d.f.c_2.a(game.itemName(GameData.values[100]),
				org.cocos2d.j.e.a(200, 60),
				org.cocos2d.f.e.LEFT, "", 20.0f);
		// Equipped item ids sit in values[100] to values[104] for weapon, shield, armor, accessory
		// and second accessory; itemName turns each into its label text.
		widgets.attach("lweapon", weaponNameLabel);
		weaponNameLabel.c(15,25);

		shieldNameLabel = org.cocos2d.f.c_2.a(game.itemName(GameData.values[101]),
				org.cocos2d.j.e.a(200, 60),
				org.cocos2d.f.e.LEFT, "", 20.0f);
		widgets.attach("lshield", shieldNameLabel);
		shieldNameLabel.c(15,25);

		armorNameLabel = org.cocos2d.f.c_2.a(game.itemName(GameData.values[102]),
				org.cocos2d.j.e.a(200, 60),
				org.cocos2d.f.e.LEFT, "", 20.0f);
		widgets.attach("larmor", armorNameLabel);
		armorNameLabel.c(15,25);

		accessoryNameLabel = org.cocos2d.f.c_2.a(game.itemName(GameData.values[103]),
				org.cocos2d.j.e.a(200, 60),
				org.cocos2d.f.e.LEFT, "", 20.0f);
		widgets.attach("laccessory", accessoryNameLabel);
		accessoryNameLabel.c(15,25);

		accessory2NameLabel = org.cocos2d.f.c_2.a(game.itemName(GameData.values[104]),
				org.cocos2d.j.e.a(200, 60),
				org.cocos2d.f.e.LEFT, "", 20.0f);
		widgets.attach("laccessory2", accessory2NameLabel);
		accessory2NameLabel.c(15,25);

		// 装備の数値ラベル
		weaponPriceLabel = org.cocos2d.f.c_2.a(game.getPower(GameData.values[100]) + "",
				org.cocos2d.j.e.a(200, 60),
				org.cocos2d.f.e.LEFT, "", 20.0f);
		// The value label goes under the same key as the name label above, the string onCommand
		// checks for a tap on that slot. Shield and armor both use armorValue, and the accessories
		// get no value label.
		widgets.attach("lweapon", weaponPriceLabel);
		weaponPriceLabel.c(100,-5);

		shieldPriceLabel = org.cocos2d.f.c_2.a(game.getPower(GameData.values[101]) + "",
				org.cocos2d.j.e.a(200, 60),
				org.cocos2d.f.e.LEFT, "", 20.0f);
		widgets.attach("lshield", shieldPriceLabel);
		shieldPriceLabel.c(100,-5);

		armorPriceLabel = org.cocos2d.f.c_2.a(game.getPower(GameData.values[102]) + "",
				org.cocos2d.j.e.a(200, 60),
				org.cocos2d.f.e.LEFT, "", 20.0f);
		widgets.attach("larmor", armorPriceLabel);
		armorPriceLabel.c(100,-5);

		// メッセージウィンドウを初期化
		menu = new DialogBox(this);
		// The menu panel sits at depth 5, above everything added here, and setMode(4) is its
		// starting state.
		addChild(menu.layer, 5);
		menu.setMode(4);
	}

	/**
	 * 各種処理コールバック
	 */
	@Override
	public void onCommand(final Object sender, final String eventName) {
		// Any exception here is swallowed by the outer catch, so a failing event stops partway
		// with no further effect.
		try {
			// The base callback runs first. While isBusy() is true, no event below is handled.
			super.onCommand(sender, eventName);
			if (isBusy())
				return;

			// For buyaccessory2 a yes attempts the purchase, and for bpget it moves to
			// RewardScene.
			if (eventName.equals("dialog_yes")) {
				SoundEffects.play(7);
				if (menu.dialogType.equals("buyaccessory2")) {
					// The slot costs 100 from values[3]: with values[3]=60 the message reports 100
					// against 60 and the dialog becomes a bpget question, so the next yes leads to
					// RewardScene.
					if (GameData.values[3] < 100) {
						menu.messageLabel.a(
								Strings.get(R.string.n_bplack,100 , GameData.values[3]));
						menu.setMode(1);
						menu.dialogType = "bpget";
						menu.reset();
					} else {
						// With values[3]=130 the purchase leaves 30 and sets the flag; if save
						// throws, the changed values stay in memory and the success message still
						// shows.
						try {
							// システムデータの更新
							GameData.values[3] -= 100;
							GameData.values[65] = 1;
							GameData.save();
						} catch (final Exception e) {
						}
						widgets.find("locked").node.e(false);
						menu.reset();
						menu.setMode(0);
						menu.messageLabel.a(String.format(Strings
								.get(R.string.s_buyaccessory2end)));
					}
				}  else if (menu.dialogType.equals("bpget")) {
					changeScene(new RewardScene());
				}
			}
			if (eventName.equals("dialog_no")) {
				SoundEffects.play(7);
				SoundEffects.play(8);
				menu.close();
			}
			if (eventName.equals("dialog_ok")) {
				SoundEffects.play(7);
				menu.close();
			}
			if (eventName.equals("dialog_up")) {
				SoundEffects.play(7);
			}
			if (eventName.equals("dialog_down")) {
				SoundEffects.play(7);
			}

			// Dialog events above are handled whatever the panel shows. The navigation events here
			// are handled only when menu is null or menu.layer.y() is false.
			if (menu == null || !menu.layer.y()) {
				if (eventName.equals("back")) {
					SoundEffects.play(8);
					changeScene(new StageSelectScene());
				}
				// ItemPurchaseScene takes 1 for weapon, 3 for shield, 2 for armor and 4 for both
				// accessories; the second argument is 1 only for the second accessory slot.
				if (eventName.equals("lweapon")) {
					SoundEffects.play(7);
					changeScene(new ItemPurchaseScene(1, 0));
				}
				if (eventName.equals("lshield")) {
					SoundEffects.play(7);
					changeScene(new ItemPurchaseScene(3, 0));
				}
				if (eventName.equals("larmor")) {
					SoundEffects.play(7);
					changeScene(new ItemPurchaseScene(2, 0));
				}
				if (eventName.equals("laccessory")) {
					SoundEffects.play(7);
					changeScene(new ItemPurchaseScene(4, 0));
				}
				if (eventName.equals("laccessory2")) {
					SoundEffects.play(7);
					// Without the flag, the tap opens a buyaccessory2 question instead, and its
					// dialog_yes handles the purchase.
					if(GameData.values[65] == 1){
						changeScene(new ItemPurchaseScene(4, 1));
					} else {
						menu.reset();
						menu.dialogType = "buyaccessory2";
						menu.setMode(1);
						menu.messageLabel.a(String.format(Strings
								.get(R.string.s_buyaccessory2)));
					}
				}
				if (eventName.equals("CHANGE")) {
					SoundEffects.play(7);
					SoundEffects.play(37);
					changeScene(
							new SceneNavigationHolder());
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * 毎フレーム処理
	 */
	@Override
	public void update() {
	}

	/**
	 * Each touch handler calls the base class, then passes org.cocos2d.j.c_2.b of the raw
	 * coordinates to org.cocos2d.f.b.a().a, and returns true.
	 */
	@Override
	public boolean onTouchDown(final MotionEvent event) {
		super.onTouchDown(event);
		org.cocos2d.f.b.a().a(
				org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public boolean onTouchUp(final MotionEvent event) {
		super.onTouchUp(event);
		org.cocos2d.f.b.a().a(
				org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public boolean onTouchMove(final MotionEvent event) {
		super.onTouchMove(event);
		org.cocos2d.f.b.a().a(
				org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		return true;
	}

	@Override
	public boolean onTouchCancel(final MotionEvent event) {
		super.onTouchCancel(event);
		org.cocos2d.f.b.a().a(
				org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		return true;
	}
}
