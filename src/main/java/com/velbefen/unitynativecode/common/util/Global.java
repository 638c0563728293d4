/*
 * Builds JSON strings and hands them to the Unity bridge, addressed to a receiver object and
 * method held in shared static fields.
 */
package com.velbefen.unitynativecode.common.util;

import com.velbefen.unitynativecode.Unity3D.Unity3DBridgeGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class Global {
    public static String SendMessageToUnity3DResult;
    public static String Unity3DReceiverObjectName;
    public static String Unity3DReceiverMethodName;
    public static final String SFJSON_METHOD_NAME = "Method";
    public static final String SFJSON_PARAM_NAME = "Param";

    /**
     * Reads the receiver names at call time; they are plain static fields any caller can change.
     */
    public static void sendMessageToUnity3D(String message) {
        Unity3DBridgeGlobal.sendMessageToUnity3D(Unity3DReceiverObjectName, Unity3DReceiverMethodName, message);
    }

    public static String getJsonString(String... keyValuePairs) {
        try {
            JSONObject json = new JSONObject();
            // Arguments are taken as key, value pairs: four arguments such as (a, 1, b, 2) give
            // two entries, a=1 and b=2.
            for (int i = 0; i < keyValuePairs.length * 0.5; i++) {
                json.put(keyValuePairs[i * 2], keyValuePairs[i * 2 + 1]);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure yields an empty string rather than an exception.
            return "";
        }
    }

    public static String getSendMessageToUnity3DJsonString(String methodName, String... paramArray) {
        try {
            JSONObject json = new JSONObject();
            json.put(Global.SFJSON_METHOD_NAME, methodName);
            // Parameters are keyed Param0, Param1 and so on, e.g. ("LogManager.Log", "hi") gives
            // Method=LogManager.Log and Param0=hi.
            for (int i = 0; i < paramArray.length; i++) {
                json.put(Global.SFJSON_PARAM_NAME + i, paramArray[i]);
            }

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
