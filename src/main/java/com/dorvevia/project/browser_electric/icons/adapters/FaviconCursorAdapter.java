/*
 * Extends SimpleCursorAdapter so each bookmark row also shows a favicon read from the cursor's
 * favicon blob column, redrawn into a square of iconSize pixels, or a stock unknown-icon drawable
 * when the blob is null.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

public class FaviconCursorAdapter extends SimpleCursorAdapter {

    /**
     * Side length in pixels of the square bitmap each favicon is scaled into.
     */
    private int iconSize;
    private Context context;

    public FaviconCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
            int iconSize) {
        super(context, layout, c, from, to);
        this.iconSize = iconSize;
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	String packageName = context.getPackageName();
        // super.getView moves the cursor to this position, so the blob read below comes from the
        // row being shown; reading before this call could return another row's icon.
        View row = super.getView(position, convertView, parent);
        ImageView ico = (ImageView) row.findViewById(ApplicationUtils.getResId("id", "browser_BookmarkRow_Thumbnail",packageName));
        byte[] bytes = getCursor().getBlob(getCursor().getColumnIndex("favicon"));
        if (bytes != null) {
            Bitmap overlay = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapDrawable drawable = new BitmapDrawable(overlay);
            // Create a new bitmap with transparent pixel
            Bitmap bitmap = Bitmap.createBitmap(
            		iconSize, iconSize, Bitmap.Config.ARGB_4444);
            // The decoded icon is drawn with bounds covering the whole square, so any source size
            // is scaled to iconSize by iconSize; a 16-pixel favicon with iconSize 32 fills the
            // full 32x32 bitmap.
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, iconSize, iconSize);
            drawable.draw(canvas);      // draw the overlay bitmap into the canvas

            ico.setImageBitmap(bitmap);
        } else {
            ico.setImageResource(ApplicationUtils.getResId("drawable", "browser_fav_icn_unknown",packageName));
        }
        return row;
    }

}
