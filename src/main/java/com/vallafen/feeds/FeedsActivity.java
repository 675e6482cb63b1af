package com.vallafen.feeds;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallafen.R;

import app.adapter.FeedPagerAdapter;
import base.BaseActivity;

/**
 * The feeds the server pushed, in FeedPagerAdapter's two tabs; a feed opens in CommentsActivity.
 */
public class FeedsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds);
        showToolbar(R.string.home_feeds);
        ViewPager pager = (ViewPager) findViewById(R.id.feeds_pager);
        pager.setAdapter(new FeedPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.feeds_tabs)).setupWithViewPager(pager);
    }
}
