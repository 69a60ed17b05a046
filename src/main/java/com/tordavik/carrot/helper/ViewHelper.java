/*
 * Small View utilities: a fade-in that runs only on views not yet visible, a hit test of a touch's
 * screen coordinates against the view's on-screen bounds, and elevation read and write through Z,
 * which read 0 and write nothing below API 21.
 */
package com.tordavik.carrot.helper;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class ViewHelper {
  public static void fadeIn(View view, int duration) {
    // A view that is already visible is left alone, so repeated calls don't restart it from
    // transparent.
    if (view.getVisibility() != View.VISIBLE) {
      view.setVisibility(View.VISIBLE);
      view.setAlpha(0F);
      view.animate().alpha(1f).setDuration(duration);
    }
  }

  public static boolean isTouchInside(View view, MotionEvent event) {
    int[] viewLocation = new int[2];
    view.getLocationOnScreen(viewLocation);
    // Raw coordinates are screen-relative, like getLocationOnScreen, and edges count as inside,
    // e.g. a view at x 100 with width 50 accepts raw x from 100 to 150.
    return event.getRawX() >= viewLocation[0]
        && event.getRawX() <= viewLocation[0] + view.getWidth()
        && event.getRawY() >= viewLocation[1]
        && event.getRawY() <= viewLocation[1] + view.getHeight();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static float getElevation(View view) {
    if (PlatformVersionHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
      return view.getZ();
    }
    return 0;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static void setElevation(View view, float elevation) {
    if (PlatformVersionHelper.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
      view.setZ(elevation);
    }
  }
}
