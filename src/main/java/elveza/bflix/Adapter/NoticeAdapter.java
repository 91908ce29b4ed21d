/*
 * Adapts the caller's notice list to an ExpandableListView as groups with exactly one child each,
 * where group and child read the same NoticeInfo.Item. Group rows show title, date and an arrow;
 * the child row shows the content. Views are reused through convertView and every field is set on
 * each call, so a recycled row never keeps another notice's text.
 */
package elveza.bflix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import elveza.bflix.JSONData.NoticeInfo;
import elveza.bflix.R;

/**
 * Notice list: each notice is a group (title, date, open/closed arrow from its check flag) with
 * one child holding the notice text. FragmentNotice keeps one group open at a time.
 */
public class NoticeAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<NoticeInfo.Item> mItemArray;

    public NoticeAdapter(Context context, ArrayList<NoticeInfo.Item> itemArray) {
        mContext = context;
        mItemArray = itemArray;
    }

    @Override
    public int getGroupCount() {
        return mItemArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, so expanding a group shows just that notice's content.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mItemArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child position is ignored, since each notice has a single child holding its own
        // item.
        return mItemArray.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds() false, they are not promised to follow an
        // item when the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_group, parent, false);

        NoticeInfo.Item item = mItemArray.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.item_notice_title_textView)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_notice_date_textView)).setText(item.getDate());
        ((ImageView) convertView.findViewById(R.id.item_notice_arrow_imageView)).setImageResource(
                item.isCheckFlag() ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_child, parent, false);

        ((TextView) convertView.findViewById(R.id.item_notice_content_textView)).setText(mItemArray.get(groupPosition).getContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
