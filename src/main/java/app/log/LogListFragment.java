/*
 * Lists stored log entries through a SimpleCursorAdapter and offers a button that deletes them
 * all. onCreate subscribes to the event bus, and onDestroy unsubscribes and closes the cursor.
 * onViewCreated wires the button and calls setUpAdapter, which starts a CallbackTask to fetch the
 * cursor. A LogChangedEvent or a clear reloads the list through cursor.requery. While
 * ViewerApplication.daoHelper is null or AppConstants.showFlag is false, no adapter is built and
 * clearing returns early.
 */
package app.log;

import events.LogChangedEvent;
import events.EventBus;
import events.EventBus.EventSubscriber;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import app.viewer.helper.CallbackTask;

import com.veltazo.R;
import com.veltazo.base.AppConstants;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.ViewerApplication;
import com.veltazo.model.LogDao;

public class LogListFragment extends BaseFragment {
	private ListView listView;
	private Cursor cursor;
	private View clearButton;
	private SimpleCursorAdapter adapter;
	private ViewerApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutResId = R.layout.log_list_fragment;
		app = (ViewerApplication) getActivity().getApplication();
		EventBus.register(eventListener);
	}

	@Override
	public void onDestroy() {
		EventBus.unregister(eventListener);
		if (cursor != null)
			cursor.close();
		super.onDestroy();
	}

	EventSubscriber eventListener = new EventSubscriber() {
		public void onEventMainThread(LogChangedEvent event) {
			// cursor is null until the load task's onStart assigns it, and stays null when
			// setUpAdapter returned early, so events arriving before then are dropped.
			if (cursor == null)
				return;
			cursor.requery();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.log_list);
		clearButton = view.findViewById(R.id.log_clear_button);
		clearButton.setOnClickListener(clearClickListener);
		setUpAdapter();
	}

	private OnClickListener clearClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			clearLogs();
		}
	};

	private void clearLogs() {
		if (ViewerApplication.daoHelper == null || !AppConstants.showFlag)
			return;
		ViewerApplication.daoHelper.deleteAllLogs();
		cursor.requery();
	}

	private void setUpAdapter() {
		if (ViewerApplication.daoHelper == null || !AppConstants.showFlag)
			return;
		String[] from = new String[] { LogDao.Properties.Text.columnName };
		int[] to = new int[] { R.id.log_item_text };
		// With a null cursor the list starts empty; changeCursor later installs the loaded cursor
		// and closes any cursor it replaces.
		adapter = new SimpleCursorAdapter(getActivity(),
				R.layout.log_list_item, null, from, to);
		listView.setAdapter(adapter);
		CallbackTask.start(new LogCursorCallback());
	}

	// Loads the log cursor, then hands it to the adapter.
	class LogCursorCallback extends CallbackTask.Callback {
		@Override
		public void onStart() {
			cursor = app.daoHelper.getLogCursor();
		}

		@Override
		public void onComplete() {
			adapter.changeCursor(cursor);
		}
	}
}
