/*
 * Keeps a process-wide map from each app uid to its app ID, package name and bound account, and
 * mirrors every entry into the attach store held by the offline task manager. needToAttach checks
 * a request against the map. mappingApp first reloads persisted tasks into the map, deleting those
 * whose package is gone, then records and saves the new mapping. The removeApp overloads clear an
 * entry from both the map and the store.
 */
package com.alibaba.cchannel.kernel.support;

import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.cchannel.kernel.ChannelService;
import com.alibaba.cchannel.kernel.persistence.AttachService;
import com.alibaba.cpush.client.ChannelException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMappingHelper {
    private OfflineTaskManager offlineTaskManager;
    private ChannelService channelService;
    /**
     * Static, so every helper instance shares one map. Keys are the uid as a decimal string, and
     * each inner map uses the keys "appID", "packageName" and "account".
     */
    private static Map<String, Map<String, String>> appMapping = new ConcurrentHashMap<String, Map<String, String>>();

    public AppMappingHelper(ChannelService channelService, OfflineTaskManager offlineTaskManager){
        this.offlineTaskManager = offlineTaskManager;
        this.channelService = channelService;
    }

    /**
     * 获取到已经映射的各个关系.
     */
    public static Map<String, Map<String, String>> getAppMapping() {
        return appMapping;
    }

    /**
     * 判断新的映射关系是否和原有一致.
     */
    public boolean needToAttach(int uid, String account) {
        boolean needAttach = true;
        Map<String, String> appInfo = appMapping.get(uid + "");
        // With a null account, any existing entry means no attach is needed. Example: null with no
        // entry gives true, while "a" against a stored "b" gives true.
        if (account == null) {
            if (appInfo != null) {
                needAttach = false;
            }
        } else {
            needAttach = (appInfo == null || !account.equals(appInfo.get("account")));
        }
        return needAttach;
    }

    /**
     * 添加映射关系
     */
    public void mappingApp(int uid, int appID, String packageName, String account) {
        AttachService attachService = offlineTaskManager.getAttachService();

        //过滤掉已经无效的app进行清理
        List<AttachTask> attachedTasks = attachService.getAttachList();
        if (attachedTasks != null && attachedTasks.size() > 0) {
            for (AttachTask attachTask : attachedTasks) {
                Map<String, String> appInfoMap = new HashMap<>();
                appInfoMap.put("appID", "" + attachTask.getAppID());
                appInfoMap.put("packageName", attachTask.getPackageName());
                appInfoMap.put("account", attachTask.getAccount());

                // Each installed task overwrites the map entry for its uid. A task whose package
                // is gone is deleted from the store by app ID and is not put in the map.
                if (isValidApp(attachTask.getPackageName())) {
                    appMapping.put("" + attachTask.getUid(), appInfoMap);
                } else {
                    //已失效的应用
                    attachService.removeByAppKey(attachTask.getAppID());
                }
            }
        }
        // Reusing the existing inner map keeps an earlier stored account when the new account is
        // null.
        Map<String, String> appInfoMap = appMapping.get("" + uid);
        if (appInfoMap == null) {
            appInfoMap = new HashMap<>();
        }
        appInfoMap.put("appID", "" + appID);
        appInfoMap.put("packageName", packageName);

        if (account != null) {
            appInfoMap.put("account", account);
        }
        appMapping.put("" + uid, appInfoMap);

        AttachTask task = new AttachTask();
        task.setUid(uid);
        task.setAppID(appID);
        task.setPackageName(packageName);
        task.setStatus(0);
        if (account != null) {
            task.setAccount(account);
        }
        attachService.save(task);
    }

    /**
     * 判断包名对应的app是否有效
     */
    public boolean isValidApp(String packageName) {
        boolean valid = false;
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            PackageManager pm = channelService.getHostService().getApplicationContext().getPackageManager();
            // A missing package throws NameNotFoundException, which leaves valid false. The flag
            // also lets uninstalled packages that kept their data count as present.
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            valid = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return valid;
    }

    /**
     * 删除已映射的app信息
     */
    public void removeApp(int uid) {
        // When the uid has no entry, the store is left alone. Otherwise the stored app ID string
        // is parsed to delete the persisted task.
        Map<String, String> appInfoMap = appMapping.get("" + uid);
        appMapping.remove("" + uid);
        if (appInfoMap != null) {
            offlineTaskManager.getAttachService().removeByAppKey(Integer.parseInt(appInfoMap.get("appID")));
        }
    }

    public void removeApp(String packageName) {
        int appID = -1;
        try {
            int uid = -1;
            // This is a linear scan in which the first entry with a matching package name wins,
            // and uid stays -1 when none matches.
            for (Map.Entry<String, Map<String, String>> entry : appMapping.entrySet()) {
                Map<String, String> packageMaps = entry.getValue();
                if (packageMaps != null && packageName.equals(packageMaps.get("packageName"))) {
                    appID = Integer.parseInt(packageMaps.get("appID"));
                    uid = Integer.parseInt(entry.getKey());
                    break;
                }
            }
            if (uid > -1) {
                Map<String, String> map = appMapping.get(String.valueOf(uid));
                appMapping.remove(String.valueOf(uid));
                // The entry leaves memory and the store before the client detach, so a detach
                // failure is only logged and does not restore them.
                offlineTaskManager.getAttachService().removeByAppKey(appID);
                try {
                    channelService.getChannelClient().detach(appID);
                } catch (ChannelException e) {
                    Log.e("AliPush", "detach error = ", e);
                }
            }
        } catch (Throwable e) {
            Log.e("AliPush", "detach error = ", e);
        }
    }

}
