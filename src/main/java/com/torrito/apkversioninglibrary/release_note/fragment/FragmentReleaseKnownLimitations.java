/*
 * Shows the release's open defects as a list, or a "no data" message when there are none.
 * onCreateView inflates the layout and calls initView, which looks up the list and message views
 * and then runs prepareList. prepareList filters the ReleaseNotes stored by setReleaseNotes, so
 * that call has to happen before the view is created; otherwise the fragment finds no notes and
 * shows the empty message.
 */
package com.torrito.apkversioninglibrary.release_note.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrito.apkversioninglibrary.R;
import com.torrito.apkversioninglibrary.constants.ApkVersioningAppConstants;
import com.torrito.apkversioninglibrary.release_note.adapter.ReleaseNoteRecycleViewAdapter;
import com.torrito.apkversioninglibrary.wrapper.Defects;
import com.torrito.apkversioninglibrary.wrapper.ReleaseNotes;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@link Fragment} is for the {@link ReleaseNoteDialogFragment}'s ViewPager section and
 * having a {@link RecyclerView} component to show the list of open defects (known limitations).
 */
public class FragmentReleaseKnownLimitations extends Fragment {
    private View rootView;
    private AppCompatTextView tvNoData;
    private RecyclerView rvReleaseNoteLimitations;

    //Referencing Release notes object received from ReleaseNoteDialogFragment
    private ReleaseNotes releaseNotes;


    /**
     * Both views must be looked up before prepareList runs, because prepareList switches their
     * visibility.
     */
    private void initView() {
        rvReleaseNoteLimitations = (RecyclerView)rootView. findViewById(R.id.rvReleaseNoteLimitations);
        tvNoData = (AppCompatTextView) rootView.findViewById(R.id.tvNoData);
        prepareList();
    }

    /**
     * Keeps only defects whose module type equals the OPEN constant's name, ignoring case, and
     * skips any defect with a null module type. For example, defects typed "open", "FIXED" and
     * null give a one-row list.
     */
    private void prepareList() {
        List<Defects> limitationList=new ArrayList<>();
        if(releaseNotes!=null && releaseNotes.getDefects()!=null && releaseNotes.getDefects().size()>0){
            for (Defects defects:releaseNotes.getDefects()){
                if(defects.getModuleType()!=null && defects.getModuleType().equalsIgnoreCase(ApkVersioningAppConstants.defect.OPEN.name()))
                    limitationList.add(defects);
            }
        }
        // With nothing to show, the message replaces the list and no adapter is attached.
        if(limitationList.size()<=0){
            tvNoData.setVisibility(View.VISIBLE);
            rvReleaseNoteLimitations.setVisibility(View.GONE);
        }else {
            tvNoData.setVisibility(View.GONE);
            rvReleaseNoteLimitations.setVisibility(View.VISIBLE);
            // The adapter gets the application context, which it uses to load its font assets.
            rvReleaseNoteLimitations.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            rvReleaseNoteLimitations.setAdapter(new ReleaseNoteRecycleViewAdapter(getActivity().getApplicationContext(),limitationList));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.avl_layout_fragment_release_note_known_limitations, null);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only stores the reference; it is read when the view is next created, so calling it later
     * does not refresh a view that already exists.
     */
    public void setReleaseNotes(ReleaseNotes releaseNotes) {
        this.releaseNotes = releaseNotes;
    }
}
