package com.vallafen.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.OrganizationProfileAdapter;
import app.adapter.TabPagerAdapter;
import app.model.AttendanceSnapshot;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.CartManager;
import app.util.MiscUtil;
import base.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.vallafen.R;

/**
 * One buyer's (or seller's) screen: profile, catalogue, payment and stock audit tabs. The party
 * is the one stored in the "Vallafen" preferences; the extras only say which tab to open first
 * (fromPaymentFragment: payment, fromProfileFragment: profile, otherwise the catalogue) and the
 * name for the title.
 */
public class OrganizationTabNavigationActivity extends BaseActivity implements ViewProfileFragment.ProfileListener {

    private final String tag = "OrganizationTabNavigationActivity";
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    View buyerSnapshot;
    Menu menu;
    MiscUtil utils;
    Organization organization;
    OrganizationProfileAdapter profileAdapter;
    String profileTitle, catalogueTitle, paymentTitle, stockAuditTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.org1_activity_organization_tab_navigation);
        utils = new MiscUtil(this);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.organization_tabs);
        viewPager = findViewById(R.id.organization_pager);
        buyerSnapshot = findViewById(R.id.buyer_snapshot);

        Intent intent = getIntent();
        showToolbar(toolbar, intent.getStringExtra("organizationName"));
        toolbar.setNavigationIcon(R.drawable.back_icon);

        profileTitle = utils.getLocalizedString(R.string.profile);
        catalogueTitle = utils.getLocalizedString(R.string.catalogue);
        paymentTitle = utils.getLocalizedString(R.string.payment);
        stockAuditTitle = utils.getLocalizedString(R.string.stock_audit);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addTitles(new String[]{profileTitle, catalogueTitle, paymentTitle, stockAuditTitle});
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each tab has its own menu items.
                invalidateOptionsMenu();
            }
        });

        if (intent.getIntExtra("fromPaymentFragment", 0) == 1) {
            viewPager.setCurrentItem(pagerAdapter.titles.indexOf(paymentTitle));
        } else if (intent.getIntExtra("fromProfileFragment", 0) == 1) {
            viewPager.setCurrentItem(pagerAdapter.titles.indexOf(profileTitle));
        } else {
            viewPager.setCurrentItem(pagerAdapter.titles.indexOf(catalogueTitle));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.org1_organization_tab, menu);
        this.menu = menu;
        String title = String.valueOf(pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
        boolean catalogue = title.equals(catalogueTitle);
        menu.findItem(R.id.edit_buyer).setVisible(title.equals(profileTitle));
        menu.findItem(R.id.list_options).setVisible(catalogue);
        menu.findItem(R.id.sort).setVisible(catalogue);
        menu.findItem(R.id.filter).setVisible(catalogue);
        menu.findItem(R.id.addComment).setVisible(title.equals(stockAuditTitle));
        updateCartCount("onCreateOptionsMenu");
        return true;
    }

    /**
     * Shows the number of products in the cart on the cart item of the menu.
     */
    public void updateCartCount(String caller) {
        Log.d(tag, "updateCartCount from " + caller);
        if (menu != null && menu.findItem(R.id.cart_quantity) != null) {
            View cartView = menu.findItem(R.id.cart_quantity).getActionView();
            if (cartView != null) {
                TextView countText = cartView.findViewById(R.id.cart_count);
                countText.setText(String.valueOf(CartManager.getCartSize()));
            }
        }
    }

    @Override
    public void onProfileSelected(Organization organization, OrganizationProfileAdapter orgAdapter) {
        this.organization = organization;
        this.profileAdapter = orgAdapter;
    }

    /**
     * Adds the text and the image of a comment returned by AddCommentActivity (result 9003) to the
     * profile and queues the buyers' upload. A check-out that was waiting for a comment goes on afterwards.
     */
    public void handleIncomingIntent(Intent data) {
        if (data == null || profileAdapter == null) {
            return;
        }
        AttendanceSnapshot snapshot = (AttendanceSnapshot) data.getSerializableExtra("location");
        int source = data.getIntExtra("source", 0);
        if (data.hasExtra("path")) {
            profileAdapter.addComment(data.getIntExtra("type", 1), data.getStringExtra("path"), snapshot, source);
        }
        if (data.hasExtra("imagePath")) {
            profileAdapter.addComment(data.getIntExtra("imageType", 0), data.getStringExtra("imagePath"), snapshot, source);
        }
        utils.queueUploadAndSync(1);
        if (profileAdapter.commentRequired) {
            profileAdapter.commentRequired = false;
            profileAdapter.checkOut(null);
        }
    }

    /**
     * Shows the buyer's name, address and contact over the tabs until the user moves on.
     */
    public void showBuyerSnapshot(Organization organization, Activity activity, OrganizationProfileAdapter orgAdapter) {
        this.organization = organization;
        this.profileAdapter = orgAdapter;
        ((TextView) buyerSnapshot.findViewById(R.id.snapshot_name)).setText(organization.getOfficeAddress());
        String address = organization.getCompanyName() != null ? organization.getCompanyName() : "";
        if (organization.getTimeZone() != null) {
            address = address + " " + organization.getTimeZone();
        }
        ((TextView) buyerSnapshot.findViewById(R.id.snapshot_address)).setText(address.trim());
        ((TextView) buyerSnapshot.findViewById(R.id.snapshot_contact)).setText(organization.getName());
        buyerSnapshot.setVisibility(View.VISIBLE);
    }

    public void hideBuyerSnapshot() {
        if (buyerSnapshot != null) {
            buyerSnapshot.setVisibility(View.GONE);
        }
    }

    /**
     * Request 134 is the location picked on EditMapOrganizationActivity for the profile shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 134 && resultCode == RESULT_OK && data != null && organization != null) {
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            new OrganizationInteractor(this).updateLocation(latitude, longitude, String.valueOf(organization.getPage()));
            if (profileAdapter != null) {
                profileAdapter.updateLocation(latitude, longitude);
            }
            utils.queueUploadAndSync(1);
        }
    }
}
