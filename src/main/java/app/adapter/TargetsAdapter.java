/*
 * Shows a list of Item records as sales targets, one targets_view row each. A row shows the code
 * and name, duration from the title, employee from the note and type from the label. It also shows
 * "Target Value" from the rating and "Target Achieve" from the weight. The list is held by
 * reference, and a null list counts as empty.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Item;

import com.vallafen.R;
import com.vallafen.targets.TargetsActivity;

import java.util.ArrayList;

public class TargetsAdapter extends RecyclerView.Adapter<TargetsAdapter.TargetViewHolder> {

    /**
     * Held by reference, so changes made by the activity to this list appear after it notifies the
     * adapter.
     */
    ArrayList<Item> targets;
    TargetsActivity activity;
    public TargetsAdapter(TargetsActivity activity, ArrayList<Item> targets) {
        this.activity = activity;
        this.targets = targets;
    }



    public class TargetViewHolder extends RecyclerView.ViewHolder{
        TextView targetNameText, targetDurationText, employeeNameText, targetTypeText,
                targetValueText, targetAchieveText;

        public TargetViewHolder(View itemView) {
             super(itemView);
             targetNameText = ((TextView)itemView.findViewById(R.id.targetName));
             targetDurationText = ((TextView)itemView.findViewById(R.id.targetDuration));
             employeeNameText = ((TextView)itemView.findViewById(R.id.employeeName));
             targetTypeText = ((TextView)itemView.findViewById(R.id.targetType));
             targetValueText = ((TextView)itemView.findViewById(R.id.targetValue));
             targetAchieveText = ((TextView)itemView.findViewById(R.id.targetAchieve));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TargetViewHolder holder, int position) {
        Item target = targets.get(position);
        holder.employeeNameText.setText(target.getNote());
        // Joins code and name, so code "T1" and name "Sales" give "T1 - Sales".
        String targetName = target.getCode() +" - "+ targets.get(position).getName();
        holder.targetNameText.setText(targetName);
        holder.targetDurationText.setText(target.getTitle());
        String targetAchieve = "Target Achieve : "+target.getWeight();
        String targetValue = "Target Value : "+target.getRating();
        holder.targetValueText.setText(targetValue);
        holder.targetAchieveText.setText(targetAchieve);
        holder.targetTypeText.setText(target.getLabel());
    }

    @NonNull
    @Override
    public TargetViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the activity as context and without a parent, so the root's layout
        // parameters are not applied from the RecyclerView.
        View v = LayoutInflater.from(activity).inflate(R.layout.targets_view, null);
        TargetViewHolder tvh = new TargetViewHolder(v);
        return tvh;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of a NullPointerException.
        if(targets != null)
            return targets.size();
        else
            return 0;
    }
}
