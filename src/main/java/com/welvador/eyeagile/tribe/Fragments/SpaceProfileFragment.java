/*
 * Shows the profile of the space selected in DataHandler: the creator's name, phone and email, the
 * member count out of 500 and the creation date. getInstance hands out one instance kept in a
 * static field, and onDestroy clears that field only when it still points to the object being
 * destroyed. onCreate keeps the host activity as the context. onCreateView inflates the layout,
 * reads the selected space, binds the text views and then fills them.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;

public class SpaceProfileFragment extends Fragment {

    /**
     * Shared instance returned by getInstance; set back to null only by that same object's
     * onDestroy.
     */
    private static SpaceProfileFragment fragment;
    private Context mContext;
    private View rootView;
    private TRBSpaces trbSpaces;
    private TextView tvAdminName, tvMobileNo, tvEmail, tvMemberCount, tvCreateDate;

    /**
     * Lazily creates one shared instance; every later call returns that same object until it is
     * destroyed.
     */
    public static SpaceProfileFragment getInstance() {
        if (null == fragment) {
            fragment = new SpaceProfileFragment();
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_space_profile, container, false);

        // Read on every view creation, so a recreated view shows whatever space is selected at
        // that moment.
        trbSpaces = DataHandler.getInstance().getSelectedSpace();

        // Must run before setDateOnUI, which writes to the TextView fields that initView assigns.
        initView();
        setDateOnUI();
        return rootView;
    }

    private void initView() {
        tvAdminName = (TextView) rootView.findViewById(R.id.tvAdminName);
        tvMobileNo = (TextView) rootView.findViewById(R.id.tvMobileNo);
        tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
        tvMemberCount = (TextView) rootView.findViewById(R.id.tvMemberCount);
        tvCreateDate = (TextView) rootView.findViewById(R.id.tvCreateDate);
    }

    private void setDateOnUI() {

        // With no space or no creator nothing is filled in, and the views keep the layout's
        // default text.
        if (null != trbSpaces && null != trbSpaces.getCreator()) {

            // The name is set only when a first name exists, and the last name is appended after
            // one space; for example "Ann" and "Lee" give "Ann Lee".
            if (null != trbSpaces.getCreator() && null != trbSpaces.getCreator().getFirstname()) {
                tvAdminName.setText(trbSpaces.getCreator().getFirstname());

                if (trbSpaces.getCreator().getLastname() != null) {
                    tvAdminName.append(" " + trbSpaces.getCreator().getLastname());
                }
            }

            // A missing phone or email is shown as "--".
            String mbno = trbSpaces.getCreator().getTelephone() != null ? trbSpaces.getCreator().getTelephone() : "--";
            tvMobileNo.setText(AppUtil.getHtml(mbno));
            String emailId = trbSpaces.getCreator().getEmail() != null ? trbSpaces.getCreator().getEmail() : "--";
            tvEmail.setText(AppUtil.getHtml(emailId));
            // The limit of 500 is fixed text; a count of 12 gives "12 of 500", and a null count
            // gives "0 of 500".
            String memberCount = trbSpaces.getMemberCount() != null ? (trbSpaces.getMemberCount() + " of 500") : "0 of 500";
            tvMemberCount.setText(AppUtil.getHtml(memberCount));

            // A null creation time leaves the date view untouched, while a null result from the
            // formatter shows "--".
            if (null != trbSpaces.getCreatedTime()) {
                String formatedDate = AppUtil.convertLongDateToStringDate(trbSpaces.getCreatedTime(), "dd MMM, yyyy");
                tvCreateDate.setText(formatedDate == null ? "--" : formatedDate);
            }
        }
    }
}
