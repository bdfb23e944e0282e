package com.torrito.apkversioninglibrary.release_note.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torrito.apkversioninglibrary.R;
import com.torrito.apkversioninglibrary.wrapper.ReleaseNotes;

import org.jsoup.Jsoup;

/**
 * This {@link Fragment} is for the {@link ReleaseNoteDialogFragment}'s ViewPager section and
 * having a {@link WebView} component to show the features of the release.
 */
public class FragmentReleaseFeatures extends Fragment {
    private View rootView;
    private WebView webViewReleaseNoteFeatures;

    //Referencing Release notes object received from ReleaseNoteDialogFragment
    private ReleaseNotes releaseNotes;


    private void initialize() {
        webViewReleaseNoteFeatures = (WebView) rootView.findViewById(R.id.webViewReleaseNoteFeatures);
        AppCompatTextView tvNoData = (AppCompatTextView) rootView.findViewById(R.id.tvNoData);

        /** Strip the HTML tags with {@link Jsoup} and show the plain text
         *  in the webView.
         */
        String featuresData="";
        // "&nbsp;" is turned into a plain space before Jsoup strips the tags, and text() collapses
        // runs of whitespace.
        if(releaseNotes!=null && releaseNotes.getFeatures()!=null)
           featuresData= Jsoup.parse(releaseNotes.getFeatures().toString().replaceAll("&nbsp;", " ")).text();
        // Missing features, or features made only of tags, show the no-data text instead of a
        // blank web view.
        if(TextUtils.isEmpty(featuresData)) {
            webViewReleaseNoteFeatures.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }else {
            webViewReleaseNoteFeatures.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            webViewReleaseNoteFeatures.loadDataWithBaseURL(null, featuresData, "text/html", "utf-8", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.avl_layout_fragment_release_note_features, null);
        initialize();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Read only when the view is created, so it must be set before that.
     */
    public void setReleaseNotes(ReleaseNotes releaseNotes) {
        this.releaseNotes = releaseNotes;
    }
}
