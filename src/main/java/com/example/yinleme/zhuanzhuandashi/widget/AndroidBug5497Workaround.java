/*
 * Resizes an activity's content view to the visible window area, so a full-screen layout shrinks
 * to sit above the soft keyboard. Each instance registers a global layout listener on the content
 * frame's first child. The listener shrinks or restores that child's height whenever the visible
 * bottom edge moves.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，把内容区域缩到键盘上方，输入框不被挡住
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // No reference is kept, because the listener registered in the constructor holds the
        // instance.
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // requestLayout fires another global layout, and the stored height stops that pass from
        // repeating this work.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: with a root of 2000 px and a visible bottom at 1200 px, the difference of
            // 800 exceeds 500, so the content is set to 1200 px.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                //键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
