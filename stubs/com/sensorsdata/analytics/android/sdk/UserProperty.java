/*
 * Stand-in for the user properties of the company build of Sensors Analytics
 * (com.sensorsdata.analytics.android.sdk.UserProperty): the user's school, as the JSON that
 * SensorsDataAPI.login takes.
 */
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProperty {
    private final String schoolId;

    public UserProperty(int schoolId) {
        this(String.valueOf(schoolId));
    }

    public UserProperty(String schoolId) {
        this.schoolId = schoolId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("schoolId", schoolId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
