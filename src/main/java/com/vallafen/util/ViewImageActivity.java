package com.vallafen.util;

import android.os.Bundle;

import com.squareup.picasso.Picasso;
import com.vallafen.R;

import java.io.File;

import base.BaseActivity;

/**
 * Full-screen, zoomable view of one image. The extra "image" is either a server url (http/https)
 * or the path of a local file.
 */
public class ViewImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        TouchImageView imageView = findViewById(R.id.view_image_full);
        String image = getIntent().getStringExtra("image");
        if (image == null) {
            imageView.setImageResource(R.drawable.no_image);
        } else if (image.startsWith("http://") || image.startsWith("https://")) {
            Picasso.with(this).load(image).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
        } else {
            Picasso.with(this).load(new File(image)).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
        }
    }
}
