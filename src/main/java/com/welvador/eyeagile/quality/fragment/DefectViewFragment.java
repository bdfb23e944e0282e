/*
 * Shows one defect's fields as text, grouped into collapsible sections. onCreate loads the user
 * and the defect from the local DB using the "user_id" and "id" intent extras and the user's
 * default workspace. onCreateView inflates the layout, hides the host's multiple_actions view and
 * wires five section headers to the toggle methods. It then calls initView, which binds the
 * fields, sets up the blocked icon and fills them through setDataUi and setDataOnSpin. Stored
 * timestamps are epoch-millisecond strings formatted with the user's configured date format and
 * time zone. Each toggle flips its section body between GONE and VISIBLE.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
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
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.utility.Utils;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Fragment attached to a host activity whose intent carries the user and defect ids. onCreate must
 * run before onCreateView because the field filling reads defect and users.
 */
public class DefectViewFragment extends Fragment {
    private Activity mContext;
    private Defect defect;
    /**
     * Inflated root kept so the toggle methods can look up section bodies inside this fragment's
     * layout rather than the activity's.
     */
    private View view;
    private Users users;
    /**
     * Every field is an EditText, including those named spin*; each is filled with plain text.
     */
    private EditText txtNotes, txtOwner, spinResolveState, spinResolution, txtTimeEstimate, txtActualTime, txtDetectedBuild,
            txtDetectedOn, txtFixedIn, txtResolvedNo, txtVerityBuild, txtVerifiedOn, txtTargetBuild, txtTargetDate, txtResourcePoints, txtRaisedBy, txtFixedBy, txtVerifiedBy,
            edtStatus, spinPriority, spinSeverity, spinEnvironment, spinUserWorkGroup, spinUserType, spinRequirement, spinTestcase, spinModule, txtModifier, txtModifiedOn;

    /**
     * Description is rendered as HTML in a WebView rather than as text.
     */
    private WebView descTv;
    private View viewLine;
    private EditText txtName;
    /**
     * Its hint switches between the user and workgroup labels, depending on who owns the defect.
     */
    private TextInputLayout textInputLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.view_defect_details, container, false);
        descTv = (WebView) view.findViewById(R.id.descTV);
        viewLine = view.findViewById(R.id.viewLine);

        textInputLayout = (TextInputLayout) view.findViewById(R.id.workGroupInput);

        // Keyboard is hidden when the view is built.
        Utils.hideSoftKeyboard(mContext);
        // Each header (detailsRL, timeRL, referencesRL, buildRL, otherRL) toggles the body with
        // the matching LL id.
        view.findViewById(R.id.detailsRL).setOnClickListener(this::toggleDetails);
        // Looks up multiple_actions in the activity, not this layout, so the host must contain
        // that view.
        mContext.findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        view.findViewById(R.id.timeRL).setOnClickListener(this::toggleTime);
        view.findViewById(R.id.referencesRL).setOnClickListener(this::toggleReferences);
        view.findViewById(R.id.buildRL).setOnClickListener(this::toggleBuild);
        view.findViewById(R.id.otherRL).setOnClickListener(this::toggleOther);

        // Fills the fields from defect and users, which onCreate loaded.
        initView(view);
        return view;
    }

    private void initView(View view) {

        txtName = (EditText) view.findViewById(R.id.txtName);
        txtNotes = (EditText) view.findViewById(R.id.txtNotes);
        txtOwner = (EditText) view.findViewById(R.id.txtOwner);
        spinResolveState = (EditText) view.findViewById(R.id.spinResolveState);
        spinResolution = (EditText) view.findViewById(R.id.spinResolution);
        txtTimeEstimate = (EditText) view.findViewById(R.id.txtTimeEstimate);
        txtActualTime = (EditText) view.findViewById(R.id.txtActualTime);
        txtDetectedBuild = (EditText) view.findViewById(R.id.txtDetectedBuild);
        txtDetectedOn = (EditText) view.findViewById(R.id.txtDetectedOn);
        txtFixedIn = (EditText) view.findViewById(R.id.txtFixedIn);
        txtResolvedNo = (EditText) view.findViewById(R.id.txtResolvedNo);
        txtVerityBuild = (EditText) view.findViewById(R.id.txtVerityBuild);
        txtVerifiedOn = (EditText) view.findViewById(R.id.txtVerifiedOn);
        txtTargetBuild = (EditText) view.findViewById(R.id.txtTargetBuild);
        txtTargetDate = (EditText) view.findViewById(R.id.txtTargetDate);
        txtResourcePoints = (EditText) view.findViewById(R.id.txtResourcePoints);
        txtRaisedBy = (EditText) view.findViewById(R.id.txtRaisedBy);
        txtFixedBy = (EditText) view.findViewById(R.id.txtFixedBy);
        txtVerifiedBy = (EditText) view.findViewById(R.id.txtVerifiedBy);
        edtStatus = (EditText) view.findViewById(R.id.edtStatus);
        spinPriority = (EditText) view.findViewById(R.id.spinPriority);
        spinSeverity = (EditText) view.findViewById(R.id.spinSeverity);
        spinEnvironment = (EditText) view.findViewById(R.id.spinEnvironment);
        spinRequirement = (EditText) view.findViewById(R.id.spinRequirement);
        spinTestcase = (EditText) view.findViewById(R.id.spinTestcase);
        spinModule = (EditText) view.findViewById(R.id.spinModule);
        spinUserType = (EditText) view.findViewById(R.id.spinUserType);
        spinUserWorkGroup = (EditText) view.findViewById(R.id.spinWorkGroup);
        txtVerityBuild = (EditText) view.findViewById(R.id.txtVerityBuild);
        txtModifier = (EditText) view.findViewById(R.id.txtModifier);
        txtModifiedOn = (EditText) view.findViewById(R.id.txtModifiedOn);


        edtStatus.setEnabled(true);
        spinPriority.setEnabled(true);
        spinSeverity.setEnabled(true);
        spinEnvironment.setEnabled(true);
        spinRequirement.setEnabled(true);
        spinTestcase.setEnabled(true);
        spinModule.setEnabled(true);
        spinUserType.setEnabled(true);
        spinUserWorkGroup.setEnabled(true);
        // The icon keeps its layout visibility unless the defect is blocked. Tapping it toasts the
        // reason with its HTML stripped, or the not_ava string when the reason is null or empty.
        ImageView blockedIcon = (ImageView) view.findViewById(R.id.blockedIV);
        if (defect.getBlocked()) {
            blockedIcon.setVisibility(View.VISIBLE);
        }
        blockedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (defect.getReason() != null && !defect.getReason().equals("")) {
                    Utils.showToast(mContext, Html.fromHtml(defect.getReason()).toString());
                } else {
                    Utils.showToast(mContext, mContext.getResources().getString(R.string.not_ava));
                }
            }
        });

        // setDataUi catches its own exceptions, but setDataOnSpin does not, so a failure there
        // propagates out of onCreateView.
        setDataUi();
        setDataOnSpin();

    }

    /**
     * Fills the status, classification, owner and reference fields. Each is set only when its
     * source value is non-null; otherwise the layout's text stays.
     */
    private void setDataOnSpin() {


        if (defect.getLastModifier() != null) {
            txtModifier.setText(
                    Utils.checkNull(defect.getLastModifier().getFirstname()) + " " + Utils.checkNull(defect.getLastModifier().getLastname())
            );
        }

        // modifiedTime is parsed with Long.parseLong, so a non-numeric string throws
        // NumberFormatException from this method.
        if (defect.getModifiedTime() != null) {
            txtModifiedOn.setText(
                    Utils.convertMilliToDateForAdapter(Long.parseLong(defect.getModifiedTime()), users.getUserConfig().getDateFormat()
                            , users.getUserConfig().getTimeZone())
            );
        }

        if (defect.getPriorityValue() != null) {
            if (defect.getPriorityValue().getName() != null) {
                spinPriority.setText(defect.getPriorityValue().getName());
            }
        }

        if (defect.getSeverityValue() != null) {
            if (defect.getSeverityValue().getName() != null) {
                spinSeverity.setText(defect.getSeverityValue().getName());
            }
        }

        if (defect.getStatus() != null) {
            edtStatus.setText(Html.fromHtml(defect.getStatus().getDisplayName()));
        }

        if (defect.getResolutionChangeType() != null) {

            // Stored resolution codes are shown as is, except "DocumentSpecification" in any case,
            // which becomes "Document Specification". A null code shows "None".
            if (defect.getResolutionChangeType().equalsIgnoreCase("DocumentSpecification")) {

                spinResolution.setText("Document Specification");

            } else {
                spinResolution.setText(defect.getResolutionChangeType());
            }
        } else {
            spinResolution.setText("None");
        }

        // Known resolve-state codes are matched case-insensitively to labels; for example
        // "worksforme" becomes "Works for me". Other values go through Utils.checkNull, and a null
        // state leaves the field unchanged.
        if (defect.getResolveState() != null) {
            if (defect.getResolveState().equalsIgnoreCase("NotABug")) {
                spinResolveState.setText("Not a Bug");
            } else if (defect.getResolveState().equalsIgnoreCase("SoftwareLimitation")) {
                spinResolveState.setText("Software limitation");
            } else if (defect.getResolveState().equalsIgnoreCase("WorksForMe")) {
                spinResolveState.setText("Works for me");
            } else if (defect.getResolveState().equalsIgnoreCase("SeekMoreInfo")) {
                spinResolveState.setText("Seek more info");
            } else if (defect.getResolveState().equalsIgnoreCase("FeatureRequest")) {
                spinResolveState.setText("Feature Request");
            } else {
                spinResolveState.setText(Utils.checkNull(defect.getResolveState()));
            }
        }

        if (defect.getEnvironmentValue() != null) {
            if (defect.getEnvironmentValue().getName() != null) {
                spinEnvironment.setText(defect.getEnvironmentValue().getName());
            }
        }

        // A user owner takes precedence: the hint becomes the user label and the type "User".
        // Otherwise a named workgroup sets the workgroup hint and type "Workgroup". With neither,
        // all three stay as laid out.
        if (defect.getCurrentOwner() != null) {
            textInputLayout.setHint(mContext.getResources().getString(R.string.user));
            spinUserWorkGroup.setText(Html.fromHtml(defect.getCurrentOwner().getFirstname() + " " + defect.getCurrentOwner().getLastname()));
            spinUserType.setText("User");
        } else {
            if (defect.getWorkgroup() != null) {
                if (defect.getWorkgroup().getName() != null) {
                    textInputLayout.setHint(mContext.getResources().getString(R.string.workgroup));
                    spinUserWorkGroup.setText(Html.fromHtml(defect.getWorkgroup().getName()));
                    spinUserType.setText("Workgroup");
                }
            }
        }


        // The module comes through the requirement, so the requirement, its module and the module
        // name must all be non-null.
        if (defect.getRequirement() != null && defect.getRequirement().getRequirementModule() != null) {
            if (defect.getRequirement().getRequirementModule().getName() != null) {
                spinModule.setText(Html.fromHtml(defect.getRequirement().getRequirementModule().getName()));
            }
        }

        // Shown as the ws id, then " - ", then the name, each HTML-decoded; the same format is
        // used for the test case below.
        if (defect.getRequirement() != null && defect.getRequirement().getName() != null) {
            spinRequirement.setText(Html.fromHtml(Utils.checkNullWithoutDash(defect.getRequirement().getWsId())).toString() + " - " + Html.fromHtml(defect.getRequirement().getName()));
        }

        if (defect.getTestcase() != null && defect.getTestcase().getName() != null) {
            spinTestcase.setText(Html.fromHtml(Utils.checkNullWithoutDash(defect.getTestcase().getWsId())).toString() + " - " + Html.fromHtml(defect.getTestcase().getName()));
        }

        if (defect.getVerifiedInBuild() != null) {
            txtVerityBuild.setText(Html.fromHtml(defect.getVerifiedInBuild()));
        }

    }

    /**
     * Fills the name, description, ownership, time, build and people fields. The whole body is one
     * try block, so the first exception skips every field after it.
     */
    private void setDataUi() {
        try {

            txtName.setText(Utils.checkNull(defect.getName()));

            // HTML entities are unescaped with commons-lang3 unescapeHtml4 before loading, so
            // "&lt;b&gt;" becomes "<b>" and renders as markup. A null base URL is used.
            if (defect.getDescription() != null) {
                descTv.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                descTv.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(
                        defect.getDescription()),
                        "text/html; charset=utf-8",
                        "UTF-8", null);
            }

            txtNotes.setText(Html.fromHtml(Utils.checkNull(defect.getNote())));

            // Same precedence as the user/workgroup field: the owner's name first, else the
            // workgroup name, else nothing.
            if (defect.getCurrentOwner() != null) {
                txtOwner.setText(Utils.checkNull(defect.getCurrentOwner().getFirstname()) + " " + Utils.checkNull(defect.getCurrentOwner().getLastname()));
            } else {
                if (defect.getWorkgroup() != null) {
                    if (defect.getWorkgroup().getName() != null) {
                        txtOwner.setText(Utils.checkNull(defect.getWorkgroup().getName()));
                    }
                }
            }

            // Numeric values are turned into strings with String.valueOf before Utils.checkNull.
            txtTimeEstimate.setText(Utils.checkNull(String.valueOf(defect.getEstimatedTime())));
            txtActualTime.setText(Utils.checkNull(String.valueOf(defect.getActualTime())));

            txtDetectedBuild.setText(Utils.checkNull(defect.getFoundInBuild()));

            txtFixedIn.setText(Utils.checkNull(defect.getFixedInBuild()));

            // Date fields hold epoch-millisecond strings. Long.valueOf throws on a malformed
            // value, and the catch then skips the remaining fields.
            if (defect.getVerifiedOn() != null) {
                long mil = Long.valueOf(defect.getVerifiedOn());
                txtVerifiedOn.setText(Utils.convertLongToStringDate(mil, users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }


            txtTargetBuild.setText(Utils.checkNull(defect.getTargetBuild()));

            // Reads through getBacklog(), so if it returns null the NullPointerException lands in
            // the catch and the later fields stay unset.
            txtResourcePoints.setText(Utils.checkNull(String.valueOf(defect.getBacklog().getResourcePoint())));

            if (defect.getRaisedBy() != null) {
                txtRaisedBy.setText(Utils.checkNull(defect.getRaisedBy().getFirstname()) + " " + Utils.checkNull(defect.getRaisedBy().getLastname()));
            }

            if (defect.getFixedBy() != null) {
                txtFixedBy.setText(Utils.checkNull(defect.getFixedBy().getFirstname()) + " " + Utils.checkNull(defect.getFixedBy().getLastname()));
            }

            if (defect.getVerifiedBy() != null) {
                txtVerifiedBy.setText(Utils.checkNull(defect.getVerifiedBy().getFirstname()) + " " + Utils.checkNull(defect.getVerifiedBy().getLastname()));
            }

            if (defect.getDetectedOn() != null) {
                long mil = Long.valueOf(defect.getDetectedOn());
                txtDetectedOn.setText(Utils.convertLongToStringDate(mil, users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }

            if (defect.getTargetDate() != null) {
                txtTargetDate.setText(Utils.convertLongToStringDate(Long.valueOf(defect.getTargetDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }

            if (defect.getResolvedOn() != null) {
                txtResolvedNo.setText(
                        Utils.convertLongToStringDate(Long.valueOf(defect.getResolvedOn()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }

        } catch (Exception ex) {
            // The exception is only printed; the fields filled before it remain shown.
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set here as well, because onCreate can read the intent before onCreateView
        // uses the context.
        mContext = getActivity();
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        int defectId = mContext.getIntent().getIntExtra("id", 0);
        // The defect is looked up in the user's default workspace, so a defect stored under
        // another workspace id is not found here.
        this.defect = new DefectDB(mContext, users.getUserConfig().getDefaultWorkspace().getId()).getDefectObj(defectId);
    }


    /**
     * Bound to the detailsRL header. A GONE body becomes VISIBLE; a VISIBLE or INVISIBLE body
     * becomes GONE.
     */
    void toggleDetails(View view) {
        if (this.view.findViewById(R.id.detailsLL).getVisibility() == View.GONE) {
            this.view.findViewById(R.id.detailsLL).setVisibility(View.VISIBLE);
        } else {
            this.view.findViewById(R.id.detailsLL).setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle for the time section, timeLL.
     */
    void toggleTime(View view) {
        if (this.view.findViewById(R.id.timeLL).getVisibility() == View.GONE) {
            this.view.findViewById(R.id.timeLL).setVisibility(View.VISIBLE);
        } else {
            this.view.findViewById(R.id.timeLL).setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle for the references section, referencesLL.
     */
    void toggleReferences(View view) {
        if (this.view.findViewById(R.id.referencesLL).getVisibility() == View.GONE) {
            this.view.findViewById(R.id.referencesLL).setVisibility(View.VISIBLE);
        } else {
            this.view.findViewById(R.id.referencesLL).setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle for the build section, buildLL.
     */
    void toggleBuild(View view) {
        if (this.view.findViewById(R.id.buildLL).getVisibility() == View.GONE) {
            this.view.findViewById(R.id.buildLL).setVisibility(View.VISIBLE);
        } else {
            this.view.findViewById(R.id.buildLL).setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle for the remaining fields' section, otherLL.
     */
    void toggleOther(View view) {
        if (this.view.findViewById(R.id.otherLL).getVisibility() == View.GONE) {
            this.view.findViewById(R.id.otherLL).setVisibility(View.VISIBLE);
        } else {
            this.view.findViewById(R.id.otherLL).setVisibility(View.GONE);
        }
    }
}
