/*
 * Lists share targets as checkable rows, each with a name and an avatar, an initial badge or a
 * space logo, and reports the selection to the hosting PostShareListActivity. Every checkbox
 * change recounts the checked items in trbList. It then updates the activity's selected-count text
 * and its select-all checkbox, and shows Next only while at least one item is checked. mContext
 * must be a PostShareListActivity, because these calls cast it directly. refreshAdapter swaps the
 * displayed list, while itemList keeps the list given to the constructor.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.PostShareListActivity;
import com.welvador.eyeagile.tribe.Model.AdapterWrapper;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PostShareListAdapter extends RecyclerView.Adapter<PostShareListAdapter.CustomHolder> {
    /**
     * The list currently displayed and counted; refreshAdapter replaces it.
     */
    private List<AdapterWrapper> trbList;
    /**
     * Set once from the constructor's list; its size is the target for checking select-all.
     */
    private List<AdapterWrapper> itemList;

    public int checkCount = 0;
    private Context mContext;
    private String nameOfCaller;
    /**
     * selectedCount is set to the number of checked items in trbList on each checkbox change
     * event. setNextVisibility shows Next only while it is non-zero.
     */
    int selectedCount = 0;

    public PostShareListAdapter(Context mContext, List<AdapterWrapper> trbList, boolean flag, String nameOfCaller) {
        this.mContext = mContext;
        this.trbList = trbList;
        this.itemList = trbList;
        this.nameOfCaller = nameOfCaller;

    }

    /**
     * Reads selectedCount, so it must run after the recount in the checkbox listener.
     */
    private void setNextVisibility() {
        if (selectedCount == 0) {
            ((PostShareListActivity) mContext).setNextVisible(false);
        } else {
            ((PostShareListActivity) mContext).setNextVisible(true);

        }
    }

    @Override
    public int getItemCount() {
        return trbList.size();
    }


    @Override
    public void onBindViewHolder(final CustomHolder holder, int position) {


        final AdapterWrapper item = trbList.get(position);
        if (item.getName() != null) {
            holder.tvName.setText(AppUtil.getHtml(item.getName()));

        }
        // getType must not be null, since equalsIgnoreCase is called on it. A "Connections" type
        // (any case) falls back to the user icon, and every other type falls back to the space
        // logo.
        int iconDefault = R.drawable.user;
        if (item.getType().equalsIgnoreCase("Connections")) {
            iconDefault = R.drawable.user;
        } else {
            iconDefault = R.drawable.spacelogodemo;
        }
        if (item.getFilePath() != null && !"NA".equalsIgnoreCase(item.getFilePath())) {
            String imagePath = null;
            holder.civIcon.setVisibility(View.VISIBLE);
            holder.imgPeopleText.setVisibility(View.GONE);
            // A path containing "/mnt/sdcard" is loaded directly. Any other path is appended whole
            // under /mnt/sdcard/.Collaboration/; for example, "a/b.png" becomes
            // "/mnt/sdcard/.Collaboration/a/b.png".
            if (item.getFilePath().contains("/mnt/sdcard")) {
                imagePath = item.getFilePath();
                Glide.with(mContext)

                        .load(imagePath)
                        .thumbnail(0.5f)
                        .error(iconDefault)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.civIcon);
            } else {
                String path = AppUtil.getHtml(item.getFilePath());
                imagePath = "/mnt/sdcard/.Collaboration/" + path;
                // A missing local file is handed to downloadUserIcon with the item's name
                // (defaulting to " ") and an empty last name.
                if (!AppUtil.checkImageExistOrNot(AppUtil.getHtml(item.getFilePath()))) {
                    String name = " ";
                    if (item.getName() != null) {
                        name = item.getName();
                    }
                    WebServicesCalls.getInstance(mContext).downloadUserIcon(AppUtil.getHtml(item.getFilePath()), holder.civIcon, holder.imgPeopleText, position, name, "");
                } else {
                    Glide.with(mContext)

                            .load(imagePath)
                            .thumbnail(0.5f)
                            .error(iconDefault)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(holder.civIcon);
                }
            }

        } else if (item.getType().equalsIgnoreCase("Connections")) {
            // A connection without an image shows the first letter of its name on a badge coloured
            // by position. A non-null name must be non-empty, because substring(0, 1) throws on
            // "".
            holder.civIcon.setVisibility(View.GONE);
            holder.imgPeopleText.setVisibility(View.VISIBLE);
            ((GradientDrawable) holder.imgPeopleText.getBackground()).setColor(Color.parseColor(AppUtil.generateRandomColor(position)));

            if (item.getName() != null) {
                holder.imgPeopleText.setText(item.getName().substring(0, 1));
            }

        } else {
            // Items that are neither connections nor have an image always show the space logo.
            holder.civIcon.setVisibility(View.VISIBLE);
            holder.imgPeopleText.setVisibility(View.GONE);
            holder.civIcon.setImageResource(R.drawable.spacelogodemo);
        }


        // The listener is attached before the checked state is restored below. Restoring a changed
        // state therefore runs the recount, background and Next updates for this row.
        holder.chSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                item.setChecked(value);
                // count is recomputed from every item in trbList and stored in selectedCount.
                int count = 0;
                for (AdapterWrapper object : trbList) {
                    if (object.isChecked()) {
                        count++;
                    }
                }

                selectedCount = count;
                ((PostShareListActivity) mContext).setTextSelectedConnection(count);


                // Any uncheck clears select-all, with the activity's canAdapterCall set to false
                // first. Select-all is checked only when the count equals itemList's size. For
                // example, with 5 items and all 5 checked, it is checked.
                if (!value) {
                    ((PostShareListActivity) mContext).canAdapterCall = false;
                    ((PostShareListActivity) mContext).chSelectAll.setChecked(false);
                } else if (count == itemList.size()) {
                    ((PostShareListActivity) mContext).chSelectAll.setChecked(true);
                }

                // Checked rows get the viewColor background and unchecked rows get white.
                if (value) {
                    holder.layRow.setBackgroundColor(mContext.getResources().getColor(R.color.viewColor));
                } else {
                    holder.layRow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                setNextVisibility();
            }

        });

        // Restores the state stored on the item, since the recycled checkbox may show another
        // item's state.
        if (item.isChecked()) {
            holder.chSelect.setChecked(true);
        } else {
            holder.chSelect.setChecked(false);
        }


    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the row's root view are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.connection_list_row_item, null);
        CustomHolder holder = new CustomHolder(view);
        return holder;
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        private LinearLayout layRow;
        private AppCompatCheckBox chSelect;
        private CircleImageView civIcon;
        private AppCompatTextView imgPeopleText;
        private AppCompatTextView tvName;

        public CustomHolder(View itemView) {
            super(itemView);
            layRow = (LinearLayout) itemView.findViewById(R.id.layRow);
            chSelect = (AppCompatCheckBox) itemView.findViewById(R.id.chSelectConnection);
            imgPeopleText = (AppCompatTextView) itemView.findViewById(R.id.imgConnectionTextIcon);
            civIcon = (CircleImageView) itemView.findViewById(R.id.civConnectionIcon);
            tvName = (AppCompatTextView) itemView.findViewById(R.id.tvConnectionName);

        }
    }

    /**
     * Only trbList is replaced; itemList still holds the constructor's list. notifyDataSetChanged
     * rebinds every row.
     */
    public void refreshAdapter(List<AdapterWrapper> trbList) {
        this.trbList = trbList;
        notifyDataSetChanged();
    }

}
