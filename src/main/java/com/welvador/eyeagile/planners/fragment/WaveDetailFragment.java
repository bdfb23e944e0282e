/*
 * Displays one wave's details, read from the hosting activity's intent, in a single screen.
 * onCreate loads the wave from the "Waves" parcelable extra and the user from the "user_id" extra
 * via UserDB. onCreateView then fills the fields from both, so it relies on onCreate having set
 * them first. The user's settings control how the wave's dates are formatted.
 */
package com.welvador.eyeagile.planners.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.planners.bean.WaveWrapper;
import com.welvador.eyeagile.utility.CircularProgressBar;
import com.welvador.eyeagile.utility.Utils;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Shows the details of a wave: name, estimated start and finish dates,
 * owner and description.
 **/

public class WaveDetailFragment extends Fragment {
    private WebView descTV;
    private CircularProgressBar circleProgress;
    private EditText edtName, edtStartDate, edtEndDate, edtOwner;
    private View viewLine;
    private Users users;
    private WaveWrapper waveWrapper;

    /**
     * Runs before onCreateView, so both fields must be set here. A missing "user_id" extra falls
     * back to id 0, which is still passed to getUserByUserId.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waveWrapper = getActivity().getIntent().getParcelableExtra("Waves");
        int userId = getActivity().getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(getActivity());
        users = userDB.getUserByUserId(userId);
    }

    /**
     * Binds and styles the views, then fills them. The owner field is disabled so it cannot be
     * edited, while the name and date fields stay enabled.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wave_detail, null);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtStartDate = (EditText) view.findViewById(R.id.edtStartDate);
        edtEndDate = (EditText) view.findViewById(R.id.edtEndDate);
        descTV = (WebView) view.findViewById(R.id.descTV);
        viewLine = view.findViewById(R.id.viewLine);
        edtOwner = (EditText) view.findViewById(R.id.edtOwner);
        edtOwner.setEnabled(false);
        circleProgress = (CircularProgressBar) view.findViewById(R.id.circleProgress);
        circleProgress.setProgressColor(ContextCompat.getColor(getActivity(),
                R.color.item_select_color));
        circleProgress.setProgressWidth(7);
        circleProgress.setTextColor(ContextCompat.getColor(getActivity(),
                R.color.item_select_color));

        // The date is stored as a string of epoch milliseconds and parsed with Long.parseLong, so
        // a non-numeric value throws NumberFormatException. The value is formatted with the user's
        // configured date format and time zone. A null date skips this block and leaves the field
        // unset.
        if (waveWrapper.getWave().getEstimatedStartDate() != null) {
            String start_date = Utils.longToDate(Long.parseLong(waveWrapper.getWave().
                            getEstimatedStartDate()),
                    users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
            edtStartDate.setText(start_date);
        }

        if (waveWrapper.getWave().getEstimatedFinishDate() != null) {
            String end_date = Utils.longToDate(Long.parseLong(waveWrapper.getWave().
                            getEstimatedFinishDate()),
                    users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
            edtEndDate.setText(end_date);
        }

        edtName.setText(Utils.checkNull(waveWrapper.getWave().getName()));
        // The WebView and its separator line are made visible only when a description exists.
        // unescapeHtml4 turns entity text such as "&lt;b&gt;Hi&lt;/b&gt;" into "<b>Hi</b>", which
        // the WebView then renders as bold markup.
        if (waveWrapper.getWave().getDescription() != null) {
            descTV.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            descTV.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(waveWrapper.getWave().getDescription()),
                    "text/html; charset=utf-8", "UTF-8", null);
        }
        // Joins first and last name with one space, each passed through checkNull. The field is
        // set only when an owner exists.
        if (waveWrapper.getWave().getOwner() != null) {
            edtOwner.setText(Utils.checkNull(waveWrapper.getWave().getOwner().getFirstname()) + " "
                    + Utils.checkNull(waveWrapper.getWave().getOwner().getLastname()));
        }
        return view;
    }
}
