package com.vallafen.feeds;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.vallafen.R;

import java.util.ArrayList;
import java.util.List;

import app.model.Batch;
import app.model.ImageItem;
import app.product.ImagePagerAdapter;
import base.BaseActivity;

/**
 * Full-screen pages of a feed's images (the paths in its tags), opened from CommentsActivity
 * with the feed as the extra "feedsVo".
 */
public class ViewFeedsImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_feeds_image);
        Batch feed = (Batch) getIntent().getSerializableExtra("feedsVo");
        List<ImageItem> images = new ArrayList<>();
        for (String path : feed.getTags()) {
            ImageItem image = new ImageItem();
            image.setPath(path);
            images.add(image);
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(this);
        adapter.setImages(images, 0);
        ((ViewPager2) findViewById(R.id.feed_images_pager)).setAdapter(adapter);
    }
}
