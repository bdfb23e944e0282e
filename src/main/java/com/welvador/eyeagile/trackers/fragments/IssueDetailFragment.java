/*
 * Shows one tracker ticket as a read-only detail form. onCreate reads the user id and ticket id
 * from the hosting activity's intent, loads the user from UserDB, then loads the ticket from a
 * TicketDB scoped to that user's default workspace. onCreateView inflates the layout, binds the
 * views with initView and then calls setUserData, which copies the ticket's fields into them.
 * Dates are formatted with the user's configured date format and time zone. The ticket and user
 * must be loaded, and the views bound, before setUserData runs, because it dereferences all of
 * them.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class IssueDetailFragment extends Fragment {
    private WebView descTv;
    private View viewLine;
    private Activity mContext;
    private Users user;
    private EditText edtName, edtResolveBy, edtVerifyOn, edtVerifyBy, edtType, edtPriority, edtOwner, edtTargetDate, edtCompletionDate, edtTimeEstimate, edtActualTime, edtNotes;
    private EditText edtCreator, edtRefReq, edtStatus,txtModifier,txtModifiedOn;
    private Ticket ticket;


    /**
     * Binds every view that setUserData writes to, so it must run on the inflated layout before
     * setUserData is called.
     */
    public void initView(View view) {
        descTv=(WebView) view.findViewById(R.id.descTV);
        viewLine = view.findViewById(R.id.viewLine);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtResolveBy = (EditText) view.findViewById(R.id.edtResolveBy);
        edtVerifyOn = (EditText) view.findViewById(R.id.edtVerifyOn);
        edtVerifyBy = (EditText) view.findViewById(R.id.edtVerifyBy);
        edtType = (EditText) view.findViewById(R.id.edtType);
        edtPriority = (EditText) view.findViewById(R.id.edtPriority);
        edtOwner = (EditText) view.findViewById(R.id.edtOwner);
        edtTargetDate = (EditText) view.findViewById(R.id.edtTargetDate);
        edtCompletionDate = (EditText) view.findViewById(R.id.edtCompletionDate);
        edtTimeEstimate = (EditText) view.findViewById(R.id.edtTimeEstimate);
        edtActualTime = (EditText) view.findViewById(R.id.edtActualTime);
        edtNotes = (EditText) view.findViewById(R.id.edtNotes);

        // Declaration for creation details
        edtCreator = (EditText) view.findViewById(R.id.edtCreator);
        edtStatus = (EditText) view.findViewById(R.id.edtStatus);
        txtModifier = (EditText)view.findViewById(R.id.txtModifier);
        txtModifiedOn = (EditText)view.findViewById(R.id.txtModifiedOn);
        edtRefReq = (EditText) view.findViewById(R.id.edtRefReq);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only keeps the context when it is an Activity; onCreate then sets the field again from
        // getActivity().
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A missing extra gives 0, which is still passed to the lookup; the user is dereferenced
        // on the next lines, so a matching user must exist.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        int tktId = mContext.getIntent().getIntExtra("id", 0);
        // The ticket lookup is limited to the user's default workspace, so the ticket id has to
        // belong to that workspace.
        TicketDB ticketDB = new TicketDB(mContext, user.getUserConfig().getDefaultWorkspace().getId());
        ticket = ticketDB.getTicketObj(tktId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_issue_detail, container, false);
        Utils.hideSoftKeyboard(mContext);
        initView(view);

        setUserData();


        return view;
    }

    /**
     * Fields whose source value is null keep whatever the layout shows by default. Person fields
     * are built as "first last", with checkNull applied to each half separately.
     */
    public void setUserData() {
        if (ticket.getLastModifier() != null) {
            txtModifier.setText(Utils.checkNull(ticket.getLastModifier().getFirstname()) + " " + Utils.checkNull(ticket.getLastModifier().getLastname()));
        }
        if (ticket.getModifiedTime() != null) {

            // Timestamps are stored as strings of epoch milliseconds and turned into numbers with
            // Long.parseLong, so a non-numeric value throws NumberFormatException here and in the
            // date fields below.
            txtModifiedOn.setText(Utils.convertMilliToDateForAdapter(Long.parseLong(ticket.getModifiedTime()),
                    user.getUserConfig().getDateFormat(), user.getUserConfig().getTimeZone()));

        }

        edtName.setText(Utils.checkNull(ticket.getName()));

        if (ticket.getResolvedBy() != null) {
            edtResolveBy.setText(Utils.checkNull(ticket.getResolvedBy().getFirstname()) + " " + Utils.checkNull(ticket.getResolvedBy().getLastname()));
        }

        if (ticket.getVerifiedBy() != null) {
            edtVerifyBy.setText(Utils.checkNull(ticket.getVerifiedBy().getFirstname()) + " " + Utils.checkNull(ticket.getVerifiedBy().getLastname()));
        }
        // The ticket's close date fills the "verify on" field.
        if (ticket.getCloseDate() != null) {
            Long milli = Long.valueOf(ticket.getCloseDate());
            String timeStamp2 = Utils.convertLongToStringDate(milli, user.getUserConfig().getDateFormat(), user.getUserConfig().getTimeZone());
            edtVerifyOn.setText(timeStamp2);
        }

        // The description and its divider line are made visible only here. The stored text is
        // unescaped first, so "&lt;b&gt;" becomes "<b>" and the WebView renders markup instead of
        // literal entities.
        if (ticket.getDescription() != null) {
            descTv.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            descTv.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(ticket.getDescription()), "text/html; charset=utf-8", "UTF-8", null);
        }

        // Priority and ticket type are dereferenced without a null check, so every ticket shown
        // here must have both.
        edtPriority.setText(Utils.checkNull(ticket.getPriorityValue().getName()));

        edtType.setText(Utils.checkNull(ticket.getTicketType().getName()));

        if (ticket.getStatus() != null) {
            edtStatus.setText(Utils.checkNull(ticket.getStatus().getDisplayName()));
        }

        if (ticket.getCreator() != null) {
            edtCreator.setText(Utils.checkNull(ticket.getCreator().getFirstname()) + " " + Utils.checkNull(ticket.getCreator().getLastname()));
        }

        // The owner is the assignee if there is one; otherwise it is the workgroup name. If there
        // is neither, the field is left unset.
        if (ticket.getAssignedTo() != null) {
            edtOwner.setText(Utils.checkNull(ticket.getAssignedTo().getFirstname()) + " " + Utils.checkNull(ticket.getAssignedTo().getLastname()));
        } else if (ticket.getWorkgroup() != null && ticket.getWorkgroup().getName() != null) {
            edtOwner.setText(ticket.getWorkgroup().getName());
        }

        if (ticket.getTargetDate() != null) {

            long targetDate = Long.parseLong(ticket.getTargetDate());
            edtTargetDate.setText(Utils.convertLongToStringDate(targetDate, user.getUserConfig().getDateFormat(), user.getUserConfig().getTimeZone()));
        }
        if (ticket.getCompletionDate() != null) {
            long completionDate = Long.parseLong(ticket.getCompletionDate());
            edtCompletionDate.setText(Utils.convertLongToStringDate(completionDate, user.getUserConfig().getDateFormat(), user.getUserConfig().getTimeZone()));
        }
        // Appending to "" turns the numeric value into text, for example 4 becomes "4".
        if (ticket.getEstimatedTime() != null) {
            edtTimeEstimate.setText(ticket.getEstimatedTime() + "");
        }
        if (ticket.getActualTime() != null) {
            edtActualTime.setText(ticket.getActualTime() + "");
        }
        if (ticket.getResolution() != null) {
            // The resolution is stored as HTML and is parsed into styled text for the notes field.
            edtNotes.setText(Html.fromHtml(Utils.checkNull(ticket.getResolution())));
        }


        // Requirements are joined into one line of "wsId name" pairs. For example, (R1, Login) and
        // (R2, Logout) give "R1 Login, R2 Logout". They are copied into a list so they can be read
        // by index, and Html.fromHtml removes any markup. With no requirements, the field is
        // hidden.
        if (ticket.getRequirements() != null && ticket.getRequirements().size() > 0) {
            List<Requirement> reqList = new ArrayList<>(ticket.getRequirements());
            String reqText = "";
            for (int i = 0; i < reqList.size(); i++) {
                // Every entry except the last one gets a trailing ", ".
                if (i < reqList.size() - 1) {
                    reqText = reqText + Html.fromHtml(reqList.get(i).getWsId()).toString() + " " + Html.fromHtml(reqList.get(i).getName()).toString()+", ";
                } else {
                    reqText = reqText + Html.fromHtml(reqList.get(i).getWsId()).toString() + " " + Html.fromHtml(reqList.get(i).getName()).toString();
                }
            }
            edtRefReq.setText(reqText);
        } else {
            edtRefReq.setVisibility(View.GONE);
        }

    }
}
