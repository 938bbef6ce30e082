/*
 * Backs an alphabetical list of CodeName entries with letter headers and a jump index. The
 * constructor builds sectionLetters from the entries. getView puts a header above each row that
 * starts a new first letter, while getSections and getPositionForSection let an index bar jump to
 * a letter. Letters and headers come from comparing each entry with the one before it. They only
 * group correctly when entries that share a first letter sit next to each other.
 */
package com.nortevan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortevan.model.CodeName;
import com.nortevan.speaker.R;

import java.util.List;

public class CountryCodeAdapter extends ArrayAdapter<CodeName> implements SectionIndexer {
	public String sectionLetters="";
	private List<CodeName> countries;
	private Context context;

	public CountryCodeAdapter(Context context, int resource,
			int textViewResourceId, List<CodeName> countries) {
		super(context, resource, countries);
		this.countries = countries;
		this.context = context;

		// collect the distinct first letters in list order
		for (int i = 0; i < countries.size(); i++) {
	          char firstLetter = countries.get(i).name.toUpperCase().charAt(0);

	              if (i == 0) {
	                	sectionLetters+=firstLetter;
	    	    	}
	            else {
	                	// A letter is appended only when it differs from the previous entry's; for
	                	// example, names Chad, Chile, Cuba and Denmark give "CD".
	                	if(firstLetter != countries.get(i-1).name.toUpperCase().charAt(0)){
	                		sectionLetters+=firstLetter;
	                	}
	                }
	      	}

	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Turns the row's section container into a header: divider-coloured background, with a white
	 * label holding the first character of name, upper-cased.
	 */
	private void addSectionHeader(LinearLayout section, String name) {

		TextView sectionTitle = new TextView(context);
		section.setBackgroundResource(R.color.grey_divider_bg);
		sectionTitle.setTextColor(Color.WHITE);
		sectionTitle.setText(name.substring(0, 1).toUpperCase());
		sectionTitle.setTextSize(20);

		sectionTitle.setPadding(5, 0, 0, 0);
		sectionTitle.setGravity(Gravity.CENTER_VERTICAL);
		section.addView(sectionTitle);
	}

	@Override
	public int getPositionForSection(int section) {
		// 35 is '#'
		if (section == 35) {
			return 0;
		}

		// section is compared as a character code, not as an index into getSections; 'B' (66)
		// returns the position of the first name whose upper-cased first letter is B.
		for (int i=0; i<countries.size();i++) {
			char firstLetter = countries.get(i).name.toUpperCase().charAt(0);

			if (firstLetter == section) {
				return i;
			}
		}
		for (int j = section; j >=0 ; j--) {
			for (int k = 0; k < getCount(); k++) {
				String s1 = String.valueOf(countries.get(k).name.charAt(0));
				String s2 = String.valueOf(sectionLetters.charAt(j));
				if (StringMatcher.match(s1,
						s2)) {
					return k;
				}
			}

		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
	    // Each section is a one-letter string from sectionLetters, so the index shows exactly the
	    // letters found in the constructor, in list order.
	    String[] sections = new String[sectionLetters.length()];
	    for (int i = 0; i < sectionLetters.length(); i++)
	        sections[i] = String.valueOf(sectionLetters.charAt(i));
	    return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cast requires the adapter's context to be an Activity; each call inflates a new row,
		// so every row starts with an empty section container.
		LayoutInflater inflater = ((Activity) this.context)
				.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.country_code_list_row,
				null);

		LinearLayout section = rowView
				.findViewById(R.id.section);
		String s = this.countries.get(position).name;
		char firstLetter = s.toUpperCase().charAt(0);

		// The header appears for the first row and for rows whose first letter differs from the
		// row above; otherwise the container is set to GONE so it takes no space.
		if (position != 0) {
			char prevLetter = this.countries.get(position - 1).name.toUpperCase()
					.charAt(0);

			if (firstLetter == prevLetter) {
				section.setVisibility(View.GONE);
			}

			else {
				addSectionHeader(section, s);
			}

		} else {
			addSectionHeader(section, s);
		}

		TextView txtCountryName = rowView
				.findViewById(R.id.txt_country_name);
		txtCountryName.setText(s);

		TextView txtCountryCode = rowView
				.findViewById(R.id.txt_country_code);
		txtCountryCode.setText(this.countries.get(position).code);



		return rowView;
	}

}
