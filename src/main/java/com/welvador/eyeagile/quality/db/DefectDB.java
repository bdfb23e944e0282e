/*
 * Stores and reads defect records in a local "defect" table, where each row keeps the whole defect
 * as Gson JSON next to flattened columns (ids, display names, counts, resolve state) that queries
 * filter and sort on. Writes go through defectToContentValues, and saveDefectDetails first looks
 * up the pair of defect_id and workspace_id to choose between updating and inserting. Reads
 * rebuild a Defect from the json column and overlay the count columns, and cursorToDefect also
 * overlays resolve_state and swaps status, priority, severity and environment for the records
 * found in their own lookup tables. Some methods take a workspaceId argument while others use the
 * one fixed at construction, so one instance reaches other workspaces only through the former.
 */
package com.welvador.eyeagile.quality.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.SeverityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.db.EnvironmentDataDB;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.bean.EnvironmentValue;
import com.welvador.eyeagile.quality.bean.SeverityValue;
import com.welvador.eyeagile.quality.wrapper.DefectWrapper;

import java.util.ArrayList;
import java.util.List;

public class DefectDB implements DBConstants {

    private DBController controller=null;
    private Context context;
    /**
     * Used as the row filter by getAttachmentCount, getCommentCount, getDefectObj,
     * getRequirementByBacklogId and the three update*Count-style methods, which take no workspace
     * argument of their own.
     */
    private int workspaceId;

    public DefectDB(Context context, int workspaceId) {
        controller = DBController.getInstance(context);
        this.context = context;
        this.workspaceId = workspaceId;
    }
    private long create(Defect defectObj){
        ContentValues recordValue = defectToContentValues(defectObj);
        return controller.create("defect", recordValue);
    }
    /**
     * Reads the row the cursor already points at, so the caller must position it first. The count
     * and resolve_state columns win over the values inside json because updateAttachment,
     * updateComment and updateCommentCount change only those columns and leave the stored json
     * with its older numbers.
     */
    private DefectWrapper cursorToDefect(Cursor cursor) {
        DefectWrapper defectWrapper = new DefectWrapper();
        String json = cursor.getString(cursor.getColumnIndex("json"));
        Gson gson = new Gson();
        Defect defect = gson.fromJson(json, Defect.class);
        defect.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
        defect.setDefectCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        defect.setResolveState(cursor.getString(cursor.getColumnIndex("resolve_state")));
        //setting status details in Defect
        try {
            // Each lookup replaces the deserialized reference only when the lookup table has a
            // match, so an unknown id keeps the partial object from the json. One try covers all
            // four lookups, so an exception in an earlier one skips the later ones, yet the defect
            // is still returned.
            if(defect.getStatus()!=null) {
                StatusDataDB statusDataDB = new StatusDataDB(context);
                // Status rows are matched on three keys (id, customer id and type), unlike
                // priority, severity and environment, which are matched on id alone.
                Status statusObj = statusDataDB.getStatusById(defect.getStatus().getId(),defect.getStatus().getCustomerId(),defect.getStatus().getType());
                if(statusObj != null)
                    defect.setStatus(statusObj);
            }
            //setting priority details in Defect
            if(defect.getPriorityValue() != null) {
                PriorityDataDB priorityDataDB = new PriorityDataDB(context);
                PriorityValue priorityValue = priorityDataDB.getPriorityById(defect.getPriorityValue().getId());
                if(priorityValue != null)
                    defect.setPriorityValue(priorityValue);
            }
            if(defect.getSeverityValue() != null) {
                //setting severity value details in Defect
                SeverityDataDB severityDataDB = new SeverityDataDB(context);
                SeverityValue severityValue = severityDataDB.getSeverityById(defect.getSeverityValue().getId());
                if(severityValue != null)
                    defect.setSeverityValue(severityValue);
            }
            if(defect.getEnvironmentValue() != null) {
                //setting environment details in defect
                EnvironmentDataDB environmentDataDB = new EnvironmentDataDB(context);
                EnvironmentValue environmentValue = environmentDataDB.getEnvironmentById(defect.getEnvironmentValue().getId());
                if(environmentValue != null)
                    defect.setEnvironmentValue(environmentValue);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        defectWrapper.setDefect(defect);
        return defectWrapper;
    }

    /**
     * Builds the column map for both insert and update. Optional parts (owner, raiser, creator
     * name, status, workspace, severity, priority, requirement, workgroup, backlog) add a key only
     * when present, so an absent part puts no entry for that column instead of a null.
     */
    private ContentValues defectToContentValues(Defect defect) {
        ContentValues defectValues= new ContentValues();
        defectValues.put("defect_id",defect.getId());
        defectValues.put("name", defect.getName());
        defectValues.put("wsid",defect.getWsId());
        if(defect.getCurrentOwner() != null) {
            if(defect.getCurrentOwner().getUserid() != null)
                defectValues.put("current_owner_id", defect.getCurrentOwner().getUserid());
        }
        if(defect.getRaisedBy() != null) {
            if(defect.getRaisedBy().getUserid() != null)
                defectValues.put("raised_by_id", defect.getRaisedBy().getUserid());
        }
        // Written without a null check; Gson turns a null modifier into the text null rather than
        // leaving the column out.
        defectValues.put("last_modifier",new Gson().toJson(defect.getLastModifier()));
        if(defect.getCreator() != null) {
            // Only firstname is checked, so a null lastname still concatenates: firstname "A" with
            // lastname null stores "A null". The same applies to raised_by_name and owner_name
            // below.
            if(defect.getCreator().getFirstname() != null)
                defectValues.put("creator", defect.getCreator().getFirstname()+" "+defect.getCreator().getLastname());
        }
        // The full object is serialized here, including the counts and resolve state that are also
        // written to their own columns below.
        defectValues.put("json", new Gson().toJson(defect));
        defectValues.put("modified_time", defect.getModifiedTime());
        // user_id comes from the creator, not from raised_by or the owner, and
        // getAllDefectByUserId filters on this column.
        if(defect.getCreator() != null)
            defectValues.put("user_id", defect.getCreator().getUserid());
        if(defect.getStatus() != null)
            defectValues.put("status_id", defect.getStatus().getId());
        if(defect.getWorkspace() != null)
            defectValues.put("workspace_id", defect.getWorkspace().getId());
        if(defect.getSeverityValue() != null)
            defectValues.put("severity_id", defect.getSeverityValue().getId());
        if(defect.getPriorityValue() != null)
            defectValues.put("priority_id", defect.getPriorityValue().getId());
        // Feeds the distinct-name queries in getAllRequirementName and getRequirementNameList.
        if(defect.getRequirement() != null)
            defectValues.put("requirement_name",defect.getRequirement().getName());
        defectValues.put("resolve_state", defect.getResolveState());
        defectValues.put("attachment_count", defect.getAttachmentCount());
        defectValues.put("comment_count", defect.getDefectCommentcount());
        if(defect.getRaisedBy() != null) {
            if (defect.getRaisedBy().getFirstname() != null)
                defectValues.put("raised_by_name", defect.getRaisedBy().getFirstname()+" "+defect.getRaisedBy().getLastname());
        }
        if(defect.getCurrentOwner() != null ){
            if(defect.getCurrentOwner().getFirstname() != null)
                defectValues.put("owner_name", defect.getCurrentOwner().getFirstname()+" "+defect.getCurrentOwner().getLastname());
        }

        if(defect.getWorkgroup() != null) {
            if (defect.getWorkgroup().getName() != null)
                defectValues.put("work_group_name", defect.getWorkgroup().getName());
        }

        // getRequirementByBacklogId looks rows up by this column.
        if(defect.getBacklog() != null)
            defectValues.put("backlog_id", defect.getBacklog().getId());

        return defectValues;
    }
    private int delete(String whereClause,String[] whereArgs){
        return controller.delete("defect", whereClause, whereArgs);
    }
    /**
     * Returns an open cursor that the caller must close, as deleteDefect and saveDefectDetails do
     * in their finally blocks.
     */
    private Cursor getDefectById(int id, int workspaceId){
        String whereClause = "defect_id=? AND workspace_id=?";
        // Selection arguments are strings, so both ints are turned into text, e.g. id 42 and
        // workspace 7 become "42" and "7".
        String[] whereArgs = {id+"",""+workspaceId};
        return controller.select("defect", whereClause, whereArgs);
    }
    private int update(Defect defect, int workspaceId){
        ContentValues recordValue =defectToContentValues(defect);
        String whereClause = "defect_id=? AND workspace_id=?";
        String[] whereArgs = {defect.getId()+"",workspaceId+""};
        return controller.update("defect", recordValue, whereClause, whereArgs);
    }
    /**
     * Walks with moveToNext from the cursor's current position; a fresh cursor starts before the
     * first row, so every row is read. The cursor is not closed here, which is left to the caller.
     */
    public List<DefectWrapper> cursorToDefectList(Cursor cursor) {
        List<DefectWrapper> defectList=new ArrayList<>();
        while(cursor.moveToNext()){
           defectList.add(cursorToDefect(cursor));
        }
        return defectList;
    }

    /**
     * Deletes with no prior check and drops the count of removed rows that the private delete
     * returns.
     */
    public void delete(int defectId, int workspaceId) {
        String whereClause = "defect_id=? AND workspace_id=?";
        String[] whereArgs = {defectId+"",workspaceId+""};
        delete(whereClause, whereArgs);
    }
    /**
     * Same match as delete(int, int), but runs the delete only after a lookup finds at least one
     * matching row.
     */
    public void deleteDefect(int defectId, int workspaceId) {
        Cursor c = getDefectById(defectId, workspaceId);
        try {
            if (c != null && c.getCount() > 0) {
                String whereClause = "defect_id=? AND workspace_id=?";
                String[] whereArgs = {defectId + "", workspaceId + ""};
                controller.delete("defect", whereClause, whereArgs);
            }
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    /**
     * Reports only whether the requested page holds any rows; the cursor is closed before
     * returning and no defects are handed back. In "limit index , recordCount" SQLite reads the
     * first number as the offset and the second as the row count, so index 20 and recordCount 10
     * test rows 21 to 30, newest modified_time first.
     */
    public boolean getAllDefect(int workspaceId,int recordCount,int index) {
        boolean status = false;
        Cursor cursor = null;
        try {
            cursor = controller.select("defect", "workspace_id=? ORDER BY modified_time DESC limit "+index+" , "+recordCount, new String[]{workspaceId + ""});
            if (cursor == null) {
                return false;
            } else if (cursor.getCount() <= 0) {
                return false;
            } else {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Same page check as getAllDefect, further limited to rows whose user_id (the creator) equals
     * userId.
     */
    public boolean getAllDefectByUserId(int workspaceId,int recordCount,int index,int userId) {
        boolean status = false;
        Cursor cursor=null;
        try {
            cursor = controller.select("defect", "workspace_id=? AND user_id=? ORDER BY modified_time DESC limit "+index+" , "+recordCount, new String[]{workspaceId + "",userId + ""});
            if (cursor == null) {
                status=false;
            } else {
                if(cursor.getCount()<=0){
                    return false;
                }
                status = true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            status=false;
        }
        finally{
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Unlike getRequirementNameList, this spans every workspace, adds no "All" entry and keeps
     * null or empty names and any markup as stored.
     */
    public List<String> getAllRequirementName(){
        Cursor cursor=null;
        List<String> requirementNameList = new ArrayList<>();
        try {
            SQLiteDatabase database = controller.getReadableDatabase();
            cursor = database.rawQuery("select distinct requirement_name from defect",null);
            if(cursor != null && cursor.getCount()>0){
                while(cursor.moveToNext()){
                    String requirementName = cursor.getString(cursor.getColumnIndex("requirement_name"));
                    requirementNameList.add(requirementName);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
        }
        return requirementNameList;
    }

    /**
     * Gives 0 both when no row matches and when the query fails, so callers cannot tell a missing
     * defect from one with no attachments. Only the first matching row is read.
     */
    public int getAttachmentCount(int defectId){
        Cursor cursor=null;
        int attachmentCount = 0;
        try{
            SQLiteDatabase database=controller.getReadableDatabase();
            cursor=database.rawQuery("select attachment_count from defect where defect_id=? AND workspace_id=?", new String[]{defectId + "", workspaceId + ""});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                attachmentCount=cursor.getInt(cursor.getColumnIndex("attachment_count"));
            }
        }
        catch(Exception e){
            e.printStackTrace();
            attachmentCount=0;
        }
        finally {
            if(cursor!=null && !cursor.isClosed())
                cursor.close();
        }
        return attachmentCount;
    }

    /**
     * Same fallbacks as getAttachmentCount: 0 for no row or any exception.
     */
    public int getCommentCount(int defectId){
        Cursor cursor=null;
        int commentCount = 0;
        try{
            SQLiteDatabase database=controller.getReadableDatabase();
            cursor=database.rawQuery("select comment_count from defect where defect_id=? AND workspace_id=?", new String[]{defectId + "", workspaceId + ""});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                commentCount=cursor.getInt(cursor.getColumnIndex("comment_count"));
            }
        }
        catch(Exception e){
            e.printStackTrace();
            commentCount=0;
        }
        finally {
            if(cursor!=null && !cursor.isClosed())
                cursor.close();
        }
        return commentCount;
    }
    /**
     * Returns null when no row matches or an exception occurs; a found row gets the full
     * enrichment of cursorToDefect.
     */
    public DefectWrapper getDefectByDefectId(int defectId,int workspaceId){
        Cursor cursor=null;
        DefectWrapper defectWrapper = null;
        try{
            cursor = controller.select("defect", "defect_id=? AND workspace_id=?", new String[]{defectId + "", workspaceId + ""});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                defectWrapper = cursorToDefect(cursor);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return defectWrapper;
    }
    /**
     * The selection and its arguments are passed through unchanged, so the caller decides the
     * filter and any workspace restriction.
     */
    public List<DefectWrapper> getDefectList(String selection,String []selectionArgs) {
        Cursor cursor = controller.select("defect",selection,selectionArgs);
        try {
            return cursorToDefectList(cursor);
        } finally {
            if(cursor!=null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Returns an empty list, not null, when the workspace has no defects or the query fails.
     */
    public List<Integer> getDefectListIds(int workspaceId) {
        Cursor cursor=null;
        List<Integer> defectIdList=new ArrayList<>();
        try {
            cursor = controller.select("defect","workspace_id=?", new String[]{workspaceId + ""});
            if(cursor!=null && cursor.getCount()>0){
                while(cursor.moveToNext()){
                    defectIdList.add(cursor.getInt(cursor.getColumnIndex("defect_id")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null && !cursor.isClosed())
                cursor.close();
        }
        return defectIdList;
    }

    /**
     * Unlike getDefectByDefectId, this returns a new empty Defect rather than null when nothing
     * matches, and it applies neither resolve_state nor the lookup tables. The long id is sent as
     * text like the others.
     */
    public Defect getDefectObj(long defectId){
        Cursor cursor=null;
        Defect defectObj=new Defect();
        try{
            cursor=controller.select("defect","defect_id=? AND workspace_id=?",new String[]{defectId+"",""+workspaceId});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                String json=cursor.getString(cursor.getColumnIndex("json"));
                Gson gson = new Gson();
                defectObj = gson.fromJson(json, Defect.class);
                defectObj.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
                defectObj.setDefectCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor!=null && !cursor.isClosed())
                cursor.close();
        }
        return defectObj;
    }
    /**
     * Rows come newest first, so isMinId true reads the first row and gives the largest
     * modified_time, while false reads the last row and gives the smallest. With stored values
     * 100, 200 and 300, true yields "300" and false yields "100". Null is returned when the
     * workspace has no rows.
     */
    public String getLastDefectEntry(int workspaceId,boolean isMinId) {
        Cursor cursor=null;
        String modifiedTime = null;
        try {
            SQLiteDatabase database=controller.getReadableDatabase();
            cursor=database.rawQuery("select * from defect where workspace_id=? ORDER BY modified_time DESC;",new String[]{""+workspaceId});
            if(cursor!=null && cursor.getCount()>0){
                if(isMinId)
             cursor.moveToFirst();
               else
                cursor.moveToLast();

              modifiedTime=cursor.getString(cursor.getColumnIndex("modified_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null && !cursor.isClosed())
                cursor.close();
        }
        return modifiedTime;
    }
    /**
     * Returns only the first matching row, parsed from json with no count overlay, or null when
     * nothing matches or parsing fails.
     */
    public Defect getRequirementByBacklogId(int backlogId){
        Cursor cursor=null;
        try{
            cursor = controller.select("defect", "workspace_id=? AND backlog_id=?", new String[]{workspaceId + "", backlogId + ""});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                String json = cursor.getString(cursor.getColumnIndex("json"));
                Gson gson = new Gson();
                Defect defectObj = gson.fromJson(json, Defect.class);
                return defectObj;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return null;
    }
    /**
     * "All" always sits at index 0, even when the query fails. Null and empty names are skipped,
     * and Html.fromHtml strips markup and decodes entities, so a stored "A &amp; B" is listed as
     * "A & B". DISTINCT works on the raw stored text, so two raw values that decode to the same
     * text both appear.
     */
    public List<String> getRequirementNameList(int workspaceId){
        Cursor cursor=null;
        List<String> requirementNameList=new ArrayList<>();
        requirementNameList.add(0,"All");
        try{
            SQLiteDatabase database=controller.getReadableDatabase();
            cursor=database.rawQuery("select distinct requirement_name from defect where workspace_id=?",new String[]{workspaceId+""});
            if(cursor!=null && cursor.getCount()>0){
               while(cursor.moveToNext()){
                           String requirementName =cursor.getString(cursor.getColumnIndex("requirement_name"));
                           if(requirementName != null && !requirementName.equals(""))
                           requirementNameList.add(Html.fromHtml(requirementName).toString());
               }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor!=null && !cursor.isClosed())
                cursor.close();
        }
        return requirementNameList;
    }
    /**
     * The returned number comes from update when a row for this id and workspace exists and from
     * create otherwise, so its meaning depends on which branch ran.
     */
    public long saveDefectDetails(Defect defectObj, int workspaceId) {
        Cursor cursor=getDefectById(defectObj.getId(), workspaceId);
        long row_id = 0;
        try {
            if(cursor!=null && cursor.getCount()>0){
                row_id = update(defectObj, workspaceId);
            }
            else
                row_id = create(defectObj);
        } finally {
            if(cursor!=null && !cursor.isClosed())
                cursor.close();
        }

        return row_id;
    }
    /**
     * Writes only attachment_count; the json column keeps its older count, which cursorToDefect
     * and getDefectObj override with this column.
     */
    public int updateAttachment(int count,int defectId){
        ContentValues cv=new ContentValues();
        cv.put("attachment_count",count);
        return controller.update("defect",cv,"defect_id=? AND workspace_id=?",new String[]{defectId+"",workspaceId+""});
    }
    // stores the given count incremented by one
    public int updateComment(int count,int defectId){
        ContentValues cv=new ContentValues();
        // A count of 4 stores 5 here, whereas updateCommentCount with 4 stores 4.
        cv.put("comment_count",count+1);
        return controller.update("defect",cv,"defect_id=? AND workspace_id=?",new String[]{defectId+"",workspaceId+""});
    }
    /**
     * Stores the count exactly as given, for callers that already hold the final value.
     */
    public int updateCommentCount(int count,int defectId){
        ContentValues cv=new ContentValues();
        cv.put("comment_count",count);
        return controller.update("defect",cv,"defect_id=? AND workspace_id=?",new String[]{defectId+"",workspaceId+""});
    }
}
