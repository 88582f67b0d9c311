/*
 * Feeds favourite rows to a list, reusing row views through a ViewHolder stored as each view's
 * tag. A row's delete button removes that favourite from the database and from the shared list,
 * then refreshes the list.
 */
package torratix.statusesforsocial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * This is static, so each new CustomAdapter replaces the list that all instances read and
	 * edit.
	 */
	private static ArrayList<HashMap<String, String>> originalData = null;

	public CustomAdapter(Context context, ArrayList<HashMap<String, String>> results) {
		originalData = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return originalData.size();
	}

	public Object getItem(int position) {
		return originalData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when no recycled view is given; later calls reuse the
			// holder's views instead of calling findViewById again.
			convertView = mInflater.inflate(R.layout.fav_row_item, null);
			holder = new ViewHolder();
			holder.stat_text = (TextView) convertView.findViewById(R.id.stat_text);
			holder.stat_id = (TextView) convertView.findViewById(R.id.stat_id);
			holder.del_btn = (ImageView) convertView.findViewById(R.id.del_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.stat_text.setText(originalData.get(position).get("stat_text"));
		holder.stat_id.setText(originalData.get(position).get("stat_id"));

		// The listener is rebound on every getView, so it captures the row's current position.
		holder.del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// delete the item if the del_btn hit
				int statusId = Integer.parseInt(originalData.get(position).get("stat_id"));
				MainActivity.myDbHelper.delFavouriteStatus(statusId);
				// Removing by position shifts later rows down; deleting position 1 of three moves
				// the old row 2 to 1, and notifyDataSetChanged rebinds those rows with their new
				// positions.
				originalData.remove(position);
				notifyDataSetChanged();
				System.out.println( statusId );
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView del_btn;
		TextView stat_text;
		TextView stat_id;
	}
}
