/*
 * Keeps attach records as one JSON array string in private SharedPreferences and announces each
 * change with an APP_INFO_SYNC broadcast. save parses the stored array, replaces any entry with
 * the same appID or appends a new one, and commits the result. It then broadcasts the new record
 * with syncType "add". removeByAppKey drops the entries with a matching appID, commits, and
 * broadcasts "remove" with that appID. getAttachList turns each stored object back into an
 * AttachTask. A JSONException is logged and ends the operation, so after a failed parse nothing is
 * written or broadcast.
 */
package com.alibaba.cchannel.kernel.persistence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.cchannel.kernel.support.AttachTask;
import com.alibaba.cchannel.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachService {

    /**
     * Used both as the preferences file name and as the key of the single string stored in that
     * file.
     */
    private static final String ATTACH_LIST = "attach_list";

    private Context context;

    public AttachService(Context context) {
        this.context = context;
    }

    public void save(AttachTask attachInfo) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(ATTACH_LIST, Context.MODE_PRIVATE);

        String attachList = sharedPreferences.getString(ATTACH_LIST, null);

        try {
            // A missing string gives an empty list. A string that is not a JSON array throws, and
            // save then stops without writing.
            List<JSONObject> jsonList = getReadyAttachList(attachList);

            JSONObject attachJson = toJsonObject(attachInfo);

            // The stored array is rebuilt in full on every save. attachJson is made only for the
            // broadcast, and duplicate makes its own copies.
            attachList = new JSONArray(duplicate(jsonList, attachInfo)).toString();

            // commit writes synchronously. The broadcast below is sent only after this write, so
            // receivers are told only about data that has been stored.
            sharedPreferences.edit().putString(ATTACH_LIST, attachList).commit();

            this.syncData(attachJson, "add");

        } catch (JSONException e) {
            Log.e("CloudChannel", "save", e);
        }
    }

    /**
     * Builds the new list in the stored order. Each entry whose appID equals the task's appID is
     * replaced by a fresh copy of the task; otherwise the task is appended. For example, stored
     * appIDs [3, 5] and a save for 5 give [3, new 5]; a save for 9 gives [3, 5, new 9].
     */
    private List<JSONObject> duplicate(List<JSONObject> jsonObjects, AttachTask attachInfo) throws JSONException {
        List<JSONObject> jsonList = new ArrayList<JSONObject>();

        if (jsonObjects == null || jsonObjects.size() == 0) {
            jsonList.add(toJsonObject(attachInfo));
        } else {
            boolean find = false;
            for (JSONObject jsonObject : jsonObjects) {
                // The appID is stored as a string, and org.json getInt converts numeric strings.
                // An entry with no appID or a non-numeric one throws, and that aborts the whole
                // save.
                int appId = jsonObject.getInt("appID");

                if (appId == attachInfo.getAppID()) {
                    find = true;
                    jsonList.add(toJsonObject(attachInfo));
                } else {
                    jsonList.add(jsonObject);
                }
            }

            if (!find) {
                jsonList.add(toJsonObject(attachInfo));
            }
        }

        return jsonList;
    }

    private List<JSONObject> getReadyAttachList(String attachList) throws JSONException {
        List<JSONObject> jsonList = new ArrayList<JSONObject>();
        if (attachList != null) {
            JSONArray jsonArray = new JSONArray(attachList);

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonList.add(jsonArray.getJSONObject(i));
            }
        }

        return jsonList;
    }

    private JSONObject toJsonObject(AttachTask attachInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // uid and appID are written as strings by appending "". Readers therefore parse them back
        // into numbers rather than reading raw JSON ints.
        jsonObject.put("uid", attachInfo.getUid() + "");
        jsonObject.put("appID", attachInfo.getAppID() + "");
        jsonObject.put("packageName", attachInfo.getPackageName());
        jsonObject.put("account", attachInfo.getAccount());
        return jsonObject;
    }

    private void syncData(JSONObject jsonObject, String syncType) {
        Intent intent = new Intent();
        intent.setAction("com.alibaba.cchannel.action.APP_INFO_SYNC");
        intent.putExtra("attachJson", jsonObject.toString());
        intent.putExtra("syncType", syncType);
        this.context.sendBroadcast(intent);
    }

    public List<AttachTask> getAttachList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ATTACH_LIST, Context.MODE_PRIVATE);

        String attachList = sharedPreferences.getString(ATTACH_LIST, null);

        List<AttachTask> jsonList = new ArrayList<AttachTask>();
        try {
            JSONArray jsonArray = null;
            if (attachList != null) {
                jsonArray = new JSONArray(attachList);
            }

            if (jsonArray != null) {
                // If an object fails to parse, the loop stops and the tasks already converted are
                // still returned. An unparseable string gives an empty list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AttachTask attachTask = convert(jsonObject);

                    jsonList.add(attachTask);
                }
            }
        } catch (JSONException e) {
            Log.e("CloudChannel", "getAttachList", e);
        }

        return jsonList;
    }

    /**
     * Missing numeric fields default to -1 and missing text fields to null.
     */
    private AttachTask convert(JSONObject jsonObject) throws JSONException {
        AttachTask attachTask = new AttachTask();

        attachTask.setUid(JSONUtils.getInt(jsonObject, "uid", -1));
        attachTask.setAppID(JSONUtils.getInt(jsonObject, "appID", -1));
        attachTask.setPackageName(JSONUtils.getString(jsonObject, "packageName", null));
        attachTask.setAccount(JSONUtils.getString(jsonObject, "account", null));

        return attachTask;
    }

    public void removeByAppKey(int appKey) {

        SharedPreferences sharedPreferences = this.context.getSharedPreferences(ATTACH_LIST, Context.MODE_PRIVATE);

        String attachList = sharedPreferences.getString(ATTACH_LIST, null);
        JSONArray jsonArray = null;
        try {
            if (attachList != null) {
                jsonArray = new JSONArray(attachList);
            }

            List<JSONObject> jsonList = new ArrayList<JSONObject>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int aId = JSONUtils.getInt(jsonObject, "appID", -1);
                    if (appKey != aId) {
                        jsonList.add(jsonObject);
                    }
                }
            }

            // The filtered array is written and the removal is broadcast even when no entry
            // matched, or when nothing was stored before. In that case the stored value becomes
            // "[]".
            attachList = new JSONArray(jsonList).toString();
            sharedPreferences.edit().putString(ATTACH_LIST, attachList).commit();

            this.syncData(appKey);

        } catch (JSONException e) {
            Log.e("CloudChannel", "removeByAppKey", e);
        }
    }

    private void syncData(int appId) {
        Intent intent = new Intent();
        intent.setAction("com.alibaba.cchannel.action.APP_INFO_SYNC");
        intent.putExtra("appID", appId);
        intent.putExtra("syncType", "remove");
        this.context.sendBroadcast(intent);
    }
}
