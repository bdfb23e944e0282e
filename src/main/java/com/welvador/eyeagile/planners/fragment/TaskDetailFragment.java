/*
 * Fills a task detail screen from the Task parcelled into the host activity's intent under
 * "Tasks". Dates are formatted with the date format and time zone of the user found by the
 * intent's "user_id". onCreate loads the task and user. onCreateView then copies each present
 * field into its EditText, renders the description HTML in a WebView, sets the completion ring,
 * and wires a blocked icon whose tap shows the block reason. Fields that are null or empty keep
 * whatever the layout gives them.
 */
package com.welvador.eyeagile.planners.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.utility.CircularProgressBar;
import com.welvador.eyeagile.utility.Utils;

import org.apache.commons.lang3.StringEscapeUtils;

public class TaskDetailFragment extends Fragment {

    /**
     * EditTexts are used to show values; of these, only plan end and time spent are disabled.
     */
    private EditText edtTitle, edtPlanStart, edtPlanEnd, edtTimeEstimate, edtTimeSpend, edtOwner, edtTaskCategory, edtPriority,edtSprintName;
    private CircularProgressBar circleProgress;
    private Activity mContext;
    private WebView descTv;
    private View viewLine;
    private Task task;
    private Users users;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = getActivity();
        this.task = (Task) mContext.getIntent().getParcelableExtra("Tasks");
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout parameters are not resolved
        // against a parent.
        View view = inflater.inflate(R.layout.task_detail, null);
        edtTitle = (EditText) view.findViewById(R.id.edtName);
        edtPlanStart = (EditText) view.findViewById(R.id.edtPlanStart);
        edtPlanEnd = (EditText) view.findViewById(R.id.edtPlanEnd);
        edtTimeSpend = (EditText) view.findViewById(R.id.edtTimeSpend);
        edtTimeEstimate = (EditText) view.findViewById(R.id.edtTimeEstimate);
        edtOwner = (EditText) view.findViewById(R.id.edtOwner);
        edtSprintName = (EditText) view.findViewById(R.id.edtSprintName);
        descTv = (WebView) view.findViewById(R.id.descTV);
        viewLine = view.findViewById(R.id.viewLine);
        edtTaskCategory = (EditText) view.findViewById(R.id.edtTaskCategory);
        circleProgress = ((CircularProgressBar) view.findViewById(R.id.circleProgress));
        edtPriority = (EditText) view.findViewById(R.id.edtPriority);

        edtPlanEnd.setEnabled(false);
        edtTimeSpend.setEnabled(false);


        // Planned dates are held as epoch-millisecond strings and parsed with Long.parseLong, so a
        // non-numeric value throws NumberFormatException.
        if (task.getPlannedStartDate() != null && !task.getPlannedStartDate().equals("")) {

            String pStartDate = Utils.convertLongToStringDate(Long.parseLong(task.getPlannedStartDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
            edtPlanStart.setText(pStartDate);
        }
        if (task.getPlannedEndDate() != null && !task.getPlannedEndDate().equals("")) {

            edtPlanEnd.setText(Utils.convertLongToStringDate(Long.parseLong(task.getPlannedEndDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
        }
        if (task.getPlanEstimatedTime() != null && !task.getPlanEstimatedTime().equals("")) {
            // Appending "" turns the value into its string form for setText.
            edtTimeEstimate.setText(task.getPlanEstimatedTime() + "");
        }
        if (task.getActualTimeSpent() != null && !task.getActualTimeSpent().equals("")) {
            edtTimeSpend.setText(task.getActualTimeSpent() + "");
        }


        // The name is passed through Utils.checkNull and then Html.fromHtml, so markup in the name
        // shows as styled text.
        edtTitle.setText(Html.fromHtml(Utils.checkNull(task.getName())));
        // The description and its divider become visible only when a description exists. Entities
        // are unescaped first, e.g. "&lt;b&gt;" becomes "<b>", so escaped markup renders as HTML;
        // the content is loaded with a null base URL.
        if (task.getDescription() != null) {
            descTv.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            descTv.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(task.getDescription()), "text/html; charset=utf-8", "UTF-8", null);
        }
        if (task.getPriority() != null && task.getPriority().getName() != null) {
            edtPriority.setText(Utils.checkNull(task.getPriority().getName()));
        }
        // The owner is shown only when a username exists, but the text displayed is the first and
        // last name.
        if (task.getOwner() != null && task.getOwner().getUsername() != null) {
            edtOwner.setText(Utils.checkNull(task.getOwner().getFirstname()) + " " + Utils.checkNull(task.getOwner().getLastname()));
        }

        if (task.getSprint() != null) {
            // The sprint shows as its wsId and its name, joined by " | ".
            edtSprintName.setText(Utils.checkNull(task.getSprint().getWsId()) + " | " + Utils.checkNull(task.getSprint().getName()));
        }

        if (task.getTaskCategory() != null && task.getTaskCategory().getName() != null) {
            edtTaskCategory.setText(task.getTaskCategory().getName());
        }
        // intValue drops any fraction, e.g. 42.7 shows as 42; a missing value shows 0.
        if (task.getUserSuggestedCompletion() != null) {
            int perc = task.getUserSuggestedCompletion().intValue();
            circleProgress.setProgress(perc);
        } else {
            circleProgress.setProgress(0);
        }
        circleProgress.setProgressColor(ContextCompat.getColor(mContext, R.color.item_select_color));
        circleProgress.setProgressWidth(7);

        ImageView imageView = (ImageView) view.findViewById(R.id.blockedIV);

        // The icon is made visible only for blocked tasks, but the click listener is attached
        // either way.
        if (task.getBlocked()) {
            imageView.setVisibility(View.VISIBLE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The reason's HTML is reduced to plain text for the toast; an empty or missing
                // reason shows the not_ava string.
                if (task.getReason() != null && !task.getReason().equals("")) {
                    Utils.showToast(mContext, Html.fromHtml(task.getReason()).toString());
                } else {
                    Utils.showToast(mContext, mContext.getResources().getString(R.string.not_ava));
                }

            }
        });

        return view;
    }

}
