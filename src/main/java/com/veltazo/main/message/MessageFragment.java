/*
 * Shows stored messages in a list with two drop-down filters, one by message type and one by
 * device. LoadMessagesTask queries the DAO off the main thread with a type code and a device
 * value, null meaning no filter, then fills the adapter and switches between the list and the
 * empty view. MessagesRefreshTask does the same and then rebuilds both filter lists and resets
 * them to their first, all-inclusive entry. A refresh runs on list setup and on each AppSettings
 * event, and picking a filter entry reloads with both current selections.
 */
package com.veltazo.main.message;

import com.veltazo.R;

import events.AppSettings;
import events.ErrorEvent;
import events.EventBus;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.veltazo.base.ArrayResources;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.ViewerApplication;
import com.veltazo.main.MainActivity;
import com.veltazo.model.Message;
import com.veltazo.ui.EmptyView;
import com.veltazo.view.DropDownSelector;
import com.veltazo.view.FooterView;
import com.veltazo.view.LeftDropDownSelector;
import com.veltazo.view.RightDropDownSelector;

import java.util.ArrayList;
import java.util.List;

import app.ringtone.ConfirmDialog;

import app.viewer.helper.DialogFactory;
import app.viewer.helper.ViewUtils;

public class MessageFragment extends BaseFragment {

  // Loads messages and then rebuilds the filter drop-downs.
  class MessagesRefreshTask extends LoadMessagesTask {
    MessagesRefreshTask() {
    }

    @Override
    protected void showMessages(List<Message> result) {
      // Filters are rebuilt only after the adapter is filled, so their entries come from the same
      // DAO state as the list shown.
      super.showMessages(result);
      resetFilters();
    }

    @Override
    protected void onPostExecute(Object obj) {
      showMessages((List<Message>)obj);
    }
  }

  // Params: message type code, device nickname (either may be null for no filter).
  class LoadMessagesTask extends AsyncTask {
    LoadMessagesTask() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
      // Runs on the AsyncTask worker thread; the params array must hold at least two entries,
      // since queryMessages reads the first two.
      return queryMessages((String[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
      // Runs on the main thread, so the adapter and views may be touched here.
      showMessages((List<Message>)obj);
    }

    protected List<Message> queryMessages(String... params) {
      // For example, the type filter set to the entry found at index 3 of optionList with no
      // device chosen calls getMessages("3", null).
      return ViewerApplication.daoHelper.getMessages(params[0], params[1]);
    }

    protected void showMessages(List<Message> result) {
      adapter.setMessages(result);
      MessageFragment.this.updateEmptyState();
    }
  }

  @BindView(R.id.empty_vw)
  EmptyView _emptyVw;

  @BindView(R.id.list_vw)
  ListView _listVw;

  @BindView(R.id.type_spn)
  LeftDropDownSelector _typeSpinner;

  @BindView(R.id.device_spn)
  RightDropDownSelector _deviceSpinner;

  private MessageAdapter adapter;
  private ViewerApplication app;
  /**
   * Index 0 of each list is the all-types or all-devices label, so a selection of 0 means no
   * filter.
   */
  private List<String> messageTypes = new ArrayList();
  private List<String> deviceNicknames = new ArrayList();

  /**
   * Registered in onCreate and unregistered in onDestroy, so events reach the fragment only
   * between those two calls.
   */
  EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
    public void onEventMainThread(AppSettings event) {
      // A settings change reloads with no filter and resets both drop-downs.
      new MessagesRefreshTask().execute(new String[]{null, null});
    }

    public void onEventMainThread(MainActivity.TabReselectEvent event) {
      // Reselecting tab 2 scrolls the list back to its top.
      if (event.tabIndex == 2)
        _listVw.smoothScrollToPosition(0);
    }

    public void onEventMainThread(ErrorEvent event) {
      showDeleteConfirmation();
    }
  };

  private DropDownSelector.SelectionListener typeSpinnerListener = new DropDownSelector.SelectionListener() {
    @Override
    public void onSelected(int index) {
      super.onSelected(index);

      // Both selections are read again on each change, so a type change keeps the current device
      // filter and the reverse.
      new LoadMessagesTask().execute(new String[]{
        getSelectedTypeCode(),
        getSelectedDeviceNickname()
      });
    }
  };

  private DropDownSelector.SelectionListener deviceSpinnerListener = new DropDownSelector.SelectionListener() {
    @Override
    public void onSelected(int index) {
      super.onSelected(index);

      new LoadMessagesTask().execute(new String[]{
        getSelectedTypeCode(),
        getSelectedDeviceNickname()
      });
    }
  };

  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    layoutResId = R.layout.fragment_message;
    app = (ViewerApplication)getActivity().getApplication();
    EventBus.register(eventListener);
  }

  @Override
  public void onDestroy() {
    EventBus.unregister(eventListener);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The footer is added before setupListView sets the adapter.
    _listVw.addFooterView(new FooterView(getActivity()));
    _listVw.setFooterDividersEnabled(false);
    setupListView();

    _typeSpinner.setListener(typeSpinnerListener);
    _deviceSpinner.setListener(deviceSpinnerListener);

    if (DeviceInfo.isTv()) {
      _typeSpinner.setBackgroundResource(R.drawable.bg_spinner_tv);
      _deviceSpinner.setBackgroundResource(R.drawable.bg_spinner_tv);
      _listVw.setFocusable(false);
    }
  }

  private void deleteAllMessages() {
    // Without a DAO helper nothing is deleted and the views stay as they are.
    if (ViewerApplication.daoHelper == null) return;

    ViewerApplication.daoHelper.deleteAllMessages();
    // The adapter is cleared directly instead of reloading, then filters and the empty view are
    // brought up to date.
    adapter.clear();
    resetFilters();
    updateEmptyState();
  }

  private String getSelectedDeviceNickname() {
    String selection = null;

    // Entry 0 is the all-devices label and gives null; otherwise the shown nickname is looked up
    // in nicknameMap, which may also give null for an unknown name.
    if (_deviceSpinner.getSelection() != 0) {
      String nickname = _deviceSpinner.getSelectionName();
      selection = ViewerApplication.daoHelper.nicknameMap.get(nickname);
    }

    return selection;
  }

  private String getSelectedTypeCode() {
    String selection = null;

    // Entry 0 gives null; otherwise the code is the name's index in optionList as text, so a name
    // not in that list gives "-1".
    if (_typeSpinner.getSelection() != 0) {
      String messageType = _typeSpinner.getSelectionName();
      int typeCode = ArrayResources.optionList.indexOf(messageType);
      selection = String.valueOf(typeCode);
    }

    return selection;
  }

  private void setupListView() {
    // With no DAO helper no adapter is made and no load is started.
    if (ViewerApplication.daoHelper == null) return;

    adapter = new MessageAdapter(getActivity());
    _listVw.setAdapter(adapter);
    _listVw.setOnItemClickListener(itemClickListener);

    // The first load also builds the filter lists once the messages arrive.
    new MessagesRefreshTask().execute(new String[]{null, null});
  }

  private void populateDeviceFilter() {
    deviceNicknames.clear();
    String allDevices = BaseApplication.resString(R.string.all_devices);
    deviceNicknames.add(allDevices);
    // The all-devices label goes first so that its index 0 matches the no-filter check in
    // getSelectedDeviceNickname.
    deviceNicknames.addAll(ViewerApplication.daoHelper.getMessageNicknames());
    _deviceSpinner.setDropDown(ViewUtils.toStringArray(deviceNicknames));
  }

  private void resetFilters() {
    populateTypeFilter();
    populateDeviceFilter();
    _typeSpinner.setSelection(0);
    _deviceSpinner.setSelection(0);
  }

  private void populateTypeFilter() {
    messageTypes.clear();
    String allTypes = BaseApplication.resString(R.string.all_types);
    messageTypes.add(allTypes);
    // Same layout as the device filter: the all-types label at index 0, then the types from the
    // DAO.
    messageTypes.addAll(ViewerApplication.daoHelper.getMessageTypes());
    _typeSpinner.setDropDown(ViewUtils.toStringArray(messageTypes));
  }

  protected void updateEmptyState() {
    // Relies on the adapter created in setupListView.
    if (adapter.getCount() == 0) {
      _emptyVw.show(false, R.drawable.ic_empty_messages, R.string.empty_messages_title, R.string.empty_messages_message, 0, null);
      _listVw.setVisibility(View.GONE);
    } else {
      _listVw.setVisibility(View.VISIBLE);
      _emptyVw.hide();
    }
  }

  public void showDeleteConfirmation() {
    ConfirmDialog dialog = DialogFactory.createDialog(getActivity(), true);
    dialog.setTitle(R.string.delete_all_messages_title);
    dialog.setMessageResId(R.string.delete_all_messages_message);
    // Confirming deletes all stored messages, then closes the dialog; cancel only closes it.
    dialog.setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int id) {
        deleteAllMessages();
        dialog.dismiss();
      }
    });
    dialog.setNegativeButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int id) {
        dialog.dismiss();
      }
    });

    dialog.showIfActive(getActivity());
  }
}
