/*
 * Bottom bar for multi-selection mode: it inflates its own layout, shows a selection count, and
 * turns clicks on its cancel, delete and upload buttons into SelectionEvent posts on the EventBus.
 * Receivers such as CloudFolderListBaseFragment compare the event's bar field with their own bar,
 * so each list reacts only to its own bar.
 */
package com.veltazo.storage;

import com.veltazo.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import events.EventBus;

import app.viewer.helper.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.base.DeviceInfo;

public class MultiSelectionBar extends LinearLayout {

    @BindView(R.id.button_2)
    ImageView _uploadBt;

    @BindView(R.id.center_bt)
    TextView _verticalBar;

    @BindView(R.id.edit_txt)
    TextView _countTv;


    /**
     * Carries the action code and the bar that posted it; as an inner class it captures the
     * enclosing bar without being passed it.
     */
    public class SelectionEvent {
        public int action;
        public MultiSelectionBar bar;

        public SelectionEvent(int action) {
            this.action = action;
            bar = MultiSelectionBar.this;
        }
    }

    public MultiSelectionBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    @OnClick({R.id.cancel_bt, R.id.button_2, R.id.button_1})
    public void onButtonClicked(View view) {
        int action = 0;

        // The codes must match the receivers' switch: CloudFolderListBaseFragment treats 0 as
        // cancel and 1 as delete, and ignores 2.
        switch (view.getId()) {
            case R.id.cancel_bt:
                action = 0; // cancel
                break;
            case R.id.button_2:
                action = 2; // upload
                break;
            case R.id.button_1:
                action = 1; // delete
                break;
        }
        EventBus.post(new SelectionEvent(action));
    }

    public void setCount(int count) {
        _countTv.setText(Integer.toString(count));
    }

    protected void init() {
        View.inflate(getContext(), R.layout.multi_selection_bar, this);
        ButterKnife.bind(this);
        // The upload button starts visible only when DeviceInfo.isPrimaryFeature() is true;
        // setUploadBtVis can override this later, as selectOnly does.
        ViewUtils.setVisibleOrGone(_uploadBt, DeviceInfo.isPrimaryFeature());
    }

    public void setUploadBtVis(boolean r) {
        ViewUtils.setVisibleOrGone(_uploadBt, r);
    }

    public void setVerticalBarVis(boolean r) {
        ViewUtils.setVisibleOrGone(_verticalBar, r);
    }
}
