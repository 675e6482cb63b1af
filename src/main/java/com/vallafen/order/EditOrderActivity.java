/*
 * Shows one stored order for editing: a header with buyer details and a status spinner, the
 * order's products in a list, and custom-field widgets in the list footer. onCreate binds the
 * views, reads session and shared-preference values, loads the order through OrderRepository,
 * wires the save and web-view buttons, and renders the custom fields last. Comments typed in a
 * dialog and photos from the camera or gallery are appended as new list items through
 * addOrderItem. Saving writes the status, items and custom-field entries back with updateOrder,
 * queues an upload and returns to the order list.
 */
package com.vallafen.order;

import app.model.AttendanceRecord;
import app.model.Product3;
import app.model.Option;
import app.model.Product;
import app.adapter.OrderProductAdapter;
import app.order.OrderRepository;
import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.db.AppConstants;
import app.dialog.AutoTimeDialog;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import base.BaseActivity;

import id.zelory.compressor.Compressor;

import app.exception.DataException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditOrderActivity extends BaseActivity {
	public List<Product> orderItems = new ArrayList<>();
	Toolbar toolbar;
	/**
	 * selectedStatusIndex is the spinner position of the status loaded from storage. The save
	 * handler compares the current spinner position against it to decide whether the status
	 * changed.
	 */
	int selectedStatusIndex, userId, orderId,
			customerId;
	int widthDisplay, heightDisplay;
	String organizationId, organizationName, manufacturerId, defaultLimit;
	Spinner statusSpinner;
	private SessionManager session;
	String imagePath = "", comment;
	/**
	 * Adapter count taken right after loading. The save handler compares it with
	 * orderItems.size().
	 */
	private int listSize;
	TextView headingTextView, buyerNameView, buyerAddressView, orderTotalView;
	Button saveButton, webViewButton;
	MiscUtil helper;
	LinearLayout masterLayout;
	ListView productsList;
	Intent i;
	Context context = this;
	View headingText, footerView;
	int widthOffset = 200, heightOffset = 990;
	ArrayAdapter<Product> productAdapter;
	String customerName = "";
	/**
	 * allStatus and statusIds are filled in step, so a spinner position indexes both: the label at
	 * position p is allStatus[p] and its stored id is statusIds[p].
	 */
	ArrayList<Option> currentStatus = new ArrayList<>();
	ArrayList<String> allStatus = new ArrayList<>();
	ArrayList<Integer> statusIds = new ArrayList<>();
	OrderRepository orderManager;
	ArrayList<CustomFieldWidget> widgets;
	AttendanceRecord order;
	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	private static final int CAMERA_REQUEST = 0;
	private static final int GALLERY = 1;
	/**
	 * Both are set before the camera intent starts and read back in onActivityResult, so the
	 * capture flow depends on this activity instance keeping them.
	 */
	private Uri outPutFileUri;
	private String currentPhotoPath;

	/**
	 * Creates an empty .jpg in the app's external Pictures directory for the camera to write into.
	 * createTempFile inserts generated characters between prefix and suffix, so two captures in
	 * the same second still get distinct names.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		// Kept so onActivityResult can fix the rotation of the captured file by path.
		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * The header and footer are inflated without a parent and only attached to the list later in
	 * setupProductsList. Therefore this must run before loadOrderDetails writes into the header
	 * views.
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		headingText = getLayoutInflater().inflate(R.layout.header_edit_order, null, false);
		footerView = getLayoutInflater().inflate(R.layout.custom_field_master, null, false);
		masterLayout = (LinearLayout) footerView.findViewById(R.id.masterLayout);
		saveButton = (Button) findViewById(R.id.edit_order_save);
		webViewButton = (Button) findViewById(R.id.edit_order_webview);
		buyerAddressView = (TextView)headingText.findViewById(R.id.edit_order_buyer_address);
		statusSpinner = (Spinner) headingText.findViewById(R.id.edit_order_spinner_status);
		orderTotalView = (TextView) findViewById(R.id.edit_order_total);
		headingTextView = (TextView) findViewById(R.id.edit_order_heading_text);
	}

	/**
	 * Opens the server-side order page only when a network is available; otherwise it shows a
	 * toast. Any exception is logged and swallowed.
	 */
	private void openWebView(View v) {
		try {
			if (helper.isNetworkAvailable()) {
				Intent intent = new Intent(context, EditOrderWebViewActivity.class);
				intent.putExtra("order_id", orderId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Toast.makeText(context,
						R.string.need_active_internet_connection,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupProductsList() {
		productAdapter = new OrderProductAdapter(context, R.layout.fragment_list_products, orderItems,true,userId, organizationId, organizationName, manufacturerId);
		productsList = (ListView) findViewById(R.id.edit_order_products_list);
		// Header and footer are added before setAdapter. They are passed as non-selectable, so
		// taps on them are not list item clicks.
		productsList.addHeaderView(headingText, null, false);
		if(footerView != null) {
			productsList.addFooterView(footerView, null, false);
		}
		productsList.setAdapter(productAdapter);
		productsList.setClickable(true);
	}
	
	/**
	 *<br> ************ Initializing custom fields (Custom widgets registration) ************
	 */
	private void initCustomFields() {
		try {
			Log.e("EDIT Order ", "SETTING CUSTOM FIELLD");
			widgets = new ArrayList<>();
			// Widgets for this order are built into masterLayout, the footer layout, so they
			// scroll below the products. Each widget then draws its own form.
			widgets = WidgetUtils.buildWidgets(context, "", WidgetUtils.ModuleType.ORDER, WidgetUtils.WidgetType.EDIT_WIDGET, orderId, masterLayout);


			for(CustomFieldWidget widget: widgets) {

				Log.e("Initializing widgets", "yep ");

				widget.renderForm();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the toast to the UI thread, so callers may use it from any thread.
	 */
	public void showToast(final Context mContext, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Turns a null into a single space so Html.fromHtml and the address concatenation never
	 * receive null.
	 */
	String valueOrSpace(String value) {
		if(value != null)
			return value;
		else
			return " ";
	}
	/**
	 * Loads the order, fills the header, the status spinner and the total, then builds the product
	 * list. It relies on buyerNameView, orderManager, userId and the intent i being set first,
	 * which onCreate does. A DataException from the repository propagates to onCreate, which
	 * closes the screen.
	 */
	public void loadOrderDetails() throws DataException
	{
		defaultLimit = "10";

		// A missing extra yields order id 0, which is passed to the repository unchanged.
		orderId = i.getIntExtra("order_id", 0);
		AttendanceRecord att = new AttendanceRecord();
		att.setKey(orderId);
		att.setLateMinutes(userId);
		order = orderManager.getOrder(att);
		headingTextView.setText("Order Details #"+order.getReason()+order.getTotalDays());
		buyerNameView.setText(Html.fromHtml(valueOrSpace(order.getDate())));
		buyerAddressView.setText(Html.fromHtml(valueOrSpace(order.getZone())  +"\r\n"+ valueOrSpace(order.getRegion())
				+"\r\n"+valueOrSpace(order.getCountry())));

		currentStatus = orderManager.getAllOrders();

		// Walks the status options once and appends to both lists at the same index, keeping them
		// aligned. Calling this method twice would append a second copy.
		for(int i = 0; i <currentStatus.size(); i++)
		{
			allStatus.add(i, currentStatus.get(i).getText());
			Log.d("EditOrderActivity", "position and stATUS" +i +" "+ currentStatus.get(i).getText());
			statusIds.add(i, currentStatus.get(i).getPosition());
		}

		ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(getBaseContext(),android.R.layout.simple_spinner_item, allStatus);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSpinner.setAdapter(statusAdapter);

		// Replaces the field's initial empty list with the repository's list, and the adapter
		// below is built on it.
		orderItems = orderManager.getOrderProducts(orderId);

		// The order's status is looked up through the first product's sort order. With no products
		// the spinner keeps its default position and selectedStatusIndex stays 0.
		if(orderItems!=null && orderItems.size()>0)
		{
			String currentStatus =  orderManager.getOrderStatus(orderItems.get(0).getSortOrder());
			// indexOf matches the label exactly and returns -1 when the stored status is not among
			// the options.
			selectedStatusIndex = allStatus.indexOf(currentStatus);
			statusSpinner.setSelection(selectedStatusIndex);
		}

		// Two-decimal format after a currency sign, e.g. 1234.5 is shown as 1234.50.
		orderTotalView.setText("\u20b9 "+ String.format("%.2f",order.getDistance()));
		setupProductsList();
	}


	/**
	 * Appends a synthetic item to the list. dataType is 1 for a typed comment and 2 for an image
	 * path, itemData is the comment text or file path, and sourceType records camera, gallery or
	 * none. The current time is stamped as the order date, and the logged-in user's name goes into
	 * the variant name.
	 */
	private void addOrderItem(int dataType, String itemData, int sourceType) {
		Product p = new Product();
		p.setOrderDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		p.setCategoryName("");
		p.setTaxLabel("");
		p.setTaxCode("");
		p.setOriginalPrice("");
		p.setDiscountInfo("");		
		p.setVariantName(customerName);
		p.setProductName(itemData);
		p.setMinQuantity(dataType);
		p.setItemType(-17);
		p.setSchemeType(sourceType);
		productAdapter.add(p);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// First offers the result to the custom-field widget whose id WidgetUtils reports as the
		// requester. Exceptions here are swallowed so the photo handling below still runs.
		try {
			if(widgets!=null)
			{
				for(CustomFieldWidget widget: widgets)
				{
					if(WidgetUtils.getActivityResult() == widget.widgetId){
						widget.onActivityResult(requestCode, resultCode, imageReturnedIntent);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		// Cancelled or failed results add nothing.
		if(resultCode == RESULT_OK) {
			if (requestCode == CAMERA_REQUEST) {
				try {
					// call this to re-orient bitmap
					MiscUtil.fixImageRotation(currentPhotoPath);
					// The capture is copied onto a mutable ARGB_8888 bitmap because a decoded
					// bitmap cannot be drawn on directly.
					Bitmap original = MediaStore.Images.Media.getBitmap(getContentResolver(), outPutFileUri);
					Bitmap mutableBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(mutableBitmap);
					canvas.drawBitmap(original, 0, 0, null);

					Paint paint = new Paint();
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.GREEN);
					paint.setTextSize(260);

					int width = mutableBitmap.getWidth();
					int height = mutableBitmap.getHeight();

					// The green "C" is drawn with its baseline 250 px in from the right and bottom
					// edges. For example, on a 4000x3000 photo it starts at (3750, 2750).
					float canvasX = width - 250;
					float canvasY = height - 250;
					float boundsWidth = paint.measureText("C");
					float boundsHeight = paint.descent() - paint.ascent();
					canvas.drawText("C", canvasX, canvasY, paint);

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Re-encoded at JPEG quality 80 into a new file named by the current
					// millisecond in the app's external files path.
					mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					byte[] bitmapData = bos.toByteArray();

					//write the bytes in file
					File f = new File(MiscUtil.getExternalFilesPath(), System.currentTimeMillis() + ".jpg");
					FileOutputStream fos = new FileOutputStream(f);
					fos.write(bitmapData);
					fos.flush();
					fos.close();
					try {
						// Then scaled to fit within 800x800 at quality 70. The compressed file's
						// path becomes the new item. An IO failure here logs and adds no item.
						imagePath = new Compressor(getApplicationContext())
								.setMaxWidth(800)
								.setMaxHeight(800)
								.setQuality(70)
								.setCompressFormat(Bitmap.CompressFormat.JPEG)
								.compressToFile(f).getAbsolutePath();
						Log.d("Image path Commet ", imagePath);

						addOrderItem(2, imagePath, AppConstants.AttachmentSource.CAMERA.getType());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == GALLERY) {
				// Resolves the picked content URI to a file path through the DATA column of the
				// media store.
				Uri selectedImage = imageReturnedIntent.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				// It returns without adding anything when the query gives no cursor, lacks the
				// column, or has no rows.
				if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
					if (cursor != null) cursor.close();
					return;
				}
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				imagePath = cursor.getString(columnIndex);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap myBitmap = BitmapFactory.decodeFile(imagePath, options);
				File file = new File(imagePath);
				// Integer division to kilobytes: a 600,000-byte file gives 585, which is over 500
				// and gets compressed. A 400,000-byte file gives 390 and its original path is used
				// as is.
				double fileSize = file.length() / 1024;
				if (fileSize > 500) {
					try {
						addOrderItem(2, new Compressor(getApplicationContext())
								.setMaxWidth(800)
								.setMaxHeight(800)
								.setQuality(70)
								.setCompressFormat(Bitmap.CompressFormat.JPEG)
								.compressToFile(file).getAbsolutePath(), AppConstants.AttachmentSource.GALLERY.getType());

					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					addOrderItem(2, imagePath, AppConstants.AttachmentSource.GALLERY.getType());
				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order);
		// Views must be bound before the toolbar is installed and before loadOrderDetails fills
		// them.
		initViews();
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Screen size minus fixed margins, e.g. a 1080 px wide display gives 880.
		widthDisplay = getWindowManager().getDefaultDisplay().getWidth() - widthOffset;
		heightDisplay = getWindowManager().getDefaultDisplay().getHeight() - heightOffset;

		session = new SessionManager(context);
		helper = new MiscUtil(context);
		i = getIntent();		
		// The session's activity flag serves as the user id here. It is written back before
		// navigating to the order list.
		userId = session.getActivityFlag();
		orderManager = new OrderRepository(this);
		SharedPreferences settings = getSharedPreferences("Vallafen", 0);
		// parseInt throws NumberFormatException when no customerId is stored, because the default
		// is an empty string.
		customerId = Integer.parseInt(settings.getString("customerId", ""));
		organizationName = settings.getString("organizationName", "");
		organizationId = settings.getString("organization_Id", "");
		manufacturerId = String.valueOf((settings.getInt("manufacturerId", 0)));

		// load details
		buyerNameView = (TextView)headingText.findViewById(R.id.edit_order_buyer_name);

		// A missing first or last name leaves a leading or trailing space.
		customerName = settings.getString("firstName", "") + " " + settings.getString("lastName", "");

		try {
			// When loading fails, the screen shows the message and finishes. The early return
			// skips all button wiring.
			loadOrderDetails();

		} catch (DataException e) {
			showToast(context, e.getMessage());
			finish();
			return;
		}

		// Taken after loadOrderDetails has created the adapter; before that productAdapter is
		// null.
		listSize = productAdapter.getCount();  //get the current list size;

		Log.d("EditOrderActivity", "list size"+listSize);

		String getCurrentOrderStatus =  orderManager.getStatusLabel(orderId);

		// The web-view button is hidden while the order's status label is "Pending Upload",
		// compared case-insensitively.
		if(getCurrentOrderStatus.equalsIgnoreCase("Pending Upload")) {
			webViewButton.setVisibility(View.GONE);
		}
		else {
			webViewButton.setVisibility(View.VISIBLE);
		}

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Saving is refused while the sync adapter for the app's account and authority is
				// running.
				if(ContentResolver.isSyncActive(helper.getDummyAccount(context), AppConstants.providerAuthority)) {
					Toast.makeText(context, "Sync is still Running", Toast.LENGTH_SHORT).show();
				} else {

					// Nothing happens on save unless every custom field passes its own validation.
					boolean noConstraintsSatisfied = WidgetUtils.allFieldsAreValid(widgets);

					if(noConstraintsSatisfied )
					{

						if(selectedStatusIndex == statusSpinner.getSelectedItemPosition() && listSize ==orderItems.size() && !noConstraintsSatisfied)
						{
							showToast(getBaseContext(), helper.getLocalizedString(R.string.no_updates_performed));
							Intent i = new Intent(getBaseContext(), ListOrdersActivity.class);
							session.setActivityFlag(userId);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}

						else
						{
							try {

								AttendanceRecord attendance = new AttendanceRecord();

								attendance.setAttachments(orderItems);
								attendance.setKey(orderId);
								// sending updated status
								attendance.setAddress(String.valueOf(statusIds.get(statusSpinner.getSelectedItemPosition())));
								attendance.setStatus(order.getStatus());
								attendance.setDate(order.getDate());
								attendance.setAttempts(customerId);
								int updated = 0;

								// The flag passed to updateOrder is 1 only when the spinner
								// differs from the loaded status. Item or custom-field changes
								// alone leave it 0.
								if (selectedStatusIndex != statusSpinner.getSelectedItemPosition()) {
									updated = 1;
								}

								if(widgets!=null) {
									ArrayList<Product3> customFieldEntries = new ArrayList<>();

									for (CustomFieldWidget widget : widgets) {
										Product3 param = widget.getFinalResponse();
										// Only widgets that return a response marked both active
										// and visible contribute entries.
										if (param != null && param.isActive() && param.isVisible()) {
											Log.e("Custom field modified  ", "yep " + widget.widgetId);
											customFieldEntries.add(param);
										} else {
											Log.e("Customfld not mdifi", "yep " + widget.widgetId);
										}
									}
									attendance.setEntries(customFieldEntries);
								}

								// After a successful update an upload is queued. A DataException
								// shows its message and keeps the user on this screen.
								orderManager.updateOrder(attendance, updated);
								Log.d("EditOrderActivity", "Adding Pending Upload Orders");
								helper.queueUploadAndSync(2);

							} catch (DataException e) {
								showToast(context, e.getMessage());
								return;
							}

							// On success the user lands on the order list with CLEAR_TOP, which
							// removes activities above an existing instance of it.
							showToast(getBaseContext(), helper.getLocalizedString(R.string.order_has_been_updated));
							Intent i = new Intent(getBaseContext(), ListOrdersActivity.class);
							session.setActivityFlag(userId);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);

						}
					}
				}

			}
		});

		webViewButton.setOnClickListener(v -> openWebView(v));
		// Runs last because masterLayout belongs to the footer, which setupProductsList has
		// already attached.
		initCustomFields();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_order, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		switch (item.getItemId()) {
		// Home returns immediately; the other cases fall through to the superclass call below.
		case android.R.id.home:
			finish();
			return true;
		case R.id.addComment:
			// The keyboard is forced open so the comment box is ready for typing.
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.extra_comment_layout);

			final Button buttonAdd = (Button) dialog.findViewById(R.id.extra_comment_layout_add);
			final EditText comments = (EditText) dialog.findViewById(R.id.extra_comment_layout_comment);
			buttonAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					comment = comments.getText().toString();
					// An empty comment only closes the dialog. Any other text becomes an item with
					// dataType 1.
					if(comment.equals("")){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(comments.getWindowToken(), 0);
						dialog.dismiss();
					} else{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(comments.getWindowToken(), 0);
						addOrderItem(1, comment, AppConstants.AttachmentSource.NONE.getType());
						dialog.dismiss();
					}
				}
			});
			dialog.show();
			break;
		case R.id.upload:
			Dialog createAlertDialogAndShow = helper.createExtraOrderDialog();
			ImageView imgCamera = (ImageView) createAlertDialogAndShow.findViewById(R.id.extra_order_history_camera);
			ImageView imgGallery = (ImageView) createAlertDialogAndShow.findViewById(R.id.extra_order_history_sdcard);

			ImageView imgDropbox = (ImageView) createAlertDialogAndShow.findViewById(R.id.extra_order_history_dropbox);
			// Only camera and gallery are offered; the third source icon is hidden.
			imgDropbox.setVisibility(View.GONE);
			imgCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String[] PERMISSIONS = {android.Manifest.permission.CAMERA};
					// Without the camera permission, this tap only requests it, so the user has to
					// tap again once it is granted.
					if (!MiscUtil.hasPermissions((Activity) context, PERMISSIONS)) {
						ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 10101);
					} else {
						Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						if (captureImageIntent.resolveActivity(getPackageManager()) != null) {
							File photoFile = null;
							try {
								// If the file cannot be created, no capture starts and the dialog
								// is still dismissed.
								photoFile = createImageFile();
							} catch (IOException ex) {
								// Error occurred while creating the File
								ex.printStackTrace();
							}
							// Continue only if the File was successfully created
							if (photoFile != null) {
								String packageName = getApplicationContext().getPackageName();
								packageName += ".fileProvider";
								// The file is shared with the camera app through a FileProvider
								// whose authority is the package name plus ".fileProvider".
								outPutFileUri = FileProvider.getUriForFile(context, packageName, photoFile);
								captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
								startActivityForResult(captureImageIntent, CAMERA_REQUEST);
							}
						}
					}
					createAlertDialogAndShow.dismiss();
				}
			});
			imgGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
					if (!MiscUtil.hasPermissions((Activity) context, PERMISSIONS)) {
						ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 10101);
					} else {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivityForResult(intent, GALLERY);
						} else {
							Log.d("EditOrderActivity", "No app found to Pick Image");
						}
						// Unlike the camera option, the dialog stays open when this tap only
						// requested permission.
						createAlertDialogAndShow.dismiss();
					}
				}
			});
			createAlertDialogAndShow.show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Whenever automatic network time is reported as disabled, a dialog is shown asking for it
		// to be turned on. The observer is tied to this activity's lifecycle.
		Vallafen.autoTimeStatus.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean isNetworkTimeEnabled) {
				if(!isNetworkTimeEnabled) {
					new AutoTimeDialog().show(getSupportFragmentManager(), "AutomaticTimeNotSetDialog");
				}
			}
		});
	}
}
