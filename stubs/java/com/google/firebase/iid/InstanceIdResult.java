// Stand-in for the Firebase instance-id result (com.google.firebase.iid.InstanceIdResult):
// holds the token FirebaseInstanceId made for this install.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
