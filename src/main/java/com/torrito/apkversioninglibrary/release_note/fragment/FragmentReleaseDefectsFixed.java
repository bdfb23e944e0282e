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
 * having a {@link RecyclerView} component to show the list of fixed defects.
 */
public class FragmentReleaseDefectsFixed extends Fragment {
    private View rootView;
    private AppCompatTextView tvNoData;
    private RecyclerView rvReleaseNoteDefects;

    //Referencing Release notes object received from ReleaseNoteDialogFragment
    private ReleaseNotes releaseNotes;


    /**
     * Initialize the views responsible for showing Lists,
     * call to {@link #prepareList()} having the logic to make a list of defects fixed
     */
    private void initView() {
        rvReleaseNoteDefects = (RecyclerView) rootView.findViewById(R.id.rvReleaseNoteDefects);
        tvNoData = (AppCompatTextView) rootView.findViewById(R.id.tvNoData);
        prepareList();
    }

    /***
     * First we prepare the fixed defect list from the ReleaseNotes object received from parent {@link ReleaseNoteDialogFragment}
     * Once we have fixed defect list,we configure-set the RecyclerView selected parameters based on availability of the list.
     */
    private void prepareList() {
        List<Defects> fixedDefectsList=new ArrayList<>();
        if(releaseNotes!=null && releaseNotes.getDefects()!=null && releaseNotes.getDefects().size()>0){
            for (Defects defects:releaseNotes.getDefects()){
                // The module type is compared to the FIXED constant's name ignoring case, so
                // "fixed" and "Fixed" both match. Defects with no module type are skipped.
                if(defects.getModuleType()!=null && defects.getModuleType().equalsIgnoreCase(ApkVersioningAppConstants.defect.FIXED.name()))
                    fixedDefectsList.add(defects);
            }
        }
        // With no notes, no defects, or none marked fixed, the no-data text is shown in place of
        // the list.
        if(fixedDefectsList.size()<=0){
            tvNoData.setVisibility(View.VISIBLE);
            rvReleaseNoteDefects.setVisibility(View.GONE);
        }else {
            tvNoData.setVisibility(View.GONE);
            rvReleaseNoteDefects.setVisibility(View.VISIBLE);
            // getActivity() is only called from onCreateView, where it is non-null. The adapter
            // uses the context only to load fonts.
            rvReleaseNoteDefects.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            rvReleaseNoteDefects.setAdapter(new ReleaseNoteRecycleViewAdapter(getActivity().getApplicationContext(),fixedDefectsList));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.avl_layout_fragment_release_note_defects, null);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must be called before the view is created. Notes set afterwards are not shown until the view
     * is built again.
     */
    public void setReleaseNotes(ReleaseNotes releaseNotes) {
        this.releaseNotes = releaseNotes;
    }
}
