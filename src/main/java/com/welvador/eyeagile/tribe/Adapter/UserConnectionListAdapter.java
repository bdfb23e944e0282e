/*
 * Lists a user's connections, one row per TRBFriendList entry, each showing the entry's receiver.
 * A receiver with an image path gets a round avatar: it is loaded with Glide from a local copy
 * when AppUtil reports the image exists, and otherwise WebServicesCalls downloads it and is handed
 * both icon views. A receiver without an image path gets a coloured circle with initials, the
 * colour chosen from the row position. The row layout's selection checkbox is always hidden.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class UserConnectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TRBFriendList> userList;
    private Context mContext;

    public UserConnectionListAdapter(Context mContext, List<TRBFriendList> userList) {
        this.userList = userList;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before its data arrives.
        return (null != userList ? userList.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.connection_list_row_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Each row shows the receiver of its entry; a null receiver leaves the row blank.
        Users user = userList.get(position).getReceiver();


        if (user != null) {
            CustomViewHolder customHolder = ((CustomViewHolder) holder);

            // Defaults to a single space so that substring(0, 1) for the initials always has a
            // character to take. With no first name and the last name "Lee", the initials become "
            // L".
            String firstName = " ";
            String lastName = "";

            // An empty first name is treated the same as a missing one.
            if (user.getFirstname() != null && !user.getFirstname().isEmpty()) {
                firstName = user.getFirstname();
            }
            if (user.getLastname() != null) {
                lastName = user.getLastname();
            }
            // With an empty last name the shown name ends in a space: "Ana" becomes "Ana ".
            customHolder.tvConnectionName.setText(AppUtil.getHtml(firstName + " " + lastName));

            if (user.getImagePath() != null) {
                customHolder.imgConnectionIcon.setVisibility(View.VISIBLE);
                customHolder.imgConnectionTextIcon.setVisibility(View.GONE);

                String imageUrl = AppUtil.getHtml(user.getImagePath());
                // The local file name is the last path segment: "a/b/face.png" maps to
                // "/mnt/sdcard/.Collaboration/face.png".
                String localUrl = "/mnt/sdcard/.Collaboration/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

                if (!AppUtil.checkImageExistOrNot(imageUrl)) {
                    // The download call receives both icon views, the position and the names, so
                    // it can fill in either view once it finishes.
                    WebServicesCalls.getInstance(mContext).downloadUserIcon(imageUrl, customHolder.imgConnectionIcon, customHolder.imgConnectionTextIcon, position, firstName, lastName);
                } else {
                    // A half-size thumbnail loads first, R.drawable.user is shown on error, and
                    // both the source and resized images are cached on disk.
                    Glide.with(mContext)
                            .load(Uri.fromFile(new File(localUrl)))
                            .thumbnail(0.5f)
                            .error(R.drawable.user)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(customHolder.imgConnectionIcon);
                }
            } else {
                customHolder.imgConnectionIcon.setVisibility(View.GONE);
                customHolder.imgConnectionTextIcon.setVisibility(View.VISIBLE);
                ((GradientDrawable) customHolder.imgConnectionTextIcon.getBackground()).setColor(Color.parseColor(AppUtil.generateRandomColor(position)));

                // lastName is never null here, but substring on an empty string would throw, so
                // this check guards it. "Ana" with no last name gives "A"; "Ana Ruiz" gives "A R".
                if (lastName.equalsIgnoreCase("")) {
                    customHolder.imgConnectionTextIcon.setText(firstName.substring(0, 1));
                } else {
                    customHolder.imgConnectionTextIcon.setText(firstName.substring(0, 1) + " " + lastName.substring(0, 1));
                }
            }

        } else {
            CustomViewHolder customHolder = ((CustomViewHolder) holder);
            // Cancels any Glide load still pending on this recycled view, so an earlier row's
            // image cannot arrive into a blank row.
            Glide.clear(customHolder.imgConnectionIcon);
            customHolder.tvConnectionName.setText("");
            customHolder.imgConnectionIcon.setVisibility(View.GONE);
            customHolder.imgConnectionTextIcon.setVisibility(View.GONE);
        }
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgConnectionIcon;
        TextView tvConnectionName;
        TextView imgConnectionTextIcon;
        private AppCompatCheckBox chSelectConnection;

        public CustomViewHolder(View itemView) {
            super(itemView);
            imgConnectionIcon = (CircleImageView) itemView.findViewById(R.id.civConnectionIcon);
            tvConnectionName = (AppCompatTextView) itemView.findViewById(R.id.tvConnectionName);
            imgConnectionTextIcon = (AppCompatTextView) itemView.findViewById(R.id.imgConnectionTextIcon);

            chSelectConnection = (AppCompatCheckBox) itemView.findViewById(R.id.chSelectConnection);

            // The checkbox belongs to the shared row layout, but this list doesn't use selection.
            chSelectConnection.setVisibility(View.GONE);
        }
    }
}
