/*
 * Lists synced contacts with the name's first word in bold and an avatar loaded from the system
 * contacts provider. A section header appears above the first row of each group. A group is a
 * heart for favourites, '#' for names starting with a digit, or otherwise the upper-cased first
 * letter. A header shows only when a row's group differs from the group of the row above, so rows
 * are expected already ordered by group. The constructor also builds a map from each group key to
 * its first index and a sorted array of those keys.
 */
package main.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import main.R;
import main.data.SyncedContactData;
import main.utils.CircleTransform;

/*
 * Adapter to provide text view
 */
public class ContactsArrayAdapter extends ArrayAdapter<SyncedContactData> {

    /*
     * view holder class
     */
    static class ViewHolder {
        TextView contactName;
        ImageView contactImg;
        TextView sectionHeader;
    }

    // list of ContactData
    private List<SyncedContactData> mData = null;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Maps each section key to the index of its first row: the first favourite is stored under
     * "faves", other rows under their upper-cased first character.
     */
    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;

    /*
     * Constructor used to initialize the adapter
     */
    public ContactsArrayAdapter(Context context, List<SyncedContactData> contactData) {
        super(context, R.layout.contact_entry, contactData);

        mContext = context;
        mData = contactData;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        alphaIndexer = new HashMap<String, Integer>();
        int size = contactData.size();

        for (int i = 0; i < size; i++) {

            SyncedContactData item = contactData.get(i);
            // Only the first favourite takes the "faves" branch; later favourites are indexed by
            // first letter. E.g. favourites "Zoe","Amy" at 0 and 1 give "faves"→0 and "A"→1.
            if (item.isFave() && !alphaIndexer.containsKey("faves")) {
                alphaIndexer.put("faves", i);
            } else {
                // Each username must be non-empty here, since substring(0, 1) throws on an empty
                // string.
                String ch = item.getUserName().substring(0, 1);
                // capitalize
                ch = ch.toUpperCase();
                if (!alphaIndexer.containsKey(ch))
                    alphaIndexer.put(ch, i);
            }

        }

        Set<String> sectionLetters = alphaIndexer.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        // Keys sort in natural String order, so digits come before capitals and "faves", being
        // lowercase, comes after them, e.g. "1","B","faves".
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // return the number of contacts
        return mData.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public SyncedContactData getItem(int position) {
        return mData.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // get item id
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag; only a new row is inflated and
        // has its child views looked up.
        if (convertView == null) {

            // inflate the custom view
            convertView = mInflater.inflate(R.layout.contact_entry, parent, false);

            // view holder
            holder = new ViewHolder();

            // instantiate the holder view
            holder.sectionHeader = (TextView) convertView.findViewById(R.id.sectionHeader);

            holder.contactName = (TextView) convertView.findViewById(R.id.contact_display_text);

            holder.contactImg = (ImageView) convertView.findViewById(R.id.img_contact_avatar);

            // set the holder into tag
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SyncedContactData data = getItem(position);

        if (data != null) {

            String userName = data.getUserName();
            int breakLoc = userName.indexOf(" ");
            // Bold covers the first word: "Ann Lee" gives breakLoc 3 and bolds "Ann". A name with
            // no space (index -1) or a leading space (index 0) is bolded in full.
            if (breakLoc <= 0) {
                breakLoc = userName.length();
            }
            SpannableString ss = new SpannableString(userName);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            ss.setSpan(bold, 0, breakLoc, 0);
            holder.contactName.setText(ss);

            // load contact avatar
            final Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    Long.parseLong(data.getLookupId()));
            final Uri photoUri = Uri.withAppendedPath(personUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            // Picasso shows default_contact until the display photo loads, crops it to a circle,
            // and replaces any earlier request aimed at the same recycled ImageView.
            Picasso.get().load(photoUri).transform(new CircleTransform()).placeholder(R.drawable.default_contact)
                    .into(holder.contactImg);

        }

        String header = getSectionHeaderValue(data);
        // Row 0 compares against the empty string, so its header is always shown.
        String prevHeader = position == 0 ? "" : getSectionHeaderValue(this.getItem(position - 1));

        // Both branches set visibility because rows are recycled. E.g. groups "A","B","B" show
        // headers on rows 0 and 1 and hide the header on row 2.
        if (!header.equalsIgnoreCase(prevHeader)) {
            holder.sectionHeader.setVisibility(View.VISIBLE);
            holder.sectionHeader.setText(header);
        } else {
            holder.sectionHeader.setVisibility(View.GONE);
        }

        return convertView;
    }

    private String getSectionHeaderValue(SyncedContactData data) {
        if (data.isFave()) {
            // Every favourite gets the heart header, whatever its name.
            return "\u2665";
        }
        String first = data.getUserName().substring(0, 1).toUpperCase();
        // Only the first character is tested, e.g. "7even" gives "#" and "Bob" gives "B".
        if (first.matches("[0-9].*")) {
            first = "#";
        }
        return first;
    }

}
