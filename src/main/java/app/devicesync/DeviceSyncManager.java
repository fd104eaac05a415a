/*
 * Keeps this device's record in the Firestore collection users/<email>/devices in step with local
 * state, caches the other devices' records of the same account, and dispatches incoming signal
 * messages. The auth state listener calls initUserDoc, which sets userDoc and deviceDoc and clears
 * the caches; addDeviceListener then feeds each devices snapshot to onDevicesSnapshot. That method
 * rebuilds the caches, picks this device's own doc and passes it to syncDoc, which uploads only
 * when the cloud copy differs. Most operations first check isReady, which needs a signed-in user
 * with an email and a deviceDoc, so initUserDoc must have run. Successful writes notify
 * MapPresenter two seconds later through the shared handler.
 */
package app.devicesync;

import app.analytics.AppAnalytics;
import autoreset.AutoResetChecker;
import events.EventBus;
import events.LocationDisabledEvent;
import events.LocationReceivedEvent;
import events.SyncEvent;
import app.locationhistory.LocationHistoryManager;
import app.motion.MotionMonitor;
import app.stats.StatsLogger;
import text.StringUtils;
import app.viewer.helper.AppLog;
import app.viewer.helper.DateUtils;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.ValueUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.BatteryHelper;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.ViewerApplication;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.geofencing.GeoFencingManager;
import com.veltazo.login.Nickname;
import com.veltazo.main.devices.Device;
import com.veltazo.map.MapPresenter;
import com.veltazo.map.MapUtils;
import com.veltazo.network.NetworkUtils;
import com.veltazo.remote.DeviceSettingsFragment;
import com.veltazo.service.GcmService;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSyncManager {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DeviceSyncManager instance = null;
	/**
	 * Delays doc change notifications by 2000 ms; PlacesUpdateCallback also posts to it.
	 */
	Handler handler = new Handler();

	public static DeviceSyncManager getInstance() {
		if (instance == null)
			instance = new DeviceSyncManager();
		return instance;
	}

	private FirebaseAuth auth;
	private FirebaseFirestore mFirestore;
	CollectionReference usersCollection;
	ListenerRegistration deviceListener;
  	/**
  	 * userDoc is users/<email> and deviceDoc is this app instance's doc under its devices
  	 * collection; initUserDoc is the only place that sets them.
  	 */
  	DocumentReference userDoc, deviceDoc;
  	/**
  	 * This device's doc from the latest devices snapshot; null after clearDocs or when the
  	 * snapshot has no doc with this app instance key.
  	 */
  	DocumentSnapshot ownDoc;

	/**
	 * Other devices' docs keyed by dname and by doc id; onDevicesSnapshot keeps one doc per dname
	 * and matching entries in both maps.
	 */
	Map<String, DocumentSnapshot> docsByDname = new HashMap<>();
	Map<String, DocumentSnapshot> docsByUid = new HashMap<>();
	/**
	 * Filled only through putDevice and separate from the doc caches.
	 */
	Map<String, Device> devicesByUid = new HashMap<>();
	/**
	 * Counts retryUploadOnStart attempts, capped at 5, and is reset to 0 by a successful upload.
	 */
	int uploadRetries = 0;

	private ViewerApplication mainController = (ViewerApplication) BaseApplication
			.getInstance();

	private DeviceSyncManager() {
		// Without Play services auth stays null; currentUser then catches the resulting exception
		// and returns null, so isReady stays false.
		if (!DeviceInfo.canUsePlayServices()) return;
		initFirestore();
	}

	public void retryUploadOnStart() {
		// Example: after five attempts with no successful upload, later calls do nothing until
		// uploadListener resets the counter.
		if (NetworkUtils.isNetworkAvailable() && isReady() && !isUploaded() && uploadRetries < 5) {
			AppLog.logInfo("onServiceOnStart retry upload doc");
			uploadRetries++;
			// With a null ownDoc, syncDoc uploads a freshly built doc.
			syncDoc(ownDoc);
		}
	}

	private void initFirestore() {
		auth = FirebaseAuth.getInstance();
		mFirestore = FirebaseFirestore.getInstance();
		FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
				.setPersistenceEnabled(false)
				.build();
		mFirestore.setFirestoreSettings(settings);
		FirebaseFirestore.setLoggingEnabled(false);
		usersCollection = mFirestore.collection("users");
		// Registered last, after usersCollection is set, because Firebase also calls the listener
		// once with the current auth state.
		auth.addAuthStateListener(authStateListener);
	}

	FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(FirebaseAuth paramFirebaseAuth) {
			try {
				FirebaseUser user = currentUser(paramFirebaseAuth);
				AppLog.logInfo("onAuthStateChanged %s", user == null ? "empty": user.getEmail());
				if (isUserValid(user)) {
					initUserDoc();
					// A mismatch with the saved email is only logged; the user doc is still built
					// from the signed-in email.
					if (!Preference.getLastEmail().equals(user.getEmail()))
						AppAnalytics.logErrorWithParam("ERR_FIRESTORE", StringUtils.isBlank(
								Preference.getLastEmail()) ? "EmptyLastEmail" : "EmailNotMatch");
				}
			} catch (Exception e) {
				AppAnalytics.logErrorWithParam("ERR_FIRESTORE", e.toString());
			}
        }
    };

	/**
	 * The email is the user doc id, so a user without one cannot be used.
	 */
	boolean isUserValid(FirebaseUser user) {
		if (user == null) return false;
		if (StringUtils.isBlank(user.getEmail())) {
			AppAnalytics.logErrorWithParam("ERR_FIRESTORE", "EmptyEmail");
			return false;
		}
		return true;
	}

	/**
	 * Any exception from getCurrentUser is reported and treated as no user.
	 */
	public FirebaseUser currentUser(FirebaseAuth auth) {
		try {
			return auth.getCurrentUser();
		} catch (Exception e) {
			ErrorReporter.reportError(e);
			return null;
		}
	}

	void handleRequestLocation(String from, String payload) {
		// A non-null result from checkPermission means the request is refused.
		if (RosterManager.getInstance().checkPermission() != null) {
			return;
		}
		mainController.requestLocationForPermission(from, payload);
	}

	void handleWake(String from, String payload) {
		// Keeps the CPU awake for up to 10 seconds while the login or ping starts.
		BaseApplication.acquirePartialWakeLock(10000);
		// log in when disconnected, otherwise ping the server unless in a call
		if (!mainController.isConnected()) {
			mainController.login("wake");
		} else if (!mainController.isInCall()) {
			int timeout = GcmService.getPingTimeout();
			if (StringUtils.isNotBlank(payload)) {
				try {
					JSONObject json = new JSONObject(payload);
					if (json.has("timeout"))
						timeout = json.getInt("timeout") * 1000;
				} catch (JSONException e) {
					ErrorReporter.reportError(e);
				}
			}

			GcmService.pingServer(timeout, "wake");
		}
	}

	void handleChangeSettings(String from, String payload) {
		if (TextUtils.isEmpty(payload))
			return;
		try {
			JSONObject json = new JSONObject(payload);
			// A missing field means "all", which in loadOwnDoc also triggers a places sync.
			String field = json.has("field") ? json.optString("field") : "all";
			loadOwnDoc(field);
		} catch (JSONException e) {
			ErrorReporter.reportError(e);
		}

	}

	void handleFgService(String from, String payload) {
	}

	void handleAlarmMsg(String from, String payload) {
		if (!TextUtils.isEmpty(payload)) {
			try {
				JSONObject json = new JSONObject(payload);
				handleAlarmMessage(json);
			} catch (JSONException e) {
				ErrorReporter.reportError(e);
			}
		}
	}

	void handleSendLocation(String from, String payload) {
		if (!TextUtils.isEmpty(payload)) {
			// If the payload does not parse, location stays "" and the event is still posted.
			String location = "";
			try {
				JSONObject json = new JSONObject(payload);
				location = json.optString("location");
			} catch (JSONException e) {
				ErrorReporter.reportError(e);
			}
			LocationReceivedEvent locEvent = new LocationReceivedEvent(from,
					location);
			EventBus.post(locEvent);
		}
	}

	void handleUnrequestLocation(String from) {
		mainController.unrequestLocation();
	}

	void handleFireAlarm(String from) {
		if (RosterManager.getInstance().checkPermission() != null) {
			return;
		}
		mainController.activateSender();
	}

	public void onSignal(String signalStr) {
		if (!DeviceInfo.canUsePlayServices()) return;
		try {
			// optString returns "" for missing keys, so msg is never null and unknown messages
			// fall through all branches. Exact names are tested before the "wake" prefix, so any
			// message beginning with "wake" reaches handleWake.
			JSONObject object = new JSONObject(signalStr);
			String from = object.optString("from");
			String msg = object.optString("msg");
			String payload = object.optString("data");
			AppLog.logInfo("signal received from %s: %s", from, msg);

			if ("firealarm".equals(msg)) {
				handleFireAlarm(from);
			} else if ("requestlocation".equals(msg)) {
				handleRequestLocation(from, payload);
			} else if ("unrequestlocation".equals(msg)) {
				handleUnrequestLocation(from);
			} else if ("sendlocation".equals(msg)) {
				handleSendLocation(from, payload);
			} else if ("locationdisabled".equals(msg)) {
				EventBus.post(new LocationDisabledEvent(from));
			} else if ("alarmmsg".equals(msg)) {
				handleAlarmMsg(from, payload);
			} else if ("change-settings".equals(msg)) {
				handleChangeSettings(from, payload);
			} else if (msg.startsWith("wake")) {
				handleWake(from, payload);
			} else if ("fgservice".equals(msg)) {
				handleFgService(from, payload);
			} else if (AutoResetChecker.isResetMessage(msg)) {
				AutoResetChecker.handleReset(msg);
			}
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
	}

	/**
	 * Generic write listeners that only log the outcome.
	 */
	OnSuccessListener writeSuccessListener = new OnSuccessListener<Object>() {
		@Override
		public void onSuccess(Object o) {
			AppLog.logInfo("firestore op success");
		}
	};

	OnFailureListener writeFailureListener = new OnFailureListener() {
		@Override
		public void onFailure(Exception e) {
			AppAnalytics.logErrorWithParam("ERR_FIRESTORE", e.getMessage());
		}
	};

	/**
	 * One-shot query result fed into the same path as the live snapshot listener.
	 */
	OnCompleteListener<QuerySnapshot> devicesQueryListener = new OnCompleteListener<QuerySnapshot>() {
		@Override
		public void onComplete(Task<QuerySnapshot> task) {
			if (task.isSuccessful()) {
				onDevicesSnapshot(task.getResult());
			} else {
				AppAnalytics.logErrorWithParam("ERR_FIRESTORE", task.getException().getMessage());
				AppAnalytics.logStringEvent("FIRESTORE_READ", "error_query");
			}
		}
	};

	/**
	 * Stops listening and clears the caches, then marks the doc as logged out; signOut runs only
	 * inside the write callback, whether the write succeeds or fails, because signing out first
	 * would make isReady false and skip the write. If not ready, updateOwnField returns without
	 * calling the callback, so signOut is not reached.
	 */
	public void logout() {
		Preference.setIdToken("");
		removeDeviceListener();
		resetState();
		updateOwnField("status", "logout", new ResultCallback() {
			@Override
			public void onResult(boolean success) {
				signOut();
			}
		});
	}

	public void putDevice(Device device) {
        // Keyed by the device's userId.
        devicesByUid.put(device.userId, device);
	}

	public void onStartSignIn() {
		signIn();
	}

	/**
	 * Does nothing when already ready; needs both a stored Google id token and a last email. A
	 * successful sign-in is handled by authStateListener, which calls initUserDoc.
	 */
	public void signIn() {
		if (isReady()) {
			return;
		}
		String idToken = Preference.getIdToken();
		if (!StringUtils.isBlank(idToken) && !StringUtils.isBlank(Preference.getLastEmail())) {
			AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
			try {
				AppAnalytics.logSimpleEvent("FIRESTORE_SIGNIN");
				auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener() {
					@Override
					public void onComplete(Task task) {
						if (!task.isSuccessful()) {
							AppAnalytics.logErrorWithParam("ERR_FIRESTORE_SIGNIN",
									task.getException().getMessage());
						}
					}
				});
			} catch (Exception e) {
				AppAnalytics.logErrorWithParam("ERR_FIRESTORE", e.getMessage());
			}
			return;
		}
		AppAnalytics.logErrorWithParam("ERR_FIRESTORE", "NO_ID_TOKEN_OR_EMAIL");
	}

	void signOut() {
		FirebaseAuth.getInstance().signOut();
	}

	/**
	 * Safe to call repeatedly; the null check makes a second call a no-op.
	 */
	void removeDeviceListener() {
		if (deviceListener != null) {
			deviceListener.remove();
			deviceListener = null;
		}
	}

	public void stopListeningIfReady() {
		if (isReady()) {
			removeDeviceListener();
		}
	}

	public void startListeningIfReady() {
		if (isReady()) {
			addDeviceListener();
		}
	}

	void resetState() {
		clearDocs();
		clearDevices();
	}

	public void deleteDevice(String uid) {
		if (!isReady()) {
			return;
		}
		final String id = uid;
		// This local refers to the other device's doc, not the deviceDoc field.
		DocumentReference deviceDoc = userDoc.collection("devices").document(uid);
		AppAnalytics.logSimpleEvent("FIRESTORE_DELETE");
		deviceDoc.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					AppLog.logInfo("Doc deleted %s", id);
					notifyDocDeleted(id);
				} else {
					String msg = task.getException().getMessage();
					AppAnalytics.logErrorWithParam("ERR_FIRESTORE", msg);
				}
			}
		});
		// The caches and the removal event are updated at once without waiting for the delete;
		// only the delayed map notification waits for success.
		DocumentSnapshot doc = getDocByUid(uid);
		if (doc != null) {
			String dname = doc.getString("dname");
			docsByDname.remove(dname);
			docsByUid.remove(uid);
		}
		EventBus.post(new DeviceSettingsFragment.DeviceRemovedEvent(uid));
	}

	public void deleteDeviceByDname(String dname) {
		// Does nothing when no doc with this dname is cached.
		DocumentSnapshot doc = getDocByDname(dname);
		if (doc != null) {
			deleteDevice(doc.getId());
		}
	}

	/**
	 * Reloads one device's doc into the caches, so feature checks during a call see its current
	 * caps. Devices without a cached doc are skipped.
	 */
	public void refreshDevice(Device device) {
		final String uid = device == null ? null : getUidByDname(device.userId);
		if (!isReady() || uid == null)
			return;
		userDoc.collection("devices").document(uid).get().addOnCompleteListener(
				new OnCompleteListener<DocumentSnapshot>() {
					@Override
					public void onComplete(Task<DocumentSnapshot> task) {
						// Failed reads and missing docs leave the caches unchanged; a loaded doc
						// replaces the dname entry without the time comparison onDevicesSnapshot
						// applies.
						if (task.isSuccessful() && task.getResult().exists()) {
							DocumentSnapshot doc = task.getResult();
							docsByUid.put(uid, doc);
							docsByDname.put(doc.getString("dname"), doc);
						}
					}
				});
	}

	/**
	 * Writes what this viewer is doing with the device ("video" while watching, "" after) into
	 * that device's doc. Devices without a cached doc are skipped.
	 */
	public void updateActivity(Device device, String activity) {
		String uid = device == null ? null : getUidByDname(device.userId);
		if (uid != null)
			updateDeviceField(uid, "activity", activity, null);
	}

	/**
	 * True when the doc of the device with this dname lists the feature in its "caps".
	 */
	public boolean hasFeature(String dname, String feature) {
		DocumentSnapshot doc = getDocByDname(dname);
		Object caps = doc == null ? null : doc.get("caps");
		// Missing docs, missing caps or a caps value that is not a list all give false.
		return caps instanceof List && ((List) caps).contains(feature);
	}

	public Device getDevice(String uid) {
		return devicesByUid.get(uid);
	}

	public void clearDevices() {
		devicesByUid.clear();
	}

	void addDeviceListener() {
		// Refuses a second registration, and a call before initUserDoc, logging either case.
		if (deviceListener != null || userDoc == null) {
			AppAnalytics.logErrorWithParam("NULL_RETURN",
					"addListenerToDevices");
			return;
		}
		deviceListener = userDoc.collection("devices").addSnapshotListener(
				deviceChangeListener);
	}

	public boolean isReady() {
		// Both a valid user and initUserDoc having run are required; logout clears only the
		// caches, not deviceDoc.
		return isUserValid(currentUser(auth)) && deviceDoc != null;
	}

	EventListener<QuerySnapshot> deviceChangeListener = new EventListener<QuerySnapshot>() {

		@Override
		public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
			handleSnapshot(snapshot, e);
		}
	
		public void handleSnapshot(QuerySnapshot snapshot, FirebaseFirestoreException e) {
			if (e != null) {
				AppAnalytics.logErrorWithParam("ERR_FIRESTORE", e.getMessage());
				AppAnalytics.logStringEvent("FIRESTORE_READ", "error_change");
				return;
			}
			onDevicesSnapshot(snapshot);
		}
	};
	
	/**
	 * Rebuilds both caches from scratch on each snapshot. Docs without a dname are skipped, and
	 * this device's own doc goes to ownDoc instead of the maps. For a repeated dname the doc with
	 * the larger time wins: times 100 then 200 replace the first doc and drop its uid, while 200
	 * then 100 skip the second; equal times keep the first seen.
	 */
	void onDevicesSnapshot(QuerySnapshot snapshot) {
		clearDocs();
		List<DocumentSnapshot> documents = snapshot.getDocuments();
		AppLog.logInfo("Doc total number: " + documents.size());
		for (DocumentSnapshot doc : documents) {
			String dname = doc.getString("dname");
			if (StringUtils.isBlank(dname)) {
				AppAnalytics.logErrorWithParam("ERR_FIRESTORE", "No dname");
				continue;
			}
			if (DeviceInfo.getAppInstanceKey().equals(doc.getId())) {
				ownDoc = doc;
				continue;
			}
			// Reference comparison; any other doc object with the same dname enters the time
			// check.
			if (docsByDname.containsKey(dname) && docsByDname.get(dname) != doc) {
				if (getDocTime(docsByDname.get(dname)) >= getDocTime(doc))
					continue;
				docsByUid.remove(docsByDname.get(dname).getId());
			}
			docsByDname.put(dname, doc);
			docsByUid.put(doc.getId(), doc);
		}
		// Upload after every snapshot runs through syncDoc, which uploads when ownDoc is missing
		// or differs.
		GeoFencingManager.getInstance().syncFromCloud(ownDoc != null);
		syncDoc(ownDoc);
		EventBus.post(new SyncEvent());
		AppAnalytics.logStringEvent("FIRESTORE_READ", "alldocs_" + documents.size());
	}

	/**
	 * Time is stored in seconds by uploadOwnDoc; a missing or non-numeric value counts as 0, so
	 * such docs lose to any dated doc.
	 */
	private long getDocTime(DocumentSnapshot doc) {
		try {
			Long time = doc.getLong("time");
			return time != null ? time : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public Collection<DocumentSnapshot> getDevices() {
		// A view of the map's values, so it changes as later snapshots rebuild the cache.
		return docsByUid.values();
	}

	public void initUserDoc() {
		AppLog.logInfo("Firestore.init");
		// Requires a signed-in user; authStateListener calls this only after isUserValid passes.
		userDoc = usersCollection.document(currentUser(auth).getEmail());
		deviceDoc = userDoc.collection("devices/").document(DeviceInfo.getAppInstanceKey());
		// Drops docs and devices cached for any previous account.
		resetState();
		// With no activity started the listener is added later through startListeningIfReady.
		if (VFragmentActivity.isAnyStarted())
			addDeviceListener();
	}

	void clearDocs() {
		ownDoc = null;
		docsByDname.clear();
		docsByUid.clear();
	}

	void syncDoc(DocumentSnapshot doc) {
		// if doc is empty, or different, upload
		if (doc != null && doc.exists()) {
			Map<String, Object> localMap = doc.getData();
			Map<String, Object> curMap = buildDeviceData();
			for (String key: curMap.keySet()) {
				if (key.equals("time")) continue;
				if (!ValueUtils.jsonEquals(curMap.get(key), localMap.get(key))) {
					AppLog.logInfo("Find doc different " + key);
					setUploaded(false);
					// The first differing field uploads the whole freshly built map and stops
					// comparing.
					uploadOwnDoc(curMap);
					return;
				}
			}
			setUploaded(true);
			AppLog.logInfo("cloud data is the same, do not upload");
		} else {
			uploadOwnDoc(null);
		}

	}

	void uploadOwnDoc(Map<String, Object> doc) {
		if (doc == null)
			doc = buildDeviceData();

		// Seconds since the epoch; for example 12345678 ms becomes 12345.
		doc.put("time", System.currentTimeMillis()/ 1000);
		addSettingsFields(doc);
		addStatsFields(doc);
		uploadFullDoc(deviceDoc, doc);
	}

	void uploadFullDoc(DocumentReference docRef, Map<String, Object> doc) {
		AppAnalytics.logStringEvent("FIRESTORE_WRITE", "fulldoc");
		// Merge keeps cloud fields absent from this map, such as places and activity.
		docRef.set(doc, SetOptions.merge()).addOnCompleteListener(uploadListener);
	}

	/**
	 * Shared by every full upload; always reports the deviceDoc field's id, i.e. this device's own
	 * doc.
	 */
	OnCompleteListener uploadListener = new OnCompleteListener<Void>() {
		@Override
		public void onComplete(Task<Void> task) {
			if (task.isSuccessful()) {
				AppLog.logInfo("Doc uploaded");
				notifyDocUpdated(deviceDoc.getId());
				setUploaded(true);
				uploadRetries = 0;
			} else {
				setUploaded(false);
				AppAnalytics.logErrorWithParam("ERR_FIRESTORE", "upload"
						+ task.getException().getMessage());
			}
		}
	};
	
	/**
	 * Does not check isReady, so deviceDoc must already be set by initUserDoc.
	 */
	public void loadOwnDoc(final String field) {
		AppAnalytics.logStringEvent("FIRESTORE_READ", "owndoc");
		deviceDoc.get().addOnCompleteListener(
				new OwnDocListener(new DocCallback() {
					
					@Override
					void onDocLoaded(DocumentSnapshot doc) {
						if ("places".equals(field) || "all".equals(field))
							GeoFencingManager.getInstance().syncFromCloud(true);
					}
				}));
	}

	class OwnDocListener implements OnCompleteListener<DocumentSnapshot> {

		final DocCallback callback;

		public OwnDocListener(DocCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onComplete(Task<DocumentSnapshot> task) {
			// The callback runs before syncDoc, so a places sync starts before any upload of the
			// reloaded doc.
			if (task.isSuccessful()) {
				DocumentSnapshot doc = task.getResult();
				if (callback != null)
					callback.onDocLoaded(doc);
				syncDoc(doc);
			} else {
				AppAnalytics.logErrorWithParam("ERR_FIRESTORE", "GetOwnDoc:"
						+ task.getException().getMessage());
			}
		}
	}

	public abstract static class DocCallback {
		abstract void onDocLoaded(DocumentSnapshot doc);
	}

	/**
	 * Fields compared by syncDoc and written on each full upload; status is always "login", so a
	 * full upload replaces a "logout" status.
	 */
	Map<String, Object> buildDeviceData() {
		Map<String, Object> doc = new HashMap<>();
		doc.put("dname", Preference.getLastNickname());
		doc.put("dtoken", GcmService.getFcmToken());
		doc.put("ttype", "a");
		doc.put("status", "login");
		if (!Preference.hasSavedCredential()) {
			AppAnalytics.logErrorWithParam("ERR_FIRESTORE", "LOGIN_BUT_NO_TOKEN");
		}
		doc.put("cversion", 3849);
		// Copied, so later changes to capabilities do not alter a built map.
		doc.put("caps", new ArrayList<String>(capabilities));
		doc.put("device", RosterManager.getDeviceName());
		doc.put("os", "a");
		doc.put("client", DeviceInfo.getAppId());
		return doc;
	}

	void addStatsFields(Map fields) {
		// Written only when "stats" has been added to capabilities; the initializer below does not
		// add it.
		if (!capabilities.contains("stats"))
			return;

		fields.put("battery", BatteryHelper.getBatteryLevelRank(mainController));
		fields.put("network", NetworkUtils.getNetworkStatus());
		fields.put("pln", PurchaseManager.getInstance().getSubscriptionState());
		fields.put("rcr_pln", PurchaseManager.getInstance().getDefaultType());
		fields.put("location", MapUtils.getLocationStatus(mainController));
	}

	void addSettingsFields(Map fields) {
		// Written only when "settings" has been added to capabilities; the initializer below does
		// not add it.
		if (!capabilities.contains("settings"))
			return;

		fields.put("c_lmm", MotionMonitor.isMotionEnabled());
		fields.put("c_lms", MotionMonitor.isSoundEnabled());
		fields.put("c_loc", LocationHistoryManager.getInstance().isEnabled());
		fields.put("c_prt", Preference.isPrivateMode());
		fields.put("c_scr", Preference.isScreenOff());
		fields.put("c_ic", Preference.isScreenOff());
	}

	
	void notifyDocDeleted(final String uid) {
		// Runs on the handler 2000 ms after the delete succeeds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MapPresenter.getInstance().notifyDocChange("doc_delete",
						"devices/" + uid);
			}
		}, 2000);
	}

	public void updatePlaces(String placeStr) {
		// Written into this device's own doc with no callback.
		updateOwnField("places", placeStr, null);
	}

	public void updatePlacesByUid(String uid, String placeStr) {
		// On success PlacesUpdateCallback signals the device to reload, which reaches
		// handleChangeSettings and loadOwnDoc with field "places" there.
		ResultCallback callback = new PlacesUpdateCallback(this, uid);
		updateDeviceField(uid, "places", placeStr, callback);
	}

	public void updatePlacesByDname(String dname, String placeStr) {
		// A dname with no cached doc gives a null uid; updateDeviceField then logs and returns
		// without calling the callback.
		String uid = getUidByDname(dname);
		updatePlacesByUid(uid, placeStr);
	}

	void sendChangeSettings(String uid, String field) {
		// Only devices with a cached doc can be signalled.
		DocumentSnapshot doc = getDocByUid(uid);
		if (doc == null) {
			AppAnalytics.logErrorWithParam("NULL_RETURN", "sendChangeSettings:doc");
			return;
		}
		String permission = RosterManager.getInstance().checkPermissionFor(doc.getString("dname"));
		// non-Android devices are skipped when a permission result is present
		if (!"a".equals(doc.getString("os")) && StringUtils.isNotBlank(permission)) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			// Example payload: {"doc":"devices/<uid>","field":"places"}; a blank field is left
			// out, which the receiver reads as "all".
			json.put("doc", "devices/" + uid);
			if (StringUtils.isNotBlank(field)) {
				json.put("field", field);
			}
			AppAnalytics.logStringEvent("CLOUD_FUNC", "change-settings");
			MapPresenter.getInstance().sendSignal(doc, "change-settings", json.toString(), 2419200, true);
		} catch (JSONException e) {
			ErrorReporter.reportError(e);
		}
	}

	public void setUploaded(boolean uploaded) {
		// Persisted so isUploaded survives restarts.
		Preference.putBooleanPref("PREF_FIRESTORE_UPLOADED", uploaded);
	}

	void notifyDocUpdated(String docId) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MapPresenter.getInstance().notifyDocChange("doc_update",
						"devices/" + docId);
			}
		}, 2000);
	}

	public static interface ResultCallback {
		public void onResult(boolean success);
	}

	/**
	 * Built once at class load; "fence" is included only if the feature was ready at that moment.
	 */
	public static final List capabilities = new ArrayList<String>() {
		{
			add("buzz");
			add("map");
			if (DeviceInfo.isFeatureReady()) add("fence");
			add("alert");
		}
	};

	public static final List placesCapabilities = new ArrayList<String>() {
		{
			add("places");
		}
	};

	/**
	 * Silently returns without calling the callback when not ready. update only changes existing
	 * fields of an existing doc, so it fails if this device's doc was never uploaded.
	 */
	public void updateOwnField(String fieldName, Object value,
			final ResultCallback callback) {
		if (!isReady())
			return;
		AppAnalytics.logStringEvent("FIRESTORE_WRITE", "update_" + fieldName);
		deviceDoc.update(fieldName, value).addOnCompleteListener(
				new BoolResultListener(callback) {
					@Override
					public void onComplete(Task<Void> task) {
						

						if (task.isSuccessful()) {
							AppLog.logInfo("Doc updated");
							notifyDocUpdated(deviceDoc.getId());
						} else {
							AppAnalytics.logErrorWithParam("ERR_FIRESTORE", task
									.getException().getMessage());
						}
						if (callback != null) {
							callback.onResult(task.isSuccessful());
						}
					}
				});
	}

	/**
	 * Subclasses supply onComplete and report the write result through the held callback.
	 */
	abstract static public class BoolResultListener implements
			OnCompleteListener<Void> {
		final ResultCallback callback;

		public BoolResultListener(ResultCallback callback) {
			this.callback = callback;
		}
	}
	
	/**
	 * Same flow as updateOwnField for another device's doc; a null uid is logged and no callback
	 * is made.
	 */
	public void updateDeviceField(final String uid, String fieldName,
			Object value, final ResultCallback callback) {
		if (!isReady() || uid == null) {
			if (uid == null)
				AppAnalytics.logErrorWithParam("NULL_RETURN",
						"updateDeviceDataByUid:uid");
			return;
		}
		DocumentReference deviceDoc = userDoc
				.collection("devices/").document(uid);
		AppAnalytics.logStringEvent("FIRESTORE_WRITE", "update_" + fieldName);
		deviceDoc.update(fieldName, value).addOnCompleteListener(
				new BoolResultListener(callback) {
					@Override
					public void onComplete(Task<Void> task) {
						AppLog.logInfo("updateDeviceDataByUid.onComplete");
						
						if (task.isSuccessful()) {
							notifyDocUpdated(uid);
						} else {
							AppAnalytics.logErrorWithParam("ERR_FIRESTORE",
									task.getException().getMessage());
						}
						if (callback != null) {
							callback.onResult(task.isSuccessful());
						}
					}
				});
	}

	public DocumentSnapshot getDocByDname(String nickname) {
		return docsByDname.get(nickname);
	}

	public DocumentSnapshot getDocByUid(String uid) {
		return docsByUid.get(uid);
	}
	
	public Boolean getBooleanField(DocumentSnapshot doc, String field) {
		return doc.getBoolean(field);
	}

	public Long getLongField(DocumentSnapshot doc, String field) {
		return doc.getLong(field);
	}

	public boolean isFenceEnabled(String uid) {
		if (!isReady())
			return false;
		return MapPresenter.getInstance().isFeatureAllowed(uid, "fence");
	}

	public String getFieldByDname(String dname, String fieldName) {
		// Returns "" only when no doc is cached; a cached doc without the field gives null.
		if (docsByDname.get(dname) != null)
			return docsByDname.get(dname).getString(fieldName);
		else
			return "";
	}

	public String getPlacesByDname(String dname) {
		// Null both when not ready and when the device has no cached doc.
		if (!isReady()) return null;
		if (getDocByDname(dname) == null) {
			AppAnalytics.logErrorWithParam("NULL_RETURN", "getPlacesStrByDname:doc");
			return null;
		}
		return getDocByDname(dname).getString("places");
	}

	public String getPlaces() {
		// Stays "" when ownDoc is null or reading fails; a doc without places gives null.
		String places = "";
		try {
			if (ownDoc != null)
				places = ownDoc.getString("places");
		} catch (Exception e) {
		}
		return places;
	}

	public String getUidByDname(String dname) {
		DocumentSnapshot doc = getDocByDname(dname);
		// Null when no doc with this dname is cached.
		return doc == null ? null : doc.getId();
	}

	public boolean isLogoutDoc(DocumentSnapshot doc) {
		// "logout" is written by logout().
		return "logout".equals(doc.getString("status"));
	}

	public boolean isUploaded() {
		// False until the first successful upload or sync comparison.
		return Preference.getAppPrefs().getBoolean("PREF_FIRESTORE_UPLOADED", false);
	}

	public static void handleAlarmMessage(JSONObject json) {
		// type defaults to -1 and extra to ""; a missing time becomes 0, so the stamp is formatted
		// from the epoch.
		int type = json.optInt("type", -1);
		String extra = json.optString("extra", "");
		String time = DateUtils.formatFileStamp(new Date(json.optLong("time")));
		StatsLogger.logRecord(Nickname.trimLastChar(json.optString("dname")),
				type, extra, time);
	}
}
