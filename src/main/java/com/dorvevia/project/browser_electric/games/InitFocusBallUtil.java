/*
 * Builds a row of page indicator dots, one ImageView per page, with the dot at selectionIndex
 * drawn white and the rest black. A null context yields null, a size of 0 or less yields an empty
 * layout, and an index outside 0 to size-1 leaves every dot black. For example, size 3 with
 * selectionIndex 1 gives black, white, black.
 */
package com.dorvevia.project.browser_electric.games;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

public class InitFocusBallUtil {
    public static LinearLayout initFocusBall(Context context, int size, int selectionIndex) {
        LinearLayout linearLayout = null;
        if (context == null) {
            // 返回一个null
        } else {
            // LinearLayout defaults to horizontal, so the dots sit side by side.
            linearLayout = new LinearLayout(context);
            for (int index = 0; index < size; index++) {
                ImageView iv = new ImageView(context);
                // Each dot's id is its page index, so a dot can be looked up by page.
                iv.setId(index);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                iv.setPadding(10, 15, 10, 5);
                // 设置当前页面的焦点
                if (index == selectionIndex) {
                    iv.setImageResource(ApplicationUtils.getResId("drawable", "browser_whitepoint_new",
                            context.getPackageName()));
                } else {
                    iv.setImageResource(ApplicationUtils.getResId("drawable", "browser_blackpoint_new",
                            context.getPackageName()));
                }
                linearLayout.addView(iv);
            }
        }
        return linearLayout;
    }
}
