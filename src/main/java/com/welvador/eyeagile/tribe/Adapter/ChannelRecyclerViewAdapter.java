/*
 * Shows the list of forum channels and lets it be filtered by channel name. Each row tints a
 * subscription icon and shows the channel name, last topic, owner's full name and last post date.
 * channelList is what is displayed, and allChannelList is the full source that filtering reads
 * from; both start as the same list. Tapping a row opens TribeActivity for that channel. Tapping
 * the icon hands the channel and the icon view to the shared ForumsFragment instance to change the
 * subscription.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.content.Intent;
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
import com.welvador.eyeagile.tribe.Fragments.ForumsFragment;
import com.welvador.eyeagile.tribe.Model.TRBChannel;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.RippleView;

import java.util.ArrayList;
import java.util.List;

public class ChannelRecyclerViewAdapter extends RecyclerView.Adapter<ChannelRecyclerViewAdapter.ViewHolder> implements Filterable
{
	private static final String TAG = ChannelRecyclerViewAdapter.class.getSimpleName();
	Context mContext;
	/**
	 * Replaced with each filter result, so getItemCount and the click handlers always work on the
	 * filtered view.
	 */
	List<TRBChannel> channelList;
	/**
	 * Never replaced by filtering, so clearing the search restores every channel.
	 */
	List<TRBChannel> allChannelList;

	public ChannelRecyclerViewAdapter(Context mContext, List<TRBChannel> channelLists)
	{
		this.mContext = mContext;
		this.channelList = channelLists;
		this.allChannelList = channelLists;
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence charSequence)
			{
				// Matching is a case-insensitive substring test on the HTML-rendered name; for
				// example, "dev" matches "Mobile Development".
				String searchTerm = charSequence.toString().toLowerCase();
				List<TRBChannel> resultList;

				if (searchTerm.isEmpty())
				{
					// An empty term returns the full list itself, not a copy.
					resultList = allChannelList;
				}
				else
				{
					ArrayList<TRBChannel> filteredList = new ArrayList<>();
					for (TRBChannel channel : allChannelList)
					{
						// Channels without a name never match a non-empty search term.
						if(channel.getChannelName() != null)
						{
							String spannedText = AppUtil.getHtml(channel.getChannelName());
							if (spannedText.toString().toLowerCase().contains(searchTerm))
							{
								filteredList.add(channel);
							}
						}
					}

					resultList = filteredList;
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = resultList;

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults)
			{
				// The values are either allChannelList or the new ArrayList built in
				// performFiltering.
				channelList = (ArrayList<TRBChannel>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getItemCount()
	{
		return channelList.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		TRBChannel channel = channelList.get(position);
		if (null != channel)
		{
			// A null subscription flag counts as not subscribed and gets the gray tint.
			if (null != channel.getChannelSubscribe() && channel.getChannelSubscribe())
			{
				holder.imgChannelSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
			}
			else
			{
				holder.imgChannelSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_gray));
			}
			// Each field is written in both branches because rows are recycled; otherwise a
			// previous channel's text would remain.
			if (null != channel.getChannelName())
			{
				String spannedText = AppUtil.getHtml(channel.getChannelName());
				holder.tvChannelName.setText(spannedText);
			}
			else
			{
				holder.tvChannelName.setText("");
			}

			if (null != channel.getLastTopicName())
			{
				String spannedText = AppUtil.getHtml(channel.getLastTopicName());
				holder.tvLastTopic.setText(spannedText);
			}
			else
			{
				holder.tvLastTopic.setText("");
			}

			// The owner is shown as the first name plus " " and the last name when present. With
			// no first name, the field is empty even if a last name exists.
			if (null != channel.getOwner() && channel.getOwner().getFirstname() != null)
			{
				String spannedText = AppUtil.getHtml(channel.getOwner().getFirstname());
				holder.tvUserName.setText(spannedText);
				if (null != channel.getOwner().getLastname())
				{
					String spannedLastname = AppUtil.getHtml(channel.getOwner().getLastname());
					holder.tvUserName.append(" " +spannedLastname);
				}
			}
			else
			{
				holder.tvUserName.setText("");
			}

			if (null != channel.getLastPostDate())
			{
				// The long timestamp is formatted with the pattern "dd MMM, yyyy" before it is
				// shown.
				String spannedText = AppUtil.getHtml(AppUtil.convertLongDateToStringDate(channel.getLastPostDate(), "dd MMM, yyyy"));
				holder.tvChannelDate.setText(spannedText);
			}
			else
			{
				holder.tvChannelDate.setText("");
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.channel_list_row_tribe, viewGroup, false);
		return new ViewHolder(view);
	}

	//Viewholder class is used for get the id from given layout
	public class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener,View.OnClickListener {
		private AppCompatTextView tvChannelName, tvChannelDate, tvLastTopic, tvUserName;
		private ImageView imgChannelSubscribe;
		private RippleView rippleView;
		private LinearLayout rowLayout;

		public ViewHolder(View itemView) {
			super(itemView);
			tvChannelName = (AppCompatTextView) itemView.findViewById(R.id.tvChannelName);
			tvChannelDate = (AppCompatTextView) itemView.findViewById(R.id.tvChannelDate);
			tvLastTopic = (AppCompatTextView) itemView.findViewById(R.id.tvLastTopic);
			tvUserName = (AppCompatTextView) itemView.findViewById(R.id.tvUserName);
			imgChannelSubscribe = (ImageView) itemView.findViewById(R.id.imgChannelSubscribe);

			rowLayout = (LinearLayout) itemView.findViewById(R.id.rowLayout);
			rowLayout.setOnClickListener(this);
			imgChannelSubscribe.setOnClickListener(this);
		}

		@Override
		public void onComplete(RippleView rippleView) {
		}

		private void IntentToTopics()
		{
			Intent intent = new Intent(mContext, TribeActivity.class);
			// The position is read again for each field. onClick has already rejected NO_POSITION
			// before this runs.
			intent.putExtra("channel_id", channelList.get(getAdapterPosition()).getId());
			intent.putExtra("channel_name", channelList.get(getAdapterPosition()).getChannelName());
			AppLogger.d(TAG, "click Channel ID"+channelList.get(getAdapterPosition()).getId());
			mContext.startActivity(intent);
		}

		@Override
		public void onClick(View v) {
			// Clicks on a row that has no adapter position, such as one being removed or rebound,
			// are ignored.
			if (getAdapterPosition() == RecyclerView.NO_POSITION) {
				return;
			}
			switch (v.getId()){
				case R.id.rowLayout:
					IntentToTopics();
					break;
				case R.id.imgChannelSubscribe:
					// The icon view is passed along so the fragment can update the tint of this
					// row.
					ForumsFragment.getInstance().subscribeUnsubscribeCall(channelList.get(getAdapterPosition()), imgChannelSubscribe);
					break;
			}
		}
	}
}
