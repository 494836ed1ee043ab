/*
 * Builds a floating overlay panel that lists supply groups in a RecyclerView and carries a toggle
 * that hides or shows everything. initViews must run first: it inflates the layout, creates the
 * adapter and builds the WindowManager parameters that getLayoutParams hands out. setData,
 * refreshList, showList and the hide-all state all use fields created there. A list tap reaches
 * the listener as an adapter position. The hide-all flag is stored in preferences under
 * "fw_hide_all", drives the button styling, blocks adapter selection and is reported to the
 * listener on each toggle.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsario.data.entity.SupplyGroupEntity;
import com.dornezo.permission.check.DisplayUtils;

import java.util.List;

import material.com.base.util.DensityUtil;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.R;
import material.com.floating_window.adapter.MakerChooseAdapter;
import material.com.floating_window.overlay.FloatingWindowController;
import material.com.floating_window.overlay.FortniteCrossHair;
import material.com.floating_window.overlay.PubgMobileCrossHair;

public class MakerSettingView extends FrameLayout {

    private static final String TAG = "MakerSettingView";

    /**
     * Window parameters for placing this view through WindowManager; they are built in initViews
     * and stay null until then.
     */
    WindowManager.LayoutParams windowParams;

    RecyclerView list;
    ImageView largerView;
    MakerChooseAdapter adapter;

    View listParentView;
    TextView hideAllView;

    MakerSettingListener listener;

    List<SupplyGroupEntity> data;

    /**
     * Guards initViews so a second call neither inflates the layout again nor adds a second child.
     */
    private boolean initialized = false;
    private boolean hideAll;

    public MakerSettingView(@NonNull Context context) {
        super(context);
    }

    public MakerSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MakerSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter, list, hide-all button and window params are all created here, so setData,
     * refreshList, showList and toggling would hit null fields if they ran before this call.
     */
    public void initViews() {
        if (initialized) {
            return;
        }
        initialized = true;
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_maker_setting, null);
        list = v.findViewById(R.id.recyclerView);
        largerView = v.findViewById(R.id.larger_view);
        listParentView = v.findViewById(R.id.list_parent_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MakerChooseAdapter(getContext());
        // Selection is forwarded only while a listener is set; taps made before setListener are
        // dropped.
        adapter.setSelectListener(new MakerChooseAdapter.MakerSelectListener() {
            @Override
            public void onPositionSelected(int position) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

        list.setAdapter(adapter);

        hideAllView = v.findViewById(R.id.hide_all_view);
        hideAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleHideAll();
            }
        });

        addView(v);

        windowParams = new WindowManager.LayoutParams();
        windowParams.packageName = getContext().getPackageName();
        // Size depends on the current controller type. With no controller, or another type, width
        // and height keep the MATCH_PARENT defaults of a new WindowManager.LayoutParams.
        FloatingWindowController controller = FloatWindowProvider.getCurrent();
        if (controller != null) {
            if (controller instanceof FortniteCrossHair) {
                windowParams.width = DensityUtil.dpToPx(getContext(), 136f);
                windowParams.height = DensityUtil.dpToPx(getContext(), 158f);
            } else if (controller instanceof PubgMobileCrossHair) {
                windowParams.width = DensityUtil.dpToPx(getContext(), 136f);
                // The height comes from the current data, so before any groups are set it is 178
                // dp.
                windowParams.height = DensityUtil.dpToPx(getContext(), getMakerHeight());
            }
        }
        // Keys are left to the app underneath, and touches outside this panel pass through to
        // other windows.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.type = DisplayUtils.getWindowType();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.START | Gravity.TOP;

        // Restores the saved hide-all state so the button and adapter match the user's last
        // choice.
        hideAll = PrefsHelper.getBoolean(getContext(), "fw_hide_all");
        updateHideAllButton();
    }

    public void setData(List<SupplyGroupEntity> data) {
        this.data = data;
        adapter.setGroups(data);
    }

    public List<SupplyGroupEntity> getData() {
        return this.data;
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips the flag, saves it, restyles the button and locks or unlocks selection, then tells the
     * listener last so the listener sees the new state.
     */
    private void toggleHideAll() {
        hideAll = !hideAll;
        PrefsHelper.putBoolean(getContext(), "fw_hide_all", hideAll);
        updateHideAllButton();
        if (listener != null) {
            listener.onHideAllChanged(hideAll);
        }
    }

    public void showList() {
        listParentView.setVisibility(View.VISIBLE);
        largerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Height in dp grows by 20 for each group from 2 to 6: 2 gives 98, 3 gives 118, 4 gives 138, 5
     * gives 158 and 6 gives 178. Null, empty, a single group or more than six groups all fall back
     * to 178.
     */
    public int getMakerHeight() {
        if (data == null || data.size() == 0) return 178;
        if (data.size() == 5) {
            return 158;
        }
        if (data.size() == 6) {
            return 178;
        }
        if (data.size() == 2) {
            return 98;
        }
        if (data.size() == 3) {
            return 118;
        }
        if (data.size() == 4) {
            return 138;
        }

        return 178;
    }

    /**
     * Besides switching the label and colours, this stops item selection while everything is
     * hidden.
     */
    private void updateHideAllButton() {
        if (hideAll) {
            hideAllView.setText(getContext().getString(R.string.fw_show_all));
            hideAllView.setBackgroundResource(R.drawable.border_bg_p);
            hideAllView.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_yellow));
        } else {
            hideAllView.setText(getContext().getString(R.string.fw_hide_all));
            hideAllView.setBackgroundResource(R.drawable.border_bg_yellow_low);
            hideAllView.setTextColor(ContextCompat.getColor(getContext(), R.color.commen_yellow_1));
        }

        adapter.setSelectionDisabled(hideAll);
    }

    /**
     * Returns the window params instead of FrameLayout's own params, so code adding this view to
     * WindowManager reads the size and flags built in initViews.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return windowParams;
    }

    public void setListener(MakerSettingListener listener) {
        this.listener = listener;
    }

    public interface MakerSettingListener {
        void onItemSelected(int position);
        void onHideAllChanged(boolean hideAll);
    }
}
