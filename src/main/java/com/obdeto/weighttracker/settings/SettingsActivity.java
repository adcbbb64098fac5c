/*
 * Runs the settings screen: units, date format, language, reminders and cloud backup with optional
 * scheduled sync. Spinner picks and switch toggles are written straight to PreferenceHelper, and
 * refreshBackupSettings reads them back into the views, showing or hiding the backup section by
 * Firebase sign-in state and premium status. Scheduled sync is a repeating AlarmManager broadcast
 * to FirebaseSyncReceiver. A manual sync enqueues FirebaseBackupService with a ResultReceiver that
 * reports back here. The static settingsChanged flag tells the calling screen, through the
 * back-press result, that a display setting changed.
 */
package com.obdeto.weighttracker.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ActionMenuView;

import app.activity.SignInActivity;
import app.callback.DialogClickListener;
import base.ActivityHost;
import base.App;
import dialog.DialogBuilderResult;
import dialogs.DialogUtils;
import prefs.PreferenceHelper;
import utils.DateFormatHelper;
import app.util.EmailIntentHelper;
import utils.LanguageNameHelper;
import utils.NetworkHelper;
import utils.ShareIntentHelper;

import com.valrimex.library.plugins.DroidFeedbackActivity;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.basic.DroidSwitch;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.progress.indeterminate.DroidSquareProgressView;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.google_fit.GoogleFitActivity;
import com.obdeto.weighttracker.misc.PrivacyPolicyActivity;
import com.obdeto.weighttracker.receiver.FirebaseSyncReceiver;
import com.obdeto.weighttracker.service.FirebaseBackupService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for every settings spinner and clickable row, so both callbacks
 * dispatch on the view id.
 */
public class SettingsActivity extends SignInActivity implements DroidSpinner.OnSpinnerItemSelectedListener,
		View.OnClickListener {
	/**
	 * The view fields stay null until initViews runs, so refreshBackupSettings and setupListeners
	 * must only be called after it.
	 */
	DroidSpinner weightUnitSpinner, heightUnitSpinner, dateFormatSpinner, languageSpinner, syncIntervalSpinner;
	DroidSwitch remindersSwitch, autoSyncSwitch;
	DroidTextView rateAppView, privacyPolicyView, translateView, requestFeatureView,
			aboutAppView, syncNowView, lastBackupTimeView, emailIdView;
	DroidSquareProgressView progressView;
	/**
	 * Kept as a field so the sign-in button's handler can cancel the dialog it belongs to.
	 */
	Dialog loginDialog;
	/**
	 * Static so the flag outlives recreate() after a language change: the new instance still
	 * reports the change on back press.
	 */
	static boolean settingsChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_settings);
		setupToolbar(R.id.app_toolbar, R.string.title_settings, true);
		trackScreen("Settings");
	}

	/**
	 * Builds a bottom sheet prompting sign-in. The local privacyPolicyView and progressView shadow
	 * the fields; privacy clicks go through onClick by id, and the activity's own progress view,
	 * not the dialog's, is shown during sign-in.
	 */
	private void showLoginDialog() {
		loginDialog = new Dialog(this, R.style.ValriMexTheme_Dialog_Bottom);
		LayoutInflater layoutInflater = LayoutInflater.from(SettingsActivity.this);
		@SuppressLint("InflateParams")
		View loginDialogLayout = layoutInflater.inflate(R.layout.dialog_login_user, null);
		View privacyPolicyView = loginDialogLayout.findViewById(R.id.privacy_policy);
		privacyPolicyView.setOnClickListener(this);
		View signInView = loginDialogLayout.findViewById(R.id.log_in);
		View progressView = loginDialogLayout.findViewById(R.id.progress_view);
		progressView.setVisibility(View.GONE);
		signInView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress stays visible until onProfileReady or onAuthError hides it.
				SettingsActivity.this.progressView.show();
				if (loginDialog != null)
					loginDialog.cancel();
				signIn();
			}
		});
		loginDialog.setContentView(loginDialogLayout);
		loginDialog.setCancelable(true);
		// getWindow() can be null, so the layout and gravity calls are guarded and a failure only
		// logs, still showing the dialog.
		try {
			loginDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			loginDialog.getWindow().setGravity(Gravity.BOTTOM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loginDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items go into the toolbar's ActionMenuView rather than the passed menu; clearing first
		// stops repeated calls from adding duplicate items.
		ActionMenuView menuView = (ActionMenuView) getActivity().findViewById(R.id.action_view);
		menuView.getMenu().clear();
		getMenuInflater().inflate(R.menu.menu_more_apps, menuView.getMenu());
		menuView.setOnMenuItemClickListener(this::onOptionsItemSelected);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_more) {
			if (NetworkHelper.isConnected()) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&referrer=utm_source%3DCompareMe");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// A missing handler for the view intent is swallowed, so the tap does nothing.
				try {
					startActivity(intent);
				} catch (Exception ignored) {

				}
			} else
				NetworkHelper.showNoConnection(SettingsActivity.this);
		} else if (id == R.id.action_facebook) {
			startActivity(ShareIntentHelper.getPageIntent(getString(R.string.facebook_page_url),
					getString(R.string.facebook_page_id)));
			logEvent("Share", "Application", "Facebook");
		}
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// RESULT_FIRST_USER signals the caller to reload; the flag is reset first so a later back
		// press without changes falls through to the default behaviour.
		if (settingsChanged) {
			settingsChanged = false;
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		} else
			super.onBackPressed();
	}

	@Override
	public void onSpinnerItemSelected(View view, int position) {
		int id = view.getId();

		// Weight, height and date format fall through to set settingsChanged, while the language
		// branch sets it itself and the sync interval branch returns without it.
		if (id == R.id.weight_unit)
			PreferenceHelper.putInt("default_weight_unit", position);
		else if (id == R.id.height_unit)
			PreferenceHelper.putInt("default_height_unit", position);
		else if (id == R.id.date_format) {
			// Position 0 is dd-MM-yyyy and 1 is MM-dd-yyyy, matching the order the list is built
			// in initViews.
			PreferenceHelper.putInt("date_format", position);
			// Reloads cached preferences so dates elsewhere use the new format at once.
			App.getInstance().reloadPreferences();
			logEvent("Date_Format", "Application", dateFormatSpinner.getText().toString());
		} else if (id == R.id.default_language) {
			// The spinner shows display names built in initViews in the same order as
			// language_list, so the position indexes straight into the language codes.
			String[] languageArray = getResources().getStringArray(R.array.language_list);
			PreferenceHelper.putString("selected_language", languageArray[position]);
			App.applyLanguage();
			App.getInstance().reloadPreferences();
			// The activity is rebuilt so every string loads in the new language.
			recreate();
			settingsChanged = true;
			logEvent("Locale", "Application", languageArray[position]);
			return;
		} else {
			// The sync interval does not require the caller to refresh
			if (id == R.id.sync_interval) {
				// Worked example: position 1 maps to 7, giving an interval of seven days.
				PreferenceHelper.putInt("app_value_5", position);
				// The auto sync alarm is set again with the chosen interval: a day, a week or 30
				// days, first run one interval from now.
				long interval = AlarmManager.INTERVAL_DAY * new int[]{1, 7, 30}[position];
				// The same request code and receiver intent as in the auto sync switch make this
				// PendingIntent match the existing one, so setRepeating replaces the old alarm
				// rather than adding a second.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), R.string.label_enable_auto_sync,
						new Intent(getActivity(), FirebaseSyncReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + interval, interval, pendingIntent);
			}
			return;
		}
		settingsChanged = true;
	}

	@Override
	public void refreshBackupSettings() {
		try {
			// Any failure while reading the account or its views is handled like a signed-out
			// user: the backup section is hidden.
			FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
			if (currentUser != null) {
				findViewById(R.id.backup_container).setVisibility(View.VISIBLE);
				emailIdView.setText(currentUser.getEmail());
				// The -1 default keeps the last-backup line hidden until a backup time greater
				// than zero has been stored.
				long lastBackupTimeInMillis = PreferenceHelper.getLong("app_value_7", -1L);
				boolean autoSyncEnabled = PreferenceHelper.getBoolean("app_value_4", false);
				if (lastBackupTimeInMillis > 0) {
					lastBackupTimeView.setText(getString(R.string.label_last_back_up) + " : " +
							DateFormatHelper.formatDate(lastBackupTimeInMillis));
					lastBackupTimeView.setVisibility(View.VISIBLE);
				}
				if (App.isPremium()) {
					// The false argument is passed when restoring saved state; without premium the
					// auto-sync and interval rows are hidden whatever is stored.
					autoSyncSwitch.setCheckedState(autoSyncEnabled, false);
					if (autoSyncEnabled) {
						findViewById(R.id.container1).setVisibility(View.VISIBLE);
						// Defaults to index 1, the weekly interval, the same value the switch
						// stores when toggled.
						int syncIntervalPosition = PreferenceHelper.getInt("app_value_5", 1);
						syncIntervalSpinner.setSelectedIndex(syncIntervalPosition);
					} else
						findViewById(R.id.container1).setVisibility(View.GONE);
				} else {
					findViewById(R.id.container1).setVisibility(View.GONE);
					findViewById(R.id.container3).setVisibility(View.GONE);
				}
			} else {
				emailIdView.setText(R.string.info_not_logged_in_backup);
				findViewById(R.id.backup_container).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			emailIdView.setText(R.string.info_not_logged_in_backup);
			findViewById(R.id.backup_container).setVisibility(View.GONE);
		}
		// These preferences are restored whether or not a user is signed in, defaulting to the
		// first entry of each spinner and to reminders on.
		int unitPosition = PreferenceHelper.getInt("default_weight_unit", 0);
		weightUnitSpinner.setSelectedIndex(unitPosition);
		unitPosition = PreferenceHelper.getInt("default_height_unit", 0);
		heightUnitSpinner.setSelectedIndex(unitPosition);
		unitPosition = PreferenceHelper.getInt("date_format", 0);
		dateFormatSpinner.setSelectedIndex(unitPosition);
		remindersSwitch.setChecked(PreferenceHelper.getBoolean("enable_reminders", true));
		try {
			// The version lookup can throw if the package is not found; the about row then keeps
			// its layout text.
			String versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			aboutAppView.setText(getString(R.string.app_name) + " " + versionName);
		} catch (Exception ignored) {

		}
	}

	@Override
	protected void onProfileReady(FirebaseUser currentUser, Uri photoUrl) {
		progressView.hide();
		refreshBackupSettings();
	}

	@Override
	protected boolean onAuthError(String errorCode) {
		progressView.hide();
		// Returns whether a user is still signed in despite the error.
		return FirebaseAuth.getInstance().getCurrentUser() != null;
	}

	@Override
	public void setupListeners() {
		remindersSwitch.setOnSwitchCheckedListener(new DroidSwitch.OnSwitchCheckedListener() {
			@Override
			public void onSwitchChecked(DroidSwitch droidSwitch, boolean isChecked) {
				PreferenceHelper.putBoolean("enable_reminders", isChecked);
			}
		});
		autoSyncSwitch.setOnSwitchCheckedListener(new DroidSwitch.OnSwitchCheckedListener() {
			@Override
			public void onSwitchChecked(DroidSwitch droidSwitch, boolean isChecked) {
				// The preference is saved before the alarm service check, so it changes even if no
				// alarm is set.
				PreferenceHelper.putBoolean("app_value_4", isChecked);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				if (alarmManager == null)
					return;
				if (isChecked) {
					findViewById(R.id.container1).setVisibility(View.VISIBLE);
					// Enabling always resets the interval to index 1, both on screen and in
					// preferences.
					syncIntervalSpinner.setItemArray(R.array.sync_interval);
					syncIntervalSpinner.setSelectedIndex(1);
					PreferenceHelper.putInt("app_value_5", 1);
					Intent intent = new Intent(getActivity(), FirebaseSyncReceiver.class);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(),
							R.string.label_enable_auto_sync, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
					// Weekly sync, first run six days from now
					Calendar startTime = Calendar.getInstance();
					startTime.add(Calendar.DAY_OF_YEAR, 6);
					// 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in an int before
					// widening to long.
					long interval = 1000 * 60 * 60 * 24 * 7;
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(), interval, pendingIntent);
					logEvent("Auto_Sync", "Feature", "Enabled");
				} else {
					findViewById(R.id.container1).setVisibility(View.GONE);
					// Disabling also resets the stored interval, so the next enable starts from
					// index 1.
					PreferenceHelper.putInt("app_value_5", 1);
					Intent intent = new Intent(getActivity(), FirebaseSyncReceiver.class);
					// An intent and request code equal to those used when scheduling let cancel
					// find and remove that alarm.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(),
							R.string.label_enable_auto_sync, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager.cancel(pendingIntent);
					logEvent("Auto_Sync", "Feature", "Disabled");
				}
			}
		});
		weightUnitSpinner.setOnSpinnerItemSelectedListener(this);
		heightUnitSpinner.setOnSpinnerItemSelectedListener(this);
		dateFormatSpinner.setOnSpinnerItemSelectedListener(this);
		languageSpinner.setOnSpinnerItemSelectedListener(this);
		syncIntervalSpinner.setOnSpinnerItemSelectedListener(this);

		requestFeatureView.setOnClickListener(this);
		rateAppView.setOnClickListener(this);
		privacyPolicyView.setOnClickListener(this);
		translateView.setOnClickListener(this);
		emailIdView.setOnClickListener(this);
		syncNowView.setOnClickListener(this);
		lastBackupTimeView.setOnClickListener(this);
		findViewById(R.id.google_fit).setOnClickListener(this);
	}

	/**
	 * Binds every view field, fills the spinners and hides the progress view; the spinner item
	 * order here fixes what each stored position means.
	 */
	@Override
	public void initViews() {
		progressView = (DroidSquareProgressView) findViewById(R.id.progress_view);
		weightUnitSpinner = (DroidSpinner) findViewById(R.id.weight_unit);
		heightUnitSpinner = (DroidSpinner) findViewById(R.id.height_unit);
		dateFormatSpinner = (DroidSpinner) findViewById(R.id.date_format);
		languageSpinner = (DroidSpinner) findViewById(R.id.default_language);
		remindersSwitch = (DroidSwitch) findViewById(R.id.enable_reminders);
		syncNowView = (DroidTextView) findViewById(R.id.sync_now);
		emailIdView = (DroidTextView) findViewById(R.id.email_id);
		lastBackupTimeView = (DroidTextView) findViewById(R.id.last_backup_time);
		autoSyncSwitch = (DroidSwitch) findViewById(R.id.enable_disable_auto_sync);
		syncIntervalSpinner = (DroidSpinner) findViewById(R.id.sync_interval);
		requestFeatureView = (DroidTextView) findViewById(R.id.request_feature);
		rateAppView = (DroidTextView) findViewById(R.id.rate_app);
		privacyPolicyView = (DroidTextView) findViewById(R.id.privacy_policy);
		translateView = (DroidTextView) findViewById(R.id.translate);
		aboutAppView = (DroidTextView) findViewById(R.id.about_app);
		progressView.hide();

		ArrayAdapter<CharSequence> weightUnitArray = ArrayAdapter.createFromResource(getActivity(), R.array.weight_unit_2, R.layout.row_simple_spinner_item);
		ArrayAdapter<CharSequence> heightUnitArray = ArrayAdapter.createFromResource(getActivity(), R.array.height_unit_2, R.layout.row_simple_spinner_item);
		weightUnitSpinner.setAdapter(weightUnitArray);
		heightUnitSpinner.setAdapter(heightUnitArray);
		List<String> dateList = new ArrayList<>();

		dateList.add("dd-MM-yyyy");
		dateList.add("MM-dd-yyyy");
		ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_simple_spinner_item, dateList);
		dateFormatSpinner.setAdapter(dateAdapter);

		String[] languageAbbreviationArray = getResources().getStringArray(R.array.language_list);
		String[] languageNameArray = new String[languageAbbreviationArray.length];
		int selectedPosition = 0;
		// If no entry matches the device language, the first language stays selected.
		String code = Locale.getDefault().getLanguage();

		for (int loop = 0; loop < languageAbbreviationArray.length; loop++) {
			if (code.equalsIgnoreCase(languageAbbreviationArray[loop])) {
				selectedPosition = loop;
			}
			Locale locale = new Locale(languageAbbreviationArray[loop]);
			// Each name is shown in its own language, for example "de" becomes "deutsch" before
			// capitalization.
			languageNameArray[loop] = LanguageNameHelper.capitalize(locale.getDisplayLanguage(locale));
		}
		languageSpinner.setItems(languageNameArray);
		languageSpinner.setSelectedIndex(selectedPosition);

		syncIntervalSpinner.setItemArray(R.array.sync_interval);
		// The translation help row is hidden when the device language is Italian, French, Spanish,
		// Russian or Portuguese.
		if (Locale.getDefault().getLanguage().equals("it")
				|| Locale.getDefault().getLanguage().equals("fr")
				|| Locale.getDefault().getLanguage().equals("es")
				|| Locale.getDefault().getLanguage().equals("ru")
				|| Locale.getDefault().getLanguage().equals("pt"))
			translateView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Tapping the sync row or the last-backup time both start a manual backup, which needs a
		// connection and premium.
		if (id == R.id.sync_now || id == R.id.last_backup_time) {
			if (NetworkHelper.isConnected()) {
				if (!App.isPremium()) {
					DialogUtils.showPremiumDialog(SettingsActivity.this);
				} else {
					progressView.show();
					Intent intent = new Intent();
					// The Handler binds to the main looper since onClick runs there, and the
					// receiver travels in the intent so the service can report its result code.
					BackupResultReceiver backupResultReceiver = new BackupResultReceiver(new Handler());
					intent.putExtra("droid_intent_item", backupResultReceiver);
					FirebaseBackupService.enqueueBackup(this, intent);
					logEvent("Sync_Started", "Background_Sync", "Manual");
				}
			} else
				DialogBuilderResult.showMessage(getActivity(), getString(R.string.error_no_internet));
		} else if (id == R.id.google_fit)
			openActivity(GoogleFitActivity.class);
		else if (id == R.id.email_id) {
			// Tapping the email row only offers sign-in while no user is signed in; otherwise it
			// does nothing.
			if (FirebaseAuth.getInstance().getCurrentUser() == null)
				showLoginDialog();
		} else if (id == R.id.request_feature)
			openActivity(DroidFeedbackActivity.class);
		else if (id == R.id.rate_app) {
			Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			logEvent("Rate_Application", "Application", "Settings");
			// Starts the store only when some app can open the market URI, avoiding a crash when
			// none can; the event is logged either way.
			if (getPackageManager().queryIntentActivities(intent, 0).size() > 0)
				startActivity(intent);
		} else if (id == R.id.privacy_policy) {
			openActivity(PrivacyPolicyActivity.class);
			logEvent("Privacy_Policy", "Application", "Settings");
		} else if (id == R.id.translate)
			showTranslateDialog(this);
	}

	/**
	 * Receives the backup service's result code; RESULT_OK shows success and any other code shows
	 * a general error.
	 */
	private class BackupResultReceiver extends ResultReceiver {

		BackupResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(final int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Already on the main thread through the Handler, so runOnUiThread runs the block at
			// once; exceptions from the views are printed, not thrown.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						progressView.hide();
						progressView.setVisibility(View.GONE);
						showMessage(resultCode == Activity.RESULT_OK ? getString(R.string.info_backup_success) :
								getString(R.string.error_general));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Static and driven only by the passed host, so other screens can show the same dialog.
	 */
	public static void showTranslateDialog(ActivityHost host) {
		DialogBuilderResult.DialogBuilder dialogBuilder = new DialogBuilderResult.DialogBuilder(host)
				.setCancelable(true)
				.setNegativeButtonVisible(false)
				.setTitle(host.getString(R.string.label_help_translate))
				.setMessage(host.getString(R.string.info_help_translate))
				.setPositiveText(host.getString(R.string.label_i_will_help));
		DialogBuilderResult dialog = dialogBuilder.build();
		dialog.setButtonListener(new DialogClickListener() {
			@Override
			public boolean onPositiveClick(Dialog dialogInterface, View view) {
				String[] transpositions = new String[2];
				transpositions[0] = "feedback@mail.example";
				transpositions[1] = "developer@mail.example";
				// Opens an email draft to two fixed recipients with the app name in the subject.
				EmailIntentHelper.sendEmail(host, transpositions, host.getString(R.string.app_name) + " - Translation",
						host.getString(R.string.content_help_translate));
				host.logEvent("Help_Translate", "Application", "");
				// Dismisses through host.currentDialog, which is set below before the dialog is
				// shown.
				host.currentDialog.dismiss();
				return false;
			}

			@Override
			public boolean onNegativeClick(Dialog dialogInterface, View view) {
				return false;
			}
		});
		host.currentDialog = dialog;
		dialog.show();
	}
}
