/*
 * Remembers the EditText that a date picker was opened for. When a date is chosen, it passes that
 * field, the picker and the chosen date to the meeting detail fragment's handleDateSet7.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailDateSetListener7
    implements DatePickerDialog.OnDateSetListener
{

    /**
     * This is fixed per instance, so each date field needs its own listener to get its result
     * routed back to it.
     */
    private final EditText editText;
    private final MeetingDetailFragment fragment;

    /**
     * Following the picker library, i is the year, j is the month counted from zero and k is the
     * day of the month. Picking the fifth of March arrives as that year, 2 and 5.
     */
    private final void dispatch(com.wdullaer.materialdatetimepicker.date.DatePickerDialog datepickerdialog, int i, int j, int k)
    {
        fragment.handleDateSet7(editText, datepickerdialog, i, j, k);
    }

    public MeetingDetailDateSetListener7(MeetingDetailFragment meetingdetailfragment, EditText edittext)
    {
        fragment = meetingdetailfragment;
        editText = edittext;
    }

    @Override
    public final void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog datepickerdialog, int i, int j, int k)
    {
        dispatch(datepickerdialog, i, j, k);
    }
}
