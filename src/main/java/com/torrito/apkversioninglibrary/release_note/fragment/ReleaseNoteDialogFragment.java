/*
 * Shows release notes in a dialog that cannot be cancelled, with three tabs (features, fixed
 * defects, known limitations) and Download / Not now buttons. The caller sets the ReleaseNotes and
 * a Callback before showing it. onCreateView reads the "version" argument for the heading, then
 * initViewPager calls initFragments, which restores the notes from saved state if needed, reuses
 * or creates the three child fragments and hands the notes to each. MyAdapter gives those same
 * instances to the ViewPager. The notes are saved under "releaseNote" so a recreated dialog can
 * rebuild its tabs; either button dismisses the dialog and reports its label through the callback.
 */
package com.torrito.apkversioninglibrary.release_note.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrito.apkversioninglibrary.R;
import com.torrito.apkversioninglibrary.net.Callback;
import com.torrito.apkversioninglibrary.utils.CustomTabStrip;
import com.torrito.apkversioninglibrary.utils.Logs;
import com.torrito.apkversioninglibrary.wrapper.ReleaseNotes;

/**
 * Here we use {@link ViewPager} having three tabs.<br/>
 * 1).{@link FragmentReleaseFeatures} <br/>
 * 2).{@link FragmentReleaseDefectsFixed}<br/>
 * 3).{@link FragmentReleaseKnownLimitations}<br/>
 */
public class ReleaseNoteDialogFragment extends DialogFragment implements View.OnClickListener {
    private final String TAG = ReleaseNoteDialogFragment.class.getSimpleName();

    private CustomTabStrip tabs;
    private final int no_of_tabs = 3;

    private ReleaseNotes releaseNotes;
    private FragmentReleaseFeatures fragmentReleaseFeaturesTab;
    private FragmentReleaseDefectsFixed fragmentReleaseDefectsFixedTab;
    private FragmentReleaseKnownLimitations fragmentReleaseKnownLimitationsTab;
    private Callback callback;
    private ViewPager viewPager;
    private View rootView;
    private String version;

    /**
     * @param savedInstanceState may be from the {@link #onSaveInstanceState(Bundle)}.
     */
    private void initFragments(Bundle savedInstanceState) {
        // Notes passed through setReleaseNotes win; the saved copy is only used when the field is
        // still null, as it is after the fragment has been recreated.
        if (releaseNotes == null && savedInstanceState != null && savedInstanceState.getParcelable("releaseNote") != null)
            releaseNotes = savedInstanceState.getParcelable("releaseNote");

        // Fewer than three child fragments means a first creation, so new tabs are made. Otherwise
        // the fragments the manager restored are reused, so the notes reach the instances that are
        // actually attached rather than copies that would never be shown.
        if (getChildFragmentManager() == null || getChildFragmentManager().getFragments() == null || getChildFragmentManager().getFragments().size() < no_of_tabs) {
            fragmentReleaseFeaturesTab = new FragmentReleaseFeatures();
            fragmentReleaseDefectsFixedTab = new FragmentReleaseDefectsFixed();
            fragmentReleaseKnownLimitationsTab = new FragmentReleaseKnownLimitations();
        } else {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof FragmentReleaseFeatures)
                    fragmentReleaseFeaturesTab = (FragmentReleaseFeatures) fragment;
                else if (fragment instanceof FragmentReleaseDefectsFixed)
                    fragmentReleaseDefectsFixedTab = (FragmentReleaseDefectsFixed) fragment;
                else if (fragment instanceof FragmentReleaseKnownLimitations)
                    fragmentReleaseKnownLimitationsTab = (FragmentReleaseKnownLimitations) fragment;
            }
        }
        // Each tab reads its notes only in its own onCreateView, so they must be set here, before
        // the ViewPager creates the tab views.
        fragmentReleaseFeaturesTab.setReleaseNotes(releaseNotes);
        fragmentReleaseDefectsFixedTab.setReleaseNotes(releaseNotes);
        fragmentReleaseKnownLimitationsTab.setReleaseNotes(releaseNotes);
    }

    /**
     * @param savedInstanceState may be from the {@link #onSaveInstanceState(Bundle)}.
     */
    private void initViewPager(Bundle savedInstanceState) {
        initFragments(savedInstanceState);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // A limit of three with three pages keeps every tab alive, so swiping never rebuilds a
        // tab's view.
        viewPager.setOffscreenPageLimit(no_of_tabs);

        tabs = (CustomTabStrip) rootView.findViewById(R.id.tab_strip);
        tabs.setVisibility(View.VISIBLE);
        //Attach the ViewPager to the tab strip once the strip has been laid out.
        tabs.post(new Runnable() {
                      @Override
                      public void run() {
                          try {
                              // Posted so it runs after the strip has been laid out. Any exception
                              // leaves the strip without a pager, and the log line is written in
                              // every case.
                              tabs.setViewPager(viewPager);
                          } catch (Exception e) {
                              // Ignored: the tab strip may no longer be attachable.
                          } finally {
                              Logs.v(TAG, "Closing Set ViewPager");
                          }
                      }
                  }
        );

        tabs.setDisabled(false);
        // ColorStateList uses the first entry that matches, so pressed is checked before selected
        // and the unselected state comes last.
        int[][] states = {
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected}
        };
        int[] colors = new int[]{
                Color.WHITE, //For state pressed
                Color.WHITE, //For state selected
                Color.parseColor("#A6D8FA")        //For state default/unselected
        };
        //Getting TypeFace to provide font for Tabs.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        tabs.setTypeface(tf, Typeface.NORMAL);

        //Text colours of the tab titles
        ColorStateList colorStateList = new ColorStateList(states, colors);
        tabs.setTextColor(colorStateList);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed only while it is visible, but the callback fires either way. It
        // receives the button's string resource text and 0, so the caller can tell the two buttons
        // apart by comparing against the same strings.
        if (v.getId() == R.id.btnDownload) {
            if (isVisible())
                dismiss();
            if (callback != null) {
                callback.onResult(getActivity().getResources().getString(R.string.avl_download), 0);
            }
        } else if (v.getId() == R.id.btnNotNow) {
            if (isVisible())
                dismiss();
            if (callback != null) {
                callback.onResult(getActivity().getResources().getString(R.string.avl_not_now), 0);
            }
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets any content, which is why
        // this comes straight after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //Size the dialog relative to the screen once it is shown
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    // In portrait the dialog takes 90% of the width and 80% of the height, for
                    // example 972x1536 on a 1080x1920 screen. In landscape it is swapped to 80% by
                    // 90%, so 1920x1080 gives 1536x972.
                    if(getResources().getConfiguration().orientation!= Configuration.ORIENTATION_LANDSCAPE)
                        dialog.getWindow().setLayout((int) (width * 0.9f), (int) (height * 0.8f));
                    else
                        dialog.getWindow().setLayout((int) (width * 0.8f), (int) (height * 0.9f));
                } catch (Exception e) {
                    Logs.e(TAG, "Execption in setting dialog width and height");
                }
            }
        });
        // Prevent dialog close on back press button
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key, together with setCancelable(false), means the dialog
                // closes only through the two buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // pretend we've processed it
                } else {
                    return false; // pass on to be processed as normal
                }
            }
        });
        //Prevents dialog getting cancelled whenever we touch outside the dialog box.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.avl_fragment_release_note_dialog, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            version = bundle.getString("version");
        }
        TextView tvReleaseNoteHeading = (TextView) rootView.findViewById(R.id.tvReleaseNoteHeading);
        Button btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        Button btnNotNow = (Button) rootView.findViewById(R.id.btnNotNow);

        // The heading is the about string followed by "(v" + version + ")", for example "(v2.1)",
        // or "(v0)" when no version argument was given.
        tvReleaseNoteHeading.setText(getActivity().getString(R.string.avl_about) + (version == null ? "(v0)" : ("(v" + version + ")")));

        btnDownload.setOnClickListener(this);
        btnNotNow.setOnClickListener(this);
        // Must run after rootView is inflated, because it finds the pager and the tab strip inside
        // it.
        initViewPager(savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep the release notes so they can be restored when the view is recreated
        outState.putParcelable("releaseNote", releaseNotes);
    }

    /**
     * The callback is held only in this field and is not put into the saved state, so a recreated
     * dialog has none until this is called again.
     */
    public void setCallbackListener(Callback callback) {
        this.callback = callback;
    }

    public void setReleaseNotes(ReleaseNotes releaseNotes) {
        this.releaseNotes = releaseNotes;
    }


    /**
     * Returns the three stored tab instances in a fixed order that matches the titles.
     * FragmentPagerAdapter asks getItem only for positions whose fragment is not already in the
     * manager, and getCount limits positions to 0 to 2.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return fragmentReleaseFeaturesTab;
                case 1:
                    return fragmentReleaseDefectsFixedTab;
                case 2:
                    return fragmentReleaseKnownLimitationsTab;
            }
            return null;
        }

        @Override
        public int getCount() {
            return no_of_tabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are fixed uppercase strings in the same order as getItem.
            switch (position) {
                case 0:
                    return "FEATURES";
                case 1:
                    return "FIXED DEFECTS";
                case 2:
                    return "KNOWN LIMITATIONS";
            }
            return null;
        }
    }
}
