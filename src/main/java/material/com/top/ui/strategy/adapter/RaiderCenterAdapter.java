/*
 * Shows an outer list in which each row holds its own vertical RecyclerView, one row per game
 * result bean, with that bean's strategies drawn by a RaiderInsideAdapter. The application context
 * goes into a static field, while the screen context and the share CallbackManager are passed on
 * to every inner adapter the outer adapter builds. Each inner adapter is cached on its row's
 * nested list and is keyed by the bean it was built for.
 */
package material.com.top.ui.strategy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;

import material.com.top.R;
import material.com.top.model.StrategyCenterResult;
import material.com.top.ui.DividerItemDecoration;

public class RaiderCenterAdapter extends RecyclerView.Adapter {
    private ArrayList<StrategyCenterResult.ResultBean> beans;
    public static Context context;
    private final Context screenContext;
    private CallbackManager callbackManager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerList((OuterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOuterViewHolder(parent, viewType);
    }

    public RaiderCenterAdapter(Context context, List beanData, CallbackManager callbackManager) {
        RaiderCenterAdapter.context = context.getApplicationContext();
        // The screen context, not the application one, goes to the inner adapters, because they
        // cast it to an Activity for share dialogs and for starting a game.
        this.screenContext = context;
        // The cast needs the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        beans = (ArrayList<StrategyCenterResult.ResultBean>) beanData;
        this.callbackManager = callbackManager;
    }

    public
    @NonNull
    OuterViewHolder createOuterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raidercenter_outside_item, parent, false);
        OuterViewHolder holder = new OuterViewHolder(view);
        return holder;
    }

    /**
     * The tag check compares by reference, so a bean that is equal but is a different object still
     * gets a new inner adapter.
     */
    public void bindInnerList(OuterViewHolder holder, final int position) {
        // The inner adapter is built on the first bind of a holder and whenever the holder is bound
        // to a different bean. Binds to the same bean refresh the existing inner adapter.
        if (holder.innerList.getAdapter() == null || holder.innerList.getTag() != beans.get(position)) {
            RaiderInsideAdapter innerAdapter = new RaiderInsideAdapter(screenContext, beans.get(position), callbackManager);
            holder.innerList.setTag(beans.get(position));
            holder.innerList.setAdapter(innerAdapter);
        } else {
            holder.innerList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public long getItemId(int position) {
        return beans.get(position).getId();
    }


    /**
     * The nested list is set up once, when the holder is created; binds only swap or refresh its
     * adapter.
     */
    public static class OuterViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView innerList;

        public OuterViewHolder(View container) {
            super(container);
            innerList = container.findViewById(R.id.raider_inside_list);
            // Auto-measure lets the nested list take the height of its content inside the outer
            // row.
            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(container.getContext());
            ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
            // Add the divider only once per recycled list
            if (innerList.getItemDecorationCount() > 0) {
                if (innerList.getItemDecorationAt(0) == null) {
                    innerList.addItemDecoration(new DividerItemDecoration(container.getContext(), 1));
                }
            } else {
                innerList.addItemDecoration(new DividerItemDecoration(container.getContext(), 1));
            }
            innerList.setLayoutManager(layoutManager);
            innerList.setNestedScrollingEnabled(true);

        }
    }

}
