/*
 * Lists the file names of attachments picked for a new topic, each row with a cancel icon. The
 * adapter keeps the caller's list by reference, so tapping cancel removes the entry from that same
 * list. When the host is AddTribeActivity, the list is also assigned back to that activity's
 * trbTopicsAttachmentList field, and then every row is rebound.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.AddTribeActivity;
import com.welvador.eyeagile.tribe.Model.TRBTopicsAttachment;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.List;

public class AddTribeAttachmentNameAdapter extends RecyclerView.Adapter<AddTribeAttachmentNameAdapter.ViewHolder>
{
	Context mContext;
	/**
	 * Shared with the caller rather than copied, so a removal here also changes the caller's list.
	 */
	List<TRBTopicsAttachment> attachmentList;

	@Override
	public int getItemCount()
	{
		return attachmentList.size();
	}

	public AddTribeAttachmentNameAdapter(Context mContext, List<TRBTopicsAttachment> attachmentList)
	{
		this.mContext = mContext;
		this.attachmentList = attachmentList;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		TRBTopicsAttachment trbTopicsAttachment = attachmentList.get(position);
		// Entries with a null or empty file name get an empty name.
		if (null != trbTopicsAttachment && trbTopicsAttachment.getFileName() != null && !trbTopicsAttachment.getFileName().isEmpty())
		{
			// The name goes through AppUtil.getHtml before display, the same as other text in
			// these adapters.
			String spannedText = AppUtil.getHtml(trbTopicsAttachment.getFileName());
			holder.attachmentName.setText(spannedText);
		}
		else
		{
			holder.attachmentName.setText("");
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment, parent, false);
		return new ViewHolder(view);
	}

	//Viewholder class is used for get the id from given layout
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{

		private AppCompatTextView attachmentName;
		private ImageView imageViewCancel;

		public ViewHolder(View itemView)
		{
			super(itemView);
			attachmentName = (AppCompatTextView) itemView.findViewById(R.id.attachmentName);
			imageViewCancel = (ImageView) itemView.findViewById(R.id.imgCancleAttachment);
			imageViewCancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			// The bounds check drops clicks whose position is -1 or past the end, for example when
			// a row is tapped while the list is shrinking.
			int pos = getPosition();
			if (pos < 0 || pos >= attachmentList.size())
			{
				return;
			}
			TRBTopicsAttachment trbTopicsAttachment = attachmentList.get(pos);
			// remove(Object) deletes the first element equal to this entry.
			attachmentList.remove(trbTopicsAttachment);
			if (mContext instanceof AddTribeActivity)
			{
				((AddTribeActivity) mContext).trbTopicsAttachmentList = attachmentList;
			}
			// A full refresh is needed because every row after the removed one moves up by one
			// position.
			notifyDataSetChanged();
		}
	}
}
