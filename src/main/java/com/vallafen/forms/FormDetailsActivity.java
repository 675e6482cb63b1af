package com.vallafen.forms;

import app.adapter.FormDetailsPagerAdapter;
import app.model.Product3;
import app.util.MiscUtil;
import base.BaseActivity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallafen.R;

/**
 * One filled form (extra "formVO", as FormListAdapter passes it: batch size = form id, product
 * number = form master id) in two tabs: its answers (FormInfoFragment) and its history
 * (FormItemsFragment).
 */
public class FormDetailsActivity extends BaseActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    Product3 formVo;
    FormDetailsPagerAdapter pagerAdapter;
    MiscUtil utils;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.form_tabs);
        viewPager = (ViewPager) findViewById(R.id.form_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity_details);
        bindViews();
        utils = new MiscUtil(this);
        formVo = (Product3) getIntent().getSerializableExtra("formVO");
        // The same title fallback as the list row: the form's own name, else its form master's.
        String title = formVo.getModel();
        if (TextUtils.isEmpty(title)) {
            title = formVo.getColor();
        }
        showToolbar(toolbar, title);
        pagerAdapter = new FormDetailsPagerAdapter(getSupportFragmentManager(), formVo, this);
        pagerAdapter.addTitles(new String[]{utils.getLocalizedString(R.string.form_tab_answers),
                utils.getLocalizedString(R.string.form_tab_history)});
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
