/*
 * A navigation tab showing an icon above a name, with left and right dividers and a top line. The
 * icon, the name string resource and the divider visibility come from unprefixed XML attributes.
 * Selecting the tab hides its top line.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class NavigationTab extends RelativeLayout {

	ImageView tabImage;
	TextView tabName;
	View rootView;
	View leftDivider;
	View topLine;
	View rightDivider;

	public NavigationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.tab, this,
				true);

		tabImage = (ImageView) rootView.findViewById(R.id.icon);
		tabName = (TextView) rootView.findViewById(R.id.name);
		topLine = rootView.findViewById(R.id.topLine);
		leftDivider = rootView.findViewById(R.id.leftDivider);
		rightDivider = rootView.findViewById(R.id.rightDivider);
		
		// Defaults used when no attributes are supplied or a given attribute is absent.
		int icon = R.drawable.static_icon;
		int text = R.string.app_name;

		if (attrs != null) {
			icon = attrs.getAttributeResourceValue(null, "icon",
					R.drawable.static_icon);
			text = attrs.getAttributeResourceValue(null, "name", R.string.app_name);
			
			boolean hideLeftDivider = attrs.getAttributeBooleanValue(null, "hideLeftDivider", false);
			boolean hideRightDivider = attrs.getAttributeBooleanValue(null, "hideRightDivider", false);

			// Hidden dividers use GONE, so they take no space in the tab.
			if (hideLeftDivider)
				leftDivider.setVisibility(View.GONE);
			
			if (hideRightDivider)
				rightDivider.setVisibility(View.GONE);

		}
		

		tabImage.setImageResource(icon);
		tabName.setText(text);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		
		// The top line is shown only while the tab is not selected.
		if (selected)
			topLine.setVisibility(View.GONE);
		else
			topLine.setVisibility(View.VISIBLE);
	}

}
