package com.vallafen.forms;

import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.model.Product3;
import app.util.MiscUtil;
import app.widget.AttachmentRepository;
import app.widget.FormInteractorImpl;
import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.vallafen.R;

/**
 * Fills a new form of the form master "formMasterId" (extras from FormListAdapter and
 * FormResponseListActivity; "fromActivity" is 0 from the list of forms to fill and 1 from a form's
 * responses). The questions are built by CustomFieldWidget in add mode; save checks them and
 * stores the form for no record (module NORMAL, entity id 0) through FormInteractorImpl, marked
 * and queued for upload (module 12).
 */
public class AddFormActivity extends BaseActivity {

    String tag = "AddFormActivity";
    Toolbar toolbar;
    LinearLayout formLayout;
    CustomFieldWidget formWidget;
    int formMasterId;
    int fromActivity;
    MiscUtil utils;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        formLayout = (LinearLayout) findViewById(R.id.form_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity_add);
        bindViews();
        utils = new MiscUtil(this);
        formMasterId = getIntent().getIntExtra("formMasterId", 0);
        fromActivity = getIntent().getIntExtra("fromActivity", 0);
        Log.d(tag, "form master " + formMasterId + " from " + fromActivity);
        showToolbar(toolbar, new AttachmentRepository(this).getFormName(formMasterId));
        formWidget = new CustomFieldWidget(this, formLayout, WidgetUtils.WidgetType.ADD_WIDGET, formMasterId, -1,
                WidgetUtils.ModuleType.NORMAL, 0, 0);
        formWidget.renderForm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.form_add_form, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.form_save) {
            saveForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The widget marks missing or invalid answers itself and then returns an inactive response.
     */
    private void saveForm() {
        Product3 response = formWidget.getFinalResponse();
        if (response.isActive()) {
            new FormInteractorImpl(this).saveFormResponseWithType(response, 0, WidgetUtils.WidgetType.ADD_WIDGET);
            utils.queueUploadAndSync(12);
            utils.showToast(utils.getLocalizedString(R.string.form_response_inserted_successfully), false);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result goes to the form whose image field asked for it.
        if (WidgetUtils.getActivityResult() == formWidget.widgetId) {
            formWidget.onActivityResult(requestCode, resultCode, data);
        }
    }
}
