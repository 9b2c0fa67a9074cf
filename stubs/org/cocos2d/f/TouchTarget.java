// Stand-in for the engine's touch delegate (obfuscated cocos2d API); nothing is drawn.
package org.cocos2d.f;

import android.view.MotionEvent;

public interface TouchTarget {
    boolean onTouchDown(MotionEvent e);
    boolean onTouchMove(MotionEvent e);
    boolean onTouchUp(MotionEvent e);
    boolean onTouchCancel(MotionEvent e);
}
