/*
 * Language picker that inflates a radio-group layout and adds one radio button per entry of a
 * fixed language table. The button whose key matches the stored language starts checked.
 * saveSelectedLanguage maps the checked button back to the table by its position in the group. It
 * stores that language only when it differs from the current one, then restarts MainActivity in a
 * fresh task.
 */
package com.veltazo.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.KeyValuePair;
import com.veltazo.base.Preference;
import com.veltazo.main.MainActivity;

public class LanguageOptionsView extends ScrollView {
	@BindView(R.id.options_group)
	RadioGroup _group;

	/**
	 * Keys are compared with the stored language key, and values are the button labels. Order
	 * matters, because button i stands for entry i. The auto label is read from resources once,
	 * when the class is first loaded.
	 */
	private static final KeyValuePair[] languages =
			new KeyValuePair[]{
					new KeyValuePair("auto", BaseApplication.resString(R.string.auto)),
					new KeyValuePair("ar", "العربية"),
					new KeyValuePair("az", "Azərbaycan"),
					new KeyValuePair("de", "Deutsch"),
					new KeyValuePair("en", "English"),
					new KeyValuePair("es", "Español"),
					new KeyValuePair("fil", "Filipino"),
					new KeyValuePair("fr", "français"),
					new KeyValuePair("in", "Bahasa Indonesia"),
					new KeyValuePair("it", "Italian"),
					new KeyValuePair("iw", "עִברִית"),
					new KeyValuePair("ja", "日本語"),
					new KeyValuePair("km", "ខ្មែរ"),
					new KeyValuePair("ko", "한국어"),
					new KeyValuePair("lo", "ພາສາລາວ"),
					new KeyValuePair("ms", "Melayu"),
					new KeyValuePair("my", "Burmese"),
					new KeyValuePair("pl", "Polski"),
					new KeyValuePair("pt", "Português"),
					new KeyValuePair("ru", "Русский"),
					new KeyValuePair("sv", "Svenska"),
					new KeyValuePair("th", "แบบไทย"),
					new KeyValuePair("tr", "Türkçe"),
					new KeyValuePair("uk", "Yкраїнська"),
					new KeyValuePair("vi", "tiếng việt"),
					new KeyValuePair("zh", "中文简体"),
					new KeyValuePair("zh_rTW", "中文繁體")

			};

	public LanguageOptionsView(Context context) {
		this(context, null);
	}

	public LanguageOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.language_options_layout, this);
		ButterKnife.bind(this);
		populateOptions();
	}

	public void saveSelectedLanguage() {
		int checkedId = _group.getCheckedRadioButtonId();
		int count = _group.getChildCount();
		int i = 0;
		// The buttons are created without ids, so the loop scans for the group's checked id and
		// uses that button's position as the table index.
		for (; i < count; i++) {
			if (_group.getChildAt(i).getId() == checkedId) break;
		}
		// With nothing checked, getCheckedRadioButtonId returns -1, no child matches, and i ends
		// equal to count.
		if (i >= count) return; //nothing checked

		// Returning here skips both the save and the restart.
		if (languages[i].key.equals(Preference.getLanguage().key)) return; //no change

		Preference.setLanguage(languages[i]);

		Intent mStartActivity = new Intent(getContext(), MainActivity.class);
		// NEW_TASK together with CLEAR_TASK finishes the current task's activities, so every
		// screen is recreated under the new setting.
		mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);

		getContext().startActivity(mStartActivity);
	}

	public void populateOptions() {
		int count = languages.length;
		String selectedLang = Preference.getLanguage().key;

		for (int i = 0; i < count; i++) {
			// The theme wrapper applies the textAppearanceTitle style to each button.
			RadioButton rb = new RadioButton(new ContextThemeWrapper(getContext(), R.style.textAppearanceTitle));
			rb.setText(languages[i].value);

			_group.addView(rb);

			// The button is checked after addView, so the group records it as its checked id. When
			// no key matches, nothing starts checked.
			if (languages[i].key.equals(selectedLang)) rb.setChecked(true);

		}
	}
}
