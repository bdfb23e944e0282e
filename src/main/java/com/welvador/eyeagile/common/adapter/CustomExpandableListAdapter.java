/*
 * Feeds an expandable list whose group titles come from a list and whose child labels come from a
 * map keyed by title. Group rows pick their icon by matching the title against string resources,
 * hide the arrow for some entries, and are recoloured from the expanded state; child rows are
 * recoloured from the selection. Three fields hold the shared state: childId and groupId, set
 * through setBackGround, mark the highlighted child, and collapseId, set in onGroupCollapsed,
 * marks the last collapsed group.
 */
package com.welvador.eyeagile.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;

import java.util.List;
import java.util.Map;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> mExpandableListTitle;
    /**
     * Every title in mExpandableListTitle needs an entry here; a missing key makes getChild and
     * getChildrenCount throw NullPointerException.
     */
    private Map<String, List<String>> mExpandableListDetail;
    private LayoutInflater mLayoutInflater;
    private LocalPermission localPermissions;

    /**
     * -1 matches no position, so nothing is highlighted and no group counts as collapsed until
     * these are set.
     */
    private int childId = -1, groupId = -1, collapseId = -1;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle, Map<String, List<String>> expandableListDetail, LocalPermission localPermissions) {
        this.mContext = context;
        this.mExpandableListTitle = expandableListTitle;
        this.mExpandableListDetail = expandableListDetail;
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(this.mContext.LAYOUT_INFLATER_SERVICE);
        this.localPermissions = localPermissions;
    }

    /**
     * Looks up the title at groupPosition, then the child at childPosition in that title's list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.mExpandableListDetail.get(this.mExpandableListTitle.get(groupPosition))
                .get(childPosition);
    }

    /**
     * Ids are plain positions and are not stable across data changes, as hasStableIds also
     * reports.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The colour is set on every call, highlight or default, so a recycled row never keeps the
     * highlight of the child it showed before.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String expandedListText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(this.mContext.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item, null);

        }
        TextView expandedListTextView = (TextView) convertView
                .findViewById(R.id.expandedListItem);
        expandedListTextView.setText(expandedListText);

        // Both indices must match: after setBackGround(2, 1), child 2 of group 1 is highlighted
        // but child 2 of group 0 is not.
        if (childId == childPosition && groupId == groupPosition) {
            expandedListTextView.setTextColor(Color.parseColor("#7DCC63"));
        } else {
            expandedListTextView.setTextColor(Color.parseColor("#87979F"));
        }

        return convertView;
    }

    /**
     * Size of the child list mapped to the group's title.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mExpandableListDetail.get(this.mExpandableListTitle.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mExpandableListTitle.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mExpandableListTitle.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Arrow and side view are reset before the title checks because convertView may come from
     * another group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext
                    .getSystemService(this.mContext.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView txtListTitle = (TextView) convertView.findViewById(R.id.listTitle);
        ImageView imgGroup = (ImageView) convertView.findViewById(R.id.imgGroup);
        txtListTitle.setTypeface(null, Typeface.BOLD);
        txtListTitle.setText(listTitle);

        View side_view = convertView.findViewById(R.id.sideView);
        ImageView imgArrow = (ImageView) convertView.findViewById(R.id.imgArrowNavigation);
        side_view.setVisibility(View.GONE);
        imgArrow.setVisibility(View.VISIBLE);
        imgArrow.setImageResource(R.drawable.chevron_down);

        // The first test that matches wins, so a title containing two of these strings gets the
        // earlier icon; "Reports" is matched as a literal, not a resource. The watchlist,
        // collaboration, dashboard and logout entries hide the arrow.
        if (listTitle.contains(mContext.getResources().getString(R.string.requirement))) {
            imgGroup.setImageResource(R.drawable.ic_idea_icon);
        } else if (listTitle.contains(mContext.getResources().getString(R.string.quality))) {
            imgGroup.setImageResource(R.drawable.ic_quality_icon);
        } else if (listTitle.contains(mContext.getResources().getString(R.string.trackers))) {
            imgGroup.setImageResource(R.drawable.ic_tracker);
        } else if (listTitle.contains(mContext.getResources().getString(R.string.planners))) {
            imgGroup.setImageResource(R.drawable.ic_planner_icon);
        } else if (listTitle.contains("Reports")) {
            imgGroup.setImageResource(R.drawable.ic_report_icon);
        } else if (listTitle.contains(mContext.getResources().getString(R.string.watchlist))) {
            imgGroup.setImageResource(R.drawable.ic_playlist_add_check_black_24dp);
            imgArrow.setVisibility(View.GONE);
        } else if (listTitle.contains(mContext.getResources().getString(R.string.collabration))) {
            imgGroup.setImageResource(R.drawable.ic_circles_extend_button);
            imgArrow.setVisibility(View.GONE);
        } else if (listTitle.contains(mContext.getResources().getString(R.string.dashboard))) {
            imgGroup.setImageResource(R.drawable.ic_dashboard_black_24dp);
            imgArrow.setVisibility(View.GONE);
        } else if (listTitle.contains(mContext.getResources().getString(R.string.logout))) {
            imgGroup.setImageResource(R.drawable.ic_logout_menu);
            imgArrow.setVisibility(View.GONE);
        } else if (listTitle.contains(mContext.getResources().getString(R.string.workspace))) {
            imgGroup.setImageResource(R.drawable.ic_work_black_24dp);
        }

        // Groups other than the one holding the selected child are reset to black here. The
        // selected group's colours are left as they are unless a branch below sets them.
        if (groupId != groupPosition) {
            imgGroup.setColorFilter(mContext.getResources().getColor(R.color.black_color));
            txtListTitle.setTextColor(Color.BLACK);
        }

        // Every listed title gets the same tint, so the chain only decides whether a tint is
        // applied. A title matching none keeps its current icon tint, while its text still takes
        // the highlight colour and the arrow turns up.
        if (isExpanded == true) {
            if (listTitle.contains(mContext.getResources().getString(R.string.requirement))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains(mContext.getResources().getString(R.string.quality))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains(mContext.getResources().getString(R.string.trackers))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains(mContext.getResources().getString(R.string.planners))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains("Reports")) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains(mContext.getResources().getString(R.string.watchlist))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains(mContext.getResources().getString(R.string.dashboard))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains(mContext.getResources().getString(R.string.collabration))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains(mContext.getResources().getString(R.string.logout))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            } else if (listTitle.contains(mContext.getResources().getString(R.string.workspace))) {
                imgGroup.setColorFilter(mContext.getResources().getColor(R.color.switchYesColor));
            }
            txtListTitle.setTextColor(Color.parseColor("#7DCC63"));
            imgArrow.setImageResource(R.drawable.chevron_up);
        } else if (collapseId == groupPosition) {
            imgGroup.setColorFilter(mContext.getResources().getColor(R.color.black_color));
            txtListTitle.setTextColor(Color.BLACK);
            imgArrow.setImageResource(R.drawable.chevron_down);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only the most recent collapse is remembered; collapsing another group moves collapseId to
     * it.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        this.collapseId = groupPosition;
    }

    /**
     * Stores the selection and redraws all rows. Passing -1 for either index clears the highlight,
     * since no position is negative.
     */
    public void setBackGround(int childId, int groupId) {
        this.childId = childId;
        this.groupId = groupId;
        notifyDataSetChanged();
    }

    /**
     * Only redraws all rows; the argument is not stored.
     */
    public void setGroupBackGround(int groupId) {
        notifyDataSetChanged();
    }
}
