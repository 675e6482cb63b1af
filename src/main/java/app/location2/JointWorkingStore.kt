/*
 * Stores joint-working data in one private SharedPreferences file: a set of selected working ids,
 * one name per employee id, and a list of JointWorkingDetail records kept as JSON. Each getter
 * reads the key its matching save method writes, and every save goes through the single editor
 * created at construction and is committed straight away.
 */
package app.location2

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.vallafen.helpers.network.dataclasses.JointWorkingDetail
import com.google.gson.Gson

class JointWorkingStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE)
    private val editor: SharedPreferences.Editor = prefs.edit()

    fun getSelectedWorkingIds(): List<String> {
        // The ids are kept as a string set, so the list has no duplicates and no defined order; an
        // absent key gives an empty list.
        return prefs.getStringSet("joint_working_activity", emptySet())!!.toList()
    }

    fun getEmployeeName(employeeId: String): String {
        // The key is built from the id, e.g. id "12" reads "employee_12"; an unsaved id gives an
        // empty string.
        return prefs.getString("employee_$employeeId", "")!!
    }

    fun getJointWorkingDetails(): List<JointWorkingDetail> {
        val jointWorkingDetailsStr = prefs.getString("joint_working_details", "")!!
        Log.e("Joint Working S", jointWorkingDetailsStr)
        // An empty string means nothing was saved, so Gson is skipped; otherwise the JSON array
        // written by saveJointWorkingDetails is parsed and turned into a list.
        return if (!TextUtils.isEmpty(jointWorkingDetailsStr)) {
            Gson().fromJson(jointWorkingDetailsStr, Array<JointWorkingDetail>::class.java).toList()
        } else {
            emptyList()
        }
    }

    fun saveSelectedWorkingIds(choicesIds: List<String>) {
        val uniqueIds = HashSet<String>()
        // Copying into a HashSet drops repeats, e.g. ["7","7","9"] is stored as {"7","9"}, and
        // order is lost.
        uniqueIds.addAll(choicesIds)
        editor.putStringSet("joint_working_activity", uniqueIds)
        editor.commit()
    }

    fun saveEmployeeName(employeeId: String, employeeName: String) {
        editor.putString("employee_$employeeId", employeeName)
        editor.commit()
    }

    fun saveJointWorkingDetails(jointWorkings: List<JointWorkingDetail>) {
        Log.e("S Joint Working", jointWorkings.toString())
        editor.putString("joint_working_details", Gson().toJson(jointWorkings))
        editor.commit()
    }
}
