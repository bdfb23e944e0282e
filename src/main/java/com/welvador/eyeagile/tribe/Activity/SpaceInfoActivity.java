/*
 * Shows a space: a title with its name and member count, its icon, a post feed fragment in
 * laySpacePost, and a pager with profile and members tabs. All of this comes from DataHandler's
 * selected space. When opened with from "SPACE" and a spaceId, the space is also fetched from the
 * server, and a successful reply replaces the selected space and runs setSpaceData again.
 * setSpaceData decides from the "from" extra, the join status and the space type whether the feed
 * is loaded. The toolbar home button first closes the info panel and only then closes the screen.
 * onDestroy clears the shared selection.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Fragments.SpaceConnectionListFragment;
import com.welvador.eyeagile.tribe.Fragments.SpacePostFragment;
import com.welvador.eyeagile.tribe.Fragments.SpaceProfileFragment;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.CustomViewPagerAdapter;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.RequestHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SpaceInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = SpaceInfoActivity.class.getSimpleName();
    private ImageView imgGroupIcon;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Title text, starting empty. setSpaceData overwrites it with the decoded space name.
     */
    public String spaceName = "";
    private List<Users> spaceMemberList = new ArrayList<>();
    private TRBSpaces trbSpaces;
    private Call<ResponseBody> callSpacesMemberList;
    private Menu menu;
    /**
     * Left at 0 when the space has no member count.
     */
    public int memberCount;
    private LinearLayout layoutSpacePost, layoutSpaceInfo;
    private String fromIntent, spaceId;
    /**
     * Starts true. setSpaceData clears it only for an OPEN space the user has not joined, opened
     * from "ALL SPACES". Nothing here sets it back.
     */
    public boolean canSpacePostAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_info);
        Intent intent = getIntent();
        fromIntent = intent.getStringExtra("from");
        spaceId = intent.getStringExtra("spaceId");
        // The fetch starts only when both extras are present and "from" equals "SPACE", ignoring
        // case. Otherwise the screen relies on the space already held in DataHandler.
        if (spaceId != null && fromIntent != null) {
            if ("SPACE".equalsIgnoreCase(fromIntent)) {
                sendCallForGetSpaceData(spaceId);
            }
        }
        // The action bar is set up before initView because setSpaceData, called from initView,
        // sets the title through getSupportActionBar.
        setUpActionBar();
        initView();
        setViewPager();
        setTabLayout();
    }


    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        imgGroupIcon = findViewById(R.id.imgGroupIcon);
        layoutSpacePost = findViewById(R.id.laySpacePost);
        layoutSpaceInfo = findViewById(R.id.laySpaceInfo);
        // First pass uses whatever space DataHandler already holds. It does nothing when that is
        // null.
        setSpaceData();
    }

    /**
     * replace keeps a single fragment in laySpacePost even when this runs twice, once from
     * initView and again after the fetch. executePendingTransactions runs the commit before
     * returning. The fetch may end while the screen is stopped, so the commit allows state loss:
     * a recreated screen loads the fragment again in onCreate.
     */
    private void loadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.laySpacePost, SpacePostFragment.getInstance());
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * The query asks for the space with this id that is not deleted, sorted by modified time. Only
     * the first element of the returned array is used.
     */
    private void sendCallForGetSpaceData(String spaceId) {
        String url = "https://www.app-server.example/app/rest/TRBSpaces/searchForTab?_s=";
        url += "id==" + spaceId + "&isDeleted==false&orderBy=modifiedTime&orderType=asc&ulimit=1&llimit=0";
        AppLogger.d(TAG, "url" + url);
        RequestHandler.getInstance(this).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object obj, int returnCode) {
                // An answer that arrives after the screen is gone is dropped.
                if (getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                // A null reply is reported as a timeout. An error reply is shown as-is in a toast.
                if (obj != null) {
                    String result = obj.toString();
                    if (AppUtil.checkErrorResponse(result)) {
                        Toast.makeText(SpaceInfoActivity.this, result, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty body or an empty JSON array means no space matched the id.
                    if (result.equalsIgnoreCase("") || result.equalsIgnoreCase("[]")) {
                        Toast.makeText(SpaceInfoActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        Type listType = new TypeToken<ArrayList<TRBSpaces>>() {
                        }.getType();
                        // A parse failure is only logged, so the screen keeps the data shown
                        // before.
                        List<TRBSpaces> spaceDataList = new Gson().fromJson(result, listType);
                        if (spaceDataList != null) {
                            if (spaceDataList.size() > 0) {
                                DataHandler.getInstance().setSelectedSpace(spaceDataList.get(0));
                                setSpaceData();
                            }
                        }
                    } catch (Exception err) {
                        AppLogger.e(TAG, "error " + err);
                    }
                } else {
                    Toast.makeText(SpaceInfoActivity.this, "Request Timed out, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Reads the shared selection again on each call, so the same code serves both the first pass
     * and the refresh after the fetch. With a null member count the title reads "Name (0) ".
     */
    private void setSpaceData() {
        trbSpaces = DataHandler.getInstance().getSelectedSpace();
        if (trbSpaces != null) {
            spaceName = trbSpaces.getSpaceName();
            spaceName = AppUtil.getHtml(spaceName);
            if (trbSpaces.getMemberCount() != null) {
                memberCount = trbSpaces.getMemberCount();
            } else {
                memberCount = 0;
            }
            getSupportActionBar().setTitle(spaceName + " (" + memberCount + ") ");
            String filePath = AppUtil.getHtml((trbSpaces.getFilePath()));
            AppUtil.setImageFromFilePath(SpaceInfoActivity.this, filePath, imgGroupIcon);
            // From "ALL SPACES", a joined space gets the feed. An unjoined space of type OPEN also
            // gets it, with canSpacePostAdd cleared. Any other unjoined space gets no feed. Any
            // other "from" value, or none, always loads the feed.
            if (fromIntent != null && "ALL SPACES".equalsIgnoreCase(fromIntent)) {
                if ((DataHandler.getInstance().getSelectedSpace().getSpaceStatus() != null) &&
                        ("JOINED".equals(DataHandler.getInstance().getSelectedSpace().getSpaceStatus()))) {
                    loadFragment();
                } else {
                    if ((DataHandler.getInstance().getSelectedSpace() != null) && (DataHandler.getInstance().getSelectedSpace().getType() != null)) {
                        if ("OPEN".equals(DataHandler.getInstance().getSelectedSpace().getType())) {
                            canSpacePostAdd = false;
                            loadFragment();
                        }
                    }
                }
            } else {
                loadFragment();
            }
        }
    }

    private void setViewPager() {
        // A limit of 2 keeps both tab pages alive while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        CustomViewPagerAdapter viewPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(SpaceProfileFragment.getInstance(), getResources().getString(R.string.profile));
        viewPagerAdapter.addFragment(SpaceConnectionListFragment.getInstance(), getResources().getString(R.string.members_capital));
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AppLogger.d(TAG, "== poition : " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setTabLayout() {
        // Tab titles come from the titles added to the pager adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).getText();
        tabLayout.getTabAt(1).getText();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.space_info_toolmenu, menu);
        // Kept so onOptionsItemSelected can show and hide the groupInfo and search items.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home works as a step back. When the info panel is showing, it returns to the
                // post panel, shows the menu items again and restores the title. Only otherwise
                // does it finish with RESULT_OK.
                if (layoutSpaceInfo.getVisibility() == View.VISIBLE) {
                    layoutSpaceInfo.setVisibility(View.GONE);
                    layoutSpacePost.setVisibility(View.VISIBLE);
                    menu.findItem(R.id.groupInfo).setVisible(true);
                    menu.findItem(R.id.search).setVisible(true);
                    getSupportActionBar().setTitle(spaceName + " (" + memberCount + ") ");
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            // Swaps the post panel for the info panel, hides the groupInfo item and titles the bar
            // with the group info label and member count.
            case R.id.groupInfo:
                layoutSpaceInfo.setVisibility(View.VISIBLE);
                layoutSpacePost.setVisibility(View.GONE);
                menu.findItem(R.id.groupInfo).setVisible(false);
                menu.findItem(R.id.search).setVisible(true);
                getSupportActionBar().setTitle(getResources().getString(R.string.group_info) + " (" + memberCount + ")");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Resets the selected space to an empty TRBSpaces rather than null, so later readers get
        // an object with unset fields. A screen recreated for a configuration change keeps it.
        if (!isChangingConfigurations()) {
            DataHandler.getInstance().setSelectedSpace(new TRBSpaces());
        }
        super.onDestroy();
    }

    private void setUpActionBar() {
        final Toolbar toolbar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        // A name of 10 or more characters is cut to its first 10 followed by "...". Called from
        // onCreate before setSpaceData, spaceName is still empty here, so the title reads " (0) "
        // until setSpaceData sets it.
        if (spaceName != null) {
            if (spaceName.length() >= 10) {
                spaceName = spaceName.substring(0, 10) + "...";
            }
        }
        getSupportActionBar().setTitle(spaceName + " (" + memberCount + ") ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


}
