/*
 * Shows one horizontal row of filter chips (brands, sub-brands or weights) and drives a cascading
 * filter over CatalogueFragment.allProducts. Tapping a brand collects that brand's distinct
 * category names into a new sub-brand adapter. Tapping a sub-brand collects the distinct weights
 * for that brand and category into a new weight adapter. Weights toggle as a multi-select.
 * Selection lives in static fields shared by every instance; onBindViewHolder reads them to draw
 * each chip filled or outlined, and CatalogueFragment's static lists, views and adapters must
 * exist before any row is bound or tapped.
 */
package app.organization;

import app.model.Product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterAdapter.FilterViewHolder> {

    /**
     * Name of the selected brand, or "" when none; it is set and cleared together with
     * selectedCategoryIndex, and the product filters compare brand names against it.
     */
    public static String selectedCategory = "";
    public static String selectedSubcategory = "";
    /**
     * Position in the brand list, or -1 for none. It becomes 0 when the expanded list moves the
     * chosen brand to the front.
     */
    public static int selectedCategoryIndex = -1;
    public static int selectedSubcategoryIndex = -1;
    /**
     * Kept in step with selectedWeightIndices: a weight tap toggles the value here and its
     * position there. Selecting or clearing a brand or sub-brand replaces both with new empty
     * lists.
     */
    public static ArrayList<String> selectedWeights = new ArrayList<String>();
    public static ArrayList<Integer> selectedWeightIndices = new ArrayList<Integer>();
    /**
     * For brand and sub-brand adapters this is the same list object as CatalogueFragment.brands or
     * subBrands, so moving an entry in that list also changes what this adapter shows.
     */
    private ArrayList<String> items;

    private Context context;
    // 1 = brand list, 2 = sub-brand list, 3 = weight list (multi-select)
    private int filterType;

    public ProductFilterAdapter(Context context, ArrayList<String> items,
                                int filterType) {
        this.context = context;
        this.items = items;
        this.filterType = filterType;
    }

    /**
     * Guards the product filters below, so that equals is never called on a null name.
     */
    private Boolean isNonEmpty(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // position and item are final so the click listener created on this bind can use them.
        final String item = items.get(position);
        holder.textView.setText(item);
        View itemEl = holder.itemLayout;
        // The padding is read before any background change and put back after it, because
        // setBackgroundResource can replace a view's padding with the drawable's own. The four
        // values go back in setPadding's left, top, right, bottom order.
        int top = itemEl.getPaddingLeft();
        int start = itemEl.getPaddingTop();
        int right = itemEl.getPaddingRight();
        int end = itemEl.getPaddingBottom();

        if (filterType == 1) {
            // With no brand chosen every chip is grey. The two lower sections are hidden here
            // during binding, so clearing the brand takes effect through a redraw of this row.
            if (selectedCategoryIndex == -1) {
                holder.icon.setColorFilter(Color.parseColor("#757575"));
                holder.textView.setTextColor(Color.parseColor("#757575"));
                itemEl.setBackgroundResource(R.drawable.product_item_background);
                itemEl.setPadding(top, start, right, end);

                CatalogueFragment.subBrandSection.setVisibility(View.GONE);
                CatalogueFragment.weightSection.setVisibility(View.GONE);

            } else if (position == selectedCategoryIndex) {
                holder.icon.setColorFilter(Color.argb(255, 255, 255, 255));
                holder.textView.setTextColor(Color.WHITE);
                itemEl.setBackgroundResource(R.drawable.product_item_filled_background);
                itemEl.setPadding(top, start, right, end);
            } else {
                holder.icon.setColorFilter(Color.parseColor("#757575"));
                holder.textView.setTextColor(Color.parseColor("#757575"));
                itemEl.setBackgroundResource(R.drawable.product_item_background);
                itemEl.setPadding(top, start, right, end);
            }
        } else if (filterType == 2) {
            // With no sub-brand chosen, binding this row hides the weight section. The brand
            // section is left as it is.
            if (selectedSubcategoryIndex == -1) {
                holder.icon.setColorFilter(Color.parseColor("#757575"));
                holder.textView.setTextColor(Color.parseColor("#757575"));
                itemEl.setBackgroundResource(R.drawable.product_item_background);
                itemEl.setPadding(top, start, right, end);

                CatalogueFragment.weightSection.setVisibility(View.GONE);

            } else if (position == selectedSubcategoryIndex) {
                holder.icon.setColorFilter(Color.argb(255, 255, 255, 255));
                holder.textView.setTextColor(Color.WHITE);
                itemEl.setBackgroundResource(R.drawable.product_item_filled_background);
                itemEl.setPadding(top, start, right, end);
            } else {
                holder.icon.setColorFilter(Color.parseColor("#757575"));
                holder.textView.setTextColor(Color.parseColor("#757575"));
                itemEl.setBackgroundResource(R.drawable.product_item_background);
                itemEl.setPadding(top, start, right, end);
            }
        } else if (filterType == 3) {
            // Each weight chip is checked on its own against the chosen positions, so any number
            // of chips can be filled at once.
            if (selectedWeightIndices.size() > 0 && selectedWeightIndices.contains(Integer.valueOf(position))) {
                holder.icon.setColorFilter(Color.argb(255, 255, 255, 255));
                holder.textView.setTextColor(Color.WHITE);
                itemEl.setBackgroundResource(R.drawable.product_item_filled_background);
                itemEl.setPadding(top, start, right, end);
            } else {
                holder.icon.setColorFilter(Color.parseColor("#757575"));
                holder.textView.setTextColor(Color.parseColor("#757575"));
                itemEl.setBackgroundResource(R.drawable.product_item_background);
                itemEl.setPadding(top, start, right, end);
            }
        }

        // A new listener is set on every bind, so position and item always refer to the row as it
        // is currently bound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                if (filterType == 1) {
                    // Tapping the chosen brand again clears it; tapping another brand selects it.
                    // In both cases the sub-brand and weight choices below are reset.
                    if (selectedCategoryIndex == position) {
                        selectedCategoryIndex = -1;
                        selectedCategory = "";
                    } else {
                        selectedCategoryIndex = position;
                        selectedCategory = item;
                    }
                    selectedSubcategoryIndex = -1;
                    selectedSubcategory = "";
                    selectedWeightIndices = new ArrayList<Integer>();
                    selectedWeights = new ArrayList<String>();

                    // On deselect only the brand row is redrawn; its bind with index -1 hides the
                    // sub-brand and weight sections.
                    if (selectedCategoryIndex == -1) {
                        CatalogueFragment.brandAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Rebuilds the sub-brand list from every product of the selected brand. Empty
                    // names and the literal text "null" are skipped, and the contains check keeps
                    // first-seen order without duplicates. Example: products (A, X), (A, Y), (A,
                    // X), (B, Z) with brand A give [X, Y].
                    CatalogueFragment.subBrands = new ArrayList<String>();
                    Log.d("products", "total size " + CatalogueFragment.allProducts.size());

                    for (Product p : CatalogueFragment.allProducts) {
                        if (isNonEmpty(p.getBrandName())
                                && p.getBrandName().equals(selectedCategory)
                                && isNonEmpty(p.getCategoryName())
                                && !p.getCategoryName().equals("null")
                                && !CatalogueFragment.subBrands.contains(p.getCategoryName())) {
                            CatalogueFragment.subBrands.add(p.getCategoryName());
                        }
                    }

                    ArrayList<String> items = new ArrayList<>(
                            Arrays.asList("sub 1", "sub 2", "sub 3", "sub 4", "sub 5")
                    );

                    items = CatalogueFragment.subBrands;

                    // With no sub-brands for this brand the sub-brand and weight sections are
                    // hidden and the brand row is redrawn here.
                    if (items.size() == 0) {
                        CatalogueFragment.subBrandSection.setVisibility(View.GONE);
                        CatalogueFragment.weightSection.setVisibility(View.GONE);
                        CatalogueFragment.brandAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Captured by the view-all listener, which builds a fresh collapsed adapter
                    // over this same list.
                    final ArrayList<String> finalItems = items;

                    // The new adapter starts with no sub-brand chosen, since the index was reset
                    // above. Binding it therefore hides the weight section.
                    CatalogueFragment.subBrandAdapter = new ProductFilterAdapter(context, finalItems, 2);

                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                    CatalogueFragment.subBrandSection.setVisibility(View.VISIBLE);

                    CatalogueFragment.subBrandList.setLayoutManager(layoutManager);
                    CatalogueFragment.subBrandList.setAdapter(CatalogueFragment.subBrandAdapter);

                    // The view-all listener is set again on each brand selection. It switches the
                    // row between a wrapping flexbox layout and a single horizontal line.
                    // Expanding reuses the current adapter; collapsing builds a new one.
                    CatalogueFragment.viewAllSubBrandLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!CatalogueFragment.subBrandExpanded) {
                                FlexboxLayoutManager flexboxLayoutManager
                                        = new FlexboxLayoutManager(context);
                                flexboxLayoutManager
                                        .setFlexDirection(0);

                                CatalogueFragment.subBrandList.setLayoutManager(flexboxLayoutManager);
                                CatalogueFragment.subBrandList.setAdapter(CatalogueFragment.subBrandAdapter);
                            } else {
                                CatalogueFragment.subBrandAdapter = new ProductFilterAdapter(
                                        context, finalItems, 2);

                                LinearLayoutManager layoutManager
                                        = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                                CatalogueFragment.subBrandList.setLayoutManager(layoutManager);
                                CatalogueFragment.subBrandList.setAdapter(CatalogueFragment.subBrandAdapter);
                            }
                            // This flag is also read when a sub-brand is tapped, and reset to
                            // false there.
                            CatalogueFragment.subBrandExpanded = !CatalogueFragment.subBrandExpanded;
                        }
                    });

                    // If the brand list is expanded, the chosen brand is moved to the front and
                    // the row collapses to a single line, so the chosen brand is shown first.
                    // Example: brands [A, B, C, D], tapping C at 2 gives [C, A, B, D] with index
                    // 0.
                    if (CatalogueFragment.brandExpanded) {
                        CatalogueFragment.brands.remove(position);
                        CatalogueFragment.brands.add(0, item);
                        selectedCategoryIndex = 0;

                        CatalogueFragment.brandAdapter = new ProductFilterAdapter(context, CatalogueFragment.brands, 1);

                        LinearLayoutManager brandLayoutManager
                                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                        CatalogueFragment.brandList.setLayoutManager(brandLayoutManager);
                        CatalogueFragment.brandList.setAdapter(CatalogueFragment.brandAdapter);

                        CatalogueFragment.brandExpanded = false;
                    } else {
                        // Otherwise the row stays as laid out and is only restyled.
                        CatalogueFragment.brandAdapter.notifyDataSetChanged();
                    }
                } else if (filterType == 2) {
                    // Same toggle as for brands, but only the weight choice is reset. The chosen
                    // brand stays.
                    if (selectedSubcategoryIndex == position) {
                        selectedSubcategoryIndex = -1;
                        selectedSubcategory = "";
                    } else {
                        selectedSubcategoryIndex = position;
                        selectedSubcategory = item;
                    }
                    selectedWeightIndices = new ArrayList<Integer>();
                    selectedWeights = new ArrayList<String>();

                    if (selectedSubcategoryIndex == -1) {
                        CatalogueFragment.subBrandAdapter.notifyDataSetChanged();
                        return;
                    }
                    // A HashSet drops duplicate weights. The list built from it at 257 follows the
                    // set's iteration order, not product order. A product counts only if both its
                    // brand and its category match the current choices.
                    CatalogueFragment.weights = new HashSet<String>();

                    for (Product p : CatalogueFragment.allProducts) {
                        if (isNonEmpty(p.getBrandName())
                                && p.getBrandName().equals(selectedCategory)
                                && isNonEmpty(p.getCategoryName())
                                && p.getCategoryName().equals(selectedSubcategory)
                                && isNonEmpty(p.getShowWeight())
                                && !p.getShowWeight().equals("null")) {
                            CatalogueFragment.weights.add(p.getShowWeight());
                        }
                    }

                    ArrayList<String> items = new ArrayList<>(
                            Arrays.asList("weight 1", "weight 2", "weight 3", "weight 4",
                                    "weight 5")
                    );

                    // Weight positions recorded in selectedWeightIndices refer to the order of
                    // this list.
                    items = new ArrayList<>(CatalogueFragment.weights);

                    final ArrayList<String> finalItems = items;

                    CatalogueFragment.weightAdapter = new ProductFilterAdapter(context, finalItems, 3);

                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                    // The adapter is already built above, but with no weights the section is
                    // hidden, the list is left unbound and the sub-brand row is redrawn.
                    if (items.size() == 0) {
                        CatalogueFragment.weightSection.setVisibility(View.GONE);
                        CatalogueFragment.subBrandAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Only now is the weight row shown and bound. The empty case above returned
                    // before this point.
                    CatalogueFragment.weightSection.setVisibility(View.VISIBLE);

                    CatalogueFragment.weightList.setLayoutManager(layoutManager);
                    CatalogueFragment.weightList.setAdapter(CatalogueFragment.weightAdapter);

                    // Same expand and collapse pattern as the sub-brand row, using weightExpanded
                    // and a fresh collapsed adapter over finalItems.
                    CatalogueFragment.viewAllWeightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!CatalogueFragment.weightExpanded) {
                                FlexboxLayoutManager flexboxLayoutManager
                                        = new FlexboxLayoutManager(context);
                                flexboxLayoutManager
                                        .setFlexDirection(0);

                                CatalogueFragment.weightList.setLayoutManager(flexboxLayoutManager);
                                CatalogueFragment.weightList.setAdapter(CatalogueFragment.weightAdapter);
                            } else {
                                CatalogueFragment.weightAdapter = new ProductFilterAdapter(
                                        context, finalItems, 3);

                                LinearLayoutManager layoutManager
                                        = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                                CatalogueFragment.weightList.setLayoutManager(layoutManager);
                                CatalogueFragment.weightList.setAdapter(CatalogueFragment.weightAdapter);
                            }
                            CatalogueFragment.weightExpanded = !CatalogueFragment.weightExpanded;
                        }
                    });

                    // Same move-to-front as for brands. subBrands is also the list held by the
                    // sub-brand adapter, so the collapsed row shows the chosen sub-brand first.
                    if (CatalogueFragment.subBrandExpanded) {
                        CatalogueFragment.subBrands.remove(position);
                        CatalogueFragment.subBrands.add(0, item);
                        selectedSubcategoryIndex = 0;

                        CatalogueFragment.subBrandAdapter = new ProductFilterAdapter(context, CatalogueFragment.subBrands, 2);

                        LinearLayoutManager subBrandLayoutManager
                                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                        CatalogueFragment.subBrandList.setLayoutManager(subBrandLayoutManager);
                        CatalogueFragment.subBrandList.setAdapter(CatalogueFragment.subBrandAdapter);

                        CatalogueFragment.subBrandExpanded = false;
                    } else {
                        CatalogueFragment.subBrandAdapter.notifyDataSetChanged();
                    }
                } else if (filterType == 3) {
                    // List.remove(Object) removes the value itself, so a weight added twice can't
                    // build up; each tap flips membership.
                    if (selectedWeights.contains(item)) {
                        selectedWeights.remove(item);
                    } else {
                        selectedWeights.add(item);
                    }

                    // Integer.valueOf makes this remove the matching element rather than the
                    // element at that index, which remove(int) would do.
                    if (selectedWeightIndices.contains(Integer.valueOf(position))) {
                        selectedWeightIndices.remove(Integer.valueOf(position));
                    } else {
                        selectedWeightIndices.add(Integer.valueOf(position));
                    }

                    // Only the weight row is redrawn; the brand and sub-brand choices are not
                    // touched by a weight tap.
                    CatalogueFragment.weightAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.product_filter_item, viewGroup, false);

        return new FilterViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the list this adapter holds. When brands or sub-brands are reordered in place,
        // the size stays the same.
        return items.size();
    }

    /**
     * Looks up the chip's text, container and icon once per view, so binding does not repeat
     * findViewById.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        LinearLayout itemLayout;
        ImageView icon;

        public FilterViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_value);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
