/*
 * Queues work to run later against a channel client. Report tasks are saved to a SQLite store and
 * other tasks are held in an in-memory list. executeOfflineTask gathers both and posts each to a
 * Handler, and a task leaves its store only after it runs without throwing. The same manager also
 * owns the attach store used for app mappings.
 */
package com.alibaba.cchannel.kernel.support;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.cchannel.kernel.persistence.AttachService;
import com.alibaba.cchannel.kernel.persistence.sqlite.DBOpenHelper;
import com.alibaba.cchannel.kernel.persistence.sqlite.MsgSqliteService;
import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;
import com.alibaba.cpush.client.CloudChannelClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineTaskManager {
    /**
     * Guards the adds and removes of tasks.
     */
    private Object taskLock = new Object();
    private List<OfflineTask> taskLists = new ArrayList<OfflineTask>();
    private final Context context;
    private AttachService attachService;
    private MsgSqliteService msgSqliteService;

    public AttachService getAttachService() {
        return attachService;
    }

    public MsgSqliteService getMsgSqliteService() {
        return msgSqliteService;
    }


    public OfflineTaskManager(Context context) {
        this.context = context;

        //初始化sqlite
        DBOpenHelper dbOpenHelper = new DBOpenHelper(context,getDbPath());
        msgSqliteService = new MsgSqliteService(dbOpenHelper);
        attachService = new AttachService(context);
        Log.i("CloudChannel", "init sqlite db success");
    }

    /**
     * The database sits under the dynamic library cache path, in a "database" folder, as
     * cpush_data.db.
     */
    private String getDbPath(){
        return DynamicLibLoaderUtils.getCachePath(context).getAbsolutePath()
        + File.separator + "database" + File.separator + "cpush_data.db";
    }

    public OfflineTaskManager addTask(OfflineTask task) {
        Log.i("CloudChannel", "OfflineTaskManager: add task ...");
        synchronized (taskLock) {
            add(task);
            return this;
        }
    }

    private void add(OfflineTask task){
        // The type decides the store. A ReportTask goes to the database and is later removed by
        // its id; any other task goes to the list and is removed by identity.
        if(task instanceof ReportTask){
            ReportTask reportTask = (ReportTask)task;
            msgSqliteService.save(reportTask);
        }else {
            taskLists.add(task);
        }
    }

    private void remove(OfflineTask task){
        if(task instanceof ReportTask){
            ReportTask reportTask = (ReportTask)task;
            msgSqliteService.remove(reportTask.getId());
        }else {
            taskLists.remove(task);
        }
    }

    public void executeOfflineTask(final CloudChannelClient client, Handler handler) {
        //内存中的任务与数据库中的上报任务一起执行
        List<OfflineTask> tmpTasks = new ArrayList<OfflineTask>(taskLists);
        // At most 1000 stored reports are loaded per run, and any beyond that wait for a later
        // call.
        List<ReportTask> reportList = msgSqliteService.getMessageList(1000);
        if(reportList != null && reportList.size() > 0){
            tmpTasks.addAll(reportList);
        }
        for (final OfflineTask task : tmpTasks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.execute(client);
                        synchronized (taskLock) {
                            remove(task);
                        }
                    } catch (Throwable e) {
                        Log.e("CloudChannel", "ex", e);
                    }
                }
            });
        }

    }
}
