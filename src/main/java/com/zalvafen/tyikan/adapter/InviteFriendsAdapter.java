/*
 * Shows contacts as checkable rows grouped under single-letter headers, keeping each contact's
 * state inside its ContentValues under "isSelected" and "isSended". Toggling a check box writes
 * "isSelected" back into the contact. getSelectedPhones collects the phones of selected contacts,
 * and markSent then flags the matching contacts as sent and unselected and refreshes the list.
 * Every contact needs "phone", "isSelected" and "isSended", because getAsBoolean gives null for a
 * missing key and the boolean checks would then fail on unboxing.
 */
package com.zalvafen.tyikan.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvafen.tyikan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteFriendsAdapter extends BaseAdapter
{
	class InviteHolder
	{
		TextView prefix, name, sentLabel;
		CheckBox checkBox;
	}

	private List<ContentValues> contacts;
	private Context context;

	public InviteFriendsAdapter(Context context, List<ContentValues> contacts)
	{
		this.context = context;
		this.contacts = contacts;
	}

	/**
	 * Walks the contacts in list order, so the result follows display order. A phone number
	 * appears once for each selected contact holding it.
	 */
	public List<String> getSelectedPhones()
	{
		List<String> selectedPhones = new ArrayList<String>();
		for (int i = 0; i < contacts.size(); i++)
		{
			if (contacts.get(i).getAsBoolean("isSelected"))
			{
				selectedPhones.add(contacts.get(i).getAsString("phone"));
			}
		}
		return selectedPhones;
	}

	/**
	 * For each sent phone, every contact with an equal "phone" is updated, so duplicates are all
	 * marked. Resetting "isSelected" keeps these contacts out of the next getSelectedPhones
	 * result.
	 */
	public void markSent(List<String> sentPhones)
	{
		for (int i = 0; i < sentPhones.size(); i++)
		{
			String phone = sentPhones.get(i);
			for (int j = 0; j < contacts.size(); j++)
			{
				ContentValues cv = contacts.get(j);
				if (cv.getAsString("phone").equals(phone))
				{
					cv.remove("isSended");
					cv.put("isSended", true);
					cv.remove("isSelected");
					cv.put("isSelected", false);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return contacts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		InviteHolder holder = null;
		if (null == convertView)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invite_friends_item, null);
			holder = new InviteHolder();
			holder.prefix = (TextView) convertView
					.findViewById(R.id.invite_item_pre);
			holder.name = (TextView) convertView
					.findViewById(R.id.invite_item_name);
			holder.sentLabel = (TextView) convertView
					.findViewById(R.id.invite_item_sended);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.invite_item_ck);
			convertView.setTag(holder);
		}
		else
		{
			holder = (InviteHolder) convertView.getTag();
		}
		final ContentValues contact = contacts.get(position);
		holder.name.setText(contact.getAsString("name"));
		// The header shows only when this row's key differs from the previous row's. For example,
		// keys "anna", "amy", "bob" give headers A, none, B. Row 0 is compared with " ", which
		// getSortKey never returns, so the first row always shows its header.
		String thisSortKey = getSortKey(contact.getAsString("srot_key"));
		String preSortKey = position - 1 >= 0 ? getSortKey(contacts.get(
				position - 1).getAsString("srot_key")) : " ";
		if (thisSortKey.equals(preSortKey))
		{
			holder.prefix.setVisibility(View.GONE);
		}
		else
		{
			holder.prefix.setVisibility(View.VISIBLE);
			holder.prefix.setText(thisSortKey);
		}
		// The listener is replaced before setChecked runs below. A recycled check box's old
		// listener would otherwise write the new checked state into the contact the view showed
		// before.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						contact.remove("isSelected");
						contact.put("isSelected", isChecked);
					}
				});

		// 是否已邀请
		if (contact.getAsBoolean("isSended"))
		{
			holder.checkBox.setVisibility(View.GONE);
			holder.sentLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			// 是否已经选择
			holder.sentLabel.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(contact.getAsBoolean("isSelected"));
		}
		return convertView;
	}

	/**
	 * Returns the first non-blank character uppercased when it is an ASCII letter, and "#" for
	 * anything else, including null or blank input. For example, " bob" gives "B" and "3d" gives
	 * "#".
	 */
	private String getSortKey(String srot_key)
	{
		if (null == srot_key)
		{
			return "#";
		}
		if (srot_key.trim().length() == 0)
		{
			return "#";
		}
		char nameKey = srot_key.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher matcher = pattern.matcher(nameKey + "");
		if (matcher.matches())
		{
			srot_key = (nameKey + "").toUpperCase();
			return srot_key;
		}
		else
		{
			return "#";
		}
	}
}
