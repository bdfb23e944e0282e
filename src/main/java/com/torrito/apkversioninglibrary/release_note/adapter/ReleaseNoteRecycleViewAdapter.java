package com.torrito.apkversioninglibrary.release_note.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torrito.apkversioninglibrary.R;
import com.torrito.apkversioninglibrary.utils.ApkVersionUtil;
import com.torrito.apkversioninglibrary.wrapper.Defects;

import java.util.List;

import org.jsoup.Jsoup;

/**
 * Adapter for the {@link RecyclerView} that shows a list of {@link Defects} using the ViewHolder pattern.
 */
public class ReleaseNoteRecycleViewAdapter extends RecyclerView.Adapter<ReleaseNoteRecycleViewAdapter.RecyclerViewHolder> {
    /**
     * The list is used as given, not copied, so changes made to it elsewhere show up only after
     * the adapter is notified.
     */
    private List<Defects> defectsList;
    /**
     * The fonts are loaded once per adapter and shared by every holder, so creating a row never
     * reads the font assets again.
     */
    private Typeface tfRobotoBold, tfRobotoMedium;


    /**
     * Stores the list of defects to show and loads the fonts used by the rows.
     * @param context context used to load the font assets
     * @param defectsList defects to populate the list with
     */
    public ReleaseNoteRecycleViewAdapter(Context context, List<Defects> defectsList) {
        this.defectsList = defectsList;
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        tfRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty list rather than throwing.
        return defectsList==null?0:defectsList.size();
    }

    @Override
    public void onBindViewHolder(ReleaseNoteRecycleViewAdapter.RecyclerViewHolder holder, final int position) {
        // A null list or null entry binds nothing, and the row's views are left as they were.
        if(defectsList!=null && defectsList.get(position)!=null) {
            // Appending "" makes the id a String, so a numeric id is never passed to setText(int),
            // which would treat it as a string resource id.
            holder.tvId.setText(defectsList.get(position).getDefectId()+"");
            holder.tvDescription.setText(defectsList.get(position).getDescription()==null?"":ApkVersionUtil.fromHtml(defectsList.get(position).getDescription()+""));
            // Jsoup reduces the notes to their plain text before loading, so markup in them is not
            // rendered. A null note loads an empty page.
            holder.webviewReleaseNote.loadDataWithBaseURL(null, defectsList.get(position).getNotes()==null?"": Jsoup.parse(defectsList.get(position).getNotes()).text(), "text/html", "utf-8", null);
        }
    }

    @Override
    public ReleaseNoteRecycleViewAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.avl_layout_release_note_list_row, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    /**
     *
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     * Here we have wrapped some views into some variables and access them later for modification .
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvIdHeading, tvDescriptionHeading, tvNoteHeading, tvId,tvDescription;
        private WebView webviewReleaseNote;

        public RecyclerViewHolder(View view) {
            super(view);
            tvIdHeading = (AppCompatTextView) view.findViewById(R.id.tvIdHeading);
            tvDescriptionHeading = (AppCompatTextView) view.findViewById(R.id.tvDescriptionHeading);
            tvNoteHeading = (AppCompatTextView) view.findViewById(R.id.tvNoteHeading);
            tvId = (AppCompatTextView) view.findViewById(R.id.tvId);
            tvDescription = (AppCompatTextView) view.findViewById(R.id.tvDescription);
            webviewReleaseNote = (WebView) view.findViewById(R.id.webviewReleaseNote);

            // Fonts are set once when the holder is created. Rebinding a recycled row only changes
            // the text.
            tvIdHeading.setTypeface(tfRobotoBold);
            tvDescriptionHeading.setTypeface(tfRobotoBold);
            tvNoteHeading.setTypeface(tfRobotoBold);
            tvId.setTypeface(tfRobotoMedium);
            tvDescription.setTypeface(tfRobotoMedium);

        }
    }
}
