/*
 * Tree-structured list support. TreeNode links a parent, its children and its data, and packs its
 * level, expanded flag and marked flag into one int. collectExpandedNodes flattens the visible
 * part of a subtree for display. TreeNodeAdapter turns nodes into row views: a node with a sibling
 * gets a shared divider row, and any other node goes to the subclass's getView. The divider's view
 * type index comes right after the item types. notifyDataChanged needs the adapter field to be
 * assigned first.
 */
package com.qihoo360.mobilesafe.ui.common.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表
 */
public class TreeView {
    /**
     * 树节点
     */
    public static class TreeNode {
        protected TreeNode parent;

        /**
         * A non-null sibling makes this node render as a divider row and count as marked.
         */
        protected TreeNode sibling;
        protected final List<TreeNode> children;

        protected Object data;

        // ----------------------------------------------
        // 标志位
        // bit[0,3) 层级
        protected int flags;

        protected TreeNode(Object data, TreeNode parent) {
            this.flags = 0;
            this.children = new ArrayList<TreeNode>();
            this.data = data;
            this.parent = parent;

            if (null != parent) {
                setLevel(parent.getLevel() + 1);
                // addChild sets the same parent and level again, then appends the node to the
                // parent's list.
                parent.addChild(this);
            }
        }

        protected void addChild(TreeNode child) {
            child.parent = this;
            // The level is masked to three bits, so depths past 7 wrap around (8 becomes 0).
            child.setLevel(getLevel() + 1);
            children.add(child);
        }

        protected void setLevel(int level) {
            // Clearing only the low three bits keeps the expanded and marked flags. For example,
            // flags 0x0B (expanded, level 3) with setLevel(5) become 0x0D.
            flags &= 0xFFFFFFF8;
            flags |= (level & 7);
        }

        public int getLevel() {
            return flags & 7;
        }

        public boolean isExpanded() {
            return (flags & 0x08) == 8;
        }

        public void toggle() {
            // XOR flips only the expanded bit and leaves the level unchanged.
            flags ^= 0x08;
        }

        public boolean isMarked() {
            if (sibling != null) {
                return true;
            }

            return (flags & 0x10) == 0x10;
        }

        public boolean hasSibling() {
            return sibling != null;
        }

        /**
         * Depth-first pre-order that skips the children of collapsed nodes and leaves out this
         * node itself. For a root with an expanded A (child A1) and a collapsed B, the output is
         * A, A1, B.
         */
        protected void collectExpandedNodes(List<TreeNode> c) {
            for (final TreeNode node : children) {
                c.add(node);
                if (node.isExpanded()) {
                    node.collectExpandedNodes(c);
                }
            }
        }

        @Override
        public void finalize() {

        }
    }

    protected static abstract class TreeBaseAdapter extends BaseAdapter {

    }

    public static abstract class TreeNodeAdapter {
        protected TreeBaseAdapter adapter;
        /**
         * Chooses the divider layout in getDividerView. The default 0 hides both the top line and
         * the top margin.
         */
        private int displayMode;

        public abstract View getView(int position, View convertView, ViewGroup parent, TreeNode node);

        public abstract int getItemViewType(TreeNode node);

        public abstract int getViewTypeCount();

        /**
         * Throws a NullPointerException if adapter has not been assigned.
         */
        public void notifyDataChanged() {
            adapter.notifyDataSetChanged();
        }

        public int getViewTypeStep() {
            return 1;
        }

        /**
         * Used as the divider's view type, so it falls just past item types 0..count-1.
         */
        public int getNodeViewTypeCount(TreeNode node) {
            return getViewTypeCount();
        }

        protected final View getNodeView(int position, View convertView, ViewGroup parent, TreeNode node) {
            if (node.hasSibling()) {
                return getDividerView(position, convertView, parent, node);
            } else {
                return getView(position, convertView, parent, node);
            }
        }

        protected final int getNodeViewType(TreeNode node) {
            if (node.hasSibling()) {
                return getNodeViewTypeCount(node);
            } else {
                return getItemViewType(node);
            }
        }

        protected final int getTotalViewTypeCount() {
            // For example, 3 item types plus a step of 1 gives 4 types: 0 to 2 for items and 3 for
            // dividers.
            return getViewTypeCount() + getViewTypeStep();
        }

        protected Context getAppContext(ViewGroup parent) {
            return parent.getContext().getApplicationContext();
        }

        private static class DividerRow extends RelativeLayout {
            private View topLine;

            private View topMargin;

            private View bottomLine;

            public DividerRow(final Context context) {
                super(context, null);

                initViews();
            }

            public void setTopLineVisibility(final int visibility) {
                topLine.setVisibility(visibility);
            }

            public void setTopMarginVisibility(final int visibility) {
                topMargin.setVisibility(visibility);
            }

            public void setBottomLineVisibility(final int visibility) {
                bottomLine.setVisibility(visibility);
            }

            private void initViews() {
                final Context context = getContext();

                topMargin = new View(context);
                topMargin.setId(R.id.treeview_divider_top_margin);
                topMargin.setBackgroundResource(R.color.common_color_bg_grey);

                // A 6dp grey strip at the top of the row.
                LayoutParams params = new LayoutParams(-1, UiUtils.dp2px(context, 6F));
                params.addRule(ALIGN_PARENT_TOP);
                addView(topMargin, params);

                topLine = new View(context);
                topLine.setId(R.id.treeview_divider_top_line);
                topLine.setBackgroundResource(R.color.common_color_bg_grey);

                params = new LayoutParams(-1, 1);
                // The top line sits on the lower edge of the margin strip, and the bottom line
                // (below) on its upper edge.
                params.addRule(ALIGN_BOTTOM, topMargin.getId());
                addView(topLine, params);

                bottomLine = new View(context);
                bottomLine.setBackgroundResource(R.color.common_color_bg_grey);

                params = new LayoutParams(-1, 1);
                params.addRule(ALIGN_TOP, topMargin.getId());
                addView(bottomLine, params);
            }
        }

        public View getDividerView(int position, View convertView, ViewGroup parent, TreeNode node) {
            // The cast relies on the divider's distinct view type, so recycled views passed in
            // here come from this method.
            DividerRow row = (DividerRow) convertView;

            if (row == null) {
                row = new DividerRow(getAppContext(parent));
                convertView = row;
            }

            // 处理分割线
            if (displayMode == 1) {
                row.setTopLineVisibility(View.VISIBLE);
                row.setTopMarginVisibility(View.GONE);
            } else if (displayMode == 2) {
                row.setTopLineVisibility(View.GONE);
                row.setTopMarginVisibility(View.VISIBLE);
            } else if (displayMode == 3) {
                row.setTopLineVisibility(View.VISIBLE);
                row.setTopMarginVisibility(View.VISIBLE);
            } else if (displayMode == 4) {
                row.setTopLineVisibility(View.VISIBLE);
                row.setTopMarginVisibility(View.VISIBLE);
                row.setBottomLineVisibility(View.VISIBLE);
            } else {
                row.setTopLineVisibility(View.GONE);
                row.setTopMarginVisibility(View.GONE);
            }

            return row;
        }
    }

    /**
     * Creates a row view and fills it for a list position.
     */
    public static interface ItemProvider {
        View createView();
        void bindView(View convertView, int position);
    }

    /**
     * Fills a row view from a tree node at the given position.
     */
    public static interface NodeBinder {
        public void bindNode(View view, TreeNode node, int position);
    }
}
