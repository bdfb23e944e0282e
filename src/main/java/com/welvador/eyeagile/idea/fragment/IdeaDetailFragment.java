/*
 * Shows the read-only details of one idea. onCreate takes the idea wrapper and user id from the
 * host activity's intent and loads the user from UserDB. onCreateView inflates the layout,
 * prepares a progress dialog and calls initView, which binds every field and then calls setData
 * once to fill them. Dates use the user's configured date format and time zone, so the user must
 * be loaded before the view is built.
 */
package com.welvador.eyeagile.idea.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.bean.Tag;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class IdeaDetailFragment extends Fragment {
    private EditText txtName;
    private EditText txtApprover;
    private EditText txtCreatedOn;
    private EditText txtCreator;
    private EditText spinTags;
    private EditText spinPriority;
    private EditText spinType;
    private EditText spinConvert;
    private EditText txtModifier;
    private EditText txtModifiedOn;
    private EditText txtStatus;


    private IdeaWrapper ideaWrapper;
    private Activity mContext;
    private Users users;
    private View viewLine;
    private ProgressDialog progressDialog;
    private WebView descTV;

    public IdeaDetailFragment() {
    }

    /**
     * Every field must be bound before setData runs, because setData writes into them. Approver,
     * created-on and creator are disabled so they cannot be edited.
     */
    private void initView(View view) {
        descTV = (WebView) view.findViewById(R.id.descTV);
        viewLine = view.findViewById(R.id.viewLine);
        txtName = (EditText) view.findViewById(R.id.txtName);
        txtCreator = (EditText) view.findViewById(R.id.txtCreator);
        txtApprover = (EditText) view.findViewById(R.id.txtApprover);
        txtCreatedOn = (EditText) view.findViewById(R.id.txtCreatedOn);
        spinTags = (EditText) view.findViewById(R.id.spinTags);

        txtApprover.setEnabled(false);
        txtCreatedOn.setEnabled(false);
        txtCreator.setEnabled(false);

        spinPriority = (EditText) view.findViewById(R.id.spinPriority);
        spinType = (EditText) view.findViewById(R.id.spinType);
        spinConvert = (EditText) view.findViewById(R.id.spinConvert);
        txtModifier = (EditText) view.findViewById(R.id.txtModifier);
        txtModifiedOn = (EditText) view.findViewById(R.id.txtModifiedOn);
        txtStatus = (EditText) view.findViewById(R.id.txtStatus);


        setData();
    }

    /**
     * Nothing is filled when the wrapper holds no idea. Optional values are written only when
     * present; otherwise the field keeps its layout default. The priority value is read without a
     * check, so it must be present.
     */
    private void setData() {
        if (ideaWrapper.getIdea() != null) {

            if (ideaWrapper.getIdea().getLastModifier() != null) {
                txtModifier.setText(Utils.checkNull(ideaWrapper.getIdea().getLastModifier().getFirstname()) + " " + Utils.checkNull(ideaWrapper.getIdea().getLastModifier().getLastname()));
            }
            // The modified time is stored as a string of epoch milliseconds; a non-numeric value
            // makes Long.parseLong throw NumberFormatException.
            if (ideaWrapper.getIdea().getModifiedTime() != null) {
                txtModifiedOn.setText(Utils.convertMilliToDateForAdapter(Long.parseLong(ideaWrapper.getIdea().getModifiedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }

            spinPriority.setText(Utils.checkNull(ideaWrapper.getIdea().getPriorityValue().getName()));
            txtName.setText(Utils.checkNull(ideaWrapper.getIdea().getName()));
            // The WebView and its divider are shown only when a description exists.
            if (ideaWrapper.getIdea().getDescription() != null) {
                descTV.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                // HTML entities are unescaped before loading, so "&lt;b&gt;" reaches the WebView
                // as "<b>" and renders as markup.
                String unescapeName = StringEscapeUtils.unescapeHtml4(ideaWrapper.getIdea().getDescription());
                descTV.loadDataWithBaseURL(null, unescapeName, "text/html; charset=utf-8", "UTF-8", null);
            }
            // Two raw type values get spaced labels, compared case-insensitively. For example
            // "featurerequest" shows "Feature Request", while any other type is shown as its own
            // text.
            if (ideaWrapper.getIdea().getIdeaType() != null)
                if (ideaWrapper.getIdea().getIdeaType().toString().equalsIgnoreCase("FuturisticIdea")) {
                    spinType.setText("Futuristic Idea");
                } else if (ideaWrapper.getIdea().getIdeaType().toString().equalsIgnoreCase("FeatureRequest")) {
                    spinType.setText("Feature Request");
                } else {
                    spinType.setText(Utils.checkNull(ideaWrapper.getIdea().getIdeaType()));
                }
            // When the creator's id matches the current user, the name comes from the local user
            // record instead of the idea's creator object.
            if (ideaWrapper.getIdea().getCreator() != null) {
                if (ideaWrapper.getIdea().getCreator().getUserid() == users.getUserid()) {
                    txtCreator.setText(Utils.checkNull(users.getFirstname()) + " " + Utils.checkNull(users.getLastname()));
                } else
                    txtCreator.setText(Utils.checkNull(Utils.checkNull(ideaWrapper.getIdea().getCreator().getFirstname()) + " " + Utils.checkNull(ideaWrapper.getIdea().getCreator().getLastname())));
            }

            if (ideaWrapper.getIdea().getApprover() != null) {
                txtApprover.setText(Utils.checkNull(ideaWrapper.getIdea().getApprover().getFirstname()) + " " + Utils.checkNull(ideaWrapper.getIdea().getApprover().getLastname()));
            }

            // The creation time is parsed like the modified time but is shown as a date without
            // time.
            if (ideaWrapper.getIdea().getCreatedTime() != null) {
                long millis = Long.valueOf(ideaWrapper.getIdea().getCreatedTime());
                txtCreatedOn.setText(Utils.checkNull(Utils.longToStringDateNoTime(millis, users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone())));
            }


            // Tag names are HTML-decoded and joined with ", " in the set's iteration order, with
            // no trailing separator. For example, tags "A" and "B&amp;C" give "A, B&C".
            String values = "";
            if (ideaWrapper.getIdea().getTags() != null) {
                Set<Tag> tagsList = ideaWrapper.getIdea().getTags();
                List<Tag> tags = new ArrayList<Tag>(tagsList);
                for (int j = 0; j < tags.size(); j++) {
                    if (j < tags.size() - 1) {
                        values += Html.fromHtml((tags.get(j)).getName()).toString() + ", ";
                    } else {
                        values += Html.fromHtml((tags.get(j)).getName()).toString();
                    }
                }
            }


            if (ideaWrapper.getIdea().getStatus() != null) {
                txtStatus.setText(Utils.checkNull(ideaWrapper.getIdea().getStatus().getStatus()));
            }
            // The tags field is hidden when no text was built. This covers missing tags, an empty
            // set, or a single tag whose decoded name is empty.
            if (values.equals("")) {
                spinTags.setVisibility(View.GONE);
            } else {
                spinTags.setText(values.trim());
            }
            // approvedAs is shown with its first letter capitalised.
            if (ideaWrapper.getIdea().getApprovedAs() != null) {
                spinConvert.setText(Utils.capitalizeFirstLetterInString(ideaWrapper.getIdea().getApprovedAs()));
            }


        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * A missing "user_id" extra defaults to 0 before the user lookup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        ideaWrapper = mContext.getIntent().getParcelableExtra("idea");
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The soft keyboard is hidden when the view is created. The dialog is indeterminate and
        // cannot be dismissed by the user.
        View view = inflater.inflate(R.layout.fragment_idea_detail, container, false);
        Utils.hideSoftKeyboard(mContext);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        initView(view);
        return view;
    }

}
