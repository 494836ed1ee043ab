package material.com.top.ui.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsario.data.entity.SaveGameEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import material.com.base.util.AppIconLoader;
import material.com.base.util.DensityUtil;
import material.com.top.R;
import material.com.top.ui.RoundedCornerTransform;

/**
 * Grid adapter of saved games whose count is padded with blank entries to whole rows of four.
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.ItemViewHolder> {

    private Context context;
    private List<SaveGameEntity> games = new ArrayList<>();
    /**
     * getItemCount returns this, not games.size(); only setGames changes it.
     */
    private int itemCount = 0;
    private RoundedCorners roundedTransform;

    public GameListAdapter(Context context) {
        this.context = context;
        roundedTransform = new RoundedCorners(DensityUtil.dpToPx(this.context, 5.0F));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("GameListAdapter", "onCreateViewHolder: onCreateViewHolder");
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false);

        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Blank padding cells get the listener too, and the position is read at click time, so it
        // can point at a padded entry.
        if (itemClickListener != null) {
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemContainer, pos);
                }
            });
        }
	String pkgName = games.get(position).getPackageName();
	// Padding entries have an empty package name and show as empty cells.
	if (TextUtils.isEmpty(pkgName)) {
            holder.nameText.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            // A failure loading or showing the icon clears the icon and is logged; the name is still set below.
            try {
                Bitmap bitmap = AppIconLoader.loadIcon(context, games.get(position).getPackageName());
                RequestOptions options = new RequestOptions().fitCenter().
                        transform(new RoundedCornerTransform(5))
                        .dontAnimate();
                Glide.with(context).load(bitmap).apply(options).into(holder.icon);
            } catch (Throwable throwable) {
                Glide.with(context).clear(holder.icon);
                holder.icon.setImageDrawable(null);
                throwable.printStackTrace();
            }
            holder.nameText.setText(games.get(position).getAppName());
        }
    }

    @Override
    public int getItemCount() {
        Log.d("GameListAdapter", "getItemCount: getItemCount");
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setGames(List<SaveGameEntity> games) {
        // A null list sets the count to 0 but keeps the old entries; this method never notifies
        // the adapter, so callers must.
        if (games == null) {
            itemCount = 0;
            return;
        }
        this.games.clear();
        this.games.addAll(games);
        padToSpan(4);
    }

    // Appends empty entries so the item count fills whole rows of the given span
    private void padToSpan(int span) {
        // With span 4, 5 games get 3 blanks and itemCount 8; 8 games get none and itemCount 8; an
        // empty list gives 0.
        int rows = games.size() / span;
        int space = games.size() % span;
        boolean append = space > 0;
        int newRows = rows + (append ? 1 : 0);
        if (append) {
            // The bound re-reads games.size() on each pass and every add raises the remainder by
            // one, so span minus the remainder entries are added; hoisting the bound would add
            // only the remainder.
            for (int i = 0; i < (games.size() % span); i++) {
                SaveGameEntity entity = new SaveGameEntity();
                entity.appName = "";
                entity.packageName = "";
                this.games.add(entity);
            }
        }

        itemCount = newRows * span;

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        ImageView icon;
        TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.rv_game_item);
            icon = itemView.findViewById(R.id.img_game_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_game_item);
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
