/*
 * Shows Organization records in a RecyclerView, optionally preceded by one header row (view type
 * -1) that lists the active filters from a ContactCard. The header exists only when the filter is
 * non-null and hasContactDetails() is true. In that case getItemCount adds one, getItemViewType
 * returns -1 for position 0, and onBindViewHolder reads organizations at position - 1. Tapping an
 * active organization clears the cart and stores buyer, seller and manufacturer ids in the
 * "Vallafen" preferences, choosing the layout by userType. It then fills the stock-audit cart
 * fields and opens OrganizationTabNavigationActivity. Coloured badges mark the break-limit state
 * and an over-limit credit state.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.db.AppConstants;
import app.model.ContactCard;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.CartManager;
import app.util.SessionManager;
import app.util.StockAuditCartManager;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.vallafen.organization.OrganizationTabNavigationActivity;

import java.util.List;

public class OrganizationListAdapter extends RecyclerView.Adapter<OrganizationListAdapter.OrganizationViewHolder> {

    /**
     * userType 0 treats the tapped organization as the buyer, any other value as the seller;
     * fromPaymentFragment is only forwarded as an intent extra.
     */
    int userType, fromPaymentFragment;
    Context context;
    /**
     * Badge colours by index: 0 green, 1 yellow, 2 red; the flag passed to the badge setters must
     * stay in 0..2.
     */
    int[]colorResIds = {R.color.green, R.color.yellow, R.color.red};
    /**
     * The list passed in is held by reference and mutated by addOrganizations and
     * clearOrganizations, neither of which notifies, so callers must refresh the adapter
     * themselves.
     */
    public List<Organization> organizations;
    SharedPreferences prefs;
    /**
     * True when the rows span more than one branch; it toggles each row's manufacturer layout, not
     * the filter header.
     */
    boolean showHeader = true;
    private SessionManager session;
    /**
     * May be null, in which case no header row is added and positions map directly onto the list.
     */
    ContactCard filter;
    OrganizationInteractor creditHelper;
    /**
     * Opened or closed by the sort and date-sort chips in the header.
     */
    DrawerLayout drawer;

    public OrganizationListAdapter(Context context, List<Organization> organizations, int
            userType, int fromPaymentFragment, ContactCard filter, DrawerLayout drawer) {
        this.context = context;
        this.userType = userType;
        this.fromPaymentFragment = fromPaymentFragment;
        this.organizations = organizations;
        this.filter = filter;
        this.drawer = drawer;
        session = new SessionManager(context);
        prefs = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        // Computed once from the initial list here and again on each addOrganizations.
        showHeader = hasDifferentSections();
        creditHelper = new OrganizationInteractor(context);
    }

    /**
     * Android 21+ loads the circle drawable with a null theme and 23+ reads the colour with a null
     * theme; older versions use the single-argument forms. SRC_IN tints the circle's opaque pixels
     * with the chosen colour.
     */
    private void setStatusBadge(OrganizationViewHolder holder, int flag) {
        holder.statusBadge.setVisibility(View.VISIBLE);
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 21)
            drawable = context.getResources().getDrawable(R.drawable.circle_transparent, null);
        else
            drawable = context.getResources().getDrawable(R.drawable.circle_transparent);
        if (Build.VERSION.SDK_INT >=23) {
            drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(colorResIds[flag], null), PorterDuff.Mode.SRC_IN));
        } else {
            drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(colorResIds[flag]), PorterDuff.Mode.SRC_IN));
        }
        holder.statusBadge.setBackground(drawable);
    }

    /**
     * Same tinting as setStatusBadge, applied to the credit-limit view instead.
     */
    private void setCreditBadge(OrganizationViewHolder holder, int flag) {
        holder.creditLimitText.setVisibility(View.VISIBLE);
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 21)
            drawable = context.getResources().getDrawable(R.drawable.circle_transparent, null);
        else
            drawable = context.getResources().getDrawable(R.drawable.circle_transparent);
        if (Build.VERSION.SDK_INT >=23) {
            drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(colorResIds[flag], null), PorterDuff.Mode.SRC_IN));
        } else {
            drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(colorResIds[flag]), PorterDuff.Mode.SRC_IN));
        }
        holder.creditLimitText.setBackground(drawable);
    }

    /**
     * The first non-empty branch becomes the reference; a later branch that differs ignoring case
     * returns true. For branches "A", "a", "B": "A" is stored, "a" matches, "B" differs, so true.
     * A null branch after the reference also counts as different, while null or empty branches
     * before it are skipped. An empty list gives false.
     */
    private boolean hasDifferentSections() {
        String previousSection = "";
        for (Organization organization : organizations) {
            if (!(previousSection.length() > 0)) {
                previousSection = organization.getBranch() != null ? organization.getBranch() : "";
            } else if (!previousSection.equalsIgnoreCase(organization.getBranch())) {
                return true;
            } else if (previousSection.equalsIgnoreCase(organization.getBranch())) {
                previousSection = organization.getBranch();
            }
        }
        return false;
    }

    /**
     * Replaces the filter too, so the header row can appear or disappear with this call; the
     * caller must notify afterwards.
     */
    public void addOrganizations(List<Organization> organizations, ContactCard filter) {
        this.filter = filter;
        this.organizations.addAll(organizations);
        showHeader = hasDifferentSections();
    }

    /**
     * showHeader is left as it was; it is recomputed on the next addOrganizations.
     */
    public void clearOrganizations() {
        this.organizations.clear();
    }

    /**
     * One holder class serves both the header layout and the item layout; each branch of
     * onBindViewHolder only touches the views of its own layout.
     */
    public class OrganizationViewHolder extends RecyclerView.ViewHolder {
        TextView buyerNameText, buyerLevelText, manufacturerIdText, addressText, enquiryPlacedText, statusBadge;
        LinearLayout manufacturerLayout, activityLayout;
        RelativeLayout mainLayout;
        TextView levelText, gradeText, beatText, sortText, dateSortText, manufacturerText, channelText, creditLimitText;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            buyerNameText = (TextView) itemView.findViewById(R.id.buyer_full_name);
            buyerLevelText = (TextView) itemView.findViewById(R.id.buyer_level);
            manufacturerIdText = (TextView) itemView.findViewById(R.id.Manufacturer_id);
            addressText = (TextView) itemView.findViewById(R.id.buyer_address);
            enquiryPlacedText = (TextView) itemView.findViewById(R.id.today_order_enquiry_placed);
            statusBadge = (TextView) itemView.findViewById(R.id.checkInCheckOutStatus);
            manufacturerLayout = (LinearLayout) itemView.findViewById(R.id.manufacturer_layout);
            activityLayout = (LinearLayout) itemView.findViewById(R.id.today_activity_layout);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainListLayout);
            levelText = (TextView) itemView.findViewById(R.id.level);
            gradeText = (TextView) itemView.findViewById(R.id.grade);
            beatText = (TextView) itemView.findViewById(R.id.beat);
            sortText = (TextView) itemView.findViewById(R.id.sort);
            dateSortText = (TextView) itemView.findViewById(R.id.date_sort);
            manufacturerText = (TextView) itemView.findViewById(R.id.manufacturer);
            channelText = (TextView) itemView.findViewById(R.id.channel);
            creditLimitText = (TextView) itemView.findViewById(R.id.checkCreditLimitExceed);
        }
    }


    @Override
    public void onBindViewHolder(OrganizationViewHolder holder, int position) {
        // view type -1 is the header row that shows the active filters
        if (holder.getItemViewType() == -1) {
            // Each filter line is shown only when its value is non-empty and hidden otherwise, so
            // a rebound header never keeps a stale line.
            if (filter.getNickname() != null && filter.getNickname().length() > 0) {
                holder.beatText.setText("Beat: " + filter.getNickname());
                holder.beatText.setVisibility(View.VISIBLE);
            } else {
                holder.beatText.setVisibility(View.GONE);
            }
            if (filter.getMiddleName() != null && filter.getMiddleName().length() > 0) {
                holder.levelText.setText("Level: " + filter.getMiddleName());
                holder.levelText.setVisibility(View.VISIBLE);
            } else {
                holder.levelText.setVisibility(View.GONE);
            }
            if (filter.getWebsite() != null && filter.getWebsite().length() > 0) {
                holder.gradeText.setText("Grade: " + filter.getWebsite());
                holder.gradeText.setVisibility(View.VISIBLE);
            } else {
                holder.gradeText.setVisibility(View.GONE);
            }
            // Sort and sort date need at least two characters, unlike the other filter values
            // which need one.
            if ((filter.getSurname() != null && filter.getSurname().length() > 1)) {
                holder.sortText.setText("Sort: " + filter.getSurname());
                holder.sortText.setVisibility(View.VISIBLE);
                holder.sortText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap toggles the drawer on the edge given by
                        // AppConstants.toastGravity.
                        if (!(drawer.isDrawerOpen(AppConstants.toastGravity))) {
                            drawer.openDrawer(AppConstants.toastGravity);
                        } else {
                            drawer.closeDrawer(AppConstants.toastGravity);
                        }
                    }
                });
            } else {
                holder.sortText.setVisibility(View.GONE);
            }
            if (filter.getGivenName() != null && filter.getGivenName().length() > 1) {
                holder.dateSortText.setText("Sort Date: " + filter.getGivenName());
                holder.dateSortText.setVisibility(View.VISIBLE);
                holder.dateSortText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(drawer.isDrawerOpen(AppConstants.toastGravity))) {
                            drawer.openDrawer(AppConstants.toastGravity);
                        } else {
                            drawer.closeDrawer(AppConstants.toastGravity);
                        }
                    }
                });
            } else {
                holder.dateSortText.setVisibility(View.GONE);
            }
            if (filter.getFax() != null && filter.getFax().length() > 0) {
                holder.manufacturerText.setText("Manufacturer: " + filter.getFax());
                holder.manufacturerText.setVisibility(View.VISIBLE);
            } else {
                holder.manufacturerText.setVisibility(View.GONE);
            }
            if (filter.getEmail() != null && filter.getEmail().length() > 0) {
                holder.channelText.setText("Channel: " + filter.getEmail());
                holder.channelText.setVisibility(View.VISIBLE);
            } else {
                holder.channelText.setVisibility(View.GONE);
            }
        } else {
            final Organization organization;
            // Skips the header slot: with a header, adapter position 1 maps to list index 0.
            if(filter != null && filter.hasContactDetails()) {
                organization = organizations.get(position - 1);
            } else {
                organization = organizations.get(position);
            }
            if(showHeader) {
                holder.manufacturerLayout.setVisibility(View.VISIBLE);
            }
            else {
                holder.manufacturerLayout.setVisibility(View.GONE);
            }
            String enquiryPlaced = "";
            // retryInterval and timeoutMinutes are shown as counts of orders and enquiries placed;
            // both zero hides the line. For 3 and 0 the text is "<b>3</b> " plus the order string
            // and a line break.
            if ((organization.getRetryInterval() == 0) && (organization.getTimeoutMinutes() == 0)) {
                holder.activityLayout.setVisibility(View.GONE);
            } else {
                holder.activityLayout.setVisibility(View.VISIBLE);
                if (organization.getRetryInterval() > 0) {
                    enquiryPlaced = enquiryPlaced + "<b>" + organization.getRetryInterval() + "</b> " + context.getString(R.string.order_placed) + "<br>";
                }
                if (organization.getTimeoutMinutes() > 0) {
                    enquiryPlaced = enquiryPlaced + "<b>" + organization.getTimeoutMinutes() + "</b> " + context.getString(R.string.enquiry_placed);
                }
                // Android 24+ needs the flags argument; older versions use the single-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= 24) {
                    holder.enquiryPlacedText.setText(Html.fromHtml(enquiryPlaced, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.enquiryPlacedText.setText(Html.fromHtml(enquiryPlaced));
                }
            }
            holder.buyerNameText.setText(Html.fromHtml(organization.getOfficeAddress()));
            // Null fields are set to empty text so a recycled row shows no leftover value.
            if (organization.getDeviceCode() != null)
                holder.buyerLevelText.setText(Html.fromHtml(organization.getDeviceCode()));
            else
                holder.buyerLevelText.setText("");
            if (organization.getBranch() != null)
                holder.manufacturerIdText.setText(Html.fromHtml(organization.getBranch()));
            else
                holder.manufacturerIdText.setText("");

            if (organization.getCompanyName() != null && organization.getCompanyName().length() > 0)
                holder.addressText.setText(Html.fromHtml(organization.getCompanyName() + " " + organization.getTimeZone()));
            else
                holder.addressText.setText("");

            // Both fields equal to "1" mark the organization as active (black name); any other
            // pair shows it grey and blocks entry on tap. getContactName must be non-null.
            if (organization.getContactName().equals("1") && organization.getDisplayName().equals("1")) {
                holder.buyerNameText.setTextColor(Color.BLACK);
            } else {
                holder.buyerNameText.setTextColor(Color.parseColor("#B7B7B7"));
            }
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the active check, so the cart is emptied even when the tap only
                    // shows the pending-status toast.
                    CartManager.clearCart(context);
                    if (organization.getContactName().equals("1") && organization.getDisplayName().equals("1")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        int flag = userType;
                        // Only logs; a zero limit and count is reported but the tap still
                        // proceeds.
                        try {
                            Log.d("OrganizationListAdapter", "Buyer Id is " + organization.getKey());
                            if (organization.getLimit() == 0 && organization.getCount() == 0) {
                                Log.e("Seller or Manufacturer", " id is 0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // As buyer, the key is the buyer id and limit the seller id; as seller,
                        // the key is the seller id and page the buyer id. The name of the other
                        // party is cleared.
                        if (flag == 0) {
                            editor.putInt("buyerId", organization.getKey());
                            editor.putString("buyerName", organization.getOfficeAddress());
                            session.setActivityFlag(0);

                            editor.putInt("sellerId", organization.getLimit());
                            editor.putString("sellerName", "");
                        } else {

                            editor.putInt("sellerId", organization.getKey());
                            editor.putString("sellerName", organization.getOfficeAddress());
                            session.setActivityFlag(1);

                            editor.putInt("buyerId", organization.getPage());
                            editor.putString("buyerName", "");
                        }
                        editor.putInt("manufacturerId", organization.getCount());
                        Intent intent = new Intent(context, OrganizationTabNavigationActivity.class);
                        intent.putExtra("fromPaymentFragment", fromPaymentFragment);
                        // apply writes to disk in the background, but the in-memory values,
                        // including organization_Id read next, are visible right away.
                        editor.apply();
                        intent.putExtra("organizationId", prefs.getString("organization_Id", ""));
                        intent.putExtra("organizationName", organization.getOfficeAddress());
                        StockAuditCartManager.setCartCode(organization.getOfficeAddress());
                        StockAuditCartManager.setCartTitle(organization.getCompanyName());
                        StockAuditCartManager.setCartNote(organization.getAddressLine());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Organization in pending status, please sync to place orders", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, HomeTabNavigationActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            // Break limit 1 gets yellow (index 1) and 2 gets green (index 0); other values make
            // the badge INVISIBLE so the row keeps its spacing.
            if (organization.getBreakLimit() == 1) {
                setStatusBadge(holder, 1);
            } else if(organization.getBreakLimit() == 2) {
                setStatusBadge(holder, 0);
            } else {
                holder.statusBadge.setVisibility(View.INVISIBLE);
            }
            // An over-limit organization gets the red badge (index 2).
            if (creditHelper.isOverLimit(organization)) {
                setCreditBadge(holder, 2);
            } else {
                holder.creditLimitText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem;
        // -1 comes from getItemViewType for the filter header; every other type uses the
        // organization row layout.
        if(viewType == -1)
            viewItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_organizations_filter, null, false);
        else
            viewItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_organizations, null, false);
        OrganizationViewHolder viewHolder = new OrganizationViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header row when filters are shown.
        if(filter != null && filter.hasContactDetails()) {
            return organizations.size() + 1;
        } else {
            return organizations.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(filter != null && filter.hasContactDetails() && position == 0) {
            return -1;
        }
        // Non-header rows fall back to the default type, 0.
        return super.getItemViewType(position);
    }
}
