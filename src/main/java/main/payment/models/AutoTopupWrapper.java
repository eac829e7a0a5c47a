/*
 * Bundles three UserSettingsUtil.UserSetting objects for the enabled flag, the amount and the
 * threshold, and reads and writes the enabled flag through that setting's val field.
 */
package main.payment.models;

import main.utils.UserSettingsUtil;

public class AutoTopupWrapper {
	public UserSettingsUtil.UserSetting settingIsEnabled;
	public UserSettingsUtil.UserSetting settingAmount;
	public UserSettingsUtil.UserSetting settingThreshold;

	public AutoTopupWrapper(UserSettingsUtil.UserSetting isEnabled, UserSettingsUtil.UserSetting enteredAmount,
			UserSettingsUtil.UserSetting enteredThreshold) {
		super();
		settingIsEnabled = isEnabled;
		settingAmount = enteredAmount;
		settingThreshold = enteredThreshold;
	}

	public boolean isEnabled() {
		// Only a val of exactly 1 counts as enabled, and any other value reads as disabled.
		return settingIsEnabled.val == 1;
	}
	
	public void setEnabled(boolean set) {
		settingIsEnabled.val = (set ? 1 : 0);
	}
}
