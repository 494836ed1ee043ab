/*
 * Draws supply markers onto a caller's canvas as bitmaps centered on each entity's x and y, sized
 * w by h. Images are found by the entity's img key in a cache that setPathMap fills from a map of
 * key to file path. Missing keys fall back to the launcher icon, and null or recycled cached
 * bitmaps are decoded again from their path. The caller locks, clears and posts the canvas; this
 * class only draws.
 */
package material.com.floating_window.component.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.garsario.data.entity.SupplyInfoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.floating_window.R;

public class MarkerRenderer {
    private static final String TAG = MarkerRenderer.class.getSimpleName();
    List<SupplyInfoEntity> data;
    Map<String, String> pathMap = new HashMap<>();
    /**
     * Keys match pathMap; a value may be null, because BitmapFactory.decodeFile returns null when
     * a file cannot be decoded.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<>();
    Paint paint = new Paint();

    public MarkerRenderer() {
    }

    public void draw(Context context, Canvas canvas) {
        if (data == null) {
            return;
        }
        // An empty list clears the canvas, so no marker is left; a null list draws nothing at all.
        if (data.size() == 0) {
            canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        for (SupplyInfoEntity supplyInfoEntity : data) {
            // Integer halving: x=150, y=200, w=30, h=41 gives Rect(135, 180, 165, 220), so an odd
            // size loses one pixel.
            Rect dst = new Rect(supplyInfoEntity.getX() - supplyInfoEntity.w/ 2, supplyInfoEntity.getY() - supplyInfoEntity.h / 2,
                    supplyInfoEntity.getX() + supplyInfoEntity.w / 2, supplyInfoEntity.getY() + supplyInfoEntity.h / 2);
            // Markers without a cached image fall back to the launcher icon
            if (bitmapCache == null || bitmapCache.size() == 0 || !bitmapCache.containsKey(supplyInfoEntity.img)) {
                // The launcher icon is decoded from resources for each such marker and is not
                // stored in the cache.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                canvas.drawBitmap(bitmap, null, dst, paint);
            } else {
                if (bitmapCache.containsKey(supplyInfoEntity.img)) {
                    Bitmap bitmap = bitmapCache.get(supplyInfoEntity.img);
                    // A null or recycled cached bitmap is decoded again from its path, and the
                    // cache entry is replaced.
                    if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = BitmapFactory.decodeFile(pathMap.get(supplyInfoEntity.img));
                        bitmapCache.put(supplyInfoEntity.img, bitmap);
                    }
                    // If drawing throws, the file is decoded once more, cached and drawn again; a
                    // second failure is only printed, so the remaining markers still draw.
                    try {
                        canvas.drawBitmap(bitmap, null, dst, paint);
                    } catch (Throwable err) {
                        Bitmap tmpBitmap1 = BitmapFactory.decodeFile(pathMap.get(supplyInfoEntity.img));
                        bitmapCache.put(supplyInfoEntity.img, tmpBitmap1);
                        try {
                            canvas.drawBitmap(tmpBitmap1, null, dst, paint);
                        } catch (Throwable err1) {
                            err1.printStackTrace();
                        }
                    }
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(pathMap.get(supplyInfoEntity.img));
                    bitmapCache.put(supplyInfoEntity.img, bitmap);
                    canvas.drawBitmap(bitmap, null, dst, paint);
                }
            }
        }
    }

    public void setData(List<SupplyInfoEntity> entityList) {
        this.data = entityList;
    }

    /**
     * pathMap must be non-null. The cache is emptied and then every path is decoded immediately,
     * so this call costs one file decode per entry.
     */
    public void setPathMap(Map<String, String> pathMap) {
        this.pathMap = pathMap;
        bitmapCache.clear();
        for (Map.Entry<String, String> entry : pathMap.entrySet()) {
            if (!bitmapCache.containsKey(entry.getKey().toString())) {
                Bitmap bitmap = BitmapFactory.decodeFile(entry.getValue().toString());
                bitmapCache.put(entry.getKey().toString(), bitmap);
            }
        }
    }
}
