/*
 * Keeps an in-memory index of recordings for one storage type and ties it to the database, the
 * per-file numeric sync states in SyncStateStore and a cloud client. loadRecordings reads rows
 * from DaoHelper, fills missing sizes, rewrites sync states and rebuilds two maps through
 * addRecordings and addRecord: file name to Recording, and device id to that device's file names.
 * accountRecording keeps the separate recordings list. Upload, cancel and delete paths move a
 * file's sync state and drop it from the maps only once no state remains, posting
 * ListChangedEvent, DeviceRemoved or RecordingSavedEvent on the EventBus. Subclasses supply the
 * device id, storage type, recording directory and Recording construction.
 */
package com.veltazo.base;

import events.EventBus;
import events.ListChangedEvent;
import events.ListUpdatedEvent;
import events.RecordingSavedEvent;

import android.text.TextUtils;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;
import app.viewer.helper.CallbackTask;
import app.viewer.helper.FileUtils;

import com.android.volley.Response;
import com.veltazo.login.Nickname;
import com.veltazo.model.DaoHelper;
import com.veltazo.model.Recording;
import com.veltazo.storage.CloudProvider;
import com.veltazo.storage.SyncStateStore;
import com.veltazo.storage.UnreadTracker;
import com.veltazo.storage.event.DeviceRemoved;
import com.veltazo.storage.model.CloudFile;

import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RecordingStore {

    /**
     * Gates all totalSize bookkeeping and pruning; while it is false, adding and removing never
     * change totalSize and pruneIfNeeded does nothing.
     */
    private static final Boolean TRACK_SIZE = false;

    /**
     * Running byte total of the accounted recordings; pruneRecordings compares it against maxSize.
     */
    protected long totalSize = 0;
    protected int maxSize = 235929600; // 225MB

    /**
     * Both start null here, so a subclass must assign them before any method that calls the cloud
     * client or the unread tracker runs.
     */
    protected CloudProvider cloudClient = null;
    protected UnreadTracker fileStats = null;

    /**
     * Device id to a List of that device's file names; addRecord creates the lists, and the
     * delete, cancel and folder paths drop emptied ones.
     */
    protected Map devices = new ConcurrentHashMap();
    //key : 文件名
    protected Map recordingsByName = new ConcurrentHashMap();
    /**
     * Records admitted by accountRecording (non-null, not yet listed, non-zero size); size totals
     * and pruning iterate this list.
     */
    protected List recordings = Collections.synchronizedList(new ArrayList());

    /**
     * True for a non-null file whose name contains "Detection-"; uploadFile applies its lower size
     * limit only to these.
     */
    private boolean isDetectionFile(File file) {
        if (file == null) {
            return false;
        }
        return !TextUtils.isEmpty(file.getName()) && file.getName().contains("Detection-");
    }

    public void removeDevice(String deviceId) {
        this.devices.remove(deviceId);
    }

    abstract public String getDeviceId(Recording recording);

    /**
     * With deleteRemote the state is dropped outright. Otherwise state 1 or 4 returns with nothing
     * changed and no event, 3 becomes 1, and -1, 0 or 2 are removed. isPrune skips
     * removeRecordingEntry because pruneRecordings has already taken the record out of the list.
     */
    public void deleteRecordingInternal(String filename, boolean deleteRemote, boolean isPrune) {
        if (!recordingsByName.containsKey(filename)) {
            return;
        }

        if (deleteRemote) {
            SyncStateStore.removeState(filename,getStorageType());
        } else  {
            int fileStatus = SyncStateStore.getState(filename,getStorageType());

            switch (fileStatus) {
                case -1:
                case 0:
                    SyncStateStore.removeState(filename,getStorageType());
                    break;
                case 1:
                    return ;
                case 2:
                    SyncStateStore.removeState(filename,getStorageType());

                    break;
                case 3:
                    SyncStateStore.setState(filename, 1,getStorageType());
                    break;
                case 4:
                    return ;
                default:
            }
        }

        Recording recording = (Recording) recordingsByName.get(filename);
        if (!isPrune) {
            removeRecordingEntry(recording);
        }

        // Re-read after the switch: a file that was in state 3 now reads 1 and stays indexed,
        // while removed states read -1 and leave the maps.
        int fileStatus = SyncStateStore.getState(filename,getStorageType());

        if (fileStatus == -1) {
            recordingsByName.remove(filename);
            String deviceId = getDeviceId(recording);

            List deviceFiles = (List) devices.get(deviceId);
            if ((deviceFiles != null) && (deviceFiles.size() > 0)) {
                deviceFiles.remove(filename);
            }
            // A missing list counts as empty here, so the device id is dropped and DeviceRemoved
            // is posted in that case too.
            if (deviceFiles == null || deviceFiles.size() == 0) {
                devices.remove(deviceId);
                EventBus.post(new DeviceRemoved(deviceId, getStorageType()));
            }
        }
        EventBus.post(new ListChangedEvent(getStorageType()));
    }

    abstract public Recording createRecording(File file);

    /**
     * Only records present in the accounted list are handled; their database row is deleted when
     * they have an id, and anything else is ignored, row included.
     */
    public void removeRecordingEntry(Recording record) {
        if ((record != null) && (this.recordings.contains(record))) {
            this.recordings.remove(record);
            if (TRACK_SIZE) {
                this.totalSize -= record.getSize().longValue();
            }
            if (record.getId() != null)
                DaoHelper.get().deleteRecording(record.getId());
        }
    }

    /**
     * Indexes each recording under the last path segment of its filename while holding this
     * store's lock, then posts one ListUpdatedEvent for the whole batch, even for an empty list.
     */
    public void addRecordings(List newRecordings) {
        synchronized (this) {
            Iterator iter = newRecordings.iterator();
            while (iter.hasNext()) {
                Recording record = (Recording) iter.next();
                File file = new File(record.getFilename());
                addRecord(file.getName(), record);
            }
            EventBus.post(new ListUpdatedEvent(getStorageType(), 0));
        }
    }

    /**
     * Repairs rows whose size is 0: a missing file has its row deleted, and an existing one gets
     * its length stored. Returns true when at least one such row was found, however it was
     * handled, which tells loadRecordings to query again; null or empty input returns false.
     * Example: sizes [0, 512] with the first file gone deletes one row and returns true.
     */
    public boolean fillMissingSizes(List<Recording> records) {
        boolean isNoUpdate = false;
        int fillCount = 0;
        if (records == null || records.size() == 0) {
            return isNoUpdate;
        }
        for (Recording recording : records) {
            if (recording.getSize() == 0) {
                File file = new File(recording.getFilename());
                if (!file.exists()) {
                    DaoHelper.get().deleteRecording(recording.getId());
                } else {
                    recording.setSize(file.length());
                    DaoHelper.get().updateRecording(recording);
                }
                fillCount++;
            }
        }
        if (fillCount > 0) {
            isNoUpdate = true;
        }
        return isNoUpdate;
    }

    /**
     * Hands the database update of status and progress to CallbackTask; nothing runs on
     * completion.
     */
    public void updateRecordingAsync(final String fileName, final int fileStatus, final int uploadProgress) {
        CallbackTask.start(new CallbackTask.Callback() {
            @Override
            public void onStart() {
                DaoHelper.get().updateRecording(fileName, fileStatus, uploadProgress);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void refreshCloud() {
        cloudClient.refreshAll();
    }

    /**
     * Checks the size before setting state 2 and asking the cloud client to upload; rejected files
     * keep their previous state. Example: a 150 MB Detection file returns false at priority 1 but
     * is queued at priority 2, and a 300 MB file is refused at any priority.
     */
    public boolean uploadFile(File file, int priority) {
        int sizeMb = FileUtils.getFileSizeMb(file);
        if (sizeMb >= 100 && isDetectionFile(file) && priority == 1) {
            AppAnalytics.logEventWithCode("RECORDING_TOO_LARGE", sizeMb);
            return false;
        }
        if (sizeMb >= 300) {
            AppAnalytics.logEventWithCode("RECORDING_TOO_LARGE", sizeMb);
            return false;
        }
        AppAnalytics.logEventWithCode("RECORDING_UPLOAD", sizeMb);
        SyncStateStore.setState(file.getName(), 2,getStorageType());
        cloudClient.updateRemoteState(file.getName(), priority);
        return true;
    }

    /**
     * Resolves the name inside getRecordingDir before the size checks of uploadFile.
     */
    public boolean uploadByName(String fileName, int priority) {
        return uploadFile(new File(getRecordingDir(), fileName), priority);
    }

    /**
     * Makes the same state change as uploadFile, but applies no size limit and passes the Volley
     * listeners on to the cloud client; it always returns true.
     */
    public boolean uploadFileAsync(File file, int priority, Response.Listener response, Response.ErrorListener errorListener) {
        AppAnalytics.logEventWithCode("RECORDING_UPLOAD", FileUtils.getFileSizeMb(file));
        SyncStateStore.setState(file.getName(), 2,getStorageType());
        cloudClient.uploadWithCallback(file.getName(), priority, response, errorListener);
        return true;
    }

    public boolean uploadByNameAsync(String fileName, int priority, Response.Listener response, Response.ErrorListener errorListener) {
        return uploadFileAsync(new File(getRecordingDir(), fileName), priority, response, errorListener);
    }

    abstract public String getRecordingDir();

    /** The cloud client of this store (location history updates and renames its remote files). */
    public CloudProvider getCloudProvider() {
        return cloudClient;
    }

    abstract public int getStorageType();

    /**
     * Returns the device id only when this call created that device's list, so callers can tell a
     * new device apart; a name already present is left as it was and returns null. Accounting runs
     * before the device lookup, so a zero-size record is still listed under its device but not in
     * recordings.
     */
    public String addRecord(String fileName, Recording record) {
        String newDevice = null;

        if (recordingsByName.containsKey(fileName)) {
            return newDevice;
        }

        recordingsByName.put(fileName, record);
        accountRecording(record);

        String deviceId = getDeviceId(record);
        List deviceFiles = (List) devices.get(deviceId);

        if (deviceFiles == null) {
            newDevice = deviceId;
            deviceFiles = new ArrayList();
            devices.put(deviceId, deviceFiles);
        }

        if (!deviceFiles.contains(fileName)) {
            deviceFiles.add(fileName);
        }

        return newDevice;
    }

    /**
     * Adds the record to totalSize only when size tracking is on, then checks whether pruning is
     * needed.
     */
    public void accountRecording(Recording newRecord) {
        if (newRecord == null ||
                recordings.contains(newRecord) ||
                newRecord.getSize() == 0) {
            return;
        }

        recordings.add(newRecord);
        if (TRACK_SIZE) {
            totalSize += newRecord.getSize();
        }

        pruneIfNeeded();
    }

    /**
     * Rebuilds both maps from the accounted list. accountRecording finds each record already
     * listed, so recordings keeps its contents, while indexed but unaccounted entries, such as
     * zero-size ones, drop out of the maps.
     */
    public void clearAll() {
        devices.clear();
        recordingsByName.clear();
        addRecordings(recordings);
    }

    public void deleteRecording2(final String fileName, final boolean deleteRemote) {
        deleteFileAndRemote(fileName, deleteRemote,false);
    }

    /**
     * Any sync state other than 1 deletes the local file first, and returns early if the name is
     * not indexed; state 1 keeps the file on disk. Remote deletion needs both deleteRemote and an
     * active backup preference, and deleteRecordingInternal then settles the index and the state.
     */
    public void deleteFileAndRemote(final String filename, final boolean deleteRemote,boolean isPrune) {
        if(SyncStateStore.getState(filename,getStorageType()) != 1) {
            if(recordingsByName.get(filename) == null)
                return;
            File file = new File(((Recording)recordingsByName.get(filename)).getFilename());
            file.delete();
        }

        if (deleteRemote && Preference.isBackupActive()) {
            cloudClient.deleteRemote(filename);
        }
        deleteRecordingInternal(filename, deleteRemote,isPrune);
        AppLog.logAnalytics("Deleted file: %s, remote %b", filename, deleteRemote);
    }

    public void downloadRecording(String fileName) {
        AppAnalytics.logSimpleEvent("RECORDING_DOWNLOAD");
        cloudClient.download(fileName);
    }


    public CloudFile getCloudFile2(String fileName) {
        return cloudClient.getCloudFile(fileName);
    }

    /**
     * Device ids with unread files come first, latest last-unread time first, followed by the rest
     * in String order. Example: A unread at time 5, B unread at 9, C and D read gives [B, A, C,
     * D].
     */
    public List refreshFiles() {
        Set keys = this.devices.keySet();
        List unreadNames = new ArrayList();
        List readNames = new ArrayList();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String deviceId = (String) i.next();
            int unreadCount = this.fileStats.getUnreadCount(deviceId);
            if (unreadCount > 0)
                unreadNames.add(deviceId);
            else {
                readNames.add(deviceId);
            }
        }

        Collections.sort(unreadNames, new RecordingStore.SizeComparator());
        Collections.sort(readNames);
        unreadNames.addAll(readNames);
        return unreadNames;
    }

    private boolean refreshing = false;

    /** Device folders for the folder list, in refreshFiles order. */
    public List<String> getItems() {
        return refreshFiles();
    }

    /** File names of one device folder, newest first. */
    public List<String> getFileNames(String deviceId) {
        return getSortedRecordings(deviceId);
    }

    /** Drops an emptied device folder and its unread marks. */
    public void deleteFolder(String deviceId) {
        // Leaves recordingsByName untouched; only the device entry and its unread marks go.
        removeDevice(deviceId);
        fileStats.markRead(deviceId);
        EventBus.post(new DeviceRemoved(deviceId, getStorageType()));
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void removeCloudState(String fileName) {
        SyncStateStore.removeState(fileName, getStorageType());
    }

    public Recording getRecording(String fileName) {
        return (Recording) this.recordingsByName.get(fileName);
    }

    /**
     * Gives 0 for a null or unknown device id, otherwise the length of its file-name list.
     */
    public int getCount(String deviceId) {
        int count = 0;
        if ((deviceId != null) && (this.devices.containsKey(deviceId)))
            count = ((List) this.devices.get(deviceId)).size();
        return count;
    }

    /**
     * Sorts the device's stored list in place and returns that same list, so callers see later
     * changes to it; an empty or unknown device id gives null.
     */
    public List getSortedRecordings(String deviceId) {
        synchronized (this) {
            if (!StringUtils.isEmpty(deviceId)) {
                List items = (List) this.devices.get(deviceId);
                if (items == null) {
                    return null;
                }
                Collections.sort(items, new RecordingStore.DateComparator());
                return items;
            }
            return null;
        }
    }

    /**
     * After migrateStates, a loaded file with no state gets 0, state 1 becomes 3 and other states
     * stay. Existing entries now in state 1, 3 or 4 are re-added ahead of the loaded list, so on a
     * name clash addRecord keeps the in-memory Recording. Example: a.mp4 loaded in state 1 turns
     * 3, and its existing map entry is indexed while the database copy is skipped.
     */
    public void reindexRecordings(List recordings) {
        List newRecordings = new ArrayList();

        SyncStateStore.migrateStates(getStorageType());

        int deviceSyncState = -1;
        for (int i = 0; i < recordings.size(); i++) {
            Recording recording = (Recording) recordings.get(i);
            File file = new File(recording.getFilename());
            String fileName = file.getName();
            deviceSyncState = SyncStateStore.getState(fileName,getStorageType());
            if (deviceSyncState != -1) {
                switch (deviceSyncState) {
                    case 1:
                        SyncStateStore.setState(fileName, 3,getStorageType());
                        break;
                    case 2:
                    case 3:
                    default:
                        break;
                    case 4:
                        SyncStateStore.setState(fileName, 4,getStorageType());
                }
            }
            else
                SyncStateStore.setState(fileName, 0,getStorageType());
        }
        if ((this.recordingsByName != null) && (this.recordingsByName.size() > 0)) {
            Iterator iter = this.recordingsByName.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                deviceSyncState = SyncStateStore.getState((String) entry.getKey(),getStorageType());
                if ((deviceSyncState == 1) || (deviceSyncState == 4) || (deviceSyncState == 3)) {
                    newRecordings.add((Recording) entry.getValue());
                }
            }

        }

        // Either branch clears both maps before re-adding, so only carried-over entries and the
        // given list remain indexed.
        if ((newRecordings != null) && (newRecordings.size() > 0)) {
            newRecordings.addAll(recordings);
            this.recordingsByName.clear();
            this.devices.clear();
            addRecordings(newRecordings);
        } else {
            this.recordingsByName.clear();
            this.devices.clear();
            addRecordings(recordings);
        }
    }

    /**
     * Without a default folder id the cloud client is cleared; otherwise that folder is synced,
     * deeply when deep is true.
     */
    public void	syncDefaultDevice(boolean deep)
    {
        if(TextUtils.isEmpty(cloudClient.getConfig().getDefaultFolderId()))
            cloudClient.clearAll();
        else {
            cloudClient.syncFolder(cloudClient.getConfig().getDefaultFolderId(),deep);
        }
    }

    /**
     * Order matters: zero-size rows are repaired and re-read before being listed, and recordings
     * is filled before reindexRecordings so accountRecording finds each row already present and
     * does not add it twice.
     */
    public void loadRecordings() {
        recordings.clear();
        List dbRecordings = DaoHelper.get().getRecordingsByType(getStorageType());
        if (fillMissingSizes(dbRecordings))
            dbRecordings = DaoHelper.get().getRecordingsByType(getStorageType());
        recordings.addAll(dbRecordings);
        if (TRACK_SIZE) {
            computeTotalSize();
        }
        reindexRecordings(dbRecordings);
        pruneIfNeeded();
    }

    /**
     * Adds every listed size onto the current totalSize without resetting it first; only an empty
     * list sets it to 0.
     */
    public void computeTotalSize() {
        if ((recordings != null) && recordings.size() != 0) {
            for (Iterator i = recordings.iterator(); i.hasNext(); ) {
                Recording record = (Recording) i.next();
                totalSize += record.getSize();
            }
        } else {
            totalSize = 0L;
        }
        AppLog.logAnalytics("init total -->" + totalSize);
    }

    /**
     * Sync states -1, 0 and 2 return with no change or event. States 1 and 4 drop the state and
     * the name entry, while 3 goes back to 0 and stays indexed. The file leaves its device list
     * only when no state remains. An empty or missing list removes the device and posts
     * DeviceRemoved before ListChangedEvent.
     */
    public void cancelUpload(String fileName) {
        if (!recordingsByName.containsKey(fileName)) {
            return;
        }
        Recording recording = (Recording) recordingsByName.get(fileName);

        int fileStatus = SyncStateStore.getState(fileName,getStorageType());
        int fileSyncStatus = -1;
        switch (fileStatus) {
            case -1:
            case 0:
                return ;
            case 1:
                SyncStateStore.removeState(fileName, getStorageType());
                recordingsByName.remove(fileName);
                break;
            case 2:
                return ;
            case 3:
                SyncStateStore.setState(fileName,0,getStorageType());
                break;
            case 4:
                SyncStateStore.removeState(fileName,getStorageType());
                recordingsByName.remove(fileName);
                break;
            default:
                break;
        }
        fileSyncStatus = SyncStateStore.getState(fileName,getStorageType());
        String deviceId = getDeviceId(recording);
        List deviceFiles = (List) devices.get(deviceId);
        if (deviceFiles!=null&&deviceFiles.size() > 0 && fileSyncStatus == -1) {
            deviceFiles.remove(fileName);
        }
        if (deviceFiles == null || deviceFiles.size() == 0) {
            devices.remove(deviceId);
            EventBus.post(new DeviceRemoved(deviceId, getStorageType()));
        }
        EventBus.post(new ListChangedEvent(getStorageType()));
    }

    /**
     * Clears every sync state of this storage type first, so reindexRecordings assigns 0 to each
     * loaded file that migrateStates leaves without a state.
     */
    public void resetAndLoad() {
        SyncStateStore.clearStates(getStorageType());
        loadRecordings();
    }

    /**
     * Returns early if createRecording or the database insert yields null. The existence check
     * comes after indexing, so a missing file stays indexed with no sync state, upload or event.
     * Otherwise the file gets state 0 and is uploaded at priority 1 when backup is active. Its
     * device is then marked unread, and RecordingSavedEvent carries the new device id from
     * addRecord, or null.
     */
    public void saveNewRecording(File file) {
        Recording recording = createRecording(file);
        if (recording == null) {
            return;
        }
        Long recordingId = DaoHelper.get().insertRecording(recording);
        if (recordingId == null) {
            return;
        }
        recording.setId(recordingId);
        String newDevice = addRecord(file.getName(), recording);

        if (!file.exists()) {
            AppLog.logWarning("file is not exist !!!");
            return;
        }
        SyncStateStore.setState(file.getName(), 0,getStorageType());

        if (Preference.isBackupActive()) {
            uploadFile(file, 1);
        }

        fileStats.markUnread(getDeviceId(recording));
        postRecordingSaved(recordingId, newDevice);
    }

    public void postRecordingSaved(long id, String newDevice) {
        EventBus.post(new RecordingSavedEvent(id, newDevice, getStorageType()));
    }

    /**
     * Starts the pruning chain at key 0 only when size tracking is on.
     */
    public void pruneIfNeeded() {
        if (TRACK_SIZE) {
            pruneRecordings(0);
        }
    }

    // Each pruneKey selects which recordings may be removed; keys 0 to 4 are tried in turn
    // until the total size drops below maxSize.
    public void pruneRecordings(int pruneKey) {
        // This early return also ends the recursion from one key to the next. Example: 240 MB
        // against 225 MB, where key 0 deletes a 20 MB record, reaches 220 MB and stops before key
        // 1.
        if (totalSize < maxSize) {
            return;
        }
        AppLog.logAnalytics("prune recording. total size : %d", totalSize);
        int delRecording = 0;
        Iterator iter = this.recordings.iterator();
        while (iter.hasNext()) {
            Recording record = (Recording) iter.next();
            if (record == null) {
                iter.remove();
                continue;
            }
            boolean shouldPrune = false;
            // Key 0 takes records with status 0 or 3, key 1 those with a username other than the
            // last one, key 2 another nickname, key 3 status 2 and key 4 status 1; each key scans
            // the whole list once.
            switch (pruneKey) {
                case 0:
                    shouldPrune = (record.getStatus() == 0) || (record.getStatus() == 3);
                    break;
                case 1:
                    shouldPrune = !(record.getUsername().equals(Preference.getLastUsername()));
                    break;
                case 2:
                    shouldPrune = !(record.getNickname().equals(Nickname.getTrimmedNickname()));
                    break;
                case 3:
                    shouldPrune = (record.getStatus() == 2);
                    break;
                case 4:
                    shouldPrune = record.getStatus() == 1;
            }
            if (shouldPrune) {
                File file = new File(record.getFilename());
                iter.remove();
                // isPrune true stops deleteRecordingInternal from removing the entry again after
                // iter.remove; the local file is deleted unless its sync state is 1.
                deleteFileAndRemote(file.getName(), false,true);
                recordings.remove(record);
                totalSize -= record.getSize();
                DaoHelper.get().deleteRecording(record.getId());
                AppLog.logAnalytics("prune %s total --> %d  pruneKey --> %d", file.getName(), totalSize,pruneKey);
                delRecording++;
                if (totalSize < maxSize) {
                    AppLog.logAnalytics("prune %d recording. pruneKey : %d",delRecording,pruneKey);
                    return;
                }
            }
        }
        AppLog.logAnalytics("prune %d recording. pruneKey : %d",delRecording,pruneKey);
        // Key 4 is the last, so the total may still be at or above maxSize when this returns.
        if (pruneKey == 4) {
            return;
        }
        pruneRecordings(pruneKey + 1);
    }

    /**
     * Orders file names by their Recording dates, newest first; a name with no Recording or no
     * date compares equal to anything.
     */
    private class DateComparator implements Comparator {
        private DateComparator() {
        }

        public int compareDates(String s1, String s2) {
            Recording r1 = RecordingStore.this.getRecording(s1);
            Recording r2 = RecordingStore.this.getRecording(s2);

            if ((r1 == null) || (r2 == null) || (r1.getDate() == null) || (r2.getDate() == null)) {
                return 0;
            }
            return r2.getDate().compareTo(r1.getDate());
        }

        public int compare(Object o1, Object o2) {
            return compareDates((String) o1, (String) o2);
        }
    }

    /**
     * Orders device ids by the tracker's last unread time, latest first; recording sizes play no
     * part.
     */
    private class SizeComparator implements Comparator {
        private SizeComparator() {
        }

        public int compareSizes(String s1, String s2) {
            long d1 = RecordingStore.this.fileStats.getLastUnreadTime(s1);
            long d2 = RecordingStore.this.fileStats.getLastUnreadTime(s2);
            return Long.compare(d2, d1);
        }

        public int compare(Object o1, Object o2) {
            return compareSizes((String) o1, (String) o2);
        }
    }
}
