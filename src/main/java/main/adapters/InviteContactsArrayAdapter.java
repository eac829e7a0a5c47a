/*
 * Shows contacts as checkable rows, with the first word of each name in bold and a letter header
 * above the first row of each group, and drives a floating invite button from how many are
 * checked. A single counter, checkCount, is rebuilt in the constructor and in notifyDataSetChanged
 * and moved by one on each checkbox toggle. Each of these then calls showHideInviteButton, which
 * compares the counter with zero and animates the button in or out. The button can be attached
 * after construction with setInviteButton. getCSVPhonesList later turns the checked contacts into
 * a JSON array text of phone numbers.
 */
package main.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import main.R;
import main.data.InviteContactData;

import org.json.JSONArray;

public class InviteContactsArrayAdapter extends ArrayAdapter<InviteContactData> {
    /**
     * Count of checked contacts; only the comparison with zero in showHideInviteButton reads it.
     */
    int checkCount = 0;
    ImageButton inviteButton;
    private List<InviteContactData> mData;
    protected LayoutInflater mInflater;
    /**
     * Sorted keys of alphaIndexer, built once in the constructor.
     */
    private String[] sections;
    /**
     * Maps an upper-cased first character to the index of the first contact starting with it, e.g.
     * names "bob", "Ben", "carl" give {"B"=0, "C"=2}; later matches are skipped by the containsKey
     * check.
     */
    private HashMap<String, Integer> alphaIndexer;

    public InviteContactsArrayAdapter(Context context, List<InviteContactData> data) {
        super(context, R.layout.invite_contact_entry, data);
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < data.size(); i++) {
            InviteContactData contactData = data.get(i);
            //to get sections
            String sectionValue = contactData.getUserName().substring(0, 1).toUpperCase();
            if (!alphaIndexer.containsKey(sectionValue)) {
                alphaIndexer.put(sectionValue, i);
            }
            if (contactData.isChecked()) {
                checkCount++;
            }
        }
        // inviteButton is still null during construction, so this call changes nothing yet;
        // setInviteButton applies the count once a button exists.
        showHideInviteButton();
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Natural String order puts digits before letters, e.g. "3", "A", "Z".
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    public void setInviteButton(ImageButton inviteButton) {
        this.inviteButton = inviteButton;
        // Applies the current count to the new button at once, so pre-checked contacts make it
        // grow into view.
        showHideInviteButton();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // recount checked entries from scratch
        checkCount = 0;
        for (int i = 0; i < mData.size(); i++) {
            InviteContactData usersContactData = mData.get(i);
            //to get sections
            String sectionValue = usersContactData.getUserName().substring(0, 1).toUpperCase();
            // Keys already present keep their earlier index, and entries are only ever added here,
            // never removed.
            if (!alphaIndexer.containsKey(sectionValue)) {
                alphaIndexer.put(sectionValue, i);
            }
            if (usersContactData.isChecked()) {
                checkCount++;
            }
        }
        showHideInviteButton();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public InviteContactData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.invite_contact_entry, parent, false);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) convertView;
            holder.sectionHeader = (TextView) convertView.findViewById(R.id.sectionHeader);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            holder.userName = (TextView) convertView.findViewById(R.id.contactName);
            holder.userPhone = (TextView) convertView.findViewById(R.id.contactPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is stored on the checkbox so the listener reads the row this recycled view
        // currently shows, not the one it was first built for.
        holder.check.setTag(position);
        // The old listener is detached before setChecked below, otherwise binding a recycled row
        // would fire it, write into another contact and shift checkCount.
        holder.check.setOnCheckedChangeListener(null);
        final InviteContactData contactData = getItem(position);
        if (contactData != null) {
            String userName = contactData.getUserName();
            String phone = contactData.getUserPhoneUnFormatted();
            // Bolds up to the first space, e.g. "Ann Lee" gives index 3 and bolds "Ann"; with no
            // space (-1) or a leading space (0) the whole name is bold.
            int nameEndIndex = userName.indexOf(" ");
            if (nameEndIndex <= 0) {
                nameEndIndex = userName.length();
            }
            SpannableString ss = new SpannableString(userName);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, nameEndIndex, 0);
            holder.userName.setText(ss);
            holder.userPhone.setText(phone);
            holder.check.setChecked(contactData.isChecked());
            holder.container.setSelected(contactData.isChecked());
            // hide the number when it already contains the name
            if (phone.contains(userName)) {
                holder.userPhone.setVisibility(View.INVISIBLE);
            } else {
                holder.userPhone.setVisibility(View.VISIBLE);
            }
        }
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int getPosition = (Integer) buttonView.getTag();
                mData.get(getPosition).setChecked(buttonView.isChecked());
                // Each toggle moves the count by exactly one, so it stays in step with the data
                // only while the listener fires on real changes.
                if (isChecked)
                    checkCount++;
                else
                    checkCount--;
                showHideInviteButton();
            }
        });
        // Section header text is the upper-cased first character, with any digit mapped to "#" by
        // getSectionHeaderValue.
        String currentSection = getSectionHeaderValue(contactData.getUserName().substring(0, 1).toUpperCase());
        // Row 0 is compared with "", so the first row always shows a header.
        String previousSection = position == 0 ? "" :
                 getSectionHeaderValue(getItem(position - 1).getUserName().substring(0, 1).toUpperCase());
        // Headers show only where the section changes, e.g. "Bob" followed by "ben" both give "B",
        // so the second row hides its header; "1abc" then "9x" both give "#".
        if (!currentSection.equalsIgnoreCase(previousSection)) {
            holder.sectionHeader.setVisibility(View.VISIBLE);
            holder.sectionHeader.setText(currentSection);
        } else {
            holder.sectionHeader.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Animates only on a change of state: grow when the count is positive and the button is not
     * visible, shrink when the count is zero and the button is not already invisible.
     */
    private void showHideInviteButton() {
        if (inviteButton != null) {
            if (checkCount > 0) {
                if (inviteButton.getVisibility() != View.VISIBLE) {
                    // Scales from 10% to full size around the button's centre, over 500 ms with a
                    // bounce.
                    ScaleAnimation grow = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    grow.setInterpolator(new BounceInterpolator());
                    // fillAfter keeps the full-size end state after the animation finishes.
                    grow.setFillAfter(true);
                    grow.setDuration(500);
                    grow.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    // Made visible before starting, so the grow animation can be seen.
                    inviteButton.setVisibility(View.VISIBLE);
                    inviteButton.startAnimation(grow);
                }
            } else {
                if (inviteButton.getVisibility() != View.INVISIBLE) {
                    ScaleAnimation shrink = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    shrink.setInterpolator(new BounceInterpolator());
                    shrink.setFillAfter(false);
                    shrink.setDuration(500);
                    shrink.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Checked again because a contact may be ticked during the 500 ms
                            // shrink; in that case the button stays visible.
                            if (checkCount <= 0) {
                                inviteButton.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    inviteButton.startAnimation(shrink);
                }
            }
        }
    }

    protected String getSectionHeaderValue(String userName) {
        // Only a leading digit is replaced by "#"; any other string is returned unchanged.
        if (userName.matches("[0-9].*")) {
            userName = "#";
        }
        return userName;
    }

    /**
     * Returns a JSON array text of the phones of checked contacts, with all whitespace removed,
     * e.g. "12 34" becomes "1234"; null or empty phones are skipped, and with nothing checked the
     * result is "[]".
     */
    public String getCSVPhonesList() {
        JSONArray phones = new JSONArray();
        for (InviteContactData data : mData) {
            if (data.isChecked()) {
                String phoneNumber = data.getPhone();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = phoneNumber.replaceAll("\\s", "");
                    phones.put(phoneNumber);
                }
            }
        }
        return phones.toString();
    }

    /**
     * Cached in each row's tag so getView looks up the child views only when a row is first
     * inflated.
     */
    public static class ViewHolder {
        CheckBox check;
        public TextView userName;
        public TextView userPhone;
        public TextView sectionHeader;
        RelativeLayout container;
    }
}
