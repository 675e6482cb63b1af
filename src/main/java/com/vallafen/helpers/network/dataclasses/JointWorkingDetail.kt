package com.vallafen.helpers.network.dataclasses

/**
 * A colleague the user may check in with jointly, as JointWorkingStore keeps it (Gson JSON under
 * "joint_working_details"); the check-in sends the selected employee ids.
 */
data class JointWorkingDetail(val employeeId: String)
