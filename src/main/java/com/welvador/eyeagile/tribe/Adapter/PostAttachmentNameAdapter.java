/*
 * Lists the file names of a post's attachments in a RecyclerView, each row with a remove button.
 * The adapter works directly on the list it is given: removing a row deletes that entry, hands the
 * list back to PostActivity when the context is one, and redraws.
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
import com.welvador.eyeagile.tribe.Activity.PostActivity;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.List;

public class PostAttachmentNameAdapter extends RecyclerView.Adapter<PostAttachmentNameAdapter.ViewHolder> {

    Context mContext;
    List<TRBPostAttachment>attachmentList;

    public PostAttachmentNameAdapter(Context context,List<TRBPostAttachment>attachmentList){
        this.mContext=context;
        this.attachmentList=attachmentList;
    }


    @Override
    public int getItemCount() {
        // The attachment list must not be null.
        return attachmentList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TRBPostAttachment mPostAttachment=attachmentList.get(position);
        // A null entry leaves the row showing whatever it was last bound to.
        if(mPostAttachment!=null){
            // A null or empty name clears the text from the previous row this view showed.
            if(mPostAttachment.getFileName()!=null&& !mPostAttachment.getFileName().isEmpty()){
                holder.attachmentName.setText(AppUtil.getHtml(mPostAttachment.getFileName()));
            }else{
                holder.attachmentName.setText("");
            }
        }



    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflating the layout
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.attachment, viewGroup, false);

        //Creating the ViewHolder
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView attachmentName;
        private ImageView imageViewCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            attachmentName=(AppCompatTextView)itemView.findViewById(R.id.attachmentName);

            imageViewCancel=(ImageView)itemView.findViewById(R.id.imgCancleAttachment);
            imageViewCancel.setOnClickListener(this);



        }

        @Override
        public void onClick(View view) {
            // Uses the layout position at click time; a position outside the list is ignored.
            int pos=getPosition();
            if(pos<0||pos>=attachmentList.size()){
                return;
            }
            TRBPostAttachment trbProjectAttachment=attachmentList.get(pos);
            // remove(Object) deletes the first entry equal to this one.
            attachmentList.remove(trbProjectAttachment);
            // The caller's list is changed in place either way. Assigning it back also points the
            // activity's field at this same list.
            if(mContext instanceof PostActivity){
                ((PostActivity)mContext).trbPostAttachmentList=attachmentList;
            }
            notifyDataSetChanged();
        }
    }
}
