/*
 * Shows a centred, animated dialog with a title, a message and two buttons. The positive button
 * runs the caller's action and then closes the dialog; the negative button only closes it. The
 * view binding is created in onCreateView, filled in onViewCreated and released in onDestroyView,
 * so it may only be used between those calls.
 */
package app.location2

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.SimpleDialogBinding
import com.vallafen.R

class MessageDialogFragment(private val title: String, private val message: String, private val positiveText:String
    , private val positiveFun:() -> Unit, private val negativeText:String): DialogFragment()  {

    private fun onPositiveClicked(view: View) {
        // The action runs before dismiss, while the dialog is still showing.
        positiveFun.invoke()
        dismiss()
    }
    private fun onNegativeClicked(view: View) {
        this.dismiss()
    }
    override fun onStart() {
        // The window exists only once the dialog has been created, so styling happens in onStart;
        // the safe calls skip it when either is null.
        dialog?.window?.setWindowAnimations(R.style.simple_dialog_fragment_animation)
        dialog?.window?.setGravity(Gravity.CENTER)
        super.onStart()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.dialogTitle.text = title
        binding!!.dialogMessage.text = message
        binding!!.dialogPositiveButton.text = positiveText
        binding!!.dialogPositiveButton.setOnClickListener{ v -> onPositiveClicked(v)}
        binding!!.dialogNegativeButton.text = negativeText
        binding!!.dialogNegativeButton.setOnClickListener{ v -> onNegativeClicked(v)}
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SimpleDialogBinding.inflate(inflater,container, false)
        return binding!!.root
    }
    override fun onDestroyView() {
        // Dropping the binding lets the view hierarchy be freed while the fragment object itself
        // lives on.
        binding = null
        super.onDestroyView()
    }

    private var binding: SimpleDialogBinding? = null
}
