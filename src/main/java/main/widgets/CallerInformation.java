/*
 * Shows the caller's name, a secondary text line and a rounded photo during a call, together with
 * two mirrored sets of call buttons whose clicks become integer codes for an IOnCallActionTrigger
 * listener. The layout is inflated in onFinishInflate, and init leaves the views reset to a
 * default picture. findDestinationLookupKey or findDestinationViaContactId resolves a contact,
 * stores its lookup key and starts a loader; onLoadFinished then fills the name, phone type label
 * and photo from that contact's data rows. When no contact matches, the destination itself is
 * shown. The dialpad toggle swaps an external EditText between its earlier text and the typed DTMF
 * digits.
 */
package main.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import main.ContactUtils;
import main.R;
import main.RoundedCornersUtils;
import main.Settings;
import main.utils.ImageUtils;

public class CallerInformation extends LinearLayout implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private LinearLayout bottomButtonsContainer;

    Context context;
    /**
     * Digits shown while the dialpad is open, kept across open and close.
     */
    private String callerDTMF;
    /**
     * Name field inside this layout, separate from callerNameView, the external field used for
     * DTMF entry.
     */
    private EditText callerName;
    /**
     * Text of callerNameView before the dialpad opened, put back when it closes.
     */
    private String callerNameOrNumber;
    private EditText callerNameView;
    private ImageView callerPhoto;
    private TextView callerType;
    LinearLayout dialpadButton;
    private String displayName;
    /**
     * Set only by setIncomingCallScreen and never cleared.
     */
    boolean incomingCallScreen;
    private RelativeLayout incallDialpadLayout;
    /**
     * Type label of the phone row matching destination; falls back to destination when no row
     * matched.
     */
    private String phoneType = null;
    /**
     * Number that phone rows are compared against, set by both find methods.
     */
    String destination = "";
    /**
     * Lets the first key on the open dialpad clear the field once; never set back to true.
     */
    private boolean firstKey = true;
    private boolean callEnded = false;
    /**
     * Contact lookup key that onCreateLoader filters on.
     */
    private String lookupKey;
    LinearLayout muteButton;
    private IOnCallActionTrigger onTriggerListener;
    LinearLayout padDialpadButton;
    LinearLayout padMuteButton;
    LinearLayout padSpeakerButton;
    LinearLayout speakerButton;
    private ImageView wifiIcon;

    /**
     * Only stores the context; inflation waits for onFinishInflate.
     */
    public CallerInformation(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.displayName = null;
        this.incomingCallScreen = false;
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init inflates caller_information into this view first, so its views exist before the
        // lookups below.
        init();
        incallDialpadLayout = (RelativeLayout) findViewById(R.id.end_hide_layout);
        bottomButtonsContainer = (LinearLayout) findViewById(R.id.bottomButtonsContainer);
        dialpadButton = (LinearLayout) findViewById(R.id.dialpadButton);
        speakerButton = (LinearLayout) findViewById(R.id.speakerButton);
        muteButton = (LinearLayout) findViewById(R.id.muteButton);
        padDialpadButton = (LinearLayout) findViewById(R.id.padDialpadButton);
        padSpeakerButton = (LinearLayout) findViewById(R.id.padSpeakerButton);
        padMuteButton = (LinearLayout) findViewById(R.id.padMuteButton);
        ImageButton endCallButton = (ImageButton) findViewById(R.id.endcall_big_btn);
        ImageButton padEndCallButton = (ImageButton) findViewById(R.id.pad_endcall_big_btn);
        endCallButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        dialpadButton.setOnClickListener(this);
        padEndCallButton.setOnClickListener(this);
        padSpeakerButton.setOnClickListener(this);
        padMuteButton.setOnClickListener(this);
        padDialpadButton.setOnClickListener(this);
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.caller_information, this, true);
        callerName = (EditText) findViewById(R.id.caller_id_name);
        callerType = (TextView) findViewById(R.id.caller_id_company);
        callerPhoto = (ImageView) findViewById(R.id.caller_id_photo);
        // No input type and no focus keep the name field display-only, with no keyboard.
        callerName.setInputType(InputType.TYPE_NULL);
        callerName.setFocusable(false);
        this.wifiIcon = (ImageView) findViewById(R.id.wifi_icon);
        // The connection icon follows the preferred call type in Settings once, at inflation, and
        // is not refreshed later.
        this.wifiIcon.setImageResource(Settings.getPreferedCallType() == Settings.CallType.WIFI ? R.drawable.wifi_mini : R.drawable.data_mini);
        resetViews();
    }

    public void setDestinationForTopup(String dest) {
        // Each % in the mobile_topup string is replaced by dest with every run of ten zeros
        // removed; for example, dest "0000000000123" gives "123".
        callerType.setText(context.getString(R.string.mobile_topup).replace("%", dest.replace("0000000000", "")));
        this.displayName = getResources().getString(R.string.app_name);
        callerName.setText(this.displayName);
        // Shows the app name and a rounded picture from ContactUtils instead of any contact data.
        Bitmap roundedCornerBitmap = RoundedCornersUtils.getRoundedCornerBitmap(BitmapFactory.decodeResource(context.getResources(), ContactUtils.CONTACT_RESOURCE_ID));
        callerPhoto.setImageBitmap(roundedCornerBitmap);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // A null projection returns all columns of every Data row whose lookup column equals
        // lookupKey, one row per name, organization, phone, photo or other kind.
        return new CursorLoader(context, ContactsContract.Data.CONTENT_URI, null, "lookup=?", new String[]{this.lookupKey}, null);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty result changes nothing; otherwise the views are reset before the rows are
        // applied, so an earlier contact's text and photo do not remain.
        if (cursor.moveToFirst()) {
            resetViews();
            Bitmap bitmap = null;
            do {
                String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
                // Name and organization rows both write displayName, so whichever comes last in
                // cursor order is shown.
                if (mimeType.equals("vnd.android.cursor.item/name")) {
                    this.displayName = cursor.getString(cursor.getColumnIndex("data1"));
                } else if (mimeType.equals("vnd.android.cursor.item/organization")) {
                    this.displayName = cursor.getString(cursor.getColumnIndex("data1"));
                } else if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
                    // Only a phone row whose data1 equals destination exactly gives the label,
                    // built from type code data2 and custom label data3; the same number stored
                    // with other formatting does not match.
                    if (cursor.getString(cursor.getColumnIndex("data1")).equals(this.destination)) {
                        this.phoneType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), cursor.getInt(cursor.getColumnIndex("data2")), cursor.getString(cursor.getColumnIndex("data3"))).toString();
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/photo")) {
                    bitmap = getPhoto(cursor);
                }
            } while (cursor.moveToNext());
            // With no name or organization rows, displayName still holds the destination set by
            // the find method; destination is used here only when a row's data1 was null.
            if (this.displayName != null) {
                callerName.setText(this.displayName);
            } else {
                callerName.setText(this.destination);
            }
            if (this.phoneType == null) {
                this.phoneType = this.destination;
            }
            if (this.incomingCallScreen) {
                callerType.setText(this.phoneType);
            } else {
                callerType.setText(this.phoneType);
            }
            // Without a photo row, or with an empty blob, the default picture from resetViews
            // stays.
            if (bitmap != null) {
                Bitmap roundedCornerBitmap = RoundedCornersUtils.getRoundedCornerBitmap(bitmap);
                callerPhoto.setImageBitmap(roundedCornerBitmap);
                setCallerImage(roundedCornerBitmap);
            }
        }
    }

    /**
     * A null or empty dest changes nothing. A match stores element 2 of the returned array as the
     * lookup key and starts loader 0; LoaderManager.initLoader reuses an existing loader with that
     * id, and then onCreateLoader is not called again. Without a match, dest is shown as both name
     * and type.
     */
    public void findDestinationLookupKey(FragmentActivity fragmentActivity, String dest) {
        this.destination = dest;
        this.displayName = dest;
        if (dest != null && dest.length() > 0) {
            // The contact is searched by the destination number itself.
            CharSequence[] lookupContact = ContactUtils.lookupContact(context, this.displayName);
            if (lookupContact != null) {
                this.lookupKey = lookupContact[2].toString();
                fragmentActivity.getSupportLoaderManager().initLoader(0, null, this);
                return;
            }
            setCallerName(this.displayName);
            callerName.setText(this.displayName);
            if (this.incomingCallScreen) {
                callerType.setText(this.displayName);
            } else {
                callerType.setText(this.displayName);
            }
        }
    }

    /**
     * Same flow as findDestinationLookupKey, but the contact is found by contactId; dest must
     * still be non-empty and is what phone rows are compared against.
     */
    public void findDestinationViaContactId(FragmentActivity fragmentActivity, String dest, String contactId) {
        this.destination = dest;
        this.displayName = dest;
        if (dest != null && dest.length() > 0) {
            CharSequence[] lookupContactViaContactId = ContactUtils.lookupContactViaContactId(context, contactId);
            if (lookupContactViaContactId != null) {
                this.lookupKey = lookupContactViaContactId[2].toString();
                fragmentActivity.getSupportLoaderManager().initLoader(0, null, this);
                return;
            }
            setCallerName(this.displayName);
            callerName.setText(this.displayName);
            if (this.incomingCallScreen) {
                callerType.setText(this.displayName);
            } else {
                callerType.setText(this.displayName);
            }
        }
    }

    private Bitmap getPhoto(Cursor cursor) {
        // Column data15 of a photo row holds the image bytes, decoded to a bitmap sampled against
        // 100 by 100.
        byte[] blob = cursor.getBlob(cursor.getColumnIndex("data15"));
        if (blob != null) {
            return ImageUtils.decodeSampledBitmapFromByteArray(blob, 100, 100);
        }
        return null;
    }

    public void setIncomingCallScreen() {
        this.incomingCallScreen = true;
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void setCallerName(String name) {
        callerName.setText(name);
    }

    public void setCallerImage(Bitmap bitmap) {
        callerPhoto.setImageBitmap(bitmap);
    }

    public void setCallerType(String type) {
        callerType.setText(type);
    }

    public void showCallerType() {
        // INVISIBLE keeps the view's space; GONE does not.
        callerType.setVisibility(View.VISIBLE);
    }

    public void hideCallerType() {
        callerType.setVisibility(View.INVISIBLE);
    }

    public void showIncallButtons() {
        bottomButtonsContainer.setVisibility(View.VISIBLE);
    }

    public void makeCallerTypeGone() {
        callerType.setVisibility(View.GONE);
    }

    /**
     * Clears both text lines and shows the rounded default contact picture, sampled against 100 by
     * 100.
     */
    public void resetViews() {
        callerName.setText(null);
        callerType.setText(null);
        callerPhoto.setImageBitmap(RoundedCornersUtils.getRoundedCornerBitmap(ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.default_contact, 100, 100)));
    }

    /**
     * Must be called before either dialpad button is clicked, since onClick uses callerNameView.
     * Only the first key event while the dialpad layout is visible clears the field; returning
     * false leaves the key to normal handling.
     */
    public void setCallerNameView(EditText editText) {
        this.callerNameView = editText;
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override // android.view.View.OnKeyListener
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (CallerInformation.this.incallDialpadLayout.getVisibility() == View.VISIBLE && CallerInformation.this.firstKey) {
                    ((TextView) view).setText(null);
                    CallerInformation.this.firstKey = false;
                    return false;
                }
                return false;
            }
        });
    }

    public void setOnTriggerListener(IOnCallActionTrigger listener) {
        this.onTriggerListener = listener;
    }

    /**
     * Codes are dropped when no listener is set.
     */
    private void dispatchTriggerEvent(int whichHandle) {
        IOnCallActionTrigger listener = this.onTriggerListener;
        if (listener != null) {
            listener.onTrigger(whichHandle);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Each main button and its pad twin share a branch, and both are given the same selected
        // state. Codes are 3 for either end-call button, 23 or 24 when the dialpad is shown or
        // hidden, 4 or 5 for mute on or off and 8 or 9 for speaker on or off.
        int id = view.getId();
        if (id == R.id.endcall_big_btn || id == R.id.pad_endcall_big_btn) {
            this.callEnded = true;
            dispatchTriggerEvent(3);
            return;
        } else if (id == R.id.dialpadButton || id == R.id.padDialpadButton) {
            // The dialpad toggles on its layout's visibility: when it is visible, the typed digits
            // are saved, the earlier text returns and the layout is hidden.
            if (incallDialpadLayout.getVisibility() == View.VISIBLE) {
                dialpadButton.setSelected(false);
                padDialpadButton.setSelected(false);
                this.callerDTMF = this.callerNameView.getText().toString();
                this.callerNameView.setText(this.callerNameOrNumber);
                this.callerNameView.setFocusable(false);
                incallDialpadLayout.setVisibility(View.GONE);
                dispatchTriggerEvent(24);
                return;
            }
            dialpadButton.setSelected(true);
            padDialpadButton.setSelected(true);
            this.callerNameOrNumber = this.callerNameView.getText().toString();
            // On the first opening, the DTMF text starts as the current name text.
            if (this.callerDTMF == null) {
                this.callerDTMF = this.callerNameOrNumber;
            }
            this.callerNameView.setText(this.callerDTMF);
            this.callerNameView.setFocusable(true);
            this.callerNameView.setFocusableInTouchMode(true);
            this.callerNameView.requestFocus();
            this.callerNameView.setSelection(this.callerNameView.getText().length());
            incallDialpadLayout.setVisibility(View.VISIBLE);
            dispatchTriggerEvent(23);
            return;
        } else if (id == R.id.muteButton || id == R.id.padMuteButton) {
            // Decides from the clicked button's state, which matches its twin because this method
            // sets both together.
            if (view.isSelected()) {
                muteButton.setSelected(false);
                padMuteButton.setSelected(false);
                dispatchTriggerEvent(5);
                return;
            }
            muteButton.setSelected(true);
            padMuteButton.setSelected(true);
            dispatchTriggerEvent(4);
            return;
        } else if (id == R.id.padSpeakerButton || id == R.id.speakerButton) {
            // Either speaker button being selected counts as on, so both are cleared and 9 is
            // sent.
            if (speakerButton.isSelected() || padSpeakerButton.isSelected()) {
                speakerButton.setSelected(false);
                padSpeakerButton.setSelected(false);
                dispatchTriggerEvent(9);
                return;
            }
            speakerButton.setSelected(true);
            padSpeakerButton.setSelected(true);
            dispatchTriggerEvent(8);
            return;
        }
    }

    @Override // android.view.View, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the end-call key is handled here: it sends 3 and consumes the event without setting
        // callEnded; other keys go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_ENDCALL) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        dispatchTriggerEvent(3);
        return true;
    }

    /**
     * GONE frees the row's space when hidden; showIncallButtons can only show it.
     */
    public void showInCallButton(boolean value) {
        bottomButtonsContainer.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
