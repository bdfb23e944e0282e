/*
 * Shows the connections of the user selected in DataHandler. onCreateView reads that user, sets up
 * the recycler and sends an asynchronous GET search to the TRBFriendList endpoint. The callback
 * parses the JSON array with Gson into friendList and attaches a new adapter. Error, empty, "[]"
 * and unparseable responses all end in an empty list, while a null response shows a snackbar and
 * leaves the list as it was. One instance is shared through a static field and cleared by
 * onDestroy.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.UserConnectionListAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.utility.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserConnectionFragment extends Fragment {

    private static UserConnectionFragment fragment;
    private static String TAG = UserConnectionFragment.class.getSimpleName();
    private Context mContext;
    private View rootView;
    private RecyclerView recyclerView;
    private UserConnectionListAdapter userConnectionListAdapter;
    private Users user;
    /**
     * Starts empty and is replaced by the list Gson builds from each successful response.
     */
    private List<TRBFriendList> friendList = new ArrayList<>();

    public static UserConnectionFragment getInstance() {
        if (null == fragment) {
            fragment = new UserConnectionFragment();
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
        rootView = inflater.inflate(R.layout.fragment_user_connection, container, false);
        // A selected user must exist before the view is created, because getUserConnectionList
        // reads its user id without a null check.
        user = DataHandler.getInstance().getSelectedUser();
        initView();
        getUserConnectionList();
        return rootView;
    }
    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvConnectionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }
    private void getUserConnectionList() {

        // Searches for records whose requester is the selected user and whose receiver is not,
        // newest modifiedTime first, with fixed llimit=0, ulimit=10 and filter=connection. For
        // user id 7 the filter reads _s=requester.userid==7;receiver.userid!=7.
        String url = "rest/TRBFriendList/searchForTab" + "?_s=requester.userid==" + user.getUserid() +
                ";receiver.userid!=" + user.getUserid() + "&orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=10&filter=connection";
        Logger.d(TAG, "url" + url);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object response, int responseCode) {
                if (null != response) {
                    String json = response.toString();

                    if (AppUtil.checkErrorResponse(json)) {
                        // The error and empty cases reuse the same list object after clearing it,
                        // so the recycler shows an empty list.
                        friendList.clear();
                        setConnectionList(friendList);
                    } else if ("".equals(json) || "[]".equals(json)) {
                        friendList.clear();
                        setConnectionList(friendList);
                    } else {
                        try {

                            Type listType = new TypeToken<List<TRBFriendList>>() {
                            }.getType();
                            // Clearing before reassigning also empties the old list object that a
                            // previous adapter may still hold.
                            friendList.clear();
                            friendList = new Gson().fromJson(json, listType);

                            setConnectionList(friendList);

                        } catch (JsonSyntaxException e) {
                            friendList.clear();
                            setConnectionList(friendList);
                            Logger.e(TAG, "error", e);
                        } catch (JsonParseException e) {
                            friendList.clear();
                            setConnectionList(friendList);
                            Logger.e(TAG, "error", e);
                        }

                    }
                } else {
                    // A null response counts as a timeout, and the current adapter stays in place.
                    AppUtil.showSnackBar("Request Timed out, Please try again", mContext);
                }
            }
        });
    }

    /**
     * Clears state when destroyed. getInstance then builds a new object, and onCreateView reads
     * the selected user again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
        if (null != friendList) {
            friendList.clear();
        }
        userConnectionListAdapter = null;
        user = null;
    }

    private void setConnectionList(List<TRBFriendList> list) {

        // Each result gets a new adapter rather than updating the existing one.
        userConnectionListAdapter = new UserConnectionListAdapter(mContext, list);
        recyclerView.setAdapter(userConnectionListAdapter);
    }
}
