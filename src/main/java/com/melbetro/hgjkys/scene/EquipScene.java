/*
 * Runs a scrolling item list inside an owning ItemPurchaseScene, filtered by a category button. It
 * previews attack and defense before and after equipping the selected item, and a confirm dialog
 * equips it. onEnter loads the layout and widgets, then setCategory and resetList fill the rows;
 * update lays out only the rows near the selection and builds at most one row's widgets per frame.
 * Touch handlers drive a ScrollCamera whose offset, at 105 units per row, picks selectedIndex, and
 * taps on nearby rows either open the dialog or scroll. onCommand handles the dialog answers, the
 * category buttons and leaving to ContainerScene.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;
import lib.util.DebugLog;
import lib.util.HitTest;
import lib.util.ScrollCamera;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.SaveData;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.DialogBox;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;
import com.melbetro.hgjkys.core.widget.Panel;

public final class EquipScene extends BaseScene {
	
	/**
	 * Created in onEnter after the first list is built; the touch handlers and the non-dialog
	 * commands check its layer's y() before acting.
	 */
	protected DialogBox confirmDialog;
	
	/**
	 * Id of the item the dialog is about, or -1 when none is pending; onTouchMove scrolls only
	 * while it is -1.
	 */
	protected int selectedItemId;
	/**
	 * Position of the scroll bar node relative to listOrigin, either derived from the list offset
	 * in onTouchMove or taken from the finger while dragging the bar.
	 */
	protected int scrollOffset;
	protected int dragStartY;
	protected int dragAnchorY;
	/**
	 * 1 when the touch-down landed in the scroll bar region and 0 when dragging the list itself;
	 * dragAnchorY and dragStartY hold the matching anchors.
	 */
	protected int dragMode;
	protected Panel pendingPanel;
	protected Panel activePanel;
	SaveData gameData;
	protected int category;
	UiLayout sceneLoader;
	EquipSlot[] items;
	int itemCount;
	ScrollCamera scroller;
	/**
	 * Integer scroller offset at the last layout pass; update lays out again only when the offset
	 * differs from it or when initialized is set.
	 */
	int lastScrollIndex;
	/**
	 * Row nearest the list's reference line, from getSelectedIndex; it is -1 after a reset until
	 * the next update.
	 */
	int selectedIndex;
	/**
	 * Original position of the scroll bar node, captured in onEnter; resetList and onTouchMove
	 * place the bar relative to it.
	 */
	protected org.cocos2d.j.c_2 listOrigin;	
	/**
	 * The left pair of digit labels shows the current attack and defense, and the right pair the
	 * values after equipping.
	 */
	protected org.cocos2d.f.f digitsTopLeft;
	protected org.cocos2d.f.f digitsTopRight;
	protected org.cocos2d.f.f digitsBottomLeft;
	protected org.cocos2d.f.f digitsBottomRight;
	private org.cocos2d.f.c_2 expLabel;
	private boolean dirty;
	/**
	 * When true, the next update lays out the rows even if the offset has not moved.
	 */
	private boolean initialized;
	final ItemPurchaseScene owner;
	/**
	 * Time of the last touch-down; hitTest accepts a tap only within 1000 ms of it.
	 */
	Long touchTime;
	/**
	 * Scene-space point of the current touch-down, or null when no finger is down.
	 */
	org.cocos2d.j.c_2 touchPoint;

	public EquipScene(ItemPurchaseScene owner, int category) {
		this.pendingPanel = null;
		this.activePanel = null;
		this.gameData = SaveData.getInstance();
		this.category = 0;
		this.selectedItemId = -1;
		this.sceneLoader = new UiLayout();
		this.items = null;
		this.itemCount = 0;
		this.scroller = new ScrollCamera();
		this.lastScrollIndex = -1;
		this.selectedIndex = -1;
		this.dirty = true;
		this.initialized = true;
		this.touchPoint = org.cocos2d.j.c_2.a(0.0f, 0.0f);
		this.touchTime = 0L;
		this.owner = owner;
		SoundEffects.load(1);
		this.category = category;
	}

	/**
	 * Shows or hides the description and the stat preview for selectedIndex; any path without a
	 * valid selected row hides all five labels.
	 */
	private void refreshPreview() {
		int index = this.selectedIndex;
		
		if (index >= 0 && this.itemCount > 0) {
			if (this.items != null && this.items.length > 0) {
				index = this.selectedIndex;
				if (index >= 0 && index < this.items.length && this.items[index] != null) {					
					int itemId = this.items[this.selectedIndex].itemId;
					// The description appears only while no touch is in progress, so it is hidden
					// during drags.
					if (this.touchPoint == null) {
						this.expLabel.e(true);
						this.expLabel.a(this.gameData.getDescription(itemId));
						this.expLabel.ao = itemId;
					} 
					else {
						this.expLabel.e(false);
					}
					
					// A negative item id hides the digits, and no preview equip is attempted.
					if (itemId < 0) {
						this.digitsTopLeft.e(false);
						this.digitsTopRight.e(false);
						this.digitsBottomLeft.e(false);
						this.digitsBottomRight.e(false);
					} 
					else {
						this.digitsTopLeft.e(true);
						this.digitsTopRight.e(true);
						this.digitsBottomLeft.e(true);
						this.digitsBottomRight.e(true);
					
						// Read the stats before and after equipping, then put the saved registers back
						short old_money = (short) GameData.getAttack();
						short old_header = (short) GameData.getDefense();
						short saved100 = (short) GameData.values[100];
						short saved101 = (short) GameData.values[101];
						short saved102 = (short) GameData.values[102];
						short saved103 = (short) GameData.values[103];
						short saved104 = (short) GameData.values[104];
						
						SaveData.getInstance().equip(itemId);
						
						short new_money = (short) GameData.getAttack();
						short new_header = (short) GameData.getDefense();
						
						GameData.values[100] = saved100;
						GameData.values[101] = saved101;
						GameData.values[102] = saved102;
						GameData.values[103] = saved103;
						GameData.values[104] = saved104;
						
						this.digitsTopLeft.a(old_money + "");
						this.digitsTopRight.a(new_money + "");
						this.digitsBottomLeft.a(old_header + "");
						this.digitsBottomRight.a(new_header + "");
						
						// The right-hand attack digits get one of three colors depending on
						// whether attack rises, falls or stays; for example 12 to 15 picks g.c.
						// Defense below works the same way.
						if (old_money < new_money) {
							this.digitsTopRight.a(org.cocos2d.j.g.c);
						} 
						else if (old_money > new_money) {
							this.digitsTopRight.a(org.cocos2d.j.g.j);
						}
						else {
							this.digitsTopRight.a(org.cocos2d.j.g.k);
						}
						
						if (old_header < new_header) {
							this.digitsBottomRight.a(org.cocos2d.j.g.c);
						} 
						else if (old_header > new_header) {
							this.digitsBottomRight.a(org.cocos2d.j.g.j);
						}
						else {
							this.digitsBottomRight.a(org.cocos2d.j.g.k);
						}
					}
				} 
				else {
					this.expLabel.e(false);
					this.digitsTopLeft.e(false);
					this.digitsTopRight.e(false);
					this.digitsBottomLeft.e(false);
					this.digitsBottomRight.e(false);
				}
			} 
			else {
				this.expLabel.e(false);
				this.digitsTopLeft.e(false);
				this.digitsTopRight.e(false);
				this.digitsBottomLeft.e(false);
				this.digitsBottomRight.e(false);
			}
		} 
		else {
			this.expLabel.e(false);
			this.digitsTopLeft.e(false);
			this.digitsTopRight.e(false);
			this.digitsBottomLeft.e(false);
			this.digitsBottomRight.e(false);
		}
	}

	/**
	 * Returns the list to the top and rebuilds the rows for the current category. Because
	 * scrollOffset is zeroed first, the bar node goes back exactly to listOrigin, so listOrigin
	 * and the digit labels must already exist.
	 */
	private void resetList() {
		this.scroller = new ScrollCamera();
		this.lastScrollIndex = -1;
		this.selectedIndex = -1;
		this.scrollOffset = 0;
		this.sceneLoader.find("v44y3ryb").node.d(this.listOrigin.a, this.listOrigin.b + this.scrollOffset);
		this.clearItems();
		this.buildList();
		
		this.digitsTopLeft.e(false);
		this.digitsTopRight.e(false);
		this.digitsBottomLeft.e(false);
		this.digitsBottomRight.e(false);
	}

	/**
	 * Opens the confirm dialog for the selected row; it does nothing for category 5 or when
	 * selectedIndex is negative.
	 */
	private void showItemDialog() {
		if (this.category != 5) {
			int index = this.selectedIndex;
			if (index >= 0) {
				this.selectedItemId = this.items[index].itemId;
				// A negative stock count gets the mode 0 message with only the name; otherwise the
				// mode 1 message carries the name and the buy price.
				if (GameData.itemStock[this.selectedItemId].count < 0) {
					this.confirmDialog.reset();
					this.confirmDialog.setMode(0);
					this.confirmDialog.messageLabel.a(String.format(Strings.get(R.string.s_dg1uuuju), this.gameData.itemName(this.selectedItemId)));
				} 
				else {
					this.confirmDialog.reset();
					this.confirmDialog.setMode(1);
					this.confirmDialog.messageLabel.a(String.format(Strings.get(R.string.s_dhy7grcn), this.gameData.itemName(this.selectedItemId), Integer.valueOf(this.gameData.buyPrice(this.selectedItemId))));
				}
			}
		}
	}

	/**
	 * Rows are 105 units apart and adding 52 rounds to the nearest row; for example offset 160
	 * gives 212 / 105 = 2.
	 */
	private short getSelectedIndex() {
		return (short) (int) ((this.scroller.offset + 52.0f) / 105.0f);
	}

	/**
	 * Negative ratio between the list offset and the 330-unit bar travel; with 10 rows it is -1050
	 * / 330, about -3.18.
	 */
	private double getScrollScale() {
		return -(this.itemCount * 105) / 330.0d;
	}

	// Only y is used; the row rectangle is fixed
	private boolean hitTest(org.cocos2d.j.c_2 point, int x, int y, int w, int h) {
		if (System.currentTimeMillis() - this.touchTime > 1000L) {
			return false;
		}
		// Both the release point and the touch-down point must fall in the row rectangle at y, so
		// a press that slid off the row is no tap.
		boolean hit0 = HitTest.contains((short) point.a, (short) point.b, 10, 10, 185, y, 240, 90);
		boolean hit1 = hit0 && HitTest.contains((short) this.touchPoint.a, (short) this.touchPoint.b, 10, 10, 185, y, 240, 90);
		
		return hit0 && hit1;
	}

	/**
	 * Builds the text and icon children of row i on its background. titleLabel holds the price
	 * text, moneyLabel the owned count and priceLabel the item name. The "E" mark's visibility
	 * follows GameData.isEquipped.
	 */
	private void createItemWidgets(int i) {
		int itemId = items[i].itemId;

		items[i].titleLabel = org.cocos2d.f.c_2.a("" + this.gameData.buyPrice(itemId) + " MONEY", "", 16.0f);
		items[i].moneyLabel = org.cocos2d.f.c_2.a(GameData.itemStock[itemId].count + "", "", 16.0f);
		items[i].priceLabel = org.cocos2d.f.c_2.a(this.gameData.itemName(itemId), org.cocos2d.j.e.a(300.0f, 100.0f), org.cocos2d.f.e.LEFT, "", 16.0f);
		items[i].hotkeyLabel = org.cocos2d.f.c_2.a("E", org.cocos2d.j.e.a(300.0f, 100.0f), org.cocos2d.f.e.LEFT, "", 24.0f);

		org.cocos2d.e.a_2 renderingUnit = org.cocos2d.e.a_2.a();
		org.cocos2d.f.i iconSprite = ImageLoader.load("ui/rbl_menu_stk.png");

		items[i].hotkeyLabel.a(org.cocos2d.j.g.l);
		
		items[i].titleLabel.d(100.0f, 50.0f);
		items[i].moneyLabel.d(100.0f, 25.0f);
		items[i].priceLabel.d(170.0f, 60.0f);
		items[i].hotkeyLabel.d(370.0f, 75.0f);
		iconSprite.d(50.0f, 25.0f);

		items[i].priceLabel.a(org.cocos2d.j.g.k);

		items[i].background.a(renderingUnit, 3);
		items[i].background.b(items[i].titleLabel);
		items[i].background.b(items[i].moneyLabel);
		items[i].background.b(items[i].priceLabel);
		items[i].background.b(iconSprite);
		items[i].background.b(items[i].hotkeyLabel);

		items[i].hotkeyLabel.e(GameData.isEquipped(itemId));
	}

	/**
	 * Tears down every row's widgets and drops the rows, so that buildList can refill items from
	 * scratch.
	 */
	private void clearItems() {
		int i = 0;
		for (; i < this.itemCount; i++, i = (short) i) {
			// Rows that never came near the selection have no widgets, because update builds them
			// lazily; only the background is sure to exist.
			if (this.items[i].titleLabel != null) {
				this.items[i].titleLabel.A();
				this.items[i].titleLabel.h();
				
				this.items[i].moneyLabel.A();
				this.items[i].moneyLabel.h();
				
				this.items[i].priceLabel.A();
				this.items[i].priceLabel.h();
				
				this.items[i].hotkeyLabel.A();
				this.items[i].hotkeyLabel.h();
			}
			
			this.items[i].background.A();
			this.items[i].titleLabel = null;
			this.items[i].moneyLabel = null;
			this.items[i].priceLabel = null;
			this.items[i].hotkeyLabel = null;
			this.items[i].background = null;
			this.items[i] = null;
		}
		
		System.gc();
		this.dirty = true;
	}

	/**
	 * Sets the five category button images, with the highlighted version for the chosen one, and
	 * refreshes the preview before storing the category. Category 0 changes neither the images nor
	 * the field, and callers run resetList afterward.
	 */
	private void setCategory(int category) {
		if (category != 0) {
			boolean[] categoryFlags = getCategoryFlags(category);
			
			if (categoryFlags[1]) {
				this.sceneLoader.setImage("weapon", "ui/btn_kind_swd_h.png");
			}
			if (!categoryFlags[1]) {
				this.sceneLoader.setImage("weapon", "ui/btn_kind_swd.png");
			}
			if (categoryFlags[2]) {
				this.sceneLoader.setImage("bguard", "ui/btn_kind_arm_h.png");
			}
			if (!categoryFlags[2]) {
				this.sceneLoader.setImage("bguard", "ui/btn_kind_arm.png");
			}
			if (categoryFlags[3]) {
				this.sceneLoader.setImage("bshield", "ui/btn_kind_sld_h.png");
			}
			if (!categoryFlags[3]) {
				this.sceneLoader.setImage("bshield", "ui/btn_kind_sld.png");
			}
			if (categoryFlags[4]) {
				this.sceneLoader.setImage("baccessory", "ui/btn_kind_acs_h.png");
			}
			if (!categoryFlags[4]) {
				this.sceneLoader.setImage("baccessory", "ui/btn_kind_acs.png");
			}
			if (categoryFlags[5]) {
				this.sceneLoader.setImage("material", "ui/btn_kind_mate_h.png");
			}
			if (!categoryFlags[5]) {
				this.sceneLoader.setImage("material", "ui/btn_kind_mate.png");
			}
			
			this.refreshPreview();
			this.category = category;
		}
	}

	/**
	 * Refills items with one row per owned item that matches the category flags, adding each
	 * background to the scene at z -2. items is sized to the whole item table, and itemCount
	 * becomes the number of rows kept.
	 */
	private void buildList() {
		int index = 0;
		boolean[] categoryFlags = getCategoryFlags(this.category);
		this.items = new EquipSlot[this.gameData.itemCount()];
		
		// Table position 0 is never listed.
		int i = 1;
		for (; i < this.gameData.itemCount(); i++) {
			int itemId = this.gameData.itemIdAt(i);
			boolean show = false;
			
			if (categoryFlags[1] && this.gameData.isWeapon(itemId)) {
				show = true;
			}
			if (categoryFlags[2] && this.gameData.itemKind(itemId) == 5) {
				show = true;
			}
			if (categoryFlags[3] && this.gameData.itemKind(itemId) == 6) {
				show = true;
			}
			if (categoryFlags[4] && this.gameData.itemKind(itemId) == 7) {
				show = true;
			}
			if (categoryFlags[5] && this.gameData.itemKind(itemId) == 1) {
				show = true;
			}
			// Items with a stock of 0 or less are dropped whatever their kind.
			if (GameData.itemStock[itemId].count <= 0) {
				show = false;
			}
			if (show) {
				EquipSlot item = new EquipSlot(this);
				item.itemId = itemId;
				item.background = ImageLoader.load("ui/bg_itemparam.png");
				
				this.addChild(item.background, -2);
				this.items[index] = item;
				
				// Only rows whose table position is below 5 get widgets here; update builds the
				// rest as they come near the selection.
				if (i < 5) {
					this.createItemWidgets(index);
				}
				index++;
			}
		}
		
		this.itemCount = index;
	}

	/**
	 * Index 0 is unused. Category 0 sets flags 1 to 5, each of categories 1 to 5 sets only its own
	 * flag (3 gives flag 3 alone), and any other value leaves all flags false.
	 */
	private static boolean[] getCategoryFlags(int category) {
		boolean[] categoryFlags = new boolean[6];
		categoryFlags[1] = false;
		categoryFlags[2] = false;
		categoryFlags[3] = false;
		categoryFlags[4] = false;
		categoryFlags[5] = false;
	
		if (category == 0) {
			categoryFlags[1] = true;
			categoryFlags[2] = true;
			categoryFlags[3] = true;
			categoryFlags[4] = true;
			categoryFlags[5] = true;
		}
		
		if (category == 1) {
			categoryFlags[1] = true;
		}
		if (category == 2) {
			categoryFlags[2] = true;
		}
		if (category == 3) {
			categoryFlags[3] = true;
		}
		if (category == 4) {
			categoryFlags[4] = true;
		}
		if (category == 5) {
			categoryFlags[5] = true;
		}
		
		return categoryFlags;
	}

	/**
	 * Moves the selection by count rows, negative for backward, when the target row exists;
	 * otherwise it does nothing.
	 */
	private void scrollByItems(int count) {
		int startOffset = (int) this.scroller.offset;
		int startIndex = this.selectedIndex;
		int step = 1;
		
		if (count <= 0) {
			step = -1;
		}
		if (this.selectedIndex + count >= 0 && this.selectedIndex + count < this.itemCount) {
			// Step the offset until the selection reaches the target row
			while (this.selectedIndex != startIndex + count) {
				ScrollCamera camera = this.scroller;
				camera.setOffset(camera.offset + step);
				this.selectedIndex = getSelectedIndex();
			}
			// Then animates from the start offset to 50 units past the point where the selection
			// changed, taking 0.2 s per row. For example, from offset 0 with count 1 the loop
			// stops at 53 and the animation runs from 0 to 103.
			this.scroller.moveTo(startOffset, this.scroller.offset + (step * 50), Settings.toFrames(0.2d * Math.abs(count)));
		}
	}

	@Override
	public final void update() {
		// With no rows, refreshPreview hides all the preview labels and nothing else runs.
		if (this.itemCount <= 0) {
			refreshPreview();
			
			return;
		}
		
		this.scroller.update();

		if (this.initialized || this.lastScrollIndex != (int) this.scroller.offset) {
			this.dirty = false;
			this.initialized = false;
			
			this.selectedIndex = getSelectedIndex();
			int j = 0;
			int i = 0;
			
			for (; i < this.itemCount; i++) {
				// Each row sits 105 units below the previous one and moves up with the offset; at
				// offset 210, row 2 lands at y 15.
				this.items[i].background.d(70.0f, ((-(i * 105)) + 15) + ((int) this.scroller.offset));
				
				// Only rows selectedIndex-2 to selectedIndex+2 stay visible; with the selection at
				// 5 that is rows 3 to 7.
				if (i <= (this.selectedIndex - 3) || i >= ((this.selectedIndex + 2) + 1)) {
					this.items[i].background.e(false);
				} 
				else {
					// Build at most one row's widgets per frame
					if (this.items[i].titleLabel == null) {
						if (j <= 0) {
							createItemWidgets(i);
						}
						j++;
					}
					this.items[i].background.e(true);
				}
				
				// The selected row gets the highlighted background texture and every other row the
				// plain one.
				if (this.selectedIndex == i) {
					this.items[i].background.b(ImageLoader.loadTexture("ui/bg_itemparam_h.png"));
				} 
				else {
					this.items[i].background.b(ImageLoader.loadTexture("ui/bg_itemparam.png"));
				}
			}
			
			this.lastScrollIndex = (int) this.scroller.offset;
			if (this.selectedIndex <= 0) {
				this.selectedIndex = 0;
			}
			
			refreshPreview();
			// If a visible row was still waiting for widgets, both flags are set so the next
			// update lays out again and builds the next row.
			if (j > 0) {
				this.dirty = true;
				this.initialized = true;
			}
		}
	}

	@Override
	public final void onCommand(Object sender, String command) {
		// Commands are ignored while isBusy(). The dialog answers are handled first, the other
		// buttons act only while the dialog layer's y() is false, and any exception is swallowed.
		try {
			super.onCommand(sender, command);
			
			if (!isBusy()) {
				if (command.equals("dialog_yes")) {
					SoundEffects.play(7);
					SoundEffects.play(6);
					
					// Equips the selected item (owner.equipSlot 1: the second accessory slot), then
					// rebuilds the list so the "E" marks are current.
					SaveData.getInstance().equip(this.selectedItemId, this.owner.equipSlot);
					this.confirmDialog.close();
					this.selectedItemId = -1;
					
					this.clearItems();
					this.buildList();
					// The next update lays the rows out again.
					this.initialized = true;
				}
				
				if (command.equals("dialog_no")) {
					SoundEffects.play(7);
					SoundEffects.play(8);
					
					this.confirmDialog.close();
					this.selectedItemId = -1;
				}
				
				if (command.equals("dialog_ok")) {
					SoundEffects.play(7);
					this.confirmDialog.close();
					this.selectedItemId = -1;
				}
				if (this.confirmDialog == null || !this.confirmDialog.layer.y()) {
					if (command.equals("back")) {
						SoundEffects.play(8);
						
						try {
							// A failed save is ignored and the scene still changes.
							GameData.save();
						} 
						catch (Exception e) {
						}
						
						this.changeScene(new ContainerScene());
					}
					
					if (command.equals("create")) {
						SoundEffects.play(7);
					}
					
					if (command.equals("all")) {
						SoundEffects.play(7);
						
						// Each category button rebuilds the list only when the category actually
						// changes.
						if (this.category != 0) {
							this.setCategory(0);
							this.resetList();
						}
					}
					
					if (command.equals("weapon")) {
						SoundEffects.play(7);
						
						if (this.category != 1){
							this.setCategory(1);
							this.resetList();
						}
					}
					
					if (command.equals("bguard")) {
						SoundEffects.play(7);
						
						if(this.category != 2) {
							this.setCategory(2);
							this.resetList();
						}
					}
					
					if (command.equals("bshield")) {
						SoundEffects.play(7);
						
						if (this.category != 3) {
							this.setCategory(3);
							this.resetList();
						}
					}
					
					if (command.equals("baccessory")) {
						SoundEffects.play(7);
						
						if (this.category != 4) {
							this.setCategory(4);
							this.resetList();
						}
					}
					
					if (command.equals("material")) {
						SoundEffects.play(7);
						
						if (this.category != 5) {
							this.setCategory(5);
							this.resetList();
						}
					}
					
					if (command.equals("select")) {
						SoundEffects.play(7);
						
						this.showItemDialog();
					}
					System.gc();
				}
				
			}
		}
		catch (Exception e) {
		}
	}

	@Override
	public final boolean onTouchDown(MotionEvent motionEvent) {
		
		super.onTouchDown(motionEvent);

		// The touch is converted into the owner's local space, and the point and time are kept for
		// hitTest.
		org.cocos2d.j.c_2 location = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(motionEvent.getX(), motionEvent.getY()));
		location.a = (float) this.owner.toLocalX(location.a);
		location.b = (float) this.owner.toLocalY(location.b);
	
		this.touchPoint = location;
		this.touchTime = Long.valueOf(System.currentTimeMillis());
		
		if (this.confirmDialog != null && !this.confirmDialog.layer.y()) {
			// A press in the scroll bar region anchors on the current bar position so the bar does
			// not jump. Anywhere else, dragStartY is taken relative to the scroller offset so the
			// list follows the finger.
			if (HitTest.contains((short) location.a, (short) location.b, 30, 200, 450, 260, 480, 590)) {
				this.dragMode = 1;
				this.dragAnchorY = (short) (location.b - this.scrollOffset);
			} 
			else {
				this.dragMode = 0;
				this.dragStartY = (short) (location.b - this.scroller.offset);
			}
		}
		
		return true;
	}

	@Override
	public final void onEnter() {
		Logger.log("%s", "SceneEquip");
		
		this.setState(-3);
		
		this.addChild(ImageLoader.load("ui/_bg_shop_mask.png"), -1);
		
		// listOrigin and all five labels must exist before setCategory and resetList, which
		// position the bar and hide the labels.
		this.sceneLoader.load(this, "装備.csv", "ui");

		this.listOrigin = this.sceneLoader.find("v44y3ryb").node.u();
		this.expLabel = org.cocos2d.f.c_2.a("ExpLabel", org.cocos2d.j.e.a(338.0f, 112.0f), org.cocos2d.f.e.LEFT, "", 17.0f);
		
		this.sceneLoader.attach("rt2jwpe3", this.expLabel);
		this.expLabel.c(-5.0f, 30.0f);
		
		this.digitsTopLeft = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
		this.sceneLoader.attach("ayumfvnz", this.digitsTopLeft);
		this.digitsTopLeft.c(-60.0f, 12.0f);
		
		this.digitsTopRight = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
		this.sceneLoader.attach("ayumfvnz", this.digitsTopRight);
		this.digitsTopRight.c(10.0f, 12.0f);
		
		this.digitsBottomLeft = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
		this.sceneLoader.attach("ayumfvnz", this.digitsBottomLeft);
		this.digitsBottomLeft.c(-60.0f, -79.0f);
		
		this.digitsBottomRight = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
		this.sceneLoader.attach("ayumfvnz", this.digitsBottomRight);
		this.digitsBottomRight.c(10.0f, -79.0f);
		
		this.setCategory(this.category);
		this.resetList();
		
		this.confirmDialog = new DialogBox(this);
		
		this.addChild(this.confirmDialog.layer, 2);
		this.sceneLoader.find("all").node.e(false);
	}

	@Override
	public final boolean onTouchCancel(MotionEvent motionEvent) {
		
		super.onTouchCancel(motionEvent);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(motionEvent.getX(), motionEvent.getY()));
	
		// Clearing the point lets refreshPreview show the description again.
		this.touchPoint = null;
		
		return true;
		
	}

	@Override
	public final boolean onTouchUp(MotionEvent motionEvent) {
		
		super.onTouchUp(motionEvent);

		org.cocos2d.j.c_2 point = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(motionEvent.getX(), motionEvent.getY()));
		point.a = (float) this.owner.toLocalX(point.a);
		point.b = (float) this.owner.toLocalY(point.b);
		
		if (this.confirmDialog != null && !this.confirmDialog.layer.y()) {
			
			// This is how far the list is past the nearest row boundary. For example, offset 160
			// gives 212 % 105 = 2, so every tap band shifts by 2.
			int mod = (int) ((this.scroller.offset + 52.0f) % 105.0f);
			
			// The band at 400 is the selected row and opens the dialog; the bands at 295 and 190
			// scroll forward one and two rows, and those at 505 and 610 scroll back.
			if (hitTest(point, 185, 400 - mod, 240, 90)) {
				showItemDialog();
			}
			else if (hitTest(point, 185, 295 - mod, 240, 90)) {
				scrollByItems(1);
			} 
			else if (hitTest(point, 185, 190 - mod, 240, 90)) {
				scrollByItems(2);
			} 
			else if (hitTest(point, 185, 505 - mod, 240, 90)) {
				scrollByItems(-1);
			} 
			else if (hitTest(point, 185, 610 - mod, 240, 90)) {
				scrollByItems(-2);
			} 
			else {
				// Snap to the nearest row
				int adjusted = (int) this.scroller.offset + 52;
				adjusted /= 105;
				adjusted *= 105;
				
				// Clamps the snap target to the first and last row; with 10 rows the target is at
				// most 945.
				if (adjusted < 0) {
					adjusted = 0;
				}
				
				if (adjusted > (this.itemCount * 105) - 105) {
					adjusted = (this.itemCount * 105) - 105;
				}
				
				this.scroller.moveTo(this.scroller.offset, adjusted, Settings.toFrames(0.1d));
			}
		}
		
		this.touchPoint = null;
		
		return true;
		
	}

	@Override
	public final boolean onTouchMove(MotionEvent motionEvent) {
		
		super.onTouchMove(motionEvent);
		
		org.cocos2d.j.c_2 point = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(motionEvent.getX(), motionEvent.getY()));
		point.a = (float) this.owner.toLocalX(point.a);
		point.b = (float) this.owner.toLocalY(point.b);
		
		// Scrolling only happens while no dialog item is pending.
		if (selectedItemId == -1) {
			short y;
			// When dragging the list, the target offset is the finger's y minus the anchor from
			// touch-down.
			y = (short) (point.b - this.dragStartY);
			
			// Dragging the scroll bar maps its offset onto the list offset
			if (this.dragMode == 1) {
				short drag = (short)(point.b - this.dragAnchorY);
				this.scrollOffset = drag;
				y = (short)(this.scrollOffset * this.getScrollScale());
			}
			
			// Clamps the target from -52, half a row before the first row, to the start of the
			// last row.
			if (y < -52) {
				y = -52;
			}
			
			if (y > itemCount * 105 - 105) {
				y = (short)(itemCount * 105 - 105);
			}

			this.scroller.moveTo(this.scroller.offset, y, Settings.toFrames(0.1d));
			
			// Negative offsets count as 0 when placing the bar.
			if (y < 0) {
				y = 0;
			}
			
			if (this.itemCount > 1) {
				// The bar position is the offset divided by the scale; for example, with 10 rows
				// and y 210 this gives 210 / -3.18 = -66, which puts the bar node at listOrigin.b
				// - 66.
				this.scrollOffset = (short) (int) (y / this.getScrollScale());
				this.sceneLoader.find("v44y3ryb").node.d(this.listOrigin.a, this.listOrigin.b + this.scrollOffset);
			}
		}
		
		String gap = "GAP=" + (this.scroller.offset + 52.0f) % 105.0f;
		DebugLog.flush();
		
		return true;
		
	}
}
