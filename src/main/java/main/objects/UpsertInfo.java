/*
 * Reads registration, app, OS, carrier and device details once, at construction, and compares them
 * field by field with the copy kept in Settings. A difference in any of the ten values starts an
 * UpdateUpsertInformationTask, which is handed this object. saveCurrentUpsertInformation writes
 * the same ten values back to Settings. Nothing in this class calls that save, so until a caller
 * does, each checkForChanges with the same values starts another task.
 */
package main.objects;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

import main.BuildConfig;
import main.CallingCardApplication;
import main.Settings;
import main.tasks.UpdateUpsertInformationTask;

/**
 * The device and app details the server keeps for a registration. The current values are read
 * when this object is made; checkForChanges sends them when any differs from the values last
 * sent, which saveCurrentUpsertInformation stores in Settings once the server has taken them.
 */
public class UpsertInfo {

    /**
     * Each path is checked in turn, and finding any one of them sets the flag.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    private String currentRegistrationId;
    private String currentHandsetId;
    private String currentApplicationVersion;
    private String currentApplicationBuildNumber;
    private String currentOsVersion;
    private String currentOsBuildNumber;
    private String currentCarrier;
    private String currentDeviceManufacturer;
    private String currentDeviceModel;
    private boolean currentRooted;

    public UpsertInfo(Context context) {
        // The telephony service can be absent, for example on a tablet, so tm may be null.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        currentRegistrationId = Settings.getRegistrationId();
        currentHandsetId = CallingCardApplication.getSavedHandsetId();
        currentApplicationVersion = BuildConfig.VERSION_NAME;
        // The version code is kept as text so that nine of the values compare with
        // TextUtils.equals and only the rooted flag needs a plain comparison.
        currentApplicationBuildNumber = String.valueOf(BuildConfig.VERSION_CODE);
        currentOsVersion = Build.VERSION.RELEASE;
        currentOsBuildNumber = Build.DISPLAY;
        // A missing service gives an empty carrier rather than null. An empty current carrier
        // still counts as a change against a stored null.
        currentCarrier = tm == null ? "" : tm.getNetworkOperatorName();
        currentDeviceManufacturer = Build.MANUFACTURER;
        currentDeviceModel = Build.MODEL;
        // Starts false and is only ever set to true by the loop, so a device with none of the
        // paths reports false.
        currentRooted = false;
        // A device counts as rooted when an su binary is present.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                currentRooted = true;
            }
        }
    }

    /**
     * Starts an UpdateUpsertInformationTask when any current value differs from the one last
     * saved; otherwise does nothing.
     */
    public void checkForChanges() {
        // TextUtils.equals treats two nulls as equal, so a value that is null both here and in
        // Settings is no change. A null against "" does differ, so it triggers a send.
        if (!TextUtils.equals(currentRegistrationId, Settings.getUpsertRegistrationId())
                || !TextUtils.equals(currentHandsetId, Settings.getUpsertHandsetId())
                || !TextUtils.equals(currentApplicationVersion, Settings.getUpsertApplicationVersion())
                || !TextUtils.equals(currentApplicationBuildNumber, Settings.getUpsertAppliationBuildNumber())
                || !TextUtils.equals(currentOsVersion, Settings.getUpsertOsVersion())
                || !TextUtils.equals(currentOsBuildNumber, Settings.getUpsertOsBuildNumber())
                || !TextUtils.equals(currentCarrier, Settings.getUpsertCarrier())
                || !TextUtils.equals(currentDeviceManufacturer, Settings.getUpsertDeviceManufacturer())
                || !TextUtils.equals(currentDeviceModel, Settings.getUpsertDeviceModel())
                || currentRooted != Settings.getUpsertRooted()) {
            // The task gets this object, so it sends the values read when it was constructed, even
            // if the device state has changed since.
            new UpdateUpsertInformationTask(this).execute();
        }
    }

    /**
     * Stores the current values as the ones last sent.
     */
    public void saveCurrentUpsertInformation() {
        // Each field goes to the Settings getter that checkForChanges reads, so a call right after
        // this one finds no difference.
        Settings.setUpsertRegistrationId(currentRegistrationId);
        Settings.setUpsertHandsetId(currentHandsetId);
        Settings.setUpsertApplicationVersion(currentApplicationVersion);
        Settings.setUpsertApplicationBuildNumber(currentApplicationBuildNumber);
        Settings.setUpsertOsVersion(currentOsVersion);
        Settings.setUpsertOsBuildNumber(currentOsBuildNumber);
        Settings.setUpsertCarrier(currentCarrier);
        Settings.setUpsertDeviceManufacturer(currentDeviceManufacturer);
        Settings.setUpsertDeviceModel(currentDeviceModel);
        Settings.setUpsertRooted(currentRooted);
    }

    /**
     * These getters return the values read at construction; they do not read the device or
     * Settings again.
     */
    public String getCurrentRegistrationId() {
        return currentRegistrationId;
    }

    public String getCurrentHandsetId() {
        return currentHandsetId;
    }

    public String getCurrentApplicationVersion() {
        return currentApplicationVersion;
    }

    public String getCurrentApplicationBuildNumber() {
        return currentApplicationBuildNumber;
    }

    public String getCurrentOsVersion() {
        return currentOsVersion;
    }

    public String getCurrentOsBuildNumber() {
        return currentOsBuildNumber;
    }

    public String getCurrentCarrier() {
        return currentCarrier;
    }

    public String getCurrentDeviceManufacturer() {
        return currentDeviceManufacturer;
    }

    public String getCurrentDeviceModel() {
        return currentDeviceModel;
    }

    public boolean getCurrentRooted() {
        return currentRooted;
    }
}
