/*
 * Captures the same kinds of dialog widgets and collections as the sixth meeting list click
 * listener, but forwards each click, with the clicked View, to the fragment's handleClick8. The
 * only difference between the two is which fragment method receives the click.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;
import java.util.Set;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListClickListener8
    implements android.view.View.OnClickListener
{

    /**
     * This holds the AlertDialog instance itself, referenced for as long as the listener lives.
     */
    private final AlertDialog builder;
    private final Button button;
    private final ViewGroup container;
    private final List list;
    private final MeetingListFragment fragment;
    /**
     * The two MaterialSpinner fields have the same type, so a swap of materialspinner and
     * materialspinner1 at construction would not be caught by the compiler.
     */
    private final MaterialSpinner firstSpinner;
    /**
     * A Set held by reference; changes the fragment makes through it are visible to every holder
     * of the same Set.
     */
    private final Set secondList;
    private final MaterialSpinner spinner;

    private final void dispatch(View view)
    {
        // The positions follow the constructor order; keep them matched to the parameters of
        // handleClick8 when editing.
        fragment.handleClick8(button, container, firstSpinner, secondList, list, spinner, builder, view);
    }

    public MeetingListClickListener8(MeetingListFragment meetinglistfragment, Button button1, ViewGroup viewgroup, MaterialSpinner materialspinner, Set set, List list1, MaterialSpinner materialspinner1, AlertDialog alertdialog)
    {
        fragment = meetinglistfragment;
        button = button1;
        container = viewgroup;
        firstSpinner = materialspinner;
        secondList = set;
        list = list1;
        spinner = materialspinner1;
        builder = alertdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
