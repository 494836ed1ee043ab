/*
 * Shows supply groups as checkbox rows with thumbnails and tracks the checked ids in checkedIds, a
 * comma-prefixed string such as ",3,7". setGroups loads that string from preferences under
 * "fw_check_id" plus the first group's pkg, or defaults it to every unlocked group, and
 * onBindViewHolder renders each row from it. A checkbox change logs click and per-group status
 * events, tells the select listener, and then rewrites and persists checkedIds. Locked groups are
 * always forced back to unchecked and never enter the string through a click.
 */
package material.com.floating_window.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.SaveGameManager;
import com.bumptech.glide.Glide;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;
import com.dornezo.report.user.UserIdProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.R;

public class MakerChooseAdapter extends RecyclerView.Adapter<MakerChooseAdapter.MakerViewHolder> {

    private Context context;
    private List<SupplyGroupEntity> groups = new ArrayList<>();
    MakerSelectListener selectListener;
    /**
     * When true, every checkbox is rendered disabled; setSelectionDisabled rebinds all rows only
     * when the value actually changes.
     */
    private boolean selectionDisabled = false;
    /**
     * Each id is preceded by a comma, so appending "," and searching for ",id," matches whole ids
     * only: ",13" + "," does not contain ",3,". If this is null, the concatenation gives "null,",
     * which matches no id.
     */
    String checkedIds;
    private boolean hasShownFlareToast;
    /**
     * A single map reused for every click, so a key not overwritten on a click, such as pkg when
     * no controller exists, keeps its earlier value.
     */
    HashMap<String, String> reportParams = new HashMap<>();

    public void setSelectionDisabled(boolean b) {
        if (selectionDisabled != b) {
            selectionDisabled = b;
            notifyDataSetChanged();
        }
    }

    public interface MakerSelectListener {
        void onPositionSelected(int position);
    }

    @NonNull
    @Override
    public MakerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View makerLayout = LayoutInflater.from(context).inflate(R.layout.item_maker_choose, parent, false);
        return new MakerViewHolder(makerLayout);
    }

    public class MakerViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        CheckBox checkBox;

        public MakerViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.maker_image_view);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * The flare flag is read from preferences here, so it survives across adapter instances.
     */
    public MakerChooseAdapter(Context context) {
        this.context = context;
        gson = new Gson();
        hasShownFlareToast = PrefsHelper.getBoolean(context, "has_show_flare_toast");
    }

    @Override
    public void onBindViewHolder(@NonNull  final MakerViewHolder holder, final int position) {
        final SupplyGroupEntity group = groups.get(position);
        // The listener is detached before setChecked, so rebinding a recycled holder does not fire
        // the listener left from its previous item.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (group.locked == 1) {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.radio_button_round), null, null, null);
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.radio_button_round), null, null, null);
            if ((checkedIds + ",").contains("," + group.id + ",")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        if (selectionDisabled) {
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
        }
        Glide.with(context)
                .load(String.format("http://images.example/supply/%s", groups.get(position).img))
                .into(holder.thumbnail);
        holder.checkBox.setText(groups.get(position).getName());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is recorded once, in memory and in preferences, when an item whose
                // label contains "flare" in any case is first checked. Later checks skip this
                // block.
                if (isChecked && !hasShownFlareToast && holder.checkBox.getText().toString().toLowerCase().contains("flare")) {
                    hasShownFlareToast = true;
                    PrefsHelper.putBoolean(context, "has_show_flare_toast", true);
                }
                if (FloatWindowProvider.getCurrent() != null) {
                    reportParams.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                }
                reportParams.put("click_name", holder.checkBox.getText().toString());
                // Click action codes: 3 for a locked group regardless of state, 1 for checked, 2
                // for unchecked.
                if (group.locked == 1) {
                    reportParams.put("click_action", "3");
                } else {
                    if (isChecked) {
                        reportParams.put("click_action", "1");
                    } else {
                        reportParams.put("click_action", "2");
                    }
                }
                reportParams.put("map", groups.get(position).getPkg());
                reportParams.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));
                FirstStartStats.logEventMap("main_resource_map_panel_click", reportParams);
                PlatformReporter.reportGameEvent(FloatWindowProvider.getCurrent().getTargetPackage(), "main_%s_resource_map_panel_click", reportParams);
                // The listener and the status events below run before checkedIds is updated at the
                // end of this method, so any read of checkedIds during them sees the state before
                // this click.
                if (selectListener != null) {
                    selectListener.onPositionSelected(position);
                }
                String uid = UserIdProvider.getUserId(context);
                // One status event is logged per group. A locked group gets 3. The clicked group
                // gets 1 or 2 from isChecked. Every other group gets 1 or 2 from checkedIds: with
                // ",3,7", clicking id 5 on gives group 3 status 1 and group 5 status 1.
                for (SupplyGroupEntity g : groups) {
                    HashMap<String, String> params = new HashMap<>();
                    if (FloatWindowProvider.getCurrent() != null) {
                        params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                    }
                    params.put("map", g.getPkg());
                    params.put("name", g.getName());
                    if (g.locked == 1) {
                        params.put("group_status", "3");
                    } else {
                        if (g.id.equals(group.id)) {
                            if (isChecked) {
                                params.put("group_status", "1");
                            } else {
                                params.put("group_status", "2");
                            }
                        } else {
                            if ((checkedIds + ",").contains("," + g.id + ",")) {
                                params.put("group_status", "1");
                            } else {
                                params.put("group_status", "2");
                            }
                        }
                    }
                    params.put("uid", uid);
                    params.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));
                    FirstStartStats.logEventMap("main_resource_map_group_change", params);
                }

                // A locked group is reset to unchecked, logs a share-show event instead, and
                // returns before the persistence below, so its id is never saved.
                if (group.locked == 1) {
                    holder.checkBox.setChecked(false);
                    HashMap<String, String> params = new HashMap<>();
                    if (FloatWindowProvider.getCurrent() != null) {
                        params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                    }
                    params.put("map", groups.get(position).getPkg());
                    params.put("name", holder.checkBox.getText().toString());
                    params.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));
                    FirstStartStats.logEventMap("main_resource_map_share_show", params);
                    PlatformReporter.reportGameEvent(FloatWindowProvider.getCurrent().getTargetPackage(), "main_%s_resource_map_share_show", params);
                    return;
                }
                if (!isChecked) {
                    // Removal example: ",3,7" becomes ",3,7,", then ",7," after replacing ",3,"
                    // with ",", and the trailing-comma regex trims it to ",7". Removing the last
                    // id leaves "".
                    if ((checkedIds + ",").contains("," + group.id + ",")) {
                        checkedIds = (checkedIds + ",").replace("," + group.id + ",", ",").replaceAll(",$", "");
                    }
                } else {
                    // Adding appends ",id", so "" plus 5 becomes ",5", which keeps the
                    // leading-comma form.
                    if (!(checkedIds + ",").contains("," + group.id + ",")) {
                        checkedIds = checkedIds + "," + group.id;
                    }
                }
                // The key uses the clicked group's pkg, while setGroups reads with the first
                // group's pkg; the two match only when the groups share a pkg.
                PrefsHelper.putString(context, "fw_check_id" + group.pkg, checkedIds);
            }
        });
    }
    Gson gson;

    public void setGroups(List<SupplyGroupEntity> groups) {
        if (groups != null && groups.size() > 0) {
            // A null result means nothing has been saved for this pkg, which triggers the default
            // below.
            checkedIds = PrefsHelper.getString(context, "fw_check_id" + groups.get(0).pkg, null);
        }
        // Default selection is every unlocked group: ids 1 (unlocked), 2 (locked) and 3 give
        // ",1,3". If every group is locked, the result is "". For a null or empty list, checkedIds
        // keeps its previous value.
        if (groups != null && groups.size() > 0 && checkedIds == null) {
            // 默认选中
            StringBuilder unlocked = new StringBuilder();
            for (SupplyGroupEntity g : groups) {
                if (g.locked != 1) {
                    unlocked.append("," + g.getId());
                }
            }
            checkedIds = unlocked.toString();
        }
        // groups may be stored as null here, which getItemCount handles by reporting zero rows.
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setSelectListener(MakerSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }
}
