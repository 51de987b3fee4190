/*
 * Resizes the first child of an activity's content frame so its height follows the visible display
 * frame when a soft keyboard shrinks the window. assistActivity builds an instance, and its
 * constructor registers a global layout listener. On each layout pass,
 * possiblyResizeChildOfContent compares the current visible height with the last one it saw. When
 * the two differ, it writes a new height into the child's FrameLayout params and requests a
 * layout.
 */
package com.brivania.service.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

  // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

  public static void assistActivity(Activity activity) {
    new AndroidBug5497Workaround(activity);
  }


  private View mChildOfContent;
  /**
   * Starts at 0, so the first layout pass with any visible height always sets a height.
   */
  private int usableHeightPrevious;
  private FrameLayout.LayoutParams frameLayoutParams;

  private AndroidBug5497Workaround(Activity activity) {
    FrameLayout content = activity.findViewById(android.R.id.content);
    mChildOfContent = content.getChildAt(0);
    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        possiblyResizeChildOfContent();
      }
    });
    // The cast assumes the child's parent lays it out with FrameLayout params, as
    // android.R.id.content does here.
    frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
  }

  private void possiblyResizeChildOfContent() {
    int usableHeightNow = computeUsableHeight();
    if (usableHeightNow != usableHeightPrevious) {
      int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
      int heightDifference = usableHeightSansKeyboard - usableHeightNow;
      // Covers more than a quarter of the root height means a keyboard. For root 2000 and visible
      // 1200, the difference is 800, over 500, so height becomes 1200. For visible 1900, the
      // difference is 100, so the else branch sets 1900.
      if (heightDifference > (usableHeightSansKeyboard / 4)) {
        // keyboard probably just became visible
        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
      } else {
        // keyboard probably just became hidden
        frameLayoutParams.height = computeUsableHeight();
      }
      mChildOfContent.requestLayout();
      usableHeightPrevious = usableHeightNow;
    }
  }

  private int computeUsableHeight() {
    Rect r = new Rect();
    mChildOfContent.getWindowVisibleDisplayFrame(r);
    // The height of the part of the window not covered by system UI or the keyboard.
    return r.bottom - r.top;
  }
}
