/*
 * Watches the contacts provider, including descendant URIs, and marks contacts as needing sync on
 * any change once the app is activated. onCreate and onDestroy must be called in pairs to register
 * and unregister the observer.
 */
package main.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.ContactsContract;

import main.Settings;

public class ContactsObserver extends ContentObserver {
    private Context mContext;

    public ContactsObserver(Context context) {
        super(null);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if(Settings.getActivationFlag()) {
            Settings.setContactsNeedsSync(true);
        }

    }

    public void onCreate() {
        mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this);
    }

    public void onDestroy() {
        mContext.getContentResolver().unregisterContentObserver(this);
    }
}
