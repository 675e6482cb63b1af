package app.product;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vallafen.R;
import com.vallafen.util.TouchImageView;
import com.vallafen.util.ViewImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.ImageItem;

/**
 * Pages of a ViewPager2 image slider, one zoomable image per ImageItem: its url when it has one,
 * else its path; a web address is fetched, anything else is a local file (a payment's photo is
 * named by its url, which holds the file's path on the phone). setImages and setItems are the
 * same call, as are getImageCount, getCount and getItemCount. The int given with the list is 1 when tapping a page should open it full
 * screen (ViewImageActivity), 0 when not.
 */
public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageHolder> {
    private final Context context;
    private List<ImageItem> images = new ArrayList<>();
    private int openOnTap;

    public ImagePagerAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<ImageItem> images, int openOnTap) {
        this.images = images != null ? images : new ArrayList<ImageItem>();
        this.openOnTap = openOnTap;
        notifyDataSetChanged();
    }

    public void setItems(List<ImageItem> images, int openOnTap) {
        setImages(images, openOnTap);
    }

    public int getImageCount() {
        return getItemCount();
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TouchImageView imageView = new TouchImageView(context);
        // ViewPager2 needs every page to fill the pager
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ImageItem image = images.get(position);
        final String source = image.getUrl() != null ? image.getUrl() : image.getPath();
        if (source != null && source.contains("://")) {
            Picasso.with(context).load(source).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(holder.imageView);
        } else if (source != null) {
            Picasso.with(context).load(new File(source)).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.no_image);
        }
        if (openOnTap == 1 && source != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, ViewImageActivity.class).putExtra("image", source));
                }
            });
        } else {
            holder.imageView.setOnClickListener(null);
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final TouchImageView imageView;

        ImageHolder(TouchImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
