/*
 * Hosts the app's main tabbed screen and routes incoming work to it. On creation it restores or
 * picks the starting tab, finishes any onboarding activities still open, runs one-off setup and
 * migration, and may start promo or registration tasks. Tab switching and balance display go
 * through the TabNavigationFragment found under R.id.tabBar, so most methods assume that fragment
 * is attached. Each resume shows the cached balance, may schedule the rating dialog and, after any
 * pause, starts a silent login; each fragment resume applies a queued page and then acts on
 * deep-link or call-complete extras in the current intent.
 */
package main.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.R;
import main.Settings;
import main.data.CallingCard;
import main.data.RecentCall;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.NavigationPage;
import main.fragments.TabNavigationFragment;
import main.objects.PstnCallDetails;
import main.payment.PaymentUtils;
import main.tasks.LoginTask;
import main.tasks.ObtainPromoCreditTask;
import main.tasks.SilentUpdateUserRegistrationTask;
import main.utils.CallDirectionHelper;
import main.utils.EncryptionUtils;
import main.utils.PermissionUtils;
import main.utils.RateAppUtils;
import main.widgets.RateDialog;

public class MainActivity extends AppCompatActivity {
	/**
	 * Set in each onCreate and returned by getInstance, so it holds the most recently created
	 * activity; nothing in this class clears it.
	 */
	private static MainActivity instance;
	public DrawerLayout navDrawer;
	ActionBar actionBar;
	TextView actionBarTitleTextView;
	TextView actionBarCallerTextView;
	BalanceChangedListener balanceChangedListener;
	/**
	 * Raised by every onPause and consumed by the next onResume, which then starts a silent
	 * LoginTask; unsetNeedsToMakeLogin cancels a pending one.
	 */
	private Boolean needsToMakeLogin = false;
	/**
	 * Restored in onCreate from the saved-state key savedDestinationOnConfigChange, and read and
	 * written through the getter and setter at the end of the class.
	 */
	String savedDestinationNumber;

	/**
	 * Page queued by showThisPageOnResume; onResumeFragments shows it once and then sets this back
	 * to null.
	 */
	NavigationPage showThisPageOnResume = null;
	
	/**
	 * Created in onResume only when the app is ready to rate, and cancelled in onPause so the
	 * delayed dialog is not shown after the screen is left.
	 */
	private Timer timer;
	private RateDialog rateDialog;

	public static final String ACC_STATUS_CHANGED = "com.moc.android.tesco.acc_status_changed";
	public static final String ACC_STATUS_CODE = "acc_status_code";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs ahead of
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.nothing);
		instance = this;
		// This is built, immutable, from a copy of the launching intent, and restartApp uses it
		// to relaunch. It stays null until onCreate runs.
		RESTART_INTENT = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), PendingIntent.FLAG_IMMUTABLE);
		setContentView(R.layout.main_new);
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;


			// Runs the stored-values migration once per change of version code, saving the new
			// code first; any failure is printed and onCreate carries on.
			if(versionCode != Settings.getSavedVersionCode()){
				Settings.saveVersionCode(versionCode);
					Settings.UpdateCallAndTopupTypesValuesFromOldSupportedVariantsString(this);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A fresh start picks the page from Settings; a recreation restores the page saved under
		// currentPage by onSaveInstanceState, and falls back to the Settings choice when that key
		// is absent.
		if (savedInstanceState == null) {
			setInitialNavigationPage();
		} else {
			if (savedInstanceState.containsKey("currentPage"))
				setNavigationPageOnConfigChange(savedInstanceState.getInt("currentPage"));
			else
				setInitialNavigationPage();

			if(savedInstanceState.containsKey("savedDestinationOnConfigChange")){
				setSavedDestinationNumber(savedInstanceState.getString("savedDestinationOnConfigChange"));
			}
		}

		// Finishes any onboarding or card-setup screens still alive; an open confirmation screen
		// also marks the config as updated.
		if (SplashActivity.getInstance() != null)
			SplashActivity.getInstance().finishActivity();
		if (ConfirmationActivity.getInstance() != null) {
			Settings.setConfigUpdated(true);
			ConfirmationActivity.getInstance().finishActivity();
		}
		if (ActivationActivity.getInstance() != null)
			ActivationActivity.getInstance().finishActivity();
		if (CardFoundActivity.getInstance() != null)
			CardFoundActivity.getInstance().finishActivity();
		if (AddCardActivity.getInstance() != null)
			AddCardActivity.getInstance().finishActivity();
		if (UpgradeFlowActivity.getInstance() != null)
			UpgradeFlowActivity.getInstance().finishActivity();
		if (NoAccountFoundActivity.getInstance() != null)
			NoAccountFoundActivity.getInstance().finishActivity();

		CallingCardApplication.setSupportedVarients(getApplicationContext());
		// A missing or blank lowest denomination defaults to p.
		if(Settings.getVarientLowestDenomination()==null || Settings.getVarientLowestDenomination().trim().length()==0){
			Settings.setVarientLowestDenomination("p");
		}
		// When either payment value is missing, a new IV and key are generated, and a
		// SilentUpdateUserRegistrationTask starts only if that generation succeeds.
		if((Settings.getWavecrestPaymentIV() == null) || (Settings.getWavecrestPaymentToken() == null)){
			if(EncryptionUtils.generateIVAndKeyForRegistration())
					new SilentUpdateUserRegistrationTask().execute();
		}
		// The marketing opt-in screen takes priority. A pending promotion request runs only once
		// that screen has been shown, and its flag is cleared before the task starts, so each
		// request is sent at most once.
		if(!Settings.isMarketingOptInShown()){
			PushNotificationsActivity.start(this);
		} else if(Settings.getSendPromotions()){
			Settings.setSendPromotions(false);
			new ObtainPromoCreditTask(this).execute();
		}
	}

	private void checkRecents() {
		List<RecentCall> calls = new ArrayList<>();
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Cursor cur = resolver.query(
				CallingCard.RecentCalls.CONTENT_URI,
				new String[] { "cli" },
				null, null, "time DESC");
		try {
			while(cur.moveToNext()) {
				RecentCall call = new RecentCall();
				call.setCli(cur.getString(cur.getColumnIndex("cli")));
				calls.add(call);
			}
		} finally {
			cur.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled, by toggling the drawer; every item, home included,
		// still goes on to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			toggleNavDrawer();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	public void toggleNavDrawer() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard first, then closes all drawers if the left one is visible or
		// opens it otherwise.
		inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);
		if (navDrawer.isDrawerVisible(Gravity.LEFT)) {
				navDrawer.closeDrawers();
		} else
			navDrawer.openDrawer(Gravity.LEFT);
	}

	@Override
	public void onResume() {
		super.onResume();

		// After 1500 ms the rating dialog is shown unless an earlier one exists and is still
		// visible, so repeated resumes do not stack dialogs.
		if(RateAppUtils.isAppReadyToRate(this)) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (rateDialog != null) {
						if (!rateDialog.isVisible()) {
							displayRateDialog();
						}
					} else {
						displayRateDialog();
					}
				}
			}, 1500L);
		}

		// Shows the cached balance at once; a login refreshes it later when one is due from a
		// pause or a Settings request. Both flags are cleared before the task starts, and a full
		// sync is added only when Settings asks for one.
		setBalance(Settings.getBalance());
		if (needsToMakeLogin || Settings.getLoginForBalanceUpdate()) {
			Settings.setLoginForBalanceUpdate(false);
			needsToMakeLogin = false;
			LoginTask loginTask = new LoginTask(this);
			loginTask.setDelay(500);
			loginTask.setSilent();
			if (Settings.getFullSyncNeededOnNextLogin())
				loginTask.setFullSync();

			loginTask.execute();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle infoToSave) {
		super.onSaveInstanceState(infoToSave);
		TabNavigationFragment tabbar = ((TabNavigationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tabBar));
		// Saved under currentPage, the key onCreate reads back to restore the tab after
		// recreation.
		infoToSave.putInt("currentPage", tabbar.getCurrentPage());
		tabbar.onSaveInstanceState(infoToSave);
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		if (showThisPageOnResume != null) { // a page was requested while the activity was not resumed
			// Resets the Settings startup page to KEYPAD, the value
			// setNavigationPageOnConfigChange treats as no override, before switching to the
			// queued page.
			Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
			// No layout holds the drawer, so navDrawer stays null unless one is set.
			if (navDrawer != null)
				navDrawer.closeDrawers();
			((TabNavigationFragment) getSupportFragmentManager()
					.findFragmentById(R.id.tabBar)).switchContentPaneInitial(showThisPageOnResume);
			showThisPageOnResume = null;
		}
		// Runs on every fragment resume against the current intent; checkIntentForActions blanks a
		// deep link after reading it, so the same link is not acted on twice.
		checkIntentForActions(getIntent());
	}

	private void displayRateDialog() {
		// A new dialog replaces the stored one each time. Rate and review both mark the app as
		// rated, while cancel only stores the last rate date.
		rateDialog = RateDialog.newInstance();
		rateDialog.setRateDialogCallback(new RateDialog.RateDialogCallback() {
			@Override
			public void onRate() {
				Settings.setAppRated(true);
				GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
				int availabilityResult = availability.isGooglePlayServicesAvailable(getApplicationContext());
				// The store page is opened only when Play services are not reported missing.
				if(availabilityResult != ConnectionResult.SERVICE_MISSING) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
				}
			}

			@Override
			public void onReview() {
				Settings.setAppRated(true);
					startActivity(Intent.createChooser(RateAppUtils.createReviewIntent(MainActivity.this), "Send Email"));
			}

			@Override
			public void onCancel() {
				RateAppUtils.setLastRateDate();
			}
		});
		rateDialog.show(getSupportFragmentManager(), "rate dialog");
	}

	@Override
	public void onPause() {
		super.onPause();
		if(timer != null) {
			timer.cancel();
		}
		setNeedsToMakeLogin();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CallingCardApplication.from(this).setLastActivity(this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			// This request code handles the call permission. On a grant the contact helper runs
			// and the pending call is retried; on a denial or an empty result the CALL_PHONE
			// denial handling runs.
			case 789:
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {			
					ContactUtils.ensureTescoContact(this);
					CallingCardApplication.from(this).retryCallAfterPermissionRequest(this);
				} else {
					PermissionUtils.parsePermissionDenial(this, Manifest.permission.CALL_PHONE, false);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Refreshes the tab bar balance from Settings on each broadcast and ignores any extras in the
	 * intent.
	 */
	public class BalanceChangedListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			setBalance(Settings.getBalance());
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so balance broadcasts update the screen only
		// while it is started.
		balanceChangedListener = new BalanceChangedListener();
		IntentFilter balanceListenerFilter = new IntentFilter(Constants.BALANCE_CHANGED_INTENT);
		registerReceiver(balanceChangedListener, balanceListenerFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (balanceChangedListener != null)
			unregisterReceiver(balanceChangedListener);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// The new intent replaces the stored one before handling, so checkIntentForActions' writes
		// to getIntent() clear extras on this same intent; any exception from handling is
		// discarded.
		setIntent(newIntent);
		try {			
			checkIntentForActions(newIntent);
		} catch (Exception e) {
		}
	}

	private void checkIntentForActions(Intent newIntent) {
		// A call-complete extra takes precedence and is only removed, which leaves the link empty
		// so nothing else runs. Otherwise the hasDeepLink and deepLinkUri pair is checked before
		// the deeplink extra, and each link that is read is then blanked in getIntent().
		String deepLinkUri = "";
		String pstnCallComplete = newIntent.getStringExtra("PSTNCallComplete");
		if(pstnCallComplete != null) {
			newIntent.removeExtra("PSTNCallComplete");
		} else if(newIntent.getBooleanExtra("hasDeepLink", false)) {
			deepLinkUri = newIntent.getStringExtra("deepLinkUri");
			getIntent().putExtra("deepLinkUri", "");
			getIntent().putExtra("hasDeepLink", false);
		} else if(newIntent.getStringExtra("deeplink")!=null) { 
			deepLinkUri = newIntent.getStringExtra("deeplink");
			getIntent().putExtra("deeplink", "");
		}


		// Links match fixed paths case-insensitively; an unmatched path does nothing.
		if (deepLinkUri != null && deepLinkUri.length() > 0) {
			if (deepLinkUri.equalsIgnoreCase("/topup")) {
				PaymentUtils.StartProcess(this);
			} else if (deepLinkUri.equalsIgnoreCase("/refer_a_friend")) {
				startActivity(new Intent(getApplicationContext(),
						InvitePromoActivity.class));
			} else if (deepLinkUri.equalsIgnoreCase("/help&support")) {
				startActivity(new Intent(getApplicationContext(),
						CustomerSupportActivity.class));
			} else if (deepLinkUri.equalsIgnoreCase("/callSupport")) {
				// An activated account whose preferred call type is WIFI or DATA calls support
				// over VoIP. Every other case dials the normalised support number over the phone
				// network.
				if (Settings.getActivationFlag()) {
					if (Settings.getPreferedCallType() == Settings.CallType.WIFI || Settings.getPreferedCallType() == Settings.CallType.DATA) {
						new CallDirectionHelper(MainActivity.getInstance())
								.setDestination(Settings.getSupportPhone())
								.setCallType(CallType.VOIP)
								.setCallFrom(CallFrom.SUPPORT)
								.makeCall();
					} else {
						CallingCardApplication.from(this).dial(this, new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.SUPPORT));
					}
					overridePendingTransition(0,0);
				} else
					CallingCardApplication.from(this).dial(this, new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.SUPPORT));
			} else if (deepLinkUri.equalsIgnoreCase("/emailSupport")) {
				// If no app can handle the chooser, a short toast reports it.
				Intent i = createCustomerSupportEmail();
				try {
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(this,
							getString(R.string.send_email_error),
							Toast.LENGTH_SHORT).show();
				}
			} else if (deepLinkUri.equalsIgnoreCase("/addcard")) {
				startActivity(new Intent(getApplicationContext(),
						AddCardActivity.class));
			} else if (deepLinkUri.equalsIgnoreCase("/invite")) {
				startActivity(new Intent(getApplicationContext(),
						InvitePromoActivity.class));
			} else if (deepLinkUri.equalsIgnoreCase("/settings")) {
				startActivity(new Intent(getApplicationContext(),
						MyDetailsActivity.class));
			} else if (deepLinkUri.equalsIgnoreCase("/account")) {
				((TabNavigationFragment) getSupportFragmentManager()
						.findFragmentById(R.id.tabBar)).switchContentPaneInitial(NavigationPage.ACCOUNT);
			} else if (deepLinkUri.equalsIgnoreCase("/rate")) {
				// Tries the store app first and falls back to the web store page when no activity
				// handles the market URI.
				String packageName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ packageName)));
				}
			}
		}
	}

	/**
	 * Normalises the support number to international form. Example: 0123456 becomes +44123456,
	 * 123456 becomes +123456, and +123456 is returned unchanged. Settings must hold a non-null
	 * number.
	 */
	private String getPSTNSupportNumber() {
		String pstnSupportNumber = Settings.getSupportPhone();
		if (pstnSupportNumber.startsWith("0"))
			pstnSupportNumber = "+44" + pstnSupportNumber.substring(1);
		else if (!pstnSupportNumber.startsWith("+"))
			pstnSupportNumber = "+" + pstnSupportNumber;
		return pstnSupportNumber;
	}

	private Intent createCustomerSupportEmail() {
		final Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL,
				new String[] { Settings.getSupportEmail() });
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.customer_support_email_subject));
		i.putExtra(Intent.EXTRA_TEXT, createCustomerSupportEmailBody());
		// This later setType replaces text/plain, so the chooser is asked for message/rfc822
		// handlers.
		i.setType("message/rfc822");
		return i;
	}

	private String createCustomerSupportEmailBody() {
		// Builds the body with blank lines before and after a block of device and account details;
		// generateAutoInfoMsg skips any null value, so a missing item leaves no line.
		String autoGeneratedInfoMessage = "\n\n\n" + getString(R.string.customer_support_email_body_auto_info) + "\n";
		autoGeneratedInfoMessage += generateAutoInfoMsg(Settings.getPAN(), R.string.customer_support_email_body_auto_info_card);
		autoGeneratedInfoMessage += generateAutoInfoMsg(Build.VERSION.RELEASE, R.string.customer_support_email_body_auto_info_os);
		autoGeneratedInfoMessage += generateAutoInfoMsg(Build.MODEL, R.string.customer_support_email_body_auto_info_device);
		autoGeneratedInfoMessage += generateAutoInfoMsg(CallingCardApplication.appVersion(), R.string.customer_support_email_body_auto_info_app_version);
		autoGeneratedInfoMessage += generateAutoInfoMsg(CallingCardApplication.getSavedHandsetId(), R.string.customer_support_email_body_auto_info_imei);
		autoGeneratedInfoMessage += "\n\n\n";
		return autoGeneratedInfoMessage;
	}

	private String generateAutoInfoMsg(String info, int resId) {
		// Example: label L and info 13 give a newline, L, a space and 13; null info gives an empty
		// string.
		return info != null ? "\n" + getString(resId) + " " + info : "";
	}

	private void setInitialNavigationPage() {
		// Any value other than ACCOUNT, RECENTS or CONTACTS, KEYPAD included, opens the dialer;
		// the stored choice is then reset to KEYPAD so it applies to one start only.
		NavigationPage startPage = Settings.getScreenToShowOnStartup();

		if (startPage == NavigationPage.ACCOUNT)
			showAccountTab();
		else if (startPage == NavigationPage.RECENTS)
			showRecentsTab();
		else if (startPage == NavigationPage.CONTACTS)
			showContactsTab();
		else
			showDialer();

		Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
	}

	private void setNavigationPageOnConfigChange(int page) {
		// Settings overrides the restored page unless it holds KEYPAD. Example: restored RECENTS
		// with Settings ACCOUNT shows ACCOUNT; with Settings KEYPAD it shows RECENTS.
		NavigationPage previousPage = NavigationPage.getTypeForInt(page);
		NavigationPage startPage = Settings.getScreenToShowOnStartup();
		if (startPage != NavigationPage.KEYPAD)
			previousPage = startPage;
		switch (previousPage) {
			case KEYPAD:
				showDialer();
				break;
			case CONTACTS:
				showContactsTab();
				break;
			case RECENTS:
				showRecentsTab();
				break;
			case ACCOUNT:
				showAccountTab();
				break;
			default:
				showDialer();
		}
		Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
	}

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * A null view keeps the current bar content. Passing false hides the bar without animation,
	 * after first showing the view if one was given.
	 */
	public void setCustomActionBar(View v, Boolean visible) {
		if (v != null)
			setCustomActionBar(v);
		if (!visible) {
			getSupportActionBar().setShowHideAnimationEnabled(false);
			getSupportActionBar().hide();
		}
	}

	public void setCustomActionBar(View v) {
		// Shows the bar and fills it with v alone. v must be non-null, and after setCustomView its
		// parent must be a Toolbar or the cast fails.
		getSupportActionBar().setShowHideAnimationEnabled(false);
		getSupportActionBar().show();
		this.actionBar = getSupportActionBar();
		this.actionBar.setElevation(0); // remove the shadow under the action bar
		this.actionBar.setDisplayShowHomeEnabled(false);
		this.actionBar.setDisplayShowCustomEnabled(true);
		this.actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT);
		this.actionBar.setCustomView(v, layoutParams);
		// remove the toolbar's left and right content insets
		((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
	}

	PendingIntent RESTART_INTENT;

	/**
	 * Requires the tab bar fragment to be attached; the string is passed on as given.
	 */
	public void setBalance(String balanceAsString)
	{
		((TabNavigationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tabBar)).setBalance(balanceAsString);
	}

	/**
	 * Schedules RESTART_INTENT one second ahead on the wall clock, then ends the process with
	 * status 2.
	 */
	public void restartApp() {
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC, System.currentTimeMillis() + 1000,
				RESTART_INTENT);
		System.exit(2);
	}
	public static final String SHOW_ACC_TAB = "showAccountTab";

	public void showAccountTab() {
		((TabNavigationFragment) getSupportFragmentManager().findFragmentById(
				R.id.tabBar))
				.switchContentPaneInitial(NavigationPage.ACCOUNT);
	}

	public void showDialer() {
		((TabNavigationFragment) getSupportFragmentManager().findFragmentById(
				R.id.tabBar)).switchContentPaneInitial(NavigationPage.KEYPAD);
	}

	public void showRecentsTab() {
		((TabNavigationFragment) getSupportFragmentManager().findFragmentById(
				R.id.tabBar))
				.switchContentPaneInitial(NavigationPage.RECENTS);
	}

	public void showContactsTab() {
		((TabNavigationFragment) getSupportFragmentManager().findFragmentById(
				R.id.tabBar)).switchContentPaneInitial(NavigationPage.CONTACTS);
	}

	/**
	 * Only queues the page; it is shown on the next onResumeFragments.
	 */
	public void showThisPageOnResume(NavigationPage page) {
		showThisPageOnResume = page;
	}

	public void setNeedsToMakeLogin() {
		needsToMakeLogin = true;
	}

	public void unsetNeedsToMakeLogin() {
		needsToMakeLogin = false;
	}

	public static int RETURN_FROM_TOPUP = 2;

	public void setSavedDestinationNumber(String destinationNumber) {
		this.savedDestinationNumber = destinationNumber;
	}

	public String getSavedDestinationNumber() {
		return this.savedDestinationNumber;
	}
}
