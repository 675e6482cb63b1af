/*
 * Shows a dialog with one checkbox per choice label and records the checked labels in
 * selectedChoices. The positive button runs positiveFun and then dismisses the dialog. The
 * secondary constructor sets positiveFun to SaveSelectionCallback. That callback starts joint
 * check-in on the adapter, maps each checked label through the name-to-detail map to an employee
 * id, and saves those ids through JointWorkingStore. The checkbox rows are built in onCreateView,
 * and the binding is cleared in onDestroyView.
 */
package app.location2

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import app.adapter.OrganizationProfileAdapter
import app.databinding.MultipleChoiceDialogBinding
import com.vallafen.R
import com.vallafen.helpers.network.dataclasses.JointWorkingDetail

class MultiChoiceDialogFragment(private val title: String, private val choices:List<String>, private val positiveText:String,
                                private var positiveFun:()->Unit, private val negativeText:String): DialogFragment() {

    /**
     * Labels are kept in the order they were checked; unchecking removes the first equal entry.
     */
    private val selectedChoices = ArrayList<String>()
    constructor(title: String, choices: List<String>, positiveText: String, adapter: OrganizationProfileAdapter, empNameAndIdMap:HashMap<String,JointWorkingDetail>)
            : this(title, choices, positiveText, NoOpCallback, "") {
        // The delegation call cannot refer to this, so NoOpCallback was passed and is replaced
        // here once the instance exists.
        this.positiveFun = SaveSelectionCallback(adapter, this, empNameAndIdMap)
    }

    private class SaveSelectionCallback(private val autoCheckInOutAdapter: OrganizationProfileAdapter, private val customMultiChoiceDialog: MultiChoiceDialogFragment, private val nameAndIdMap: HashMap<String, JointWorkingDetail>)
        : () -> Unit {
        override fun invoke() {
            saveSelection()
        }
        private fun saveSelection() {
            // Joint check-in is started before the ids are written.
            autoCheckInOutAdapter.startJointCheckIn()

            val selectedIds = mutableListOf<String>()
            val jointWorkingStore = JointWorkingStore(customMultiChoiceDialog.requireContext())
            // Every checked label must be a key in nameAndIdMap; a label with no entry makes !!
            // throw a NullPointerException.
            val jointWorkingDetails = customMultiChoiceDialog.selectedChoices.map { choice ->
                nameAndIdMap[choice]!!
            }
            // E.g. labels "A" and "B" whose details carry ids "12" and "34" give ["12","34"].
            selectedIds.addAll(jointWorkingDetails.map { it.employeeId })

            // An empty selection saves an empty set, replacing any ids saved earlier.
            jointWorkingStore.saveSelectedWorkingIds(selectedIds)
        }
    }
    companion object {
        private object NoOpCallback : () -> Unit {
            fun doNothing() {}

            override fun invoke() = doNothing()
        }
    }
    private fun onChoiceToggled( option:String, button:CompoundButton, isChecked:Boolean) {
           // The listener fires only when the checked state changes, so each label is added once
           // per check.
           if(isChecked) {
               selectedChoices.add(option)
           }
           else {
               selectedChoices.remove(option)
           }
    }
    private fun onPositiveClicked(view: View) {
        positiveFun.invoke()
        dismiss()
    }
    override fun onStart() {
        dialog?.window?.setWindowAnimations(R.style.simple_dialog_fragment_animation)
        dialog?.window?.setGravity(Gravity.CENTER)
        super.onStart()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MultipleChoiceDialogBinding.inflate(inflater,container, false)
        binding!!.dialogTitle.text = title
        for( choice in choices) {
            // Each row gets layout parameters from the container but is not attached to it; the
            // row is then added to choicesLayout.
            val checkboxView = inflater.inflate(R.layout.checkbox_view,container, false)
            val optionTextView = checkboxView.findViewById<TextView>(R.id.option_text)
            optionTextView.text = choice
            val optionCheckBox = checkboxView.findViewById<AppCompatCheckBox>(R.id.option_checkbox)
            // The lambda captures this iteration's choice, so each checkbox reports its own label.
            optionCheckBox.setOnCheckedChangeListener{button, isChecked -> onChoiceToggled(choice,button, isChecked) }
            binding!!.choicesLayout.addView(checkboxView)
        }
        binding!!.dialogPositiveButton.text = positiveText
        binding!!.dialogPositiveButton.setOnClickListener{ v -> onPositiveClicked(v)}
        binding!!.dialogNegativeButton.text = negativeText
        return binding!!.root
    }
    override fun onDestroyView() {
        // Releases the binding, so its views can be freed when the view is destroyed.
        binding = null
        super.onDestroyView()
    }
    private var binding: MultipleChoiceDialogBinding? = null
}
