/*
 * Account screen that shows the stored phone number, account number and balance from Settings, and
 * lets the user add credit, open their details, start a mobile top-up or contact support. While
 * the screen is resumed it listens for the balance-changed broadcast and refreshes the figures.
 * Pull-to-refresh runs a silent LoginTask and stops the spinner when that task reports done. A
 * static reference to the latest instance and a static snackbar let other code reach this screen
 * and show the top-up selector. Views are looked up in onActivityCreated, which relies on
 * onCreateView having already inflated rootView.
 */
package main.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import main.Constants;
import main.R;
import main.Settings;
import main.activities.HelpAndSupportActivity;
import main.activities.InvitePromoActivity;
import main.activities.MainActivity;
import main.activities.MyDetailsActivity;
import main.activities.SelectMultiplePhoneNumsActivity;
import main.activities.VoucherTopupActivity;
import main.imtu.IMTUUtils;
import main.payment.PaymentUtils;
import main.tasks.LoginTask;
import main.tasks.LoginTaskListener;
import main.tasks.SendPinTask;
import main.widgets.AutoResizeTextBehavior;

public class AccountsFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private TextView balance, phoneNumber, accountNumber;
	private ProgressDialog waitTask;
	private SwipeRefreshLayout swipeRefreshLayout;
	AutoResizeTextBehavior artb;
	boolean needsAutoResize = true;
	/**
	 * Set in onCreateView to the most recently created fragment. It is null until a view is
	 * created, and again once that fragment is destroyed.
	 */
	private static AccountsFragment instance;

	final int HELP_MENU_ID = 999;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Stores this fragment for getInstance; onDestroy clears it only if no newer fragment has
		// replaced it.
		instance = this;
		rootView.findViewById(R.id.ll_contact_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), HelpAndSupportActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// The settings button in the custom action bar is routed to this fragment's onClick, which
		// handles it in the settings_button case. The host activity must be a MainActivity for the
		// cast to succeed.
		setCustomActionBar();
		return rootView;
	}

	private void setCustomActionBar() {
		final View customView = getLayoutInflater().inflate(R.layout.custom_actionbar_account, null);
		customView.findViewById(R.id.settings_button).setOnClickListener(this);
		((MainActivity)getActivity()).setCustomActionBar(customView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Turning the options menu on makes onCreateOptionsMenu run, and that method clears the
		// menu, so the host's menu items are not shown on this screen.
		setHasOptionsMenu(true);
		initializeView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			menu.clear();
	}

	@Override
	public void onRefresh() {
		// A silent login refreshes the account data. Its onDone callback is the only place the
		// refresh spinner is turned off.
		LoginTask login = new LoginTask(getActivity());
		login.setSilent();
		login.setLoginTastListener(new LoginTaskListener() {
			@Override
			public void onDone() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		login.execute();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.account;
	}
	
	@Override
	protected int getHelpMessage() {
		return R.string.help_my_card;
	}
	
	@Override
	protected int getTitleResourceId() {
		return R.string.account;
	}

	public static AccountsFragment newInstance() {
		return new AccountsFragment();
	}

	private void initializeView() {
		balance = (TextView) rootView.findViewById(R.id.balance);
		phoneNumber = (TextView) rootView.findViewById(R.id.phone);
		accountNumber = (TextView) rootView.findViewById(R.id.account);
		swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_account);

		setListeners();

		// The phone number is set only once here, while the account number and balance are
		// refreshed in onResume and on each broadcast.
		phoneNumber.setText(Settings.getCLI());
	}

	private void setListeners() {
		rootView.findViewById(R.id.addCreditButton).setOnClickListener(this);
		rootView.findViewById(R.id.imtuButton).setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	public void sendPin() {
		new SendPinTask(getActivity(), Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId()).execute();
	}

	private void initializeAccountActivity() {
		accountNumber.setText(Settings.getNonformattedAccount());
		balance.setText(Settings.getBalance());
	}

	@Override
	public void onResume() {
		super.onResume();
		initializeAccountActivity();
		// The snackbar is static and outlives the view, so any top-up selector still open from
		// before the pause is dismissed here.
		if(snackbar != null) {
			snackbar.dismiss();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.BALANCE_CHANGED_INTENT);
		// The receiver is registered here and unregistered in onPause, so it is active only while
		// the screen is resumed. The broadcast sent next reaches this receiver and any other
		// listener for that action.
		this.getActivity().registerReceiver(receiver, filter);
		this.getActivity().sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
	}

	/**
	 * On each balance-changed broadcast, reloads the account number and balance from Settings and
	 * hides the wait dialog if it is showing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initializeAccountActivity();
			if (waitTask != null && waitTask.isShowing()) {
				waitTask.dismiss();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		this.getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		if (waitTask != null && waitTask.isShowing()) {
			waitTask.dismiss();
		}
		// Clears the static reference only if it still points to this fragment, because a newer
		// fragment may already have replaced it.
		if (instance == this) {
			instance = null;
		}

		super.onDestroy();
	}
	public static AccountsFragment getInstance() {
		return instance;
	}


	public class BalanceChangedListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			balance.setText(Settings.getBalance());
		}
	}

	BalanceChangedListener balanceChangedListener;


	private Intent getEarnCreditActivity() {
		return Settings.getEarnCreditMarketingOptIn()
				? new Intent(getActivity(), SelectMultiplePhoneNumsActivity.class)
				: new Intent(getActivity(), InvitePromoActivity.class);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// addCreditButton and imtuButton act at once. Only settings_button sets an intent, which
		// is started after the switch; any other id does nothing.
		switch (v.getId()) {
			case R.id.addCreditButton: {
				showTopupSelector();
			} break;

			case R.id.settings_button: {
				intent = new Intent(getActivity().getApplicationContext(), MyDetailsActivity.class);
			} break;

			case R.id.imtuButton: {
				IMTUUtils.startProcess(getContext());
			} break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	public static Snackbar snackbar;
	public static void showTopupSelector(final Context context, View main) {
		// The snackbar is kept in a static field so the button handlers and onResume can dismiss
		// it. Each call replaces the stored reference with a new snackbar.
		snackbar = Snackbar.make(main, "", Snackbar.LENGTH_INDEFINITE);

		// Hides the snackbar's own text view so that only the inflated selector is visible.
		final Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
		((TextView) layout.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);

		View snackview = View.inflate(context, R.layout.snack_topup_selector, null);
		snackview.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snackbar.dismiss();
			}
		});
		// The card and PIN buttons are shown only when Settings allows that top-up method. Each
		// handler dismisses the selector before it starts its own flow.
		snackview.findViewById(R.id.btn_card).setVisibility(Settings.canTopupByCard() ? View.VISIBLE : View.GONE);
		snackview.findViewById(R.id.btn_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snackbar.dismiss();
				PaymentUtils.StartProcess(context);
			}
		});
		snackview.findViewById(R.id.btn_pin).setVisibility(Settings.canTopupByPin() ? View.VISIBLE : View.GONE);
		snackview.findViewById(R.id.btn_pin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snackbar.dismiss();
				Intent intent = new Intent(context, VoucherTopupActivity.class);
				context.startActivity(intent);
			}
		});
		// Removes the padding, inserts the selector at index 0, fixes the height at 350 pixels and
		// makes the background transparent (color 0), so the custom view fills the snackbar.
		layout.setPadding(0, 0, 0, 0);
		layout.addView(snackview, 0);
		layout.getLayoutParams().height = 350;
		layout.setBackgroundColor(0);
		snackbar.show();

	}

	private void showTopupSelector() {
		// Anchors the selector to this fragment's own view; getView returns null until
		// onCreateView has returned.
		showTopupSelector(getContext(), getView());
	}

}
