/*
 * Backs a RecyclerView with one genie_row_item row per string in a list supplied at construction;
 * the list's size sets the row count.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvador.eyeagile.R;

import java.util.List;

public class GenieDetailAdapter extends RecyclerView.Adapter<GenieDetailAdapter.ViewHolder> {

    Context mContext;
    List<String> detailsList;

    /**
     * The caller's list is kept by reference, so the row count follows that list.
     */
    public GenieDetailAdapter(Context context, List<String> detailsList) {
        mContext = context;
        this.detailsList = detailsList;
    }

    @Override
    public GenieDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.genie_row_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenieDetailAdapter.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // detailsList must not be null, or this throws.
        return detailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
