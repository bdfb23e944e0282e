/*
 * Shows the sprints of one wave in a list, first from the local WaveDB cache and then refreshed
 * from the server. onCreate reads the wave id from the fragment arguments and the user and
 * permissions from the host activity's intent. onCreateView fills the list from the cache and
 * starts downloadSprint, which pull-to-refresh also calls. A successful response goes to the
 * SaveDataInDb background task, which parses it into Sprint objects and stores them in WaveDB. Its
 * onPostExecute then rereads WaveDB on the UI thread and rebuilds the adapter, so the list shows
 * stored rows rather than the raw response.
 */
package com.welvador.eyeagile.planners.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.welvador.eyeagile.planners.adapter.CommonSprintListAdapter;
import com.welvador.eyeagile.planners.bean.Sprint;
import com.welvador.eyeagile.planners.db.WaveDB;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonSprintListFragment extends Fragment
{
	private Activity mContext;
	private RecyclerView recyclerView;
	private CommonSprintListAdapter sprintListAdapter;
	private int waveId;
	private Users users;
	private WaveDB waveDB;
	private LocalPermission localPermissions;
	private View view;
	private SwipeRefreshLayout swipeToRefresh;
	private LinearLayout sprintLegends;
	private List<Sprint> sprintList=new ArrayList<>();
	public CommonSprintListFragment()
	{
		// Required empty public constructor
	}
	
	/**
	 * Fetches the wave's sprints and hands a successful body to SaveDataInDb. onCreateView must
	 * have run first, because every branch uses swipeToRefresh.
	 */
	public void downloadSprint(int waveId,boolean isShow)
	{
		if(Utils.isNetworkAvailable(mContext))
		{
			// The spinner is turned off in SaveDataInDb.onPostExecute, in the failure and offline branches below
			// and in onPause.
			swipeToRefresh.setRefreshing(true);
			String url="rest/Sprint/searchMobApp?_s=wave.id==waveId&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
			// The literal token "waveId" in the query is replaced by the number, so wave 42 gives
			// "_s=wave.id==42".
			url=url.replace("waveId",waveId+"");
			RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback()
			{
				@Override
				public void onResult(Object result, boolean status)
				{
					// The result is a String on both paths; on failure it holds the error text
					// that the branches below compare and show.
					String response=(String)result;
					if(status)
					{
						try
						{
							// A new task is made for each response because an AsyncTask instance
							// can be executed only once.
							SaveDataInDb saveDataInDb=new SaveDataInDb();
							saveDataInDb.execute(response);
						}catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(mContext.getResources().getString(R.string.session_expired).equals(response))
					{
						// A response equal to the session-expired string stops the spinner, shows
						// that string and then calls Utils.logout.
						swipeToRefresh.setRefreshing(false);
						Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),Toast.LENGTH_SHORT).show();
						Utils.logout(mContext);
					}
					else
					{
						swipeToRefresh.setRefreshing(false);
						// Utils.getErrorMsg(0, response) supplies the toast text when it returns
						// non-null; otherwise a generic fetch-failure message is shown.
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
	/**
	 * Parsing and the database write run on a background thread; the cache reread and adapter swap
	 * run in onPostExecute on the UI thread.
	 */
	private class SaveDataInDb extends AsyncTask<String,String,String>
	{
		@Override
		protected String doInBackground(String... response)
		{
			String jsonData = response[0];
			Type listType = new TypeToken<List<Sprint>>(){}.getType();
			List<Sprint> list;
			try
			{
				// Malformed JSON is caught and turned into a null list, so WaveDB is not written.
				list = new Gson().fromJson(jsonData, listType);
			} catch (JsonParseException e)
			{
				e.printStackTrace();
				list = null;
			}
			// Only a null list skips the update; an empty JSON array still reaches updateSprint
			// with an empty list.
			if (list != null)
			{
				// Add in DB
				waveDB.updateSprint(list,waveId);
			}
			
			// "success" is returned only for a non-empty list, but onPostExecute ignores the value
			// and reloads in every case.
			return (list != null && list.size() > 0) ? "success" : "false";
		}
		@Override
		protected void onPostExecute(String value)
		{
			super.onPostExecute(value);
			sprintList=new ArrayList<>();
			// The list is read back from WaveDB rather than taken from the parsed response, so the
			// screen matches what was stored.
			sprintList = waveDB.getSprintList(waveId);
			// A new adapter is built because sprintList now points to a different list object than
			// the one the old adapter holds.
			sprintListAdapter= new CommonSprintListAdapter(mContext,sprintList,users,localPermissions);
			recyclerView.setAdapter(sprintListAdapter);
			setRecyclerView(recyclerView);
			swipeToRefresh.setRefreshing(false);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof Activity)
		{
			// mContext is set only for an Activity host; onCreate reassigns it from getActivity()
			// anyway.
			this.mContext = (Activity) context;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		// The fragment must be created with an arguments Bundle that holds the wave id under "id".
		waveId = getArguments().getInt("id");
		localPermissions=mContext.getIntent().getParcelableExtra("localPermissions");
		// A missing "user_id" extra gives 0, which is still looked up in UserDB.
		int userid=mContext.getIntent().getIntExtra("user_id",0);
		users=new UserDB(mContext).getUserByUserId(userid);
		waveDB=new WaveDB(mContext);
		if(savedInstanceState!=null)
		{
			// This restored list is replaced by the cache read in onCreateView.
			sprintList=savedInstanceState.getParcelableArrayList("DATA");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.common_sprint_list_fragment, container, false);
		sprintLegends=(LinearLayout)view.findViewById(R.id.sprintLegends);
		recyclerView=(RecyclerView)view.findViewById(R.id.sprintRecycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		sprintList=new ArrayList<>();
		sprintList=waveDB.getSprintList(waveId);
		sprintListAdapter=new CommonSprintListAdapter(mContext,sprintList,users,localPermissions);
		recyclerView.setAdapter(sprintListAdapter);
		setRecyclerView(recyclerView);
		swipeToRefresh=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
		swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
		// Pull-to-refresh repeats the same download for the current wave.
		swipeToRefresh.setOnRefreshListener( () -> downloadSprint(waveId,true));
		// The download starts on every view creation, so returning to this fragment also refreshes
		// it.
		downloadSprint(waveId,true);
		return view;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// The null check covers a pause that happens before onCreateView has assigned
		// swipeToRefresh.
		if(swipeToRefresh!=null){
			swipeToRefresh.setRefreshing(false);
			swipeToRefresh.destroyDrawingCache();
			swipeToRefresh.clearAnimation();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The cast works only while sprintList is an ArrayList, and each element is written as a
		// Parcelable.
		outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) sprintList);
		super.onSaveInstanceState(outState);
	}
	
	/*------------ Set Recycler View --------*/
	public void setRecyclerView(RecyclerView recyclerView)
	{
		// A null or empty list passes true to Utils.noDataView and a non-empty list passes false,
		// along with the root view and the recycler.
		if(sprintList!=null && sprintList.size()>0)
			Utils.noDataView(false,view, recyclerView);
		else
			Utils.noDataView(true,view, recyclerView);
	}
}
