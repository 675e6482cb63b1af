package com.vallafen.forms;

import app.adapter.FormListAdapter;
import app.customfield.WidgetUtils;
import app.model.Product3;
import app.util.MiscUtil;
import app.widget.AttachmentRepository;
import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallafen.R;

import java.util.ArrayList;

/**
 * The filled forms of one form (extra "formVO", a form master as AttachmentRepository lists them:
 * product number = form master id, notes = its name), newest first; a tap opens the form's details
 * and the add button fills a new one. Without a form it lists the forms there are to fill (the
 * form masters of the sales menu, module type NORMAL), and a tap fills one.
 */
public class FormResponseListActivity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView formList;
    TextView emptyView;
    FloatingActionButton addButton;
    Product3 formVo;
    AttachmentRepository repository;
    MiscUtil utils;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        formList = (RecyclerView) findViewById(R.id.form_list);
        emptyView = (TextView) findViewById(R.id.form_empty);
        addButton = (FloatingActionButton) findViewById(R.id.form_add_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity_response_list);
        bindViews();
        utils = new MiscUtil(this);
        repository = new AttachmentRepository(this);
        formVo = (Product3) getIntent().getSerializableExtra("formVO");
        showToolbar(toolbar, formVo != null && formVo.getNotes() != null ? formVo.getNotes() : utils.getLocalizedString(R.string.form_title_forms));
        formList.setLayoutManager(new LinearLayoutManager(this));
        if (formVo != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addForm = new Intent(FormResponseListActivity.this, AddFormActivity.class);
                    addForm.putExtra("fromActivity", 1);
                    addForm.putExtra("formMasterId", formVo.getProductNumber());
                    startActivity(addForm);
                }
            });
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a form saved in AddFormActivity shows at once.
        loadForms();
    }

    private void loadForms() {
        ArrayList<Product3> forms = new ArrayList<>();
        int mode;
        if (formVo != null) {
            // Forms of the sales menu belong to no record, so their entity id is 0.
            for (Product3 form : repository.fetchFieldValues(0, WidgetUtils.ModuleType.NORMAL.getType())) {
                if (form.getProductNumber() == formVo.getProductNumber()) {
                    forms.add(form);
                }
            }
            mode = 0;
        } else {
            forms = repository.fetchFields("", WidgetUtils.ModuleType.NORMAL.getType(), 0);
            mode = 1;
        }
        formList.setAdapter(new FormListAdapter(this, forms, mode));
        emptyView.setVisibility(forms.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
