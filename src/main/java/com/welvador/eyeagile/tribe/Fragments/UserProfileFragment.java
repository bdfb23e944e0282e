/*
 * Shows the profile of the user selected in DataHandler, reusing the space profile layout. The
 * full name, phone and email go into their matching views, the first role name into the
 * member-count view and the last login date into the creation-date view. getInstance hands out one
 * instance kept in a static field. onCreateView reads the selected user, binds the views and fills
 * them in that order.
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
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;

public class UserProfileFragment extends Fragment {

    private static UserProfileFragment fragment;
    private Context mContext;
    private View rootView;
    private TextView tvName, tvMobileNo, tvEmail, tvRole, tvCreateDate;
    private Users user;

    public static UserProfileFragment getInstance() {
        if (null == fragment) {
            fragment = new UserProfileFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_space_profile, container, false);
        user = DataHandler.getInstance().getSelectedUser();
        initView();
        setDateOnUI();
        return rootView;
    }
    private void initView() {
        tvName = (TextView) rootView.findViewById(R.id.tvAdminName);
        tvMobileNo = (TextView) rootView.findViewById(R.id.tvMobileNo);
        tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
        // The member-count view is used to show the user's role.
        tvRole = (TextView) rootView.findViewById(R.id.tvMemberCount);
        tvCreateDate = (TextView) rootView.findViewById(R.id.tvCreateDate);
    }
    private void setDateOnUI() {

        // With no selected user, every view keeps the layout's default text.
        if (null != user) {

            // The name is set only when a first name exists, and the last name is appended after
            // one space; "Ann" and "Lee" give "Ann Lee".
            if (null != user.getFirstname()) {
                tvName.setText(user.getFirstname());

                if (user.getLastname() != null) {
                    tvName.append(" " + user.getLastname());
                }
            }

            // A missing phone or email is shown as "--".
            String mbno = user.getTelephone() != null ? user.getTelephone() : "--";
            tvMobileNo.setText(AppUtil.getHtml(mbno));
            String emailId = user.getEmail() != null ? user.getEmail() : "--";
            tvEmail.setText(AppUtil.getHtml(emailId));

            // Only the first role is shown. A null role list, an empty list, a null first entry or
            // a null name each fall through to "--".
            if (null != user.getRoles() && user.getRoles().size() != 0 && null != user.getRoles().get(0) && null != user.getRoles().get(0).getRolename()) {
                tvRole.setText(AppUtil.getHtml(user.getRoles().get(0).getRolename()));
            } else {
                tvRole.setText("--");
            }

            // The creation-date view shows the last login date. A null date leaves the view
            // untouched, and a null result from the formatter shows "--".
            if (null != user.getLastLoginDate()) {
                String formatedDate = AppUtil.convertLongDateToStringDate(user.getLastLoginDate(), "dd MMM, yyyy");
                tvCreateDate.setText(formatedDate == null ? "--" : formatedDate);
            }
        }
    }

    /**
     * Drops the user, the context and the views. onCreateView reads the selection again when the
     * shared instance is reused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        user = null;
        mContext = null;
        rootView = null;
        tvName = tvMobileNo = tvEmail = tvRole = tvCreateDate = null;
    }
}
