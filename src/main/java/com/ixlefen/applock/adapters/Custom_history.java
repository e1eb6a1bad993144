/*
 * Turns the "history" array of a JSONObject into list rows, one per entry, each showing the
 * entry's "q" text and, when that is not empty, its "a" text. The row count is read once in the
 * constructor, so the array must not change length while the adapter is in use.
 */
package com.ixlefen.applock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlefen.applock.lock.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Custom_history extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater = null;
	private int mLength;
	private JSONObject jObj;

	public Custom_history(Context mainActivity, JSONObject jsonObject) throws JSONException {
		context=mainActivity;
		this.jObj=jsonObject;
		inflater = ( LayoutInflater )context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getJSONArray throws JSONException when "history" is missing or is not an array, so
		// construction fails instead of yielding an empty list.
		mLength = jObj.getJSONArray("history").length();

	}

	@Override
	public int getCount() {
		return mLength;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder
	{
		TextView lblQuestion;
        TextView lblAnswer;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the row's labels
		// never carry text over from another position.
		Holder holder=new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.custom_list_row, null);
		holder.lblQuestion =rowView.findViewById(R.id.lblQuestion);
		holder.lblAnswer=rowView.findViewById(R.id.lblAnswer);
		
		try {
			
			// Entries are looked up by position. A missing "q" or "a" key throws and jumps to the
			// catch, which leaves the affected labels as inflated.
			holder.lblQuestion.setText(" Q. " + jObj.getJSONArray("history").getJSONObject(position).getString("q"));
			// With an empty answer the label is blanked instead of showing "Answer : " with
			// nothing after it.
			if(!jObj.getJSONArray("history").getJSONObject(position).getString("a").equals(""))
			{
				holder.lblAnswer.setText("Answer : " + jObj.getJSONArray("history").getJSONObject(position).getString("a"));
			}
			else
			{
				holder.lblAnswer.setText("");
			}
			

		}
		
		catch (JSONException e) {
			e.printStackTrace();
		}

		return rowView;
	}

}
