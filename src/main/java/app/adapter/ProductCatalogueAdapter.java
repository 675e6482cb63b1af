/*
 * Displays Product entries in a RecyclerView as grid or list cells, picked once by the gridMode
 * flag given at construction. Each bind loads the product's first image from a local file with
 * Picasso, sets the name and price, and opens CatalogueItem with the product id on tap. The name
 * view is watched until it has a layout, and if its last line is ellipsized the view is selected.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;

import com.vallafen.R;
import com.vallafen.catalogue.CatalogueItem;

import java.io.File;
import java.util.ArrayList;

public class ProductCatalogueAdapter extends RecyclerView.Adapter<ProductCatalogueAdapter.ProductViewHolder> {

    ArrayList<Product> products;
    Context context;
    boolean gridMode;
    String tag = "ProductCatalogueAdapter";

    public ProductCatalogueAdapter(Context context, ArrayList<Product> products ,boolean gridMode) {
        this.context = context;
        this.products = products;
        this.gridMode = gridMode;
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder,  int position) {
        final Product product = products.get(position);

        String image = product.getFirstImage();
        // Reads from a file path and resizes to 512x512. The same drawable shows while loading and
        // when the file cannot be read. getFirstImage must give a non-null path, since new
        // File(null) throws.
        com.squareup.picasso.Picasso.with(context)
                .load(new File(image))
                .placeholder(R.drawable.ic_action_get_app)
                .error(R.drawable.ic_action_get_app)
                .resize(512, 512)
                .into(holder.image);
        holder.name.setText(product.getProductName());
        // A new listener is added on every bind and removes itself once the name has a layout.
        holder.name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getLayout stays null until the TextView has been measured and laid out, so the
                // listener stays registered through passes where it is null.
                Layout layout = holder.name.getLayout();
                if (layout != null) {
                    holder.name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lines = layout.getLineCount();

                    // Logs the number of laid-out lines at error level.
                    Log.e(tag, "ellipsis count is " + lines);

                    // Guards lines - 1 from being -1 when the layout has no lines.
                    if (lines > 0) {
                        // Select the name so an ellipsized last line can scroll
                        if (layout.getEllipsisCount(lines - 1) > 0)
                            holder.name.setSelected(true);
                    }
                } else {
                    Log.e(tag, "layout is null");
                }
            }
        });

        // The rupee sign and a space, followed by getSellingPrice as string concatenation renders
        // it. No decimal formatting is applied.
        String mrp = "\u20b9".concat(" ");
        mrp = mrp+product.getSellingPrice();
        holder.price.setText(mrp);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CatalogueItem.class);
                intent.putExtra("product_id", product.getProductId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // gridMode is fixed for each adapter, so one layout serves every row. Inflating with a
        // null parent leaves out the root's XML layout parameters.
        if (gridMode)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogue_item_grid, null, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogue_item_list, null, false);

        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // products must be non-null. This method does no null check.
        return products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView price;

        public ProductViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.productImage);
            name = (TextView) itemView.findViewById(R.id.productName);
            price = (TextView) itemView.findViewById(R.id.productPrice);
        }
    }
}
