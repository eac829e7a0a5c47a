/*
 * Sends the login request in doWork, after an optional delay, and applies the response in
 * handleResult. On success it stores the DDI access number, card expiry, balance and club card
 * details, then starts rate-table and config updates when the server's versions differ. It also
 * reads any login message and either opens the main screen or, when silent, shows the message on
 * the running main screen. Other codes trigger a silent re-registration, a version message box or
 * a support screen. setDelay, setSilent and the listener must be set before the task runs.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.objects.LoginServerMessage;
import main.objects.UpsertInfo;

import org.json.JSONObject;

public class LoginTask extends APICallTask
{
	private LoginServerMessage loginServerMessage;
	private LoginTaskListener ltl;
	private boolean silent = false;
	/**
	 * Milliseconds doWork waits before logging in; 0 unless setDelay was called.
	 */
	private int delay;
	
	public LoginTask(Activity a)
	{
		super(a);
	}
	
	public void setLoginTastListener(LoginTaskListener ltl)
	{
		this.ltl = ltl;
	}

	public void setDelay(int ms)
	{
		this.delay = ms;
	}

	public void setSilent()
	{
		this.silent = true;
	}
	
	public void setFullSync(){
	}
	
	@Override
	protected JSONObject doWork() throws TimeoutException
	{
		try
		{
			// An interrupt only ends the wait early; the login is still sent.
			Thread.sleep(this.delay);
		}
		catch (InterruptedException e)
		{
			
		}
		
		return API.login(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), Settings.getConfigFileVersion(), Settings.getRateTableVersion());
	}
	
	@Override
	protected void handleResult(final JSONObject result)
	{
		switch(APIResult.respCode(result))
		{
		case Constants.API_RESPONSE_CODE_SUCCESS:
			// successful login
			
			String ddiAccess = APIResult.DDI(result);
			Settings.setLoginDDIAccessNumber(ddiAccess);
			// no DDI access number: prefer wifi
			if(ddiAccess == null)
				Settings.setPreferWifi(true);
			
			Settings.setCardExpiry(APIResult.cardExpiry(result));
			Settings.setBalance(APIResult.balance(result));
			Settings.setTescoClubCard(APIResult.tescoClubCard(result));
			
			updateConfigsAndTryToLogin(result, Settings.getBalanceDouble());
			new UpsertInfo(getActivity().getApplicationContext()).checkForChanges();
			ContactUtils.ensureTescoContact(getActivity());
			
			// The silent registration update is started only once, because the flag is set
			// straight after starting it, before its outcome is known.
			if(!Settings.getMadeSilentRegistration()){
				new SilentUpdateUserRegistrationTask().execute();
				Settings.setMadeSilentRegistration();
			}
			break;
		// Invalid registration details and code 10 both start the same silent registration update,
		// and a failure to start it is ignored.
		case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
		case 10:
			try {
				new SilentUpdateUserRegistrationTask() .execute();
			}catch(Exception e){
				
			}
			break;
		case 5:
			// invalid version.
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_version_message).show();
			break;
		// Code 99 opens the support screen with the server's error message, or a default text,
		// along with the code itself.
		case 99:
			getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity())
					.withTitle(R.string.unknown_failure)
					.withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error)
					.withErrorCode(APIResult.respCode(result))
					.build());
			break;
		// Any other code does nothing.
		default:
			break;
		}
	}
	
	private void updateConfigsAndTryToLogin(final JSONObject result, final double balance)
	{
		// A differing rate table version starts a download of the server's version.
		if (!Settings.getRateTableVersion().equals(APIResult.rateTableVersion(result)))
		{
			new UpdateRateTableTask(getActivity(), APIResult.rateTableVersion(result)).execute();
		}
		
		// If config updates are suppressed after an app update, the server version is recorded
		// without downloading and the suppression is cleared. It is also cleared when the versions
		// already match, so it lasts at most one login.
		if (!Settings.getConfigFileVersion().equals(APIResult.configFileVersion(result)))
		{
			if(!Settings.getDoNoUpdateConfigAfterUpdate())
				new UpdateConfigFileTask(getActivity(), APIResult.configFileVersion(result)).execute();
			else
			{
				Settings.setConfigFileVersion(APIResult.configFileVersion(result));
				Settings.setDoNoUpdateConfigAfterUpdate(false);
			}
		}
		else
		{
			if(Settings.getDoNoUpdateConfigAfterUpdate())
				Settings.setDoNoUpdateConfigAfterUpdate(false);
		}

		// try the login message.
		String loginMessage = APIResult.loginMessage(result);
		if (loginMessage != null)
		{
			parseLoginMessage(loginMessage);
		}

		chooseActivityToStart(result, balance);
	}
	
	private void parseLoginMessage(String serverMessage){
		// A rate or invite message is skipped when its stored dismiss version equals the current
		// app version; otherwise every occurrence of the prefix is removed from the text. Any
		// other text becomes a plain alert titled with the app name.
		if (serverMessage.startsWith(getActivity().getString(R.string.rate_message_prefix))){
			if (Settings.getRateAlertDismissVersion()!=null && Settings.getRateAlertDismissVersion().equalsIgnoreCase(CallingCardApplication.appVersion()))
				return; 		// for the same previous version user has already dismissed alert
			loginServerMessage = new LoginServerMessage(
					getActivity().getString(R.string.rate_app_title), 
					serverMessage.replace(getActivity().getString(R.string.rate_message_prefix),""),
					LoginServerMessage.LoginServerMessageType.RATE
					);
		}
		else if (serverMessage.startsWith(getActivity().getString(R.string.invite_message_prefix))) {
			if (Settings.getInviteAlertDismissVersion()!=null && Settings.getInviteAlertDismissVersion().equalsIgnoreCase(CallingCardApplication.appVersion()))
				return ; 		// for the same previous version user has already dismissed alert
			loginServerMessage = new LoginServerMessage(
					getActivity().getString(R.string.invite_app_title), 
					serverMessage.replace(getActivity().getString(R.string.invite_message_prefix),""),
					LoginServerMessage.LoginServerMessageType.INVITE
					);
		}
		else {
			loginServerMessage = new LoginServerMessage(
					getActivity().getString(R.string.app_name), 
					serverMessage,
					LoginServerMessage.LoginServerMessageType.ALERT
					);	
		}
	}
	
	private void chooseActivityToStart(final JSONObject result, final double balance)
	{
		startMainActivity();
	}

	private void startMainActivity()
	{
		// Non-silent runs open MainActivity with the parsed message as an extra. Silent runs open
		// nothing and show the message only if a MainActivity instance exists; otherwise the
		// message is dropped.
		if(!silent)
		{
			Intent i = new Intent(getActivity(), MainActivity.class);
			if (loginServerMessage != null){
				i.putExtra("loginServerMessage", loginServerMessage);
			}
			getActivity().startActivity(i);
		}
		else if(loginServerMessage != null && MainActivity.getInstance() != null){
			loginServerMessage.showMessage(MainActivity.getInstance());
		}
	}

	@Override
	protected void showProgress()
	{
		if(!silent)
			super.showProgress();
	}

	@Override
	protected void hideProgress()
	{
		// The listener is told the login finished before the progress UI is hidden, and this
		// happens in silent mode too.
		if(ltl != null)
			ltl.onDone();
		
		if(!silent)
			super.hideProgress();
	}
}
