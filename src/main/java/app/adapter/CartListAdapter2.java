/*
 * Binds a cart or an order into a RecyclerView list with three kinds of row. Position 0 is a buyer
 * header, positions 1 to n show the n products, and position n+1 hosts the custom field layout
 * handed to the constructor. The constructor reads the buyer address, the order statuses and the
 * sellers once, through repositories and interactors. The header shows them in text fields and
 * spinners, and writes each spinner choice into static fields of ConfirmOrderActivity. Each
 * product row keeps its entered quantity and price as strings in arrays indexed by adapter
 * position minus one. The plus, minus and quantity dialog handlers change the row's Product, its
 * batch JSON in CartManager.cartItems at the same index and the cart totals, then rebind the list.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.order.ConfirmOrderActivity;
import com.vallafen.organization.OrganizationTabNavigationActivity;
import com.vallafen.product.ViewProductDetailsActivity;
import com.google.gson.Gson;

import app.model.Category;
import app.model.Option;
import app.model.PageWindow;
import app.model.Product;
import app.order.OrderRepository;
import app.organization.CatalogueFragment;
import app.organization.OrganizationInteractor;
import app.product.ProductInteractor;
import app.util.CartManager;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.db.ColumnNames;
import app.exception.DataException;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row handlers share adapter-level state: quantities, prices, currentQuantity, editPosition and
 * dialog. They index both the items list and CartManager.cartItems with adapter position minus
 * one, so the two lists must stay in the same order for quantity and batch updates to reach the
 * same product.
 */
public class CartListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Order whose record fills the header when viewMode is not 0. It also picks the preselected
	 * seller, scopes the batch lookup, and is passed on when the list is rebuilt after a batch row
	 * is added.
	 */
	int orderId;

	Context context;
	List<Product> items;

	/**
	 * Answers whether a product uses batches and supplies its batch list; it is consulted only for
	 * product rows in confirm order mode.
	 */
	ProductInteractor batchHelper;
	/**
	 * onBindViewHolder recognises the header by comparing the adapter position with this value,
	 * which works because the header sits at position 0.
	 */
	public static final int TYPE_HEADER = 0;

	/**
	 * viewMode 0 shows a cart, using cartId, cartTitle, quantity labels and scheme badges. Any
	 * other value shows an order, using orderId and orderTitle, with the quantity label hidden.
	 */
	int manufacturerId, buyerId, viewMode, initialSellerId;
	MiscUtil utils;
	SessionManager session;
	/**
	 * One entry per product row, at index adapter position minus one. An empty string means no
	 * quantity yet; the minus button ignores such a row and the plus button treats it as 0.
	 */
	String[] quantities;
	/**
	 * Two-decimal price text per row, starting at "0", using the same index as quantities; confirm
	 * order binding and the price dialog fill it.
	 */
	String[] prices;
	// The loader, the header's fields and the address text keep the country in buyerPincode and
	// the pin code in buyerCountry; getPincode and getBuyerCountry return them by their meaning.
	String buyerAddress, buyerCity, buyerState,
			buyerPincode, buyerCountry;
	int cartId;
	LinearLayout customFieldLayout;
	String paymentMethod = "Cash on Delivery";
	/**
	 * Shown as it is in both header variants; nothing in this class changes it.
	 */
	String shippingMethod = "Deliver to Buyer Location";
	boolean unitSpinnerEnabled = false;
	/**
	 * The unit spinner's touch listener sets this flag and its selection listener clears it. Only
	 * a selection that follows a touch changes the product's unit; setSelection during binding
	 * leaves the flag false and is ignored.
	 */
	boolean unitSpinnerTouched = false;
	/**
	 * Counts repeats of each product id. The first occurrence stores 0 and every later one adds 1,
	 * so ids 5, 5, 7 give {5=1, 7=0}. It is filled only in the constructor.
	 */
	HashMap<Integer, Integer> idCounts = new HashMap<Integer, Integer>();
	private boolean refreshPending = false;
	/**
	 * Static, so every adapter shares it. Binding sets it to true when a confirm order row has
	 * batches, and this class does not set it back to false.
	 */
	public static boolean batchEnabled;
	/**
	 * orderStatuses and orderStatusNames are kept index-aligned: name i is the text of status i,
	 * so a spinner position maps straight back to its status object.
	 */
	ArrayList<Option> orderStatuses = new ArrayList<Option>();
	/**
	 * Seller entries whose getCount value serves as the seller id. A value of -1 there means no
	 * seller, which the header turns into id -1 and an empty name.
	 */
	ArrayList<Category> sellers = new ArrayList<Category>();
	ArrayList<String> orderStatusNames = new ArrayList<String>();
	/**
	 * The last quantity dialog shown, kept so the Enter key listener can press its OK button.
	 */
	AlertDialog dialog = null;
	/**
	 * Read from shared preferences on every product bind and passed to the product details and
	 * organization screens.
	 */
	String organizationName;

	/**
	 * Read-only header, created and bound when utils.isStatusL() is false.
	 */
	class HeaderViewHolder extends RecyclerView.ViewHolder {
		TextView probabilityText;
		TextView buyerNameText;
		TextView addressText;
		TextView paymentMethodText, shippingMethodText, orderTotalText;
		Spinner paymentSpinner, orderStatusSpinner, sellerSpinner;
		LinearLayout orderStatusLayout, sellerLayout;
		RelativeLayout discountedTotalLayout;
		TextView discountTotalText;

		public HeaderViewHolder(View v) {
			super(v);
			probabilityText = (TextView) v
					.findViewById(R.id.layout_header_probability_text);
			buyerNameText = (TextView) v
					.findViewById(R.id.layout_header_buyer_name);
			addressText = (TextView) v
					.findViewById(R.id.layout_header_buyer_address);
			orderTotalText = (TextView) v
					.findViewById(R.id.layout_header_order_total);

			paymentMethodText = (TextView) v
					.findViewById(R.id.layout_header_payment_method);
			paymentSpinner = (Spinner) v
					.findViewById(R.id.layout_header_payment_method_spinner);

			shippingMethodText = (TextView) v
					.findViewById(R.id.layout_header_shipping_method);
			orderStatusSpinner = (Spinner) v
					.findViewById(R.id.layout_header_order_status_spinner);
			orderStatusLayout = (LinearLayout) v
					.findViewById(R.id.orderStatusSpinnerLayout);
			// The probability line is hidden for every header built here, and nothing in this
			// class shows it again.
			probabilityText.setVisibility(View.GONE);
			discountedTotalLayout = (RelativeLayout) v
					.findViewById(R.id.discountedOrderTotalLayout);
			discountTotalText = (TextView) v
					.findViewById(R.id.layout_header_discount_order_total);
			sellerSpinner = (Spinner) v.findViewById(R.id.sellerSpinner);
			sellerLayout = (LinearLayout) v.findViewById(R.id.sellerLayout);
		}
	}

	/**
	 * Editable header, used when utils.isStatusL() is true; its watchers copy edits into the
	 * adapter fields that the getters return.
	 */
	class EditHeaderViewHolder extends RecyclerView.ViewHolder {
		EditText buyerNameEdit, addressEdit, cityEdit, stateEdit, pincodeEdit,
				countryEdit;
		TextView paymentMethodText, shippingMethodText, orderTotalText;
		Spinner paymentSpinner;
		Spinner orderStatusSpinner;
		RelativeLayout discountedTotalLayout;
		TextView discountTotalText;

		public EditHeaderViewHolder(View v) {
			super(v);

			buyerNameEdit = (EditText) v
					.findViewById(R.id.layout_header_buyer_name);
			addressEdit = (EditText) v
					.findViewById(R.id.layout_header_buyer_address);
			cityEdit = (EditText) v.findViewById(R.id.layout_header_buyer_city);
			stateEdit = (EditText) v
					.findViewById(R.id.layout_header_buyer_state);
			countryEdit = (EditText) v
					.findViewById(R.id.layout_header_buyer_country);
			pincodeEdit = (EditText) v
					.findViewById(R.id.layout_header_buyer_pincode);
			paymentMethodText = (TextView) v
					.findViewById(R.id.layout_header_payment_method);
			shippingMethodText = (TextView) v
					.findViewById(R.id.layout_header_shipping_method);
			orderTotalText = (TextView) v
					.findViewById(R.id.layout_header_order_total);
			paymentSpinner = (Spinner) v
					.findViewById(R.id.layout_header_payment_method_spinner);
			orderStatusSpinner = (Spinner) v
					.findViewById(R.id.layout_header_edit_order_status_spinner);
			discountedTotalLayout = (RelativeLayout) v
					.findViewById(R.id.discountedOrderTotalLayout);
			discountTotalText = (TextView) v
					.findViewById(R.id.layout_header_discount_order_total);

			// Watchers are attached once per holder. setText during binding fires them too, which
			// just writes the bound values back into the same fields.
			buyerNameEdit.addTextChangedListener(new HeaderFieldWatcher(
					buyerNameEdit));
			addressEdit
					.addTextChangedListener(new HeaderFieldWatcher(addressEdit));
			cityEdit.addTextChangedListener(new HeaderFieldWatcher(cityEdit));
			stateEdit.addTextChangedListener(new HeaderFieldWatcher(stateEdit));
			pincodeEdit.addTextChangedListener((new HeaderFieldWatcher(
					pincodeEdit)));
			countryEdit.addTextChangedListener(new HeaderFieldWatcher(
					countryEdit));
		}

		/**
		 * One watcher per EditText; afterTextChanged picks the adapter field to update from the id
		 * of the watched view.
		 */
		private class HeaderFieldWatcher implements TextWatcher {
			private View watchedView;

			private HeaderFieldWatcher(View v) {
				watchedView = v;
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2,
					int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String newText = editable.toString();

				switch (watchedView.getId()) {
				case R.id.layout_header_buyer_address:
					buyerAddress = newText;
					break;
				case R.id.layout_header_buyer_city:
					buyerCity = newText;
					break;
				// The country box writes buyerPincode and the pin code box writes buyerCountry, so
				// getBuyerCountry and getPincode return the text typed into the box their names
				// match.
				case R.id.layout_header_buyer_country:
					buyerPincode = newText;
					break;
				// The name box updates cartTitle in both view modes, and getCartTitle returns it;
				// orderTitle is left unchanged.
				case R.id.layout_header_buyer_name:
					cartTitle = newText;
					break;
				case R.id.layout_header_buyer_pincode:
					buyerCountry = newText;
					break;
				// This case has no break of its own and falls into default, which only breaks, so
				// no other field is touched.
				case R.id.layout_header_buyer_state:
					buyerState = newText;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Holds the last list row; its masterLayout is the container that receives customFieldLayout
	 * during binding.
	 */
	class MasterViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout masterLayout;

		public MasterViewHolder(View v) {
			super(v);

			masterLayout = (LinearLayout) v
					.findViewById(R.id.masterLayout);

		}
	}

	/**
	 * Together with TYPE_HEADER and TYPE_ITEM this gives three view types, which getItemViewType
	 * chooses by position.
	 */
	private final int TYPE_MASTER_VIEW = 1;
	private static final int TYPE_ITEM = 2;

	/**
	 * Views of one product row. Which of them are visible depends on the item type, the view mode
	 * and confirm order mode, all set during binding.
	 */
	class ProductViewHolder extends RecyclerView.ViewHolder {
		TextView productName;
		ImageView thumbnailImage,changePriceIcon;
		LinearLayout thumbnailLayout;
		TextView sellingPriceText, quantityText, modelText;
		public TextView inStockText;
		TextView quantityView;
		ImageButton subtractButton, addButton, returnButton, deleteButton;
		Spinner unitSpinner, batchSpinner;
		ImageButton addBatchButton;
		LinearLayout unitSpinnerLayout;
		RelativeLayout discountLayout, batchLayout;
		TextView discountedText;
		TextView schemeNameText;
		LinearLayout quantityDescriptionLayout;
		TextView totalValueText;


		public ProductViewHolder(View v) {
			super(v);

			productName = (TextView) v
					.findViewById(R.id.product_name_text);
			thumbnailImage = (ImageView) v
					.findViewById(R.id.product_thumbnail);
			changePriceIcon =(ImageView) v
					.findViewById(R.id.change_price);
			thumbnailLayout = (LinearLayout) v
					.findViewById(R.id.thumbnail);
			sellingPriceText = (TextView) v
					.findViewById(R.id.product_sp_text);
			quantityText = (TextView) v
					.findViewById(R.id.product_quantity_text);
			modelText = (TextView) v
					.findViewById(R.id.product_model_text);
			inStockText = (TextView) v
					.findViewById(R.id.product_instock_text);
			quantityView = (TextView) v
					.findViewById(R.id.product_quantity);
			subtractButton = (ImageButton) v
					.findViewById(R.id.btn_subtract);
			addButton = (ImageButton) v.findViewById(R.id.btn_add);
			returnButton = (ImageButton) v.findViewById(R.id.btn_return);
			deleteButton = (ImageButton) v.findViewById(R.id.delete_row);
			unitSpinner = (Spinner) v.findViewById(R.id.unitSpinner);
			// Tints the unit spinner background with the platform's holo_blue_light color.
			// SRC_ATOP draws the color only over the drawable's own pixels, so its shape is kept.
			Drawable drawable = unitSpinner.getBackground();

			Context context = v.getContext();

			int colorid = ContextCompat.getColor(context,
					android.R.color.holo_blue_light);
			drawable.setColorFilter(colorid, PorterDuff.Mode.SRC_ATOP);
			unitSpinnerLayout = (LinearLayout) v
					.findViewById(R.id.unitSpinnerLinearLayout);
			discountLayout = (RelativeLayout) v
					.findViewById(R.id.discountTextLayout);
			discountedText = (TextView) v
					.findViewById(R.id.discountedText);
			schemeNameText = (TextView) v
					.findViewById(R.id.scheme_name);
			batchSpinner = (Spinner) v.findViewById(R.id.batchSpinner);

			addBatchButton = (ImageButton) v
					.findViewById(R.id.addBatchItem);
			batchLayout = (RelativeLayout) v.findViewById(R.id.batchLayout);
			quantityDescriptionLayout =(LinearLayout) v.findViewById(R.id.qtyDescriptionLayout);
			totalValueText = (TextView) v.findViewById(R.id.totalValue);
		}
	}

	int itemCount = 0;
	/**
	 * Scratch value for the minus button, shared by all rows and overwritten on every press.
	 */
	float currentQuantity = 0;
	String orderTitle;
	String cartTitle;
	/**
	 * True when ConfirmOrderActivity creates the adapter. It enables the change-price icon, the
	 * filling of prices and batch selection.
	 */
	boolean confirmOrderMode = false;

	String logTag = CartListAdapter2.class.getSimpleName();

	/**
	 * Row index (adapter position minus one) of the row whose quantity dialog was opened last; the
	 * OK handler writes quantities at this index.
	 */
	int editPosition = 0;

	/**
	 * The steps run in this order because loadBuyerInfo chooses its cursor from viewMode, cartId
	 * and orderId, so those fields must be set before it is called.
	 */
	public CartListAdapter2(Context context, List<Product> items, int cartId,
			int orderId, String cartTitle, String orderTitle, int viewMode,
			LinearLayout customFieldLayout, String regularSellerId) {
		if (context instanceof ConfirmOrderActivity) {
			confirmOrderMode = true;
		} else {
			confirmOrderMode = false;
		}
		this.context = context;
		this.items = items;
		batchHelper = new ProductInteractor(context);
		// Both arrays get one slot per product, matching the product rows between the header and
		// the last row.
		quantities = new String[this.items.size()];
		prices = new String[this.items.size()];
		for (int i = 0; i < quantities.length; i++) {
			quantities[i] = "";
			prices[i] = "0";
		}

		for (int i = 0; i < items.size(); i++) {
			if (idCounts.containsKey(items.get(i).getProductId())) {
				idCounts.put(items.get(i).getProductId(),
						idCounts.get(items.get(i).getProductId()) + 1);
			} else {
				idCounts.put(items.get(i).getProductId(), 0);
			}

		}

		this.session = new SessionManager(this.context);
		this.utils = new MiscUtil(this.context);
		this.orderId = orderId;
		this.cartId = cartId;
		this.orderTitle = orderTitle;
		this.cartTitle = cartTitle;
		this.viewMode = viewMode;

		loadBuyerInfo();
		loadOrderStatuses();

		// initialSellerId takes the order id. The header's seller preselection also matches seller
		// ids against orderId.
		initialSellerId = orderId;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric regularSellerId,
		// and nothing here catches it, so construction fails.
		loadSellers(Integer.parseInt(regularSellerId));
		this.customFieldLayout = customFieldLayout;
	}

	/**
	 * Reads the first row of the cart's record (viewMode 0) or the order's record and copies the
	 * address parts into the buyer fields. When the cursor is null or empty, or a DataException is
	 * thrown, the fields stay null, and the read-only header prints them as the text null.
	 */
	private void loadBuyerInfo() {
		try {
			OrderRepository ordr = new OrderRepository(context);
			ColumnNames colNm=new ColumnNames();
			Cursor orderCur;
			if (viewMode == 0) {
				orderCur = ordr.getOrderCursor(cartId);
			} else {
				orderCur = ordr.getOrderCursor(orderId);
			}

			if (orderCur != null && orderCur.getCount() > 0) {
				orderCur.moveToFirst();

				buyerCity = orderCur
						.getString(orderCur
								.getColumnIndex(colNm.maCity));
				buyerPincode = orderCur
						.getString(orderCur
								.getColumnIndex(colNm.maCountry));
				buyerState = orderCur
						.getString(orderCur
								.getColumnIndex(colNm.maState));
				buyerCountry = orderCur
						.getString(orderCur
								.getColumnIndex(colNm.maPincode));
				buyerAddress = orderCur
						.getString(orderCur
								.getColumnIndex("ma_address_1"));
				// The cursor is closed only in the branch that read it.
				orderCur.close();
			}
		} catch (DataException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads all status options from the repository and copies their texts into orderStatusNames in
	 * the same order. When loading fails or returns nothing, the names stay empty and the header
	 * hides the status spinner.
	 */
	private void loadOrderStatuses() {

		try {
			OrderRepository ordr = new OrderRepository(context);
			orderStatuses = ordr.getAllOrders();

			if (orderStatuses != null && orderStatuses.size() > 0) {
				for (int i = 0; i < orderStatuses.size(); i++) {

					orderStatusNames.add(orderStatuses.get(i).getText());
				}
			}
		} catch (DataException e) {
			e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the seller channel grades of the given organization and keeps their children. On any
	 * exception sellers keeps its initial empty list, and the header then hides the seller
	 * spinner.
	 */
	private void loadSellers(int organizationId) {

		try {
			sellers = new OrganizationInteractor(
					context).
					getSellerChannelGrades(organizationId)
					.getChildren();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a dialog prefilled with the row's shown price. OK accepts only non-empty numeric text
	 * above zero. The price goes to spOverride when the product has a real override (not null,
	 * "null" or "0") and to sellingPrice otherwise. CartManager.applyDiscountPercent then runs and
	 * the list rebinds. For example, with spOverride "0" and input 12.5, sellingPrice becomes
	 * "12.5".
	 */
	private void showPriceDialog(String oldsellingPrice, final Product product,
			final int position) {
		AlertDialog.Builder spinnerBuilder = new AlertDialog.Builder(context);
		spinnerBuilder.setTitle(context.getResources().getString(
				R.string.price));
		final EditText input = new EditText(context);
		ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(40,20,10,10);
		input.setLayoutParams(lp);
		input.setBackgroundColor(Color.parseColor("#D8D8D8"));
		spinnerBuilder.setView(input);

		input.setText(oldsellingPrice);
		input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setSelection(input.getText().length());
		input.setSelectAllOnFocus(true);

		InputMethodManager imm1 = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open before the dialog shows; both buttons hide it again
		// through the input's window token.
		imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		spinnerBuilder.setPositiveButton(
				utils.getLocalizedString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (input.getText().toString().trim().length() > 0
								&& utils.isNumeric(input.getText().toString())
								&& Double.parseDouble(input.getText()
										.toString()) > 0) {
							if ((product.getSpOverride() != null)
									&& (!product.getSpOverride()
											.equals("null"))
									&& (!product.getSpOverride().equals("0"))) {
								product.setSpOverride(input.getText()
										.toString());
							} else {
								product.setSellingPrice(input.getText()
										.toString());
							}

							CartManager.applyDiscountPercent(product, input
									.getText().toString());
							// position is the holder's adapter position taken at click time, so
							// minus one gives the row index into prices.
							prices[position - 1] = input.getText().toString();
							notifyDataSetChanged();

						} else {
							utils.showToast(utils.getLocalizedString(R.string.enter_valid_price),
									true);
						}

						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					}
				});
		spinnerBuilder.setNegativeButton(
				utils.getLocalizedString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					}
				});
		spinnerBuilder.show();
	}

	/**
	 * Has an empty body, so every call to it in the handlers below does nothing.
	 */
	final void notifyCartChanged() {
	}

	/**
	 * Adds a single item to the list.
	 */
	public void addItem(Product item) {
		// Appends the product and rebuilds quantities and prices at the new size, which resets
		// every row to "" and "0". Later binds refill the rows whose product is found in
		// CartManager. idCounts is not updated.
		try {
			items.add(item);

			quantities = new String[items.size()];

			prices = new String[items.size()];
			for (int i = 0; i < quantities.length; i++) {
				quantities[i] = "";
				prices[i] = "0";
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			Log.e("Added to list", "yup");
			e.printStackTrace();
		}
	}

	/*
	 * Shows the scheme of a product.
	 */
	public void bindSchemeInfo(ProductViewHolder holder, Product product){
	    // Refreshes one row's scheme badge after a unit change, and only in cart mode. The
	    // quantity compared with the scheme is the order quantity times the unit limit, so
	    // quantity 3 with limit 12 checks 36. Without a unit, or when that product is 0 or less,
	    // the plain order quantity is used. Priority 1 shows the scheme unit as a percent
	    // discount, priority 3 shows the extra product count, and any other priority hides the
	    // text.
	    try{
            Gson gson = new Gson();
            if(viewMode == 0){
                if (product.getSchemeVo() != null) {
                    holder.discountLayout.setVisibility(View.VISIBLE);
                    holder.schemeNameText.setText(""+ product.getSchemeVo().getCode());
                    double totalProducts = 0;
                    // Codes containing free, in any case, get one background color; all other
                    // codes get another.
                    if (product.getSchemeVo().getCode().toLowerCase()
                            .contains("free")) {
                        holder.schemeNameText.setBackgroundColor(Color
                                .parseColor("#0EC970"));

                    } else {
                        holder.schemeNameText
                                .setBackgroundColor(Color
                                        .parseColor("#F4681F"));
                    }
                    Log.e("Checking can we apply ", "Scheme");
                    Log.e("Unitvo for ", "schemeChkProduct " + ((product.getUnitVo() != null) ? gson.toJson(product.getUnitVo()) : "product unitvo is null"));
                    if((product.getUnitVo() != null) && product.getUnitVo().getLimit() > 0){
                        // A null order quantity makes Float.parseFloat throw NullPointerException.
                        // The outer catch then ends the method, keeping whatever was already set.
                        totalProducts = Float.parseFloat(product.getOrderQuantity()) * product.getUnitVo().getLimit();
                    }else{
                        Log.e("Product unitvo is null","checked in cart list adapter");
                    }

                    if(totalProducts <= 0){
                        totalProducts = Float.parseFloat(product.getOrderQuantity());
                    }

                    if (product
                            .getSchemeVo()
                            .isQuantityAtLeast(String.valueOf(totalProducts))) {
                        holder.discountedText.setVisibility(View.VISIBLE);
                        if(product.getSchemeVo().getPriority()==1){
                            holder.discountedText.setText(product.getSchemeVo().getUnit() +" % discount");
                        }
                        else if(product.getSchemeVo().getPriority()==3){
                            holder.discountedText.setText(product.getTotalExtra() + " extra products");
                            Log.e("Total Products quant = "+product.getTotalDiscounted()," AND total extra prod  = "+product.getTotalExtra());
                        }
                        else{
                            holder.discountedText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.discountedText.setVisibility(View.GONE);
                        holder.discountedText.setText("0");
                    }
                } else {
                    // This branch runs only when getSchemeVo() is null, so the getCode call
                    // below throws. The surrounding catch stops the exception and only the hide
                    // above takes effect.
                    holder.discountLayout.setVisibility(View.GONE);
                    holder.schemeNameText.setText(""+ product.getSchemeVo().getCode());
                    if (product.getSchemeVo().getCode().toLowerCase()
                            .contains("free")) {
                        holder.schemeNameText.setBackgroundColor(Color
                                .parseColor("#0EC970"));

                    } else {
                        holder.schemeNameText
                                .setBackgroundColor(Color
                                        .parseColor("#F4681F"));
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}

    }

	/**
	 * Log an error.
	 */
	public void logError(String title, String message) {

		// Prefixing with an empty string turns null arguments into the text null instead of
		// passing null to Log.e.
		Log.e("" + title, "" + message);

	}

	public String getAddress() {

		return buyerAddress;
	}

	public String getCartTitle() {

		return cartTitle;
	}

	public String getCity() {

		return buyerCity;
	}

	public String getPincode() {
		return buyerCountry;
	}

	/**
	 * Formats with US symbols so the decimal separator is a dot in every locale, which
	 * Double.parseDouble needs. 12.3456 becomes "12.35" and then 12.35. A null argument throws.
	 */
	public Double roundTwoDecimals(Double d) {
		DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(twoDForm.format(d));
	}

	public String getBuyerCountry() {

		return buyerPincode;
	}

	/**
	 * Only result code 3 does anything: it sets refreshPending and rebinds the list. The Intent is
	 * not read.
	 */
	public void handleActivityResult(int resultCode, Intent data) {
		if (resultCode == 3) {
			refreshPending=true;
			notifyDataSetChanged();
			
		}

	}

	/**
	 * Scales the row quantity by the unit limit when the product has a unit with a positive limit,
	 * so quantity 2 with limit 6 becomes 12 before it is shown with " units". When the formatted
	 * result is "0", the description layout is hidden instead.
	 */
	public void updateUnitsText(TextView TotalValue, Product product2,
			float quantity, LinearLayout descLayout) {
		if(product2.getUnitVo() != null && product2.getUnitVo().getLimit() > 0){
			quantity = quantity * product2.getUnitVo().getLimit();
		}

		if (MiscUtil.formatFloatValue(quantity).equals("0")) {
			descLayout.setVisibility(View.GONE);
		} else {
			descLayout.setVisibility(View.VISIBLE);
			TotalValue.setText(MiscUtil.formatFloatValue(quantity) + " units");
		}
	}

	@Override
	public int getItemCount() {
		// Header and custom field rows come in addition to the products.
		return items.size() + 2;
	}

	/**
	 * With three products, position 0 is the header, positions 1 to 3 are product rows and
	 * position 4 is the custom field row.
	 */
	@Override
	public int getItemViewType(int position) {

		if (position == 0) {
			return TYPE_HEADER;
		} else if (position == items.size() + 1) {
			return TYPE_MASTER_VIEW;
		} else {
			return TYPE_ITEM;
		}
	}

	/**
	 * Dispatches on getAdapterPosition rather than on the position argument. Product rows use
	 * position minus one to index items and adapter position minus one to index quantities and
	 * prices.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder.getAdapterPosition() == TYPE_HEADER) {

			// onCreateViewHolder makes the same isStatusL test, so the cast below matches the
			// holder kind as long as the flag does not change between creating and binding.
			if (!utils.isStatusL()) 

			{
				final HeaderViewHolder hViewHolder = (HeaderViewHolder) viewHolder;

				// Set buyer's name and address.
				if (viewMode == 0) {
					hViewHolder.buyerNameText.setText(MiscUtil
							.stripHtml(String.valueOf(cartTitle)));
				} else {
					hViewHolder.buyerNameText.setText(MiscUtil
							.stripHtml(String.valueOf(orderTitle)));
				}
				// The lines are address, city, state, then buyerCountry (the pin code) and
				// buyerPincode (the country); a null part prints as the text null.
				hViewHolder.addressText.setText(MiscUtil.stripHtml(buyerAddress
						+ "\n" + buyerCity + "\n" + buyerState + "\n"
						+ buyerCountry + "\n" + buyerPincode));

				hViewHolder.paymentMethodText.setVisibility(View.GONE);
				hViewHolder.paymentSpinner.setVisibility(View.VISIBLE);
				// Each selection writes the chosen text into a static field of
				// ConfirmOrderActivity.
				hViewHolder.paymentSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parentView,
									View selectedItemView, int position, long id) {
								ConfirmOrderActivity.selectedPaymentMethod = hViewHolder.paymentSpinner.getSelectedItem()
										.toString();
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parentView) {
							}

						});
				
				try {
					// The status spinner gets a new adapter on every bind; with no status names,
					// it and its layout are hidden.
					if(orderStatusNames != null && orderStatusNames.size() > 0) {
						hViewHolder.orderStatusLayout.setVisibility(View.VISIBLE);
						hViewHolder.orderStatusSpinner.setVisibility(View.VISIBLE);
						ArrayAdapter<String> orderStatusesSpinnerAdapter = new ArrayAdapter<String>(
								this.context,
								android.R.layout.simple_spinner_item,
								orderStatusNames);
						orderStatusesSpinnerAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						hViewHolder.orderStatusSpinner.setAdapter(orderStatusesSpinnerAdapter);						
						
						// Preselects the first status whose getPosition equals the last order
						// status id saved in the session. A non-numeric saved id makes parseInt
						// throw, and the catch below then skips attaching the selection listener.
						for (int i = 0; i < orderStatusNames.size(); i++) {						
							
									
							if(session.getLastOrderStatusId()!=null && !session.getLastOrderStatusId().equalsIgnoreCase("")){
								Log.e(""+orderStatusNames.get(i), "last order status id"+session.getLastOrderStatusId());
								if (orderStatuses.get(i).getPosition() == Integer.parseInt(session.getLastOrderStatusId())) {
									
										if (hViewHolder.orderStatusSpinner.getCount() > i) {
											hViewHolder.orderStatusSpinner.setSelection(i);
											 Log.e("Getting selection of ", "order status "+hViewHolder.orderStatusSpinner.getSelectedItem().toString());
										}
										break;
								}
							}
							
						 }	
						
						// Writes the selected status's getPosition value, as text, and its text
						// into ConfirmOrderActivity. The size check guards against a position
						// outside orderStatuses.
						hViewHolder.orderStatusSpinner
								.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parentView,
											View selectedItemView, int position, long id) {
										if(orderStatuses.size() > hViewHolder.orderStatusSpinner.getSelectedItemPosition()) {
											ConfirmOrderActivity.selectedOrderStatusId = ""+orderStatuses.get(hViewHolder.orderStatusSpinner
													.getSelectedItemPosition())
													.getPosition();
											ConfirmOrderActivity.selectedOrderStatus = ""+ orderStatuses.get(
													hViewHolder.orderStatusSpinner
															.getSelectedItemPosition())
													.getText();
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parentView) {
									}

								});
					} else {
						hViewHolder.orderStatusLayout.setVisibility(View.GONE);
						hViewHolder.orderStatusSpinner.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                try{
                    // The seller spinner is shown only when utils.isFlag50Set() is true and there
                    // are at least two sellers; otherwise it and its layout are hidden.
                    if(utils.isFlag50Set()){
                        if(sellers != null && sellers.size() > 1) {
                            hViewHolder.sellerLayout.setVisibility(View.VISIBLE);
                            hViewHolder.sellerSpinner.setVisibility(View.VISIBLE);
                            SellerSpinnerAdapter sellerSpinnerAdapter = new SellerSpinnerAdapter(
                                    this.context, R.layout.seller_spinner_item, R.id.item,
                                    sellers);
                            hViewHolder.sellerSpinner.setAdapter(sellerSpinnerAdapter);
                            // Preselects the seller whose getCount equals orderId. With orderId -1
                            // every entry is skipped and the spinner keeps its default selection.
                            for (int i = 0; i < sellers.size(); i++) {
                                if(orderId == -1) {
                                    continue;
                                }
                                if(sellers.get(i).getCount() == orderId) {
                                    if (hViewHolder.sellerSpinner.getCount() > i) {
                                        hViewHolder.sellerSpinner.setSelection(i);
                                    }
                                    break;
                                }
                            }
                            hViewHolder.sellerSpinner
                                    .setOnItemSelectedListener(new OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(
                                                AdapterView<?> parentView,
                                                View selectedItemView, int position, long id) {
                                            // A seller entry with count -1 clears the chosen
                                            // seller to id -1 and an empty name.
                                            if(sellers.get(position).getCount() != -1) {
                                                ConfirmOrderActivity.selectedSellerId = sellers.get(position).getCount();
                                                ConfirmOrderActivity.selectedSellerName = sellers.get(position)
                                                        .getName();
                                            } else {
                                                ConfirmOrderActivity.selectedSellerId = -1;
                                                ConfirmOrderActivity.selectedSellerName = "";
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(
                                                AdapterView<?> parentView) {
                                        }

                                    });
                        } else {
                            hViewHolder.sellerLayout.setVisibility(View.GONE);
                            hViewHolder.sellerSpinner.setVisibility(View.GONE);
                        }
                    }else{
                        hViewHolder.sellerLayout.setVisibility(View.GONE);
                        hViewHolder.sellerSpinner.setVisibility(View.GONE);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

				hViewHolder.shippingMethodText.setText(shippingMethod);

				// String.format without a locale uses the default one, so the decimal separator
				// can differ from the dot used by roundTwoDecimals.
				hViewHolder.orderTotalText.setText(String.valueOf(String
						.format("%.2f", CartManager.getOrderTotal())));

				// The discounted layout shows only when the two totals differ after rounding to
				// two decimals. The float total goes through Float.toString first so that widening
				// adds no noise. 10.1f widens to 10.100000381..., while Float.toString gives
				// "10.1" and so 10.1.
				if (roundTwoDecimals(
						Double.valueOf(CartManager.getDiscountedOrderTotal()))
						.doubleValue() != roundTwoDecimals(
						Double.valueOf(Double.parseDouble(Float
								.toString(CartManager.getOrderTotal()))))
						.doubleValue()) {
					hViewHolder.discountedTotalLayout
							.setVisibility(View.VISIBLE);

					hViewHolder.orderTotalText.setText(String.valueOf(String
							.format("%.2f", CartManager.getOrderTotal())));
					// Strike-through is added to the current flags. The else branch resets the
					// flags to anti-alias only, which removes a strike left on a reused holder.
					hViewHolder.orderTotalText
							.setPaintFlags(hViewHolder.orderTotalText
									.getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);
					hViewHolder.discountTotalText.setText(String.valueOf(String
							.format("%.2f", CartManager
									.getDiscountedOrderTotal())));
				} else {
					hViewHolder.discountedTotalLayout.setVisibility(View.GONE);
					hViewHolder.orderTotalText.setText(String.valueOf(String
							.format("%.2f", CartManager.getOrderTotal())));
					hViewHolder.orderTotalText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				}
			} else

			{// editable header

				// Editable header. It fills the edit boxes and repeats the totals, payment and
				// status logic of the read-only header, without the seller spinner.
				final EditHeaderViewHolder holder1 = (EditHeaderViewHolder) viewHolder;

				// Set buyer's name and address.
				if (viewMode == 0) {

					holder1.buyerNameEdit.setText(MiscUtil
							.stripHtml(String.valueOf(cartTitle)));
				} else {
					holder1.buyerNameEdit.setText(MiscUtil
							.stripHtml(String.valueOf(orderTitle)));

				}

				holder1.cityEdit.setText(buyerCity);
				holder1.stateEdit.setText(buyerState);
				// The pin code box gets buyerCountry and the country box gets buyerPincode,
				// matching the watchers, so each box shows the value typed into it.
				holder1.pincodeEdit.setText(buyerCountry);
				holder1.countryEdit.setText(buyerPincode);
				holder1.addressEdit.setText(buyerAddress);
				holder1.shippingMethodText.setText(shippingMethod);
				
				if (roundTwoDecimals(
						Double.valueOf(CartManager.getDiscountedOrderTotal()))
						.doubleValue() != roundTwoDecimals(
						Double.valueOf(Double.parseDouble(Float
								.toString(CartManager.getOrderTotal()))))
						.doubleValue()) { // Has discounts?
					holder1.discountedTotalLayout
							.setVisibility(View.VISIBLE);
					holder1.orderTotalText.setText(String.valueOf(String
							.format("%.2f", CartManager.getOrderTotal())));
					holder1.orderTotalText
							.setPaintFlags(holder1.orderTotalText
									.getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);
					holder1.discountTotalText.setText(String.valueOf(String
							.format("%.2f", CartManager
									.getDiscountedOrderTotal())));
				} else {
					holder1.discountedTotalLayout.setVisibility(View.GONE);
					holder1.orderTotalText.setText(String.valueOf(String
							.format("%.2f", CartManager.getOrderTotal())));
				}
				holder1.paymentMethodText.setVisibility(View.GONE);
				holder1.paymentSpinner.setVisibility(View.VISIBLE);
				holder1.paymentSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parentView,
									View selectedItemView, int position, long id) {
								ConfirmOrderActivity.selectedPaymentMethod = holder1.paymentSpinner.getSelectedItem()
										.toString();
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parentView) {
							}

						});
				
				try {
					if(orderStatusNames != null && orderStatusNames.size() > 0) {
						holder1.orderStatusSpinner.setVisibility(View.VISIBLE);
						ArrayAdapter<String> orderStatusesSpinnerAdapter = new ArrayAdapter<String>(
								this.context,
								android.R.layout.simple_spinner_item,
								orderStatusNames);
						orderStatusesSpinnerAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						holder1.orderStatusSpinner.setAdapter(orderStatusesSpinnerAdapter);
						for (int i = 0; i < orderStatusNames.size(); i++) {
							if(session.getLastOrderStatusId()!=null && !session.getLastOrderStatusId().equalsIgnoreCase("")){
								Log.e(""+orderStatusNames.get(i), "last order status id"+session.getLastOrderStatusId());
								if (orderStatuses.get(i).getPosition() == Integer.parseInt(session.getLastOrderStatusId())) {

									if (holder1.orderStatusSpinner.getCount() > i) {
										holder1.orderStatusSpinner.setSelection(i);
									}
									break;
								}
							}
						}
						holder1.orderStatusSpinner
								.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parentView,
											View selectedItemView, int position, long id) {
										if(orderStatuses.size() > holder1.orderStatusSpinner.getSelectedItemPosition()) {
											ConfirmOrderActivity.selectedOrderStatusId = ""+orderStatuses.get(holder1.orderStatusSpinner
													.getSelectedItemPosition())
													.getPosition();
											ConfirmOrderActivity.selectedOrderStatus = ""+ orderStatuses.get(
													holder1.orderStatusSpinner
															.getSelectedItemPosition())
													.getText();
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parentView) {
									}

								});
					} else {
						holder1.orderStatusSpinner.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		else if (viewHolder.getAdapterPosition() == items.size() + 1) {
			try {

				// The last row moves the shared customFieldLayout into this holder. addView throws
				// IllegalStateException if the layout still has another parent, and the catch only
				// logs it.
				MasterViewHolder mViewHolder = (MasterViewHolder) viewHolder;
				mViewHolder.masterLayout.removeAllViews();
				mViewHolder.masterLayout.removeView(customFieldLayout);
				mViewHolder.masterLayout.addView(customFieldLayout);

			} catch (Exception e) {

				e.printStackTrace();
			}
		} else

		{
			final ProductViewHolder holder = (ProductViewHolder) viewHolder;

			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.returnButton.setVisibility(View.GONE);
			// Item for this row. Position 0 is the header, so product i sits at position i + 1.
			final Product product = items.get(position - 1);
			final int productId = product.getProductId();
			Log.d(logTag, "variant is" + product.getVariantName());
			// Rows whose item type is -17 skip the quantity display, the quantity dialog and the
			// scheme badge.
			if (product.getItemType() != -17) {
				// Shows the locally kept quantity first; further down, a matching cart entry
				// replaces it with the cart's order quantity.
				holder.quantityView.setText(quantities[viewHolder.getAdapterPosition() - 1]);

				updateUnitsText(holder.totalValueText, product, utils.parseFloatOrZero(quantities[viewHolder
						.getAdapterPosition() - 1]),holder.quantityDescriptionLayout);

				holder.quantityView.setOnClickListener(new QuantityClickListener(this, viewHolder, product));
				try {
					if (viewMode == 0) {
						logError("Line 499", "GSON " + (new Gson()).toJson(product));
						if (product.getSchemeVo() != null) {

							holder.discountLayout.setVisibility(View.VISIBLE);
							holder.schemeNameText.setText(""+ product.getSchemeVo().getCode());
							if (product.getSchemeVo().getCode().toLowerCase()
									.contains("free")) {
								holder.schemeNameText.setBackgroundColor(Color
										.parseColor("#0EC970"));

							} else {
								holder.schemeNameText
										.setBackgroundColor(Color
												.parseColor("#F4681F"));
							}
							Log.e("Checking can we apply ", "Scheme");
							double totalProducts = 0;
							// Unlike bindSchemeInfo, this also checks the order quantity for null
							// before scaling. A null quantity still reaches parseFloat in the
							// fallback below, and the catch then ends the scheme block.
							if(product.getUnitVo() != null && product.getUnitVo().getLimit() > 0 && product.getOrderQuantity() != null){
                                totalProducts = Float.parseFloat(product.getOrderQuantity()) * product.getUnitVo().getLimit();
                            }else{
                                Log.e("Product unitvo is null","checked in cart list adapter");
                            }

							if(totalProducts <= 0){
								totalProducts = Float.parseFloat(product.getOrderQuantity());
							}

							if (product
									.getSchemeVo()
									.isQuantityAtLeast(String.valueOf(totalProducts))) {
								holder.discountedText.setVisibility(View.VISIBLE);

								// Here priority 1 shows the fixed text volume discount, while
								// bindSchemeInfo shows the scheme unit as a percent.
								if(product.getSchemeVo().getPriority()==1){
									holder.discountedText.setText("volume discount ");
								}
								else if(product.getSchemeVo().getPriority()==3){
									holder.discountedText.setText(product.getTotalExtra() + " extra products");
									Log.e("Total Products quant = "+product.getTotalDiscounted()," AND total extra prod  = "+product.getTotalExtra());
								}
							} else {
								holder.discountedText.setVisibility(View.GONE);
								holder.discountedText.setText("0");
							}
						} else {
							holder.discountLayout.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Minimum quantity 2 shows the image_added string instead of the name; 1 and every
			// other value show the name with HTML stripped.
			if (product.getMinQuantity() == 1) {
				holder.productName.setText(MiscUtil.stripHtml(product
						.getProductName()));
			}
			else if(product.getMinQuantity() == 2){
				holder.productName.setText(utils.getLocalizedString(R.string.image_added));

			}
			else {
				holder.productName.setText(MiscUtil.stripHtml(product
						.getProductName()));
			}
			// Type -17 rows hide prices and quantity controls. With minimum quantity 2 the
			// thumbnail is shown again, since its image path is taken from the product name below.
			if (product.getItemType() == -17) {
				holder.sellingPriceText.setVisibility(View.GONE);
				holder.changePriceIcon.setVisibility(View.GONE);
				holder.quantityText.setVisibility(View.GONE);
				holder.quantityView.setVisibility(View.GONE);
				holder.subtractButton.setVisibility(View.GONE);
				holder.addButton.setVisibility(View.GONE);
				holder.returnButton.setVisibility(View.GONE);
				holder.thumbnailImage.setVisibility(View.GONE);
				holder.thumbnailLayout.setVisibility(View.GONE);
				holder.inStockText.setVisibility(View.GONE);
				if(product.getMinQuantity() == 2){
					holder.thumbnailImage.setVisibility(View.VISIBLE);
					holder.thumbnailLayout.setVisibility(View.VISIBLE);
				}
			}
			else{
				holder.thumbnailImage.setVisibility(View.VISIBLE);
				holder.thumbnailLayout.setVisibility(View.VISIBLE);
				holder.sellingPriceText.setVisibility(View.VISIBLE);
				holder.quantityText.setVisibility(View.VISIBLE);
				holder.quantityView.setVisibility(View.VISIBLE);
				holder.subtractButton.setVisibility(View.VISIBLE);
				holder.addButton.setVisibility(View.VISIBLE);
			}

			// In confirm order mode the row shows an override price when one is set (not null,
			// "null" or "0"), otherwise the selling price, and records the same two-decimal text
			// in prices.
			if(confirmOrderMode){
				holder.changePriceIcon.setVisibility(View.VISIBLE);
				if ((product.getSpOverride() != null)
						&& (!product.getSpOverride()
								.equals("null"))
						&& (!product.getSpOverride().equals("0"))) {
					holder.sellingPriceText.setText(String
							.format("%.2f", Float.parseFloat(product
									.getSpOverride())));
					prices[viewHolder.getAdapterPosition() - 1] = String
							.format("%.2f", Float.parseFloat(product
									.getSpOverride()));
				} else {
					holder.sellingPriceText.setText(String
							.format("%.2f", Float.parseFloat(product
									.getSellingPrice())));
					prices[viewHolder.getAdapterPosition() - 1] = String
							.format("%.2f", Float.parseFloat(product
									.getSellingPrice()));
				}
			// The click reads the adapter position at click time and passes the price currently
			// shown, so the dialog edits whatever row the holder shows then.
			holder.changePriceIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showPriceDialog(holder.sellingPriceText.getText().toString(), product, holder.getAdapterPosition());
				}
			});
			}else {
				holder.changePriceIcon.setVisibility(View.GONE);
				if ((product.getSpOverride() != null)
						&& (!product.getSpOverride()
								.equals("null"))
						&& (!product.getSpOverride().equals("0"))) {
					holder.sellingPriceText.setText(String
							.format("%.2f", Float.parseFloat(product
									.getSpOverride())));
				} else {
					holder.sellingPriceText.setText(String
							.format("%.2f", Float.parseFloat(product
									.getSellingPrice())));
				}
			}

			// organizationName is refreshed from preferences on each bind, so the click handlers
			// below send the latest value.
			final SharedPreferences prefs = context.getSharedPreferences("Vallafen",
					Context.MODE_PRIVATE);

			organizationName = prefs.getString(
					"organizationName", "");
			// List.indexOf matches by equals, so index is -1 when this product is not in the cart.
			// A found entry's quantity replaces the row's shown value.
			int index = CartManager.getCartItems().indexOf(product);
			Log.d(logTag, "index is" + index);
			Log.d(logTag, "product is"
					+ product.getProductName()
					+ " "
					+ product.getItemType());
			// Show the quantity stored in the cart
			if (index > -1
					&& index <= CartManager.getCartSize()) {
				String cartValue = ((Product) CartManager.getCartItems().get(index))
						.getOrderQuantity();
				holder.quantityView.setText(cartValue);
				float itemCount = utils.parseFloatOrZero(cartValue);
                updateUnitsText(holder.totalValueText, product, itemCount, holder.quantityDescriptionLayout);
			}
			// Copies the cart's order quantity into quantities for this row when the product is in
			// the cart, so the plus and minus buttons start from the cart value.
			if (product.getItemType() != -17) {
				try {
					if (viewHolder.getAdapterPosition() - 1 > -1
							&& index > -1
							&& CartManager.getCartSize() > 0) {
						if (index >= CartManager
								.getCartSize()) {
						} else if (quantities != null
								&& quantities.length > viewHolder
										.getAdapterPosition() - 1) {
							quantities[viewHolder.getAdapterPosition() - 1] = ((Product) CartManager
									.getCartItems().get(index))
									.getOrderQuantity();
						}
					}
				} catch (Exception e) {
					Log.e("Exception in ", "CartListRecycleAdaptr " + index);
				}
			}
			// Opens product details with the product id, buyer, organization name and manufacturer
			// id. Before starting, the session activity flag records cart mode (0) or order mode
			// (1).
			holder.productName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ViewProductDetailsActivity.class);
					intent.putExtra("product_id", String.valueOf(product
							.getProductId()));
					intent.putExtra("buyer_id", buyerId);
					intent.putExtra("buyer_name", organizationName);
					intent.putExtra("manufacturerId", manufacturerId);
					int priceVisibility = 1;
					intent.putExtra("price_visibility", priceVisibility);
                    if (viewMode == 0) {
                        session.setActivityFlag(0);
                    } else {
                        session.setActivityFlag(1);
                    }
					context.startActivity(intent);
				}
			});
			// For minimum quantity 2 the product name holds the image file path; otherwise the
			// first product image is used. A path that does not exist on disk shows the download
			// icon, and in both cases a tap opens product details.
			String imgUrl = "";
			if(product.getMinQuantity() == 2){
				imgUrl = product.getProductName();
			}else {
				imgUrl = product.getFirstImage();
			}
			File imgFile = new File(imgUrl);
			if (imgFile.exists()) {
				Bitmap bm = utils.decodeBitmapFile(imgFile
						.getAbsolutePath());
				holder.thumbnailImage.setImageBitmap(bm);
				holder.thumbnailImage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ViewProductDetailsActivity.class);
						intent.putExtra("product_id", String
								.valueOf(product.getProductId()));
						intent.putExtra("buyer_id", buyerId);
						intent.putExtra("buyer_name", organizationName);
						intent.putExtra("manufacturerId", manufacturerId);
						int priceVisibility = 1;
						intent.putExtra("price_visibility",
								priceVisibility);
                        if (viewMode == 0) {
                            session.setActivityFlag(0);
                        } else {
                            session.setActivityFlag(1);
                        }
						context.startActivity(intent);
					}
				});
			} else {
				holder.thumbnailImage
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.ic_action_get_app));
				holder.thumbnailImage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ViewProductDetailsActivity.class);
						intent.putExtra("product_id", String
								.valueOf(product.getProductId()));
						intent.putExtra("buyer_id", buyerId);
						intent.putExtra("buyer_name", organizationName);
						intent.putExtra("manufacturerId", manufacturerId);
						int priceVisibility = 1;
						intent.putExtra("price_visibility",
								priceVisibility);
                        if (viewMode == 0) {
                            session.setActivityFlag(0);
                        } else {
                            session.setActivityFlag(1);
                        }
						context.startActivity(intent);
					}
				});
			}

			if (viewMode == 0) {
				// Cart Items
				holder.quantityText.setText(product.getQuantityLabel());
			} else {
				// Ordered Items
				holder.quantityText.setVisibility(View.GONE);
			}

			// Type -17 rows show the variant name in the model line; other rows leave that line as
			// it is.
			if (product.getItemType() == -17) {
				holder.modelText.setVisibility(View.VISIBLE);
				holder.modelText.setText(MiscUtil.stripHtml(product
						.getVariantName()));
			}

			// Minus button, disabled while the handler runs. It does nothing while the row's
			// quantity is empty. Otherwise it lowers the quantity by one but not below 0 (3
			// becomes 2, 0.5 becomes 0). It then takes that unit from the batch JSON, reapplies
			// the scheme, updates the cart and rebinds.
			holder.subtractButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					holder.subtractButton.setEnabled(false);

					if ((!quantities[viewHolder.getAdapterPosition() - 1]
							.equalsIgnoreCase(""))) {
						currentQuantity = Float
								.parseFloat(quantities[viewHolder.getAdapterPosition() - 1]);

						// A quantity of 0 or less is left as parsed.
						if (currentQuantity > 0)
							if ((currentQuantity - 1) > 0) {
								currentQuantity = currentQuantity - 1;
							} else {
								currentQuantity = 0;
							}

						Log.d(logTag, "Subtract " + currentQuantity);
						try {
							// Take one unit off the first batch that still has stock.
							String batchJson1 = CartManager.cartItems
									.get(viewHolder.getAdapterPosition() - 1).getBatchInfo();
							if (batchJson1 != null
									&& batchJson1.length() > 0) {
								JSONArray batchArray1 = new JSONArray(
										batchJson1);
								// Batches are scanned in order. For [{"qty":"0"},{"qty":"2"}] the
								// second drops to 1 and the loop stops; with no batch above 0
								// nothing changes.
								for (int j = 0; j < batchArray1.length(); j++) {
									JSONObject batchObj = (JSONObject) batchArray1
											.get(j);
									float quantity = Float.parseFloat(batchObj
											.getString("qty"));

									if (quantity > 0) {
										batchObj.put(
												"qty",
												MiscUtil.formatFloatValue(quantity - 1));

										batchArray1.put(j, batchObj);
										break;
									}
								}

								// The updated JSON is stored on both the row product and the cart
								// entry at the same index, since they can be different objects.
								product.setBatchInfo(batchArray1.toString());
								CartManager.cartItems
										.get(viewHolder.getAdapterPosition() - 1)
										.setBatchInfo(
												batchArray1.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						holder.quantityView
								.setText(MiscUtil
										.formatFloatValue(currentQuantity));

						updateUnitsText(holder.totalValueText, product, currentQuantity,holder.quantityDescriptionLayout);

						product.applyScheme(String
								.valueOf(currentQuantity));

						CartManager.decreaseOrderQuantity(product);

						// String.valueOf on a float keeps a decimal part, so 2 is stored as 2.0.
						quantities[viewHolder.getAdapterPosition() - 1] = String
								.valueOf(currentQuantity);

						notifyCartChanged();
						holder.subtractButton.setEnabled(true);
						notifyDataSetChanged();
					}

					holder.subtractButton.setEnabled(true);
				}
			});
			// Plus button. An empty or missing quantity counts as 0, and the value rises by one
			// only while it is below 9999. So 9998 becomes 9999, but 9999 shows the four-digit
			// limit toast.
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					holder.addButton.setEnabled(false);

					float currentValue = (!(quantities != null && !quantities[viewHolder
							.getAdapterPosition() - 1].equalsIgnoreCase("")) ? 0
							: Float.parseFloat(quantities[viewHolder.getAdapterPosition() - 1]));

					if (currentValue < 9999) {
						currentValue = currentValue + 1;

						try {
							// The added unit goes to the first batch.
							String batchJson = CartManager.cartItems
									.get(viewHolder.getAdapterPosition() - 1).getBatchInfo();
							if (batchJson != null
									&& batchJson.length() > 0) {
								JSONArray batchArray = new JSONArray(
										batchJson);
								// Only the first batch grows. An empty batch array makes get(0)
								// throw JSONException, which the catch logs, and the quantity
								// still goes up.
								JSONObject batchObj = (JSONObject) batchArray
										.get(0);
								batchObj.put(
										"qty",
										MiscUtil.formatFloatValue(Float
												.parseFloat(batchObj.getString("qty"))
												+ 1));
								batchArray.put(0, batchObj);
								product.setBatchInfo(batchArray.toString());
								CartManager.cartItems.get(
										viewHolder.getAdapterPosition() - 1).setBatchInfo(
										batchArray.toString());
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

						holder.quantityView
								.setText(MiscUtil
										.formatFloatValue(currentValue));

                        updateUnitsText(holder.totalValueText, product, currentValue,holder.quantityDescriptionLayout);

                        quantities[viewHolder.getAdapterPosition() - 1] = String
									.valueOf(currentValue);
							product.applyScheme(String
									.valueOf(currentValue));
							// The local quantity, the scheme and the cart quantity are all updated
							// before the rebind, so the rebound row reads matching values.
							CartManager.increaseOrderQuantity(product);
							notifyCartChanged();
							notifyDataSetChanged();

					} else {
						// The toast goes through a new CatalogueFragment instance, using its
						// showToast with this adapter's context.
						CatalogueFragment catalogueFragment = new CatalogueFragment();
						catalogueFragment
								.showToast(
										context,
										utils.getLocalizedString(R.string.quantity_limit_4_digits));
					}
					holder.addButton.setEnabled(true);
				}
			});

			// Deleting goes through a confirmation dialog handled by DeleteClickListener.
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this, product, prefs));
			try {
				ArrayList<PageWindow> listUnitVo = new ArrayList<PageWindow>();
				listUnitVo = items.get(position - 1)
						.getUnitVoList();

				// The unit spinner is hidden when the product has exactly one unit or no unit
				// list; an empty list leaves it visible with no entries.
				if (listUnitVo != null && listUnitVo.size() == 1) {
					holder.unitSpinner.setVisibility(View.GONE);
					holder.unitSpinnerLayout.setVisibility(View.GONE);
				} else {
					holder.unitSpinner.setVisibility(View.VISIBLE);
					holder.unitSpinnerLayout.setVisibility(View.VISIBLE);
				}

				// Three index-aligned lists built from the unit windows: label i, limit i and
				// start i describe the same unit, so one spinner position reads all three.
				final ArrayList<String> unitLabels = new ArrayList<String>();
				final ArrayList<Integer> unitLimits = new ArrayList<Integer>();
				final ArrayList<Integer> unitStarts = new ArrayList<Integer>();
				if (listUnitVo != null) {
					for (PageWindow pw : listUnitVo) {
						unitLabels.add(pw.getLabel());
						unitLimits.add(pw.getLimit());
						unitStarts.add(pw.getStart());
					}
				} else {
					holder.unitSpinner.setVisibility(View.GONE);
					holder.unitSpinnerLayout.setVisibility(View.GONE);
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						unitLabels);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				holder.unitSpinner.setAdapter(adapter);
				// Returning false leaves the touch to the spinner so it still opens; the flag only
				// marks that the next selection came from the user.
				holder.unitSpinner
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								unitSpinnerTouched = true;
								return false;
							}
						});

				// Selects the entry whose start matches the product's current unit. indexOf gives
				// -1 when no start matches, and 0 is used when the product has no unit.
				int unitIndex = 0;
				if (items
						.get(position - 1).getUnitVo() != null) {
					unitIndex = unitStarts.indexOf(items
							.get(position - 1).getUnitVo().getStart());
				}
				if (unitIndex > 0 && unitIndex <= unitStarts.size()) {
				}
				holder.unitSpinner.setSelection(unitIndex);

				holder.unitSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parentView,
									View selectedItemView, int unitPosition, long id) {
								try {
									// Only react to selections made by the user.
									if (unitSpinnerTouched) {
										unitSpinnerTouched = false;
										// Builds a new unit window from the chosen entry, with the
										// product id in its total, and sets it on the product. It
										// sets applied times to the unit limit, updates the cart's
										// unit quantity, reapplies the scheme to the current order
										// quantity and refreshes the badge, then rebinds.
										PageWindow pw = new PageWindow();
										pw.setTotal(items
												.get(
														position - 1)
												.getProductId());
										int index = unitPosition;
										pw.setStart(unitStarts.get(index));
										pw.setLabel(unitLabels.get(index));
										pw.setLimit(unitLimits.get(index));

										items.get(position - 1).setUnitVo(pw);
										items.get(position - 1)
										.setAppliedTimes(unitLimits.get(index));

										// position is the value captured at bind time, so this
										// handler keeps pointing at that index even if rows shift
										// before the user picks a unit.
										Product product = items
												.get(position - 1);
										product.setUnitVo(pw);
										CartManager.updateUnitQuantity(
												product, viewMode);
										Log.e(" ---------------","Set this firse");
										items.get(position - 1)
												.applyScheme(
														items.get(position - 1)
																.getOrderQuantity());
										Log.e(" ---------------","Set this firse done");
                                        bindSchemeInfo(holder, items.get(position - 1));
										notifyDataSetChanged();
										Log.e("After Updating dataseet",""+items.get(position - 1).getAppliedTimes());
										

									}

								} catch (Exception ex) {
									Log.e("Exception in ", "CartListRecyclerView In UnitSpinnerSelection");
									ex.printStackTrace();

								}

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parentView) {
							}

						});

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(logTag,"Exception unitSPinnerCode");
			}

			try {
				// Batch selection appears only in confirm order mode, for products whose batches
				// are enabled.
				if(confirmOrderMode && (batchHelper.isBatchEnabled(product.getProductId()))) {

					Log.d(logTag, "batch enabled true");
					batchEnabled = true;

					final ArrayList<Product> arrBatches = batchHelper
							.getBatches(productId, orderId);
					// With one entry the batch row is hidden. With two, entry 1 is applied
					// automatically as batch name, id, cart note and edit quantity, and the row
					// stays hidden.
					if(arrBatches.size() == 1) {
						holder.batchLayout.setVisibility(View.GONE);
					} else if(arrBatches.size() == 2) {
						holder.batchLayout.setVisibility(View.GONE);
						product.setBatchName(arrBatches.get(1).getBatchName());
						product.setBatchId(arrBatches.get(1).getBatchId());
						CartManager.setItemNote(product,
								arrBatches.get(1).getBatchName());
						CartManager.setEditQuantity(product,
								arrBatches.get(1).getBatchId());
					} else {
						holder.batchLayout.setVisibility(View.VISIBLE);
						final ArrayList<String> batchLabels = new ArrayList<String>();
						// Entry 0 is labelled by its batch name only; later entries add a dash and
						// their formatted stock quantity.
						for (int j = 0; j < arrBatches.size(); j++) {
							if (j == 0) {
								batchLabels.add(arrBatches.get(j)
										.getBatchName());
							} else {
								batchLabels.add(arrBatches.get(j).getBatchName()
										+ " - "
										+ MiscUtil.formatFloatValue(Float
										.parseFloat((arrBatches
												.get(j)
												.getBatchStockQuantity()))));

							}
						}
						// batchIds is aligned with batchLabels, so a spinner position gives both
						// the label and the id.
						final ArrayList<String> batchIds = new ArrayList<String>();
						for (int k = 0; k < arrBatches.size(); k++) {
							batchIds.add(arrBatches.get(k).getBatchId());
						}
						ArrayAdapter<String> batchAdapter = new ArrayAdapter<String>(
								this.context,
								android.R.layout.simple_spinner_dropdown_item,
								batchLabels);
						holder.batchSpinner.setAdapter(batchAdapter);
						// Preselects the batch whose id equals the product's current batch id;
						// with no match the spinner stays on entry 0.
						for (int i = 0; i < arrBatches.size(); i++) {
							if (product.getBatchId() != null
									&& arrBatches
											.get(i)
											.getBatchId()
											.equals(product
													.getBatchId())) {
								holder.batchSpinner.setSelection(i);
								break;
							}
						}
						holder.batchSpinner
								.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parentView,
											View selectedItemView, int position1,
											long id) {

											// The label, including its stock suffix, becomes the
											// batch name and the cart item note; the id goes to
											// setEditQuantity.
											product.setBatchName(batchLabels
													.get(position1));
											product.setBatchId(batchIds
													.get(position1));
											CartManager.setItemNote(
													product,
													batchLabels
															.get(position1));

											CartManager.setEditQuantity(product,
													batchIds.get(position1));

									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parentView) {
									}

								});

						// Add batch clones the product as a new row with batch name Choose Batch
						// and id "0", and gives it a scheme times one above the highest in the
						// cart. It inserts the copy through CartManager.addItem with -(index + 1)
						// as the last argument, which is -3 for the product at index 2, then
						// rebuilds the list.
						holder.addBatchButton
								.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										int schemeTimes = 0;
										for (int i = 0; i < CartManager
												.getCartSize(); i++) {
											if (((Product) CartManager
													.getCartItems().get(i))
													.getSchemeTimes() > schemeTimes) {
												schemeTimes = ((Product) CartManager
														.getCartItems().get(i))
														.getSchemeTimes();
											}
										}
										try {
											// A copy of the product is added as a new batch row.
											Product product1 = (Product) product
													.clone();
											product1.setSchemeTimes(schemeTimes + 1);
											product1.setBatchName("Choose Batch");
											product1.setBatchId("0");

											CartManager.addItem(product1,
													0,
													-(items.indexOf(product)+1));
											// Rebuilds the list through ConfirmOrderActivity with
											// the current cart and this adapter's ids, titles,
											// mode and custom field layout; manufacturerId goes in
											// as text in the last argument.
											ConfirmOrderActivity.setupProductList(context, CartManager
													.cartItems,
													cartId, cartTitle,
													orderId, orderTitle,
													viewMode,customFieldLayout, String.valueOf(manufacturerId));
										} catch (CloneNotSupportedException e) {
											// If cloning is not supported, nothing is added and
											// the list is not rebuilt.
											e.printStackTrace();
										}
									}
								});

					}
				} else {
					holder.batchLayout.setVisibility(View.GONE);
				}
			} catch (DataException e1) {

				// Only a DataException from the batch lookup is caught here.
				e1.printStackTrace();
			}
		}

	}
	/**
	 * Inflates by view type; the header layout depends on utils.isStatusL() in the same way as the
	 * binding does.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == TYPE_HEADER) {
			View v;

			if (!utils.isStatusL()) {
				v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.layout_header_wscheme, parent, false);

				return new HeaderViewHolder(v);
			} else {
				// Editable header
				v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.layout_header_edit_order_wscheme, parent, false);
				return new EditHeaderViewHolder(v);
			}

		} 
		else if (viewType == TYPE_MASTER_VIEW) {
			// The last row inflates a container layout that binding fills with customFieldLayout.
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.custom_field_master, parent, false);
			return new MasterViewHolder(v);
		} else

		{
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_products_scheme, parent, false);
			return new ProductViewHolder(v);
		}
	}
	/**
	 * Asks for confirmation before removing a product. The outer adapter and the preferences are
	 * passed in so the nested listeners can reach them.
	 */
	private class DeleteClickListener implements View.OnClickListener {
		private final Product product;
		private final CartListAdapter2 outer;
		private final SharedPreferences prefs;

		private DeleteClickListener(CartListAdapter2 outer, Product product,
									SharedPreferences prefs) {
			this.outer = outer;
			this.product = product;
			this.prefs = prefs;
		}

		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					outer.context);
			builder.setTitle(
					outer.utils
							.getLocalizedString(R.string.delete))
					.setMessage(
							R.string.delete_item)
					.setPositiveButton(
							outer.utils
									.getLocalizedString(R.string.yes),
							new DeleteConfirmListener(this))
					.setNegativeButton(
							outer.utils
									.getLocalizedString(R.string.no),
							new DeleteCancelListener(this));

			builder.create().show();
		}

		private class DeleteCancelListener implements DialogInterface.OnClickListener {
			private final DeleteClickListener parent;

			private DeleteCancelListener(DeleteClickListener parent) {
				this.parent = parent;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog.
				dialog.dismiss();
			}
		}

		private class DeleteConfirmListener implements DialogInterface.OnClickListener {
			private final DeleteClickListener parent;

			private DeleteConfirmListener(DeleteClickListener parent) {
				this.parent = parent;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the product from this adapter's items and from the cart, both by equals,
				// lowers CartManager.insertIndex by one and rebinds.
				if(parent.outer.items.size() > 0) {
					parent.outer.items.remove(product);
				}
				CartManager.getCartItems().remove(product);
				CartManager.insertIndex--;
				notifyCartChanged();
				notifyDataSetChanged();
				// Go back to the organization screen once the cart is empty.
				if (CartManager.isCartEmpty()) {
					Log.d(logTag, " cartlist"
							+ CartManager.getCartSize());
					// The organization screen gets the id stored under organization_Id in
					// preferences, or an empty string if it is missing, and the last
					// organizationName read during binding.
					Intent productList = new Intent(
							parent.outer.context,
							OrganizationTabNavigationActivity.class);
					productList.putExtra("organizationId",
							parent.prefs.getString("organization_Id",
									""));
					productList.putExtra("organizationName",
							parent.outer.organizationName);
					context.startActivity(productList);
				}

			}
		}
	}

	/**
	 * Opens a numeric dialog, prefilled with the current quantity, for typing a row's quantity.
	 * The OK handler applies the new value and spreads the change over the batches.
	 */
	private class QuantityClickListener implements View.OnClickListener {
		private final CartListAdapter2 outer;
		private final Product product;
		private final RecyclerView.ViewHolder viewHolder;

		private QuantityClickListener(CartListAdapter2 outer, RecyclerView.ViewHolder viewHolder, Product product) {
			this.outer = outer;
			this.viewHolder = viewHolder;
			this.product = product;
		}

		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.enter_quantity));
			final EditText text = new EditText(context);
			ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(40, 20, 10, 10);
			text.setLayoutParams(lp);
			text.setBackgroundColor(Color.parseColor("#D8D8D8"));
			builder.setView(text);


			String qty = "";
			// A quantity that does not parse as a float, such as an empty string, is shown
			// unformatted instead.
			try {
				qty = MiscUtil.formatFloatValue(Float.parseFloat(quantities[viewHolder.getAdapterPosition() - 1]));
				text.setText(qty);
			} catch (Exception e) {
				e.printStackTrace();
				qty = quantities[viewHolder.getAdapterPosition() - 1];
				text.setText(qty);
			}



			text.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			text.setSelection(text.getText().length());
			text.requestFocus();
			// setRawInputType changes only the keyboard type, so a phone-style keypad appears over
			// the decimal input set above.
			text.setRawInputType(InputType.TYPE_CLASS_PHONE);

			try {
				text.setOnKeyListener(new QuantityKeyListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stored on the adapter, so the OK handler updates the row of the dialog opened most
			// recently.
			editPosition = viewHolder.getAdapterPosition() - 1;
			Log.e("Adapter index ", "position is " + editPosition);
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

			// qty, the value shown when the dialog opened, is the old quantity that the OK handler
			// compares against.
			builder.setPositiveButton(utils.getLocalizedString(R.string.ok), new QuantityOkListener(this, text, qty));
			builder.setNegativeButton(utils.getLocalizedString(R.string.cancel), new QuantityCancelListener(this, text));
			dialog = builder.show();
		}

		private class QuantityCancelListener implements DialogInterface.OnClickListener {
			private final QuantityClickListener parent;
			private final EditText text;

			private QuantityCancelListener(QuantityClickListener parent, EditText text) {
				this.parent = parent;
				this.text = text;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				InputMethodManager imm = (InputMethodManager) parent.outer.context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
			}
		}

		/**
		 * Applies the typed quantity. Empty text counts as 0, and non-numeric text shows a toast
		 * and also counts as 0. Values of 9999 or more show the limit toast and change nothing.
		 */
		private class QuantityOkListener implements DialogInterface.OnClickListener {
			private final QuantityClickListener parent;
			private final EditText text;
			private final String qty;

			private QuantityOkListener(QuantityClickListener parent, EditText text, String qty) {
				this.parent = parent;
				this.text = text;
				this.qty = qty;
			}

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					Log.e("temp size ", "" + quantities.length);
					Log.e("Adapter index ", "" + (viewHolder.getAdapterPosition() - 1));

					String temp = text.getText().toString();

					if (!(temp.length() > 0)) {
						temp = "0";
					} else if (!utils.isNumeric(text
							.getText().toString())) {
						Toast.makeText(parent.outer.context, utils.getLocalizedString(R.string
										.please_enter_valid_quantity),
								Toast.LENGTH_SHORT).show();
						temp = "0";
					}

					if (Float.valueOf(temp) < 9999) {

						quantities[editPosition] = MiscUtil
								.formatFloatValue(Float.parseFloat(temp));
						float currrent = Float
								.parseFloat(quantities[editPosition]);

						float old = Float.parseFloat(qty);
						// Spread the quantity change over the batches.
						String batchJson = CartManager.cartItems
								.get(viewHolder.getAdapterPosition() - 1).getBatchInfo();
						if (batchJson != null && batchJson.length() > 0) {
							JSONArray batchArray = new JSONArray(batchJson);

							// An increase is added to the first batch only.
							if (currrent >= old) {

								JSONObject batchObj = (JSONObject) batchArray
										.get(0);
								float bQty = Float.parseFloat(batchObj
										.getString("qty"));
								float difference = (currrent - old);
								batchObj.put(
										"qty",
										MiscUtil.formatFloatValue(bQty + difference));
								batchArray.put(0, batchObj);

							} else {

								// A decrease is taken from the batches in order, skipping empty
								// ones. Old 4 and new 2 over batches [1, 3]: the first goes to 0,
								// leaving 1 to remove, then the second drops to 2, giving [0, 2].
								float difference = old - currrent;
								for (int j = 0; j < batchArray.length();

								j++) {
									if (difference > 0) {

										JSONObject batchObj = (JSONObject) batchArray
												.get(j);
										float q = Float.parseFloat(batchObj
												.getString("qty"));

										if (q <= 0) {
											continue;
										}

										if (q > difference) {
											batchObj.put(
													"qty",
													MiscUtil.formatFloatValue(q
															- difference));
											difference = 0;
										} else {
											batchObj.put("qty", "0");

											difference = difference - q;
										}

										batchArray.put(j, batchObj);
									} else {
										break;
									}
								}

							}
							parent.product.setBatchInfo(batchArray.toString());
							CartManager.cartItems
									.get(viewHolder.getAdapterPosition() - 1)
									.setBatchInfo(
											batchArray.toString());
						}
						// The scheme is reapplied to the cart entry found by equals and to the row
						// product, which may be the same object. An index of -1 makes get throw,
						// and the outer catch ends the handler before the rebind.
						int index = CartManager.getCartItems().indexOf(
								parent.product);

						((Product) CartManager.getCartItems().get(index))
								.applyScheme(quantities[editPosition]);
						product.applyScheme(quantities[editPosition]);

						notifyCartChanged();
						notifyDataSetChanged();

						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

					} else {
						CatalogueFragment catalogueFragment = new CatalogueFragment();
						catalogueFragment
								.showToast(
										parent.outer.context,
										utils.getLocalizedString(R.string.quantity_limit_4_digits));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		private class QuantityKeyListener implements View.OnKeyListener {
			private final QuantityClickListener parent;

			private QuantityKeyListener(QuantityClickListener parent) {
				this.parent = parent;
			}

			@Override
			public boolean onKey(View view, int position, KeyEvent keyEvent) {
				Log.e("KEy event ", "" + keyEvent.getKeyCode());

				// Enter presses the OK button on key up only. Returning false lets the event
				// continue through the normal key handling.
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
					// dialog stays null until the first quantity dialog has been shown.
					if (parent.outer.dialog != null)
						parent.outer.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				}

				return false;
			}
		}
	}
	
}
