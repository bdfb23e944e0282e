/*
 * Lists topics with a subscribe icon, the creator's name, the creation date and reply and view
 * counts, and can narrow the list by topic name. allTopicList keeps every topic, while topicsList
 * is the list currently shown; the Filter builds a subset from allTopicList and publishResults
 * swaps it into topicsList. Tapping a row stores that topic in DataHandler and loads
 * TribePostFragment into R.id.frame of the hosting activity. Tapping the subscribe icon passes the
 * topic and the icon to TribeListFragment. The context must be a TribeActivity, because the row
 * click casts it.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.TribeActivity;
import com.welvador.eyeagile.tribe.Fragments.TribeListFragment;
import com.welvador.eyeagile.tribe.Fragments.TribePostFragment;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.RippleView;

import java.util.ArrayList;
import java.util.List;

public class TribeListRecyclerViewAdapter extends RecyclerView.Adapter<TribeListRecyclerViewAdapter.ViewHolder> implements Filterable{

    Context mContext;
    /**
     * Starts as the same reference as allTopicList. Only the filter replaces it, and every
     * position-based lookup reads it.
     */
    List<TRBTopics> topicsList;
    /**
     * Never reassigned, so every search starts from the full set rather than from the last
     * filtered subset.
     */
    List<TRBTopics> allTopicList;

    public TribeListRecyclerViewAdapter(Context mContext, List<TRBTopics> topicsList) {
        this.mContext = mContext;
        this.topicsList = topicsList;
        this.allTopicList = topicsList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query and the topic names are both lowercased, so the match is a
                // case-insensitive substring test: "ag" matches "Agile Tips".
                String charString = constraint.toString().toLowerCase();
                List<TRBTopics> resultList;
                // An empty query restores the full list itself, not a copy.
                if (charString.isEmpty()) {
                    resultList = allTopicList;
                } else {
                    List<TRBTopics> filteredList = new ArrayList<>();
                    for (TRBTopics row : allTopicList) {
                        // Topics with a null name never match a non-empty query.
                        if (row.getTopicName() != null && AppUtil.getHtml(row.getTopicName()).toLowerCase().contains(charString)) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter runs this method on the UI thread after performFiltering
                // finishes in the background, so swapping the list here and redrawing every row is
                // done on the main thread.
                topicsList = (ArrayList<TRBTopics>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return topicsList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        TRBTopics topics = topicsList.get(position);

        if (topics != null) {
            // The subscribe flag is a Boolean object, so null is treated the same as false and the
            // icon is tinted gray.
            if (topics.getTopicSubscribe() != null && topics.getTopicSubscribe()) {
                holder.imgTribeSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
            } else {
                holder.imgTribeSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_gray));
            }
            // Every field has an else branch that clears it, because holders are reused and would
            // otherwise keep text from another topic.
            if (topics.getTopicName() != null) {
                holder.tvTribeName.setText(AppUtil.getHtml(topics.getTopicName()));
            } else {
                holder.tvTribeName.setText("");
            }
            // The last name is appended only after a first name has been set: "Ana" and "Ruiz"
            // give "Ana Ruiz". A missing first name blanks the field even when a last name exists.
            if (topics.getCreator() != null && topics.getCreator().getFirstname() != null) {
                holder.tvMemberName.setText(AppUtil.getHtml(topics.getCreator().getFirstname()));
                if (topics.getCreator().getLastname() != null) {
                    holder.tvMemberName.append(" " + AppUtil.getHtml(topics.getCreator().getLastname()));
                }
            } else {
                holder.tvMemberName.setText("");
            }
            if (topics.getCreatedTime() != null) {
                // The stored creation time is formatted with the pattern "dd MMM, yyyy".
                holder.tvTribeDate.setText(AppUtil.getHtml(AppUtil.convertLongDateToStringDate(topics.getCreatedTime(), "dd MMM, yyyy")));
            } else {
                holder.tvTribeDate.setText("");
            }
            // A count of zero shows nothing instead of "0 Replies"; the same rule applies to views
            // below.
            if (topics.getReplyCount() != null && topics.getReplyCount().intValue() > 0) {
                holder.tvRepliesCount.setText(AppUtil.formatValue(topics.getReplyCount().intValue()) + " Replies");
            } else {
                holder.tvRepliesCount.setText("");
            }
            if (topics.getViewCount() != null && topics.getViewCount().intValue() > 0) {
                holder.tvViewsCount.setText(AppUtil.formatValue(topics.getViewCount().intValue()) + " Views");
            } else {
                holder.tvViewsCount.setText("");
            }

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.tribe_list_row, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * An inner class, so click handling reads the adapter's current topicsList and mContext,
     * including a list swapped in by filtering.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener, View.OnClickListener {

        private AppCompatTextView tvTribeName, tvTribeDate, tvMemberName, tvRepliesCount, tvViewsCount;
        private ImageView imgTribeSubscribe;
        private RippleView rippleView;
        private LinearLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTribeName = (AppCompatTextView) itemView.findViewById(R.id.tvTribeName);
            tvTribeDate = (AppCompatTextView) itemView.findViewById(R.id.tvTribeDate);
            tvMemberName = (AppCompatTextView) itemView.findViewById(R.id.tvMemberName);
            tvRepliesCount = (AppCompatTextView) itemView.findViewById(R.id.tvRepliesCount);
            tvViewsCount = (AppCompatTextView) itemView.findViewById(R.id.tvViewsCount);
            imgTribeSubscribe = (ImageView) itemView.findViewById(R.id.imgTribeSubscribe);

            rowLayout = (LinearLayout) itemView.findViewById(R.id.rowLayout);
            rowLayout.setOnClickListener(this);
            imgTribeSubscribe.setOnClickListener(this);

        }

        @Override
        public void onComplete(RippleView rippleView) {

        }

        @Override
        public void onClick(View v) {
            // RecyclerView reports NO_POSITION for a row that has been removed or not yet rebound
            // after a data change; returning here avoids calling get(-1).
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (v.getId()) {
                case R.id.rowLayout:
                    // The position is resolved against the shown list, so after filtering, a tap
                    // selects the filtered topic. The topic is stored before the fragment is
                    // loaded.
                    DataHandler.getInstance().setSelectedTopic(topicsList.get(getAdapterPosition()));
                    // The cast requires the adapter to have been built with a TribeActivity as its
                    // context.
                    AppUtil.loadFragment((TribeActivity) mContext, TribePostFragment.getInstance(), R.id.frame);
                    break;
                case R.id.imgTribeSubscribe:
                    TribeListFragment.getInstance().subscribeUnsubscribeCall(topicsList.get(getAdapterPosition()), imgTribeSubscribe);
                    break;
            }
        }
    }
}
