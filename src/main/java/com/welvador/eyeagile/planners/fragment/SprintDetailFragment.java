/*
 * Fills a sprint detail form from the SprintWrapper that the host activity's intent carries under
 * "Sprints". onCreate reads that wrapper and the current user, and onCreateView inflates the form
 * and copies each non-null sprint field into its EditText. The four date fields are parsed from
 * numeric strings and formatted with the user's date format and time zone. The HTML description is
 * rendered in a WebView, and a percentage of planned time already used drives the circular
 * progress bar. Nothing in the shown code writes values back to the sprint.
 */
package com.welvador.eyeagile.planners.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.welvador.eyeagile.planners.bean.SprintWrapper;
import com.welvador.eyeagile.utility.CircularProgressBar;
import com.welvador.eyeagile.utility.Utils;

import org.apache.commons.lang3.StringEscapeUtils;

public class SprintDetailFragment extends Fragment
{
	private Activity mContext;
	private View view;
	private SprintWrapper sprintWrapper;
	private CircularProgressBar circleProgress;
	private WebView descTV;
	private EditText editRemainTime, editTotalSpent, editTimeEst, budgetTimeEt, planStartDate, planEndDate,
			edtActualStartDate, edtActualEndDate;
	private EditText edtResourcePoints;
	private View viewLine;
	private Users users;
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof Activity)
		{
			this.mContext = (Activity) context;
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		// The intent must carry a SprintWrapper under "Sprints"; onCreateView reads every field
		// through its getSprint().
		sprintWrapper=mContext.getIntent().getParcelableExtra("Sprints");
		int  userid=mContext.getIntent().getIntExtra("user_id",0);
		// A missing "user_id" gives 0. The date fields below need this user and its
		// getUserConfig() to be non-null whenever a date is present.
		users=new UserDB(mContext).getUserByUserId(userid);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The layout is inflated with no parent, so layout parameters from a parent container are
		// not applied to its root.
		view=inflater.inflate(R.layout.sprint_view_detail,null);
		descTV=(WebView) view.findViewById(R.id.descTV);
		viewLine=view.findViewById(R.id.viewLine);
		editTimeEst=(EditText) view.findViewById(R.id.timeEstTv);
		editTotalSpent=(EditText) view.findViewById(R.id.timeSpentTv);
		editRemainTime=(EditText) view.findViewById(R.id.remainEstTv);
		budgetTimeEt=(EditText) view.findViewById(R.id.budgetTimeEt);
		planStartDate=(EditText) view.findViewById(R.id.planStartTv);
		planEndDate=(EditText) view.findViewById(R.id.planEndTv);
		edtActualStartDate=(EditText) view.findViewById(R.id.actualStartDate);
		edtActualEndDate=(EditText) view.findViewById(R.id.actualEndDate);
		edtResourcePoints=(EditText) view.findViewById(R.id.edtResourcePoints);
		circleProgress=(CircularProgressBar)view.findViewById(R.id.circleProgress);
		// The progress arc and its text share the item_select_color colour.
		circleProgress.setProgressColor(ContextCompat.getColor(mContext, R.color.item_select_color));
		circleProgress.setProgressWidth(7);
		circleProgress.setTextColor(ContextCompat.getColor(mContext,R.color.item_select_color));
		EditText edtName = (EditText) view.findViewById(R.id.edtName);
		EditText allocBudgetEt = (EditText)view.findViewById(R.id.allocBudgetEt);
		EditText allocOverrunEt = (EditText)view.findViewById(R.id.allocOverrunEt);
		EditText waveEt = (EditText)view.findViewById(R.id.waveTv);
		EditText billingEt = (EditText)view.findViewById(R.id.billingTv);
		EditText capacityEt = (EditText)view.findViewById(R.id.capacityEt);
		// The billing field is set only for a non-null code; otherwise it keeps its layout text.
		if(sprintWrapper.getSprint().getBillingCode() != null)
		{
			billingEt.setText(Utils.checkNull(sprintWrapper.getSprint().getBillingCode()));
		}
		if(sprintWrapper.getSprint().getEstimatedCapacityPoint() != null)
		{
			// String concatenation turns the numeric value into its text form, e.g. 12.5 shows as
			// "12.5".
			capacityEt.setText(sprintWrapper.getSprint().getEstimatedCapacityPoint()+"");
		}
		if(sprintWrapper.getSprint().getWave()!=null)
		{
			// The wave is shown as its WsId and name joined by " | ", each passed through
			// Utils.checkNull.
			waveEt.setText(Utils.checkNull(sprintWrapper.getSprint().getWave().getWsId()) + " | " +Utils.checkNull(sprintWrapper.getSprint().getWave().getName()));
		}
		edtName.setText(Utils.checkNull(sprintWrapper.getSprint().getName()));
		if(sprintWrapper.getSprint().getAllocatedBudget() != null)
		{
			allocBudgetEt.setText(sprintWrapper.getSprint().getAllocatedBudget()+"");
		}
		if(sprintWrapper.getSprint().getAllocatedOverrun() != null)
		{
			allocOverrunEt.setText(sprintWrapper.getSprint().getAllocatedOverrun()+"");
		}
		
		/*  ----- Functionality for setting time Estimate -------*/
		if(sprintWrapper.getSprint().getTotalPlannedTime() !=null)
		{
			// The value is unboxed only after the null check, since unboxing a null Double throws
			// a NullPointerException.
			double dbTimeEst=sprintWrapper.getSprint().getTotalPlannedTime();
			editTimeEst.setText(""+dbTimeEst);
		}
		
		/*  ----- Functionality for setting time spent-------*/
		if(sprintWrapper.getSprint().getTotalActualTime() != null)
		{
			double dbTimeSpentLog=sprintWrapper.getSprint().getTotalActualTime();
			editTotalSpent.setText(""+dbTimeSpentLog);
		}
		
		/*  ----- Functionality for setting time Description-------*/
		if(sprintWrapper.getSprint().getDescription() != null)
		{
			// The description WebView and its divider line are made visible only when a
			// description exists.
			descTV.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.VISIBLE);
			// HTML4 entities are unescaped before loading, so "&lt;b&gt;" becomes "<b>" and the
			// WebView renders markup rather than entity text.
			descTV.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(sprintWrapper.getSprint().getDescription()),"text/html; charset=utf-8", "UTF-8", null);
		}
		
		/*  ----- Functionality for setting Budget time-------*/
		if( sprintWrapper.getSprint().getBudgetTime() != null)
		{
			// Budget time is shown as text only when non-null.
			budgetTimeEt.setText("" + sprintWrapper.getSprint().getBudgetTime());
		}
		if(sprintWrapper.getSprint().getTotalRemainingTime()!= null)
		{
			// Remaining time is unboxed after its null check, like the planned and actual times
			// above.
			double dbRemainTime =sprintWrapper.getSprint().getTotalRemainingTime();
			editRemainTime.setText(""+dbRemainTime);
		}
		
		
		/*----------- % time Spent on Sprint ---------------*/
		
		Double taskTimeEst=sprintWrapper.getSprint().getTotalPlannedTime();
		// The percentage uses planned and remaining totals, not the actual time shown above.
		Double taskRemainingTimeEst=sprintWrapper.getSprint().getTotalRemainingTime();
		// 0 stays the result when either total is null or planned time is 0, which also avoids
		// dividing by zero.
		Double percentTimeSpentonSprint=0d;
		if(taskTimeEst!=null && taskRemainingTimeEst!=null && taskTimeEst!=0)
		{
			// Used share is 100 minus remaining as a percent of planned: planned 40 and remaining
			// 10 give 100 - 25 = 75.
			percentTimeSpentonSprint=taskRemainingTimeEst/taskTimeEst*100;
			percentTimeSpentonSprint=100-percentTimeSpentonSprint;
		}
		
		// The result is clamped to 0..100. Negative remaining time would push it above 100, and
		// remaining above planned (planned 10, remaining 15) gives -50, which becomes 0.
		if(percentTimeSpentonSprint>100)
		{
			percentTimeSpentonSprint=100d;
		}
		if(percentTimeSpentonSprint<0)
		{
			percentTimeSpentonSprint=0d;
		}
		// A sprint whose name is exactly "undefined" always shows 0, whatever the computed value
		// is.
		if( "undefined".equals(sprintWrapper.getSprint().getName()))
		{
			circleProgress.setProgress(0);
		}
		else
		{
			// Math.round rounds halves upward before the cast to int, so 62.5 becomes 63.
			circleProgress.setProgress((int) Math.round(percentTimeSpentonSprint));
		}
		/*  ----- Functionality for setting Plan Start-------*/
		if(sprintWrapper.getSprint().getPlanStartDate() != null)
		{
			// The date is stored as a numeric string. Long.parseLong throws NumberFormatException
			// on non-numeric text, and the parsed long is formatted with the user's date format
			// and time zone.
			planStartDate.setText(Utils.longToDate(Long.parseLong(sprintWrapper.getSprint().getPlanStartDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
		}
		
		/*  ----- Functionality for setting Plan End-------*/
		if(sprintWrapper.getSprint().getPlanEndDate() != null)
		{
			planEndDate.setText(Utils.longToDate(Long.parseLong(sprintWrapper.getSprint().getPlanEndDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
		}
		
		/*  ----- Functionality for setting Actual Start-------*/
		if(sprintWrapper.getSprint().getActualStartDate() != null)
		{
			// Actual start and end dates are parsed and formatted the same way as the plan dates.
			edtActualStartDate.setText(Utils.longToDate(Long.parseLong(sprintWrapper.getSprint().getActualStartDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
		}
		
		/*  ----- Functionality for setting actual End-------*/
		if(sprintWrapper.getSprint().getActualEndDate() != null)
		{
			edtActualEndDate.setText(Utils.longToDate(Long.parseLong(sprintWrapper.getSprint().getActualEndDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
		}
		
		/*-------set resource points--------*/
		
		if(sprintWrapper.getSprint().getTotalResourcePoint()!=null)
		{
			// Resource points are shown as text only when non-null.
			edtResourcePoints.setText(""+sprintWrapper.getSprint().getTotalResourcePoint());
		}
		
		return view;
	}
}
