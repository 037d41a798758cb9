/*
 * Wraps an API error response as a Volley error. It keeps the HTTP status code and reads the
 * optional success flag, error code and error message from the JSON body.
 */
package com.velvozo.mobile.network;

import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ApiError extends VolleyError {

    private String errorMessage;
    private String errorCode;
    private boolean success;

    private int statusCode;

    public ApiError(JSONObject jsonObject, int statusCode) {
        super();

        this.statusCode = statusCode;

        // Each field is read only if its key is present, so a missing key leaves that string null
        // and success false. A failure stops at the field where it happens and is logged, while
        // fields already read are kept.
        try {
            if (jsonObject.has("success"))
                success = jsonObject.getBoolean("success");

            if (jsonObject.has("errorCode"))
                errorCode = jsonObject.getString("errorCode");
            if (jsonObject.has("errorMessage"))
                errorMessage = jsonObject.getString("errorMessage");
        } catch (Exception e) {
            Log.d("VolleyError JSON parse:", e.getMessage());
        }
    }

    public String getErrorMessage(){
        return this.errorMessage;
    }

    public String getErrorCode(){
        return this.errorCode;
    }

    public boolean isSuccess(){return this.success;}


}
