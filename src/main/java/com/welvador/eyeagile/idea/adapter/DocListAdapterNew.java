/*
 * Binds a mixed list of Folder and Resource objects into a RecyclerView as list rows or grid
 * cells, with the mode chosen once by the type passed to the constructor. Each bind picks an icon
 * from the folder's creator or the resource's file name. It then wires the row tap and the
 * overflow icon to methods that call back into DocListFragment to open a folder's contents, or to
 * download, view, edit or list versions of a resource. The fragment, item list and current user id
 * are held for the adapter's lifetime, and refreshList swaps the list contents in place and
 * redraws every row.
 */
package com.welvador.eyeagile.idea.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.idea.bean.Folder;
import com.welvador.eyeagile.idea.bean.Resource;
import com.welvador.eyeagile.idea.fragment.DocListFragment;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class DocListAdapterNew extends RecyclerView.Adapter<DocListAdapterNew.ViewHolder> {
    /**
     * Keeps the caller's own list rather than a copy, so refreshList also changes the list the
     * constructor received. Entries that are neither Folder nor Resource bind with no icon or
     * title change.
     */
    private final List<Object> mValues;
    private Context mContext;
    private int parentId;
    private int currentUserId;
    /**
     * Layout mode for every row, LIST_ITEM (1) or GRID_ITEM (0). getItemViewType reports it and
     * onCreateViewHolder inflates by it.
     */
    private int ITEM_TYPE=-1;
    private final int LIST_ITEM=1;
    private final int GRID_ITEM=0;
    private DocListFragment docListFragment;

    public DocListAdapterNew(Context context, List<Object> items, DocListFragment docListFragment, int parentId, int type, int userId) {

        mValues = items;
        mContext = context;
        currentUserId = userId;
        this.docListFragment = docListFragment;
        this.parentId = parentId;
        ITEM_TYPE = type;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while binding is printed and swallowed, so one bad item does not stop the
        // rest of the list from binding; views already set before the failure stay set.
        try {

            Object item = mValues.get(position);
            Folder folder = null;
            Resource resource =null;

            if (item instanceof Folder) {
                folder = (Folder) item;
            } else if (item instanceof Resource) {
                resource = (Resource) item;
            }

            if (folder != null) {
                // A folder whose creator id differs from the current user gets the shared-folder
                // icon. A missing creator or creator id falls back to the plain folder icon.
                if (folder.getCreator() != null && folder.getCreator().getUserid()!= null && folder.getCreator().getUserid() != currentUserId) {
                    holder.imgDocIcon.setImageResource(R.drawable.ic_folder_shared_black_24dp);
                } else {
                    holder.imgDocIcon.setImageResource(R.drawable.ic_folder);
                }
                holder.fileTitle.setText(Html.fromHtml(folder.getName()));
                if(ITEM_TYPE==LIST_ITEM){
                    // Only list mode touches the background. Folders set a tint here, and
                    // resources reset it to transparent below, because holders are recycled
                    // between folders and resources and would otherwise keep the old colour.
                    holder.placeHolderLayout.setBackgroundColor(Color.parseColor("#EEF7F0"));
                }
             } else if (resource != null) {
                //set resource icon if item is resource.

                if(ITEM_TYPE==LIST_ITEM){
                    holder.placeHolderLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                // The name may carry HTML entities, so it is decoded to plain text before the
                // extension is sliced.
                String fileName = Html.fromHtml(resource.getName()).toString();
                int dotIndex = fileName.lastIndexOf(".");
                // The slice starts one character before the last dot, so "plan.xlsx" (dot at 4)
                // yields "n.xlsx". A name with no dot yields "" and falls through to the generic
                // icon. The checks below use contains, so "xlsx" and "docx" still match "xls" and
                // "doc".
                String fileExtension = dotIndex < 0 ? "" : fileName.substring(Math.max(0, dotIndex - 1));

                boolean isImageFormat = fileExtension.contains("jpg") || fileExtension.contains("jpeg") || fileExtension.contains("png") || fileExtension.contains("gif");
                // Branch condition according to ITEM(GRID or LIST).
                if(fileExtension.contains("xls")){
                    if(ITEM_TYPE==LIST_ITEM)
                        holder.imgDocIcon.setImageResource(R.drawable.file_excel);
                    else
                        holder.imgDocIcon.setImageResource(R.drawable.file_excel);
                }else if(fileExtension.contains("pdf")){
                    if(ITEM_TYPE==LIST_ITEM)
                        holder.imgDocIcon.setImageResource(R.drawable.file_pdf);
                    else
                        holder.imgDocIcon.setImageResource(R.drawable.file_pdf);
                }else if(fileExtension.contains("doc")){
                    if(ITEM_TYPE==LIST_ITEM)
                        holder.imgDocIcon.setImageResource(R.drawable.file_word);
                    else
                        holder.imgDocIcon.setImageResource(R.drawable.file_word);
                }else if(isImageFormat){
                    if(ITEM_TYPE==LIST_ITEM)
                        holder.imgDocIcon.setImageResource(R.drawable.file_image);
                    else
                        holder.imgDocIcon.setImageResource(R.drawable.file_image);
                }else {
                    if(ITEM_TYPE==LIST_ITEM)
                        holder.imgDocIcon.setImageResource(R.drawable.ic_file_document_box);
                    else
                        holder.imgDocIcon.setImageResource(R.drawable.ic_file_document_box);
                }
                holder.fileTitle.setText(Html.fromHtml(resource.getName()));
             }

            // Final copies for the lambdas. For a Folder or Resource item exactly one is non-null;
            // for any other item both are null.
            final Folder finalFolder = folder;
            final Resource finalResource = resource;

            // Listeners are set again on every bind so that a recycled holder never keeps the
            // previous item's handlers.
            holder.wholeLayout.setOnClickListener(v -> onWholeLayoutClick(finalFolder,finalResource,v));

            holder.moreIcon.setOnClickListener(v -> onMoreIconClick(holder,finalFolder,finalResource,v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the fragment's menu first. A folder loads its contents through
     * downloadDocResourcesList with false. A resource with no local file path is downloaded; one
     * with a path is opened, and any failure to open shows the not-supported toast.
     */
    void onWholeLayoutClick(Folder finalFolder, Resource finalResource, View v) {
        docListFragment.closeMenu();
        if (finalFolder != null) {
            docListFragment.downloadDocResourcesList(finalFolder.getId(),false);
        }

        if (finalResource != null) {
            //is local file path available for resource or not
            if(finalResource.getFilePath() == null){
                docListFragment.downloadResource(finalResource);
            }else {
                try {
                    Utils.openFile(mContext,new File(finalResource.getFilePath()));
                } catch (Exception e) {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.not_support_message), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * The holder's more icon is the popup's anchor view.
     */
    void onMoreIconClick(ViewHolder holder, Folder finalFolder, Resource finalResource, View v) {
        popupMenu(mContext, holder.moreIcon, finalFolder, finalResource);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View docListItem=null;
        // viewType always comes from ITEM_TYPE through getItemViewType, so every holder uses the
        // same layout.
        if(viewType==LIST_ITEM){
            docListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_list_item, parent, false);
        }else if(viewType==GRID_ITEM){
            docListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_grid_item, parent, false);
        }
        return new ViewHolder(docListItem);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same value for every position, or -1 when the constructor type was neither
        // mode.
        if(ITEM_TYPE==GRID_ITEM)
            return GRID_ITEM;
        else if(ITEM_TYPE==LIST_ITEM)
            return LIST_ITEM;
        return -1;
    }

    /**
     * Looks up the child views once per inflated row. Both doc_list_item and doc_grid_item must
     * define these ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView fileTitle;
        private ImageView imgDocIcon;
        private ImageView moreIcon;
        private LinearLayout wholeLayout,placeHolderLayout;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            fileTitle = (TextView) view.findViewById(R.id.fileTitle);
            imgDocIcon = (ImageView) view.findViewById(R.id.fileImage);
            moreIcon = (ImageView) view.findViewById(R.id.moreMenu);
            wholeLayout = (LinearLayout) view.findViewById(R.id.wholeLayout);
            placeHolderLayout = (LinearLayout) view.findViewById(R.id.placeHolderLayout);
        }
    }

    public void popupMenu(Context context, View view, Folder folder, Resource resource) {
        docListFragment.closeMenu();
        PopupMenu popup = new PopupMenu(context, view);
        //inflating menu from xml resource
        popup.inflate(R.menu.doc_popup);
        // Entries are hidden by position, so this depends on the item order in doc_popup. Folders,
        // and resources that already have a local file, hide the first entry; resources without a
        // local file hide the second.
        if (folder != null) {
            popup.getMenu().getItem(0).setVisible(false);
        } else if (resource != null) {
            if(resource.getFilePath()!=null){
                popup.getMenu().getItem(0).setVisible(false);
            }else {
                popup.getMenu().getItem(1).setVisible(false);

            }
        }
        //show the fourth menu item for resources with more than one version
        if (resource != null) {
            // The entry at index 3 is made visible only for version 2 or higher. Otherwise it
            // keeps the visibility given in the menu XML.
            if (resource.getVersion().intValue() > 1) {
                popup.getMenu().getItem(3).setVisible(true);
            }
        }
        //force show the icons
        try {
            // Reads the private mPopup field of the support PopupMenu by reflection and calls its
            // setForceShowIcon(true), so item icons appear beside the titles.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
            // The open entry is relabelled per item: open_file for folders, and an eye icon with
            // view_file for resources.
            MenuItem open = popup.getMenu().findItem(R.id.open);
            if (folder != null) {
                open.setTitle(context.getResources().getString(R.string.open_file));
            } else if (resource != null) {
                open.setIcon(R.drawable.ic_remove_red_eye_black_24dp);
                open.setTitle(context.getResources().getString(R.string.view_file));
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Every click returns true, marking the event as handled, including ids with
                    // no case here.
                    switch (item.getItemId()) {
                        case R.id.open:
                            if (folder != null) {
                                docListFragment.downloadDocResourcesList(folder.getId(), false);
                            } else if (resource != null) {
                                try{
                                    Utils.openFile(context,new File(resource.getFilePath()));
                                }catch (Exception e) {
                                    Toast.makeText(context,context.getResources().getString(R.string.not_support_message), Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case R.id.download: //handle download
                            if (resource != null) {
                                docListFragment.downloadResource(resource);
                            }
                            break;
                        case R.id.edit: //handle edit, pops up dialog
                            if (resource != null) {
                                // The dialog receives the item being edited in one slot and null
                                // in the other, which tells it whether a resource or a folder is
                                // meant.
                                docListFragment.openFolderDialogBox(null, resource);
                            } else if (folder != null) {
                                docListFragment.openFolderDialogBox(folder, null);
                            }
                            break;
                        case R.id.version:
                            if (resource != null)
                                docListFragment.downloadVersionList(resource);
                            break;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            // The title changes and click listener are set inside the try, so a failure before
            // them shows the menu without forced icons and without those changes.
            Logger.e("PopUp menu", "error forcing menu icons to show", e);
            popup.show();
            return;
        }
        popup.show();
    }

    /**
     * mValues is final, so its contents are replaced in place. notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void refreshList(List<Object> list) {
        mValues.clear();
        mValues.addAll(list);
        notifyDataSetChanged();
    }
}
