/*
 * Contact form body in which radio buttons pick a topic, and three topics reveal a details panel
 * of checkable rows. initView inflates the layout, binds the views, then fills the subscription,
 * issue and how-to containers with one CheckedBoxTextRow per title resource. onRadioButtonClicked
 * hides all panels and shows only the one for the clicked topic. buildSelectionCode reads the
 * checked topic and its checked rows and encodes them as space-terminated tokens. Two more
 * handlers open the manual and FAQ pages through Navigator.
 */
package com.veltazo.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.main.settings.CheckedBoxTextRow;

public class ContactUsView extends ScrollView {

	@BindView(R.id.subscription)
	RadioButton _subscription;

	@BindView(R.id.issue)
	RadioButton _issue;

	@BindView(R.id.how_to)
	RadioButton _howTo;

	@BindView(R.id.suggestions)
	RadioButton _suggestions;

	@BindView(R.id.others)
	RadioButton _others;

	@BindView(R.id.subscription_details)
	LinearLayout _subscriptionDetails;

	@BindView(R.id.subscription_details_container)
	LinearLayout _subscriptionDetailsContainer;

	@BindView(R.id.issue_details)
	LinearLayout _issueDetails;

	@BindView(R.id.issue_details_container)
	LinearLayout _issueDetailsContainer;

	@BindView(R.id.how_to_details)
	LinearLayout _howToDetails;

	@BindView(R.id.how_to_details_container)
	LinearLayout _howToDetailsContainer;

	/**
	 * Each title array sets the row count of its panel. buildSelectionCode reads container
	 * children by the same index, so each container must hold exactly these rows in this order.
	 */
	private int[] issueTitles = {R.string.issue_title1, R.string.issue_title2, R.string.issue_title3, R.string.issue_title4, R.string.issue_title5, R.string.issue_title6};
	private int[] subscriptionTitles = {R.string.sub_request_title1, R.string.sub_request_title2, R.string.sub_request_title3, R.string.sub_request_title4};

	/**
	 * Parallel to issueTitles, where 0 means the row gets no subtitle.
	 */
	private int[] issueSubtitles = {R.string.issue_subtitle1, R.string.issue_subtitle2, 0, 0, 0, 0};
	private int[] howToTitles = {R.string.how_to_title1, R.string.how_to_title2, R.string.how_to_title3};
	/**
	 * Read only at indexes below howToTitles.length, where 0 means no subtitle.
	 */
	private int[] howToSubtitles = {R.string.how_to_subtitle1, 0, 0, 0};

	private boolean[] rowFlags = {true, true, true, false};

	public ContactUsView(Context context) {
		this(context, null);
	}

	public ContactUsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContactUsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {

		inflate(getContext(), R.layout.contact_us_layout, this);
		// Binding follows inflate, and the rows are added after binding because the containers are
		// bound fields.
		ButterKnife.bind(this);

		addSubscriptionRows();
		addIssueRows();
		addHowToRows();

	}

	public void addSubscriptionRows() {
		for (int i = 0; i < subscriptionTitles.length; i++) {
			CheckedBoxTextRow row = new CheckedBoxTextRow(getContext());
			// A minimum height of 60 dp, converted to pixels for the current device.
			row.setMinHeight((int) DeviceInfo.dpToPx(60));
			row.setVerticalPadding(0);
			row.setSmallTitle(true);
			row.setTitle(subscriptionTitles[i]);

			row.setDividerVis(false);
			_subscriptionDetailsContainer.addView(row);
		}
	}

	public void addIssueRows() {
		for (int i = 0; i < issueTitles.length; i++) {
			CheckedBoxTextRow row = new CheckedBoxTextRow(getContext());
			row.setMinHeight((int) DeviceInfo.dpToPx(60));
			row.setVerticalPadding(0);
			row.setSmallTitle(true);
			row.setTitle(issueTitles[i]);

			// Resource ids are positive, so this skips the 0 entries and sets only real subtitles.
			if (issueSubtitles[i] > 0)
				row.setSubtitle(issueSubtitles[i]);

			row.setDividerVis(false);
			_issueDetailsContainer.addView(row);
		}
	}

	public void addHowToRows() {
		for (int i = 0; i < howToTitles.length; i++) {
			CheckedBoxTextRow row = new CheckedBoxTextRow(getContext());
			row.setMinHeight((int) DeviceInfo.dpToPx(60));
			row.setVerticalPadding(0);
			row.setSmallTitle(true);
			row.setTitle(howToTitles[i]);

			if (howToSubtitles[i] > 0)
				row.setSubtitle(howToSubtitles[i]);

			if (i == 0)
				row.hideSubtitle();

			row.setDividerVis(false);
			_howToDetailsContainer.addView(row);
		}
	}

	@OnClick({R.id.subscription, R.id.issue, R.id.how_to, R.id.suggestions, R.id.others})
	void onRadioButtonClicked(View v) {
		int id = v.getId();

		// Hiding all three panels first leaves at most one panel visible after the switch.
		hideDetails();

		switch (id) {
			case R.id.subscription:
				ViewUtils.setVisibleOrGone(_subscriptionDetails, true);
				break;
			case R.id.issue:
				ViewUtils.setVisibleOrGone(_issueDetails, true);
				break;
			case R.id.how_to:
				ViewUtils.setVisibleOrGone(_howToDetails, true);

				break;

			// These topics have no details panel, so every panel stays hidden.
			case R.id.suggestions:
			case R.id.others:

				break;

		}

	}


	@OnClick(R.id.manual)
	void onManualClicked(View v) {
		Navigator.openUrl(getContext(), "http://www.app-support.example/" + BaseApplication.resString(R.string.manual_url_path));
	}


	@OnClick(R.id.faq)
	void onFaqClicked(View v) {
		Navigator.openUrl(getContext(), "http://www.app-support.example/" + BaseApplication.resString(R.string.faq_url_path));
	}

	/**
	 * Collapses all three details panels; suggestions and others have none to hide.
	 */
	private void hideDetails() {
		ViewUtils.setVisibleOrGone(_issueDetails, false);
		ViewUtils.setVisibleOrGone(_howToDetails, false);
		ViewUtils.setVisibleOrGone(_subscriptionDetails, false);
	}

	/**
	 * Only the first checked topic counts, tested in the order issue, how-to, suggestions,
	 * subscription. If none of those is checked, the others token is used. Each checked row adds
	 * its topic letter with its 1-based index, and a topic with no checked row adds the bare
	 * token. Example: issue with rows 0 and 2 ticked gives "lA1l lA3l ", and how-to with nothing
	 * ticked gives "lBl ".
	 */
	public String buildSelectionCode() {
		StringBuilder sb = new StringBuilder();

		if (_issue.isChecked()) {
			boolean anySelected = false;

			for (int i = 0; i < issueTitles.length; i++) {
				// The cast relies on child i being the CheckedBoxTextRow that addIssueRows added
				// at position i.
				boolean b = ((CheckedBoxTextRow) _issueDetailsContainer.getChildAt(i)).isChecked();
				if (b) {
					anySelected = true;
					sb.append("lA" + ((i + 1)) + "l ");
				}
			}

			if (!anySelected) sb.append("lAl ");

		} else if (_howTo.isChecked()) {
			boolean anySelected = false;

			for (int i = 0; i < howToTitles.length; i++) {
				boolean b = ((CheckedBoxTextRow) _howToDetailsContainer.getChildAt(i)).isChecked();
				if (b) {
					anySelected = true;
					sb.append("lB" + ((i + 1)) + "l ");
				}
			}

			if (!anySelected) sb.append("lBl ");

		} else if (_suggestions.isChecked()) {
			sb.append("lCl ");

		} else if (_subscription.isChecked()) { //subscription
			boolean anySelected = false;

			for (int i = 0; i < subscriptionTitles.length; i++) {
				boolean b = ((CheckedBoxTextRow) _subscriptionDetailsContainer.getChildAt(i)).isChecked();
				if (b) {
					anySelected = true;
					sb.append("lE" + ((i + 1)) + "l ");
				}
			}

			if (!anySelected) sb.append("lEl ");

		} else { //other
			sb.append("lDl ");
		}

		return sb.toString();
	}

	public boolean isValid() {
		return true;
	}

}
