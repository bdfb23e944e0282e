/*
 * Shows a task list for either a sprint or a wave, backed by a local database and refreshed from
 * the server. The "id" argument is the sprint id and "wave_id" the wave id; a non-zero sprint id
 * takes priority, and otherwise a non-zero wave id is used. The same order is checked when
 * choosing the URL, when writing in SaveDataInDb and when reading the cache, so SprintDB or WaveDB
 * is used consistently for both writing and reading. onCreateView shows cached tasks and starts
 * downloadTask; the background task parses and stores the JSON, and onPostExecute reloads the list
 * from the same database.
 */
package com.welvador.eyeagile.planners.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.planners.adapter.CommonTaskListAdapter;
import com.welvador.eyeagile.planners.db.SprintDB;
import com.welvador.eyeagile.planners.db.WaveDB;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonTaskListFragment extends Fragment
{
	private Activity mContext;
	private SprintDB sprintDB;
	private WaveDB waveDB;
	private Users user;
	private LocalPermission localPermissions;
	private CommonTaskListAdapter adapter;
	private RecyclerView recyclerView;
	private int sprintId, waveId;
	private View view;
	private SwipeRefreshLayout swipeToRefresh;
	private List<Task> taskList=new ArrayList<>();
	
	public CommonTaskListFragment()
	{
		// Required empty public constructor
	}
	/**
	 * Builds the request path from whichever id is set and passes a successful body to
	 * SaveDataInDb; onCreateView must have assigned swipeToRefresh first.
	 */
	public  void downloadTask()
	{
		if(Utils.isNetworkAvailable(mContext))
		{
			// The spinner is cleared in SaveDataInDb.onPostExecute, in the request failure branches,
			// in the offline branch and in onPause.
			swipeToRefresh.setRefreshing(true);
			// When both ids are 0 neither branch runs, and the request is sent with this empty
			// path.
			String url="";
			if(sprintId!=0)
			{
				// The sprint query uses ulimit=9 while the wave query uses ulimit=1000; sprint 7
				// gives "_s=sprint.id==7".
				url="rest/Task/searchMobApp?_s=sprint.id==sprintId&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
				url=url.replace("sprintId", sprintId +"");
			}
			else if(waveId!=0)
			{
				// The wave id is a path segment here, so wave 3 gives
				// ".../getTaskListByWaveIdTab/3?...". The replacement is case-sensitive, so
				// "WaveId" inside the method name is left unchanged.
				url="rest/Task/getTaskListByWaveIdTab/waveId?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
				url=url.replace("waveId",waveId+"");
			}
			RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback()
			{
				@Override
				public void onResult(Object result, boolean status)
				{
					String response=(String)result;
					if(status)
					{
						try
						{
							// A fresh task is made for each response because an AsyncTask can
							// execute only once.
							SaveDataInDb saveDataInDb=new SaveDataInDb();
							saveDataInDb.execute(response);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(mContext.getResources().getString(R.string.session_expired).equals(response))
					{
						// A session-expired response stops the spinner, shows the message and logs
						// the user out through Utils.logout.
						swipeToRefresh.setRefreshing(false);
						Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),Toast.LENGTH_SHORT).show();
						Utils.logout(mContext);
					}
					else
					{
						swipeToRefresh.setRefreshing(false);
						// Utils.getErrorMsg(0, response) gives the toast text when non-null;
						// otherwise a generic fetch-failure message is used.
						if(Utils.getErrorMsg(0,response)!=null)
						{
							Toast.makeText(mContext, Utils.getErrorMsg(0,response),Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data),Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void progressCount(int progressCount)
				{
				
				}
			});
		}
		else
		{
			swipeToRefresh.setRefreshing(false);
			Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet),Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof Activity)
		{
			this.mContext = (Activity) context;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		sprintDB=new SprintDB(mContext);
		waveDB=new WaveDB(mContext);
		int userid=mContext.getIntent().getIntExtra("user_id",0);
		user=new UserDB(mContext).getUserByUserId(userid);
		localPermissions=mContext.getIntent().getParcelableExtra("localPermissions");
		// Missing argument keys read as 0, which makes the id count as "not set" in every branch
		// below.
		sprintId = getArguments().getInt("id");
		waveId = getArguments().getInt("wave_id");
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.common_task_list, container, false);
		recyclerView=(RecyclerView)view.findViewById(R.id.taskRecycler);
		// The layout manager takes its context from the inflated view rather than from mContext.
		Context context = view.getContext();
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		taskList=new ArrayList<>();
		// The cache source follows the same sprint-then-wave priority as the download. With both
		// ids 0 the list stays empty, so the no-data view is used.
		if(sprintId!=0)
		{
			taskList=sprintDB.getTaskList(sprintId);
		}
		else if(waveId!=0)
		{
			taskList=waveDB.getTaskList(waveId);
		}
		adapter=new CommonTaskListAdapter(mContext,taskList,user,localPermissions);
		recyclerView.setAdapter(adapter);
		setRecyclerView(recyclerView);
		swipeToRefresh=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
		swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
		// Pull-to-refresh reruns downloadTask with the ids fixed in onCreate.
		swipeToRefresh.setOnRefreshListener(() -> downloadTask());
		downloadTask();
		return view;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// This guards a pause that happens before onCreateView has set swipeToRefresh.
		if(swipeToRefresh!=null){
			swipeToRefresh.setRefreshing(false);
			swipeToRefresh.destroyDrawingCache();
			swipeToRefresh.clearAnimation();
		}
	}
	
	/*------------ Set Recycler View --------*/
	public void setRecyclerView(RecyclerView recyclerView)
	{
		// true is passed to Utils.noDataView for a null or empty list and false otherwise.
		if(taskList!=null && taskList.size()>0)
			Utils.noDataView(false,view, recyclerView);
		else
			Utils.noDataView(true,view, recyclerView);
	}
	/**
	 * JSON parsing and the database write run off the UI thread; the reload and adapter swap
	 * happen in onPostExecute on the UI thread.
	 */
	private class SaveDataInDb extends AsyncTask<String,String,String>
	{
		@Override
		protected String doInBackground(String... response)
		{
			String jsonData = response[0];
			Type listType = new TypeToken<List<Task>>(){}.getType();
			List<Task> list;
			try
			{
				// A JsonParseException leaves list null, so no database is touched.
				list = new Gson().fromJson(jsonData, listType);
			} catch (JsonParseException e)
			{
				e.printStackTrace();
				list = null;
			}
			// Parsed tasks are stored in the database chosen by the same id priority; if both ids
			// are 0 they are not stored anywhere.
			if (list != null)
			{
				// Add in DB
				if(sprintId!=0)
					sprintDB.updateTask(list,sprintId);
				else if(waveId!=0)
					waveDB.updateTask(list,waveId);
			}
			
			// The returned flag is ignored by onPostExecute, which reloads from the database
			// either way.
			return (list != null && list.size() > 0) ? "success" : "false";
		}
		@Override
		protected void onPostExecute(String value)
		{
			super.onPostExecute(value);
			taskList=new ArrayList<>();
			if(sprintId!=0)
				taskList=sprintDB.getTaskList(sprintId);
			else if(waveId!=0)
				taskList=waveDB.getTaskList(waveId);
			// A new adapter is needed because taskList now refers to the freshly read list, not
			// the one the old adapter holds.
			adapter=new CommonTaskListAdapter(mContext,taskList,user,localPermissions);
			recyclerView.setAdapter(adapter);
			setRecyclerView(recyclerView);
			swipeToRefresh.setRefreshing(false);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
}
