/*
 * Pages through local image files in a ViewPager, with one zoomable image view per file path.
 * Picasso loads each image asynchronously and shows a no-image drawable while loading or on
 * failure. The view returned by instantiateItem is the page key, so destroyItem and
 * isViewFromObject both work on that same view.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallafen.R;
import com.vallafen.util.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    ArrayList<String> images;
    Context context;

    public ImagePagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Logs the list size and the path at error level each time a page is created.
        Log.e("Size is " + images.size() + " Image is " + position, images.get(position) + "");
        TouchImageView imageView = new TouchImageView(context);

        Picasso.with(context).load(new File(images.get(position))).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
        // the pager keeps only nearby pages, so the page position is not a valid child index
        ((ViewPager) container).addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((TouchImageView) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is an identity comparison, so a page matches only the exact view instance created
        // for it.
        return view == ((TouchImageView) object);

    }

    @Override
    public int getCount() {
        if (images != null)
            return images.size();
        return 0;
    }
}
