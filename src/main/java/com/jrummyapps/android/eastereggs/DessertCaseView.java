/*
 * Fills itself with a grid of square image tiles and, once started, swaps one random tile's
 * picture at a fixed interval. onSizeChanged rebuilds the whole grid on each size change, giving
 * each tile a random picture and storing its index in the tile's tag. The juggle runnable reads
 * that tag to choose a different picture, then reposts itself. start and stop switch the loop on
 * and off through the started flag.
 */
package com.jrummyapps.android.eastereggs;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jrummyapps.android.R;

import java.util.Random;

/**
 * A case of square tiles that fills the view. Once started, one tile gets another tile picture at
 * once and then every {@link #DELAY} ms, until stopped. The pictures are plain coloured placeholders.
 */
public class DessertCaseView extends FrameLayout {

  private static final int[] TILES = {
      R.drawable.dessert_tile_0, R.drawable.dessert_tile_1, R.drawable.dessert_tile_2,
      R.drawable.dessert_tile_3, R.drawable.dessert_tile_4, R.drawable.dessert_tile_5
  };
  private static final long DELAY = 2000;

  private final Random random = new Random();
  private final int tileSize;
  private boolean started;

  private final Runnable juggle = new Runnable() {
    @Override public void run() {
      int count = getChildCount();
      if (count > 0) {
        ImageView tile = (ImageView) getChildAt(random.nextInt(count));
        // Another picture than the tile shows now, so every step is a visible change.
        int index = ((Integer) tile.getTag() + 1 + random.nextInt(TILES.length - 1)) % TILES.length;
        setTile(tile, index);
      }
      // Reposts itself every time; only the removeCallbacks in stop ends the loop.
      postDelayed(this, DELAY);
    }
  };

  public DessertCaseView(Context context) {
    super(context);
    // 96 dp tiles converted to pixels, e.g. 264 px at density 2.75.
    tileSize = Math.round(96 * getResources().getDisplayMetrics().density);
    setBackgroundColor(Color.BLACK);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    removeAllViews();
    // Rounded up so the grid also covers partial edges. A width of 1080 with 264 px tiles gives
    // (1080 + 263) / 264 = 5 columns, 1320 px, with the last column cut off.
    int columns = (w + tileSize - 1) / tileSize;
    int rows = (h + tileSize - 1) / tileSize;
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        ImageView tile = new ImageView(getContext());
        setTile(tile, random.nextInt(TILES.length));
        tile.setX(column * tileSize);
        tile.setY(row * tileSize);
        addView(tile, new LayoutParams(tileSize, tileSize));
      }
    }
    // Added during the layout pass: measured now, so the layout that follows gives them their size.
    measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
  }

  private void setTile(ImageView tile, int index) {
    tile.setTag(index);
    tile.setImageResource(TILES[index]);
  }

  public void start() {
    if (!started) {
      // The flag keeps a second start from posting the runnable again, which would run two loops
      // at once.
      started = true;
      post(juggle);
    }
  }

  public void stop() {
    started = false;
    removeCallbacks(juggle);
  }
}
