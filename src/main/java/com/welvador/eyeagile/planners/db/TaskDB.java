/*
 * Stores and reads Task records in a local SQLite "task" table, keeping each task whole as Gson
 * JSON in a "json" column beside flat columns used for filtering, sorting and counts. Writes go
 * through taskToContentValues. Reads rebuild tasks from the JSON, then take comment and attachment
 * counts from their own columns; cursorToTask also takes status and priority from their own lookup
 * tables. The workspaceId given to the constructor scopes deletes, count lookups, getTaskObj and
 * the count updates. Other methods take a wsId argument or a caller's selection, or match by task
 * id alone. Query methods close their own cursors, except cursorToTaskList, which leaves that to
 * its caller.
 */
package com.welvador.eyeagile.planners.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.trackers.bean.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskDB implements DBConstants {

	private Context context;
	private DBController controller = null;
	/**
	 * Used in the "task_id AND workspace_id" filters of the single-task methods; create, update
	 * and saveTaskDetails ignore it.
	 */
	private int workspaceId;
	
	public TaskDB(Context ctx,int workspaceId){
		controller = DBController.getInstance(ctx);
		this.context = ctx;
		this.workspaceId = workspaceId;
	}
	
	//Private Helper Methods
	
	private Task cursorToTask(Cursor cursor){
		
		// Expects the cursor to sit on a row with json and comment_count columns; the column's
		// count replaces any count held inside the JSON.
		Task task = null;
		 String json = cursor.getString(cursor.getColumnIndex("json"));
		 Gson gson = new Gson();
		 task = gson.fromJson(json, Task.class);
		 task.setTaskCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
		 // When found, the status and priority rows from their own tables replace the copies in
		 // the JSON; if a lookup returns null or throws, the JSON copy is kept and the task is
		 // still returned.
		 try {
			    if(task.getStatus()!=null){
				    StatusDataDB statsDB = new StatusDataDB(context);
				    Status status = statsDB.getStatusById(task.getStatus().getId(), task.getStatus().getCustomerId(), task.getStatus().getType());
				    if(status!=null)
				    	task.setStatus(status);
			    }
			    if(task.getPriority()!=null){
			    	PriorityDataDB priorityDB = new PriorityDataDB(context);
			    	PriorityValue priorityValue = priorityDB.getPriorityById(task.getPriority().getId());
			    	if(priorityValue != null){
			    		task.setPriority(priorityValue);
			    	}
			    }
		 } catch (Exception e) {
				e.printStackTrace();
		 }
		 
		return task;
	}
	
	private int delete(String whereClause,String[] whereValues){
		return controller.delete("task", whereClause, whereValues);
	}

	/**
	 * Matches on task_id alone, in any workspace; the caller must close the returned cursor.
	 */
	private Cursor getTaskById(int task_id){
		return controller.select("task", "task_id=?" , new String[]{task_id+""});
	}

	private ContentValues taskToContentValues(Task task){
		// Optional columns are put only when their source is non-null, so on update a null field
		// leaves that stored column as it was.
		ContentValues cv = new ContentValues();
		cv.put("task_id", task.getId());	
		cv.put("name", task.getName()); 	
		cv.put("wsid", task.getWsId());
		cv.put("last_modifier", new Gson().toJson(task.getLastModifier()));
		cv.put("creator", new Gson().toJson(task.getCreator()));
		cv.put("json", new Gson().toJson(task));
		cv.put("modified_time", task.getModifiedTime());
		if(task.getTaskCommentcount()!=null)
			cv.put("comment_count", task.getTaskCommentcount());
		if(task.getCreator()!=null)
			cv.put("user_id", task.getCreator().getUserid());
		if(task.getStatus()!=null)
			cv.put("status_id", task.getStatus().getId());
		if(task.getWorkspace()!=null)
			cv.put("workspace_id", task.getWorkspace().getId());
		if(task.getSprint()!=null){
			cv.put("sprint", new Gson().toJson(task.getSprint()));
			cv.put("sprint_name", task.getSprint().getName());
		}
		if(task.getOwner()!=null && task.getOwner().getFirstname()!=null)
			cv.put("owner_name", task.getOwner().getFirstname()+" "+task.getOwner().getLastname());
		if(task.getCreatedTime()!=null)
			cv.put("created_time", task.getCreatedTime());
		if(task.getAttachementCount()!=null)
			cv.put("attachment_count", task.getAttachementCount());
		if(task.getPriority()!=null){
			cv.put("priority_id", task.getPriority().getId());
		}
		return cv;
	}
	//Public Methods
	
	public  long create(Task task){
	 ContentValues cv = taskToContentValues(task);	
	return	controller.create("task", cv);
	}
	
	public  List<Task> cursorToTaskList(Cursor cursor){
		List<Task> tasks = new ArrayList<Task>();
		// Reads from the cursor's current position onward and leaves it open; closing it is the
		// caller's job.
		while(cursor.moveToNext()){
			Task tk = cursorToTask(cursor);
			tasks.add(tk);
		}
		return tasks;
	}
	
	public void delete(int taskId){
	 // Scoped to this instance's workspaceId, so a task with the same id stored under another
	 // workspace is left alone.
	 delete("task_id=? AND workspace_id=?", new String[]{taskId+"",workspaceId+""});
	}
	
	public boolean getAllTask(int wsId,int pageSize,int pageNo){
	 Cursor cursor = null;
		try {
			// In SQLite, "LIMIT a , b" skips a rows and returns b, so pageNo acts as a row offset:
			// pageNo 20 with pageSize 10 checks rows 21 to 30, newest first. Only presence is
			// reported; no tasks are returned.
			cursor =  controller.select("task", "workspace_id=? ORDER BY modified_time DESC limit "+pageNo+" , "+pageSize, new String[]{wsId+""});
			return (cursor!=null && cursor.getCount() > 0);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return false;
	}

	
	public int getAttachmentCount(int taskId){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = controller.getReadableDatabase();
			// A missing row and a failed query both yield 0, the same as a stored zero.
			cursor=  db.rawQuery("select attachment_count from task where task_id=? AND workspace_id=?", new String[]{taskId+"",workspaceId+""});
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				return cursor.getInt(cursor.getColumnIndex("attachment_count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}

	public int getCommentCount(int taskId,int wsId){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = controller.getReadableDatabase();
			// Unlike getAttachmentCount, the workspace comes from the wsId argument, not the
			// field.
			cursor=  db.rawQuery("select comment_count from task where task_id=? AND workspace_id=?", new String[]{taskId+"",wsId+""});
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				return cursor.getInt(cursor.getColumnIndex("comment_count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}

	public String getLastTaskEntry(int wsId,boolean newest){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String modifiedTime = null;
		try {
			db = controller.getReadableDatabase();
			cursor=  db.rawQuery("select * from task where workspace_id=? ORDER BY modified_time DESC;", new String[]{wsId+""});
			if(cursor!= null){
				if(cursor.getCount() > 0){
				   // Rows are sorted newest first, so newest=true takes the first row's
				   // modified_time and false takes the last, oldest one; the result is null if the
				   // workspace has no tasks or the query fails.
				   if(newest){
					   cursor.moveToFirst();
				   }else{
					   cursor.moveToLast();  
				   }
				   modifiedTime = cursor.getString(cursor.getColumnIndex("modified_time"));
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return modifiedTime;
	  }

	public List<String> getSprintNames(int wsId){
	  SQLiteDatabase localSQLiteDatabase = null;
	  Cursor localCursor = null;
	  List<String> sprintNameList = new ArrayList<String>();
	  // "All" always comes first, even when the query fails or finds nothing.
	  sprintNameList.add("All");
	  try {
		  localSQLiteDatabase = controller.getReadableDatabase();
		  localCursor=  localSQLiteDatabase.rawQuery("select distinct sprint_name from task where workspace_id=?", new String[]{wsId+""});
		  if((localCursor != null) && (localCursor.getCount() > 0)){
			  while(localCursor.moveToNext()){
				  String rawSprintName = localCursor.getString(localCursor.getColumnIndex("sprint_name"));
				  // Tasks without a sprint have a null sprint_name and are skipped.
				  if(rawSprintName == null)
					  continue;
				  // Decoding turns "A &amp; B" into "A & B", so two stored forms of a name can
				  // give the same entry twice.
				  String sprintname = Html.fromHtml(rawSprintName).toString();
				  sprintNameList.add(sprintname);
	          }
	      }
	  }catch (Exception localException){
		  localException.printStackTrace();
	   }finally{
			if((localCursor != null) && (!localCursor.isClosed())) {
				localCursor.close();
            }
	   }
	 return sprintNameList;
	}
	
	public List<Task> getTaskList(String selection,String[] selectionArgs){
		// The selection is passed through as given; the finally closes the cursor only after every
		// row has become a Task.
		Cursor cursor = controller.select("task", selection, selectionArgs);
		try {
			return cursorToTaskList(cursor);
		} finally {
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	public List<Integer> getTaskListDeleteIds(int wsId){
	  Cursor localCursor = null;
	  List<Integer> delTaskList = new ArrayList<Integer>();
	  try{
	      // Collects every task id stored for the workspace, with no other filter.
	      localCursor = controller.select("task", "workspace_id=?" , new String[]{wsId+""});
	      if((localCursor != null) && (localCursor.getCount() > 0)){
	    	  while(localCursor.moveToNext()){
	    		  int taskId = localCursor.getInt(localCursor.getColumnIndex("task_id"));
	    		  delTaskList.add(taskId);
	          }
	      }
	  }catch (Exception localException){
		  localException.printStackTrace();
	  }finally{
			if((localCursor != null) && (!localCursor.isClosed())){
	              localCursor.close();
	        }
	    }
	  return delTaskList;
	}
	
	public Task getTaskObj(long taskId){
		Cursor cursor = null;
		// Returns an empty Task rather than null when no row matches or reading fails. Unlike
		// cursorToTask, it does not refresh status and priority, but it does read
		// attachment_count.
		Task task = new Task();
		try {
			 cursor = controller.select("task", "task_id=? AND workspace_id=?" , new String[]{taskId+"",workspaceId+""});
			 if(cursor!=null && cursor.getCount()>0){
				 cursor.moveToFirst();
				 String json = cursor.getString(cursor.getColumnIndex("json"));
				 Gson gson = new Gson();
				 task = gson.fromJson(json, Task.class);
				 task.setTaskCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
				 task.setAttachementCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
				 return task;
			 }
		} catch (Exception e) {
				e.printStackTrace();
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return task;
	}

	public boolean isTicketExistByUserId(int wsId,int pageSize,int pageNo,int userId){
		 Cursor cursor = null;
		 try {
		 	// Same paging as getAllTask, narrowed to rows whose user_id equals userId.
		 	cursor =  controller.select("task", "workspace_id=? AND user_id=? ORDER BY modified_time DESC limit "+pageNo+" , "+pageSize, new String[]{wsId+"",userId+""});
		 	return (cursor!=null && cursor.getCount() > 0);
		 	
		 } catch (Exception e) {
			 e.printStackTrace();
		 }finally{
			 if(cursor!=null && !cursor.isClosed()){
				 cursor.close();
			 }
		}
		return false;
	}

	public long saveTaskDetails(Task task){
		// Checks existence by task_id alone and closes the probe cursor before writing.
		Cursor cursor = getTaskById(task.getId());
		boolean exists = cursor!=null && cursor.getCount()>0;
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		if(exists){
			return update(task);
		}else{
		 return create(task);
		}
	}

	public int update(Task task){
		ContentValues cv = taskToContentValues(task);
		// Matches by task_id only and rewrites every column that taskToContentValues sets.
		return controller.update("task", cv, "task_id=?",new String[]{task.getId()+""});
	}

	public int updateAttachment(int attachment_count,int taskId){
		ContentValues cv = new ContentValues();
		cv.put("attachment_count", attachment_count);
		return controller.update("task", cv, "task_id=? AND workspace_id=?", new String[]{taskId+"",workspaceId+""});
	}

	public int updateComment(int comment_count,int taskId){
		ContentValues cv = new ContentValues();
		// Stores one more than the given count: passing 4 stores 5.
		cv.put("comment_count", comment_count+1);
		return controller.update("task", cv, "task_id=? AND workspace_id=?", new String[]{taskId+"",workspaceId+""});
	}

	public int updateCommentCount(int comment_count,int taskId){
		ContentValues cv = new ContentValues();
		// Stores the given count unchanged, unlike updateComment.
		cv.put("comment_count", comment_count);
		return controller.update("task", cv, "task_id=? AND workspace_id=?", new String[]{taskId+"",workspaceId+""});
	}
}
