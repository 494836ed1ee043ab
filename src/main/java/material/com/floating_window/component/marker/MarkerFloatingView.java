/*
 * Shows supply markers in a SurfaceView that sits above its window with a translucent pixel
 * format. Raw entities are kept in data. Whenever the data or the scale changes, scaled copies are
 * rebuilt into renderData, passed to MarkerRenderer and drawn. Nothing appears until setScale has
 * given a nonzero X scale and the surface exists. setIsHWholeMap and setPathMap should come before
 * that rebuild, because the offsets and the images are read during rebuild and drawing.
 */
package material.com.floating_window.component.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garsario.data.entity.SupplyInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.overlay.FloatingWindowController;
import material.com.floating_window.overlay.FortniteCrossHair;
import material.com.floating_window.overlay.PubgMobileCrossHair;

public class MarkerFloatingView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MarkerFloatingView";
    List<SupplyInfoEntity> data;
    /**
     * Reused across rebuilds and shared by reference with the renderer, so clearing it here also
     * empties the renderer's list.
     */
    List<SupplyInfoEntity> renderData = new ArrayList<>();
    MarkerRenderer renderer;
    SurfaceHolder holder;

    private boolean drawn = false;
    /**
     * A zero X scale means no scale has been set yet; rebuildRenderData returns early in that
     * state.
     */
    float scaleX = 0;
    float scaleY = 0;

    /**
     * Read only inside rebuildRenderData, so changing it has no effect until the next rebuild.
     */
    private boolean hWholeMap;
    public MarkerFloatingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        renderer = new MarkerRenderer();
        holder = getHolder();
        holder.addCallback(this);
        // Puts the surface above the window it belongs to; the translucent format lets cleared
        // pixels show whatever is behind.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Draws whatever the renderer already holds once the surface exists; surfaceChanged is
        // empty, so a resize triggers no redraw.
        draw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "onSurfaceDestroyed");
    }

    public List<SupplyInfoEntity> getData() {
        return data;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Setting data triggers a rebuild and draw only when a scale is already set; otherwise the
     * list is only stored until setScale arrives.
     */
    public void setData(List<SupplyInfoEntity> entityList) {
        drawn = false;
        this.data = entityList;
        rebuildRenderData();
    }

    /**
     * Returns early when lockCanvas gives null, which it does while no surface is available. The
     * whole canvas is cleared first, so markers from the previous frame disappear.
     */
    public void draw() {
        if (data == null) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        drawn = true;
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        renderer.draw(getContext(), canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Each entity is copied through contentValues before scaling, so data keeps its unscaled
     * coordinates and repeated rescales do not compound.
     */
    private void rebuildRenderData() {
        if (data == null || scaleX == 0) {
            return;
        }
        renderData.clear();
        for (int i = 0; i < data.size(); i++) {
            SupplyInfoEntity supplyInfoEntity = SupplyInfoEntity.fromContentValues(data.get(i).contentValues());
            // Offsets apply only when hWholeMap is set and the current controller is a
            // FortniteCrossHair. Example: x=100, y=200, scale 1.5 and 2 gives x=(100+40)*1.5=210
            // and y=(200+60)*2=520; without the offset the result is x=150 and y=400.
            if (hWholeMap && FloatWindowProvider.getCurrent() instanceof FortniteCrossHair) {
                FloatingWindowController fwc = FloatWindowProvider.getCurrent();
                if (fwc != null) {
                    if (fwc instanceof FortniteCrossHair) {
                        supplyInfoEntity.x = (int) ((supplyInfoEntity.x + 40.0F) * scaleX);
                        supplyInfoEntity.y = (int) ((supplyInfoEntity.y + 60.0F) * scaleY);
                    } else if (fwc instanceof PubgMobileCrossHair) {
                        supplyInfoEntity.x = (int) ((supplyInfoEntity.x + 40.0F) * scaleX);
                        supplyInfoEntity.y = (int) ((supplyInfoEntity.y + 60.0F) * scaleY);
                    }
                }
            } else {
                supplyInfoEntity.x = (int) (supplyInfoEntity.x * scaleX);
                supplyInfoEntity.y = (int) (supplyInfoEntity.y * scaleY);
            }
            // Width and height are always scaled without an offset; the int cast truncates, so 7
            // at scale 1.5 gives 10.
            supplyInfoEntity.w = (int) (supplyInfoEntity.w * scaleX);
            supplyInfoEntity.h = (int) (supplyInfoEntity.h * scaleY);
            renderData.add(supplyInfoEntity);
        }
        renderer.setData(renderData);
        draw();
    }

    /**
     * An exactly equal float pair returns without rebuilding; any other change rescales all
     * markers and redraws.
     */
    public void setScale(float scaleX, float scaleY) {
        if (this.scaleX == scaleX && this.scaleY == scaleY) {
            return;
        }
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        rebuildRenderData();
    }

    /**
     * The renderer decodes every file at once; no redraw is triggered, so new images appear only
     * on the next draw.
     */
    public void setPathMap(Map<String, String> pathMap) {
        renderer.setPathMap(pathMap);
    }

    public void setIsHWholeMap(boolean isHWholeMap) {
        this.hWholeMap = isHWholeMap;
    }
}
