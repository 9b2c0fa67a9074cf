/*
 * Runs a scrolling shop list with three modes: mode 0 buys or crafts items for the balance in
 * GameData.values[15], mode 1 sells owned stock for that balance, and mode 2 spends the balance in
 * GameData.values[3] on items that have a bpCost. onEnter builds the layout, the dialog and the
 * labels, then rebuildItemList filters the SaveData catalogue by mode and category into
 * ItemViewHolder rows. On each frame, update calls layoutItems, which places rows from the
 * ScrollCamera offset, builds row widgets lazily near the focused row and calls updateInfo for the
 * description, materials and stat preview. Touch handlers move the scroller or pick a row, and
 * onCommand drives the confirm dialog, the trades, saving and the switches of mode, category and
 * scene.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;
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
import com.melbetro.hgjkys.sprite.ToggleImageItem;
import lib.util.Batch;
import lib.util.DebugLog;
import lib.util.HitTest;
import lib.util.KeyValueLog;
import lib.util.ScrollCamera;

public final class ShopScene extends BaseScene {
   /**
    * Used only to turn touch coordinates into local space in each touch handler.
    */
   final MenuScene owner;
   protected ToggleImageItem upperPanel = null;
   protected ToggleImageItem lowerPanel = null;
   /**
    * The SaveData singleton that supplies names, prices, bpCost, materials, kinds and equipping
    * for every item id.
    */
   SaveData itemData = SaveData.getInstance();
   /**
    * 0 buys or crafts, 1 sells and 2 spends the values[3] balance. It is set by the constructor
    * and by the buy, sell and create commands, and it changes the filter, the price column, the
    * dialogs and the trade.
    */
   protected short mode = 0;
   /**
    * 0 lists all kinds, 1 lists weapons, and 2 to 5 list items whose itemKind is 5, 6, 7 and 1, as
    * rebuildItemList applies through getCategoryFlags.
    */
   protected short category = 1;
   /**
    * 1 means the scroll bar is being dragged and 0 means the list is being dragged; set in
    * onTouchDown.
    */
   protected short touchMode;
   /**
    * Pointer y minus the scroller offset at touch-down, so during a list drag the target offset is
    * the current y minus this value.
    */
   protected short touchStartY;
   /**
    * Pointer y minus scrollOffset when a scroll-bar drag starts, so the bar follows the finger
    * from where it was grabbed.
    */
   protected short touchDragStart;
   /**
    * Scroll-bar displacement in pixels; the v44y3ryb node is drawn at listOrigin.b plus this
    * value, and getScrollFactor converts it to and from the list offset.
    */
   protected short scrollOffset;
   /**
    * Position of the v44y3ryb node captured in onEnter before any scrolling, used as the base that
    * scrollOffset is added to.
    */
   protected org.cocos2d.j.c_2 listOrigin;
   protected org.cocos2d.f.c_2 messageLabel;
   protected org.cocos2d.f.c_2 expLabel;
   /**
    * Five labels for the material lines of the focused item, filled in mode 0 and blanked in the
    * other modes.
    */
   protected org.cocos2d.f.c_2[] itemInfoLabels;
   /**
    * The left-hand labels show current attack (top) and defense (bottom), and the right-hand ones
    * show the values with the focused item equipped.
    */
   protected org.cocos2d.f.f statLeftTop;
   protected org.cocos2d.f.f statRightTop;
   protected org.cocos2d.f.f statLeftBottom;
   protected org.cocos2d.f.f statRightBottom;
   protected DialogBox dialog;
   /**
    * Item id, not row index, that the open dialog acts on; -1 means none, and onTouchMove only
    * scrolls while it is -1.
    */
   protected short selectedItemId = -1;
   UiLayout layout = new UiLayout();
   /**
    * Rows in list order. The array is sized to itemData.itemCount(), but only the first itemCount
    * entries are filled.
    */
   ItemViewHolder[] items = null;
   short itemCount = 0;
   /**
    * Its offset is the list scroll in pixels, with 105 pixels per row; offset 0 puts row 0 at the
    * focus position.
    */
   ScrollCamera scroller = new ScrollCamera();
   /**
    * Offset used by the last layout pass; -1 after resetList so the next pass cannot be skipped.
    */
   short lastScrollY = -1;
   /**
    * Row under the focus, derived from the offset by calcSelectedIndex; -1 until the first layout
    * pass.
    */
   short selectedIndex = -1;
   /**
    * Forces layoutItems to run again even when the offset has not changed.
    */
   private boolean needsRefresh = true;
   private boolean needsLayout = true;
   /**
    * Slot passed to equip: 0 for the first offer and 1 after dialog_no declines slot 0 for a kind
    * 7 item while values[65] is 1.
    */
   private int equipSlot = 0;
   /**
    * Local point of the current touch-down, null when no touch is held; while it is set,
    * updateInfo hides the description and material labels.
    */
   org.cocos2d.j.c_2 touchPoint = null;
   /**
    * Time of the last touch-down in milliseconds, used by isTapInArea to reject presses held
    * longer than a second.
    */
   Long touchTime = 0L;

   private org.cocos2d.f.c_2 pextLabel;
   private org.cocos2d.f.c_2 purchaseLabel;
   private org.cocos2d.f.c_2 rewardLabel;

   /**
    * Stores the owning menu scene and the starting mode; the list itself is not built until
    * onEnter.
    */
   protected ShopScene(MenuScene owner, short mode) {
      this.owner = owner;
      this.mode = mode;
      SoundEffects.load(1);
   }

   /**
    * Places every row from the scroller offset, shows only rows near the focus and refreshes the
    * info panel. It returns at once when the list is empty, so calling it before rebuildItemList,
    * as setCategory does during onEnter, is harmless.
    */
   private void layoutItems() {
      if(this.itemCount > 0) {
         // Advances any running moveTo before the offset is read, so rows follow the animation
         // frame by frame.
         this.scroller.update();
         // Skips the whole pass when the offset is unchanged and nothing asked for a refresh.
         if(this.needsRefresh || this.lastScrollY != (short)this.scroller.offset) {
            this.needsRefresh = false;
            this.needsLayout = false;
            this.selectedIndex = this.calcSelectedIndex();
            // Only one row's widgets are built per frame.
            int created = 0;

            for(short i = 0; i < this.itemCount; i++) {
               // Row i sits 105 pixels below row i-1. For example, at offset 0 row 0 is at y 15
               // and row 1 at -90, and at offset 105 row 1 moves up to 15.
               this.items[i].sprite.d(70.0F, -(i * 105) + 15 + (short)(int)this.scroller.offset);
               // Keeps five rows visible, from selectedIndex-2 to selectedIndex+2, and hides the
               // rest.
               if(i > this.selectedIndex - 3 && i < this.selectedIndex + 3) {
                  if(this.items[i].label == null) {
                     if(created <= 0) {
                        this.createItemWidgets(i);
                     }

                     // The count includes every nearby row still lacking widgets, not just the one
                     // built, so any count above zero means more building is due.
                     ++created;
                  }

                  this.items[i].sprite.e(true);
               } else {
                  this.items[i].sprite.e(false);
               }

               // The focused row gets the highlighted background, and every other row is reset to
               // the plain one, so a highlight never lingers after scrolling.
               if(this.selectedIndex == i) {
                  this.items[i].sprite.b(ImageLoader.loadTexture("ui/bg_itemparam_h.png"));
               } else {
                  this.items[i].sprite.b(ImageLoader.loadTexture("ui/bg_itemparam.png"));
               }
            }

            this.lastScrollY = (short)(int)this.scroller.offset;
            // The clamp comes after the loop, so the loop's visibility and highlight used the
            // unclamped value; updateInfo then sees at least row 0.
            if(this.selectedIndex <= 0) {
               this.selectedIndex = 0;
            }

            this.updateInfo();
            // Requests another pass on the next frame, so rows near the focus get their widgets
            // one per frame until none are missing.
            if(created > 0) {
               this.needsRefresh = true;
               this.needsLayout = true;
            }
         }
      }
   }

   /**
    * Rounds the offset to the nearest row by adding half a row and truncating. Offset 52 gives
    * 104/105, which is row 0; 53 gives row 1; and 158 gives row 2.
    */
   private short calcSelectedIndex() {
      return (short)(int)((this.scroller.offset + 52.0F) / 105.0F);
   }

   /**
    * Refreshes the balance line, the description, the material lines and the attack and defense
    * preview for the focused row, or hides them when no valid row is focused.
    */
   private void updateInfo() {
      if(this.mode == 2) {
         // In mode 2 the balance shown is values[3]; otherwise it is values[15], the balance that
         // buyPrice is charged against.
         this.messageLabel.a(GameData.values[3] + " " + this.getCurrencyName());
      } else {
         this.messageLabel.a(GameData.values[15] + " " + this.getCurrencyName());
      }

      if(this.items != null && this.items.length > 0) {
         if(this.selectedIndex >= 0 && this.selectedIndex < this.items.length && this.items[this.selectedIndex] != null) {
            short itemId = this.items[this.selectedIndex].index;
            // While a touch is held, the description and material lines are hidden, so they do not
            // show during a drag.
            if(this.touchPoint == null) {
               this.expLabel.e(true);
               this.expLabel.a(this.itemData.getDescription(itemId));
               this.expLabel.ao = itemId;
            } else {
               this.expLabel.e(false);
            }

            if(this.mode == 0) {
               if(this.touchPoint == null) {
                  for(short i = 0; i < this.itemInfoLabels.length; i++) {
                     if(this.itemInfoLabels[i] != null) {
                        this.itemInfoLabels[i].e(true);
                        this.itemInfoLabels[i].a(this.itemData.materialName(itemId, i));
                        // Each material line is drawn in colour c when isMaterialSet holds for it
                        // and in colour h otherwise.
                        if(this.itemData.isMaterialSet(itemId, i)) {
                           this.itemInfoLabels[i].a(org.cocos2d.j.g.c);
                        } else {
                           this.itemInfoLabels[i].a(org.cocos2d.j.g.h);
                        }
                     }
                  }
               } else {
                  for(short i = 0; i < this.itemInfoLabels.length; i++) {
                     if(this.itemInfoLabels[i] != null) {
                        this.itemInfoLabels[i].e(false);
                     }
                  }
               }
            } else {
               // In modes other than 0, the material lines are set to a full-width space instead
               // of being hidden.
               for(short i = 0; i < this.itemInfoLabels.length; i++) {
                  this.itemInfoLabels[i].a("　");
               }
            }

            // A negative item id hides all four stat labels instead of running the equip preview.
            if(itemId < 0) {
               this.statLeftTop.e(false);
               this.statRightTop.e(false);
               this.statLeftBottom.e(false);
               this.statRightBottom.e(false);
            } else {
               this.statLeftTop.e(true);
               this.statRightTop.e(true);
               this.statLeftBottom.e(true);
               this.statRightBottom.e(true);
               // Attack and defense before the preview equip; they are shown in the left-hand
               // labels.
               short attack = (short)GameData.getAttack();
               short defense = (short)GameData.getDefense();
               // Only entries 100 to 104 are copied here and written back below. Anything else
               // that equip changes is not undone.
               short saved100 = (short)GameData.values[100];
               short saved101 = (short)GameData.values[101];
               short saved102 = (short)GameData.values[102];
               short saved103 = (short)GameData.values[103];
               short saved104 = (short)GameData.values[104];
               // Apply the item to preview the stats, then restore the saved values.
               SaveData.getInstance().equip(itemId);
               // These two reads must stay between equip and the restore. Moved below it,
               // they would read the restored state and the preview would show no change.
               short newAttack = (short)GameData.getAttack();
               short newDefense = (short)GameData.getDefense();
               GameData.values[100] = saved100;
               GameData.values[101] = saved101;
               GameData.values[102] = saved102;
               GameData.values[103] = saved103;
               GameData.values[104] = saved104;
               // The left labels show the current values and the right labels show the values with
               // the item equipped.
               this.statLeftTop.a(attack + "");
               this.statRightTop.a(newAttack + "");
               this.statLeftBottom.a(defense + "");
               this.statRightBottom.a(newDefense + "");
               // The preview number is coloured c when higher, j when lower and k when equal. For
               // example, attack 10 with a preview of 12 colours 12 with c.
               if(attack < newAttack) {
                  this.statRightTop.a(org.cocos2d.j.g.c);
               } else if(attack > newAttack) {
                  this.statRightTop.a(org.cocos2d.j.g.j);
               } else {
                  this.statRightTop.a(org.cocos2d.j.g.k);
               }

               if(defense < newDefense) {
                  this.statRightBottom.a(org.cocos2d.j.g.c);
               } else if(defense > newDefense) {
                  this.statRightBottom.a(org.cocos2d.j.g.j);
               } else {
                  this.statRightBottom.a(org.cocos2d.j.g.k);
               }
            }

            // layoutItems clears needsRefresh before calling here, so setting it again makes the
            // layout, and with it this preview, run again on every frame while a valid row is
            // focused.
            this.needsRefresh = true;
         } else {
            this.expLabel.e(false);
            this.statLeftTop.e(false);
            this.statRightTop.e(false);
            this.statLeftBottom.e(false);
            this.statRightBottom.e(false);
         }
      } else {
         this.expLabel.e(false);
         this.statLeftTop.e(false);
         this.statRightTop.e(false);
         this.statLeftBottom.e(false);
         this.statRightBottom.e(false);
      }
   }

   /**
    * Drops every row and rebuilds the list for the current mode and category, returning the
    * scroller, focus and scroll bar to the top. Callers set mode and category first, as the mode
    * and category commands in onCommand do.
    */
   private void resetList() {
      // A new ScrollCamera replaces the old one, so any running animation is abandoned and the
      // offset starts again from its initial value.
      this.scroller = new ScrollCamera();
      this.lastScrollY = -1;
      this.selectedIndex = -1;
      this.scrollOffset = 0;
      // Puts the scroll bar back at the position captured in onEnter, matching scrollOffset 0.
      this.layout.find("v44y3ryb").node.d(this.listOrigin.a, this.listOrigin.b + this.scrollOffset);
      Batch batch = new Batch();
      batch.begin();

      for(short i = 0; i < this.itemCount; i++) {
         // Only rows whose widgets were built have labels; the sprite exists for every row and is
         // handled below either way.
         if(this.items[i].label != null) {
            this.items[i].label.A();
            this.items[i].label.h();
            this.items[i].valueLabel.A();
            this.items[i].valueLabel.h();
            this.items[i].iconLabel.A();
            this.items[i].iconLabel.h();
            this.items[i].countLabel.A();
            this.items[i].countLabel.h();
         }

         this.items[i].sprite.A();
         this.items[i].label = null;
         this.items[i].valueLabel = null;
         this.items[i].iconLabel = null;
         this.items[i].countLabel = null;
         this.items[i].sprite = null;
         this.items[i] = null;
      }

      System.gc();
      this.needsRefresh = true;
      batch.end();
      batch.begin();
      // rebuildItemList allocates a fresh items array and adds new row sprites, and needsRefresh
      // makes the next update lay them out.
      this.rebuildItemList();
      batch.end();
      this.needsRefresh = true;
      // Blanks the info panel with a full-width space until layoutItems focuses a row and calls
      // updateInfo.
      this.expLabel.a("　");

      for(short i = 0; i < this.itemInfoLabels.length; i++) {
         this.itemInfoLabels[i].a("　");
      }

      this.statLeftTop.e(false);
      this.statRightTop.e(false);
      this.statLeftBottom.e(false);
      this.statRightBottom.e(false);
   }

   private void openPurchaseScene() {
      // Replaces this scene with ResultScene2; it is reached from the purchase command, from
      // dialog_up and, through the nobp dialog, from dialog_yes.
      this.changeScene(new ResultScene2(), false);
   }

   /**
    * Chooses the dialog for the focused row and records its item id in selectedItemId; the trade
    * itself happens later in onCommand on dialog_yes. setMode(0) is used for refusals and end
    * messages, 1 for confirmations and 3 for a counted sale.
    */
   private void onItemSelected() {
      short index = this.selectedIndex;
      // Guards against selectedIndex being -1 before the first layout, and against a slot emptied
      // when a sold row was removed.
      if(index >= 0 && index < this.items.length && this.items[index] != null) {
         this.selectedItemId = this.items[index].index;
         // Clearing dialogType sends a later dialog_yes down the trade path, not the nobp, isEquip
         // or isChar paths.
         this.dialog.dialogType = "";
         // Checks run top to bottom and the first match decides. In mode 0 an item already in
         // stock is refused before any price check, so an item with count 1 cannot be bought
         // again.
         if(this.mode == 0 && GameData.itemStock[this.selectedItemId].count > 0) {
            this.dialog.reset();
            this.dialog.setMode(0);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_du7kg1uu), this.itemData.itemName(this.selectedItemId)));
         } else if(GameData.itemStock[this.selectedItemId].count > 0 && this.selectedItemId == 490) {
            this.dialog.reset();
            this.dialog.setMode(0);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_du7kg1uu), this.itemData.itemName(this.selectedItemId)));
         } else if(this.mode == 2 && this.selectedItemId == 505 && GameData.values[61] == 1) {
            this.dialog.reset();
            this.dialog.setMode(0);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_du7kg1uu), this.itemData.itemName(this.selectedItemId)));
         } else if(this.mode == 2 && this.selectedItemId == 506 && GameData.values[62] == 1) {
            this.dialog.reset();
            this.dialog.setMode(0);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_du7kg1uu), this.itemData.itemName(this.selectedItemId)));
         } else if(this.selectedItemId == 510 && (GameData.values[62] == 1 || GameData.values[61] == 1)) {
            this.dialog.reset();
            this.dialog.setMode(0);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_du7kg1uu), this.itemData.itemName(this.selectedItemId)));
         } else if(this.mode == 1 && GameData.itemStock[this.selectedItemId].count <= 0) {
            this.dialog.reset();
            this.dialog.setMode(0);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_dg1uuuju), this.itemData.itemName(this.selectedItemId)));
         } else if(this.mode == 1 && GameData.isEquipped(this.selectedItemId)) {
            this.dialog.reset();
            this.dialog.setMode(0);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_osajoisv), this.itemData.itemName(this.selectedItemId)));
         } else if(this.mode == 2 && GameData.values[3] < this.itemData.bpCost(this.selectedItemId)) {
            this.dialog.dialogType = "nobp";
            this.dialog.reset();
            this.dialog.setMode(1);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_nobp), this.itemData.itemName(this.selectedItemId)));
         } else if(this.mode == 0 && this.itemData.isCraftable(this.selectedItemId)) {
            if(this.itemData.hasMaterials(this.selectedItemId)) {
               if(this.mode == 0 && GameData.values[15] < this.itemData.buyPrice(this.selectedItemId)) {
                  this.dialog.reset();
                  this.dialog.setMode(0);
                  this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_dg1uuggg), this.itemData.itemName(this.selectedItemId)));
               } else {
                  this.dialog.setMode(1);
                  this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_materialuse) + this.itemData.materialText(this.selectedItemId, R.string.s_materials2), this.itemData.itemName(this.selectedItemId), Integer.valueOf(this.itemData.buyPrice(this.selectedItemId))));
                  this.dialog.reset();
               }
            } else {
               this.dialog.reset();
               this.dialog.setMode(0);
               this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_nomaterial) + this.itemData.materialText(this.selectedItemId, R.string.s_materials2), this.itemData.itemName(this.selectedItemId)));
            }
         } else if(this.mode == 0 && GameData.values[15] < this.itemData.buyPrice(this.selectedItemId)) {
            this.dialog.reset();
            this.dialog.setMode(0);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_dg1uuggg), this.itemData.itemName(this.selectedItemId)));
         } else if(this.mode == 0) {
            this.dialog.setMode(1);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_dgy7grcn), this.itemData.itemName(this.selectedItemId), Integer.valueOf(this.itemData.buyPrice(this.selectedItemId))));
            this.dialog.reset();
         } else if(this.mode == 1) {
            // With exactly one in stock, a plain confirmation is shown. With more, mode 3 shows
            // the counter, starting at 1, which dialog_up and dialog_down change.
            if(GameData.itemStock[this.selectedItemId].count == 1) {
               this.dialog.setMode(1);
               this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_dlgselll), this.itemData.itemName(this.selectedItemId), Integer.valueOf(this.itemData.sellPrice(this.selectedItemId))));
               this.dialog.reset();
            } else {
               this.dialog.setMode(3);
               this.dialog.sellLabel.a("個売却");
               this.dialog.countLabel.a("1");
               this.dialog.count = 1;
               this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_dlgselll), this.itemData.itemName(this.selectedItemId), Integer.valueOf(this.itemData.sellPrice(this.selectedItemId))));
               this.dialog.reset();
            }
         } else if(this.mode == 2) {
            this.dialog.reset();
            this.dialog.setMode(1);
            this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_buybp), this.itemData.itemName(this.selectedItemId), Integer.valueOf(this.itemData.bpCost(this.selectedItemId))));
            this.dialog.reset();
         }
      }
   }

   /**
    * Converts scroll-bar pixels to list offset as -(itemCount*105)/330. With 10 rows it is about
    * -3.18, so moving the bar by -33 pixels moves the list by about one row of 105.
    */
   private double getScrollFactor() {
      return -(this.itemCount * 105) / 330.0;
   }

   /**
    * Builds the widgets of one row and adds them to its sprite: the price in the current mode's
    * currency, the stock count, the name, a stock icon and an "E" label. The price is sellPrice in
    * mode 1, bpCost in mode 2 and buyPrice in mode 0.
    */
   private void createItemWidgets(short index) {
      short itemId = this.items[index].index;
      if(this.mode == 1) {
         this.items[index].label = org.cocos2d.f.c_2.a(this.itemData.sellPrice(itemId) + "　" + this.getCurrencyName(), "", 16.0F);
      } else if(this.mode == 2) {
         this.items[index].label = org.cocos2d.f.c_2.a(this.itemData.bpCost(itemId) + "　" + this.getCurrencyName(), "", 16.0F);
      } else {
         this.items[index].label = org.cocos2d.f.c_2.a(this.itemData.buyPrice(itemId) + "　" + this.getCurrencyName(), "", 16.0F);
      }

      // valueLabel holds the stock count; onCommand rewrites it after each trade for rows whose
      // widgets exist.
      this.items[index].valueLabel = org.cocos2d.f.c_2.a(GameData.itemStock[itemId].count + "", "", 16.0F);
      this.items[index].iconLabel = org.cocos2d.f.c_2.a(this.itemData.itemName(itemId), org.cocos2d.j.e.a(300.0F, 100.0F), org.cocos2d.f.e.LEFT, "", 16.0F);
      // countLabel holds the "E" marker. It is shown only while GameData.isEquipped holds for the
      // item, and onCommand updates it after an equip.
      this.items[index].countLabel = org.cocos2d.f.c_2.a("E", org.cocos2d.j.e.a(300.0F, 100.0F), org.cocos2d.f.e.LEFT, "", 24.0F);
      org.cocos2d.e.a_2 container = org.cocos2d.e.a_2.a();
      org.cocos2d.f.i stockIcon = ImageLoader.load("ui/rbl_menu_stk.png");
      this.items[index].countLabel.a(org.cocos2d.j.g.l);
      this.items[index].label.d(100.0F, 50.0F);
      this.items[index].valueLabel.d(100.0F, 25.0F);
      this.items[index].iconLabel.d(170.0F, 60.0F);
      this.items[index].countLabel.d(370.0F, 75.0F);
      stockIcon.d(50.0F, 25.0F);
      this.items[index].sprite.a(container, 2);
      this.items[index].sprite.b(this.items[index].label);
      this.items[index].sprite.b(this.items[index].valueLabel);
      this.items[index].sprite.b(this.items[index].iconLabel);
      this.items[index].sprite.b(stockIcon);
      this.items[index].sprite.b(this.items[index].countLabel);
      if(!GameData.isEquipped(itemId)) {
         this.items[index].countLabel.e(false);
      }
   }

   // A tap counts only within a second of touch-down and when both the down and up points hit the area.
   private boolean isTapInArea(org.cocos2d.j.c_2 point, int x, int y, int width, int height) {
      // Returns false when the press lasted over 1000 ms. Otherwise it tests both the release
      // point and the stored touch-down point with HitTest.contains at the caller's y, so
      // touchPoint must still be set, as it is while onTouchUp runs.
      return System.currentTimeMillis() - this.touchTime.longValue() > 1000L ? false
            : HitTest.contains((short)(int)point.a, (short)(int)point.b, 10, 10, 185, y, 240, 90)
            && HitTest.contains((short)(int)this.touchPoint.a, (short)(int)this.touchPoint.b, 10, 10, 185, y, 240, 90);
   }

   /**
    * Moves the focus by steps rows, positive toward higher indexes. It does nothing when the
    * target row would fall outside 0 to itemCount-1.
    */
   private void scrollByItems(int steps) {
      int startOffset = (int)this.scroller.offset;
      short startIndex = this.selectedIndex;
      int direction;
      if(steps <= 0) {
         direction = -1;
      } else {
         direction = 1;
      }

      if(this.selectedIndex + steps >= 0 && this.selectedIndex + steps < this.itemCount) {
         // This nudges the scroller one pixel at a time until the rounded row index reaches the
         // target. For example, from offset 0 with steps 1 it stops at 53, the first offset that
         // rounds to row 1. It relies on setOffset changing offset at once; otherwise the loop
         // never ends.
         while(this.selectedIndex != startIndex + steps) {
            this.scroller.setOffset(this.scroller.offset + direction);
            this.selectedIndex = this.calcSelectedIndex();
         }

         // Animates from the starting offset, so the jump made by setOffset is not seen. The
         // animation ends 50 pixels past the first offset of the target row, taking 0.2 s per row.
         // For example, from row 1 at 105 with steps -1, the loop stops at 52 and the motion goes
         // to 2.
         this.scroller.moveTo(startOffset, direction * 50 + this.scroller.offset, Settings.toFrames(0.2 * Math.abs(steps)));
         this.needsRefresh = true;
      }
   }

   /**
    * Updates the button images and visibility for the category and the current mode, then stores
    * the category. For category 0 the whole body is skipped, so this.category keeps its previous
    * value. The list is not rebuilt here; callers follow with resetList or rebuildItemList.
    */
   private void setCategory(short category) {
      if(category != 0) {
         boolean[] flags = getCategoryFlags(category);
         if(flags[1]) {
            this.layout.setImage("weapon", "ui/btn_kind_swd_h.png");
         }

         if(!flags[1]) {
            this.layout.setImage("weapon", "ui/btn_kind_swd.png");
         }

         if(flags[2]) {
            this.layout.setImage("bguard", "ui/btn_kind_arm_h.png");
         }

         if(!flags[2]) {
            this.layout.setImage("bguard", "ui/btn_kind_arm.png");
         }

         if(flags[3]) {
            this.layout.setImage("bshield", "ui/btn_kind_sld_h.png");
         }

         if(!flags[3]) {
            this.layout.setImage("bshield", "ui/btn_kind_sld.png");
         }

         if(flags[4]) {
            this.layout.setImage("baccessory", "ui/btn_kind_acs_h.png");
         }

         if(!flags[4]) {
            this.layout.setImage("baccessory", "ui/btn_kind_acs.png");
         }

         if(flags[5]) {
            this.layout.setImage("bmaterial", "ui/btn_kind_mate_h.png");
         }

         if(!flags[5]) {
            this.layout.setImage("bmaterial", "ui/btn_kind_mate.png");
         }

         ToggleImageItem buyButton = (ToggleImageItem)this.layout.find("buy").node;
         ToggleImageItem sellButton = (ToggleImageItem)this.layout.find("sell").node;
         ToggleImageItem createButton = (ToggleImageItem)this.layout.find("create").node;
         // Every mode button first gets its plain image, then the current mode's button gets the
         // highlighted one, so exactly one is highlighted for modes 0 to 2.
         buyButton.setNormalImage(ImageLoader.load("ui/btn_shop_create.png"));
         sellButton.setNormalImage(ImageLoader.load("ui/btn_shop_sell.png"));
         createButton.setNormalImage(ImageLoader.load("ui/btn_special.png"));
         if(this.mode == 0) {
            buyButton.setNormalImage(ImageLoader.load("ui/btn_shop_create_h.png"));
         }

         if(this.mode == 1) {
            sellButton.setNormalImage(ImageLoader.load("ui/btn_shop_sell_h.png"));
         }

         if(this.mode == 2) {
            createButton.setNormalImage(ImageLoader.load("ui/btn_special_h.png"));
         }

         // Mode 2 hides the category buttons and shows the reward, purchase and pext nodes; the
         // other modes do the reverse.
         if(this.mode == 2) {
            this.layout.find("gto1tpln").node.e(false);
            this.layout.find("loio5hxy").node.e(true);
            this.layout.find("all").node.e(false);
            this.layout.find("weapon").node.e(false);
            this.layout.find("bguard").node.e(false);
            this.layout.find("bshield").node.e(false);
            this.layout.find("baccessory").node.e(false);
            this.layout.find("bmaterial").node.e(false);
            this.layout.find("cdy1jqo2").node.e(true);
            this.layout.find("gurkeout").node.e(true);
            this.layout.find("rghpngtd").node.e(true);
            this.layout.find("2xe5pjxo").node.e(true);
            this.layout.find("l011hym2").node.e(false);
            this.layout.find("reward").node.e(true);
            this.layout.find("purchase").node.e(true);
            this.layout.find("pext").node.e(true);
         } else {
            this.layout.find("gto1tpln").node.e(true);
            this.layout.find("loio5hxy").node.e(false);
            this.layout.find("all").node.e(true);
            this.layout.find("weapon").node.e(true);
            this.layout.find("bguard").node.e(true);
            this.layout.find("bshield").node.e(true);
            this.layout.find("baccessory").node.e(true);
            this.layout.find("bmaterial").node.e(true);
            this.layout.find("cdy1jqo2").node.e(true);
            this.layout.find("gurkeout").node.e(true);
            this.layout.find("rghpngtd").node.e(true);
            this.layout.find("2xe5pjxo").node.e(true);
            this.layout.find("l011hym2").node.e(true);
            this.layout.find("reward").node.e(false);
            this.layout.find("purchase").node.e(false);
            this.layout.find("pext").node.e(false);
         }

         // The all button ends up hidden in every mode, whatever the branch above set.
         this.layout.find("all").node.e(false);
         this.layoutItems();
         this.category = category;
      }
   }

   private String getCurrencyName() {
      return this.mode == 2 ? "BP" : "MONEY";
   }

   /**
    * Returns six flags, with index 1 to 5 selecting weapons and kinds 5, 6, 7 and 1 in
    * rebuildItemList. Category 0 sets all five, 1 to 5 set one each, and any other value sets
    * none, which gives an empty list.
    */
   private static boolean[] getCategoryFlags(short category) {
      boolean[] flags = new boolean[6];
      flags[1] = false;
      flags[2] = false;
      flags[3] = false;
      flags[4] = false;
      flags[5] = false;
      if (category == 0) {
         flags[1] = true;
         flags[2] = true;
         flags[3] = true;
         flags[4] = true;
         flags[5] = true;
      }
      if (category == 1) {
         flags[1] = true;
      }
      if (category == 2) {
         flags[2] = true;
      }
      if (category == 3) {
         flags[3] = true;
      }
      if (category == 4) {
         flags[4] = true;
      }
      if (category == 5) {
         flags[5] = true;
      }
      return flags;
   }

   /**
    * Builds the row list from the catalogue for the current mode and category. Rows are stored in
    * catalogue order, and each gets a background sprite added at z -2, below the dialog.
    */
   private void rebuildItemList() {
      boolean[] flags = getCategoryFlags(this.category);
      this.items = new ItemViewHolder[this.itemData.itemCount()];
      short count = 0;

      // Starts at catalogue position 1, so the entry at position 0 is never listed.
      for(short i = 1; i < this.itemData.itemCount(); i++) {
         short itemId = (short)this.itemData.itemIdAt(i);
         boolean visible = flags[1] && this.itemData.isWeapon(itemId);
         if(flags[2] && this.itemData.itemKind(itemId) == 5) {
            visible = true;
         }

         if(flags[3] && this.itemData.itemKind(itemId) == 6) {
            visible = true;
         }

         if(flags[4] && this.itemData.itemKind(itemId) == 7) {
            visible = true;
         }

         if(flags[5] && this.itemData.itemKind(itemId) == 1) {
            visible = true;
         }

         // In mode 1, only items in stock are listed.
         if(this.mode == 1 && GameData.itemStock[itemId].count <= 0) {
            visible = false;
         }

         if(this.mode == 2) {
            // Mode 2 replaces the category result entirely, so every item with a bpCost above zero
            // is listed whatever the category.
            visible = this.itemData.bpCost(itemId) > 0;
         }

         // In mode 0 an item without a positive buyPrice is dropped even when its kind matches,
         // for example a weapon priced 0.
         if(this.mode == 0 && this.itemData.buyPrice(itemId) <= 0) {
            visible = false;
         }

         // In modes 0 and 2 an item tied to a stage is hidden when GameData.values at that stage
         // plus 200 equals 4. For example, stage 3 reads values[203].
         if((this.mode == 0 || this.mode == 2) && this.itemData.getStage(itemId) != -1 && GameData.values[this.itemData.getStage(itemId) + 200] == 4) {
            visible = false;
         }

         if(visible) {
            ItemViewHolder holder = new ItemViewHolder(this);
            holder.index = itemId;
            holder.sprite = ImageLoader.load("ui/bg_itemparam.png");
            this.addChild(holder.sprite, -2);
            this.items[count] = holder;
            // The test is on the catalogue position i, not the row count, so only rows taken from
            // positions 1 to 4 get widgets now; layoutItems builds the others as they come near
            // the focus.
            if(i < 5) {
               this.createItemWidgets(count);
            }

            count++;
         }
      }

      this.itemCount = count;
      this.needsRefresh = true;
   }

   @Override
   public final void update() {
      // Runs once per frame; all list movement and info refresh go through layoutItems.
      this.layoutItems();
   }

   @Override
   public final void onCommand(Object sender, String command) {
      try {
         super.onCommand(sender, command);
         if(!this.isBusy()) {
            // The label lets a failed re-check leave the dialog_yes branch early, skipping the
            // save and the end message but still reaching the checks below.
            handled: {
               // dialog_yes acts on dialogType: nobp opens ResultScene2, isEquip equips, isChar
               // moves to SceneNavigationHolder, and any other value performs the trade for the
               // current mode.
               if(command.equals("dialog_yes")) {
                  SoundEffects.play(7);
                  if(this.dialog.dialogType.equals("nobp")) {
                     this.changeScene(new ResultScene2(), false);
                  } else if(this.dialog.dialogType.equals("isEquip")) {
                     SoundEffects.play(6);
                     DebugLog.flush();
                     DebugLog.flush();
                     // Equips into the slot chosen through the dialog_no path, then refreshes the
                     // preview and every built row's "E" marker.
                     this.itemData.equip(this.selectedItemId, this.equipSlot);
                     this.updateInfo();
                     this.dialog.reset();
                     this.dialog.setMode(0);
                     this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_equip), this.itemData.itemName(this.selectedItemId)));

                     for(short i = 0; i < this.itemCount; i++) {
                        if(this.items[i].countLabel != null) {
                           this.items[i].countLabel.e(GameData.isEquipped(this.items[i].index));
                        }
                     }
                  } else if(!this.dialog.dialogType.equals("isChar")) {
                     if(this.mode == 0) {
                        // Prices are checked again at confirmation, since the balance may have
                        // changed since the dialog opened.
                        if(GameData.values[15] < this.itemData.buyPrice(this.selectedItemId)) {
                           break handled;
                        }

                        SoundEffects.play(5);
                        if(this.itemData.isCraftable(this.selectedItemId)) {
                           if(!this.itemData.hasMaterials(this.selectedItemId)) {
                              this.dialog.close();
                              break handled;
                           }

                           this.itemData.consumeMaterials(this.selectedItemId);
                        }

                        // For example, buyPrice 300 with a balance of 1000 leaves 700, and the
                        // stock count rises by one.
                        GameData.values[15] -= this.itemData.buyPrice(this.selectedItemId);
                        ++GameData.itemStock[this.selectedItemId].count;
                        SoundEffects.playRange(41, 42);
                        Logger.log("%s/%s/%s/", "SceneShop", "creator", this.itemData.itemName(this.selectedItemId));
                     }

                     if(this.mode == 1) {
                        SoundEffects.play(1);
                        short sellCount;
                        // The dialog counter is used only when more than one is held. It is then
                        // capped at the stock, so stock 3 with counter 5 sells 3.
                        if(GameData.itemStock[this.selectedItemId].count > 1) {
                           sellCount = (short)this.dialog.count;
                        } else {
                           sellCount = 1;
                        }

                        if(sellCount > GameData.itemStock[this.selectedItemId].count) {
                           sellCount = (short)GameData.itemStock[this.selectedItemId].count;
                        }

                        // Credits sellPrice times the count. For example, price 50 for 3 items
                        // adds 150.
                        GameData.values[15] += this.itemData.sellPrice(this.selectedItemId) * sellCount;
                        GameData.itemStock[this.selectedItemId].count -= sellCount;
                        SoundEffects.playVoice(45);
                        // When the stock reaches zero, the row's sprite is removed and the row is
                        // dropped from the list.
                        if(GameData.itemStock[this.selectedItemId].count <= 0) {
                           for(short i = 0; i < this.itemCount; i++) {
                              if(this.items[i].index == this.selectedItemId) {
                                 this.removeChild(this.items[i].sprite, false);
                                 this.items[i] = null;
                              }
                           }

                           // Close the gap left by the removed row.
                           for(short i = 0; i < this.itemCount; i++) {
                              if(this.items[i] == null) {
                                 this.items[i] = this.items[i + 1];
                                 this.items[i + 1] = null;
                              }
                           }

                           // Assumes exactly one row matched the sold item id.
                           this.itemCount--;
                           this.needsRefresh = true;
                        }
                     }

                     if(this.mode == 2) {
                        SoundEffects.play(3);
                        GameData.values[3] -= this.itemData.bpCost(this.selectedItemId);
                        KeyValueLog.log("this.it.getKind(this.SelectitemId)", this.itemData.itemKind(this.selectedItemId) + "");
                        // Kind 10 items are packs that add fixed stock to other item ids; any
                        // other kind adds one of itself.
                        if(this.itemData.itemKind(this.selectedItemId) == 10) {
                           short packId = this.selectedItemId;
                           if(packId == 491) {
                              GameData.itemStock[500].count++;
                              GameData.itemStock[501].count++;
                              GameData.itemStock[502].count++;
                              GameData.itemStock[503].count++;
                              GameData.itemStock[504].count++;
                           }

                           if(packId == 490) {
                              GameData.itemStock[500].count++;
                              GameData.itemStock[504].count++;
                              GameData.itemStock[600].count++;
                              GameData.itemStock[490].count++;
                           }

                           if(packId == 492) {
                              GameData.itemStock[504].count += 5;
                           }

                           // Item 510 sets both unlock entries and puts exactly one of 505 and 506
                           // in stock instead of adding to them.
                           if(packId == 510) {
                              GameData.values[61] = 1;
                              GameData.values[62] = 1;
                              GameData.itemStock[505].count = 1;
                              GameData.itemStock[506].count = 1;
                           }
                        } else {
                           ++GameData.itemStock[this.selectedItemId].count;
                        }

                        // Owning 505 or 506 sets values[61] or values[62], which later refuses
                        // rebuying them in onItemSelected and restores their stock in onEnter.
                        if(this.selectedItemId == 505) {
                           GameData.values[61] = 1;
                        }

                        if(this.selectedItemId == 506) {
                           GameData.values[62] = 1;
                        }

                        Logger.log("%s/%s/%s/", "SceneShop", "bpuse", this.itemData.itemName(this.selectedItemId));
                     }

                     // Rows without built widgets are skipped; they show the new count when
                     // createItemWidgets runs for them.
                     for(short i = 0; i < this.itemCount; i++) {
                        if(this.items[i].valueLabel != null) {
                           this.items[i].valueLabel.a(GameData.itemStock[this.items[i].index].count + "");
                        }
                     }

                     // A failed save is ignored, so the dialog flow continues either way.
                     try {
                        GameData.save();
                     } catch (Exception e) {
                     }

                     this.updateInfo();
                     this.dialog.setMode(0);
                     boolean equippable = false;
                     // Items of kinds 2 to 7 can be equipped right after a mode 0 or mode 2
                     // purchase.
                     if(this.itemData.itemKind(this.selectedItemId) == 2) {
                        equippable = true;
                     }

                     if(this.itemData.itemKind(this.selectedItemId) == 4) {
                        equippable = true;
                     }

                     if(this.itemData.itemKind(this.selectedItemId) == 3) {
                        equippable = true;
                     }

                     if(this.itemData.itemKind(this.selectedItemId) == 6) {
                        equippable = true;
                     }

                     if(this.itemData.itemKind(this.selectedItemId) == 5) {
                        equippable = true;
                     }

                     if(this.itemData.itemKind(this.selectedItemId) == 7) {
                        equippable = true;
                     }

                     if(this.mode == 1) {
                        this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_sellend), this.itemData.itemName(this.selectedItemId)));
                     } else if(equippable && (this.mode == 0 || this.mode == 2)) {
                        this.equipSlot = 0;
                        this.dialog.setMode(1);
                        this.dialog.dialogType = "isEquip";
                        this.dialog.count = this.selectedItemId;
                        if(this.itemData.isCraftable(this.selectedItemId)) {
                           if(this.itemData.itemKind(this.selectedItemId) == 7 && GameData.values[65] == 1) {
                              this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_buyendequip2as1), this.itemData.itemName(this.selectedItemId)));
                           } else {
                              this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_buyend2equip), this.itemData.itemName(this.selectedItemId)));
                           }
                        } else {
                           this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_buyendequip), this.itemData.itemName(this.selectedItemId)));
                        }
                     } else if(this.selectedItemId != 505 && this.selectedItemId != 506) {
                        this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_buyend), this.itemData.itemName(this.selectedItemId)));
                     } else {
                        this.dialog.setMode(1);
                        this.dialog.dialogType = "isChar";
                        this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_buyendchar), this.itemData.itemName(this.selectedItemId)));
                     }

                     this.dialog.reset();
                  } else {
                     this.changeScene(new SceneNavigationHolder());
                  }
               }
            }

            if(command.equals("dialog_no")) {
               SoundEffects.play(7);
               SoundEffects.play(8);
               // Declining slot 0 for a kind 7 item while values[65] is 1 offers slot 1 instead of
               // closing. Declining again closes.
               if(this.dialog.dialogType.equals("isEquip") && this.itemData.itemKind(this.selectedItemId) == 7 && GameData.values[65] == 1 && this.equipSlot == 0) {
                  DebugLog.flush();
                  this.equipSlot = 1;
                  this.dialog.setMode(1);
                  this.dialog.dialogType = "isEquip";
                  this.dialog.count = this.selectedItemId;
                  this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_buyendequip2as2), this.itemData.itemName(this.selectedItemId)));
                  this.dialog.reset();
               } else {
                  // Closing clears selectedItemId, which lets onTouchMove scroll the list again.
                  this.equipSlot = 0;
                  this.dialog.close();
                  this.selectedItemId = -1;
               }
            }

            if(command.equals("dialog_ok")) {
               SoundEffects.play(7);
               this.dialog.close();
               this.selectedItemId = -1;
            }

            if(command.equals("dialog_up")) {
               SoundEffects.play(7);
               // While dialog.layer.y() is false this button opens the purchase scene. Otherwise
               // it raises the sale counter up to the stock. For example, with stock 5 the counter
               // goes from 4 to 5 and then stops.
               if(!this.dialog.layer.y()) {
                  this.openPurchaseScene();
               } else {
                  int current = (short)this.dialog.count;
                  if(GameData.itemStock[this.selectedItemId].count > current) {
                     this.dialog.count = current + 1;
                     this.dialog.countLabel.a((current + 1) + "");
                     // The message shows the total for the counter. For example, 3 items at
                     // sellPrice 40 show 120.
                     this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_dlgselll), this.itemData.itemName(this.selectedItemId), (current + 1) * this.itemData.sellPrice(this.selectedItemId)));
                  }
               }
            }

            if(command.equals("dialog_down")) {
               SoundEffects.play(7);
               int current = (short)this.dialog.count;
               // The counter never goes below 1.
               if(1 < current) {
                  this.dialog.count = current - 1;
                  this.dialog.countLabel.a((current - 1) + "");
                  this.dialog.messageLabel.a(String.format(Strings.get(R.string.s_dlgselll), this.itemData.itemName(this.selectedItemId), (current - 1) * this.itemData.sellPrice(this.selectedItemId)));
               }
            }

            // Screen buttons work only while no dialog is shown, so taps behind a dialog are
            // ignored.
            if(this.dialog == null || !this.dialog.layer.y()) {
               if(command.equals("back")) {
                  SoundEffects.play(8);

                  try {
                     // Leaving the shop saves first; as elsewhere, a failed save is ignored.
                     GameData.save();
                  } catch (Exception e) {
                  }

                  this.changeScene(new StageSelectScene());
               }

               if(command.equals("buy")) {
                  SoundEffects.play(7);
                  // A mode change sets the mode before setCategory, so the highlighted mode button
                  // matches. It returns to category 1 and rebuilds with resetList, and choosing
                  // the current mode does nothing.
                  if(this.mode != 0) {
                     this.mode = 0;
                     this.setCategory((short)1);
                     this.resetList();
                  }
               }

               if(command.equals("sell")) {
                  SoundEffects.play(7);
                  if(this.mode != 1) {
                     this.mode = 1;
                     this.setCategory((short)1);
                     this.resetList();
                  }
               }

               if(command.equals("create")) {
                  SoundEffects.play(7);
                  if(this.mode != 2) {
                     this.mode = 2;
                     this.setCategory((short)1);
                     this.resetList();
                  }
               }

               if(command.equals("all")) {
                  SoundEffects.play(7);
                  // Passes category 0 to setCategory and then rebuilds with resetList.
                  if(this.category != 0) {
                     this.setCategory((short)0);
                     this.resetList();
                  }
               }

               if(command.equals("weapon")) {
                  SoundEffects.play(7);
                  if(this.category != 1) {
                     this.setCategory((short)1);
                     this.resetList();
                  }
               }

               if(command.equals("bguard")) {
                  SoundEffects.play(7);
                  if(this.category != 2) {
                     this.setCategory((short)2);
                     this.resetList();
                  }
               }

               if(command.equals("bshield")) {
                  SoundEffects.play(7);
                  if(this.category != 3) {
                     this.setCategory((short)3);
                     this.resetList();
                  }
               }

               if(command.equals("baccessory")) {
                  SoundEffects.play(7);
                  if(this.category != 4) {
                     this.setCategory((short)4);
                     this.resetList();
                  }
               }

               if(command.equals("bmaterial")) {
                  SoundEffects.play(7);
                  if(this.category != 5) {
                     this.setCategory((short)5);
                     this.resetList();
                  }
               }

               if(command.equals("select")) {
                  SoundEffects.play(7);
                  this.onItemSelected();
               }

               if(command.equals("reward")) {
                  SoundEffects.play(7);
                  this.changeScene(new RewardScene());
               }

               if(command.equals("purchase")) {
                  SoundEffects.play(7);
                  this.openPurchaseScene();
               }

               // Runs only when no dialog is shown, after any command handled here.
               System.gc();
            }
         }
      } catch (Exception e) {
      }
   }

   @Override
   public final boolean onTouchDown(MotionEvent event) {
      // Records where and when the touch began and, while dialog.layer.y() is false, chooses
      // between dragging the scroll bar and dragging the list. Points go through the owner's
      // toLocalX and toLocalY so all the hit rectangles share one space.
      super.onTouchDown(event);
      org.cocos2d.j.c_2 point = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
      point.a = (float)this.owner.toLocalX(point.a);
      point.b = (float)this.owner.toLocalY(point.b);
      this.touchPoint = point;
      this.touchTime = Long.valueOf(System.currentTimeMillis());
      if(this.dialog != null && !this.dialog.layer.y()) {
         // A touch inside this area drags the scroll bar; anywhere else drags the list.
         if(HitTest.contains((short)(int)point.a, (short)(int)point.b, 30, 200, 430, 260, 480, 590)) {
            this.touchMode = 1;
            this.touchDragStart = (short)(int)(point.b - this.scrollOffset);
         } else {
            this.touchMode = 0;
            // For example, touching at y 300 with offset 210 stores 90, so moving to y 350 aims
            // the list at offset 260.
            this.touchStartY = (short)(int)(point.b - this.scroller.offset);
         }

         // Makes the next frame re-run updateInfo, which now hides the description and material
         // lines because touchPoint is set.
         this.needsRefresh = true;
      }

      return true;
   }

   @Override
   public final void onEnter() {
      Logger.log("%s", "SceneShop");
      SoundEffects.playRange(39, 40);
      this.setState(-3);
      this.addChild(ImageLoader.load("ui/_bg_shop_mask.png"), -1);
      this.layout.load(this, "ショップ.csv", "ui");
      this.dialog = new DialogBox(this);
      this.addChild(this.dialog.layer, 2);
      this.dialog.setMode(4);
      DialogBox dialog = this.dialog;
      // The count buttons and labels are created once and reused afterwards.
      if(dialog.countControlsCreated) {
         dialog.countUpButton.e(true);
         dialog.countDownButton.e(true);
         dialog.countLabel.e(true);
         dialog.sellLabel.e(true);
      } else {
         dialog.countLabel = org.cocos2d.f.c_2.a("99個", "", 24.0F);
         dialog.sellLabel = org.cocos2d.f.c_2.a("売却", "", 24.0F);
         dialog.countUpButton = org.cocos2d.e.d.a(ImageLoader.load("ui/btn_countup.png"), ImageLoader.load("ui/btn_countup_h.png"), dialog.target, "dialog_up");
         dialog.countDownButton = org.cocos2d.e.d.a(ImageLoader.load("ui/btn_countdown.png"), ImageLoader.load("ui/btn_countdown_h.png"), dialog.target, "dialog_down");
         dialog.panel.b(dialog.countUpButton);
         dialog.panel.b(dialog.countDownButton);
         dialog.panel.b(dialog.countLabel);
         dialog.panel.b(dialog.sellLabel);
         dialog.countUpButton.c(-150.0F, 10.0F);
         dialog.countDownButton.c(0.0F, 10.0F);
         dialog.countLabel.c(-75.0F, 10.0F);
         dialog.sellLabel.c(75.0F, 10.0F);
      }

      // Marks the counter controls as built, so a later onEnter with this dialog only shows them
      // again.
      dialog.countControlsCreated = true;
      // Captured before any scrolling, so resetList and onTouchMove offset the scroll bar from its
      // layout position.
      this.listOrigin = this.layout.find("v44y3ryb").node.u();
      this.messageLabel = org.cocos2d.f.c_2.a("　", org.cocos2d.j.e.a(), org.cocos2d.f.e.LEFT, "", 20.0F);
      this.layout.attach("a0eef5vl", this.messageLabel);
      this.messageLabel.c(90.0F, 0.0F);
      this.expLabel = org.cocos2d.f.c_2.a("ExpLabel", org.cocos2d.j.e.a(338.0F, 112.0F), org.cocos2d.f.e.LEFT, "", 17.0F);
      this.layout.attach("rt2jwpe3", this.expLabel);
      this.expLabel.c(-5.0F, 30.0F);
      this.itemInfoLabels = new org.cocos2d.f.c_2[5];

      for(short i = 0; i < 5; i++) {
         this.itemInfoLabels[i] = org.cocos2d.f.c_2.a("", org.cocos2d.j.e.a(130.0F, 150.0F), org.cocos2d.f.e.LEFT, "", 16.0F);
         this.layout.attach("2hmx4afi", this.itemInfoLabels[i]);
         // The five material lines are spaced 42 pixels apart, at y 20, -22, -64, -106 and -148.
         this.itemInfoLabels[i].c(0.0F, -i * 42 + 20);
      }

      this.statLeftTop = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
      this.layout.attach("ayumfvnz", this.statLeftTop);
      this.statLeftTop.c(-60.0F, 12.0F);
      this.statRightTop = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
      this.layout.attach("ayumfvnz", this.statRightTop);
      this.statRightTop.c(10.0F, 12.0F);
      this.statLeftBottom = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
      this.layout.attach("ayumfvnz", this.statLeftBottom);
      this.statLeftBottom.c(-60.0F, -79.0F);
      this.statRightBottom = org.cocos2d.f.f.a("", "time_images.png", 16, 24, '.');
      this.layout.attach("ayumfvnz", this.statRightBottom);
      this.statRightBottom.c(10.0F, -79.0F);
      this.pextLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.s_pext), org.cocos2d.j.e.a(380.0F, 78.0F), org.cocos2d.f.e.LEFT, "", 18.0F);
      this.layout.attach("pext", this.pextLabel);
      this.pextLabel.c(20.0F, 5.0F);
      this.purchaseLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.s_bp), org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "", 20.0F);
      this.layout.attach("purchase", this.purchaseLabel);
      this.purchaseLabel.c(0.0F, 50.0F);
      this.rewardLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.s_re), org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "", 20.0F);
      this.layout.attach("reward", this.rewardLabel);
      this.rewardLabel.c(0.0F, 50.0F);
      this.setCategory(this.category);
      this.rebuildItemList();
      this.layout.find("all").node.e(false);
      this.needsRefresh = true;
      // Owning flags for 505 and 506 restore their stock to exactly 1 each time the shop opens.
      if(GameData.values[61] > 0) {
         GameData.itemStock[505].count = 1;
      }

      if(GameData.values[62] > 0) {
         GameData.itemStock[506].count = 1;
      }
   }

   @Override
   public final boolean onTouchCancel(MotionEvent event) {
      super.onTouchCancel(event);
      org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
      this.touchPoint = null;
      return true;
   }

   @Override
   public final boolean onTouchUp(MotionEvent event) {
      super.onTouchUp(event);
      org.cocos2d.j.c_2 point = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
      point.a = (float)this.owner.toLocalX(point.a);
      point.b = (float)this.owner.toLocalY(point.b);
      if(this.dialog != null && !this.dialog.layer.y()) {
         // How far the offset is past its row's snap boundary. For example, offset 110 gives 162 %
         // 105 = 57, so the focused row's area starts at y 400 - 57 = 343.
         int gap = (int)((this.scroller.offset + 52.0F) % 105.0F);
         // The focused row's area opens its dialog. Areas 105 and 210 pixels lower scroll forward
         // one or two rows, and areas 105 and 210 higher scroll back.
         if(this.isTapInArea(point, 185, 400 - gap, 240, 90)) {
            this.onItemSelected();
         } else if(this.isTapInArea(point, 185, 295 - gap, 240, 90)) {
            this.scrollByItems(1);
         } else if(this.isTapInArea(point, 185, 190 - gap, 240, 90)) {
            this.scrollByItems(2);
         } else if(this.isTapInArea(point, 185, 505 - gap, 240, 90)) {
            this.scrollByItems(-1);
         } else if(this.isTapInArea(point, 185, 610 - gap, 240, 90)) {
            this.scrollByItems(-2);
         } else {
            // Snap to the nearest row.
            short snapped = (short)(((short)(int)this.scroller.offset + 52) / 105 * 105);
            if(snapped < 0) {
               snapped = 0;
            }

            // Clamps the snap to the last row. For example, offset 180 snaps to 210, and with only
            // two rows the limit is 105.
            short target = snapped > this.itemCount * 105 - 105 ? (short)(this.itemCount * 105 - 105) : snapped;
            this.scroller.moveTo(this.scroller.offset, target, Settings.toFrames(0.1));
            this.needsRefresh = true;
         }
      }

      // The touch ends here, so the next updateInfo shows the description and material lines
      // again.
      this.touchPoint = null;
      return true;
   }

   @Override
   public final boolean onTouchMove(MotionEvent event) {
      short clamped = -52;
      super.onTouchMove(event);
      org.cocos2d.j.c_2 point = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
      point.a = (float)this.owner.toLocalX(point.a);
      point.b = (float)this.owner.toLocalY(point.b);
      if(this.selectedItemId == -1) {
         // In list mode the target follows the finger. In scroll-bar mode it is the bar
         // displacement times getScrollFactor instead.
         short target = (short)(int)(point.b - this.touchStartY);
         if(this.touchMode == 1) {
            this.scrollOffset = (short)(int)(point.b - this.touchDragStart);
            target = (short)(int)(this.scrollOffset * this.getScrollFactor());
         }

         // A target below -52 keeps the initial -52, the lowest offset still counted as row 0 by
         // calcSelectedIndex.
         if(target >= -52) {
            clamped = target;
         }

         // For example, with 4 rows a target of 500 is capped at 420.
         if(clamped > this.itemCount * 105 + 0) {
            clamped = (short)(this.itemCount * 105 + 0);
         }

         this.scroller.moveTo(this.scroller.offset, clamped, Settings.toFrames(0.1));
         // The bar position is computed from a floor of 0, so the bar never goes above its layout
         // position even while the list overshoots to -52.
         if(clamped < 0) {
            clamped = 0;
         }

         if(this.itemCount > 1) {
            // Recomputes the bar from the clamped offset so it stops at the list limits. With 10
            // rows, offset 105 gives about -33. With one row or none the bar is left alone.
            this.scrollOffset = (short)(int)(clamped / this.getScrollFactor());
            this.layout.find("v44y3ryb").node.d(this.listOrigin.a, this.listOrigin.b + this.scrollOffset);
         }

         this.needsRefresh = true;
      }

      DebugLog.flush();
      return true;
   }
}
