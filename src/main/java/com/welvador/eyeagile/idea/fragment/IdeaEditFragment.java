package com.welvador.eyeagile.idea.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guna.libmultispinner.MultiSelectionSpinner;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Roles;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.TagDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.bean.Tag;
import com.welvador.eyeagile.idea.db.IdeaAttachmentDB;
import com.welvador.eyeagile.idea.db.IdeaCommentDB;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import materialdesign.retrofitlibrary.AppLog;


public class IdeaEditFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    int position = -1;
    private Activity mContext;
    private IdeaWrapper ideaWrapper;
    private ProgressDialog progressDialog;
    private MaterialSpinner spinPriority;
    private List<PriorityValue> priorityValues = new ArrayList<>();
    private EditText txtName, txtStatus, txtCreator, txtApprover, txtCreatedOn;
    private WebView txtDescription;
    private AppCompatSpinner spinConvert;
    private List<String> convertAs;
    private MaterialSpinner spinType;
    private MultiSelectionSpinner spinTags;
    private Map<String, Tag> tagMap = new HashMap<>();
    private Set<Tag> selectedTags;
    private TextView acceptAsText;
    private LocalPermission localPermissions;
    private int workspaceId;
    private Users users;
    private Calendar now = Calendar.getInstance();
    private String description = "";

    private void initView(View view) {

        txtName = (EditText) view.findViewById(R.id.txtName);

        txtDescription = (WebView) view.findViewById(R.id.descWebView);
        txtDescription.getSettings().setJavaScriptEnabled(true);
        txtDescription.addJavascriptInterface(new WebAppInterface(mContext), "Android");

        txtStatus = (EditText) view.findViewById(R.id.txtStatus);
        txtCreator = (EditText) view.findViewById(R.id.txtCreator);
        txtApprover = (EditText) view.findViewById(R.id.txtApprover);
        txtCreatedOn = (EditText) view.findViewById(R.id.txtCreatedOn);
        acceptAsText = (TextView) view.findViewById(R.id.acceptAs);
        spinTags = (MultiSelectionSpinner) view.findViewById(R.id.spinTags);
        spinTags.setTitle(mContext.getResources().getString(R.string.tag_required));
        txtApprover.setEnabled(false);
        txtCreatedOn.setEnabled(false);
        txtCreator.setEnabled(false);


        spinPriority = (MaterialSpinner) view.findViewById(R.id.spinPriority);
        spinType = (MaterialSpinner) view.findViewById(R.id.spinType);
        spinConvert = (AppCompatSpinner) view.findViewById(R.id.spinConvert);

        String[] arrayConvert = mContext.getResources().getStringArray(R.array.convert);
        convertAs = Arrays.asList(arrayConvert);
        ArrayAdapter<String> dataAdapterType = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, arrayConvert);
        dataAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinConvert.setAdapter(dataAdapterType);

        enableViews(true);

        txtCreatedOn.setOnClickListener(v -> openCreatedOnDialog(v));

        view.findViewById(R.id.btnUpdate).setOnClickListener(v -> {
            updateClicked(view,v);
        });


        view.findViewById(R.id.btnDecline).setOnClickListener(v -> {
            declineClicked(view,v);
        });


        view.findViewById(R.id.btnSaveConvert).setOnClickListener(v -> {
            saveConvertClicked(view,v);
        });



        view.findViewById(R.id.btnSubmitForApproval).setOnClickListener(v -> {
            submitClicked(v);
        });

        if (ideaWrapper.getIdea().getStatus() != null) {
            String status = ideaWrapper.getIdea().getStatus().getStatus();
            if (status.equalsIgnoreCase(TabStatus.Declined.toString()) || status.equalsIgnoreCase(TabStatus.New.toString())) {
                view.findViewById(R.id.btnDecline).setVisibility(View.GONE);
                view.findViewById(R.id.btnSaveConvert).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnUpdate).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnSubmitForApproval).setVisibility(View.VISIBLE);
                enableViews(true);
            } else if (status.equalsIgnoreCase(TabStatus.Accepted.toString())) {
                view.findViewById(R.id.btnDecline).setVisibility(View.GONE);
                view.findViewById(R.id.btnSaveConvert).setVisibility(View.GONE);
                spinConvert.setVisibility(View.GONE);
                acceptAsText.setVisibility(View.GONE);
                view.findViewById(R.id.btnUpdate).setVisibility(View.GONE);
                view.findViewById(R.id.btnSubmitForApproval).setVisibility(View.GONE);
                enableViews(false);
            } else if (status.equalsIgnoreCase(TabStatus.AwaitingApproval.toString())) {
                view.findViewById(R.id.btnDecline).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnSaveConvert).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnUpdate).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnSubmitForApproval).setVisibility(View.GONE);
                enableViews(true);
            }
        }


        if (users.getRoles() != null && users.getRoles().size() > 0) {
            for (int i = 0; i < users.getRoles().size(); i++) {
                String roleName = users.getRoles().get(i).getRolename();
                if (roleName.equalsIgnoreCase("project_manager") ||
                        roleName.equalsIgnoreCase("admin") || roleName.equalsIgnoreCase("business_analyst")) {
                    view.findViewById(R.id.btnSaveConvert).setVisibility(View.VISIBLE);
                    spinConvert.setVisibility(View.VISIBLE);
                    acceptAsText.setVisibility(View.VISIBLE);

                    String status = ideaWrapper.getIdea().getStatus() != null ? ideaWrapper.getIdea().getStatus().getStatus() : "";

                    if (status.equalsIgnoreCase(TabStatus.AwaitingApproval.toString())) {
                        if (!status.equalsIgnoreCase(TabStatus.Declined.toString()))
                            view.findViewById(R.id.btnDecline).setVisibility(View.VISIBLE);
                    }
                    break;
                } else {
                    view.findViewById(R.id.btnSaveConvert).setVisibility(View.GONE);
                    spinConvert.setVisibility(View.GONE);
                    acceptAsText.setVisibility(View.GONE);
                    view.findViewById(R.id.btnDecline).setVisibility(View.GONE);
                }
            }
        }
        setData();
    }

    private void openDateDialog(EditText editText) {

        String selectedDate = Utils.getFormattedDate(editText.getText().toString(), users.getUserConfig().getDateFormat());
        int date = 0, month = 0, year = 0;
        if (!"".equals(selectedDate)) {
            int firstIndex = selectedDate.indexOf("-");
            int lastIndex = selectedDate.lastIndexOf("-");
            date = Integer.parseInt(selectedDate.substring(0, firstIndex));
            month = Integer.parseInt(selectedDate.substring(firstIndex + 1, lastIndex)) - 1;
            year = Integer.parseInt(selectedDate.substring(lastIndex + 1, selectedDate.length()));
        } else {
            date = now.get(Calendar.DAY_OF_MONTH);
            month = now.get(Calendar.MONTH);
            year = now.get(Calendar.YEAR);
        }

        DatePickerDialog datepickerdialog = DatePickerDialog.newInstance(this,
                year,
                month,
                date
        );
        datepickerdialog.show(mContext.getFragmentManager(), "Datepickerdialog");
    }

    private void setData() {

        if (ideaWrapper.getIdea() != null) {
            String[] arrayType = mContext.getResources().getStringArray(R.array.types);
            priorityValues = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
            String[] arrayPriority = new String[0];
            if (priorityValues != null && priorityValues.size() > 0) {
                arrayPriority = new String[priorityValues.size()];
                for (int i = 0; i < priorityValues.size(); i++) {
                    arrayPriority[i] = priorityValues.get(i).getName();
                }
            }
            ArrayAdapter<String> dataAdapterPriority = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, arrayPriority);
            dataAdapterPriority.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinPriority.setAdapter(dataAdapterPriority);
            if (ideaWrapper.getIdea().getPriorityValue().getName() != null) {
                if (Arrays.asList(arrayPriority).indexOf(ideaWrapper.getIdea().getPriorityValue().getName()) != -1)
                    spinPriority.setSelection(Arrays.asList(arrayPriority).indexOf(ideaWrapper.getIdea().getPriorityValue().getName()) + 1);
            }


            txtName.setText(Utils.checkNullWithoutDash(ideaWrapper.getIdea().getName()));

            if (ideaWrapper.getIdea().getDescription() != null && !ideaWrapper.getIdea().getDescription().trim().equals("")) {

                String description = "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" + "<script type=\"text/javascript\">" +
                        "function myFunction() {" +
                        "var contents =document.getElementById(\"demo\").innerHTML;" +
                        "    Android.showToast(contents);" +
                        "}" +
                        "</script>"
                        + "</head>" +
                        "<body>" +
                        "<div id=\"demo\" contenteditable=\"true\"> " + Utils.editableHtml(ideaWrapper.getIdea().getDescription()) + " </div>" +
                        "</body>" +
                        "</html> ";
                txtDescription.loadDataWithBaseURL(null, description, "text/html; charset=utf-8", "UTF-8", null);

            } else {
                String description = "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" + "<script type=\"text/javascript\">" +
                        "function myFunction() {" +
                        "var contents =document.getElementById(\"demo\").innerHTML;" +
                        "    Android.showToast(contents);" +
                        "}" +
                        "</script>" +
                        "</head>" +
                        "<body>" +
                        "<div id=\"demo\" contenteditable=\"true\" style=\"border: none;\"> <br />" + " </div>" +
                        "</body>" +
                        "</html> ";
                txtDescription.loadDataWithBaseURL(null, description, "text/html; charset=utf-8", "UTF-8", null);
            }

            // spinType
            ArrayAdapter<String> dataAdapterType = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, arrayType);
            dataAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinType.setAdapter(dataAdapterType);

            if (ideaWrapper.getIdea().getIdeaType() != null) {
                if (ideaWrapper.getIdea().getIdeaType().toString().equalsIgnoreCase("FuturisticIdea")) {
                    spinType.setSelection(Arrays.asList(arrayType).indexOf("Futuristic Idea") + 1);
                } else if (ideaWrapper.getIdea().getIdeaType().toString().equalsIgnoreCase("FeatureRequest")) {
                    spinType.setSelection(Arrays.asList(arrayType).indexOf("Feature Request") + 1);
                } else {
                    spinType.setSelection(Arrays.asList(arrayType).indexOf(ideaWrapper.getIdea().getIdeaType()) + 1);
                }
            }
            // txtStatus
            if (ideaWrapper.getIdea().getStatus() != null) {
                txtStatus.setText(Utils.checkNullWithoutDash(ideaWrapper.getIdea().getStatus().getDisplayName()));
            }

            // txtCreator
            if (ideaWrapper.getIdea().getCreator() != null) {
                if (ideaWrapper.getIdea().getCreator().getUserid() == users.getUserid()) {
                    txtCreator.setText(users.getFirstname() + " " + users.getLastname());
                } else {
                    txtCreator.setText(Utils.checkNullWithoutDash(Utils.checkNullWithoutDash(ideaWrapper.getIdea().getCreator().getFirstname()) + " " + Utils.checkNullWithoutDash(ideaWrapper.getIdea().getCreator().getLastname())));
                }
            }

            // approver
            if (ideaWrapper.getIdea().getApprover() != null) {
                txtApprover.setText(Utils.checkNullWithoutDash(ideaWrapper.getIdea().getApprover().getFirstname()) + " " + Utils.checkNullWithoutDash(ideaWrapper.getIdea().getApprover().getLastname()));
            }

            // createdOn
            if (ideaWrapper.getIdea().getCreatedTime() != null) {
                long createdTime = Long.valueOf(ideaWrapper.getIdea().getCreatedTime());
                txtCreatedOn.setText(Utils.checkNullWithoutDash(Utils.longToString(createdTime, users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone())));
            }


            List<Tag> tagList = new TagDataDB(mContext).getTagList(users.getCustomer().getId());

            if (tagList != null && tagList.size() > 0) {


                String[] arrayTag = new String[tagList.size()];
                for (int i = 0; i < tagList.size(); i++) {
                    arrayTag[i] = tagList.get(i).getName();
                    Tag tag = new Tag();
                    tag.setId(tagList.get(i).getId());

                    tagMap.put(tagList.get(i).getName(), tag);
                }
                spinTags.setItems(arrayTag);
            } else {
                spinTags.setEnabled(false);
            }

            selectedTags = new HashSet<>();
            spinTags.setSelection(new String[]{});

            Set<Tag> tagSet = ideaWrapper.getIdea().getTags();
            List<Tag> tagList1 = new ArrayList<Tag>(tagSet);

            if (tagList1 != null && tagList1.size() > 0) {
                String[] tagStr = new String[tagList1.size()];
                for (int i = 0; i < tagList1.size(); i++) {
                    tagStr[i] = tagList1.get(i).getName();
                }
                spinTags.setSelection(Arrays.asList(tagStr));
            }

            spinTags.setListener(new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
                @Override
                public void selectedIndices(List<Integer> indices) {

                }

                @Override
                public void selectedStrings(List<String> strings) {

                    selectedTags.clear();

                    for (int i = 0; i < strings.size(); i++) {
                        selectedTags.add(tagMap.get(strings.get(i)));
                    }
                }
            });

            if (ideaWrapper.getIdea().getApprovedAs() != null) {
                if (ideaWrapper.getIdea().getApprovedAs().equalsIgnoreCase("requirement")) {
                    spinConvert.setSelection(1);
                } else if (ideaWrapper.getIdea().getApprovedAs().equalsIgnoreCase("defect")) {
                    spinConvert.setSelection(2);
                }
            }
        }
    }


    public void downloadAllDataBeforeCreateNewIdea(String url, List<PriorityValue> priorityValues,
                                                   EditText name, WebView descr, int position, Idea idea) {


        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        Utils.hideKeyBoard(mContext);
        IdeaDB db = new IdeaDB(mContext, workspaceId);
        String timeStamp = db.getLastIdeaEntry(workspaceId, true);
        String requestUrl;
        if (timeStamp != null) {
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("time", "" + timeStamp);
        } else {
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("time", "0");

        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(requestUrl, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {

                String responseBody = (String) object;
                AppLog.i("Idea Json ", "" + responseBody);

                if (isSuccess) {
                    try {
                        Type IdeaList = new TypeToken<List<IdeaWrapper>>() {
                        }.getType();
                        List<IdeaWrapper> IdeaWrapperList = new Gson().fromJson(responseBody, IdeaList);
                        String sessionMessage = "false";
                        for (IdeaWrapper ideaWrapper : IdeaWrapperList) {
                            if (ideaWrapper.getIdea().getWorkspace().getId() == workspaceId) {
                                Idea idea = ideaWrapper.getIdea();
                                if (idea != null)
                                    db.saveIdeaDetails(idea);
                                if (ideaWrapper.getAttachments() != null && ideaWrapper.getAttachments().size() > 0) {
                                    for (Attachment attachment : ideaWrapper.getAttachments()) {
                                        if (!new IdeaAttachmentDB(mContext).isImageExist("" + attachment.getId(), workspaceId, idea.getId())) {
                                            new IdeaAttachmentDB(mContext).saveAttachments(attachment, idea.getId(), workspaceId);
                                        }

                                    }
                                }
                                if (ideaWrapper.getComments() != null && ideaWrapper.getComments().size() > 0) {
                                    for (Comment comment : ideaWrapper.getComments()) {
                                        new IdeaCommentDB(mContext).saveComments(comment, String.valueOf(idea.getId()), TabStatus.InProgress.toString(), workspaceId);
                                    }
                                }

                            } else {
                                sessionMessage = mContext.getResources().getString(R.string.session_expired);
                            }
                        }

                        if (sessionMessage.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else
                            saveAndDeclineIdea(url, priorityValues, name, descr, position, idea);


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(responseBody)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else
                        Toast.makeText(mContext, responseBody, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void progressCount(int value) {

            }
        });
    }

    public void enableViews(boolean value) {

        spinType.setEnabled(value);
        spinPriority.setEnabled(value);
        txtName.setEnabled(value);
        txtDescription.setEnabled(value);
        spinTags.setEnabled(value);
        spinType.setEnabled(value);
        spinConvert.setEnabled(value);
        spinPriority.setEnabled(value);
    }


    void openCreatedOnDialog(View v) {
        openDateDialog(txtCreatedOn);
    }

    void updateClicked(View view,View v) {
        if(Utils.isNetworkAvailable(mContext))
        {
            int error = Utils.checkFormValidity((ViewGroup) view, 0);
            if (error == 0) {
                position = spinPriority.getSelectedItemPosition() - 1;
                txtDescription.loadUrl("javascript:myFunction()");
                downloadAllDataBeforeCreateNewIdea("rest/Idea/updateIdea/save", priorityValues, txtName, txtDescription, position, ideaWrapper.getIdea());
            }
        }
        else{
            Utils.showNetworkToast(mContext);
        }

    }

    void declineClicked(View view,View v) {

        if(Utils.isNetworkAvailable(mContext))
        {
            int error = Utils.checkFormValidity((ViewGroup) view, 0);
            if (error == 0) {
                position = spinPriority.getSelectedItemPosition() - 1;
                txtDescription.loadUrl("javascript:myFunction()");
                downloadAllDataBeforeCreateNewIdea("rest/Idea/updateIdea/decline", priorityValues, txtName, txtDescription, position, ideaWrapper.getIdea());
            }
        }
        else{
            Utils.showNetworkToast(mContext);
        }


    }

    void saveConvertClicked(View view,View v) {
        if(Utils.isNetworkAvailable(mContext))
        {
            if (spinConvert.getSelectedItemPosition() == 1) {
                int error = Utils.checkFormValidity((ViewGroup) view, 0);
                if (error == 0) {
                    position = spinPriority.getSelectedItemPosition() - 1;
                    txtDescription.loadUrl("javascript:myFunction()");
                    downloadAllDataBeforeCreateNewIdea("rest/Idea/approveIdea/Requirement", priorityValues, txtName, txtDescription, position, ideaWrapper.getIdea());
                }

            } else if (spinConvert.getSelectedItemPosition() == 2) {
                int error = Utils.checkFormValidity((ViewGroup) view, 0);
                if (error == 0) {
                    position = spinPriority.getSelectedItemPosition() - 1;
                    txtDescription.loadUrl("javascript:myFunction()");
                    downloadAllDataBeforeCreateNewIdea("rest/Idea/approveIdea/Defect", priorityValues, txtName, txtDescription, position, ideaWrapper.getIdea());
                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.idea_type), Toast.LENGTH_LONG).show();
            }
        }
        else{
            Utils.showNetworkToast(mContext);
        }

    }

    void submitClicked(View v) {

        if (Utils.checkFormValidity((ViewGroup) getView(), 0) != 0)
            return;
        txtDescription.loadUrl("javascript:myFunction()");
        downloadAllDataBeforeCreateNewIdea("rest/Idea/updateIdea/submit", priorityValues, txtName, txtDescription, spinPriority.getSelectedItemPosition() - 1, ideaWrapper.getIdea());

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            this.mContext = (Activity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        ideaWrapper = mContext.getIntent().getParcelableExtra("idea");
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_idea_edit, container, false);
        Utils.setupUI(view, mContext);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        initView(view);
        return view;
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        txtCreatedOn.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }


    public void saveAndDeclineIdea(String url, List<PriorityValue> priorityValues,
                                   EditText name, WebView descr, int position, Idea idea) {

        Idea postIdea = new Idea();

        PriorityValue priorityValue = new PriorityValue();
        priorityValue.setId(priorityValues.get(position).getId());
        postIdea.setPriorityValue(priorityValue);
        postIdea.setName(name.getText().toString());
        if (!description.equals("") && !description.equals("--"))
            postIdea.setDescription(description);
        if (spinType.getSelectedItem().toString().equalsIgnoreCase("Futuristic Idea")) {
            postIdea.setIdeaType("FuturisticIdea");
        } else if (spinType.getSelectedItem().toString().equalsIgnoreCase("Feature Request")) {
            postIdea.setIdeaType("FeatureRequest");
        } else {
            postIdea.setIdeaType(spinType.getSelectedItem().toString());
        }

        postIdea.setId(idea.getId());


        selectedTags.clear();

        if (spinTags.getSelectedStrings() != null && spinTags.getSelectedStrings().size() > 0) {
            for (int i = 0; i < spinTags.getSelectedStrings().size(); i++) {
                selectedTags.add(tagMap.get(spinTags.getSelectedStrings().get(i)));
            }

            postIdea.setTags(selectedTags);
        } else {
            postIdea.setTags(null);
        }


        final IdeaDB ideaDB = new IdeaDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());

        Gson gson = new Gson();

        Logger.v("Idea Upload Json", gson.toJson(postIdea));
        Utils.hideKeyBoard(mContext);


        if (Utils.isNetworkAvailable(mContext)) {

            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }

            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, postIdea, new Callback() {
                @Override
                public void onResult(Object object, boolean isSuccess) {
                    String responseBody = (String) object;


                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (isSuccess) {
                        Gson gson = new Gson();
                        Idea idea1 = gson.fromJson(responseBody, Idea.class);
                        ideaDB.saveIdeaDetails(idea1);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.idea_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("idea");
                        intent.putExtra("idea", true);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        mContext.finish();
                    } else {
                        if (mContext.getResources().getString(R.string.session_expired).equals(responseBody)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            if (Utils.getErrorMsg(0, responseBody) != null)
                            {
                                if(Utils.getErrorMsg(0, responseBody).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone."))
                                {
                                    ideaDB.delete(idea.getId());
                                    Intent intent = new Intent("idea");
                                    intent.putExtra("idea", true);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    Toast.makeText(mContext, Utils.getErrorMsg(0, responseBody), Toast.LENGTH_LONG).show();
                                    mContext.finish();
                                }
                                else {
                                    Toast.makeText(mContext, Utils.getErrorMsg(0, responseBody), Toast.LENGTH_LONG).show();
                                }

                            }
                            else
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void progressCount(int value) {

                }
            });
        }
    }


    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Receives the edited description from the web page
         */
        @JavascriptInterface
        public void showToast(String s) {
            description = s;
        }
    }

    public void submitForApprovalIdea(String url, List<PriorityValue> priorityValues,
                                      EditText name, EditText descr, int position, Set<Tag> selectedTags) {


        Idea idea = new Idea();
        idea.setId(ideaWrapper.getIdea().getId());
        PriorityValue priorityValue = new PriorityValue();
        priorityValue.setId(priorityValues.get(position).getId());
        idea.setPriorityValue(priorityValue);
        idea.setName(name.getText().toString().trim());

        if (descr.getText().toString().length() > 0) {
            String htmlDesc = Html.toHtml(descr.getText());
            idea.setDescription(htmlDesc);
        }
        if (spinType.getSelectedItem().toString().equalsIgnoreCase("Futuristic Idea")) {
            idea.setIdeaType("FuturisticIdea");
        } else if (spinType.getSelectedItem().toString().equalsIgnoreCase("Feature Request")) {
            idea.setIdeaType("FeatureRequest");
        } else {
            idea.setIdeaType(spinType.getSelectedItem().toString());
        }

        selectedTags.clear();


        if (spinTags.getSelectedStrings() != null && spinTags.getSelectedStrings().size() > 0) {
            for (int i = 0; i < spinTags.getSelectedStrings().size(); i++) {
                selectedTags.add(tagMap.get(spinTags.getSelectedStrings().get(i)));
            }

            idea.setTags(selectedTags);
        } else {
            idea.setTags(null);
        }


        final IdeaDB ideaDB = new IdeaDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());

        Gson gson = new Gson();

        Logger.v("Idea Upload Json", gson.toJson(idea));
        Utils.hideKeyBoard(mContext);


        if (Utils.isNetworkAvailable(mContext)) {

            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }

            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, idea, new Callback() {
                @Override
                public void onResult(Object object, boolean isSuccess) {
                    String responseBody = (String) object;


                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (isSuccess) {
                        Gson gson = new Gson();
                        Idea idea1 = gson.fromJson(responseBody, Idea.class);
                        ideaDB.saveIdeaDetails(idea1);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.idea_submitted), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("idea");
                        intent.putExtra("idea", true);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        mContext.finish();
                    } else {
                        if (mContext.getResources().getString(R.string.session_expired).equals(responseBody)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            Toast.makeText(mContext, responseBody, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void progressCount(int value) {

                }
            });
        }
    }

}
