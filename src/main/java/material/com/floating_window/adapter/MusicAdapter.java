/*
 * Lists music entries as clickable rows and highlights the one whose id equals selectedId. A click
 * stores that id in memory and in preferences under "current_music_id", rebinds every row so the
 * old highlight is cleared, and then calls the select listener. Rows whose entry has no local URL
 * get no text, colour or click handler from the bind.
 */
package material.com.floating_window.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsario.data.entity.MusicInfoEntity;

import java.util.ArrayList;
import java.util.List;

import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.R;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    List<MusicInfoEntity> musicList;
    Context context;
    int selectedId;
    private MusicSelectListener clickListener;
    /**
     * ARGB white at alpha 0x66 (102 of 255, about 40%), used as the text colour of unselected
     * rows.
     */
    static int defaultTextColor = 0x66FFFFFF;

    /**
     * lastSelectId sets the row that is highlighted before any click.
     */
    public MusicAdapter(Context context, int lastSelectId) {
        this.context = context;
        this.musicList = new ArrayList<>();
        selectedId = lastSelectId;
    }

    public void setClickListener(MusicSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list must not be null, because getItemCount calls size on it.
     */
    public void setMusicList(List<MusicInfoEntity> musicInfoList) {
        this.musicList = musicInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View musicLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fw_video_preview_music, parent, false);
        return new MusicViewHolder(musicLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull final MusicViewHolder holder, int position) {
        final MusicInfoEntity music = musicList.get(holder.getAdapterPosition());
        if (music.getLocal_url() == null) {
        } else {
            holder.nameView.setText(music.getName());
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_fw_view_record_preview_music_uncheck), null, null, null);

            // Selected row: opaque highlight text colour, checked icon and checked background.
            // Other rows get the dim colour and unchecked visuals.
            if (selectedId != music.getId()) {
                holder.nameView.setTextColor(defaultTextColor);
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_fw_view_record_preview_music_uncheck), null, null, null);
                holder.itemView.setBackgroundResource(R.drawable.item_round_corner_black_bg);
            } else {
                holder.nameView.setTextColor(0xFFF5FF8F);
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_fw_view_record_preview_music), null, null, null);
                holder.itemView.setBackgroundResource(R.drawable.item_round_corner_black_bg_checked);
            }
            // Id 0 is shown with no icon in either state, which overrides the drawable chosen
            // above.
            if (music.getId() == 0) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before any click, since it is called without a null
                    // check. notifyDataSetChanged rebinds all rows from the new selectedId, and
                    // the two lines after the callback apply the highlight to this holder at once.
                    selectedId = music.getId();
                    PrefsHelper.putInt(context, "current_music_id", selectedId);
                    notifyDataSetChanged();
                    clickListener.onMusicSelected(v, music);
                    holder.nameView.setTextColor(0xFFF5FF8F);
                    holder.itemView.setBackgroundResource(R.drawable.item_round_corner_black_bg_checked);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field shadows the base class's itemView, but both refer to the same row view passed
         * to the constructor.
         */
        private View itemView;
        private TextView nameView;

        private MusicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView) itemView.findViewById(R.id.tv_fw_vp_music_name);
        }
    }

    public interface MusicSelectListener {
        public void onMusicSelected(View view, MusicInfoEntity entity);
    }
}
