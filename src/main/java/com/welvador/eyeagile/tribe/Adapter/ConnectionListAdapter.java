/*
 * Binds a list of Users into rows that each show a name, a checkbox, and either a photo loaded
 * from a file path or a colored circle with initials. Each row's checkbox listener writes the
 * check state back into the shared Users objects, recounts the checked users, and reports the
 * count and a select-all state to the host named by nameOfCaller. That host is either an activity
 * reached through mContext or the SpaceConnectionListFragment instance. Binding calls setChecked
 * from each user's isCheck, so binding can fire the same listener.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.ConnectionsListActivity;
import com.welvador.eyeagile.tribe.Activity.CreateSpaceActivity;
import com.welvador.eyeagile.tribe.Fragments.SpaceConnectionListFragment;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * OverView: This Class is used to show Connection List.
 */

public class ConnectionListAdapter extends RecyclerView.Adapter<ConnectionListAdapter.CustomHolder> {
    /**
     * The caller's own list; the listener stores check state into its elements, so the caller sees
     * selections through the same objects.
     */
    private List<Users> connectionList;
    /**
     * Within this class it is changed only by the checkbox listener in CustomHolder, never
     * directly by binding.
     */
    public List<Users> selectedUser = new ArrayList<>();
    private Context mContext;
    /**
     * Set from the constructor's apply argument and matched case-insensitively against
     * connection_activity, connection_fragment and create_connection_activity to choose the host
     * that receives the count; any other value updates no host.
     */
    private String nameOfCaller;

    /**
     * Constructor to initialize list of connection, caller name and context
     *
     * @param context
     * @param apply
     * @param selectSpaceConnectionChecked
     * @param listOfConnection
     */

    public ConnectionListAdapter(Context context, List<Users> listOfConnection, boolean selectSpaceConnectionChecked, String apply) {
        this.mContext = context;
        this.connectionList = listOfConnection;
        this.nameOfCaller = apply;
    }

    @Override
    public int getItemCount() {
        return connectionList.size();
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        Users mConnectionList = connectionList.get(position);

        // setChecked runs the listener attached in CustomHolder only when it changes the box's
        // state, so binding a checked user into an unchecked box also recounts, updates the host
        // and adds the user to selectedUser.
        if (mConnectionList.isCheck()) {
            holder.chSelectConnection.setChecked(true);
        } else {
            holder.chSelectConnection.setChecked(false);
        }
        if (mConnectionList != null) {

            // The last name is appended only after a first name, so with a null first name the
            // name view is left unchanged and a last name alone is not shown.
            if (mConnectionList.getFirstname() != null) {
                holder.tvConnectionName.setText(mConnectionList.getFirstname());
                if (mConnectionList.getLastname() != null) {
                    holder.tvConnectionName.append(" " + mConnectionList.getLastname());
                }
            }

            if (mConnectionList.getImagePath() != null) {
                holder.imgConnectionIcon.setVisibility(View.VISIBLE);
                holder.imgConnectionTextIcon.setVisibility(View.GONE);
                // The stored path passes through AppUtil.getHtml before becoming a file Uri; a
                // failed load shows R.drawable.user, and DiskCacheStrategy.ALL caches both the
                // source and the resized result on disk.
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(AppUtil.getHtml(mConnectionList.getImagePath()))))
                        .error(R.drawable.user).crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgConnectionIcon);
            } else {
                holder.imgConnectionIcon.setVisibility(View.GONE);
                holder.imgConnectionTextIcon.setVisibility(View.VISIBLE);
                // mutate gives this view its own copy of the background's state, so setting the
                // color does not change other views that share the same drawable.
                GradientDrawable gradientDrawable = (GradientDrawable) holder.imgConnectionTextIcon.getBackground().mutate();
                // The circle color is chosen from the row position, not from the user.
                String colorCode = AppUtil.generateRandomColor(position);
                gradientDrawable.setColor(Color.parseColor(colorCode));

                if (mConnectionList.getFirstname() != null && !mConnectionList.getFirstname().isEmpty()) {

                    // Initials are the first character of each name, e.g. first name Ada and last
                    // name Lee give AL; a null or empty first name leaves the initials unset even
                    // when a last name exists.
                    holder.imgConnectionTextIcon.setText(mConnectionList.getFirstname().substring(0, 1));

                    if (mConnectionList.getLastname() != null && !mConnectionList.getLastname().isEmpty()) {
                        holder.imgConnectionTextIcon.append(mConnectionList.getLastname().substring(0, 1));
                    }
                }
            }

        }

        // The null checks guard the chained calls; when the inventory's user id differs from the
        // selected space creator's user id, the checkbox is hidden so the row cannot be selected.
        if (DataHandler.getInstance().getInventory() != null && DataHandler.getInstance().getSelectedSpace() != null && DataHandler.getInstance().getSelectedSpace().getCreator() != null) {
            if (!DataHandler.getInstance().getInventory().getUserid().equals(DataHandler.getInstance().getSelectedSpace().getCreator().getUserid())) {
                holder.chSelectConnection.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.connection_list_row_item, null);
        CustomHolder holder = new CustomHolder(view);
        return holder;
    }

    /**
     * This class is used to hold all the required elements of the views
     */
    public class CustomHolder extends RecyclerView.ViewHolder {
        private AppCompatCheckBox chSelectConnection;
        private CircleImageView imgConnectionIcon;
        private AppCompatTextView imgConnectionTextIcon;
        private AppCompatTextView tvConnectionName;
        private LinearLayout layRow;


        public CustomHolder(View view) {
            super(view);
            // A holder marked not recyclable is not returned to RecyclerView's pool, so its row
            // view is not reused for another item.
            this.setIsRecyclable(false);
            layRow = (LinearLayout) view.findViewById(R.id.layRow);
            chSelectConnection = (AppCompatCheckBox) view.findViewById(R.id.chSelectConnection);
            imgConnectionIcon = (CircleImageView) view.findViewById(R.id.civConnectionIcon);
            tvConnectionName = (AppCompatTextView) view.findViewById(R.id.tvConnectionName);
            imgConnectionTextIcon = (AppCompatTextView) view.findViewById(R.id.imgConnectionTextIcon);

            // Attached once per holder; it reads getAdapterPosition at each change, so it acts on
            // whatever position the holder currently has in connectionList.
            chSelectConnection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // flag counts every checked user in connectionList after this change, e.g.
                    // five users with this change making the third one checked gives 3.
                    int flag = 0;
                    connectionList.get(getAdapterPosition()).setIsCheck(isChecked);
                    for (Users users : connectionList) {
                        if (users.isCheck()) {
                            flag++;
                        }
                    }
                    // Each branch sends flag to its host; unchecking sets the host's
                    // canAdapterCall to false before clearing select-all, and checking sets
                    // select-all only when every user is checked, e.g. flag 5 with 5 users.
                    if ("connection_activity".equalsIgnoreCase(nameOfCaller)) {
                        ((ConnectionsListActivity) mContext).setTextSelectedConnection(flag);
                        if (!isChecked) {
                            ((ConnectionsListActivity) mContext).canAdapterCall = false;
                            ((ConnectionsListActivity) mContext).chSelectAllConnection.setChecked(false);
                        } else {
                            if (flag == connectionList.size()) {
                                ((ConnectionsListActivity) mContext).chSelectAllConnection.setChecked(true);
                            }
                        }
                    } else if ("connection_fragment".equalsIgnoreCase(nameOfCaller)) {
                        SpaceConnectionListFragment.getInstance().setTextSelectedConnection(flag);
                        if (!isChecked) {
                            SpaceConnectionListFragment.getInstance().canAdapterCall = false;
                            SpaceConnectionListFragment.getInstance().chSelectAllConnection.setChecked(false);
                        } else {
                            if (flag == connectionList.size()) {
                                SpaceConnectionListFragment.getInstance().chSelectAllConnection.setChecked(true);
                            }
                        }
                    } else if ("create_connection_activity".equalsIgnoreCase(nameOfCaller)) {
                        ((CreateSpaceActivity) mContext).setTextSelectedConnection(flag);
                        if (!isChecked) {
                            ((CreateSpaceActivity) mContext).canAdapterCall = false;
                            ((CreateSpaceActivity) mContext).chSelectAllConnection.setChecked(false);
                        } else {
                            if (flag == connectionList.size()) {
                                ((CreateSpaceActivity) mContext).chSelectAllConnection.setChecked(true);
                            }
                        }
                    }

                    // selectedUser gains an entry on a change to checked unless it already holds
                    // an equal one, and the first equal entry is removed on each change to unchecked.
                    if (isChecked) {
                        if (!selectedUser.contains(connectionList.get(getAdapterPosition()))) {
                            selectedUser.add(connectionList.get(getAdapterPosition()));
                        }
                        // The row background marks selection: bgcolor_gray when checked, white
                        // when unchecked.
                        layRow.setBackgroundColor(mContext.getResources().getColor(R.color.bgcolor_gray));
                    } else {
                        selectedUser.remove(connectionList.get(getAdapterPosition()));
                        layRow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    }

                }
            });
        }

    }


}
