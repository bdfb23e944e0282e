/*
 * Keeps a local copy of a document tree in the doc_resource table. Each row is a folder or a file
 * resource, stored as Gson JSON plus columns for workspace, doc_id, parent_folder_id, user_id,
 * name, type, size, times and a local file_path. A row counts as a folder exactly when its type
 * equals the R.string.folder text, and children point to their folder through parent_folder_id.
 * saveFolder and saveResource insert or update rows, and setFilePath records where a file sits on
 * the device. The query methods rebuild Folder and Resource objects from the json column, one
 * parent folder at a time. Lookups catch and print exceptions, so they return empty, partial, null
 * or false results instead of throwing.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.google.gson.Gson;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Folder;
import com.welvador.eyeagile.idea.bean.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocResourceDB implements DBConstants {

    private DBController controller = null;
    /**
     * Used only to read R.string.folder, the type marker that folders are written with and
     * compared against.
     */
    private Context mContext;

    public DocResourceDB(Context mContext) {
        controller = DBController.getInstance(mContext);
        this.mContext = mContext;
    }

    /**
     * Folders get the folder marker as their type and no size, and folder.getWorkspace() must be
     * non-null. file_path is never set here, so an update made with these values keeps any
     * existing path.
     */
    private ContentValues folderToContentValues(Folder folder, int parentFolderId, int userId) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("workspace_id", folder.getWorkspace().getId());
        contentValue.put("doc_id", folder.getId());
        contentValue.put("parent_folder_id", parentFolderId);
        contentValue.put("name", folder.getName());
        contentValue.put("type", mContext.getResources().getString(R.string.folder));
        contentValue.put("user_id", userId);
        contentValue.put("json", new Gson().toJson(folder));
        contentValue.put("created_time", folder.getCreatedTime());
        contentValue.put("modified_time", folder.getModifiedTime());
        return contentValue;
    }

    /**
     * Resources use the same layout as folders, but the type comes from the resource and the name
     * is HTML-decoded first. For example, a&amp;b is stored, and later matched, as a&b. Size is
     * stored as text, and file_path is left untouched here too.
     */
    private ContentValues resourceToContentValues(Resource resource, int parentFolderId, int userId) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("workspace_id", resource.getWorkspace().getId());
        contentValue.put("doc_id", resource.getId());
        contentValue.put("parent_folder_id", parentFolderId);
        contentValue.put("name", Html.fromHtml(resource.getName()).toString());
        contentValue.put("type", resource.getType());
        contentValue.put("size", resource.getFileSize() + "");
        contentValue.put("user_id", userId);
        contentValue.put("json", new Gson().toJson(resource));
        contentValue.put("created_time", resource.getCreatedTime());
        contentValue.put("modified_time", resource.getModifiedTime());
        return contentValue;
    }

    /**
     * Deletes one row and what hangs off it. For a folder it first recurses into every row whose
     * parent_folder_id is this doc_id; for a resource it deletes the local file at file_path when
     * there is one. Example: deleting folder 5, which holds file 7 and folder 8 with file 9,
     * removes them in query order, such as 7 and its file, then 9, then 8, and finally 5. Each
     * call catches its own exception, so a failing child does not stop its siblings.
     */
    public void deleteDoc(int wsId, int docId, int userId) {
        Cursor cursor = null;
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND doc_id=? AND user_id=?", new String[]{wsId + "", docId + "", userId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    if(type.equals(mContext.getResources().getString(R.string.folder))){
                        // delete the folder's children recursively
                        Cursor cursorDoc = controller.select("doc_resource", "workspace_id=? AND parent_folder_id=? AND user_id=?", new String[]{wsId + "", docId + "", userId + ""});
                        if(cursorDoc != null){
                            if (cursorDoc.getCount() > 0) {
                                // Each child gets a full recursive call that opens its own cursors
                                // while this cursor stays open.
                                while(cursorDoc.moveToNext()){
                                    int did = cursorDoc.getInt(cursorDoc.getColumnIndex("doc_id"));
                                    deleteDoc(wsId, did, userId);
                                }
                            }
                        }
                        if (cursorDoc != null) {
                            if (!cursorDoc.isClosed()) {
                                cursorDoc.close();
                            }
                        }
                    }else{
                        String filepath = cursor.getString(cursor.getColumnIndex("file_path"));
                        if(filepath != null){
                            File file = new File(filepath);
                            file.delete();
                        }
                    }
                    // The row is removed only after its children or its file, so an exception
                    // above leaves it in place. The match uses workspace, doc_id and type, but not
                    // user.
                    controller.delete("doc_resource", "workspace_id=? AND doc_id=? AND type=?", new String[]{wsId + "", docId + "", type});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the first row whose parent_folder_id is folderId, parsed as a Folder. That row is an
     * entry inside the folder, not the folder's own row, which getFolderById reads. No type filter
     * applies, and null means there is no such row.
     */
    public Folder getFolder(int wsId, int folderId, int userId) {
        Cursor cursor = null;
        Folder folder = null;
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND parent_folder_id=? AND user_id=?", new String[]{wsId + "", folderId + "", userId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    folder = new Gson().fromJson(json, Folder.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return folder;
    }

    /**
     * Reads the row whose doc_id is folderId. The result is null when no row matches or the query
     * fails.
     */
    public Folder getFolderById(int wsId, int folderId, int userId) {
        Cursor cursor = null;
        Folder folder = null;
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND doc_id=? AND user_id=?", new String[]{wsId + "", folderId + "", userId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    folder = new Gson().fromJson(json, Folder.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return folder;
    }

    /**
     * Builds one mixed list for a folder: the child folders first, then the child resources, each
     * group newest first by modified_time. A resource is added only when getIslatest() is true, so
     * older versions and rows without the flag are skipped. Example: folders A and B, with A
     * newer, plus resource r in versions v2 (latest) and v1 give [A, B, r v2].
     */
    public List<Object> getHeterogeneousListForParent(int wsId, int parentFolderId, int userId) {
        Cursor cursor = null;
        List<Object> heterogeneousItemList = new ArrayList<>();
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND parent_folder_id=? AND user_id=? AND type=? ORDER BY modified_time DESC;", new String[]{wsId + "", parentFolderId + "", userId + "", mContext.getResources().getString(R.string.folder)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndex("json"));
                        Folder folder = new Gson().fromJson(json, Folder.class);
                        heterogeneousItemList.add(folder);
                    }
                }
            }

            // The first cursor must be closed before the variable is reused, because finally only
            // sees the second one.
            if (cursor != null) {
                cursor.close();
            }

            cursor = controller.select("doc_resource", "workspace_id=? AND parent_folder_id=? AND user_id=? AND type!=? ORDER BY modified_time DESC;", new String[]{wsId + "", parentFolderId + "", userId + "", mContext.getResources().getString(R.string.folder)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndex("json"));
                        Resource resource = new Gson().fromJson(json, Resource.class);
                        // The path comes from the file_path column that setFilePath maintains, and
                        // it replaces whatever the JSON held.
                        resource.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                        if(resource.getIslatest() != null ) {
                            if (resource.getIslatest()) {
                                    heterogeneousItemList.add(resource);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return heterogeneousItemList;
    }

    /**
     * Returns exactly two lists: index 0 holds the child folder ids and index 1 the child resource
     * ids, both read from the parsed JSON. If an exception occurs, each list holds what was read
     * so far, but both lists are still returned.
     */
    public List<List<Integer>> getItemsIds(int wsId, int parentFolderId, int userId) {
        Cursor cursor = null;
        List<Integer> folderIds = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();
        List<List<Integer>> foldersAndResourceList = new ArrayList<>();
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND parent_folder_id=? AND user_id=? ORDER BY type ASC ", new String[]{wsId + "", parentFolderId + "", userId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        if (type.equals(mContext.getResources().getString(R.string.folder))) {
                            String json = cursor.getString(cursor.getColumnIndex("json"));
                            Folder folder = new Gson().fromJson(json, Folder.class);
                            folderIds.add(folder.getId());
                        } else {
                            String json = cursor.getString(cursor.getColumnIndex("json"));
                            Resource resource = new Gson().fromJson(json, Resource.class);
                            resource.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                            resIds.add(resource.getId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        foldersAndResourceList.add(folderIds);
        foldersAndResourceList.add(resIds);
        return foldersAndResourceList;
    }

    /**
     * Returns the modified_time of the most recently changed child as a string. The result is null
     * when the folder is empty or the query fails.
     */
    public String getLastDocEntry(int wsId, int parentFolderId, int userId){
        String lastSyncTime = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqliteDatabase = controller.getReadableDatabase();
            cursor = sqliteDatabase.rawQuery("select * from doc_resource where workspace_id=? AND parent_folder_id=? AND user_id=? ORDER BY modified_time DESC;",
                    new String[]{wsId+"", parentFolderId+"", userId+""});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    lastSyncTime = cursor.getString(cursor.getColumnIndex("modified_time"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return lastSyncTime;
    }

    /**
     * Matches the stored name, which is HTML-decoded for resources, so the name must be passed in
     * decoded form. No type or version filter applies, so every row with that name under the
     * parent comes back as a Resource.
     */
    public List<Resource> getResource(int wsId, int parentFolderId, int userId, String name) {
        Cursor cursor = null;
        List<Resource> resourceList = new ArrayList<>();
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND parent_folder_id=? AND user_id=? AND name=?", new String[]{wsId + "", parentFolderId + "", userId + "", name});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndex("json"));
                        Resource resource = new Gson().fromJson(json, Resource.class);
                        resourceList.add(resource);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return resourceList;
    }

    /**
     * Runs the same search as getResource but leaves out the row whose doc_id is excludeDocId.
     */
    public List<Resource> getResourceExceptOne(int wsId, int parentFolderId, int userId, String name, int excludeDocId) {
        Cursor cursor = null;
        List<Resource> resourceList = new ArrayList<>();
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND parent_folder_id=? AND user_id=? AND name=? AND doc_id!=?", new String[]{wsId + "", parentFolderId + "", userId + "", name, excludeDocId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndex("json"));
                        Resource resource = new Gson().fromJson(json, Resource.class);
                        resourceList.add(resource);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return resourceList;
    }

    /**
     * Collects the non-folder rows that share a name under one parent, with their local paths,
     * sorted so the highest version comes first.
     */
    public List<Resource> getResourceVersionList(int wsId, int parentFolderId, int userId, String name) {
        Cursor cursor = null;
        List<Resource> resourceList = new ArrayList<>();

        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND parent_folder_id=? AND user_id=? AND name=?", new String[]{wsId + "", parentFolderId + "", userId + "", name});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        if(!type.equals(mContext.getResources().getString(R.string.folder))) {
                            String json = cursor.getString(cursor.getColumnIndex("json"));
                            Resource resource = new Gson().fromJson(json, Resource.class);
                            resource.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                            resourceList.add(resource);
                        }
                    }
                }
            }
            // Every row needs a non-null getVersion(). A null makes compare throw; the exception
            // is caught below, and the list comes back in whatever order the sort left it.
            Collections.sort(resourceList, new Comparator<Resource>() {
                @Override
                public int compare(Resource obj1, Resource obj2) {
                    // Descending order of version
                    return obj2.getVersion().compareTo(obj1.getVersion());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return resourceList;
    }

    /**
     * Filters only by workspace, name and parent, so a row of any type or user with this name
     * counts. The result is false on error.
     */
    public boolean isNameExist(int wsId, String name, int parentId){

        Cursor cursor = null;
        boolean param = false;
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND name=? AND parent_folder_id=?", new String[]{wsId + "", name, parentId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    param = true;
                } else {
                    param = false;
                }
            } else {
                param = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return param;

    }

    /**
     * Looks the folder up by workspace and doc_id, for any user. A failed lookup counts as not
     * found and leads to an insert.
     */
    public void saveFolder(Folder folder, int parentFolderId, int userId) {

        boolean param = false;
        Cursor cursor = null;
        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND doc_id=?", new String[]{folder.getWorkspace().getId() + "", folder.getId() + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    param = true;
                } else {
                    param = false;
                }
            } else {
                param = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if(!param){
            ContentValues resourceContentValues = folderToContentValues(folder, parentFolderId, userId);
            controller.create("doc_resource", resourceContentValues);
        }else{
            ContentValues folderContentValues = folderToContentValues(folder, parentFolderId, userId);
            // The update matches doc_id alone, so every row with this doc_id is overwritten,
            // including parent_folder_id and user_id.
            controller.update("doc_resource", folderContentValues, "doc_id=?", new String[]{folder.getId() + ""});
        }
    }

    /**
     * Works the same way as saveFolder, for resources. resource.getWorkspace() must be non-null
     * for both the lookup and the values.
     */
    public void saveResource(Resource resource, int parentFolderId, int userId) {

        Cursor cursor = null;
        boolean param = false;

        try {
            cursor = controller.select("doc_resource", "workspace_id=? AND doc_id=?", new String[]{resource.getWorkspace().getId() + "", resource.getId() + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    param = true;
                } else {
                    param = false;
                }
            } else {
                param = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if(!param){
            ContentValues resourceContentValues = resourceToContentValues(resource, parentFolderId, userId);
            controller.create("doc_resource", resourceContentValues);
        }else{
            ContentValues resourceContentValues = resourceToContentValues(resource, parentFolderId, userId);
            // This update is also keyed by doc_id alone. file_path is not among the values, so a
            // stored local path survives the update.
            controller.update("doc_resource", resourceContentValues, "doc_id=?", new String[]{resource.getId() + ""});
        }
    }

    /**
     * The only method in this class that writes file_path. deleteDoc deletes the file at this
     * path, and the listing methods copy it into Resource objects.
     */
    public void setFilePath(int docId, String path, int userId){

        ContentValues folderContentValues = new ContentValues();
        folderContentValues.put("file_path", path);
        controller.update("doc_resource", folderContentValues, "doc_id=? AND user_id=?", new String[]{docId + "", userId + ""});
    }
}
