/*
 * Shows a buyer's profile from a JSON string passed in the launching intent, lets the user choose
 * one or more beats for that buyer in a multi-choice dialog, and uploads the choice in the
 * background on Save. onCreate must run first because it fills three pieces of shared state.
 * beatList holds the beats with a "None" entry at index 0. checkedBeats is a boolean array
 * parallel to beatList. selectedBeats holds the chosen Organization objects. The picker dialog
 * keeps checkedBeats and selectedBeats in step, updateBeat validates selectedBeats and sends their
 * modes, and on success the screen opens the home navigation and finishes.
 */
package com.vallafen.organization;

import app.model.Organization;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.organization.OrganizationInteractor;

import app.upload.UploadInteractorImpl;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.google.android.material.appbar.AppBarLayout;

import app.util.MiscUtil;
import app.util.HttpRequester;
import app.util.SessionManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.exception.DataException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidatedOrganizationProfile extends AppCompatActivity {
    Toolbar toolbar;

    Context context;
    OrganizationInteractor organizationInteractor;
    AddOrganizationActivity addOrganizationActivity;
    MiscUtil appManager;
    UploadInteractorImpl uploadInteractor;
    SessionManager sessionManager;
    TextView organizationAddressText;
    TextView organizationNameText;
    TextView sellerNameText;
    TextView contactText;
    TextView emailText;
    TextView channelLevelGradeText;
    LinearLayout mapLayout;
    LinearLayout checkInOutLayout;
    LinearLayout beatLayout;

    EditText beatEditText;

    AppBarLayout appBarLayout;
    /**
     * Set to true on the background thread when the upload starts and cleared only when it fails,
     * so Save is blocked from the start of an upload until a failure or until the screen finishes
     * after success.
     */
    boolean uploadInProgress = false;
    @Override
    public void onBackPressed() {
        // Back is routed through the same exit confirmation as the toolbar home button, using a
        // separately constructed AddOrganizationActivity instance rather than this activity's own
        // state.
        addOrganizationActivity.confirmExit(context);
    }

    /**
     * Index 0 stands for the "None" row, and index n (n ≥ 1) stands for beatList entry n once
     * "None" has been inserted at the front.
     */
    boolean[] checkedBeats;
    ArrayList<Organization> beatList;
    String organizationId = "";

    /**
     * Set in onPause when the activity is finishing, so late upload callbacks skip their toasts.
     */
    private boolean activityFinishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_fragment_header);
        bindViews();
        appBarLayout.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        String organizationName = "";
        String organizationAddress = "";

        context = this;

        String mobile="";
        String contactPersonName="";
        String email="";
        String channel="";
        String levelId="";
        String gradeId="";

        organizationInteractor = new OrganizationInteractor(this);
        addOrganizationActivity = new AddOrganizationActivity();
        appManager = new MiscUtil(context);
        uploadInteractor = new UploadInteractorImpl(context);

        sessionManager = new SessionManager(context);
        appManager.showToast("Buyer already added, please assign beat",false);
        Intent intent = getIntent();
        if (!intent.getStringExtra("organizationDetails").equals(null))
        {
            try
            {
                // Beats are loaded before any JSON parsing, so the JSONException handler below can
                // still size checkedBeats from beatList.
                beatList = (ArrayList<Organization>)organizationInteractor.getBeats();
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("organizationDetails"));
                organizationName = jsonObject.getString("name");
                contactPersonName = jsonObject.getString("seller");
                organizationId= jsonObject.getString("organization_id");
                organizationAddress = jsonObject.getString("address");
                mobile = jsonObject.getString("mobile");
                email = jsonObject.getString("email");
                // Channel, grade and level arrive as ids and are turned into display names by the
                // interactor before being shown.
                channel = organizationInteractor.getChannelName(jsonObject.getString("channel_id"));
                gradeId = organizationInteractor.getGradeName(jsonObject.getString("grade_id"));
                levelId = organizationInteractor.getLevelName(jsonObject.getString("level_id"));

                // one slot per beat plus the leading "None" entry
                if(checkedBeats==null)
                {
                    // One extra slot is reserved because "None" is not yet in beatList; new
                    // boolean arrays start all false in Java.
                    checkedBeats= new boolean[beatList.size()+1];
                    for(int i =0;i<beatList.size();i++)
                    {
                        checkedBeats[i]=false;
                    }
                }

                if(beatList.size()>0)
                {
                    ArrayList<Integer> beat = organizationInteractor.getBeatIdsForBuyer(Integer.parseInt(organizationId));
                    if(beat.size()==0)
                    {
                        // With no saved beats, the "None" row is pre-checked; the 0 only goes into
                        // this local list, not into selectedBeats.
                        beat.add(0);
                        checkedBeats[0] = true;
                    }
                    else
                    {
                        StringBuilder beatString = new StringBuilder();
                        for (Integer mode : beat) {
                            // The counter starts at 1 because "None" is inserted at index 0
                            // afterwards, so i matches the beat's final position. Example:
                            // beatList [A(mode 5), B(mode 7)] and saved ids [7]. A fails and i
                            // becomes 2, then B matches and checkedBeats[2] is set. That index
                            // points to B after "None" is added.
                            int i=1;
                            for (Organization beatOrganization : beatList) {

                                if (beatOrganization.getMode() == (mode)) {
                                    // selectedBeats is a field initialised at its declaration, so
                                    // it already exists here even though it is declared further
                                    // down.
                                    selectedBeats.add(beatOrganization);
                                    checkedBeats[i] = true;
                                    beatString.append(beatOrganization.getSummary());
                                    beatString.append(",");
                                    break;
                                }
                                else
                                {
                                    i +=1;
                                }
                            }
                        }

                        // Drops only the trailing comma. If none of the saved ids matched a beat,
                        // beatString is empty and the field is left blank.
                        if (beatString.length() > 0) {
                            beatEditText.setText(beatString.deleteCharAt(beatString.lastIndexOf(",")));
                        }
                    }


                }


                // The "None" entry has mode 0 and is put at the head so it becomes the first
                // picker row and lines up with checkedBeats[0].
                Organization none = new Organization();
                none.setMode(0);
                none.setSummary("None");

                beatList.add(0, none);

            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error the flags are rebuilt all false, and "None" is still inserted so
                // the picker keeps its row 0 alignment.
                checkedBeats = new boolean[beatList.size() + 1];
                Organization none = new Organization();
                none.setMode(0);
                none.setSummary("None");
                beatList.add(0, none);
            } catch (DataException e) {
                // On a DataException no "None" entry is inserted and checkedBeats keeps whatever
                // was built before the failure.
                e.printStackTrace();
            }
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(organizationName);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        organizationNameText.setText(organizationName);
        sellerNameText.setText(contactPersonName);
        organizationAddressText.setText(organizationAddress);
        contactText.setText(mobile);
        emailText.setText(email);
        // For example, channel "X", level "Y" and grade "Z" are shown as "X | Y | Z".
        String cldConcatenate = channel + " | " + levelId + " | " + gradeId;
        channelLevelGradeText.setText(cldConcatenate);

        // This screen shows only the beat section; the map and check-in/out parts of the shared
        // layout are hidden.
        beatLayout.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.GONE);
        checkInOutLayout.setVisibility(View.GONE);

        beatEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    showBeatPicker();
                }
                catch (DataException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_organization, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The toolbar up button goes through the same exit confirmation as the back key.
        if(id == android.R.id.home)
        {
            new AddOrganizationActivity().confirmExit(context);
            return true;
        }
        if (id == R.id.Save)
        {
            // A second Save while an upload is running only shows a toast, so the same assignment
            // is not sent twice.
            if(!uploadInProgress)
                updateBeat(organizationId);
            else
                Toast.makeText(this, "Wait for the upload to complete", Toast.LENGTH_SHORT).show();
        }
        // Save does not return early, so the framework still receives the click after updateBeat
        // starts.
        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        organizationNameText = findViewById(R.id.organization_name);
        organizationAddressText = findViewById(R.id.view_profile_organization_address1);
        sellerNameText = findViewById(R.id.seller_name);
        contactText = findViewById(R.id.view_profile_organization_contact);
        emailText = findViewById(R.id.view_profile_organization_email);
        channelLevelGradeText = findViewById(R.id.channel_level_grade);
        mapLayout = findViewById(R.id.map_layout);
        beatLayout = findViewById(R.id.beat_layout);
        checkInOutLayout = findViewById(R.id.checkInOut);
        beatEditText = findViewById(R.id.add_organization_beat);
    }

    /**
     * Returns false and shows a dialog when nothing is selected. When flag 39 is not set, it also
     * returns false for more than one beat. Any other non-empty selection passes, including a
     * selection that holds only the "None" entry.
     */
    boolean validateBeatSelection()
    {
        if(selectedBeats!=null && selectedBeats.size()>0)
        {
            if(!appManager.isFlagSet(39))
            {
                if (selectedBeats.size() > 1) {

                    new AlertDialog.Builder(context)
                            .setMessage(R.string.beat_warning)
                            .setPositiveButton("OK", null)
                            .show();

                        return false;

                }
                else {
                    return true;
                }
            }
        }
        else
        {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.please_select_beat)
                    .setPositiveButton("OK", null)
                    .show();

            return false;
        }


        return true;
    }

    private void updateBeat(String organizationId)
    {
        if(validateBeatSelection())
        {
            JSONArray beatsArray = new JSONArray();

            for(Organization organization:selectedBeats)
            {
                System.out.println("ORRR"+organization.getSummary());
            }

            for(Organization organization:selectedBeats)
            {
                // Each beat's mode is sent as its id, so a "None" selection sends 0.
                beatsArray.put(organization.getMode());
            }

            final HttpRequester httpRequester = new HttpRequester(this);
            final String nowSyncDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).replace(" ", "*");
            // Spaces in the stored timestamp are replaced with '*', so a value in the form "date
            // time" becomes "date*time".
            final String lastSyncDate = sessionManager.getLastSyncDate().replace(" ", "*");
            final String tokenValue = appManager.getTokenValue(25);
            // The connectivity check returns before any task is created, so uploadInProgress stays
            // false and Save can be retried.
            if(!appManager.isConnected())
            {
                appManager.showToast("You must connected to internet", false);
                return;
            }
            // A one-element array lets the anonymous task write its result back, because captured
            // locals must be effectively final.
            final boolean[] uploadSucceeded = new boolean[]{false};

            try
            {
                AsyncTask asyncTask = new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        try {
                            uploadInProgress=true;
                            // A JSONException or IOException leaves uploadSucceeded false, so
                            // onPostExecute takes the failure branch.
                            uploadSucceeded[0] = uploadInteractor.assignBeats(httpRequester, lastSyncDate,tokenValue,organizationId,beatsArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        if (uploadSucceeded[0]) {
                            // On success a follow-up sync is queued, then the home screen is
                            // opened and this activity finishes, so uploadInProgress is never
                            // reset here.
                            appManager.queueUploadAndSync(8);
                            if(!activityFinishing) {
                                appManager.showToast("Beat updated successfully", false);
                            }

                            Intent b= new Intent(context,HomeTabNavigationActivity.class);
                            startActivity(b);
                            finish();
                        } else {
                            // Only the failure branch clears the flag, which re-enables Save for
                            // another attempt.
                            uploadInProgress = false;
                            if(!activityFinishing) {
                                appManager.showToast("There is some error while updating beat", false);
                            }
                        }
                    }
                };
                asyncTask.execute();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }


        }
    }
    ArrayList<Organization> selectedBeats = new ArrayList<>();
    /**
     * Joins the selected summaries in selection order and drops the trailing comma; for example,
     * [A, B] becomes "A,B". An empty selection clears the field.
     */
    private void updateBeatText(DialogInterface dialog, int which) {
        if (selectedBeats.size() > 0) {
            StringBuilder beatIds = new StringBuilder();
            for (Organization id : selectedBeats) {
                beatIds.append(id.getSummary());
                beatIds.append(",");
            }

            beatEditText.setText(beatIds.deleteCharAt(beatIds.lastIndexOf(",")));
        }
        else
        {
            beatEditText.setText("");
        }
    }
    public void showBeatPicker()
    {

        Log.e("Selected List size",checkedBeats.length+"");
        int i =0;
        for(Boolean item:checkedBeats)
        {
            Log.e(i+"", item+"");
            i=i+1;
        }

        // The labels come from beatList, which includes "None", so there is one label per
        // checkedBeats slot and row indexes match the flags.
        String[] arr = new String[beatList.size()];
        int i1=0;
        for(Organization organization : beatList)
        {
            arr[i1]=organization.getSummary();
            i1+=1;
        }

        final String[] items = arr;

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMultiChoiceItems(items, checkedBeats, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                // Picking a real beat always unchecks "None", both in the flags and in the visible
                // list, before the beat itself is added or removed.
                if(which!=0)
                {
                    checkedBeats[0]=false;
                    for(Organization organization:selectedBeats)
                    {
                        if(organization.getMode()==0)
                        {
                            // "None" can only sit at index 0 of selectedBeats, because the only
                            // path that adds it clears the list first.
                            selectedBeats.remove(0);
                            break;
                        }
                    }
                    ((android.app.AlertDialog)dialog).getListView().setItemChecked(0,false);
                    if(isChecked)
                    {
                        checkedBeats[which] = true;
                        selectedBeats.add(beatList.get(which));
                        System.out.println("Checked condition");
                    }
                    else
                    {
                        checkedBeats[which] = false;
                        int i1=0;
                        for(Organization organization:selectedBeats)
                        {
                            // The beat is matched by mode, and the loop breaks right after remove
                            // so the iterator is not advanced over the changed list.
                            if(beatList.get(which).getMode()==organization.getMode())
                            {
                                selectedBeats.remove(i1);
                                break;
                            }
                            else
                            {
                                i1 +=1;
                            }
                        }
                    }
                }
                else
                {
                    // Checking "None" clears every other row and leaves "None" as the only
                    // selection.
                    if(isChecked)
                    {
                        for(int i1 =1;i1 <items.length;i1++)
                        {
                            checkedBeats[i1]=false;
                            ((android.app.AlertDialog)dialog).getListView().setItemChecked(i1,false);
                        }

                        selectedBeats.clear();

                        selectedBeats.add(beatList.get(which));
                        // When "None" is the only row, the flag and the single-entry selection are
                        // set again explicitly.
                        if(items.length==1)
                        {
                            checkedBeats[0] = true;

                            selectedBeats.clear();
                            selectedBeats.add(beatList.get(which));
                        }

                    }
                    else
                    {
                        // Unchecking "None" leaves nothing selected, and validateBeatSelection
                        // will then refuse to save.
                        checkedBeats[0] = false;
                        ((android.app.AlertDialog)dialog).getListView().setItemChecked(0,false);
                        selectedBeats.clear();
                    }
                }
            }
        });

        // Only OK refreshes the text field; the flags and selectedBeats have already been changed
        // by each click.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> updateBeatText(dialog, which));
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing is true only when the activity is going away for good, not when it is merely
        // paused.
        if(isFinishing())
        {
            activityFinishing=true;
        }
    }
}
