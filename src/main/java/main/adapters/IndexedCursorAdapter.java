/*
 * Adapts a cursor to a list whose rows are a letter-header frame wrapping a layout supplied by the
 * caller. An AlphabetIndexer on one column drives fast scrolling and the headers. newView nests
 * the custom layout inside the frame's container, and getView shows the header only on the first
 * row of each letter section. The indexer is rebuilt on each non-null cursor swap, so the sections
 * follow the current data.
 */
package main.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import main.FontUtils;
import main.R;

public class IndexedCursorAdapter extends SimpleCursorAdapter implements
        SectionIndexer {

    /**
     * Created only from a non-null cursor, in the constructor or swapCursor. The section methods,
     * and getView with headers on, need such a cursor to have been given first.
     */
    AlphabetIndexer alphaIndexer;
    protected final int layout;
    protected boolean headersVisible = true;
    protected LayoutInflater layoutInflater;
    private final String indexColumn;

    public IndexedCursorAdapter(Context context, int layout, Cursor c,
                                String indexColumn, String[] from, int[] to) {
        // The base class gets letter_header as its row layout, so super.newView inflates the
        // frame. The from/to bindings then find their view ids in the frame once the custom layout
        // has been added.
        super(context, R.layout.letter_header, c, from, to, 0);
        this.layout = layout;
        this.indexColumn = indexColumn;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (c != null) setupIndexer(c);
    }

    private void setupIndexer(Cursor c) {
        int col = c.getColumnIndex(indexColumn);
        // The alphabet starts with a space, so section 0 is " " and holds values that sort before
        // 'A'. The indexer assumes the cursor is sorted on this column.
        this.alphaIndexer = new AlphabetIndexer(c, col, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    public void setHeadersVisible(boolean headersVisible) {
        this.headersVisible = headersVisible;
    }

    @Override
    public int getPositionForSection(int i) {
        return alphaIndexer.getPositionForSection(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return alphaIndexer.getSectionForPosition(i);
    }

    @Override
    public Object[] getSections() {
        return alphaIndexer.getSections();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Base class inflates the complete entry view
        View superView = super.newView(context, cursor, parent);
        // This inflate the custom (but partial) chunk of the view
        View customView = layoutInflater.inflate(this.layout, null);
        // The custom layout goes into the container view, which must exist in letter_header.
        ViewGroup frame = (ViewGroup) superView.findViewById(R.id.container);
        frame.addView(customView);
        // Sets fonts on the whole entry view
        FontUtils.setFonts(superView);
        return superView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView lh = (TextView) v.findViewById(R.id.letter_header);
        if (headersVisible) {
            int sectionPosition = alphaIndexer.getSectionForPosition(position);
            // E.g. rows "Adam","Alex","Ben": rows 0 and 2 start sections 1 and 2 and show "A" and
            // "B", while row 1 hides its header.
            if (position == alphaIndexer.getPositionForSection(sectionPosition)) {
                lh.setVisibility(View.VISIBLE);
                lh.setText(alphaIndexer.getSections()[sectionPosition].toString());
            } else {
                lh.setVisibility(View.GONE);
            }
        } else {
            lh.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        // A null cursor keeps the old indexer. A non-null one gets a fresh indexer built before
        // super swaps it in.
        if(c != null){
            setupIndexer(c);
        }
        return super.swapCursor(c);
    }
}
