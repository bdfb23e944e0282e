/*
 * Shows the profile of the user currently stored as the shared selection in DataHandler. The
 * screen has a toolbar titled with the user's first name, a profile photo, and a tabbed ViewPager
 * holding a profile page and a connections page. onCreate reads the selected user first and then
 * builds the views, action bar, pager, tabs and photo in that order, because the tabs are created
 * from the pager's adapter. onDestroy clears the shared selection unless the activity is only
 * being recreated for a configuration change.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Fragments.UserConnectionFragment;
import com.welvador.eyeagile.tribe.Fragments.UserProfileFragment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.CustomViewPagerAdapter;
import com.welvador.eyeagile.tribe.Utils.DataHandler;

public class UserProfileActivity extends AppCompatActivity
{
	private static String TAG = UserProfileActivity.class.getSimpleName();
	private ImageView imgUserIcon;
	/**
	 * Set only when a user was selected; otherwise it stays null and the toolbar title is set from
	 * null.
	 */
	private String userName;
	private Users user;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private AppCompatTextView profileText;

	private void initView()
	{
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		imgUserIcon = (ImageView) findViewById(R.id.imgUser);
		profileText = (AppCompatTextView) findViewById(R.id.profileText);
	}

	private void setTabLayout()
	{
		tabLayout.setupWithViewPager(viewPager);
		// Both tabs exist only because setViewPager has already attached an adapter with two
		// pages; called earlier or with fewer pages, getTabAt returns null.
		tabLayout.getTabAt(0).getText();
		tabLayout.getTabAt(1).getText();
	}

	private void setUpActionBar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		// With no selected user, userName keeps its previous value, which is null on first
		// creation.
		if (null != user)
		{
			userName = user.getFirstname();
		}
		getSupportActionBar().setTitle(userName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}


	private void setUserImageIcon()
	{
		if (null != user)
		{
			AppUtil.setProfilePhoto(this, user, imgUserIcon, profileText);
		}
	}

	private void setViewPager()
	{
		// A limit of 2 covers every page of this two-page pager, so neither fragment is destroyed
		// when switching tabs.
		viewPager.setOffscreenPageLimit(2);
		CustomViewPagerAdapter pagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager());
		// The order of addFragment sets the tab indexes: 0 is the profile page and 1 is the
		// connections page, which setTabLayout relies on.
		pagerAdapter.addFragment(UserProfileFragment.getInstance(), getResources().getString(R.string.profile));
		pagerAdapter.addFragment(UserConnectionFragment.getInstance(), getResources().getString(R.string.connections));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1)
			{

			}

			@Override
			public void onPageSelected(int i)
			{
				AppLogger.d(TAG, "== poition : "+i);
			}

			@Override
			public void onPageScrollStateChanged(int i)
			{

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		// The user must be read before setUpActionBar and setUserImageIcon, which both read this
		// field.
		user = DataHandler.getInstance().getSelectedUser();
		initView();
		setUpActionBar();
		// The adapter must be set before setTabLayout, since setupWithViewPager builds its tabs
		// from the adapter's pages and titles.
		setViewPager();
		setTabLayout();
		setUserImageIcon();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the shared selection so a later screen does not pick up this user. A screen
		// recreated for a configuration change keeps it.
		if (!isChangingConfigurations()) {
			DataHandler.getInstance().setSelectedUser(null);
		}
		user = null;
		userName = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The up arrow enabled in setUpActionBar closes this screen; the superclass is still
			// called for every item.
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
